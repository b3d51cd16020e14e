package utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Copies of row data, and the animations of a screen transition.
 */
public final class MapUtils {

    /**
     * Copies maps (as LinkedHashMaps, keeping their order) and lists (as ArrayLists) all the way
     * down, so the copy shares no container with the original. Other values are shared.
     */
    public static Object deepCopy(Object value) {
        if (value instanceof Map) {
            LinkedHashMap<Object, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                copy.put(entry.getKey(), deepCopy(entry.getValue()));
            }
            return copy;
        }
        if (value instanceof List) {
            ArrayList<Object> copy = new ArrayList<>();
            for (Object item : (List<?>) value) {
                copy.add(deepCopy(item));
            }
            return copy;
        }
        return value;
    }

    /**
     * The enter, exit, pop-enter and pop-exit animations of a transition: "push" slides, "present"
     * fades. null for any other name, which means no animation.
     */
    public static int[] getAnimations(String transition) {
        if ("push".equalsIgnoreCase(transition)) {
            return new int[] { android.R.anim.slide_in_left, android.R.anim.slide_out_right,
                    android.R.anim.slide_in_left, android.R.anim.slide_out_right };
        }
        if ("present".equalsIgnoreCase(transition)) {
            return new int[] { android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in,
                    android.R.anim.fade_out };
        }
        return null;
    }
}
