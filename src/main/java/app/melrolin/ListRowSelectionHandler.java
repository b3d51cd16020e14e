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
     * position. The config argument is not stored.
     */
    @Override
    public void onItemClick(int position) {
        com.renmetra.lib.uicontrols.HbListView hbListView = this.listView;
        hbListView.setSelectedRowItemPosition(position);
        CITCoreFragment coreFragment = hbListView.coreFragment;
        hbListView.getId();
        hbListView.getListAdapter().notifyItemSelected(position);
        // Throws NullPointerException when the list has no core fragment, after the adapter was
        // already notified.
        coreFragment.getClass();
    }
}
