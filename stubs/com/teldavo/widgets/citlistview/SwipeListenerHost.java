// Stands in for a RecyclerView fast-scroller library (a futuremind recyclerview-fastscroll style
// FastScroller with a SectionTitleProvider, not served): a handle at the list's edge that the user
// drags to jump through the list, and a bubble beside it showing the section of the row reached.
package com.teldavo.widgets.citlistview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The layout given to setLayoutResources must hold a TextView with id fastscroller_bubble and a
 * View with id fastscroller_handle.
 */
public class SwipeListenerHost extends LinearLayout {

    /**
     * Implemented by list adapters: the title the bubble shows for a row.
     */
    public interface SwipeStateListener {
        String getSectionTitle(int position);
    }

    private RecyclerView recyclerView;
    private TextView bubble;
    private View handle;
    private boolean indexing;
    private boolean disabled;
    private boolean dragging;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            if (!dragging) {
                int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
                placeHandle(range <= 0 ? 0f : rv.computeVerticalScrollOffset() / (float) range);
            }
        }
    };

    public SwipeListenerHost(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setClipChildren(false);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
    }

    public RecyclerView getRecycleView() {
        return recyclerView;
    }

    /**
     * With indexing on, the bubble shows the section title of the row the handle points at.
     */
    public void setIndexing(boolean indexing) {
        this.indexing = indexing;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setLayoutResources(int layoutId, int bubbleBackgroundId, int handleBackgroundId, Context context) {
        removeAllViews();
        LayoutInflater.from(context).inflate(layoutId, this, true);
        bubble = findViewById(context.getResources().getIdentifier("fastscroller_bubble", "id", context.getPackageName()));
        handle = findViewById(context.getResources().getIdentifier("fastscroller_handle", "id", context.getPackageName()));
        bubble.setBackgroundResource(bubbleBackgroundId);
        bubble.setVisibility(INVISIBLE);
        handle.setBackgroundResource(handleBackgroundId);
    }

    /**
     * Tints the handle and the bubble and colours the bubble text; 0 leaves a part as it is.
     */
    public void setColors(int handleColor, int textColor, int bubbleColor) {
        if (handleColor != 0) {
            ViewCompat.setBackgroundTintList(handle, ColorStateList.valueOf(handleColor));
        }
        if (textColor != 0) {
            bubble.setTextColor(textColor);
        }
        if (bubbleColor != 0) {
            ViewCompat.setBackgroundTintList(bubble, ColorStateList.valueOf(bubbleColor));
        }
    }

    private void placeHandle(float proportion) {
        if (handle == null) {
            return;
        }
        float y = proportion * (getHeight() - handle.getHeight());
        handle.setY(y);
        bubble.setY(Math.max(0, y - bubble.getHeight() + handle.getHeight() / 2f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (disabled || recyclerView == null || handle == null || recyclerView.getAdapter() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getX() < handle.getX() - handle.getWidth()) {
                    return false;
                }
                dragging = true;
                handle.setSelected(true);
                // fall through: the touch point moves the list at once
            case MotionEvent.ACTION_MOVE:
                float proportion = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
                placeHandle(proportion);
                scrollTo(proportion);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                handle.setSelected(false);
                bubble.setVisibility(INVISIBLE);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scrollTo(float proportion) {
        int count = recyclerView.getAdapter().getItemCount();
        if (count == 0) {
            return;
        }
        int position = Math.min(count - 1, (int) (proportion * count));
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
        if (indexing && recyclerView.getAdapter() instanceof SwipeStateListener) {
            bubble.setText(((SwipeStateListener) recyclerView.getAdapter()).getSectionTitle(position));
            bubble.setVisibility(VISIBLE);
        }
    }
}
