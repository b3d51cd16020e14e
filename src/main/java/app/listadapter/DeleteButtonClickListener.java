package app.listadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renmetra.lib.uicontrols.HbGridView;

import app.melrolin.HbControlConfig;

/**
 * Tap on a cell's delete button: the cell becomes the grid's selected row, and the screen gets the
 * grid's control event with that row, as for a swipe-delete tap in a list.
 */
public final class DeleteButtonClickListener implements View.OnClickListener {
    public final CITListAdapter.CellViewHolder row;

    public DeleteButtonClickListener(CITListAdapter.CellViewHolder row) {
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        int position = row.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        CITListAdapter adapter = (CITListAdapter) row.getBindingAdapter();
        HbGridView grid = adapter.listConfig;
        grid.setSelectedRowItemPosition(position);
        HbControlConfig control = adapter.fragment.getControlByName(grid.getCommonHbControlDetails().resourceName);
        adapter.fragment.onControlEvent(control.controlFlags, (View) control.value, adapter.getItemAsList(position));
    }
}
