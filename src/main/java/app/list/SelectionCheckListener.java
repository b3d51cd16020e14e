/*
 * Handles a click on a check box or toggle button inside a list row and keeps at most one row
 * selected. It finds the clicked row's adapter position, stores it as the adapter's selected
 * position and empties the shared selections map. It then adds one entry for that row, keyed by
 * the row's value under keyName, or by the row's position when keyName is blank. The map is
 * written as text to the list control's session value, and the whole adapter is redrawn. The
 * fragment is told of the event only when a callback config is set.
 */
package app.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.config.ControlUtils;
import app.melrolin.HbCheckBox;
import app.melrolin.HbControlConfig;
import app.melrolin.HbToggleButton;

import com.teldavo.navigation.CITActivity;
import com.renmetra.lib.uicontrols.HbListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Single selection click listener for check box and toggle button items.
 */
public final class SelectionCheckListener implements View.OnClickListener {
    public final RecyclerView recyclerView;
    public final List items;
    public final SectionListAdapter adapter;
    public final HbControlConfig callback;
    public final String keyName;
    public final Map selections;
    public final ArrayList targetIds;

    /**
     * Constructor to initialize the Selection Check listener.
     * @param recyclerView recyclerview for selection
     * @param adapter adapter for selection
     * @param callback callback config for selection.
     * @param keyName selection key name to be put in string.
     * @param targetIds target ids for selection.
     * @param items list instance.
     * @param selections selection state for the component.
     */
    public SelectionCheckListener(RecyclerView recyclerView, SectionListAdapter adapter, HbControlConfig callback, String keyName, ArrayList targetIds, List items, LinkedHashMap selections) {
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        this.selections = selections;
        this.keyName = keyName;
        this.items = items;
        this.callback = callback;
        this.targetIds = targetIds;
    }

    @Override
    public void onClick(View view) {
        int childAdapterPosition = this.recyclerView.getChildAdapterPosition(this.recyclerView.findContainingItemView(view));
        // A view that is no longer bound to a row gives NO_POSITION, and the click is then ignored
        // without touching any state.
        if (childAdapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        this.adapter.selectedPosition = childAdapterPosition;
        // Clearing before the put is what keeps the selection single: a click on row 2 after row 5
        // leaves only row 2's entry. A click from any view that is neither type still clears the
        // map, and the map is then saved empty.
        this.selections.clear();
        String key = this.keyName;
        if (view instanceof HbCheckBox) {
            boolean checked;
            HbCheckBox checkBox = (HbCheckBox) view;
            this.adapter.listControl.setSelectionViewKeyNameToData(this.adapter.selectedKey);
            // The item state follows the box's current checked state.
            if (checkBox.isChecked()) {
                checked = true;
            } else {
                checked = false;
            }
            this.adapter.setItemSelected(this.adapter.selectedPosition, checked);
            if (!CITActivity.isBlank(key)) {
                // The row must be a LinkedHashMap, or the cast throws. For example, with keyName
                // "id" and row {id=42}, the map becomes {"42"=TRUE}. A row without that key gives
                // the string "null" through String.valueOf.
                this.selections.put(String.valueOf(((LinkedHashMap) this.items.get(this.adapter.selectedPosition)).get(key)), Boolean.TRUE);
            } else {
                // With no key name the row's position is used, so clicking row 3 stores "3".
                this.selections.put(String.valueOf(this.adapter.selectedPosition), Boolean.TRUE);
            }
        } else if (view instanceof HbToggleButton) {
            HbToggleButton toggleButton = (HbToggleButton) view;
            // Unlike the check box branch, the toggle updates the item state only when the adapter
            // has a non-blank selectedKey.
            if (!CITActivity.isBlank(this.adapter.selectedKey)) {
                this.adapter.setItemSelected(this.adapter.selectedPosition, toggleButton.isChecked());
            }
            if (!CITActivity.isBlank(key)) {
                this.selections.put(String.valueOf(((LinkedHashMap) this.items.get(this.adapter.selectedPosition)).get(key)), Boolean.TRUE);
            } else {
                this.selections.put(String.valueOf(this.adapter.selectedPosition), Boolean.TRUE);
            }
        }
        HbListView listControl = this.adapter.listControl;
        // The entire map is saved on each click, so the session always holds the latest single
        // choice.
        String selectionData = ControlUtils.toSessionValue(this.selections);
        listControl.coreFragment.setSessionValue(listControl.getMultipleSelectionSessionKey(), selectionData);
        // Redraws every row, so the row that was selected before shows its cleared state.
        this.adapter.notifyDataSetChanged();
        // Only the presence of the callback config is checked; the fragment receives the view id,
        // the view and targetIds.
        if (this.callback != null) {
            this.adapter.fragment.onControlEvent(view.getId(), view, this.targetIds);
        }
    }

}
