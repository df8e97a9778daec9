/*
 * Serializable wrapper around one list of long ids; it holds the caller's list, and the getter
 * returns null until the setter is called.
 */
package com.melviren.roleplayinggame.model;

import java.io.Serializable;
import java.util.List;

public class IdentifierList implements Serializable {
    private List<Long> values;

    public IdentifierList() {
    }

    public List<Long> getValues() {
        return this.values;
    }

    public void setValues(List<Long> values) {
        this.values = values;
    }

}
