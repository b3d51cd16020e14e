package app.list;

import java.util.List;

/**
 * A few small shared helpers.
 */
public final class BundleFactory {

    /**
     * Always throws a {@link NullPointerException}.
     */
    public static void throwNull(Object value) {
        throw null;
    }

    /**
     * Compares the string form of the item at the given index with the text, ignoring case.
     */
    public static boolean itemEqualsIgnoreCase(List list, int index, String text) {
        // Throws IndexOutOfBoundsException for an index outside the list and NullPointerException
        // for a null item; "Yes" matches "YES".
        return list.get(index).toString().equalsIgnoreCase(text);
    }
}
