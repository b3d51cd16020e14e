package app.list;

import androidx.recyclerview.widget.RecyclerView;

import com.teldavo.widgets.citlistview.SwipeLayout;

/**
 * Closes the currently open swipe layout when the list scroll state changes.
 */
public final class SwipeScrollListener extends RecyclerView.OnScrollListener {

    public final SectionListAdapter adapter;

    public SwipeScrollListener(SectionListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        SectionListAdapter adapter = this.adapter;
        Math.signum(newState);
        // Close any row left swiped open once scrolling changes.
        SwipeLayout layout = adapter.openSwipeLayout;
        // Fires on every scroll state change, idle included. Clearing the field afterwards means
        // each opened row is closed only once.
        if (layout != null) {
            layout.close();
            adapter.openSwipeLayout = null;
        }
    }

}
