/*
 * Keeps an ordered list of text entries and an int version number.
 */
package com.melviren.roleplayinggame.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Journal implements Serializable {
    /**
     * Starts as an empty ArrayList and has no setter, so entries are added through the list that
     * getEntries returns.
     */
    private List<String> entries = new ArrayList<>();
    private int version = 0;

    public Journal() {
    }

    public List<String> getEntries() {
        return this.entries;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

}
