/*
 * Tells a GridLayoutManager how many columns each grid position occupies by asking the grid's
 * adapter for that position's item view type and mapping the type to a span.
 */
package app.melrolin;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

/**
 * HbGridView: span size lookup; the special item view types span all columns.
 */
public final class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {

    @NonNull
    public final com.renmetra.lib.uicontrols.HbGridView gridView;

    public GridSpanLookup(com.renmetra.lib.uicontrols.HbGridView gridView) {
        super();
        this.gridView = gridView;
    }

    @Override
    public int getSpanSize(int position) {
        // Any view type not listed keeps this default of one cell. For example, with noOfColumns
        // 3, a row of type -9004 takes all 3 columns while any other type takes 1.
        int spanCount = 1;
        com.renmetra.lib.uicontrols.HbGridView gridViewLocal = this.gridView;
        switch (gridViewLocal.gridAdapter.getItemViewType(position)) {
            case -9007:
                spanCount = gridViewLocal.noOfColumns;
                break;
            case -9006:
                spanCount = gridViewLocal.noOfColumns;
                break;
            case -9005:
                spanCount = gridViewLocal.noOfColumns;
                break;
            case -9004:
                spanCount = gridViewLocal.noOfColumns;
                break;
            case -9003:
                spanCount = gridViewLocal.noOfColumns;
                break;
            case -9002:
                spanCount = gridViewLocal.noOfColumns;
        }
        return spanCount;
    }
}
