package app.melrolin;

import android.text.TextUtils;

import common.StringUtils;

/**
 * Per-view settings built by AttributeParser from XML attributes. Border sizes are already scaled
 * by screen density.
 */
public final class ControlDetails {
    public int    controlType;
    public boolean hasBorder = false;
    public String siBorderColor;

    public int    borderDashWidth;
    public int    borderSpaceWidth;

    public String resourceName;
    public String parentId;
    public String fontType;
    public String themeBgColor;
    public String keyNameToData;
    public String dataSource;
    public String dataSourceKey;
    public int    id;

    public int  siBorderWidth;
    public int  siRadius;
    public boolean enableUnderline = false;

    public boolean applyThemeBgColor;
    public boolean applyThemeTextColor;
    public boolean applyThemeBorderColor;

    // ── Key-path resolver ─────────────────────────────────────────────────────

    /**
     * Navigates a nested {@link java.util.LinkedHashMap} using a {@code |||}-delimited key path.
     *
     * <p>Example: {@code resolveKeyPath("user|||address|||city", dictionary)}
     * traverses three levels deep and returns the value at the leaf.</p>
     *
     * @param keyPath    key segments joined by {@code |||}
     * @param datasource root map to traverse
     * @return the resolved value as a {@link String}, or an empty string if not found
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String resolveKeyPath(String keyPath, java.util.LinkedHashMap datasource) {
        if (TextUtils.isEmpty(keyPath)) {
            return "";
        }
        if (keyPath.contains("|||")) {
            String[] segments = StringUtils.split("|||", keyPath);
            java.util.LinkedHashMap current = datasource;
            for (int i = 0; i < segments.length; i++) {
                String segment = segments[i];
                // A missing segment ends the walk and gives "".
                if (!current.containsKey(segment)) {
                    return "";
                }
                if (i == segments.length - 1) {
                    // A stored null comes back as the string "null".
                    return String.valueOf(current.get(segment));
                }
                // A non-map value in the middle of the path cannot be descended into, so the
                // path is not found and gives "".
                if (current.get(segment) instanceof java.util.LinkedHashMap) {
                    current = (java.util.LinkedHashMap) current.get(segment);
                } else {
                    return "";
                }
            }
        } else if (datasource.containsKey(keyPath)) {
            return String.valueOf(datasource.get(keyPath));
        }
        return "";
    }
}
