// Stands in for a paging RecyclerView library (lsjwzh RecyclerViewPager style, not served): a
// RecyclerView that settles on one page at a time and reports the page it settled on.
package app.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class PagedRecyclerView extends RecyclerView {

    public interface PageChangeListener {
        /**
         * This listener gets only the page settled on; the RecyclerViewPager library tells its
         * listener both the old and the new position.
         */
        void onPageChanged(int position);
    }

    private final PagerSnapHelper pagerHelper = new PagerSnapHelper();
    private PageChangeListener pageChangeListener;
    private int visibleChildCount = 1;
    private int currentPosition;

    public PagedRecyclerView(Context context) {
        super(context);
        pagerHelper.attachToRecyclerView(this);
    }

    public void setPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * How many pages fill the view at once; each page gets that share of the scrolling length.
     */
    public void setVisibleChildCount(int count) {
        visibleChildCount = Math.max(1, count);
        requestLayout();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public PagerSnapHelper getRecyclerViewPagerHelper() {
        return pagerHelper;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        pageSettled(position);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && getLayoutManager() != null) {
            View page = pagerHelper.findSnapView(getLayoutManager());
            if (page != null) {
                pageSettled(getChildAdapterPosition(page));
            }
        }
    }

    private void pageSettled(int position) {
        if (position != NO_POSITION && position != currentPosition) {
            currentPosition = position;
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(position);
            }
        }
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        boolean horizontal = getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) getLayoutManager()).getOrientation() == HORIZONTAL;
        if (horizontal && getWidth() > 0) {
            lp.width = (getWidth() - getPaddingLeft() - getPaddingRight()) / visibleChildCount;
        } else if (!horizontal && getHeight() > 0) {
            lp.height = (getHeight() - getPaddingTop() - getPaddingBottom()) / visibleChildCount;
        }
    }
}
