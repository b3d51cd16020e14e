package app.melrolin;

import androidx.annotation.NonNull;

import com.teldavo.screennavigation.CITCoreFragment;

import listeners.ItemClickListener;

/**
 * HbListView: This class is used for manage list row selection.
 */
public final class ListRowSelectionHandler implements ItemClickListener {

    @NonNull
    public final com.renmetra.lib.uicontrols.HbListView listView;

    public ListRowSelectionHandler(com.renmetra.lib.uicontrols.HbListView listView, HbControlConfig config) {
        this.listView = listView;
    }

    /**
     * Stores the position on the list first, then notifies the list's adapter for the same
     * position and reports the row to the screen. The config argument is not stored.
     */
    @Override
    public void onItemClick(int position) {
        com.renmetra.lib.uicontrols.HbListView hbListView = this.listView;
        hbListView.setSelectedRowItemPosition(position);
        CITCoreFragment coreFragment = hbListView.coreFragment;
        hbListView.getListAdapter().notifyItemChanged(position);
        // The screen gets the list's control event with the tapped row.
        coreFragment.onControlEvent(hbListView.getId(), hbListView, hbListView.getListAdapter().getItemAsList(position));
    }
}
