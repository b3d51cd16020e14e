/*
 * Whenever the adapter reports a full data change, posts a ScrollVisibilityTask to run 20 ms later
 * on the current thread's Handler.
 */
package com.renmetra.lib.uicontrols;

import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollVisibilityObserver extends RecyclerView.AdapterDataObserver {
	public final HbListView listView;

	public ScrollVisibilityObserver(HbListView listView) {
		this.listView = listView;
	}

	@Override
	public final void onChanged() {
		super.onChanged();
		new Handler().postDelayed(new ScrollVisibilityTask(this), 20);
	}
}
