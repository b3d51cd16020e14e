/*
 * Feeds a RecyclerView from items, a list that mixes marker strings (header, footer, page and
 * empty markers) with map rows, and turns them into header, footer, section header, load-more,
 * empty or cell views whose layouts are looked up by name in packageName. setup() has to run
 * before the first bind: it inflates each configured layout once through ComponentViewFactory to
 * get a ControlRegistry of control configs. onBindViewHolder then points those configs at the
 * views of the holder being bound and pushes the row map into them. Selection is mirrored in the
 * row map under selectionValueKey, in the list configuration's data and in
 * listConfig.selectedRows, which is handed to saveMultipleSelection. Single selection runs through
 * selectedRowPosition and SelectionClickListener, multi-selection through selectedValues and
 * CheckedClickListener, and a long press can reveal delete buttons for all rows or for one row.
 */
package app.listadapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.widgets.citlistview.stickyheader.LayoutManager;
import com.renmetra.lib.uicontrols.CITListView;
import com.renmetra.lib.uicontrols.DataPickerView;
import com.renmetra.lib.uicontrols.HbGridView;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.config.ControlUtils;
import app.download.ControlTypeChecks;
import app.melrolin.ControlDetails;
import app.melrolin.ControlRegistry;
import app.melrolin.HbCheckBox;
import app.melrolin.HbControl;
import app.melrolin.HbControlConfig;
import app.melrolin.HbToggleButton;
import listeners.ItemClickListener;
import app.list.BundleFactory;
import logging.Logger;
import app.widget.factory.ComponentViewFactory;
import picker.MultiSelectionPicker;

public final class CITListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public CITCoreActivity activity;
    public CITCoreFragment fragment;
    /**
     * Supplies the configuration read throughout: section, sticky-header and delete-button flags,
     * the collection and original data lists that selection flags are written into, selectedRows,
     * and the paging call loadNextPage.
     */
    public final HbGridView listConfig;
    /**
     * Layout and control names are resolved at runtime with getIdentifier against packageName, so
     * each must match a layout or id resource there; selectionValueKey is the row-map key holding
     * a row's "1"/"0" selection flag and is chosen in setup.
     */
    public String packageName, selectedItemKey, normalTextColor,
            highlightedTextColor, selectedTextColor, backgroundColor, selectionValueKey,
            selectedBackgroundColor, borderColor, selectionViewKey, cellLayoutName, footerLayoutName,
            headerLayoutName, sectionLayoutName, multiSelectViewKey, selectedSessionValue;
    /**
     * setup leaves each of these registries null unless its layout name (and, for section headers,
     * the section key) was set before it ran.
     */
    public ControlRegistry sectionHeaderSection;
    public ControlRegistry footerSection;
    public ControlRegistry headerSection;
    /**
     * Registry used to bind cell rows: setup sets it to the default cell layout's registry, and
     * each getItemViewType call on a row with a nonzero cit_cell_id switches it to that id's
     * registry, so onBindViewHolder binds with whichever registry the latest such call picked.
     */
    public ControlRegistry currentSection;
    public Context context;
    public ControlDetails dataBinder;
    /**
     * Data for the header and footer rows; binding accepts an ArrayList whose first element is a
     * map, or a single map.
     */
    public Object headerData, footerData;
    /**
     * Rows in display order: marker strings compared without regard to case, or LinkedHashMap rows
     * read by key.
     */
    public List items;
    /**
     * Decides whether a page marker becomes the tap-to-load view or the view that loads the next
     * page as soon as it is bound.
     */
    public boolean isPageLoadMore;
    /**
     * Selection keys restored from the session by restoreSelectedItems; a multi-select row is
     * bound checked when its selectedItemKey value appears here.
     */
    public AbstractList selectedValues;
    public ItemClickListener itemClickListener;
    public RecyclerView recyclerView;
    public View emptyView = null;
    /**
     * spanSize becomes the sticky layout's column count; deleteButtonBackground is a drawable
     * resource for the delete button, with -1 selecting the plain grey "X" button built in
     * addDeleteButton.
     */
    public int loadMoreBackgroundColor, spanSize, deleteButtonBackground;
    /**
     * lastHeaderPosition is the section index given to marker-string rows in sticky-header mode;
     * sectionBackgroundRes is applied to section header views unless it is 0 or -1.
     */
    public int lastHeaderPosition, sectionBackgroundRes;
    /**
     * Cell animation plays on a bind only while animationEnabled and animateFirstOnly are both
     * true and animationDuration is positive.
     */
    public boolean animateFirstOnly = true, animationEnabled;
    public HbGridView.AnimationType animationType;
    public long animationDuration;
    /**
     * alphaStart is the end value of the fade and is taken from each newly inflated cell view's
     * alpha; scaleFactor scales the starting angle of the corner rotation, so 0.5 turns the 90
     * degree start into 45.
     */
    public float alphaStart = 1f, scaleFactor = 1f;
    /**
     * Maps a cell layout resource id to the registry inflated from it; getItemViewType looks rows
     * up here by their cit_cell_id, and setup registers the default cell layout.
     */
    public final LinkedHashMap<Integer, ControlRegistry> cellConfigsById = new LinkedHashMap<>();
    /**
     * Adapter position of the single selected row, or -1 when none is selected; while it is set,
     * every other cell that gets bound is forced unchecked.
     */
    public int selectedRowPosition = -1;
    /**
     * Shared visibility of delete buttons in the all-rows delete mode, flipped by a long press on
     * any cell.
     */
    public boolean showDeleteButtons = false;
    /**
     * Whether the matching registry has extra controls; only those extra controls receive the
     * session theme colours during binding.
     */
    public boolean hasCellControls, hasSectionControls, hasHeaderControls, hasFooterControls;
    /**
     * Position of the previous single selection, kept so SelectionClickListener can clear and
     * refresh that row; -1 until the first click.
     */
    public int lastSelectedPosition = -1;

    /**
     * Only stores the configuration; the adapter has no context, fragment or registries until
     * setup runs.
     */
    public CITListAdapter(HbGridView listConfig) {
        this.listConfig = listConfig;
        new LinkedHashMap<>();
    }

    /**
     * Writes the delete-button flag into both the displayed row and the collection entry whose
     * index is stored under "position/of/item/data". This keeps the flag across rebinds and
     * item rebuilds. The row at rowPosition must be a map that carries that key.
     */
    public static void updateDeleteButton(CITListAdapter adapter, boolean show, int rowPosition) {
        LinkedHashMap row = (LinkedHashMap) adapter.items.get(rowPosition);
        LinkedHashMap<String, Object> collRow = (LinkedHashMap<String, Object>) adapter.listConfig.getListCollectionData().get((int) row.get("position/of/item/data"));
        collRow.put("deleteButtonPosition", show);
        row.put("deleteButtonPosition", show);
    }

    /**
     * Writes "1" or "0" under selectionValueKey into the item map at lastSelectedPosition,
     * touching only the adapter's row map and not the configuration's data lists. Nothing happens
     * when the key is blank or the position lies outside items; any exception, such as a marker
     * string at that position failing the map cast, is logged and swallowed.
     */
    public static void resetLastSelectedValue(CITListAdapter adapter, boolean flag) {
        try {
            if (!TextUtils.isEmpty(adapter.selectionValueKey) && (adapter.lastSelectedPosition > -1) && (adapter.lastSelectedPosition < adapter.items.size())) {
                ((LinkedHashMap) adapter.items.get(adapter.lastSelectedPosition)).put(adapter.selectionValueKey, flag ? "1" : "0");
            }
        } catch (Exception e) {
            Logger.log("resetLastSelectedValue", e.getMessage());
        }
    }

    /**
     * Rebuilds selectedValues from the multiple-selection session value. The old list is emptied
     * first, so with no session key, a null selectedItemKey or a blank stored value the result is
     * an empty list.
     */
    public final void restoreSelectedItems() {
        if (selectedValues == null)
            selectedValues = new ArrayList();
        else
            selectedValues.clear();

        if (selectedItemKey != null && listConfig.getMultipleSelectionSessionKey() != null
                && !listConfig.getMultipleSelectionSessionKey().isEmpty()) {
            // The assignment inside the call also keeps the raw session value in
            // selectedSessionValue.
            boolean isBlank = CITActivity.isBlank(selectedSessionValue = fragment.getSessionHelper().getValue(listConfig.getMultipleSelectionSessionKey()));
            // The value is split on commas with any spaces around them, so "a, b ,c" gives a, b
            // and c; the fixed-size list from Arrays.asList is copied into a LinkedList so the
            // next clear() call can empty it.
            if (!isBlank)
                selectedValues = new LinkedList(Arrays.asList(selectedSessionValue.split("\\s*,\\s*")));
        }
    }

    /**
     * Wraps the item at i in a new list, or returns an empty list when items is null or empty; a
     * non-empty items list still needs i in range.
     */
    public final ArrayList<Object> getItemAsList(int i) {
        ArrayList<Object> arrayList = new ArrayList<>();
        if (items != null && items.size() > 0) {
            arrayList.add(items.get(i));
        }
        return arrayList;
    }

    /**
     * Reads the six theme colour strings from the session; onBindViewHolder hands them to
     * applyThemeToControl, and they stay null until this runs.
     */
    public final void loadColors() {
        normalTextColor = CITCoreActivity.getSessionValue(activity, "cit_normal_text_color");
        highlightedTextColor = CITCoreActivity.getSessionValue(activity, "cit_highlighted_text_color");
        selectedTextColor = CITCoreActivity.getSessionValue(activity, "cit_selected_text_color");
        backgroundColor = CITCoreActivity.getSessionValue(activity, "cit_background_color");
        selectedBackgroundColor = CITCoreActivity.getSessionValue(activity, "cit_selected_background_color");
        borderColor = CITCoreActivity.getSessionValue(activity, "cit_border_color");
    }

    /**
     * True when the first row is the header marker; the sticky-header code then adds one to
     * section indices because the header takes section 0. Throws on an empty items list.
     */
    public final boolean hasHeader() {
        return items.get(0) instanceof String && BundleFactory.itemEqualsIgnoreCase(items, 0, "header_type");
    }

    @Override
    public final int getItemCount() {
        // A null items list counts as empty.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public final int getItemViewType(int i) {
        if (i > -1) {
            if (items.get(i) instanceof String) {
                if (BundleFactory.itemEqualsIgnoreCase(items, i, "header_type")) {
                    return Items.HEADER_TYPE;
                }
                if (BundleFactory.itemEqualsIgnoreCase(items, i, "footer_type")) {
                    return Items.FOOTER_TYPE;
                }
                // The same page marker yields two view types: with isPageLoadMore the user taps to
                // load, otherwise binding the row loads the next page.
                if (BundleFactory.itemEqualsIgnoreCase(items, i, "page_tye") && isPageLoadMore) {
                    return Items.INTERACTIVE_PAGE_TYPE;
                }
                if (BundleFactory.itemEqualsIgnoreCase(items, i, "page_tye") && !isPageLoadMore) {
                    return Items.NON_INTERACTIVE_PAGE_TYPE;
                }
                if (BundleFactory.itemEqualsIgnoreCase(items, i, "empty_type")) {
                    return Items.EMPTY_TYPE;
                }
            }
            if (((String) ((LinkedHashMap) items.get(i)).get("item/type")).equalsIgnoreCase("empty_type")) {
                return Items.EMPTY_TYPE;
            }
            if (((String) ((LinkedHashMap) items.get(i)).get("item/type")).equalsIgnoreCase("section/item")) {
                return Items.SECTION_TYPE;
            }
            int cellId = (int) ((LinkedHashMap) items.get(i)).get("cit_cell_id");
            if (cellId != 0) {
                // Side effect that onBindViewHolder relies on: this cell id's registry becomes
                // currentSection, and its group control names are merged into the fragment's view
                // state. The id has to be present in cellConfigsById, since the result is
                // dereferenced on the next line.
                currentSection = cellConfigsById.get(cellId);
                fragment.viewState.groupControlNames.putAll(currentSection.groupControlNames);
                return cellId;
            }
        }
        return Items.DEFAULT_TYPE;
    }

    /**
     * Hooks a cell's multi-select control to a CheckedClickListener. controlName is resolved as an
     * id in packageName and fetched through the holder's view cache; a blank name or a view absent
     * from the layout leaves the row untouched. selectedItems must be a LinkedHashMap because it
     * is cast for the listener.
     */
    public final void attachRowListener(String controlName, RecyclerView.ViewHolder holder, int position, List items,
                                   Map<String, Boolean> selectedItems, String selectedItemKey, RecyclerView recyclerView,
                                   HbControlConfig parentControl, ArrayList<Object> controlArgs) {
        if (CITActivity.isBlank(controlName)) return;
        int resId = context.getResources().getIdentifier(controlName, "id", packageName);
        View itemView = ((CellViewHolder) holder).findCachedView(resId);
        if (itemView == null) return;
        // Checked-change listeners on check boxes and toggle buttons are removed so that the click
        // listener set below is what handles a toggle.
        if (itemView instanceof HbCheckBox) {
            ((HbCheckBox) itemView).setOnCheckedChangeListener(null);
        } else if (itemView instanceof HbToggleButton) {
            ((HbToggleButton) itemView).setOnCheckedChangeListener(null);
        }
        itemView.setOnClickListener(new CheckedClickListener(recyclerView, this,
                parentControl, selectedItemKey, controlArgs, items,
                (LinkedHashMap<String, Boolean>) selectedItems));
    }


    /**
     * Must run once before the first bind. It stores the activity and fragment, inflates the cell
     * layout and, when configured, the section header, header and footer layouts, and turns each
     * into a ControlRegistry through ComponentViewFactory. It also derives selectionValueKey from
     * the selection control found in the cell registry.
     */
    public final void setup(CITCoreActivity activity, CITCoreFragment fragment) {
        this.context = activity;
        this.activity = activity;
        this.fragment = fragment;

        int identifier = activity.getResources().getIdentifier(cellLayoutName, "layout", packageName);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with no parent as a pattern passed to the factory, which reads the cell's
        // controls from it.
        View inflatePattern = layoutInflater.inflate(identifier, null, false);

        ComponentViewFactory componentViewFactory = new ComponentViewFactory(this.activity, fragment);
        componentViewFactory.currentType = listConfig.getCommonHbControlDetails().resourceName;
        currentSection = componentViewFactory.inflateView(cellLayoutName, inflatePattern, fragment);
        hasCellControls = currentSection.extraControls != null && !currentSection.extraControls.isEmpty();

        // When the cell layout has extra controls, the list control is looked up by its resource
        // name and registered again in the fragment's control map; the section, header and footer
        // blocks below repeat this step.
        if (hasCellControls) {
            HbControlConfig control = fragment.getControlByName(listConfig.getCommonHbControlDetails().resourceName);
            fragment.addControlToMap(listConfig.getCommonHbControlDetails().resourceName, control);
        }
        // Stored under the layout id, which is the value getItemViewType returns for rows whose
        // cit_cell_id names this layout.
        cellConfigsById.put(identifier, currentSection);

        // selectionViewKey (single selection) takes priority over multiSelectViewKey. The named
        // control's dataSource becomes the row key for the selection flag, falling back to
        // "is_muliple_selected_key"; if the control is not in the cell registry, selectionValueKey
        // keeps its previous value and listConfig is not told.
        if (selectionViewKey != null && !CITActivity.isBlank(selectionViewKey)) {
            HbControlConfig field = currentSection.controlsByName.get(selectionViewKey);
            if (field != null) {
                if (field.dataSource != null && !CITActivity.isBlank(field.dataSource)) {
                    selectionValueKey = field.dataSource;
                } else {
                    selectionValueKey = "is_muliple_selected_key";
                }
                listConfig.setSelectionViewKeyNameToData(selectionValueKey);
            }
        } else if (multiSelectViewKey != null && !CITActivity.isBlank(multiSelectViewKey)) {
            HbControlConfig field2 = currentSection.controlsByName.get(multiSelectViewKey);
            if (field2 != null) {
                if (field2.dataSource != null && !CITActivity.isBlank(field2.dataSource)) {
                    selectionValueKey = field2.dataSource;
                } else {
                    selectionValueKey = "is_muliple_selected_key";
                }
                listConfig.setSelectionViewKeyNameToData(selectionValueKey);
            }
        }

        // A section header registry is built only when both a section layout and a section key are
        // configured; without a layout, section rows use the plain text view from
        // view_section_header.
        if (!CITActivity.isBlank(sectionLayoutName) && !CITActivity.isBlank(listConfig.getSectionKey())) {
            int identifierSection = context.getResources().getIdentifier(sectionLayoutName, "layout", packageName);
            View pattern_section_header = LayoutInflater.from(context).inflate(identifierSection, null, false);

            ComponentViewFactory sectionViewFactory = new ComponentViewFactory(activity, fragment);
            sectionViewFactory.currentType = listConfig.getCommonHbControlDetails().resourceName;
            sectionHeaderSection = sectionViewFactory.inflateView(sectionLayoutName, pattern_section_header, fragment);
            hasSectionControls = sectionHeaderSection.extraControls != null && !sectionHeaderSection.extraControls.isEmpty();

            if (hasSectionControls) {
                HbControlConfig control = fragment.getControlByName(listConfig.getCommonHbControlDetails().resourceName);
                fragment.addControlToMap(listConfig.getCommonHbControlDetails().resourceName, control);
            }
        }
        if (!CITActivity.isBlank(headerLayoutName)) {
            int identifierHeader = context.getResources().getIdentifier(headerLayoutName, "layout", packageName);
            View pattern_header = LayoutInflater.from(context).inflate(identifierHeader, null, false);
            // The key read from the header pattern tells listConfig which data key feeds the
            // header; the footer block below does the same for the footer.
            String b = ControlTypeChecks.getKeyToDataSource(pattern_header);
            listConfig.setHeaderViewKeyToDataSource(b);

            ComponentViewFactory headerViewFactory = new ComponentViewFactory(activity, fragment);
            headerViewFactory.currentType = listConfig.getCommonHbControlDetails().resourceName;
            headerSection = headerViewFactory.inflateView(headerLayoutName, pattern_header, fragment);
            hasHeaderControls = headerSection.extraControls != null && !headerSection.extraControls.isEmpty();

            if (hasHeaderControls) {
                HbControlConfig control = fragment.getControlByName(listConfig.getCommonHbControlDetails().resourceName);
                fragment.addControlToMap(listConfig.getCommonHbControlDetails().resourceName, control);
            }
        }

        if (!CITActivity.isBlank(footerLayoutName)) {
            int identifierHeader = context.getResources().getIdentifier(footerLayoutName, "layout", packageName);
            View pattern_header = LayoutInflater.from(context).inflate(identifierHeader, null, false);

            String b = ControlTypeChecks.getKeyToDataSource(pattern_header);
            listConfig.setFooterViewKeyToDataSource(b);

            ComponentViewFactory footerViewFactory = new ComponentViewFactory(activity, fragment);
            footerViewFactory.currentType = listConfig.getCommonHbControlDetails().resourceName;
            footerSection = footerViewFactory.inflateView(footerLayoutName, pattern_header, fragment);
            hasFooterControls = footerSection.extraControls != null && !footerSection.extraControls.isEmpty();

            if (hasFooterControls) {
                HbControlConfig control = fragment.getControlByName(listConfig.getCommonHbControlDetails().resourceName);
                fragment.addControlToMap(listConfig.getCommonHbControlDetails().resourceName, control);
            }
        }
    }


    /**
     * Views that are neither HbCheckBox nor HbToggleButton, null included, are ignored.
     */
    public final void setViewChecked(View v, boolean isChecked) {
        if (v instanceof HbCheckBox) {
            HbCheckBox cb = (HbCheckBox) v;
            cb.setChecked(isChecked);
        } else if (v instanceof HbToggleButton) {
            HbToggleButton sw = (HbToggleButton) v;
            sw.setChecked(isChecked);
        }
    }

    /**
     * Records a row's selection as "1" or "0" under selectionValueKey in up to three places: the
     * row map, the configuration's collection data and, outside section mode, its original data
     * list. Example: checking position 3 whose row has "position/of/item" 7 writes "1" into
     * collection row 7, into original row 7 when that list has more than 7 entries, and into items
     * row 3. Position -1 does nothing.
     */
    public final void updateItemChecked(int position, boolean isChecked) {
        if (position != -1) {
            LinkedHashMap rowList = (LinkedHashMap) items.get(position);
            int collectionDataPosition;
            // The data index is read from the row rather than taken from the adapter position:
            // "position/of/item/data" in section mode, "position/of/item" otherwise. An index of
            // -1 leaves the configuration data alone and updates only the row map.
            if (listConfig.sectionHeader && !CITActivity.isBlank(listConfig.getSectionKey()))
                collectionDataPosition = (int) rowList.get("position/of/item/data");
            else
                collectionDataPosition = (int) rowList.get("position/of/item");

            if (collectionDataPosition != -1) {
                if (listConfig.getOriginalDataList() != null && listConfig.getOriginalDataList().size() > 0
                        && !listConfig.sectionHeader && CITActivity.isBlank(listConfig.getSectionKey())
                        && collectionDataPosition < listConfig.getOriginalDataList().size())
                    ((LinkedHashMap<String, Object>) listConfig.getOriginalDataList().get(collectionDataPosition)).put(selectionValueKey, isChecked ? "1" : "0");
                ((LinkedHashMap<String, Object>) listConfig.getListCollectionData().get(collectionDataPosition)).put(selectionValueKey, isChecked ? "1" : "0");
            }
            rowList.put(selectionValueKey, isChecked ? "1" : "0");
        }
    }

    /**
     * Same lookup and guards as attachRowListener, but the single-selection control gets a
     * SelectionClickListener.
     */
    public final void attachCheckListener(String controlName, RecyclerView.ViewHolder holder, int position, List items,
                                     Map<String, Boolean> selectedItems, String selectedItemKey, RecyclerView recyclerView,
                                     HbControlConfig parentControl, ArrayList<Object> controlArgs) {
        if (CITActivity.isBlank(controlName)) return;
        int resId = context.getResources().getIdentifier(controlName, "id", packageName);
        View itemView = ((CellViewHolder) holder).findCachedView(resId);
        if (itemView == null) return;
        if (itemView instanceof HbCheckBox) {
            ((HbCheckBox) itemView).setOnCheckedChangeListener(null);
        } else if (itemView instanceof HbToggleButton) {
            ((HbToggleButton) itemView).setOnCheckedChangeListener(null);
        }
        itemView.setOnClickListener(new SelectionClickListener(recyclerView, this,
                parentControl, selectedItemKey, controlArgs, items,
                (LinkedHashMap<String, Boolean>) selectedItems));
    }

    /**
     * Binds by holder type. Sticky-header mode first rewrites the layout params; cells then get
     * delete-button state, optional animation, row data, theme, selection state and click
     * listeners; section headers, header and footer bind their own registries; a bound
     * non-interactive load-more row fetches the next page; an empty row only records its position.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int row_id;
        ArrayList arr_data = null;
        // Sticky-header layout params are set only when fixed headers, section headers and a
        // section key are all configured.
        if (listConfig.fixedHeader && listConfig.sectionHeader && !CITActivity.isBlank(listConfig.getSectionKey())) {
            View view = holder.itemView;
            LayoutManager.LayoutParams layoutParams = LayoutManager.LayoutParams.from(view.getLayoutParams());
            // firstPosition is the section index for the sticky LayoutManager: 0 for the header
            // marker, lastHeaderPosition for other marker strings and the row's
            // "position/of/section" for map rows, each shifted by one when a header row is
            // present. Example: with a header, a row in section 2 gets 3.
            if (!listConfig.fixedHeader || (items.get(position) instanceof String && BundleFactory.itemEqualsIgnoreCase(items, position, "header_type"))) {
                row_id = 0;
            } else {
                if (items.get(position) instanceof String) {
                    row_id = this.lastHeaderPosition;
                    if (hasHeader()) {
                        row_id = lastHeaderPosition + 1;
                    }
                } else {
                    row_id = ((int) ((LinkedHashMap) this.items.get(position)).get("position/of/section")) - 0;
                    if (hasHeader()) {
                        row_id = row_id + 1;
                    }
                }
            }
            // A negative section index, such as a row carrying -1, is rejected with the layout
            // manager's exception.
            if (row_id < 0) {
                throw new LayoutManager.LayoutParams.InvalidSectionException();
            }
            layoutParams.firstPosition = row_id;
            // Plain cells and section rows get headerDisplay 2, every other row type 1. Calling
            // getItemViewType here also updates currentSection for this row.
            if (getItemViewType(position) == Items.DEFAULT_TYPE || getItemViewType(position) == Items.SECTION_TYPE) {
                layoutParams.headerDisplay = 2;
            } else {
                layoutParams.headerDisplay = 1;
            }
            layoutParams.columnCount = this.spanSize;
            if (holder instanceof SectionHeaderViewHolder) {
                layoutParams.isHeader = true;
            }

            view.setLayoutParams(layoutParams);

        }
        // Cell rows must be maps; the row map is both the data source for the controls and where
        // position and selection flags are written.
        if (holder instanceof CellViewHolder) {
            LinkedHashMap<String, Object> hashMap = (LinkedHashMap<String, Object>) items.get(position);
            //region delete button
            if (listConfig.deleteButtonOfAllEnabled) {
                ((CellViewHolder) holder).deleteButton.setVisibility(showDeleteButtons ? View.VISIBLE : View.GONE);
            } else if (listConfig.deleteButtonEnabled) {
                // Visibility is set on every bind because holders are recycled, and a reused
                // holder would otherwise keep the previous row's button. The all-rows mode follows
                // showDeleteButtons, the per-row mode follows the "deleteButtonPosition" flag
                // stored by updateDeleteButton.
                if (hashMap.containsKey("deleteButtonPosition") && ControlUtils.isTrue(hashMap.get("deleteButtonPosition").toString())) {
                    ((CellViewHolder) holder).deleteButton.setVisibility(View.VISIBLE);
                } else {
                    ((CellViewHolder) holder).deleteButton.setVisibility(View.GONE);
                }
            }
            //endregion

            //region cell animation
            if (animationEnabled && animationDuration > 0 && animateFirstOnly) {
                // The effects start from the cell's current width and height; before its first
                // layout these are 0, so the slide and corner effects then have no distance to
                // travel.
                View v = ((CellViewHolder) holder).rootView;
                boolean animationFromBack = listConfig.getAttrAnimateToBack();
                boolean animationFromRight = listConfig.getAttrAnimateToRight();
                // Cases follow the declaration order of HbGridView.AnimationType, so reordering
                // its constants changes which effect plays; ordinals outside 0 to 6 play nothing.
                switch (animationType.ordinal()) {
                    case 0: // flip horizontally while sliding in
                        int rotationStart = animationFromRight ? -90 : 90; // flip direction follows the animation direction
                        int translationStart = animationFromRight ? v.getWidth() : -v.getWidth(); // Start from the right or left
                        ObjectAnimator flipAnimator = ObjectAnimator.ofFloat(v, "rotationY", rotationStart, 0f);
                        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(v, "translationX", translationStart, 0f);
                        flipAnimator.setDuration(animationDuration);
                        flipAnimator.setInterpolator(new DecelerateInterpolator());
                        slideAnimator.setDuration(animationDuration);
                        slideAnimator.setInterpolator(new DecelerateInterpolator());
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(flipAnimator, slideAnimator);
                        animatorSet.start();
                        break;

                    case 2: // fly in while rotating around a corner
                        // The pivot is the bottom-right corner when animating from the right and
                        // the top-left corner otherwise, so the cell swings in around that corner
                        // while sliding in from the same side.
                        int pivotX = animationFromRight ? v.getWidth() : 0;
                        int pivotY = animationFromRight ? v.getHeight() : 0;
                        // Starting angle is 90 degrees times scaleFactor, negated from the right
                        // and truncated to int: scaleFactor 1 gives 90 or -90, 0.5 gives 45 or
                        // -45.
                        int rotationAngle = (int) (scaleFactor * (animationFromRight ? -90f : 90f));
                        int translationXStart = animationFromRight ? v.getWidth() : -v.getWidth();
                        v.setPivotX(pivotX);
                        v.setPivotY(pivotY);
                        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(v, "rotation", rotationAngle, 0f);
                        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(v, "translationX", translationXStart, 0f);
                        rotationAnimator.setDuration(animationDuration);
                        rotationAnimator.setInterpolator(new DecelerateInterpolator());
                        translationXAnimator.setDuration(animationDuration);
                        translationXAnimator.setInterpolator(new DecelerateInterpolator());
                        AnimatorSet animatorSet1 = new AnimatorSet();
                        animatorSet1.playTogether(rotationAnimator, translationXAnimator);
                        animatorSet1.start();
                        break;

                    case 3: // flip behind around the x axis
                        // This effect follows the from-back flag instead of the from-right flag,
                        // and rotates about the cell's centre.
                        int rotationXEnd = animationFromBack ? -90 : 90;
                        v.setPivotY(v.getHeight() / 2);
                        v.setPivotX(v.getWidth() / 2);
                        ObjectAnimator flipBehindAnimator = ObjectAnimator.ofFloat(v, "rotationX", rotationXEnd, 0f);
                        flipBehindAnimator.setDuration(animationDuration);
                        flipBehindAnimator.setInterpolator(new DecelerateInterpolator());
                        flipBehindAnimator.start();
                        break;


                    case 4: // half turn around the y axis
                        int rotationEnd = animationFromRight ? -180 : 180;
                        v.setPivotY(v.getHeight() / 2);
                        v.setPivotX(v.getWidth() / 2);
                        ObjectAnimator flipYAnimator = ObjectAnimator.ofFloat(v, "rotationY", rotationEnd, 0f);
                        flipYAnimator.setDuration(animationDuration);
                        flipYAnimator.setInterpolator(new DecelerateInterpolator());
                        flipYAnimator.start();
                        break;

                    case 5: // grow
                        ObjectAnimator growAnimatorX = ObjectAnimator.ofFloat(v, "scaleX", 0f, 1f);
                        growAnimatorX.setDuration(animationDuration);
                        growAnimatorX.setInterpolator(new DecelerateInterpolator());
                        ObjectAnimator growAnimatorY = ObjectAnimator.ofFloat(v, "scaleY", 0f, 1f);
                        growAnimatorY.setDuration(animationDuration);
                        growAnimatorY.setInterpolator(new DecelerateInterpolator());
                        AnimatorSet animatorSet3 = new AnimatorSet();
                        animatorSet3.playTogether(growAnimatorX, growAnimatorY);
                        animatorSet3.start();
                        break;

                    case 1: // fade
                        // Fades up to alphaStart instead of 1 so a layout declared
                        // semi-transparent ends at its own alpha.
                        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(v, "alpha", 0f, alphaStart);
                        fadeAnimator.setDuration(animationDuration);
                        fadeAnimator.start();
                        break;

                    case 6: // slide
                        int translationStart2 = animationFromRight ? v.getWidth() : -v.getWidth();  // Start from the right or left
                        ObjectAnimator slideAnimator2 = ObjectAnimator.ofFloat(v, "translationX", translationStart2, 0f);
                        slideAnimator2.setDuration(animationDuration);
                        slideAnimator2.setInterpolator(new DecelerateInterpolator());
                        slideAnimator2.start();
                        break;
                }
            }
            //endregion

            //region cell populate data

            LinkedHashMap<String, Object> map = (LinkedHashMap<String, Object>) items.get(position);
            // Stamps the adapter position into the row so controls that receive this map can tell
            // which row they belong to; arr_data_map wraps the row for the fragment's loadPage
            // calls.
            map.put("cit_cell_load_getview_position", position);
            ArrayList arr_data_map = new ArrayList();
            arr_data_map.add(map);

            // The registry is currentSection, picked by the last getItemViewType call; its control
            // configs are shared by every holder, so after this loop each config's value points at
            // this holder's view.
            ControlRegistry registry = currentSection;
            LinkedHashMap<String, Boolean> selectedItems = listConfig.selectedRows;
            // An initialized registry binds each non-list control that has a data key straight
            // from the row map; an uninitialized one only applies theme colours here and lets the
            // root control bind the whole row below.
            if (registry.initialized) {
                for (HbControlConfig field : registry.controls) {
                    View iView = ((CellViewHolder) holder).findCachedView(field.controlFlags);
                    if (HbControl.class.isInstance(iView)) {
                        HbControl hbTextView = (HbControl) iView;
                        if (!ControlTypeChecks.isListControl(hbTextView.getCommonHbControlDetails().controlType) && !CITActivity.isBlank(hbTextView.getKeyNameToData())) {
                            hbTextView.handleControlData(map, dataBinder.resourceName, true, "");
                        }
                        if (hasCellControls && currentSection.extraControls.containsKey(field.keyName)) {
                            fragment.applyThemeToControl(hbTextView, normalTextColor, highlightedTextColor,
                                    selectedTextColor, backgroundColor, selectedBackgroundColor, borderColor);
                        }
                    }
                    field.value = iView;
                    registry.controlsByName.put(field.keyName, field);
                }
            } else {
                for (HbControlConfig field : registry.controls) {
                    View iView = ((CellViewHolder) holder).findCachedView(field.controlFlags);
                    if (hasCellControls && (registry.extraControls.containsKey(field.keyName)) && HbControl.class.isInstance(iView)) {
                        HbControl hbControl = (HbControl) iView;
                        fragment.applyThemeToControl(hbControl, normalTextColor, highlightedTextColor,
                                selectedTextColor, backgroundColor, selectedBackgroundColor, borderColor);
                    }
                    field.value = iView;
                    registry.controlsByName.put(field.keyName, field);
                }
            }
            // Publishes the name-to-config map, now pointing at this holder's views, to the
            // fragment.
            fragment.addControls(registry.controlsByName);
            if (!registry.initialized) {
                if (HbControl.class.isInstance(holder.itemView)) {
                    HbControl controlTypes = (HbControl) holder.itemView;
                    controlTypes.handleControlData(map, controlTypes.getCommonHbControlDetails().resourceName, true, "");
                }
            }

            // Single selection. With a selected position, this row is checked only when it is that
            // position, and both the row data and the view are updated, which is how a rebind
            // clears the previously selected row.
            if (!CITActivity.isBlank(selectionViewKey)) {
                int identifier = context.getResources().getIdentifier(selectionViewKey, "id", packageName);
                View selectedItemView = ((CellViewHolder) holder).findCachedView(identifier);
                if (selectedRowPosition != -1 && position != selectedRowPosition) {
                    updateItemChecked(position, false);
                    setViewChecked(selectedItemView, false);
                } else if (selectedRowPosition != -1 && position == selectedRowPosition) {
                    updateItemChecked(position, true);
                    setViewChecked(selectedItemView, true);
                } else {
                    // No selection yet: the row whose selectedItemKey value equals the stored
                    // session value, compared as strings, becomes the selection. Example: a
                    // session value "42" and a row whose id is 42 make that row
                    // selectedRowPosition, reset selectedRows to that one key and save it.
                    if (selectedRowPosition == -1 && selectedItemKey != null && listConfig.getMultipleSelectionSessionKey() != null
                            && !listConfig.getMultipleSelectionSessionKey().isEmpty()) {
                        String module_val = fragment.getSessionHelper().getValue(listConfig.getMultipleSelectionSessionKey());
                        LinkedHashMap item = (LinkedHashMap) items.get(position);
                        if (item != null && item.containsKey(selectedItemKey) && item.get(selectedItemKey).toString().equals(module_val)) {
                            updateItemChecked(position, true);
                            setViewChecked(selectedItemView, true);
                            selectedRowPosition = position;
                            selectedItems.clear();
                            // A blank key falls back to the row position as the map key.
                            if (selectedItemKey != null && !CITActivity.isBlank(selectedItemKey)) {
                                selectedItems.put(String.valueOf(((LinkedHashMap) items.get(selectedRowPosition)).get(selectedItemKey)), true);
                            } else {
                                selectedItems.put(String.valueOf(selectedRowPosition), true);
                            }
                            listConfig.saveMultipleSelection(ControlUtils.toSessionValue(selectedItems));
                        }
                    }
                }
            }
            // Multi-selection. A row is checked when its selectedItemKey value is in
            // selectedValues or its own flag under selectionValueKey is true, and unchecked in
            // view and data otherwise. While selectedValues is non-empty every row needs a
            // selectedItemKey value, since it is converted with toString.
            if (!CITActivity.isBlank(multiSelectViewKey)) {
                int identifier = context.getResources().getIdentifier(multiSelectViewKey, "id", packageName);
                View selectedItemView = ((CellViewHolder) holder).findCachedView(identifier);
                if (selectedValues != null && selectedValues.size() > 0) {
                    // A match from the session list writes the flag and adds the key to
                    // selectedRows, but nothing is saved here, unlike the flag branch below.
                    if (selectedValues.contains(((LinkedHashMap) items.get(position)).get(selectedItemKey).toString())) {
                        setViewChecked(selectedItemView, true);
                        updateItemChecked(position, true);
                        selectedItems.put(String.valueOf(((LinkedHashMap) items.get(position)).get(selectedItemKey)), true);
                    } else if (((LinkedHashMap) items.get(position)).containsKey(selectionValueKey) && ControlUtils.isTrue(((LinkedHashMap) items.get(position)).get(selectionValueKey).toString())) {
                        // Checked by the row's stored flag; the key, or the position when the key
                        // is blank, is added to selectedRows and the selection saved.
                        setViewChecked(selectedItemView, true);
                        if (selectedItemKey != null && !CITActivity.isBlank(selectedItemKey)) {
                            selectedItems.put(String.valueOf(((LinkedHashMap) items.get(position)).get(selectedItemKey)), true);
                        } else {
                            selectedItems.put(String.valueOf(position), true);
                        }
                        listConfig.saveMultipleSelection(ControlUtils.toSessionValue(selectedItems));
                    } else {
                        setViewChecked(selectedItemView, false);
                        updateItemChecked(position, false);
                    }
                } else {
                    if (((LinkedHashMap) items.get(position)).containsKey(selectionValueKey) && ControlUtils.isTrue(((LinkedHashMap) items.get(position)).get(selectionValueKey).toString())) {
                        setViewChecked(selectedItemView, true);
                        if (selectedItemKey != null && !CITActivity.isBlank(selectedItemKey)) {
                            selectedItems.put(String.valueOf(((LinkedHashMap) items.get(position)).get(selectedItemKey)), true);
                        } else {
                            selectedItems.put(String.valueOf(position), true);
                        }
                        listConfig.saveMultipleSelection(ControlUtils.toSessionValue(selectedItems));
                    } else {
                        setViewChecked(selectedItemView, false);
                        updateItemChecked(position, false);

                    }
                }
            }
            // Runs loadPage and onScreenPrepared for each cell control using the view set as its
            // value above, and remembers the config whose key name is the selection or
            // multi-select control, which the listeners need before they fire onControlEvent.
            HbControlConfig control = null;
            for (int i = 0; i < currentSection.controls.size(); i++) {
                HbControlConfig field = currentSection.controls.get(i);
                fragment.loadPage(((View) field.value).getId(), field.keyName, arr_data_map);
                fragment.onScreenPrepared(field);
                if (field.keyName.equals(multiSelectViewKey) || field.keyName.equals(selectionViewKey)) {
                    control = field;
                }
            }
            // Listeners are reattached on every bind, replacing the previous ones; a failure is
            // logged and the bind continues.
            try {
                attachCheckListener(selectionViewKey, holder, position, items, listConfig.selectedRows, selectedItemKey, recyclerView, control, arr_data_map);
                attachRowListener(multiSelectViewKey, holder, position, items, listConfig.selectedRows, selectedItemKey, recyclerView, control, arr_data_map);
            } catch (Exception e) {
                Logger.log(CITListView.class.toString(), "Exception Occurred " + e.toString());
            }
            //endregion cell populate data

        } else if (holder instanceof SectionHeaderViewHolder) {
            //region section header view
            LinkedHashMap<String, Object> hashMap = (LinkedHashMap<String, Object>) items.get(position);
            // Section header rows are maps; without a section layout the root must be a TextView,
            // which shows the row's "sectionKey" value.
            hashMap.put("cit_cell_load_getview_position", position);
            View rootView = holder.itemView;
            if (CITActivity.isBlank(sectionLayoutName)) {
                TextView textView = (TextView) ((SectionHeaderViewHolder) holder).rootView;
                textView.setText(String.valueOf(((LinkedHashMap) items.get(position)).get("sectionKey")));
            } else {
                // Same flow as for cells, with sectionHeaderSection as the registry and no
                // selection handling.
                for (HbControlConfig field : sectionHeaderSection.controls) {
                    View iView = ((SectionHeaderViewHolder) holder).findCachedView(field.controlFlags);
                    if (sectionHeaderSection.initialized && HbControl.class.isInstance(iView)) {
                        HbControl hbTextView = (HbControl) iView;
                        if (!ControlTypeChecks.isListControl(hbTextView.getCommonHbControlDetails().controlType) && !CITActivity.isBlank(hbTextView.getKeyNameToData())) {
                            hbTextView.handleControlData(hashMap, dataBinder.resourceName, true, "");
                        }
                    }
                    if (hasSectionControls && sectionHeaderSection.extraControls.containsKey(field.keyName) && HbControl.class.isInstance(iView)) {
                        HbControl hbControl = (HbControl) iView;
                        fragment.applyThemeToControl(hbControl, normalTextColor, highlightedTextColor,
                                selectedTextColor, backgroundColor, selectedBackgroundColor, borderColor);
                    }
                    field.value = iView;
                    sectionHeaderSection.controlsByName.put(field.keyName, field);
                }
                fragment.addControls(sectionHeaderSection.controlsByName);
                if (!sectionHeaderSection.initialized) {
                    if (HbControl.class.isInstance(holder.itemView)) {
                        HbControl controlTypes = (HbControl) holder.itemView;
                        controlTypes.handleControlData(hashMap, controlTypes.getCommonHbControlDetails().resourceName, true, "");
                    }
                }
                ArrayList arr_data_map = new ArrayList();
                arr_data_map.add(hashMap);
                for (int j = 0; j < sectionHeaderSection.controls.size(); j++) {
                    HbControlConfig field = sectionHeaderSection.controls.get(j);
                    fragment.loadPage(((View) field.value).getId(), field.keyName, arr_data_map);
                    fragment.onScreenPrepared(field);
                }
            }
        } else if (holder instanceof LoadMoreViewHolder) {
            // Binding a non-interactive page row requests the next page; the interactive variant
            // is a separate holder type and loads only when tapped.
            listConfig.loadNextPage();
        } else if (holder instanceof HeaderViewHolder) {

            // Header data may be a list, whose first map gets the position stamp, or a single map
            // wrapped into a new list; any other value leaves arr_data null.
            if (headerData instanceof ArrayList) {
                arr_data = (ArrayList) headerData;
                if (arr_data.size() > 0) {
                    LinkedHashMap map = (LinkedHashMap) arr_data.get(0);
                    map.put("cit_cell_load_getview_position", position);
                }
            } else if (headerData instanceof LinkedHashMap) {
                LinkedHashMap<String, Object> hashMap = (LinkedHashMap<String, Object>) headerData;
                hashMap.put("cit_cell_load_getview_position", position);
                arr_data = new ArrayList();
                arr_data.add(headerData);
            }

            View rootView = ((HeaderViewHolder) holder).rootView;
            for (HbControlConfig field : headerSection.controls) {
                View iView = ((HeaderViewHolder) holder).findCachedView(field.controlFlags);
                // Picker controls in the header get an empty dataSourceKey before binding; the
                // footer does the same.
                if (iView instanceof DataPickerView) {
                    field.dataSourceKey = "";
                } else if (iView instanceof MultiSelectionPicker) {
                    field.dataSourceKey = "";
                }
                if (headerSection.initialized && HbControl.class.isInstance(iView)) {
                    HbControl hbTextView = (HbControl) iView;
                    if (!ControlTypeChecks.isListControl(hbTextView.getCommonHbControlDetails().controlType) && !CITActivity.isBlank(hbTextView.getKeyNameToData())) {
                        hbTextView.handleControlData(arr_data, dataBinder.resourceName, true, "");
                    }
                }
                if (hasHeaderControls && headerSection.extraControls.containsKey(field.keyName) && HbControl.class.isInstance(iView)) {
                    HbControl hbControl = (HbControl) iView;
                    fragment.applyThemeToControl(hbControl, normalTextColor, highlightedTextColor,
                            selectedTextColor, backgroundColor, selectedBackgroundColor, borderColor);
                }
                field.value = iView;
                headerSection.controlsByName.put(field.keyName, field);
            }

            fragment.addControls(headerSection.controlsByName);
            if (!headerSection.initialized) {
                if (HbControl.class.isInstance(holder.itemView)) {
                    HbControl controlTypes = (HbControl) holder.itemView;
                    controlTypes.handleControlData(arr_data, controlTypes.getCommonHbControlDetails().resourceName, true, "");
                }
            }
            // arr_data is a list or null at this point, so only the null case is wrapped, giving a
            // one-element list that holds null.
            ArrayList arrhead_data_map = new ArrayList();
            if (!(arr_data instanceof ArrayList)) {
                arrhead_data_map.add(arr_data);
                arr_data = arrhead_data_map;
            }

            for (int j = 0; j < headerSection.controls.size(); j++) {
                HbControlConfig field = headerSection.controls.get(j);
                // loadPage runs only for data controls, and onScreenPrepared only for controls
                // that already carry data.
                if (field != null && (ControlTypeChecks.isDataControl(field.controlType))) {
                    fragment.loadPage(((View) field.value).getId(), field.keyName, arr_data);
                }
                if (field.data != null && !field.data.isEmpty())
                    fragment.onScreenPrepared(field);
            }
        } else if (holder instanceof FooterViewHolder) {
            // Footer binding mirrors the header, except that loadPage and onScreenPrepared run for
            // every footer control.
            if (footerData instanceof ArrayList) {
                arr_data = (ArrayList) footerData;
                if (arr_data.size() > 0) {
                    LinkedHashMap map = (LinkedHashMap) arr_data.get(0);
                    map.put("cit_cell_load_getview_position", position);
                }
            } else if (footerData instanceof LinkedHashMap) {
                LinkedHashMap<String, Object> hashMap = (LinkedHashMap<String, Object>) footerData;
                hashMap.put("cit_cell_load_getview_position", position);
                arr_data = new ArrayList();
                arr_data.add(footerData);
            }
            View rootView = ((FooterViewHolder) holder).rootView;
            for (HbControlConfig field : footerSection.controls) {
                View iView = ((FooterViewHolder) holder).findCachedView(field.controlFlags);
                if (iView instanceof DataPickerView) {
                    field.dataSourceKey = "";
                } else if (iView instanceof MultiSelectionPicker) {
                    field.dataSourceKey = "";
                }
                if (footerSection.initialized && HbControl.class.isInstance(iView)) {
                    HbControl hbTextView = (HbControl) iView;
                    if (!ControlTypeChecks.isListControl(hbTextView.getCommonHbControlDetails().controlType) && !CITActivity.isBlank(hbTextView.getKeyNameToData())) {
                        hbTextView.handleControlData(arr_data, dataBinder.resourceName, true, "");
                    }
                }
                if (hasFooterControls && footerSection.extraControls.containsKey(field.keyName) && HbControl.class.isInstance(iView)) {
                    HbControl hbControl = (HbControl) iView;
                    fragment.applyThemeToControl(hbControl, normalTextColor, highlightedTextColor,
                            selectedTextColor, backgroundColor, selectedBackgroundColor, borderColor);
                }
                field.value = iView;
                footerSection.controlsByName.put(field.keyName, field);
            }
            fragment.addControls(footerSection.controlsByName);
            if (!footerSection.initialized) {
                if (HbControl.class.isInstance(holder.itemView)) {
                    HbControl controlTypes = (HbControl) holder.itemView;
                    controlTypes.handleControlData(arr_data, controlTypes.getCommonHbControlDetails().resourceName, true, "");
                }
            }
            ArrayList arrfoot_data_map = new ArrayList();
            if (!(arr_data instanceof ArrayList)) {
                arrfoot_data_map.add(arr_data);
                arr_data = arrfoot_data_map;
            }
            for (int j = 0; j < footerSection.controls.size(); j++) {
                HbControlConfig field = footerSection.controls.get(j);
                fragment.loadPage(((View) field.value).getId(), field.keyName, arr_data);
                fragment.onScreenPrepared(field);
            }

        } else if (holder instanceof EmptyViewHolder) {
            LinkedHashMap<String, Object> row_list;
            // A marker string has no map, so the position is stamped into a throwaway map; only a
            // map row keeps it.
            if (this.items.get(position) instanceof String) {
                row_list = new LinkedHashMap<String, Object>();
            } else {
                row_list = (LinkedHashMap<String, Object>) this.items.get(position);
            }
            row_list.put("cit_cell_load_getview_position", position);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder itemToReturn = null;
        // Positive view types are cell layout ids from getItemViewType and are inflated directly;
        // each new cell also refreshes alphaStart and gets a delete button when either delete mode
        // is on.
        if (viewType > 0) {
            View view = LayoutInflater.from(context).inflate(viewType, parent, false);
            alphaStart = view.getAlpha();
            itemToReturn = new CellViewHolder(view);
            if (listConfig.deleteButtonEnabled || listConfig.deleteButtonOfAllEnabled) {
                CellViewHolder.addDeleteButton((CellViewHolder) itemToReturn, view);
            }
            return itemToReturn;
        }
        int identifier;
        switch (viewType) {
            case Items.DUMMY_TYPE:
                identifier = context.getResources().getIdentifier("dummy_view", "layout", packageName);
                itemToReturn = new DummyViewHolder(LayoutInflater.from(context).inflate(identifier, parent, false));
                break;
            // Both page holders are painted with loadMoreBackgroundColor; only the interactive one
            // reacts to taps.
            case Items.NON_INTERACTIVE_PAGE_TYPE:
                identifier = context.getResources().getIdentifier("view_loadmore_non_interactive", "layout", packageName);
                itemToReturn = new LoadMoreViewHolder(LayoutInflater.from(context).inflate(identifier, parent, false));
                itemToReturn.itemView.setBackgroundColor(loadMoreBackgroundColor);
                break;
            case Items.INTERACTIVE_PAGE_TYPE:
                identifier = context.getResources().getIdentifier("view_loadmore_interactive", "layout", packageName);
                itemToReturn = new LoadMoreInteractiveViewHolder(LayoutInflater.from(context).inflate(identifier, parent, false));
                itemToReturn.itemView.setBackgroundColor(loadMoreBackgroundColor);
                break;
            case Items.HEADER_TYPE:
                identifier = context.getResources().getIdentifier(headerLayoutName, "layout", packageName);
                itemToReturn = new HeaderViewHolder(LayoutInflater.from(context).inflate(identifier, parent, false));
                break;
            case Items.FOOTER_TYPE:
                // The footer name is lower-cased before lookup, and the footer is inflated without
                // a parent, unlike the other row types.
                identifier = context.getResources().getIdentifier(footerLayoutName.toLowerCase(), "layout", packageName);
                itemToReturn = new FooterViewHolder(LayoutInflater.from(context).inflate(identifier, null, false));
                break;
            case Items.DEFAULT_TYPE:
                // Without a cell layout name no default cell holder is created.
                if (cellLayoutName == null)
                    return null;
                identifier = context.getResources().getIdentifier(cellLayoutName, "layout", packageName);
                View view = LayoutInflater.from(context).inflate(identifier, parent, false);
                alphaStart = view.getAlpha();
                itemToReturn = new CellViewHolder(view);
                if (listConfig.deleteButtonEnabled || listConfig.deleteButtonOfAllEnabled) {
                    CellViewHolder.addDeleteButton((CellViewHolder) itemToReturn, view);
                }
                break;
            case Items.SECTION_TYPE:
                identifier = !CITActivity.isBlank(sectionLayoutName) ? context.getResources().getIdentifier(sectionLayoutName, "layout", packageName) : context.getResources().getIdentifier("view_section_header", "layout", packageName);
                View view1 = LayoutInflater.from(context).inflate(identifier, parent, false);
                // 0 and -1 both mean no section background.
                if (sectionBackgroundRes != -1 && sectionBackgroundRes != 0) {
                    view1.setBackgroundResource(sectionBackgroundRes);
                }
                itemToReturn = new SectionHeaderViewHolder(view1);
                break;
            case Items.EMPTY_TYPE:
                // Every empty row shares the single view from setEmptyView, so it has to be set
                // before an empty row is created.
                itemToReturn = new EmptyViewHolder(emptyView);
                break;

            default:
                break;
        }
        // View types not handled above produce null.
        return itemToReturn;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * The built-in view types are negative so they cannot collide with the positive layout ids
     * returned for custom cells.
     */
    private static final class Items {
        static final int DEFAULT_TYPE = -9001;
        static final int HEADER_TYPE = -9002;
        static final int FOOTER_TYPE = -9003;
        static final int INTERACTIVE_PAGE_TYPE = -9004;
        static final int NON_INTERACTIVE_PAGE_TYPE = -9005;
        static final int EMPTY_TYPE = -9006;
        static final int SECTION_TYPE = -9007;
        static final int DUMMY_TYPE = -9008;

        private Items() {
        }
    }

    public final class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View emptyView) {
            super(emptyView);
        }
    }

    public final class DummyViewHolder extends RecyclerView.ViewHolder {

        public DummyViewHolder(View rootView) {
            super(rootView);
        }
    }

    /**
     * Carries no behaviour itself; onBindViewHolder loads the next page when a holder of this type
     * is bound.
     */
    public final class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Loads the next page on each tap of the row, independent of binding.
     */
    public final class LoadMoreInteractiveViewHolder extends RecyclerView.ViewHolder {

        public LoadMoreInteractiveViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listConfig.loadNextPage();
                }
            });
        }
    }

    /**
     * Header holder with its own view cache, following the same lookup rules as
     * CellViewHolder.findCachedView.
     */
    public final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public SparseArray<View> viewCache;

        public HeaderViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
        }

        View findCachedView(int resourceId) {
            if (viewCache == null)
                viewCache = new SparseArray<View>();
            View view = viewCache.get(resourceId);
            if (view == null) {
                view = rootView.findViewById(resourceId);
                if (HbControl.class.isInstance(view)) {
                    HbControl hbControl = (HbControl) view;
                    hbControl.attachToCore(activity, fragment);
                }
                viewCache.put(resourceId, view);
            }
            return view;

        }
    }

    /**
     * Footer holder with the same cache rules as the cell holder.
     */
    public final class FooterViewHolder extends RecyclerView.ViewHolder {

        public final View rootView;
        public SparseArray<View> viewCache;

        public FooterViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
        }

        View findCachedView(int resourceId) {
            if (viewCache == null)
                viewCache = new SparseArray<View>();
            View view = viewCache.get(resourceId);
            if (view == null) {
                view = rootView.findViewById(resourceId);
                if (HbControl.class.isInstance(view)) {
                    HbControl hbControl = (HbControl) view;
                    hbControl.attachToCore(activity, fragment);
                }
                viewCache.put(resourceId, view);
            }
            return view;
        }
    }

    /**
     * Cell holder. Click reporting and long-press delete handling are wired once in the
     * constructor, while findCachedView resolves child views lazily for the binding code.
     */
    public final class CellViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View rootView;
        public SparseArray<View> viewCache;
        public Button deleteButton;

        public CellViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            // Row clicks are reported only if itemClickListener was set before this holder was
            // created.
            if (itemClickListener != null)
                rootView.setOnClickListener(this);
            if (listConfig.deleteButtonEnabled || listConfig.deleteButtonOfAllEnabled) {
                // In all-rows mode a long press flips showDeleteButtons and rebinds every row; in
                // per-row mode it toggles this row's button and stores the new state in the row
                // and collection data through updateDeleteButton so a rebind keeps it.
                rootView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (outerAdapter().listConfig.deleteButtonOfAllEnabled) {
                            showDeleteButtons = !showDeleteButtons;
                            outerAdapter().notifyDataSetChanged();
                            return true;
                        } else if (outerAdapter().listConfig.deleteButtonEnabled) {

                            CellViewHolder cellViewHolder = (CellViewHolder) recyclerView.findContainingViewHolder(v);
                            Button deleteButton = cellViewHolder.deleteButton;
                            if (deleteButton.getVisibility() == View.VISIBLE) {
                                deleteButton.setVisibility(View.GONE);
                                updateDeleteButton(outerAdapter(), false, CellViewHolder.this.getAdapterPosition());
                            } else {
                                deleteButton.setVisibility(View.VISIBLE);
                                updateDeleteButton(outerAdapter(), true, CellViewHolder.this.getAdapterPosition());
                            }
                            return true;
                        }
                        return false;
                    }
                });
            }
        }

        /**
         * Adds a 30dp square delete button at the cell's top-left corner, shifted by the
         * configured delete offsets; the cell root must be a RelativeLayout, since it is cast to
         * one. The button starts hidden, onBindViewHolder sets its visibility, and its clicks go
         * to DeleteButtonClickListener.
         */
        public static void addDeleteButton(CellViewHolder row, View itemRoot) {
            row.deleteButton = new Button(row.outerAdapter().context);
            float widthInDp = 30;
            // Example: on a display with density 2, 30dp becomes 60 pixels.
            int widthInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthInDp,
                    row.outerAdapter().activity.getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams buttonLayoutParam = new RelativeLayout.LayoutParams(widthInPx, widthInPx);
            buttonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            buttonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            final int xOffset = (int) row.outerAdapter().listConfig.getDeleteXOffset();
            final int yOffset = (int) row.outerAdapter().listConfig.getDeleteYOffset();
            buttonLayoutParam.setMargins(xOffset, yOffset, 0, 0);
            row.deleteButton.setVisibility(View.GONE);
            // With deleteButtonBackground -1 the button falls back to a grey square labelled "X".
            if (row.outerAdapter().deleteButtonBackground != -1) {
                row.deleteButton.setBackgroundResource(row.outerAdapter().deleteButtonBackground);
            } else {
                row.deleteButton.setText("X");
                row.deleteButton.setGravity(Gravity.CENTER);
                row.deleteButton.setPadding(0, 0, 0, 0);
                row.deleteButton.setBackgroundColor(Color.parseColor("#808080"));
            }
            ((RelativeLayout) itemRoot).addView(row.deleteButton, buttonLayoutParam);
            row.deleteButton.setOnClickListener(new DeleteButtonClickListener(row));
        }

        private CITListAdapter outerAdapter() {
            return CITListAdapter.this;
        }

        /**
         * Looks a child up by id on the first request, attaches it to the activity and fragment if
         * it is an HbControl, and caches it. A view that is not found is stored as null, which the
         * cache cannot tell from an absent entry, so it is searched again on every later call.
         */
        public final View findCachedView(int resourceId) {
            if (viewCache == null)
                viewCache = new SparseArray<View>();
            View view = viewCache.get(resourceId);
            if (view == null) {
                view = rootView.findViewById(resourceId);
                if (HbControl.class.isInstance(view)) {
                    HbControl hbControl = (HbControl) view;
                    hbControl.attachToCore(activity, fragment);
                }
                viewCache.put(resourceId, view);
            }
            return view;
        }


        @Override
        public void onClick(View v) {
            // Reports the holder's current adapter position, which can be NO_POSITION while the
            // row is being removed.
            itemClickListener.onItemClick(getAdapterPosition());
        }
    }

    /**
     * Section header holder; its cache follows the same rules as CellViewHolder.findCachedView.
     */
    public final class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public SparseArray<View> viewCache;

        public SectionHeaderViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
        }

        protected View findCachedView(int resourceId) {
            if (viewCache == null)
                viewCache = new SparseArray<View>();
            View view = viewCache.get(resourceId);
            if (view == null) {
                view = rootView.findViewById(resourceId);
                if (HbControl.class.isInstance(view)) {
                    HbControl hbControl = (HbControl) view;
                    hbControl.attachToCore(activity, fragment);
                }
                viewCache.put(resourceId, view);
            }
            return view;
        }
    }

}
