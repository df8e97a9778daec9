/*
 * Describes one scheduled slot by label, location, start and end times, day of week, priority,
 * duration and a Calendar, each stored as given.
 */
package com.melviren.roleplayinggame.model;

import java.util.Calendar;

public class Schedule {
    private long startTime;
    private long endTime;
    private String label;
    private String location;
    /**
     * An int stored as given, with no check against any range of days.
     */
    private int dayOfWeek;
    private int priority;
    /**
     * Stored apart from startTime and endTime, so setting the times does not recompute it.
     */
    private double duration;
    /**
     * Calendar is mutable and setCalendar keeps the caller's object, so changes made to it later
     * show through getCalendar.
     */
    private Calendar calendar;

    public Schedule() {
    }

    public String getLabel() {
        return this.label;
    }

    public String getLocation() {
        return this.location;
    }

    public double getDuration() {
        return this.duration;
    }

    public Calendar getCalendar() {
        return this.calendar;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

}
