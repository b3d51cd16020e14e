/*
 * Handles a click on a row's single-selection control. It clears the selection flag of the
 * previously selected row, makes the clicked row the adapter's selectedRowPosition and replaces
 * the shared selection map with that row's key. It then refreshes the affected rows so
 * onBindViewHolder redraws their checked state, and saves the map. selectedRowPosition and
 * lastSelectedPosition on the adapter carry the state from one click to the next.
 */
package app.listadapter;

import java.util.LinkedHashMap;

public final class SelectionClickListener implements android.view.View.OnClickListener {
    public final CITListAdapter adapter;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final java.util.Map selectedMap;
    public final String selectionKey;
    public final java.util.List dataList;
    public final app.melrolin.HbControlConfig config;
    public final java.util.ArrayList listArgs;

    public SelectionClickListener(
            androidx.recyclerview.widget.RecyclerView recyclerView,
            CITListAdapter citListAdapter,
            app.melrolin.HbControlConfig config,
            String selectionKey,
            java.util.ArrayList listArgs,
            java.util.List dataList,
            LinkedHashMap selectedMap) {
        super();
        this.adapter = citListAdapter;
        this.recyclerView = recyclerView;
        this.selectedMap = selectedMap;
        this.selectionKey = selectionKey;
        this.dataList = dataList;
        this.config = config;
        this.listArgs = listArgs;
    }

    @Override
    public void onClick(android.view.View view) {
        android.view.View view1 = this.recyclerView.findContainingItemView(view);
        // Unchecks the old selection in the data first; with no previous selection the position is
        // -1 and nothing is written.
        this.adapter.updateItemChecked(this.adapter.selectedRowPosition, false);
        // On the first click lastSelectedPosition starts from the current selection, so that row
        // can be cleared and refreshed below.
        if(this.adapter.lastSelectedPosition == -1)
            this.adapter.lastSelectedPosition = this.adapter.selectedRowPosition;
        this.adapter.selectedRowPosition = this.recyclerView.getChildAdapterPosition(view1);
        this.adapter.listConfig.setSelectedRowItemPosition(this.adapter.selectedRowPosition);
        // Single selection: the map is emptied and the previous row's flag reset before the new
        // row is recorded.
        this.selectedMap.clear();
        CITListAdapter.resetLastSelectedValue(this.adapter, false);
        if (this.adapter.selectedRowPosition != -1) {
            if (view instanceof app.melrolin.HbCheckBox) {
                android.widget.CompoundButton checkBox = (app.melrolin.HbCheckBox) view;
                this.adapter.listConfig.setSelectionViewKeyNameToData(this.adapter.selectionValueKey);
                this.adapter.updateItemChecked(this.adapter.selectedRowPosition, checkBox.isChecked());
                if(!com.teldavo.navigation.CITActivity.isBlank(this.selectionKey)) {
                    this.selectedMap.put(String.valueOf(((java.util.LinkedHashMap) this.dataList.get(this.adapter.selectedRowPosition)).get(this.selectionKey)), true);
                }else{
                    this.selectedMap.put(String.valueOf(this.adapter.selectedRowPosition), true);
                }
            } else if (view instanceof app.melrolin.HbToggleButton) {
                app.melrolin.HbToggleButton toggleBtn = (app.melrolin.HbToggleButton) view;
                this.adapter.updateItemChecked(this.adapter.selectedRowPosition, toggleBtn.isChecked());
                if(!com.teldavo.navigation.CITActivity.isBlank(this.selectionKey)){
                    this.selectedMap.put(String.valueOf(((java.util.LinkedHashMap) this.dataList.get(this.adapter.selectedRowPosition)).get(this.selectionKey)), true);
                } else
                    this.selectedMap.put(String.valueOf(this.adapter.selectedRowPosition), true);
            }
            // Clicking the already-selected row sets its flag back to "1" and refreshes only that
            // row; otherwise both the old and new rows are refreshed, and the old one is unchecked
            // by its rebind. Example: with row 2 selected, a click on row 5 sets row 2's flag to
            // "0", refreshes rows 2 and 5, and leaves lastSelectedPosition at 5.
            if (this.adapter.lastSelectedPosition == this.adapter.selectedRowPosition) {
                CITListAdapter.resetLastSelectedValue(this.adapter, true);
                if (this.adapter.listConfig.singleItemScrollable) {
                    app.recycler.PagedRecyclerView pagedRecyclerView = (app.recycler.PagedRecyclerView) this.recyclerView;
                    pagedRecyclerView.getAdapter().notifyItemChanged(this.adapter.selectedRowPosition);
                } else {
                    this.adapter.notifyItemChanged(this.adapter.selectedRowPosition);
                }
            } else {
                // With singleItemScrollable the recycler is cast to PagedRecyclerView and the
                // notifications go to the adapter it currently holds.
                if (this.adapter.listConfig.singleItemScrollable) {
                    app.recycler.PagedRecyclerView pagedRecyclerView = (app.recycler.PagedRecyclerView) this.recyclerView;
                    pagedRecyclerView.getAdapter().notifyItemChanged(this.adapter.lastSelectedPosition);
                    pagedRecyclerView.getAdapter().notifyItemChanged(this.adapter.selectedRowPosition);
                } else {
                    this.adapter.notifyItemChanged(this.adapter.lastSelectedPosition);
                    this.adapter.notifyItemChanged(this.adapter.selectedRowPosition);
                }
            }
            this.adapter.listConfig.saveMultipleSelection(app.config.ControlUtils.toSessionValue(this.selectedMap));
            this.adapter.lastSelectedPosition = this.adapter.selectedRowPosition;

            if (config != null)
                this.adapter.fragment.onControlEvent(view.getId(), view, listArgs);
        }
        // Runs even when the click resolved to no position, reloading selectedValues from the
        // session.
        this.adapter.restoreSelectedItems();
    }
}
