/*
 * Plain, non-Serializable holder for a saved game point: level, score, a label and note, a
 * timestamp, and active and paused flags. Level and score can be set, but no method here reads
 * them back. The two flags both start false and are independent, so a state can be active and
 * paused at once.
 */
package com.melviren.roleplayinggame.model;

public class SaveState {
    private int level;
    private long timestamp;
    private String label;
    private boolean active;
    private int score;
    private String note;
    private boolean paused;

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getLabel() {
        return label;
    }

    public String getNote() {
        return note;
    }
}
