package app.melrolin;

import androidx.annotation.NonNull;

import com.teldavo.screennavigation.CITCoreFragment;

import listeners.ItemClickListener;

/**
 * HbGridView: This class is used for manage grid row selection.
 */
public final class GridRowSelectionHandler implements ItemClickListener {

    @NonNull
    public final com.renmetra.lib.uicontrols.HbGridView gridView;

    public GridRowSelectionHandler(com.renmetra.lib.uicontrols.HbGridView gridView, HbControlConfig config) {
        this.gridView = gridView;
    }

    /**
     * Stores the position on the grid first, then notifies the grid's adapter for the same
     * position and reports the row to the screen. The config argument is not stored.
     */
    @Override
    public void onItemClick(int position) {
        com.renmetra.lib.uicontrols.HbGridView hbGridView = this.gridView;
        hbGridView.setSelectedRowItemPosition(position);
        CITCoreFragment coreFragmentLocal = hbGridView.coreFragment;
        hbGridView.getGridAdapter().notifyItemChanged(position);
        // The screen gets the grid's control event with the tapped row.
        coreFragmentLocal.onControlEvent(hbGridView.getId(), hbGridView, hbGridView.getGridAdapter().getItemAsList(position));
    }
}
