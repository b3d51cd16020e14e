/*
 * Shows the list's fast scroller only when the rows do not all fit on screen. With no items it
 * hides the scroller at once; otherwise it reads the first and last visible positions from
 * whichever of the two layout managers setupViews installed, and hides the scroller when both ends
 * of the list are visible.
 */
package com.renmetra.lib.uicontrols;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldavo.widgets.citlistview.stickyheader.LayoutManager;

public final class ScrollVisibilityTask implements Runnable {
	public final ScrollVisibilityObserver observer;

	public ScrollVisibilityTask(
			ScrollVisibilityObserver scrollVisibilityObserver) {
		observer = scrollVisibilityObserver;
	}

	@Override
	public final void run() {
		HbListView list = observer.listView;
		int numberOfItems = list.recyclerView.getAdapter().getItemCount();
		if (numberOfItems == 0) {
			list.fastScroller.setVisibility(View.GONE);
			return;
		}
		int firstVisiblePosition;
		int lastVisiblePosition;
		RecyclerView.LayoutManager layoutManager = list.recyclerView.getLayoutManager();
		// The sticky manager is asked for visible positions, the linear one for completely visible
		// positions, so with it a half-shown last row counts as not fitting.
		if (layoutManager instanceof LayoutManager) {
			LayoutManager layoutManager2 = (LayoutManager) layoutManager;
			firstVisiblePosition = layoutManager2.findFirstVisibleItemPosition();
			lastVisiblePosition = layoutManager2.findLastVisibleItemPosition();
		} else {
			LinearLayoutManager layoutManager2 = (LinearLayoutManager) layoutManager;
			firstVisiblePosition = layoutManager2.findFirstCompletelyVisibleItemPosition();
			lastVisiblePosition = layoutManager2.findLastCompletelyVisibleItemPosition();
		}
		Log.d("CITListView Handler", "First Item Position ::"
				+ firstVisiblePosition);
		// Example: 10 items with positions 0 to 9 fully shown hide the scroller; if only 0 to 8
		// are fully shown, it becomes visible.
		if (firstVisiblePosition == 0
				&& lastVisiblePosition + 1 == numberOfItems) {
			list.fastScroller.setVisibility(View.GONE);
		} else {
			list.fastScroller.setVisibility(View.VISIBLE);
		}
	}
}
