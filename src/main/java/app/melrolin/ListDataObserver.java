/*
 * Shows or hides a list's fast scroller whenever the adapter reports a full data change. The check
 * is posted 20 ms later on a Handler, so visible positions are read after the RecyclerView has had
 * a chance to lay out the new data.
 */
package app.melrolin;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldavo.widgets.citlistview.stickyheader.LayoutManager;
import com.renmetra.lib.uicontrols.CITListView;

/**
 * CITListView: This class is used for observe change in recycler view data.
 */
public final class ListDataObserver extends RecyclerView.AdapterDataObserver {
    @NonNull
    public final CITListView listView;

    public ListDataObserver(CITListView listView) {
        super();
        this.listView = listView;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int totalItemCount = listView.recyclerView.getAdapter().getItemCount();
                int lastItemPosition = -1;
                int firstItemPosition = -1;
                // An empty list never needs a scroller, and returning here skips the layout
                // manager query.
                if (totalItemCount == 0) {
                    listView.fastScroller.setVisibility(View.GONE);
                    return;
                }
                RecyclerView.LayoutManager layoutManager = listView.recyclerView.getLayoutManager();

                // The sticky-header manager reports partly visible rows. Any other manager is cast
                // to LinearLayoutManager and reports only fully visible rows; a different manager
                // type would throw ClassCastException.
                if (layoutManager instanceof LayoutManager) {
                    firstItemPosition = ((LayoutManager) layoutManager).findFirstVisibleItemPosition();
                    lastItemPosition = ((LayoutManager) layoutManager).findLastVisibleItemPosition();
                } else {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

                    firstItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    lastItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                }
                Log.d("CITListView Handler", "First Item Position ::" + firstItemPosition);
                // Hide the fast scroller when the whole list is already visible
                if ((firstItemPosition == 0) && (lastItemPosition + 1 == totalItemCount)) {
                    listView.fastScroller.setVisibility(View.GONE);
                } else {
                    listView.fastScroller.setVisibility(View.VISIBLE);
                }
            }
        }, 20);
    }
}
