/*
 * Keeps two sets of option lists: the unfiltered originalDisplayValues and originalIndexValues,
 * and the displayValues and indexValues that are on screen and that the filter rebuilds. Selection
 * is keyed by index value in selectedIndexMap and by display text in selectedKeyMap, with the
 * matching listData entries in selectedItems. getView checks a row by looking up its index value.
 * A tap goes through toggle, which updates all three and selectedCount, then refreshes the
 * picker's all row and the list.
 */
package picker;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;

import com.teldavo.screennavigation.CITCoreActivity;

import ui.picker.SelectionAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of MultiSelectionPicker's dialog: the filtered display values, each checked while its index
 * value is selected. Tapping a row adds or removes it from the selection maps and items; the
 * picker's "all" row follows. The adapter works on copies, so the picker's own selection changes
 * only when it takes the maps back on OK. The filter keeps the values containing the search text.
 */
public final class OptionAdapter extends BaseAdapter implements Filterable {
    public final CITCoreActivity activity;
    public MultiSelectionPicker picker;
    public int selectedDrawable;
    public int unselectedDrawable;
    public int backgroundColor;
    public boolean backgroundIsResource;
    public ColorStateList textColorList;
    public Typeface textFont;
    /**
     * These are the rows now shown. The original lists hold every option and are what toggle and
     * the filter search, so listData positions line up with the original lists and not the
     * filtered ones.
     */
    public ArrayList<String> displayValues;
    public ArrayList<String> originalDisplayValues;
    public ArrayList<String> indexValues;
    public ArrayList<String> originalIndexValues;
    public List listData;
    /**
     * The selection is kept two ways, by index value and by display text, both in tap order.
     * toggle keeps them and selectedItems in step.
     */
    public LinkedHashMap<String, Boolean> selectedKeyMap = new LinkedHashMap<>();
    public LinkedHashMap<String, Boolean> selectedIndexMap = new LinkedHashMap<>();
    public ArrayList<Object> selectedItems = new ArrayList<>();
    public int selectedCount;

    public OptionAdapter(CITCoreActivity activity) {
        this.activity = activity;
    }

    public void setSelectedKeyMap(LinkedHashMap<String, Boolean> selectedKeyMap) {
        // Stores a copy, so taps change the adapter's map and not the caller's. A null map starts
        // an empty selection.
        this.selectedKeyMap = selectedKeyMap == null ? new LinkedHashMap<String, Boolean>()
                : new LinkedHashMap<>(selectedKeyMap);
    }

    public void setSelectedIndexMap(LinkedHashMap<String, Boolean> selectedIndexMap) {
        this.selectedIndexMap = selectedIndexMap == null ? new LinkedHashMap<String, Boolean>()
                : new LinkedHashMap<>(selectedIndexMap);
        // The count comes from the index map, since that map decides which rows are checked.
        selectedCount = this.selectedIndexMap.size();
    }

    public void setSelectedItems(List<Object> selectedItems) {
        this.selectedItems = selectedItems == null ? new ArrayList<Object>() : new ArrayList<>(selectedItems);
    }

    @Override
    public int getCount() {
        return displayValues == null ? 0 : displayValues.size();
    }

    @Override
    public Object getItem(int position) {
        return displayValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) convertView;
        if (row == null) {
            row = SelectionAdapter.newRow(activity, backgroundColor, backgroundIsResource, textColorList, textFont);
        }
        final String display = displayValues.get(position);
        // With no index list, or one shorter than the rows, the display text serves as the index
        // value.
        final String index = indexValues != null && position < indexValues.size() ? indexValues.get(position) : display;
        boolean checked = selectedIndexMap.containsKey(index);
        row.setText(display);
        row.setChecked(checked);
        int checkMark = checked ? selectedDrawable : unselectedDrawable;
        // A drawable of 0 means none was set, so the platform checkbox image is used.
        row.setCheckMarkDrawable(checkMark != 0 ? checkMark
                : checked ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        // Rows are recycled, so the listener is set on every bind to capture this position's
        // display and index values.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(display, index);
            }
        });
        return row;
    }

    private void toggle(String display, String index) {
        Object item = null;
        // The index is looked up in the unfiltered list because listData follows that order. With
        // originals [a, b, c] filtered to [c], tapping c finds row 2. An index that is not found
        // leaves item null, and only the maps change.
        int row = originalIndexValues == null ? -1 : originalIndexValues.indexOf(index);
        if (listData != null && row >= 0 && row < listData.size()) {
            Object data = listData.get(row);
            // A Map is kept as it is and anything else is kept as its string form, so a later
            // remove finds an equal element.
            item = data instanceof Map ? data : String.valueOf(data);
        }
        if (selectedIndexMap.containsKey(index)) {
            selectedIndexMap.remove(index);
            selectedKeyMap.remove(display);
            if (item != null) {
                selectedItems.remove(item);
            }
        } else {
            selectedIndexMap.put(index, true);
            selectedKeyMap.put(display, true);
            if (item != null) {
                selectedItems.add(item);
            }
        }
        selectedCount = selectedIndexMap.size();
        // The all row is checked only when every option is selected. With 3 originals, the tap
        // that makes the count 3 checks it. A drawable of 0 leaves the current mark.
        if (picker != null && picker.allOptionView != null && originalIndexValues != null) {
            boolean all = selectedCount == originalIndexValues.size();
            int drawable = all ? picker.selectedCheckDrawable : picker.unselectedImgResId;
            picker.allOptionView.setChecked(all);
            if (drawable != 0) {
                picker.allOptionView.setCheckMarkDrawable(drawable);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null search counts as empty, and an empty string is contained in every value,
                // so clearing the search shows all options. Case is ignored.
                String text = constraint == null ? "" : constraint.toString().toLowerCase();
                ArrayList<Integer> matches = new ArrayList<>();
                if (originalDisplayValues != null) {
                    for (int i = 0; i < originalDisplayValues.size(); i++) {
                        if (originalDisplayValues.get(i).toLowerCase().contains(text)) {
                            matches.add(i);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                ArrayList<String> displays = new ArrayList<>();
                ArrayList<String> indexes = new ArrayList<>();
                // Matches are positions in the original lists, so "re" over [Red, Green, Blue]
                // keeps 0 and 1.
                for (int i : (ArrayList<Integer>) results.values) {
                    displays.add(originalDisplayValues.get(i));
                    indexes.add(originalIndexValues != null && i < originalIndexValues.size()
                            ? originalIndexValues.get(i) : originalDisplayValues.get(i));
                }
                displayValues = displays;
                indexValues = indexes;
                notifyDataSetChanged();
            }
        };
    }
}
