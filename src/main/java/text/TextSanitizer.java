package text;

public final class TextSanitizer {
    /**
     * Turns each literal backslash followed by n into a newline. Null text throws.
     */
    public static String sanitize(String text) {
        return text.replaceAll("\\\\n", "\n");
    }
}
