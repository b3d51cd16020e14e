package app.network;

/**
 * Content type of a raw request body; the request keeps it as ordinal + 1 (0 = none).
 */
public enum ContentType {
    TEXT("text/plain"),
    FORM("application/x-www-form-urlencoded"),
    JSON("application/json");

    public final String mime;

    ContentType(String mime) {
        this.mime = mime;
    }
}
