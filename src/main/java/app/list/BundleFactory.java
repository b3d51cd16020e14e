package app.list;

import android.os.Bundle;

import com.applovin.exoplayer2.ab;
import com.applovin.exoplayer2.g_2;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Creates {@link com.applovin.exoplayer2.g_2} objects from a {@link Bundle}, and holds a few
 * small shared helpers.
 */
public final class BundleFactory implements g_2.a_2 {

    /**
     * Creates an entry for the given key whose value is the duration converted to milliseconds.
     */
    public static com.applovin.impl.sdk.d.b_2 createMillisSetting(TimeUnit unit, long duration, String key) {
        // Example: TimeUnit.SECONDS with 30 stores 30000L under key. toMillis saturates at
        // Long.MAX_VALUE instead of overflowing.
        return com.applovin.impl.sdk.d.b_2.a(key, Long.valueOf(unit.toMillis(duration)));
    }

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

    /**
     * Create object from the {@link Bundle}.
     *
     * @param bundle Bundle to reconstruct the object.
     * @return The {@link g_2} object.
     */
    @Override
    public g_2 fromBundle(Bundle bundle) {
        return ab.b(bundle);
    }
}
