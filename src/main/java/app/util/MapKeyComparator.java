/*
 * Orders maps by the String each holds under one fixed key, case-sensitively or not as set at
 * construction.
 */
package app.util;

import java.util.Comparator;
import java.util.Map;

public final class MapKeyComparator implements Comparator<Object> {

    public final String key;
    public final boolean ignoreCase;

    public MapKeyComparator(final String key, final boolean ignoreCase) {
        this.key = key;
        this.ignoreCase = ignoreCase;
    }

    @Override
    public final int compare(final Object o1, final Object o2) {
        // Both arguments must be Maps whose value under key is a String or absent, or these casts
        // throw ClassCastException.
        @SuppressWarnings("rawtypes") final Map map1 = (Map) o1;
        @SuppressWarnings("rawtypes") final Map map2 = (Map) o2;
        final String s1 = (String) map1.get(key);
        final String s2 = (String) map2.get(key);
        if (s1 != null && s2 != null) {
            return this.ignoreCase ? s1.compareToIgnoreCase(s2) : s1.compareTo(s2);
        }
        // A missing value sorts last: null against "a" gives 1, "a" against null gives -1, and two
        // nulls are equal.
        return s1 == null ? (s2 == null ? 0 : 1) : -1;
    }
}
