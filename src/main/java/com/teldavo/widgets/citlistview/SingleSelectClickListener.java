/*
 * Handles a tap on a row's single-select check box or toggle button. It clears the flag on the old
 * selection, makes the tapped row lastSelectedPosition and resets the shared selection map to hold
 * only that row. It then refreshes the old and new rows, saves the map in the session and reloads
 * selectedValues. The adapter's previousSelectedPosition and lastSelectedPosition carry the
 * selection from one tap to the next.
 */
package com.teldavo.widgets.citlistview;

import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.teldavo.navigation.CITActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.config.ControlUtils;
import app.melrolin.HbCheckBox;
import app.melrolin.HbControlConfig;
import app.melrolin.HbToggleButton;

public final class SingleSelectClickListener implements View.OnClickListener {
        public final CITListAdapter adapter;

        public final RecyclerView recyclerView;

        public final Map selectedMap;

        public final String keyName;

        public final List list;

        public final HbControlConfig config;

        public final ArrayList data;

    public SingleSelectClickListener(RecyclerView recyclerView, CITListAdapter adapter2, HbControlConfig config, String keyName, ArrayList data, List list, LinkedHashMap linkedHashMap) {
        this.adapter = adapter2;
        this.recyclerView = recyclerView;
            this.selectedMap = linkedHashMap;
            this.keyName = keyName;
            this.list = list;
            this.config = config;
            this.data = data;
    }

        @Override
        public void onClick(View v) {
            View clickedView = recyclerView.findContainingItemView(v);
            // The old row is cleared before lastSelectedPosition changes, so the flag goes off on
            // the previous selection; -1 is ignored.
            adapter.updateItemCheckedState(adapter.lastSelectedPosition, false);
            // On the first tap previousSelectedPosition takes the old lastSelectedPosition, which
            // can itself be -1.
            if (adapter.previousSelectedPosition == -1) {
                adapter.previousSelectedPosition = adapter.lastSelectedPosition;
            }
            adapter.lastSelectedPosition = recyclerView.getChildAdapterPosition(clickedView);
            adapter.listView.setSelectedRowItemPosition(adapter.lastSelectedPosition);
            selectedMap.clear();
            // Also writes "0" at previousSelectedPosition in dataList; with -1 nothing changes.
            CITListAdapter.resetLastSelectedValue(adapter, false);
            // NO_POSITION skips every step except reloading selectedValues.
            if (adapter.lastSelectedPosition != -1) {
                if (v instanceof HbCheckBox) {
                    CompoundButton compoundButton = (HbCheckBox) v;
                    // Check boxes always update the row flag and tell the list which key holds it;
                    // toggle buttons update the flag only when checkedStateKey is set.
                    adapter.listView.setSelectionViewKeyNameToData(adapter.checkedStateKey);
                    adapter.updateItemCheckedState(adapter.lastSelectedPosition, compoundButton.isChecked());
                    if (CITActivity.isBlank(keyName)) {
                        selectedMap.put(String.valueOf(adapter.lastSelectedPosition), Boolean.TRUE);
                    } else {
                        selectedMap.put(String.valueOf(((LinkedHashMap) list.get(adapter.lastSelectedPosition)).get(keyName)), Boolean.TRUE);
                    }
                } else if (v instanceof HbToggleButton) {
                    HbToggleButton compoundButton = (HbToggleButton) v;
                    if (!CITActivity.isBlank(adapter.checkedStateKey)) {
                        adapter.updateItemCheckedState(adapter.lastSelectedPosition, compoundButton.isChecked());
                    }
                    if (CITActivity.isBlank(keyName)) {
                        selectedMap.put(String.valueOf(adapter.lastSelectedPosition), Boolean.TRUE);
                    } else {
                        selectedMap.put(String.valueOf(((LinkedHashMap) list.get(adapter.lastSelectedPosition)).get(keyName)), Boolean.TRUE);
                    }
                }
                // Tapping the row that is already selected writes its dataList flag back to "1"
                // after the reset and refreshes only that row, for example previous 4 and tap 4.
                // Otherwise both rows are rebound, so previous 2 and tap 5 refreshes rows 2 and 5.
                if (adapter.previousSelectedPosition == adapter.lastSelectedPosition) {
                    CITListAdapter.resetLastSelectedValue(adapter, true);
                    adapter.notifyItemChanged(adapter.lastSelectedPosition);
                } else {
                    adapter.notifyItemChanged(adapter.previousSelectedPosition);
                    adapter.notifyItemChanged(adapter.lastSelectedPosition);
                }
                String selectedMapJson = ControlUtils.toSessionValue(selectedMap);
                adapter.listView.coreFragment.setSessionValue(adapter.listView.getMultipleSelectionSessionKey(), selectedMapJson);

                // Recorded so that the next tap knows which row to clear.
                adapter.previousSelectedPosition = adapter.lastSelectedPosition;
                // A fragment event is raised only when the bind found a selection control config.
                if (config != null) {
                    adapter.currentFragment.onControlEvent(v.getId(), v, data);
                }
            }
            adapter.loadSelectedValues();
        }
}
