package app.download;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

/**
 * Looks up resources by name and reads attribute values. A name may also be a reference: aapt
 * writes one as "@" and the id ("@2131165184"), XML as "@type/name"; both resolve to that id.
 */
public final class ResourceUtils {

    private static int getIdentifier(Context context, String name, String type) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name.startsWith("@") ? name.substring(1) : name, type,
                context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    /** The raw resource bundled for a file extension ("pdf" or ".pdf"), or 0. */
    public static int getFileTypeId(Context context, String extension) {
        return getIdentifier(context, extension.startsWith(".") ? extension.substring(1) : extension, "raw");
    }

    /** The entry name of a resource id, or null when there is no such resource. */
    public static String getResourceName(Context context, int id) {
        try {
            return context.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The drawable of that name, or null when there is none. */
    public static Drawable getDrawable(Context context, String name) {
        int id = getDrawableId(context, name);
        return id != 0 ? ContextCompat.getDrawable(context, id) : null;
    }

    /**
     * Resolves a value that may name a string resource ("title", "@string/title" or a reference)
     * to its text. A reference to another type gives that resource's name, so "@layout/row" read
     * from a string attribute stays usable as a layout name. Anything else, a plain number
     * included, is returned unchanged.
     */
    public static String resolveString(Context context, String value) {
        if (TextUtils.isEmpty(value) || TextUtils.isDigitsOnly(value)) {
            return value;
        }
        try {
            int id = getIdentifier(context, value, "string");
            if (id == 0) {
                return value;
            }
            Resources resources = context.getResources();
            return "string".equals(resources.getResourceTypeName(id)) ? resources.getString(id)
                    : resources.getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return value;
        }
    }

    /** The text of the string resource of that name, or defaultValue when there is none. */
    public static String getString(Context context, String name, String defaultValue) {
        int id = getIdentifier(context, name, "string");
        return id != 0 ? context.getString(id) : defaultValue;
    }

    /** The raw attribute value, null when it is not set. */
    public static String getAttributeValue(Context context, AttributeSet attrs, String namespace, String name) {
        return attrs.getAttributeValue(namespace, name);
    }

    /** The attribute as an int, or defaultValue when it is not set or not a number. */
    public static int getIntAttribute(int defaultValue, Context context, AttributeSet attrs, String namespace,
            String name) {
        try {
            return attrs.getAttributeIntValue(namespace, name, defaultValue);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Parses "#RRGGBB", "#AARRGGBB", "rgba(r, g, b, alpha 0..1)", a colour resource name or
     * reference, or a colour name such as "red". Throws IllegalArgumentException for anything
     * else.
     */
    public static int getColor(Context context, String value) {
        if (value.startsWith("rgba(")) {
            String[] parts = value.substring(5, value.indexOf(')')).split(",");
            return Color.argb(Math.round(Float.parseFloat(parts[3].trim()) * 255), Integer.parseInt(parts[0].trim()),
                    Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
        }
        int id = getIdentifier(context, value, "color");
        return id != 0 ? ContextCompat.getColor(context, id) : Color.parseColor(value);
    }

    /** As getColor, with defaultColor for an empty or unreadable value. */
    public static int getColorOrDefault(Context context, int defaultColor, String value) {
        if (TextUtils.isEmpty(value)) {
            return defaultColor;
        }
        try {
            return getColor(context, value);
        } catch (RuntimeException e) {
            return defaultColor;
        }
    }

    /** A filled, rounded rectangle; the border is drawn only when borderColor is given. */
    public static GradientDrawable createBorderDrawable(int color, String borderColor, int radius, int borderWidth,
            int dashWidth, int dashGap) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        if (!TextUtils.isEmpty(borderColor)) {
            drawable.setStroke(borderWidth, Color.parseColor(borderColor), dashWidth, dashGap);
        }
        return drawable;
    }

    /** Text colours for the pressed, selected and normal states, each given as "#..." code. */
    public static ColorStateList buildColorStateList(String normalColor, String pressedColor, String selectedColor) {
        return new ColorStateList(new int[][] {
                new int[] { android.R.attr.state_pressed },
                new int[] { android.R.attr.state_selected },
                new int[0] },
                new int[] { Color.parseColor(pressedColor), Color.parseColor(selectedColor),
                        Color.parseColor(normalColor) });
    }

    /** A background of plain colours: selectedColor while pressed or selected, color otherwise. */
    public static StateListDrawable buildDrawable(String color, String selectedColor) {
        return buildStateDrawable(new ColorDrawable(Color.parseColor(color)),
                new ColorDrawable(Color.parseColor(selectedColor)));
    }

    /** As buildDrawable, with rounded corners and a border (dashed when dashWidth is positive). */
    public static StateListDrawable buildTextDrawable(String color, String selectedColor, String borderColor,
            int radius, int borderWidth, int dashWidth, int dashGap) {
        return buildStateDrawable(
                createBorderDrawable(Color.parseColor(color), borderColor, radius, borderWidth, dashWidth, dashGap),
                createBorderDrawable(Color.parseColor(selectedColor), borderColor, radius, borderWidth, dashWidth,
                        dashGap));
    }

    private static StateListDrawable buildStateDrawable(Drawable normal, Drawable selected) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] { android.R.attr.state_pressed }, selected);
        drawable.addState(new int[] { android.R.attr.state_selected }, selected);
        drawable.addState(new int[0], normal);
        return drawable;
    }

    /**
     * Check mark images by drawable id for the disabled, checked and normal states. A state whose
     * id is not positive (-1 for "not set") is left out.
     */
    public static StateListDrawable createStateDrawable(Context context, int normalId, int checkedId, int disabledId) {
        StateListDrawable drawable = new StateListDrawable();
        if (disabledId > 0) {
            drawable.addState(new int[] { -android.R.attr.state_enabled }, ContextCompat.getDrawable(context, disabledId));
        }
        if (checkedId > 0) {
            drawable.addState(new int[] { android.R.attr.state_checked }, ContextCompat.getDrawable(context, checkedId));
        }
        if (normalId > 0) {
            drawable.addState(new int[0], ContextCompat.getDrawable(context, normalId));
        }
        return drawable;
    }
}
