// Stands in for the android-wheel widget's WheelView (not served): a vertical wheel that shows the
// rows of its adapter, scrolls them under the finger (with flings), comes to rest with one row in
// the centre band, and reports that row as the current item.
package wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    /**
     * Fixed at five rows here, whereas the library's WheelView lets setVisibleItems change how
     * many rows are shown.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int JUSTIFY_TIME = 200;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<WheelScrollListener> scrollListeners = new ArrayList<>();
    private final List<WheelStateListener> stateListeners = new ArrayList<>();
    private final WheelScroller scroller;
    private ArrayWheelAdapter<?> viewAdapter;
    private int currentItem;
    // How far the rows are moved from the rest position, in pixels; positive = down.
    private int scrollingOffset;
    private boolean scrollingPerformed;

    public WheelView(Context context) {
        super(context);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics()));
        scroller = new WheelScroller(context, new WheelScroller.ScrollingListener() {
            @Override
            public void onStarted() {
                scrollingPerformed = true;
                for (WheelStateListener listener : stateListeners) {
                    listener.onScrollStarted();
                }
            }

            @Override
            public void onScroll(int distance) {
                doScroll(distance);
            }

            @Override
            public void onFinished() {
                if (!justify()) {
                    scrollingOffset = 0;
                    invalidate();
                    if (scrollingPerformed) {
                        scrollingPerformed = false;
                        for (WheelStateListener listener : stateListeners) {
                            listener.onScrollEnded();
                        }
                    }
                }
            }
        });
    }

    public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
        this.viewAdapter = viewAdapter;
        currentItem = 0;
        scrollingOffset = 0;
        invalidate();
    }

    public ArrayWheelAdapter<?> getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Shows the given row in the centre band; an index outside the rows is ignored.
     */
    public void setCurrentItem(int index) {
        // Only the immediate jump exists here; the library also offers setCurrentItem(index,
        // animated), which can scroll to the row instead.
        if (index < 0 || index >= getItemsCount()) {
            return;
        }
        scrollingOffset = 0;
        if (index != currentItem) {
            currentItem = index;
            for (WheelScrollListener listener : scrollListeners) {
                listener.onWheelScrolled();
            }
        }
        invalidate();
    }

    public void addScrollListener(WheelScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void addStateListener(WheelStateListener listener) {
        stateListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int getItemHeight() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        return height > 0 ? Math.max(1, height / VISIBLE_ITEMS) : (int) (textPaint.getTextSize() * 2);
    }

    private void doScroll(int distance) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        scrollingOffset += distance;
        int steps = scrollingOffset / itemHeight;
        // The ends always clamp in this stub; the library's WheelView can be made cyclic with
        // setCyclic, in which case rows wrap around past the first and last.
        int position = currentItem - steps;
        scrollingOffset -= steps * itemHeight;
        // Rows stop at the ends: the first row cannot move below the centre, the last not above.
        if (position <= 0) {
            position = 0;
            scrollingOffset = Math.min(scrollingOffset, 0);
        }
        if (position >= count - 1) {
            position = count - 1;
            scrollingOffset = Math.max(scrollingOffset, 0);
        }
        if (position != currentItem) {
            currentItem = position;
            for (WheelScrollListener listener : scrollListeners) {
                listener.onWheelScrolled();
            }
        }
        invalidate();
    }

    /**
     * Starts the short scroll that brings the nearest row into the centre band; false when the
     * wheel already rests on a row.
     */
    private boolean justify() {
        if (scrollingOffset == 0) {
            return false;
        }
        int itemHeight = getItemHeight();
        int distance = -scrollingOffset;
        if (scrollingOffset > itemHeight / 2 && currentItem > 0) {
            distance = itemHeight - scrollingOffset;
        } else if (scrollingOffset < -itemHeight / 2 && currentItem < getItemsCount() - 1) {
            distance = -itemHeight - scrollingOffset;
        }
        scroller.scroll(distance, JUSTIFY_TIME);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (textPaint.getTextSize() * 2) * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        int width = (int) (textPaint.getTextSize() * 6) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float textWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float baseline = (textPaint.descent() + textPaint.ascent()) / 2;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= getItemsCount()) {
                continue;
            }
            int y = centerY + (i - currentItem) * itemHeight + scrollingOffset;
            // Rows fade the further they are from the centre band.
            float distance = Math.min(1f, Math.abs(y - centerY) / (float) (itemHeight * half));
            textPaint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            CharSequence text = TextUtils.ellipsize(viewAdapter.getItemText(i), textPaint, textWidth,
                    TextUtils.TruncateAt.END);
            canvas.drawText(text, 0, text.length(), centerX, y - baseline, textPaint);
        }
        textPaint.setAlpha(255);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches only scroll here; unlike the library's WheelView, a tap on a row notifies no
        // clicking listener.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return scroller.onTouchEvent(event);
    }
}
