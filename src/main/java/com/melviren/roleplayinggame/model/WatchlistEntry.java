/*
 * Pairs a count with a respect point value for one level; both are plain ints, 0 until set, with
 * no checks.
 */
package com.melviren.roleplayinggame.model;

import java.io.Serializable;

/**
 * One level of the factory level table (GameState.watchlist).
 */
public class WatchlistEntry implements Serializable {

    private int count;
    private int respectPoints;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getRespectPoints() {
        return respectPoints;
    }

    public void setRespectPoints(int respectPoints) {
        this.respectPoints = respectPoints;
    }
}
