package com.zenlenix.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds a reply in the project's format (GUIDE.md "Reply format"): one {@code <Data>} document; scalars are
 * child elements; a list is repeated child elements (optionally inside a wrapper element) whose children are
 * named after the model's fields. Values are XML-escaped (newlines as {@code &#10;}, because RequestClient reads
 * the reply line by line and would drop a raw newline). The server XOR-s the text with the request's mask.
 * <pre>
 *   Reply r = Reply.success("Done").put("cash", p.getInt("cash"));   // &lt;Data>&lt;status>success&lt;/status>&lt;message>Done&lt;/message>&lt;cash>90&lt;/cash>...
 *   r.list("Jobs", "Job", world.list("jobs"));                        // &lt;Jobs>&lt;Job>&lt;id>1&lt;/id>...&lt;/Job>...&lt;/Jobs>
 *   r.list(null, "Member", members);                                  // &lt;Member>...&lt;/Member>&lt;Member>... directly under Data
 *   Reply job = r.item("Job", row); job.list(null, "Reward", rewards); // nested lists: item() returns the new element
 * </pre>
 */
public final class Reply {
    private final String name;
    private final List<Object> children = new ArrayList<>();   // String[]{name, value} or Reply
    private String text;                                       // only for Reply.text(...)

    private Reply(String name) { this.name = name; }

    /** An empty {@code <Data>} reply. */
    public static Reply data() { return new Reply("Data"); }

    /** {@code <Data><status>success</status></Data>}. */
    public static Reply success() { return data().put("status", "success"); }

    public static Reply success(String message) { return success().put("message", message); }

    /** {@code <Data><status>failure</status><message>..</message></Data>}. */
    public static Reply failure(String message) { return status("failure", message); }

    /** Any status word (e.g. "upgrade") with a message. */
    public static Reply status(String status, String message) { return data().put("status", status).put("message", message); }

    /**
     * A reply that is not a {@code <Data>} document, for the few callers that compare the whole reply text
     * (e.g. "Success"). Use only where the caller reads it so.
     */
    public static Reply text(String raw) {
        Reply r = new Reply(null);
        r.text = raw;
        return r;
    }

    /** Adds a scalar child element {@code <name>value</name>} (null gives an empty element); returns this. */
    public Reply put(String name, Object value) {
        children.add(new String[] { name, value == null ? "" : String.valueOf(value) });
        return this;
    }

    /** Adds each entry as a scalar child, in the map's order; returns this. */
    public Reply putAll(Map<String, ?> fields) {
        for (Map.Entry<String, ?> e : fields.entrySet()) put(e.getKey(), e.getValue());
        return this;
    }

    /** Adds an empty child element and returns it (fill it with put/putAll/item/list). */
    public Reply add(String name) {
        Reply child = new Reply(name);
        children.add(child);
        return child;
    }

    /** Adds a child element {@code <name>} holding the fields as scalars; returns the new child. */
    public Reply item(String name, Map<String, ?> fields) { return add(name).putAll(fields); }

    /**
     * Adds one {@code <itemName>} element per row (fields as scalars), inside a {@code <wrapper>} element when
     * wrapper is not null; returns this.
     */
    public Reply list(String wrapper, String itemName, Iterable<? extends Map<String, ?>> rows) {
        Reply parent = wrapper == null ? this : add(wrapper);
        if (rows != null) for (Map<String, ?> row : rows) parent.item(itemName, row);
        return this;
    }

    /** The reply's text before the XOR. */
    public String toXml() {
        if (text != null) return text;
        StringBuilder sb = new StringBuilder();
        write(sb);
        return sb.toString();
    }

    @Override public String toString() { return toXml(); }

    private void write(StringBuilder sb) {
        sb.append('<').append(name).append('>');
        for (Object c : children) {
            if (c instanceof Reply) {
                ((Reply) c).write(sb);
            } else {
                String[] kv = (String[]) c;
                sb.append('<').append(kv[0]).append('>');
                escape(kv[1], sb);
                sb.append("</").append(kv[0]).append('>');
            }
        }
        sb.append("</").append(name).append('>');
    }

    static void escape(String s, StringBuilder sb) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                case '\n': sb.append("&#10;"); break;
                case '\r': sb.append("&#13;"); break;
                case '\t': sb.append("&#9;"); break;
                default: if (c >= 0x20) sb.append(c);
            }
        }
    }
}
