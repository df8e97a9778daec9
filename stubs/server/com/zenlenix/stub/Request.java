package com.zenlenix.stub;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request the stand-in received, already un-XOR-ed and split into parameters.
 * {@link #page} is the page name (PageName of the body, or for posts to another path such as
 * client/offers.aspx or client/updateRigistationId.aspx, the last path segment). Parameter values are the raw
 * text between {@code <k>} and {@code </k>} (RequestClient does not escape them, so a value may itself be XML,
 * e.g. the sync XML).
 */
public final class Request {
    public final String method;
    public final String path;
    public final String page;
    public final Map<String, String> params;
    public final Map<String, String> headers;
    /** The one-char XOR mask the body came with (0 = plain); the reply is XOR-ed with it. */
    public final char mask;
    public final long time = System.currentTimeMillis();

    Request(String method, String path, String page, Map<String, String> params, Map<String, String> headers, char mask) {
        this.method = method;
        this.path = path;
        this.page = page;
        this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(headers));
        this.mask = mask;
    }

    /** The parameter's value, "" when it was not sent. */
    public String get(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    public boolean has(String key) { return params.containsKey(key); }

    public int getInt(String key, int dflt) {
        try { return Integer.parseInt(get(key).trim()); } catch (NumberFormatException e) { return dflt; }
    }

    public long getLong(String key, long dflt) {
        try { return Long.parseLong(get(key).trim()); } catch (NumberFormatException e) { return dflt; }
    }

    /** A request header (VerificationKey, uniqueIMSI, deviceid...), "" when absent. */
    public String header(String name) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
        }
        return "";
    }

    @Override public String toString() { return page + " " + params; }
}
