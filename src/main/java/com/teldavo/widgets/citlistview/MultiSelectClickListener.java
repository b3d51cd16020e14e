/*
 * Handles a tap on a row's multi-select check box or toggle button. It writes the new state into
 * the row data through updateItemCheckedState, and adds or removes the row in the shared selection
 * map. It then saves the whole map in the session and reloads the adapter's selectedValues. A row
 * is identified by its value under keyName, or by its position string when keyName is blank.
 */
package com.teldavo.widgets.citlistview;

import android.view.View;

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

public final class MultiSelectClickListener implements View.OnClickListener {
        public final CITListAdapter adapter;

        public final RecyclerView recyclerView;

        public final String keyName;

        public final Map selectedMap;

        public final List list;

        public final HbControlConfig config;

        public final ArrayList data;

    public MultiSelectClickListener(RecyclerView recyclerView, CITListAdapter adapter2, HbControlConfig config, String keyName, ArrayList data, List list, LinkedHashMap linkedHashMap) {
        this.adapter = adapter2;
        this.recyclerView = recyclerView;
            this.keyName = keyName;
            this.selectedMap = linkedHashMap;
            this.list = list;
            this.config = config;
            this.data = data;
    }

        @Override
        public void onClick(View v) {
            // The position is read at tap time from the containing row, so it tracks moved rows;
            // NO_POSITION, for example while a row is being removed, is ignored.
            int position = recyclerView.getChildAdapterPosition(recyclerView.findContainingItemView(v));
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            adapter.listView.setSelectedRowItemPosition(position);
            if (v instanceof HbCheckBox) {
                HbCheckBox checkBox = (HbCheckBox) v;
                // CompoundButton toggles itself before click listeners run, so isChecked already
                // holds the new state and setting it again changes nothing.
                checkBox.setChecked(checkBox.isChecked());
                adapter.updateItemCheckedState(position, checkBox.isChecked());
                if (!CITActivity.isBlank(keyName)) {
                    if (checkBox.isChecked()) {
                        selectedMap.put(String.valueOf(((LinkedHashMap) list.get(position)).get(keyName)), Boolean.TRUE);
                    } else {
                        selectedMap.remove(String.valueOf(((LinkedHashMap) list.get(position)).get(keyName)));
                    }
                } else if (checkBox.isChecked()) {
                    selectedMap.put(String.valueOf(position), Boolean.TRUE);
                } else {
                    selectedMap.remove(String.valueOf(position));
                }
            } else if (v instanceof HbToggleButton) {
                HbToggleButton toggleButton = (HbToggleButton) v;
                toggleButton.setChecked(toggleButton.isChecked());
                adapter.updateItemCheckedState(position, toggleButton.isChecked());
                if (!CITActivity.isBlank(keyName)) {
                    if (toggleButton.isChecked()) {
                        selectedMap.put(String.valueOf(((LinkedHashMap) list.get(position)).get(keyName)), Boolean.TRUE);
                    } else {
                        selectedMap.remove(String.valueOf(((LinkedHashMap) list.get(position)).get(keyName)));
                    }
                } else if (toggleButton.isChecked()) {
                    selectedMap.put(String.valueOf(position), Boolean.TRUE);
                } else {
                    selectedMap.remove(String.valueOf(position));
                }
            }
            // The whole map, not just this change, is written under the list's multiple-selection
            // session key.
            String selectedMapJson = ControlUtils.toSessionValue(selectedMap);
            adapter.listView.coreFragment.setSessionValue(adapter.listView.getMultipleSelectionSessionKey(), selectedMapJson);
            // Reloading keeps selectedValues in step with the session that was just written, for
            // the next multi-select bind.
            adapter.loadSelectedValues();
            // A fragment event is raised only when the bind found a selection control config.
            if (config != null) {
                adapter.currentFragment.onControlEvent(v.getId(), v, data);
            }
        }
}
