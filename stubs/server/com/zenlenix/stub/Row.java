package com.zenlenix.stub;

import java.util.LinkedHashMap;

/**
 * One record of the stand-in's state (a player, a gang, a message, a list item): field name -> text value,
 * in insertion order. Field names are the app model's field names, so {@link Reply#item} can write a row as
 * a list item whose children ResponseParser reads by those names.
 */
public class Row extends LinkedHashMap<String, String> {
    public Row() {}

    /** A row from pairs: {@code new Row("id", 3, "name", "Ann")}. Values are stored with String.valueOf. */
    public Row(Object... pairs) {
        for (int i = 0; i + 1 < pairs.length; i += 2) set(String.valueOf(pairs[i]), pairs[i + 1]);
    }

    public Row set(String field, Object value) {
        put(field, value == null ? null : String.valueOf(value));
        return this;
    }

    public String str(String field) {
        String v = get(field);
        return v == null ? "" : v;
    }

    public int getInt(String field) {
        try { return Integer.parseInt(str(field).trim()); } catch (NumberFormatException e) { return 0; }
    }

    public long getLong(String field) {
        try { return Long.parseLong(str(field).trim()); } catch (NumberFormatException e) { return 0L; }
    }

    /** Adds delta to an int field and returns the new value. */
    public int add(String field, int delta) {
        int v = getInt(field) + delta;
        set(field, v);
        return v;
    }

    /** A copy holding only the given fields (for replies that show part of a record). */
    public Row only(String... fields) {
        Row r = new Row();
        for (String f : fields) r.put(f, get(f));
        return r;
    }
}
