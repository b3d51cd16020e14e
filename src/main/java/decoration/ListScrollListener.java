/*
 * Closes the adapter's open swipe row on every scroll state change, idle included, and clears the
 * adapter's record of it.
 */
package decoration;

import androidx.recyclerview.widget.RecyclerView;

import com.teldavo.widgets.citlistview.CITListAdapter;
import com.teldavo.widgets.citlistview.SwipeLayout;

/**
 * Closes the row left swiped open when the list starts or stops scrolling.
 */
public final class ListScrollListener extends RecyclerView.OnScrollListener {

    public final CITListAdapter adapter;

    public ListScrollListener(CITListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        SwipeLayout layout = adapter.openSwipeLayout;
        if (layout != null) {
            layout.close();
            // Clearing it stops later scroll events from closing the same row again.
            adapter.openSwipeLayout = null;
        }
    }
}
