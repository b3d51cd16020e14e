package common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.util.regex.Pattern;

import app.download.ResourceUtils;

/**
 * Splits text on a literal separator and reads custom ("res-auto") view attributes.
 */
public final class StringUtils {

    private static final String APP_NAMESPACE = "http://schemas.android.com/apk/res-auto";

    /**
     * Splits on the separator taken literally, so "|||" is not a regex. Empty parts are kept, an
     * empty text gives no parts and a null text gives null.
     */
    public static String[] split(String separator, String text) {
        return text == null ? null : TextUtils.split(text, Pattern.quote(separator));
    }

    /** True when any of the values, written as "true" or "false", equals value. */
    public static boolean isEqual(boolean[] values, String value) {
        for (boolean item : values) {
            if (String.valueOf(item).equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean getBooleanAttribute(AttributeSet attrs, String name) {
        return attrs.getAttributeBooleanValue(APP_NAMESPACE, name, false);
    }

    /** The colour the attribute holds (see ResourceUtils.getColor), or defaultColor. */
    public static int getColorAttr(Context context, AttributeSet attrs, String name, int defaultColor) {
        return ResourceUtils.getColorOrDefault(context, defaultColor, attrs.getAttributeValue(APP_NAMESPACE, name));
    }

    /** The resource id the attribute refers to, or 0. */
    public static int getResourceAttr(AttributeSet attrs, String name) {
        return attrs.getAttributeResourceValue(APP_NAMESPACE, name, 0);
    }

    /** The attribute read as a size in dp, converted to pixels. */
    public static int getDimensionAttribute(Context context, AttributeSet attrs, String name, int defaultValue) {
        int value = ResourceUtils.getIntAttribute(defaultValue, context, attrs, APP_NAMESPACE, name);
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * The resource name in an attribute value: "@drawable/icon" gives "icon", and a reference as
     * aapt writes it ("@2131165184") gives the name of that resource.
     */
    public static String getResourceName(Context context, String value) {
        if (value.matches("@\\d+")) {
            return ResourceUtils.getResourceName(context, Integer.parseInt(value.substring(1)));
        }
        return value.substring(value.lastIndexOf('/') + 1);
    }
}
