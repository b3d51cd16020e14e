/*
 * Handles a click on a row's multi-select control. It finds the row's adapter position from the
 * clicked view, writes the control's checked state into the row data through the adapter, and adds
 * or removes the row's key in the shared selection map. The whole map is then handed to the list
 * configuration to save, and the event goes on to the fragment when a matching control config was
 * found during binding.
 */
package app.listadapter;

public final class CheckedClickListener implements android.view.View.OnClickListener {
    public final CITListAdapter adapter;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final String selectionKey;
    public final java.util.Map selectedMap;
    public final java.util.List dataList;
    public final app.melrolin.HbControlConfig config;
    public final java.util.ArrayList listArgs;

    public CheckedClickListener(
            androidx.recyclerview.widget.RecyclerView recyclerView,
            CITListAdapter adapter,
            app.melrolin.HbControlConfig config,
            String selectionKey,
            java.util.ArrayList listArgs,
            java.util.List dataList,
            java.util.LinkedHashMap selectedMap) {
        super();
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        this.selectionKey = selectionKey;
        this.selectedMap = selectedMap;
        this.dataList = dataList;
        this.config = config;
        this.listArgs = listArgs;
    }

    @Override
    public void onClick(android.view.View view) {
        // The position comes from the item view containing the clicked control, so a recycled
        // holder still reports its current row; NO_POSITION ends the click with nothing changed.
        int i = this.recyclerView.getChildAdapterPosition(this.recyclerView.findContainingItemView(view));
        if (i == androidx.recyclerview.widget.RecyclerView.NO_POSITION)
            return;
        this.adapter.listConfig.setSelectedRowItemPosition(i);
        if (view instanceof app.melrolin.HbCheckBox) {
            app.melrolin.HbCheckBox hbCheckBox = (app.melrolin.HbCheckBox) view;
            hbCheckBox.setChecked(hbCheckBox.isChecked());
            this.adapter.updateItemChecked(i, hbCheckBox.isChecked());
            // The map key is the row's value under selectionKey, or the position when selectionKey
            // is blank. Example: checking row 4 whose selectionKey value is A7 maps A7 to true,
            // and unchecking removes it.
            if(!com.teldavo.navigation.CITActivity.isBlank(this.selectionKey)) {
                if (hbCheckBox.isChecked())
                    this.selectedMap.put(String.valueOf(((java.util.LinkedHashMap) this.dataList.get(i)).get(this.selectionKey)), true);
                else
                    this.selectedMap.remove(String.valueOf(((java.util.LinkedHashMap) this.dataList.get(i)).get(this.selectionKey)));
                }else{
                if (hbCheckBox.isChecked())
                    this.selectedMap.put(String.valueOf(i), true);
                else
                    this.selectedMap.remove(String.valueOf(i));
            }
        }else if(view instanceof app.melrolin.HbToggleButton){
            app.melrolin.HbToggleButton toggleBtn = (app.melrolin.HbToggleButton) view;
            toggleBtn.setChecked(toggleBtn.isChecked());
            this.adapter.updateItemChecked(i, toggleBtn.isChecked());
            if(!com.teldavo.navigation.CITActivity.isBlank(this.selectionKey)) {
                if (toggleBtn.isChecked())
                    this.selectedMap.put(String.valueOf(((java.util.LinkedHashMap) this.dataList.get(i)).get(this.selectionKey)), true);
                else
                    this.selectedMap.remove(String.valueOf(((java.util.LinkedHashMap) this.dataList.get(i)).get(this.selectionKey)));
            } else{
                if (toggleBtn.isChecked())
                    this.selectedMap.put(String.valueOf(i), true);
                else
                    this.selectedMap.remove(String.valueOf(i));
            }
        }
        // The map is saved after every click, including one on a view that is neither check box
        // nor toggle, which leaves the map unchanged.
        this.adapter.listConfig.saveMultipleSelection(app.config.ControlUtils.toSessionValue(this.selectedMap));
        if (this.config != null)
            this.adapter.fragment.onControlEvent(view.getId(), view, this.listArgs);
    }
}
