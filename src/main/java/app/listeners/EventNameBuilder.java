package app.listeners;

/**
 * Joins the parts of an event name (or URL) onto a builder that may already hold a prefix.
 */
public final class EventNameBuilder {
    public static String build(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }
}
