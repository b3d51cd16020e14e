package app.melrolin;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.config.ControlUtils;
import app.download.ResourceUtils;
import com.teldavo.navigation.CITActivity;
import logging.Logger;

/**
 * Parses raw XML {@link AttributeSet} values into a typed {@link ControlDetails}
 * object.
 *
 * <p><strong>Usage:</strong> create one instance per (context, attrs) pair, then
 * call {@link #buildDetails(int, int, String)} to produce the final {@code ControlDetails}.</p>
 */
public final class AttributeParser {

    public final Context    context;
    public final AttributeSet attributes;
    public final String     namespaceUri;

    // Result of the last call to buildDetails()
    public ControlDetails details;

    public AttributeParser(Context context, AttributeSet attributes) {
        this.context      = context;
        this.attributes   = attributes;
        this.namespaceUri = "http://schemas.android.com/apk/res-auto";
    }

    // ── Public API ────────────────────────────────────────────────────────────

    /**
     * Parses the XML attributes and returns a populated {@link ControlDetails}.
     *
     * @param id           Android resource ID of the view.
     * @param controlType  control type stored in the details.
     * @param resourceName XML resource entry name of the view.
     */
    public ControlDetails buildDetails(int id, int controlType, String resourceName) {
        try {
            // Assigned first so the catch below still returns the fields parsed before a failure,
            // such as a non-numeric borderDashWidth.
            details = new ControlDetails();
            details.controlType       = controlType;
            String hbData = ResourceUtils.getAttributeValue(context, attributes, namespaceUri, "setHbData");
            // Only a non-empty value is resolved; null or empty is stored as it is.
            String keyNameToData = !TextUtils.isEmpty(hbData)
                    ? ResourceUtils.resolveString(context, hbData) : hbData;
            details.applyThemeBgColor = attributes.getAttributeBooleanValue(
                    "http://schemas.android.com/apk/res-auto", "applyThemeBackgroundColor", false);
            details.applyThemeBorderColor = attributes.getAttributeBooleanValue(
                    "http://schemas.android.com/apk/res-auto", "applyThemeBorderColor", false);
            details.applyThemeTextColor = attributes.getAttributeBooleanValue(
                    "http://schemas.android.com/apk/res-auto", "applyThemeTextColor", false);
            details.themeBgColor = attributes.getAttributeValue(
                    "http://schemas.android.com/apk/res-auto", "setThemeBgColor");

            // ── Border sizes, scaled by the horizontal screen density ─────────
            String dashWidth = attributes.getAttributeValue(namespaceUri, "borderDashWidth");
            // A blank value means 0. Sizes are scaled by xdpi / 160 and rounded: at xdpi 320 a
            // value of 3 becomes 6, and at xdpi 240 it becomes 5 (4.5 rounded up).
            int dash = CITActivity.isBlank(dashWidth) ? 0 : Integer.parseInt(dashWidth);
            details.borderDashWidth = Math.round(
                    context.getResources().getDisplayMetrics().xdpi / 160.0F * dash);
            String spaceWidth = attributes.getAttributeValue(namespaceUri, "borderSpaceWidth");
            int space = CITActivity.isBlank(spaceWidth) ? 0 : Integer.parseInt(spaceWidth);
            details.borderSpaceWidth = Math.round(
                    context.getResources().getDisplayMetrics().xdpi / 160.0F * space);
            int borderWidth = ResourceUtils.getIntAttribute(0, context, attributes, namespaceUri, "siBorderWidth");
            details.siBorderWidth = Math.round(
                    context.getResources().getDisplayMetrics().xdpi / 160.0F * borderWidth);
            int radius = ResourceUtils.getIntAttribute(0, context, attributes, namespaceUri, "siRadius");
            details.siRadius = Math.round(
                    context.getResources().getDisplayMetrics().xdpi / 160.0F * radius);
            details.siBorderColor = attributes.getAttributeValue(namespaceUri, "siBorderColor");
            // Any one positive size marks the view as bordered; a border colour on its own does
            // not.
            details.hasBorder = details.borderDashWidth > 0 || details.borderSpaceWidth > 0
                    || details.siRadius > 0 || details.siBorderWidth > 0;

            // ── Identity & data binding ───────────────────────────────────────
            details.keyNameToData   = keyNameToData;
            details.parentId        = ResourceUtils.getAttributeValue(context, attributes, namespaceUri, "hbParentId");
            details.id              = id;
            details.resourceName    = resourceName;
            details.fontType        = ResourceUtils.getAttributeValue(context, attributes, namespaceUri, "setFontType");

            // The animation type is looked up but not stored
            AnimationType animationType = AnimationType.values()[
                    attributes.getAttributeIntValue(namespaceUri, "setAnimationType", 0)];

            // Only "Yes", ignoring case, enables underlining. An absent attribute means false.
            details.enableUnderline = "Yes".equalsIgnoreCase(
                    attributes.getAttributeValue(namespaceUri, "isEnableUnderLine"));
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
        return details;
    }

    // ── Attribute accessors ───────────────────────────────────────────────────

    /**
     * Generic attribute reader with a typed default.
     * Coerces the string value to the type of {@code defaultValue} when it is a
     * Boolean, Integer or Float; otherwise the raw string is returned.
     *
     * @param attributeSet attribute set; when {@code null} the default is returned
     * @param attrName     attribute name (without namespace)
     * @param defaultValue value returned when attribute is absent
     * @param <T>          result type, inferred from {@code defaultValue}
     */
    @SuppressWarnings("unchecked")
    public <T> T getAttributeOrDefault(AttributeSet attributeSet, String attrName, T defaultValue) {
        // The result type follows the runtime type of defaultValue. A null default therefore
        // returns the raw string.
        if (attributeSet == null) {
            return defaultValue;
        }
        String raw = attributeSet.getAttributeValue("http://schemas.android.com/apk/res-auto", attrName);
        if (TextUtils.isEmpty(raw)) {
            return defaultValue;
        }
        Object coerced = raw;
        if (defaultValue instanceof String) {
            coerced = raw;
        } else if (defaultValue instanceof Boolean) {
            coerced = ControlUtils.isTrue(raw);
        } else if (defaultValue instanceof Integer) {
            // Decimal text is truncated toward zero: "12.9" gives 12 and "-1.5" gives -1. Text
            // that is not a number throws NumberFormatException to the caller.
            coerced = (int) Double.parseDouble(raw);
        } else if (defaultValue instanceof Float) {
            coerced = (float) Double.parseDouble(raw);
        }
        return (T) coerced;
    }

    /**
     * Reads a colour value.
     * Accepts an {@code rgba(…)} string or an integer string; anything else is
     * treated as the name of an attribute whose value is parsed as a colour.
     *
     * @param attributeSet attribute set (may be {@code null})
     * @param attrName     colour value or attribute name
     * @return resolved colour as an ARGB integer; {@code 0} on failure
     */
    public int parseColorValue(AttributeSet attributeSet, String attrName) {
        try {
            try {
                // The order matters: an rgba( prefix is tried first, then a plain integer, then an
                // attribute lookup. Only parseInt failures reach the lookup. A null attrName or a
                // failed colour parse ends in the outer catch.
                if (attrName.startsWith("rgba(")) {
                    return ResourceUtils.getColorOrDefault(context, 0, attrName);
                }
                return Integer.parseInt(attrName);
            } catch (NumberFormatException ex) {
                // Treat as the name of an attribute holding the colour
                String raw = getAttributeOrDefault(attributeSet, attrName, "");
                if (!TextUtils.isEmpty(raw)) {
                    return ResourceUtils.getColorOrDefault(context, 0, raw);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A real colour value of 0 cannot be told apart from failure.
        return 0;
    }

    // ── Private helpers ───────────────────────────────────────────────────────

    private static final String TAG = "AttributeParser";
}
