package webservice;

public final class Checks {
    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
