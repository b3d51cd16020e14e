/*
 * Shrinks a text view's text size until the text fits the view's inner width within its line
 * limit. create takes the view's current size as the ceiling and reads an optional minTextSize
 * attribute in sp, then fits once. The view reports its text, size and line changes, which update
 * the limits and fit again. refit steps the size down from the ceiling, sets it in pixels and
 * notifies the callback. The adjusting flag keeps the helper's own size change from being taken as
 * a new ceiling.
 */
package app.sizing;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Shrinks a text view's text size until its text fits the view's width in its maximum number of
 * lines, never below the "minTextSize" attribute (8sp by default) and never above the size the
 * view was given. The view reports its text, size and line changes here.
 */
public final class SizeHelper {

    /**
     * Told after the helper has changed the text size.
     */
    public interface SizeCallback {
        void onTextSizeChange();
    }

    private final TextView textView;
    /**
     * A separate paint, so measuring at trial sizes leaves the view's own paint unchanged.
     */
    private final TextPaint paint = new TextPaint();
    private SizeCallback callback;
    private float minTextSize;
    private float maxTextSize;
    /**
     * Stays 1 when the view has no line limit (MAX_VALUE or not positive), so such views are
     * fitted as a single line.
     */
    private int maxLines = 1;
    /**
     * True only while refit sets the size, so the report of that same change is ignored.
     */
    private boolean adjusting;

    private SizeHelper(TextView textView) {
        this.textView = textView;
        this.maxTextSize = textView.getTextSize();
        this.minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
                textView.getResources().getDisplayMetrics());
        if (textView.getMaxLines() > 0 && textView.getMaxLines() != Integer.MAX_VALUE) {
            this.maxLines = textView.getMaxLines();
        }
    }

    public static SizeHelper create(TextView textView, AttributeSet attrs) {
        SizeHelper helper = new SizeHelper(textView);
        if (attrs != null) {
            // Read as a plain float in sp. If the value is 0, negative or absent, the 8sp default
            // is kept.
            float minSize = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res-auto", "minTextSize", 0f);
            if (minSize > 0) {
                helper.minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, minSize,
                        textView.getResources().getDisplayMetrics());
            }
        }
        helper.refit();
        return helper;
    }

    public void setCallback(SizeCallback callback) {
        this.callback = callback;
    }

    public void onTextChanged() {
        refit();
    }

    public void onTextSizeChanged(int unit, float size) {
        if (!adjusting) {
            // Converts to pixels with the caller's unit, for example 20sp at density 2 gives a 40
            // px ceiling.
            maxTextSize = TypedValue.applyDimension(unit, size, textView.getResources().getDisplayMetrics());
            refit();
        }
    }

    public void onLinesChanged(int lines) {
        if (lines > 0) {
            maxLines = lines;
            refit();
        }
    }

    private void refit() {
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        CharSequence text = textView.getText();
        // Before layout the width is 0 and nothing is fitted, so the view must report a change
        // again later.
        if (width <= 0 || text == null || text.length() == 0) {
            return;
        }
        paint.set(textView.getPaint());
        float size = maxTextSize;
        // Steps down 1 px at a time, with the last step clamped to the floor. With a 40 px ceiling
        // and a 16 px floor it tries 40, 39, and so on, and stops at 16 even if the text still
        // does not fit.
        while (size > minTextSize && !fits(text, size, width)) {
            size = Math.max(minTextSize, size - 1);
        }
        // Only a real change resizes the view and calls the callback.
        if (size != textView.getTextSize()) {
            adjusting = true;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            adjusting = false;
            if (callback != null) {
                callback.onTextSizeChange();
            }
        }
    }

    private boolean fits(CharSequence text, float size, int width) {
        paint.setTextSize(size);
        // A single line compares the measured width. Several lines are wrapped at the width with
        // StaticLayout and the lines are counted.
        if (maxLines == 1) {
            return paint.measureText(text, 0, text.length()) <= width;
        }
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
        return layout.getLineCount() <= maxLines;
    }
}
