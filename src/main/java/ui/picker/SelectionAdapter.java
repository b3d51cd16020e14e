/*
 * Holds the full names and key values, plus filtered copies that the filter rebuilds and that
 * getView shows. The selection lives in selectedName, selectedValue and selectedPosition. getView
 * checks a row by comparing its name with selectedName, and a tap sets all three and redraws.
 * newRow builds the row view that OptionAdapter uses as well.
 */
package ui.picker;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;

import com.teldavo.screennavigation.CITCoreActivity;

import java.util.ArrayList;

/**
 * Rows of SingleSelectionPicker's dialog: the filtered names, each with a check mark that shows
 * whether it is the selected one. Tapping a row makes it the selection (name, value and position
 * in the unfiltered list); the filter keeps the names containing the search text.
 */
public final class SelectionAdapter extends BaseAdapter implements Filterable {
    public final CITCoreActivity activity;
    public int selectedImgRes;
    public int unselectedImgRes;
    public int backgroundColor;
    public boolean backgroundColorIsRes;
    public ColorStateList textColor;
    public Typeface textFont;
    /**
     * displayNames and keyValues are parallel by position. The filtered lists are rebuilt
     * together, so one filtered position gives both the name and the value.
     */
    public ArrayList<String> displayNames;
    public ArrayList<String> filteredNames;
    public ArrayList<String> keyValues;
    public ArrayList<String> filteredKeyValues;
    /**
     * These stay empty until a row is tapped.
     */
    public String selectedName = "";
    public String selectedValue = "";
    public int selectedPosition;

    public SelectionAdapter(CITCoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return filteredNames == null ? 0 : filteredNames.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A picker row in the picker's colours and font; the multiple-selection picker's rows too.
     */
    public static CheckedTextView newRow(CITCoreActivity activity, int background, boolean backgroundIsResource,
            ColorStateList textColor, Typeface font) {
        CheckedTextView row = new CheckedTextView(activity);
        // 12 dp is converted to pixels for the screen density and used on all four sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // A resource id is set as a background resource. Otherwise a colour of 0 means none, and
        // the row keeps its default background.
        if (backgroundIsResource) {
            row.setBackgroundResource(background);
        } else if (background != 0) {
            row.setBackgroundColor(background);
        }
        if (textColor != null) {
            row.setTextColor(textColor);
        }
        if (font != null) {
            row.setTypeface(font);
        }
        return row;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) convertView;
        if (row == null) {
            row = newRow(activity, backgroundColor, backgroundColorIsRes, textColor, textFont);
        }
        final String name = filteredNames.get(position);
        // The selection is matched by name, so two options with the same name are both checked.
        boolean checked = name.equals(selectedName);
        row.setText(name);
        row.setChecked(checked);
        int checkMark = checked ? selectedImgRes : unselectedImgRes;
        // A value of 0 means no image was set, so the platform radio-button image is used.
        row.setCheckMarkDrawable(checkMark != 0 ? checkMark : android.R.drawable.btn_radio);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedName = name;
                // The value comes from the filtered list at the tapped position, and is empty when
                // no value exists there.
                selectedValue = filteredKeyValues != null && position < filteredKeyValues.size()
                        ? filteredKeyValues.get(position) : "";
                // This is the name's position in the unfiltered list. Tapping Blue, the only match
                // of "bl" over [Red, Green, Blue], gives 2. With duplicate names it gives the
                // first one's position.
                selectedPosition = displayNames == null ? position : displayNames.indexOf(name);
                notifyDataSetChanged();
            }
        });
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null search counts as empty, which matches every name. Case is ignored.
                String text = constraint == null ? "" : constraint.toString().toLowerCase();
                ArrayList<Integer> matches = new ArrayList<>();
                if (displayNames != null) {
                    for (int i = 0; i < displayNames.size(); i++) {
                        if (displayNames.get(i).toLowerCase().contains(text)) {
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
                ArrayList<String> names = new ArrayList<>();
                ArrayList<String> values = new ArrayList<>();
                for (int i : (ArrayList<Integer>) results.values) {
                    names.add(displayNames.get(i));
                    // A name with no key value gets an empty string, so both filtered lists keep
                    // the same length.
                    values.add(keyValues != null && i < keyValues.size() ? keyValues.get(i) : "");
                }
                filteredNames = names;
                filteredKeyValues = values;
                notifyDataSetChanged();
            }
        };
    }
}
