package app.melrolin;

import androidx.annotation.NonNull;

import com.teldavo.screennavigation.CITCoreFragment;
import com.renmetra.lib.uicontrols.CITListView;

import listeners.ItemClickListener;

/**
 * CITListView: This class is responsible for manage item selection in CITListView
 */
public final class CitListRowSelectionHandler implements ItemClickListener {

    @NonNull
    public final CITListView listView;

    public CitListRowSelectionHandler(CITListView listView, HbControlConfig config) {
        this.listView = listView;
    }

    /**
     * Stores the position on the list first, then notifies the list's adapter for the same
     * position and reports the row to the screen. The config argument is not stored.
     */
    @Override
    public void onItemClick(int position) {
        CITListView citListViewView = this.listView;
        citListViewView.setSelectedRowItemPosition(position);
        CITCoreFragment coreFragmentLocal = citListViewView.coreFragment;
        citListViewView.getListAdapter().notifyItemChanged(position);
        // The screen gets the list's control event with the tapped row.
        coreFragmentLocal.onControlEvent(citListViewView.getId(), citListViewView, citListViewView.getListAdapter().getItemAsList(position));
    }
}
