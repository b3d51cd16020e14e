/*
 * Handles a click on a check box or toggle button inside a list row and lets several rows be
 * selected at once. It finds the clicked row's adapter position and updates that item's selected
 * state from the control's checked state. It then adds the row's entry to the shared selections
 * map when checked and removes it when unchecked, keyed by the row's value under keyName, or by
 * position when keyName is blank. Other rows' entries stay as they are. The whole map is then
 * written as text to the list control's session value, and the fragment is told of the event only
 * when a callback config is set.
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
 * Multiple selection click listener for check box and toggle button items.
 */
public final class SelectionClickListener implements View.OnClickListener {
    public final RecyclerView recyclerView;
    public final List items;
    public final SectionListAdapter adapter;
    public final HbControlConfig callback;
    public final String keyName;
    public final Map selections;
    public final ArrayList targetIds;

    /**
     * Constructor to initialize the Selection listener.
     * @param recyclerView recyclerview for selection
     * @param adapter adapter for selection
     * @param callback callback config for selection.
     * @param keyName selection key name to be put in string.
     * @param targetIds target ids for selection.
     * @param items list instance.
     * @param selections selection state for the component.
     */
    public SelectionClickListener(RecyclerView recyclerView, SectionListAdapter adapter, HbControlConfig callback, String keyName, ArrayList targetIds, List items, LinkedHashMap selections) {
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        this.keyName = keyName;
        this.selections = selections;
        this.items = items;
        this.callback = callback;
        this.targetIds = targetIds;
    }

    @Override
    public void onClick(View view) {
        int childAdapterPosition = this.recyclerView.getChildAdapterPosition(this.recyclerView.findContainingItemView(view));
        // A view that is no longer bound to a row gives NO_POSITION, and the click is ignored.
        if (childAdapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        // Unlike the single-selection listener, the map is never cleared here, so entries build up
        // across clicks.
        String key = this.keyName;
        if (view instanceof HbCheckBox) {
            HbCheckBox checkBox = (HbCheckBox) view;
            checkBox.setChecked(checkBox.isChecked());
            // The item's selected state is read from the control after setChecked, so the adapter
            // and the map agree with what the box shows.
            adapter.setItemSelected(childAdapterPosition, checkBox.isChecked());
            if (!CITActivity.isBlank(key)) {
                if (checkBox.isChecked()) {
                    // The row must be a LinkedHashMap. For example, with keyName "id": checking
                    // row {id=7} adds "7"=TRUE, and unchecking it removes "7". Entries for other
                    // checked rows remain.
                    selections.put(String.valueOf(((LinkedHashMap) this.items.get(childAdapterPosition)).get(key)), Boolean.TRUE);
                } else {
                    selections.remove(String.valueOf(((LinkedHashMap) this.items.get(childAdapterPosition)).get(key)));
                }
            } else if (checkBox.isChecked()) {
                // With no key name the position is the key, so row 3 adds or removes "3".
                selections.put(String.valueOf(childAdapterPosition), Boolean.TRUE);
            } else {
                selections.remove(String.valueOf(childAdapterPosition));
            }
        } else if (view instanceof HbToggleButton) {
            HbToggleButton toggleButton = (HbToggleButton) view;
            toggleButton.setChecked(toggleButton.isChecked());
            // The toggle follows the same add or remove rules as the check box.
            adapter.setItemSelected(childAdapterPosition, toggleButton.isChecked());
            if (!CITActivity.isBlank(key)) {
                if (toggleButton.isChecked()) {
                    selections.put(String.valueOf(((LinkedHashMap) this.items.get(childAdapterPosition)).get(key)), Boolean.TRUE);
                } else {
                    selections.remove(String.valueOf(((LinkedHashMap) this.items.get(childAdapterPosition)).get(key)));
                }
            } else if (toggleButton.isChecked()) {
                selections.put(String.valueOf(childAdapterPosition), Boolean.TRUE);
            } else {
                selections.remove(String.valueOf(childAdapterPosition));
            }
        }
        HbListView listControl = this.adapter.listControl;
        // The full map is serialized on each click, not only the changed entry.
        String selectionData = ControlUtils.toSessionValue(selections);
        // Only the clicked row's entry changes, and no adapter refresh is done here.
        listControl.coreFragment.setSessionValue(listControl.getMultipleSelectionSessionKey(), selectionData);
        // Only the presence of the callback config is checked; the fragment receives the view id,
        // the view and targetIds.
        if (this.callback != null) {
            this.adapter.fragment.onControlEvent(view.getId(), view, this.targetIds);
        }
    }
}
