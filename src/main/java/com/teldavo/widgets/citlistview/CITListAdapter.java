package com.teldavo.widgets.citlistview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.widgets.citlistview.stickyheader.LayoutManager;
import com.renmetra.lib.uicontrols.CITListView;
import com.renmetra.lib.uicontrols.DataPickerView;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.download.ControlTypeChecks;
import app.config.ControlUtils;
import listeners.FocusListener;
import app.melrolin.ControlDetails;
import app.melrolin.ControlRegistry;
import app.melrolin.HbCheckBox;
import app.melrolin.HbControl;
import app.melrolin.HbControlConfig;
import app.melrolin.HbToggleButton;
import app.list.BundleFactory;
import app.list.SwipeCloseListener;
import listeners.ItemClickListener;
import logging.Logger;
import picker.MultiSelectionPicker;

public final class CITListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeListenerHost.SwipeStateListener {
    
    // UI / View references
    public final CITListView listView;
    /**
     * Passed to both selection click listeners, and used by ItemViewHolder.onClick to find a row's
     * position when its adapter position is unavailable.
     */
    public RecyclerView recyclerView;
    /**
     * Package handed to every getIdentifier call in this adapter; a name that is not found there
     * resolves to 0.
     */
    public String packageName;
    /**
     * The single view instance wrapped by every EmptyViewHolder created for -9006 rows; it is not
     * inflated per row.
     */
    public View emptyView = null;
    /**
     * Layout name looked up as given, whereas footerLayoutName is lowercased before its lookup.
     */
    public String headerLayoutName;
    public String footerLayoutName;
    /**
     * Background color applied to both the interactive and the non-interactive load-more rows.
     */
    public int loadMoreBgColor;
    /**
     * Layout for rows without a positive cit_cell_id; it also names the registry key used when
     * binding such rows.
     */
    public String cellLayoutName;
    /**
     * When blank, section headers use view_section_header and its root is treated as a TextView
     * that shows the row's "sectionKey" value.
     */
    public String sectionHeaderLayoutName;
    /**
     * Decides whether a "page_tye" marker becomes the tap-to-load row (-9004) or the row that
     * loads as soon as it is bound (-9005).
     */
    public boolean loadMoreInteractive;
    /**
     * Third gate for bind animations, together with animationEnabled and a positive
     * animationDuration.
     */
    public boolean animateOnBind = true;

    // Animation configuration
    public boolean animationEnabled;
    /**
     * Length in milliseconds of every bind animation; 0 or less turns animations off.
     */
    public long animationDuration;
    /**
     * Its ordinal selects a case in onBindViewHolder's switch, so reordering the enum constants
     * changes which animation plays.
     */
    public CITListView.AnimationType animationType;
    /**
     * Overwritten with the root alpha of each cell layout inflated; the fade-in runs from 0 to
     * this value. A cell inflated at alpha 0.8 fades to 0.8.
     */
    public float alphaValue = 1.0F;
    /**
     * Scales the corner rotation: 1 starts the row at ±90 degrees, and 0.5 starts it at ±45.
     */
    public float rotationScale = 1.0F;
    // Control / Registry references
    public ControlRegistry emptyRegistry;
    /**
     * Registry for the footer row's controls.
     */
    public ControlRegistry footerRegistry;
    /**
     * Registry for the header row's controls.
     */
    public ControlRegistry headerRegistry;
    /**
     * Registry of the cell type most recently asked about or bound. Both getItemViewType and
     * onBindViewHolder reassign it, so it only reflects the latest call.
     */
    public ControlRegistry itemRegistry;
    /**
     * Key in each row map that holds the checked flag, written as "1" or "0".
     */
    public String checkedStateKey;
    // Data/state
    public List dataList;

    // Header/Footer info
    public Object headerData;
    /**
     * Either an ArrayList of row maps or a single LinkedHashMap; any other value leaves the
     * footer's data null when it is bound.
     */
    public Object footerData;
    /**
     * Id name of the control in each cell that marks the row as the single selection; blank turns
     * single selection off.
     */
    public String singleSelectionViewName;
    /**
     * Id name of the control in each cell that toggles the row in the multi-selection; blank turns
     * multi-selection off.
     */
    public String multiSelectionViewName;
    /**
     * Row map key whose value identifies a row in the selection map and in the session. When it is
     * blank, the position string is used instead.
     */
    public String selectionKeyName;
    /**
     * Row ids read from the session by loadSelectedValues; the multi-select bind checks rows
     * against it.
     */
    public AbstractList selectedValues;
    /**
     * Last raw comma-separated value read from the session.
     */
    public String selectedValuesString;

    // Selection tracking
    public int lastSelectedPosition = -1;
    
    // Click/event listeners
    public ItemClickListener itemClickListener;
    /**
     * Background resource for section headers; 0 and -1 both mean none is set.
     */
    public int sectionBackgroundRes;

    /**
     * Row map key whose value enables right swipe for that row; when blank, the swipe-delete
     * button is bound on every row.
     */
    public String swipeDeleteKey;
    /**
     * Its resourceName is passed to handleControlData when row, section, header, footer and empty
     * controls load data.
     */
    public ControlDetails commonDetails;

    /**
     * Keyed by cit_cell_id, which also serves as the view type and as the layout resource that
     * onCreateViewHolder inflates. Every id that appears in dataList needs an entry here.
     */
    public final LinkedHashMap<Integer,ControlRegistry> registriesByCellId = new LinkedHashMap<>();
    /**
     * Registry used for section header rows that have a custom sectionHeaderLayoutName.
     */
    public ControlRegistry sectionHeaderRegistry;

    /**
     * Unless set, the cit_btn_swipe_delete control is never bound and swipe state is left as it
     * is.
     */
    public boolean swipeDeleteEnabled = false;


    /**
     * The swipe row currently open. The ItemViewHolder callbacks close it when another row starts
     * to open, so at most one row stays open.
     */
    public SwipeLayout openSwipeLayout;

    // Host activity / context
    public CITCoreActivity hostActivity;
    /**
     * Given to each SwipeLayout and to every control attached in the findCachedView methods.
     */
    public CITCoreActivity coreActivity;
    /**
     * Fragment that receives control registration, data loading, session writes and events for all
     * rows.
     */
    public CITCoreFragment currentFragment;
    
    /**
     * Single-select position before the most recent tap; it stays -1 until the first tap sets it.
     */
    public int previousSelectedPosition = -1;
    /**
     * Section index given to marker rows other than the header in sectioned lists with
     * fixedHeader.
     */
    public int headerOffset;

    /**
     * Only listView is set here; the other public fields keep their declared defaults until they
     * are assigned.
     */
    public CITListAdapter(CITListView listView){
        this.listView=listView;
    }

    /**
     * Must be set before any empty_type row is created, because EmptyViewHolder wraps this view.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * Writes the checked state to the previously selected item, if there is one.
     */
    public static void resetLastSelectedValue(CITListAdapter adapter, boolean isChecked) {
        // Does nothing when checkedStateKey is blank or when previousSelectedPosition falls
        // outside dataList, for example -1 before the first single-select tap. Only the dataList
        // map is written, not listView's lists, and any exception is logged and swallowed.
        try {
            if (!TextUtils.isEmpty(adapter.checkedStateKey)) {
                int previous = adapter.previousSelectedPosition;
                if (previous > -1 && previous < adapter.dataList.size()) {
                    ((LinkedHashMap) adapter.dataList.get(adapter.previousSelectedPosition)).put(adapter.checkedStateKey, isChecked ? "1" : "0");
                }
            }
        } catch (Exception e) {
            Logger.log("resetLastSelectedValue", e.getMessage());
        }
    }

    @Override
    public final String getSectionTitle(int position){
        // Marker strings map to fixed titles. Any other entry is cast to a map and its
        // "section/data" value is returned, which becomes "null" when the key is missing.
        if(dataList.get(position) instanceof String && "header_type".equalsIgnoreCase(String.valueOf(dataList.get(position)))){
            return "Header";
        }
        else if(dataList.get(position) instanceof String && "footer_type".equalsIgnoreCase(String.valueOf(dataList.get(position)))){
            return "Footer";
        }
        else if(dataList.get(position) instanceof String && "page_tye".equalsIgnoreCase(String.valueOf(dataList.get(position)))){
            return "Page Type";
        }
        else if(dataList.get(position) instanceof String && "empty_type".equalsIgnoreCase(String.valueOf(dataList.get(position)))){
            return "Empty";
        }
        else{
            return String.valueOf(((LinkedHashMap) dataList.get(position)).get("section/data"));
        }
    }

    /**
     * Reloads the multiple selection values stored in the session.
     */
    public final void loadSelectedValues(){
        // The list is emptied first, so the selection ends up empty rather than stale when there
        // is no key, no session key or no stored value.
        if(selectedValues==null){
            selectedValues = new ArrayList<>();
        }else{
            selectedValues.clear();
        }

        // Nothing is read unless selectionKeyName is set and the list has a non-empty
        // multiple-selection session key.
        if(selectionKeyName!=null) {
            if (listView.getMultipleSelectionSessionKey() != null && !listView.getMultipleSelectionSessionKey().isEmpty()) {
                selectedValuesString = currentFragment.getSessionHelper().getValue(listView.getMultipleSelectionSessionKey());
                if (!CITActivity.isBlank(selectedValuesString)) {
                    // Splitting on commas with their surrounding whitespace turns "a, b ,c" into
                    // [a, b, c]. The fixed-size Arrays.asList result is copied into a resizable
                    // LinkedList.
                    selectedValues = new LinkedList<>(Arrays.asList(selectedValuesString.split("\\s*,\\s*")));
                }
            }
        }
    }


    /**
     *
     * @param position currently binded item position of recyclerview.
     * @return item details of selected position as a list.
     */
    public final ArrayList<Object> getItemAsList(int position){
        // Returns a one-element list holding the raw entry, or an empty list when dataList is null
        // or empty; position is not range-checked.
        ArrayList<Object> data=new ArrayList<>();
        if(dataList!=null && dataList.size()>0) {
            data.add(dataList.get(position));
        }
        return data;
    }

    /**
     * Reads the cached color attributes of the list.
     */
    public final void applyColorAttributes() {
        CITCoreActivity.getSessionValue(coreActivity, "cit_normal_text_color");
        CITCoreActivity.getSessionValue(coreActivity, "cit_highlighted_text_color");
        CITCoreActivity.getSessionValue(coreActivity, "cit_selected_text_color");
        CITCoreActivity.getSessionValue(coreActivity, "cit_background_color");
        CITCoreActivity.getSessionValue(coreActivity, "cit_selected_background_color");
        CITCoreActivity.getSessionValue(coreActivity, "cit_border_color");
    }

    /**
     * Function to check whether First item is header or not.
     * @return boolean
     */
    public final boolean isFirstItemHeader(){
       // Used to move section indices up by one so that a leading header row has section 0 to
       // itself; an empty dataList throws here.
       return dataList.get(0) instanceof String && BundleFactory.itemEqualsIgnoreCase(dataList, 0, "header_type");
    }
    
    /**
     * Removes any checked-change listener from the multi-select control, so state changes are
     * handled only by the click listener. Nothing is bound when viewKeyName is blank.
     */
    public final void bindMultiSelectListener(String viewKeyName, RecyclerView.ViewHolder holder,int position,List list,Map<String,Boolean> selectedItemMap, String idKeyName, RecyclerView recyclerView, HbControlConfig config, ArrayList<Object> data){

        if(!CITActivity.isBlank(viewKeyName)){
        int controlFlags= hostActivity.getResources().getIdentifier(viewKeyName,"id",packageName);
        // A control missing from the row layout gives null here, and the setOnClickListener below
        // then throws; onBindViewHolder catches and logs that.
        View v = ((ItemViewHolder) holder).findCachedView(controlFlags);
            if(v instanceof HbCheckBox){
                HbCheckBox checkBox=(HbCheckBox)v;
                checkBox.setOnCheckedChangeListener(null);
            }else if(v instanceof HbToggleButton){
                HbToggleButton toggleButton=(HbToggleButton)v;
                toggleButton.setOnCheckedChangeListener(null);
            }
            v.setOnClickListener(new MultiSelectClickListener(recyclerView,this,config,idKeyName,data,list,(LinkedHashMap)selectedItemMap));
        }
    }


    @Override
    public final int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }



    @Override
    public final int getItemViewType(int position) {
        // Negative positions skip all checks and get the default cell code.
        if (position >= 0) {
        if (dataList.get(position) instanceof String)
        {
            // The "page_tye" marker is split by loadMoreInteractive, so one marker yields either
            // load-more row kind.
            if (BundleFactory.itemEqualsIgnoreCase(dataList, position, "header_type")) {
                return -9002;
            }
            else if (BundleFactory.itemEqualsIgnoreCase(dataList, position, "footer_type")) {
                return -9003;
            }
            else if (BundleFactory.itemEqualsIgnoreCase(dataList, position, "page_tye") && loadMoreInteractive) {
                return -9004;
            }
            else if (BundleFactory.itemEqualsIgnoreCase(dataList, position, "page_tye") && !loadMoreInteractive) {
                return -9005;
            }
            else if (BundleFactory.itemEqualsIgnoreCase(dataList, position, "empty_type")) {
                return -9006;
            }
        }

            // Any entry that is not a marker string must be a map with a String "item/type"; a
            // missing value makes equalsIgnoreCase throw.
            if (((String) ((LinkedHashMap) dataList.get(position)).get("item/type")).equalsIgnoreCase("empty_type")) {
                return -9006;
            }
            if (((String) ((LinkedHashMap) dataList.get(position)).get("item/type")).equalsIgnoreCase("section/item")) {
                return -9007;
            }
            // A cit_cell_id of 0 or no id falls through to -9001, the default cell built from
            // cellLayoutName.
            Integer cellId = (Integer) ((LinkedHashMap) dataList.get(position)).get("cit_cell_id");
            if (cellId != null && cellId != 0) {
                // Side effect: itemRegistry is set here. The item branch of onBindViewHolder sets
                // it again from the bound holder's view type. The id must be present in
                // registriesByCellId.
                itemRegistry = registriesByCellId.get(cellId);
                // The cell's control groups are merged into the fragment's view state on each
                // call; putAll with the same keys overwrites the earlier entries.
                currentFragment.viewState.groupControlNames.putAll(itemRegistry.groupControlNames);
                return cellId;
            }
        }
        return -9001;
    }

    /**
     * function to click event for SwipeDelete Control.
     *
     * @param config {@link HbControlConfig}
     * @param data   for event trigger.
     * @param position,item position of swipe delete control of the list.
     */
    public final void bindSwipeDeleteClick(HbControlConfig config, ArrayList<Object> data, int position) {
        try {
            // config.value holds this row's swipe-delete button, assigned by onBindViewHolder just
            // before this call.
            View v = config.value != null ? (View) config.value : null;
            if (v != null) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap marks the row as selected and then raises the event as the
                        // list's own control, passing this row's data.
                        listView.setSelectedRowItemPosition(position);
                        // Configs are shared by all rows of a cell type, so value is pointed back
                        // at the tapped button before the event is raised.
                        config.value = v;
                        HbControlConfig e = currentFragment.getControlByName(listView.getCommonHbControlDetails().resourceName);
                        currentFragment.onControlEvent(e.controlFlags, (View) e.value, data);
                    }
                });
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Checks or unchecks the given view based on its type
     * @param view The view to be checked/unchecked
     * @param isChecked true if the view should be checked, false otherwise
     */
    public final void setViewChecked(View view, boolean isChecked) {
        // Views of any other type, and null, are ignored.
        if (view instanceof HbCheckBox) {
            ((HbCheckBox) view).setChecked(isChecked);
        } else if (view instanceof HbToggleButton) {
            ((HbToggleButton) view).setChecked(isChecked);
        }
    }

    /**
     * Updates the checked state of an item in both the adapter's dataList and
     * the listView's data structures
     * @param position The position of the item to update
     * @param isChecked The new checked state
     */
    public final void updateItemCheckedState(int position, boolean isChecked) {
        // -1 and positions past the end of dataList are ignored. Example: row 3 with
        // "position/of/item" 1 writes "1" to original row 1 (unsectioned lists only), to
        // collection row 1 and to dataList row 3.
        if (position != -1 && position < dataList.size()) {
            // Update adapter's dataList
            Map<String,Object> item = (LinkedHashMap<String, Object>) dataList.get(position);
            // Sectioned lists map back through "position/of/item/data", others through
            // "position/of/item". The key must hold an Integer, or the unboxing cast throws.
            int positionOfActualItem = listView.sectionHeader && !CITActivity.isBlank(listView.getSectionKey()) ? (int) item.get("position/of/item/data") : (int) item.get("position/of/item");

            // Update listView's data structures
            if (positionOfActualItem != -1) {
                if (listView.getOriginalDataList() != null && listView.getOriginalDataList().size() > 0
                        && !listView.sectionHeader && CITActivity.isBlank(listView.getSectionKey())) {
                    // The original list is written only when the index falls inside it, while
                    // listCollectionData is indexed without a check.
                    if(positionOfActualItem < listView.getOriginalDataList().size()){
                    Map<String,Object> data = (LinkedHashMap<String, Object>) listView.getOriginalDataList().get(positionOfActualItem);
                    data.put(checkedStateKey, isChecked ? "1" : "0");}
                }
                Map<String,Object> listViewData = (LinkedHashMap<String, Object>) listView.getListCollectionData().get(positionOfActualItem);
                listViewData.put(checkedStateKey, isChecked ? "1" : "0");
            }

            item.put(checkedStateKey, isChecked ? "1" : "0");
        }
    }

    /**
     * Same as bindMultiSelectListener, but installs a SingleSelectClickListener that sees the
     * single-select view.
     */
    public final void bindSingleSelectListener(String viewName, RecyclerView.ViewHolder holder, int position, List list, Map<String, Boolean> selectedItemMap, String idKeyName, RecyclerView rv, HbControlConfig controlToCache, ArrayList<Object> data) {

        if (!CITActivity.isBlank(viewName)) {
            int controlFlags = hostActivity.getResources().getIdentifier(viewName, "id", packageName);
            View v = ((ItemViewHolder) holder).findCachedView(controlFlags);

            if (v instanceof HbCheckBox) {
                HbCheckBox checkBox = (HbCheckBox) v;
                checkBox.setOnCheckedChangeListener(null);
            } else if (v instanceof HbToggleButton) {
                HbToggleButton toggleButton = (HbToggleButton) v;
                toggleButton.setOnCheckedChangeListener(null);
            }
            v.setOnClickListener(new SingleSelectClickListener(rv, this, controlToCache, idKeyName, data, list, (LinkedHashMap) selectedItemMap));
        }
    }


    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder hold, int position) {
        // Only sectioned lists run this block: each row's layout params record the section that
        // the sticky LayoutManager groups it under.
        if (!CITActivity.isBlank(listView.getSectionKey())) {
            View view = hold.itemView;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            LayoutManager.LayoutParams sglp = LayoutManager.LayoutParams.from(lp);

            int section = 0;
            // With fixedHeader, data rows take "position/of/section", plus one under a leading
            // header; for example, section 2 becomes 3. Other markers take headerOffset, also plus
            // one. The header row itself, and all rows without fixedHeader, stay in section 0.
            if (listView.fixedHeader && !(dataList.get(position) instanceof String && BundleFactory.itemEqualsIgnoreCase(dataList, position, "header_type") )) {
                if (!(dataList.get(position) instanceof String)) {
                    try {
                        if (((LinkedHashMap) dataList.get(position)).containsKey("position/of/section")) {
                            section = Integer.parseInt((String.valueOf(((LinkedHashMap) dataList.get(position)).get("position/of/section"))));
                            if (isFirstItemHeader()) {
                                section++;
                            }
                        }
                    } catch (NumberFormatException exc) {
                        // A section value that cannot be parsed puts the row in section 0 instead
                        // of failing the bind.
                        exc.printStackTrace();
                        section=0;
                    }
                }
                else{
                    section = headerOffset;
                    if (isFirstItemHeader()) {
                        section++;
                    }
                }
            }



            // Only a negative stored section or a negative headerOffset can reach this.
            if (section < 0) {
                throw new LayoutManager.LayoutParams.InvalidSectionException();
            }

            sglp.firstPosition = section;

            // Section header rows are flagged so the LayoutManager treats them as the header of
            // their section.
            if (hold instanceof SectionHeaderViewHolder) {
                sglp.isHeader = true;
            }

            // The converted params have to be set back on the view for the LayoutManager to see
            // them.
            view.setLayoutParams(sglp);
        }


        if (hold instanceof ItemViewHolder) {
            int boundCellType = hold.getItemViewType();
            // A positive view type is the cell's own layout id. For the default cell it is -9001,
            // so the registry is found by the id of cellLayoutName instead.
            itemRegistry = registriesByCellId.get(boundCellType > 0 ? boundCellType : hostActivity.getResources().getIdentifier(cellLayoutName, "layout", packageName));
            SwipeLayout view = (SwipeLayout) hold.itemView;
            // Striping applies only while alternateCellBg is false. Colors take precedence
            // over images, and -1 means unset.
            if (!listView.alternateCellBg) {
                if ((listView.getmOddNumberTableCellBackgroundColor() != -1) && (listView.getmEvenNumberTableCellBackgroundColor() != -1)) {
                    if (position % 2 != 0) {
                        view.setBackgroundColor(listView.getmOddNumberTableCellBackgroundColor());
                    } else {
                        view.setBackgroundColor(listView.getmEvenNumberTableCellBackgroundColor());
                    }
                } else if ((listView.getmOddNumberTableCellBackgroundImage() != -1) && (listView.getmEvenNumberTableCellBackgroundImage() != -1)) {
                    if (position % 2 == 0) {
                        view.setBackgroundResource(listView.getmOddNumberTableCellBackgroundImage());
                    } else {
                        view.setBackgroundResource(listView.getmEvenNumberTableCellBackgroundImage());
                    }
                }
            }
            // The row's swipe layout is given the host, and it is closed so a recycled row does
            // not keep the swipe state of the row it showed before.
            view.coreActivity = coreActivity;
            view.coreFragment = currentFragment;
            view.close(false, false);

            if (animationEnabled && animationDuration > 0 && animateOnBind) {
                ItemViewHolder holder = (ItemViewHolder) hold;

                // Cases follow the ordinal order of the enum constants; an ordinal outside 0 to 6
                // plays nothing.
                switch (animationType.ordinal()) {
                    case 0: {
                        // slide in with a Y rotation
                        boolean fromRight = listView.getAttrAnimateToRight();
                        // The row starts turned 90 degrees and a full width off to the left, or
                        // turned -90 degrees and off to the right when animating to the right. A
                        // row not yet laid out has width 0 and only rotates.
                        int degrees = fromRight ? -90 : 90;
                        int offset = fromRight ? holder.rowView.getWidth() : -holder.rowView.getWidth();
                        ObjectAnimator rotate = ObjectAnimator.ofFloat(holder.rowView, "rotationY", degrees, 0);
                        ObjectAnimator translate = ObjectAnimator.ofFloat(holder.rowView, "translationX", offset, 0);
                        rotate.setDuration(animationDuration);
                        rotate.setInterpolator(new DecelerateInterpolator());
                        translate.setDuration(animationDuration);
                        translate.setInterpolator(new DecelerateInterpolator());
                        AnimatorSet set = new AnimatorSet();
                        set.playTogether(rotate, translate);
                        set.start();
                        break;
                    }

                    case 1: {
                        // fade in
                            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(holder.rowView, "alpha", 0f, alphaValue);
                            // Fades to the alpha captured at inflation rather than to 1.
                            fadeIn.setDuration(animationDuration);
                            fadeIn.start();
                        break;
                    }

                    case 2: {
                        // rotate in around a corner
                        boolean zoomInBottomRight =listView.getAttrAnimateToRight();

                        // The pivot is the bottom right corner when animating to the right,
                        // otherwise the top left corner.
                        int pivotX = zoomInBottomRight ? holder.rowView.getWidth() : 0;
                        int pivotY =zoomInBottomRight ? holder.rowView.getHeight() : 0;

                        // The product is truncated to an int: rotationScale 0.33 gives 29 degrees,
                        // not 29.7.
                        int rotationDegrees = (int) ((zoomInBottomRight ? -90 : 90) *rotationScale);
                        int translationOffset = zoomInBottomRight ? holder.rowView.getWidth() : -holder.rowView.getWidth();

                        holder.rowView.setPivotX(pivotX);
                        holder.rowView.setPivotY(pivotY);

                        ObjectAnimator rotate = ObjectAnimator.ofFloat(holder.rowView, "rotation", rotationDegrees, 0);
                        ObjectAnimator translate = ObjectAnimator.ofFloat(holder.rowView, "translationX", translationOffset, 0);
                        rotate.setDuration(animationDuration);
                        rotate.setInterpolator(new DecelerateInterpolator());
                        translate.setDuration(animationDuration);
                        translate.setInterpolator(new DecelerateInterpolator());
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(rotate, translate);
                        animatorSet.start();
                        break;
                    }

                    case 3:{
                        // vertical spin
                        boolean fromBottom =listView.getAttrAnimateToBack();
                        int degrees = fromBottom ? -90 : 90;

                        // A centered pivot makes the row flip about its middle line.
                        holder.rowView.setPivotY(holder.rowView.getHeight()/2);
                        holder.rowView.setPivotX(holder.rowView.getWidth()/2);

                        ObjectAnimator rotate = ObjectAnimator.ofFloat(holder.rowView, "rotationX", degrees, 0);
                        rotate.setDuration(animationDuration);
                        rotate.setInterpolator(new DecelerateInterpolator());
                        rotate.start();
                        break;
                    }
                    case 4:{
                        // horizontal spin
                        boolean isFromRight =listView.getAttrAnimateToRight();
                        // A half turn around the vertical axis, with the spin direction chosen by
                        // animate-to-right.
                        int degrees = (isFromRight ? -180 : 180);

                        holder.rowView.setPivotY(holder.rowView.getHeight()/2);
                        holder.rowView.setPivotX(holder.rowView.getWidth()/2);

                        ObjectAnimator rotate = ObjectAnimator.ofFloat(holder.rowView, "rotationY",degrees, 0);
                        rotate.setDuration(animationDuration);
                        rotate.setInterpolator(new DecelerateInterpolator());
                        rotate.start();
                        break;
                    }
                    case 5: {
                        // scale up from nothing
                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(holder.rowView, "scaleX", .0f, 1f);
                        scaleX.setDuration(animationDuration);
                        scaleX.setInterpolator(new DecelerateInterpolator());
                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(holder.rowView, "scaleY", .0f, 1f);
                        scaleY.setDuration(animationDuration);
                        scaleY.setInterpolator(new DecelerateInterpolator());
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(scaleX, scaleY);
                        animatorSet.start();
                        break;
                    }
                    case 6: {
                        // horizontal translation
                        int start = holder.rowView.getWidth();
                        ObjectAnimator anim = ObjectAnimator.ofFloat(holder.rowView, "translationX", listView.getAttrAnimateToRight() ? start : -start, 0);
                        anim.setDuration(animationDuration);
                        anim.setInterpolator(new DecelerateInterpolator());
                        anim.start();
                        break;
                    }
                    default:
                        break;
                }
            }
            // Item rows must be maps. The bound position is written into the map, so the map
            // always carries the position of its latest bind.
            Map<String,Object> mapData = (LinkedHashMap<String, Object>) dataList.get(position);
            mapData.put("cit_cell_load_getview_position", position);
            ArrayList<Object> data = new ArrayList<>();
            data.add(mapData);
            // Ends up as the last selection control found in the registry loop further down, and
            // is handed to both selection listeners; it stays null if the registry has neither.
            HbControlConfig controlToCache=null;
            // An initialized registry lets each non-list control that has a data key fill itself
            // from the row map. An uninitialized one instead passes the map to the root view after
            // addControls.
            if(itemRegistry.initialized) {
                for (HbControlConfig item : itemRegistry.controls) {
                    View tmpControl = ((ItemViewHolder) hold).findCachedView(item.controlFlags);
                    if (HbControl.class.isInstance(tmpControl)) {
                        HbControl hb = (HbControl) tmpControl;
                        if (!ControlTypeChecks.isListControl(hb.getCommonHbControlDetails().controlType)) {
                            if (!CITActivity.isBlank(hb.getKeyNameToData())) {
                                hb.handleControlData(mapData, commonDetails.resourceName, true, "");
                            }
                        }
                    }
                    // Configs are shared by all rows of this cell type, so value is pointed at
                    // this row's view on each bind; it stays valid only until another row of the
                    // type is bound.
                    item.value = tmpControl;
                        String keyName=item.keyName;
                    // With swipeDeleteKey set, a true value in the row enables right swipe and
                    // binds the button, while anything else disables swipe. Without a key, the
                    // button is bound on every row and swipe is left unchanged.
                    if(keyName.equals("cit_btn_swipe_delete") && swipeDeleteEnabled){
                        if(!CITActivity.isBlank(swipeDeleteKey)){

                            Object o = mapData.get(swipeDeleteKey);
                            if(o instanceof String && ControlUtils.isTrue((String)o)) {
                                view.setRightSwipeEnabled(true);
                                bindSwipeDeleteClick(item, data, position);
                            }else{
                                view.setRightSwipeEnabled(false);
                            }
                        }else {
                             bindSwipeDeleteClick(item, data, position);
                        }
                    }
                    currentFragment.registerControl(keyName, item);
                    itemRegistry.controlsByName.put(keyName, item);

                }
            }
            else {
                // Same binding as the branch above, without letting each control load its own
                // data.
                for (HbControlConfig item : itemRegistry.controls) {
                    item.value = ((ItemViewHolder) hold).findCachedView(item.controlFlags);
                        String keyName=item.keyName;
                    if(keyName.equals("cit_btn_swipe_delete") && swipeDeleteEnabled){
                        if(!CITActivity.isBlank(swipeDeleteKey)){

                            Object o = mapData.get(swipeDeleteKey);
                            if(o instanceof String && ControlUtils.isTrue((String)o)){
                                view.setRightSwipeEnabled(true);
                                bindSwipeDeleteClick(item, data, position);
                            }else{
                                view.setRightSwipeEnabled(false);
                            }
                        }else {
                            bindSwipeDeleteClick(item, data, position);
                        }
                    }
                    currentFragment.registerControl(keyName, item);
                    itemRegistry.controlsByName.put(keyName, item);
                }
            }
            // Registered after every config's value has been set to this row's views.
            currentFragment.addControls(itemRegistry.controlsByName);
            // Only uninitialized registries hand the whole row map to the root view, and only when
            // that root is a control.
            if (!itemRegistry.initialized && HbControl.class.isInstance(hold.itemView)) {
                HbControl hbControl = (HbControl) hold.itemView;
                hbControl.handleControlData(mapData, hbControl.getCommonHbControlDetails().resourceName, true, "");

            }

                String singleSelectionViewName=this.singleSelectionViewName;

                // The same map is passed to both click listeners below, so binds and taps edit one
                // shared selection.
                LinkedHashMap<String,Boolean> multiSelectionViewMap = listView.selectedValues;


                // Single selection with a session: the row whose key value matches the stored
                // session value is checked and becomes lastSelectedPosition, and the selection map
                // is reset to hold just that row and written back. Every other row is unchecked.
                if(!CITActivity.isBlank(singleSelectionViewName)){
                    int singleControlFlags = hostActivity.getResources().getIdentifier(singleSelectionViewName, "id", packageName);
                    View singleControl = ((ItemViewHolder) hold).findCachedView(singleControlFlags);
                    if( this.selectionKeyName!=null && listView.getMultipleSelectionSessionKey() != null && !listView.getMultipleSelectionSessionKey().isEmpty()){
                        String rowId = currentFragment.getSessionHelper().getValue(listView.getMultipleSelectionSessionKey());
                        LinkedHashMap<String,Object> mapData_ =  (LinkedHashMap<String,Object>)  dataList.get(position);
                        if(mapData_!=null && mapData_.containsKey(this.selectionKeyName) && mapData_.get(this.selectionKeyName).toString().equals(rowId)){
                            updateItemCheckedState(position,true);
                            setViewChecked(singleControl,true);
                            this.lastSelectedPosition = position;
                            multiSelectionViewMap.clear();
                            if (this.selectionKeyName != null && !CITActivity.isBlank(this.selectionKeyName)) {
                                multiSelectionViewMap.put(String.valueOf(((LinkedHashMap) dataList.get(this.lastSelectedPosition)).get(this.selectionKeyName)),Boolean.TRUE);
                            }else {
                                multiSelectionViewMap.put(String.valueOf(this.lastSelectedPosition),Boolean.TRUE);
                            }
                            String selectedMapJson = ControlUtils.toSessionValue(multiSelectionViewMap);
                            listView.coreFragment.setSessionValue(listView.getMultipleSelectionSessionKey(), selectedMapJson);
                        }else{
                            updateItemCheckedState(position,false);
                            setViewChecked(singleControl,false);
                        }
                    }else{
                        // Without session data, once a selection exists only lastSelectedPosition
                        // stays checked; while it is -1, the row's controls keep the state they
                        // were bound with.
                        if (this.lastSelectedPosition != -1 && position != this.lastSelectedPosition) {
                            updateItemCheckedState(position, false);
                            setViewChecked(singleControl,false);
                        } else if (this.lastSelectedPosition != -1) {
                            updateItemCheckedState(position, true);
                            setViewChecked(singleControl, true);
                        }
                    }
                }



                String multiSelectionViewName = this.multiSelectionViewName;


                // Multi selection: a row is checked if its key value is among the selectedValues
                // loaded from the session, or else if its checkedStateKey flag passes
                // ControlUtils.isTrue. For example, with selectedValues [7, 9] the row whose id is
                // 9 is checked.
                if(!CITActivity.isBlank(multiSelectionViewName)){
                    int multiControlFlags = hostActivity.getResources().getIdentifier(multiSelectionViewName, "id", packageName);
                    View multiControl = ((ItemViewHolder) hold).findCachedView(multiControlFlags);
                    // The session list is consulted only when it is non-empty; otherwise only the
                    // row's own flag decides.
                    if(this.selectedValues!=null && this.selectedValues.size()>0){
                        LinkedHashMap<String,Object> mapData_ =  (LinkedHashMap<String,Object>)  dataList.get(position);
                        if(mapData_.containsKey(this.selectionKeyName) && this.selectedValues.contains((mapData_.get(this.selectionKeyName)).toString())){
                            setViewChecked(multiControl,true);
                            updateItemCheckedState(position,true);
                            // This path adds the row to the map but does not write the session;
                            // the flag paths below do both.
                            multiSelectionViewMap.put(String.valueOf(((LinkedHashMap) dataList.get(position)).get(this.selectionKeyName)),Boolean.TRUE);
                        }else{
                            if( ((LinkedHashMap) dataList.get(position)).containsKey(checkedStateKey) && ControlUtils.isTrue( ((LinkedHashMap) dataList.get(position)).get(checkedStateKey).toString())){
                                setViewChecked(multiControl,true);
                                if (this.selectionKeyName != null && !CITActivity.isBlank(this.selectionKeyName)) {
                                    multiSelectionViewMap.put(String.valueOf(((LinkedHashMap) dataList.get(position)).get(this.selectionKeyName)),Boolean.TRUE);
                                }else {
                                    multiSelectionViewMap.put(String.valueOf(position),Boolean.TRUE);
                                }
                                String selectedMapJson = ControlUtils.toSessionValue(multiSelectionViewMap);
                                listView.coreFragment.setSessionValue(listView.getMultipleSelectionSessionKey(), selectedMapJson);
                            }
                            else {
                                setViewChecked(multiControl,false);
                                updateItemCheckedState(position,false);
                            }
                        }
                    }else{
                        if( ((LinkedHashMap) dataList.get(position)).containsKey(checkedStateKey) && ControlUtils.isTrue( ((LinkedHashMap) dataList.get(position)).get(checkedStateKey).toString())){
                            setViewChecked(multiControl,true);
                            if (this.selectionKeyName != null && !CITActivity.isBlank(this.selectionKeyName)) {
                                multiSelectionViewMap.put(String.valueOf(((LinkedHashMap) dataList.get(position)).get(this.selectionKeyName)),Boolean.TRUE);
                            }else {
                                multiSelectionViewMap.put(String.valueOf(position),Boolean.TRUE);
                            }
                            String selectedMapJson = ControlUtils.toSessionValue(multiSelectionViewMap);
                            listView.coreFragment.setSessionValue(listView.getMultipleSelectionSessionKey(), selectedMapJson);
                        }else{
                            setViewChecked(multiControl,false);
                            updateItemCheckedState(position,false);
                        }
                    }
                }
            // Each control is filled from the row data. All controls except the two selection
            // controls are then prepared, and those two are kept in controlToCache for the
            // listeners.
            boolean hasInteractive = false;
                for (int i = 0; i < (itemRegistry.controls.size()); i++) {
                    HbControlConfig control = itemRegistry.controls.get(i);
                    View tobindDataControl = (View) control.value;
                    currentFragment.loadPage(tobindDataControl.getId(), control.keyName,data);

                    String keyName=control.keyName;
                    if(!keyName.equals(this.multiSelectionViewName) && !keyName.equals(this.singleSelectionViewName)) {
                        currentFragment.onScreenPrepared(control);
                    }
                    else{
                        controlToCache=control;
                    }
                    // The control is redrawn and remeasured after its content changes.
                    tobindDataControl.invalidate();
                    tobindDataControl.requestLayout();
                    // If any control implements FocusListener, the row lets a child take focus
                    // before the row itself does.
                    if(!hasInteractive && control.value instanceof FocusListener){
                        hasInteractive=true;
                    }
                }
                if(hasInteractive) {
                    view.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                }

            // A selection view missing from the row layout throws inside these calls; the
            // exception is logged and the rest of the bind stays in place.
            try {
                bindSingleSelectListener(this.singleSelectionViewName, hold, position, dataList, listView.selectedValues, this.selectionKeyName, recyclerView, controlToCache, data);

                bindMultiSelectListener(this.multiSelectionViewName, hold, position, dataList, listView.selectedValues,this.selectionKeyName, recyclerView, controlToCache, data);

            } catch (Exception e) {
                Logger.log(CITListView.class.toString(), "Exception Occurred " + e.toString());
            }
        } else if (hold instanceof SectionHeaderViewHolder) {
            // Section header rows must be maps as well; they also record their latest bind
            // position.
            Map<String,Object> mapData = (LinkedHashMap<String, Object>) dataList.get(position);
            mapData.put("cit_cell_load_getview_position", position);
            // Without a custom layout, the root of view_section_header must be a TextView.
            if (CITActivity.isBlank(sectionHeaderLayoutName)) {
                ((TextView) ((SectionHeaderViewHolder) hold).rowView).setText(String.valueOf(((LinkedHashMap) dataList.get(position)).get("sectionKey")));
            } else {
                    // Custom section headers bind like item cells: cached lookup, optional
                    // self-loading, then registration, loadPage and preparation.
                    for (HbControlConfig entry : sectionHeaderRegistry.controls) {
                        View v = ((SectionHeaderViewHolder)hold).findCachedView(entry.controlFlags);
                        if (sectionHeaderRegistry.initialized && HbControl.class.isInstance(v)) {
                            HbControl hb = (HbControl) v;
                            if (!ControlTypeChecks.isListControl(hb.getCommonHbControlDetails().controlType) && !CITActivity.isBlank(hb.getKeyNameToData())) {
                                hb.handleControlData(mapData, commonDetails.resourceName, true, "");
                            }
                        }
                        entry.value = v;
                        sectionHeaderRegistry.controlsByName.put(entry.keyName, entry);
                    }
                    currentFragment.addControls(sectionHeaderRegistry.controlsByName);
                    if (!sectionHeaderRegistry.initialized && HbControl.class.isInstance(hold.itemView)) {
                        HbControl hbControl = (HbControl) hold.itemView;
                        hbControl.handleControlData(mapData, hbControl.getCommonHbControlDetails().resourceName, true, "");
                    }
                    ArrayList<Object> data = new ArrayList<>();
                    data.add(mapData);
                    for (int i = 0; i < (sectionHeaderRegistry.controls.size()); i++) {
                        HbControlConfig control = sectionHeaderRegistry.controls.get(i);
                        String keyName=control.keyName;
                        currentFragment.loadPage(((View) control.value).getId(), keyName,data);
                        currentFragment.onScreenPrepared(control);
                    }
            }
        } else if (hold instanceof LoadMoreNonInteractiveViewHolder) {
            // The non-interactive row calls loadNextPage as soon as it is bound; the interactive
            // one calls it only when tapped.
            listView.loadNextPage();
        } else if (hold instanceof HeaderViewHolder) {
            // headerData may be a list whose first map receives the bound position, or a single
            // map that is wrapped in a new list; any other value leaves data null.
            ArrayList<Object> data = null;
            if (headerData instanceof ArrayList) {
                data = (ArrayList<Object>) headerData;
                if(data.size() > 0) {
                    ((LinkedHashMap<String,Object>) data.get(0)).put("cit_cell_load_getview_position", position);
                }
            } else if (headerData instanceof LinkedHashMap) {
                ((LinkedHashMap) headerData).put("cit_cell_load_getview_position", position);
                data = new ArrayList<>();
                data.add(headerData);
            }
            for(HbControlConfig entry : headerRegistry.controls) {
                View v = ((HeaderViewHolder)hold).findCachedView(entry.controlFlags);

                String keyName=entry.keyName;
                if (v instanceof DataPickerView || v instanceof MultiSelectionPicker) {
                    entry.dataSourceKey = "";
                }
                if (headerRegistry.initialized && HbControl.class.isInstance(v)) {
                    HbControl hb = (HbControl) v;
                    if (!ControlTypeChecks.isListControl(hb.getCommonHbControlDetails().controlType) && !CITActivity.isBlank(hb.getKeyNameToData())) {
                        // Header controls receive the whole list, whereas item controls receive a
                        // single row map.
                        hb.handleControlData(data, commonDetails.resourceName, true, "");
                    }
                }
                entry.value = v;
                headerRegistry.controlsByName.put(keyName, entry);
            }
            currentFragment.addControls(headerRegistry.controlsByName);
            if (!headerRegistry.initialized && HbControl.class.isInstance(hold.itemView)) {
                HbControl hbControl = (HbControl) hold.itemView;
                hbControl.handleControlData((Object) data, hbControl.getCommonHbControlDetails().resourceName, true, "");
            }
            // A null data becomes a one-element list holding null rather than an empty list.
            ArrayList<Object> d = new ArrayList<>();
            if(data instanceof ArrayList) {
                d =  data;
            }else{
                d.add(data);
            }
                for (int i = 0; i < (headerRegistry.controls.size()); i++) {
                    HbControlConfig control = headerRegistry.controls.get(i);
                    String keyName=control.keyName;
                    // Header and footer pass the config's controlFlags to loadPage, where item
                    // rows pass the bound view's id.
                    currentFragment.loadPage(control.controlFlags, keyName, d);
                    currentFragment.onScreenPrepared(control);
                }
        } else if (hold instanceof FooterViewHolder) {
            // Same as the header branch, using footerData and footerRegistry.
            ArrayList<Object> data = null;
            if (footerData instanceof ArrayList) {
                data = (ArrayList) footerData;
                if(data.size() > 0) {
                    ((LinkedHashMap<String,Object>) data.get(0)).put("cit_cell_load_getview_position", position);
                }
            } else if (footerData instanceof LinkedHashMap) {
                ((LinkedHashMap) footerData).put("cit_cell_load_getview_position", position);
                data = new ArrayList<>();
                data.add(footerData);
            }
            for(HbControlConfig entry : footerRegistry.controls) {
                View v = ((FooterViewHolder)hold).findCachedView(entry.controlFlags);

                String name=entry.keyName;
                if (v instanceof DataPickerView || v instanceof MultiSelectionPicker) {
                    entry.dataSourceKey = "";
                }
                if (footerRegistry.initialized && HbControl.class.isInstance(v)) {
                    HbControl hb = (HbControl) v;
                    if (!ControlTypeChecks.isListControl(hb.getCommonHbControlDetails().controlType) && !CITActivity.isBlank(hb.getKeyNameToData())) {
                        hb.handleControlData(data, commonDetails.resourceName, true, "");
                    }
                }
                entry.value = v;
                footerRegistry.controlsByName.put(name, entry);
            }
            currentFragment.addControls(footerRegistry.controlsByName);
            if (!footerRegistry.initialized && HbControl.class.isInstance(hold.itemView)) {
                HbControl hbControl = (HbControl) hold.itemView;
                hbControl.handleControlData(data, hbControl.getCommonHbControlDetails().resourceName, true, "");
            }
            ArrayList<Object> d = new ArrayList<>();
            if(data instanceof ArrayList) {
                d =  data;
            }else{
                d.add(data);
            }

                for (int i = 0; i < (footerRegistry.controls.size()); i++) {
                    HbControlConfig control = footerRegistry.controls.get(i);
                    String keyName=control.keyName;
                    currentFragment.loadPage(control.controlFlags, keyName, d);
                    currentFragment.onScreenPrepared(control);
                }
        }
        else if(hold instanceof EmptyViewHolder) {
            // An empty_type marker string has no map, so a fresh map carries only the position; a
            // map row whose item/type is empty_type is used as it is.
            Map<String,Object> mapData = new LinkedHashMap<>();
            if(!(dataList.get(position) instanceof String)){
                mapData = (LinkedHashMap<String, Object>) dataList.get(position);
            }
            mapData.put("cit_cell_load_getview_position", position);
            for(HbControlConfig entry : emptyRegistry.controls) {
                View v = ((EmptyViewHolder)hold).findCachedView(entry.controlFlags);
                String keyName=entry.keyName;
                if (v instanceof DataPickerView || v instanceof MultiSelectionPicker) {
                    entry.dataSourceKey = "";
                }
                // Unlike the other branches, only controls whose config has a dataSource are fed,
                // and this does not depend on the registry's initialized flag.
                if (HbControl.class.isInstance(v) && !CITActivity.isBlank(entry.dataSource)) {
                    HbControl hbControl = (HbControl) v;
                    hbControl.handleControlData(mapData, commonDetails.resourceName, false, "");
                }
                entry.value = v;

                emptyRegistry.controlsByName.put(keyName, entry);
            }
            currentFragment.addControls(emptyRegistry.controlsByName);
                ArrayList<Object> data = new ArrayList<>();
                data.add(mapData);
                for (int i = 0; i < (emptyRegistry.controls.size()); i++) {
                    HbControlConfig control = emptyRegistry.controls.get(i);
                    String keyName=control.keyName;
                    currentFragment.loadPage(control.controlFlags,keyName, data);
                    currentFragment.onScreenPrepared(control);
                }
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // positive view types are the layout resources of the cells
        if (viewType > 0) {
            int controlFlags = viewType;
            RecyclerView.ViewHolder tvh;
            View v = LayoutInflater.from(hostActivity).inflate(controlFlags, parent, false);
                // Each cell inflation overwrites alphaValue, so the fade-in targets the alpha of
                // the most recently inflated cell layout.
                alphaValue = v.getAlpha();
                tvh=  new ItemViewHolder(v);
            return tvh;
        }
        else{
            switch (viewType) {
                case -9004: // interactive load more
                    LoadMoreInteractiveViewHolder lit;
                    // Load-more layouts are looked up by fixed names in packageName.
                    View v;int controlFlags = hostActivity.getResources().getIdentifier("view_loadmore_interactive", "layout", packageName);
                    v = LayoutInflater.from(hostActivity).inflate(controlFlags,parent,false);
                    v.setBackgroundColor(loadMoreBgColor);
                    lit = new LoadMoreInteractiveViewHolder(v);
                    return lit;
                case -9006: // empty
                    // Every empty row wraps the same emptyView instance; nothing is inflated.
                    EmptyViewHolder lvh = new EmptyViewHolder(emptyView);
                    return lvh;
                case -9005: // non-interactive load more
                    LoadMoreNonInteractiveViewHolder nlvh;
                    int controlFlags1 = hostActivity.getResources().getIdentifier("view_loadmore_non_interactive", "layout", packageName);
                    View v1 = LayoutInflater.from(hostActivity).inflate(controlFlags1,parent,false);
                    v1.setBackgroundColor(loadMoreBgColor);
                    nlvh = new LoadMoreNonInteractiveViewHolder(v1);
                    return nlvh;
                case -9003: // footer
                    FooterViewHolder f;
                    // The footer name is lowercased before the lookup, and the layout is inflated
                    // without a parent.
                    int controlFlags3 = hostActivity.getResources().getIdentifier(footerLayoutName.toLowerCase(), "layout", packageName);
                    View v3 = LayoutInflater.from(hostActivity).inflate(controlFlags3, null, false);
                    f = new FooterViewHolder(v3);
                    return f;
                case -9002: // header
                    HeaderViewHolder h;
                    int controlFlags4 = hostActivity.getResources().getIdentifier(headerLayoutName, "layout", packageName);
                    View v4 = LayoutInflater.from(hostActivity).inflate(controlFlags4, parent, false);
                    h = new HeaderViewHolder(v4);
                    return h;
                case -9001: // normal cell
                    String itemType = cellLayoutName;
                    if (itemType == null) return null;

                    int resource = hostActivity.getResources().getIdentifier(itemType, "layout", packageName);

                    View view = LayoutInflater.from(hostActivity).inflate(resource, parent, false);
                    // save the animate value
                    alphaValue = view.getAlpha();
                    return  new ItemViewHolder(view);

                case -9007: // section header
                    SectionHeaderViewHolder shvh;
                    // Falls back to view_section_header when no custom layout name is set.
                    int controlFlags5 =  !CITActivity.isBlank(sectionHeaderLayoutName) ? hostActivity.getResources().getIdentifier(sectionHeaderLayoutName, "layout", packageName) : hostActivity.getResources().getIdentifier("view_section_header", "layout", packageName);
                    View v5 = LayoutInflater.from(hostActivity).inflate(controlFlags5, parent, false);
                    // 0 and -1 both leave the inflated background as it is.
                    if(sectionBackgroundRes!=-1 && sectionBackgroundRes!= 0) {
                        v5.setBackgroundResource(sectionBackgroundRes);
                    }
                    shvh = new SectionHeaderViewHolder(v5);
                    return shvh;
            }
        }
        return null;
    }


    /**
     * Holder for the row that loads the next page from onBindViewHolder as soon as it is bound.
     */
    public final class LoadMoreNonInteractiveViewHolder extends RecyclerView.ViewHolder {
        
        public LoadMoreNonInteractiveViewHolder(View itemView) {
            super(itemView);
        }
        
    }
    
    /**
     * Holder for the row that loads the next page only when it is tapped.
     */
    public final class LoadMoreInteractiveViewHolder extends RecyclerView.ViewHolder {
        
        public LoadMoreInteractiveViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            // Listen for clicks.
            itemView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                   listView.loadNextPage(); 
                }
            });
            
        }

    }
    
    public final class FooterViewHolder extends RecyclerView.ViewHolder {

        public final View rowView;
        public SparseArray<View> viewCache;
        public FooterViewHolder(View itemView) {
            super(itemView);
            rowView=itemView;
        }

        /**
         * Each id is looked up once per holder and cached. attachToCore runs only on the first
         * successful lookup, so a recycled holder keeps the activity and fragment that were
         * current when it first found the control. A null result is stored but looked up again on
         * the next call.
         */
        View findCachedView(int key){
            if (viewCache == null) {
                viewCache = new SparseArray<>();
            }
            View subView = viewCache.get(key);
            if (subView == null) {
                subView = rowView.findViewById(key);
                if(HbControl.class.isInstance((subView)))
                {
                    HbControl h=(HbControl)subView;
                    h.attachToCore(coreActivity, currentFragment);
                }
                viewCache.put(key, subView);
            }
            return subView;
        }

    }
    
    public final class HeaderViewHolder extends RecyclerView.ViewHolder {
        
        public final View rowView;
        public SparseArray<View> viewCache;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            rowView=itemView;
        }

        /**
         * Same cached lookup as FooterViewHolder.findCachedView.
         */
        View findCachedView(int key){
            if (viewCache == null) {
                viewCache = new SparseArray<>();
            }
            View subView = viewCache.get(key);
            if (subView == null) {
                subView = rowView.findViewById(key);
                if(HbControl.class.isInstance((subView)))
                {
                    HbControl h=(HbControl)subView;
                    h.attachToCore(coreActivity, currentFragment);
                }
                viewCache.put(key, subView);
            }
            return subView;
        }
        
    }

    public final class SectionHeaderViewHolder extends RecyclerView.ViewHolder {

        public final View rowView;
        public SparseArray<View> viewCache;
        public SectionHeaderViewHolder(View itemView) {
            super(itemView);
            rowView=itemView;
        }

        /**
         * Same cached lookup as FooterViewHolder.findCachedView.
         */
        View findCachedView(int key){
            if (viewCache == null) {
                viewCache = new SparseArray<>();
            }
            View subView = viewCache.get(key);
            if (subView == null) {
                subView = rowView.findViewById(key);
                if(HbControl.class.isInstance((subView)))
                {
                    HbControl h=(HbControl)subView;
                    h.attachToCore(coreActivity, currentFragment);
                }
                viewCache.put(key, subView);
            }
            return subView;
        }

    }

    public final class EmptyViewHolder extends RecyclerView.ViewHolder {
        public final View rowView;
        public SparseArray<View> viewCache;
        public EmptyViewHolder(View itemView) {
            super(itemView);
            rowView=itemView;
        }

        /**
         * Same cached lookup as FooterViewHolder.findCachedView, applied to the shared emptyView.
         */
        View findCachedView(int key){
            if (viewCache == null) {
                viewCache = new SparseArray<>();
            }
            View subView = viewCache.get(key);
            if (subView == null) {
                subView = rowView.findViewById(key);
                if(HbControl.class.isInstance((subView)))
                {
                    HbControl h=(HbControl)subView;
                    h.attachToCore(coreActivity, currentFragment);
                }
                viewCache.put(key, subView);
            }
            return subView;
        }
    }

    /**
     * Base view holder class.
     */
    public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public final View rowView;
        public SparseArray<View> viewCache;
        public ItemViewHolder(View itemView) {
            super(itemView);
            rowView=itemView;
            // Item layouts must have a SwipeLayout root, or this cast throws.
            SwipeLayout swipeLayout=(SwipeLayout)itemView;
            // The click listener is attached only if itemClickListener is already set when the
            // holder is created; holders created earlier never get it.
            if (itemClickListener != null) {
                swipeLayout.getSurfaceView().setOnClickListener(this);
            }
            final SwipeCloseListener tracker = new SwipeCloseListener();
            if (swipeLayout.onLayoutListeners == null) {
                swipeLayout.onLayoutListeners = new ArrayList<>();
            }
            swipeLayout.onLayoutListeners.add(tracker);
            // onStartOpen closes any other open row as this one begins to open, and onOpen records
            // this row in openSwipeLayout, so at most one row stays open.
            SwipeLayout.SwipeListener swipeCallback = new SwipeLayout.SwipeListener() {
                @Override
                public final void onOpen(SwipeLayout layout) {
                    SwipeLayout currentOpenSwipe =openSwipeLayout;
                    if (currentOpenSwipe != null && currentOpenSwipe != layout) {
                        currentOpenSwipe.close(true, true);
                        openSwipeLayout = null;
                    }
                    openSwipeLayout = layout;
                }

                @Override
                public final void onStartOpen(SwipeLayout layout) {
                    SwipeLayout currentOpenSwipe = openSwipeLayout;
                    if (currentOpenSwipe != null && currentOpenSwipe != layout) {
                        currentOpenSwipe.close(true, true);
                        openSwipeLayout = null;
                    }
                }

                @Override
                public final void onStartClose() {
                }

                @Override
                public final void onClose() {
                }

                @Override
                public final void onUpdate() {
                }

                @Override
                public final void onHandRelease() {
                }
            };
            // swipeListeners always exists; unlike onLayoutListeners, it is not created here.
            swipeLayout.swipeListeners.add(swipeCallback);
            listView.getCommonHbControlDetails();
        }


        public final View findCachedView(int key){
            if (viewCache == null) {
                viewCache = new SparseArray<>();
            }
            View subView = viewCache.get(key);
            if (subView == null) {
                subView = rowView.findViewById(key);
                if(HbControl.class.isInstance((subView)))
                {
                    HbControl h=(HbControl)subView;
                    h.attachToCore(coreActivity, currentFragment);
                }
                viewCache.put(key, subView);
            }
            return subView;
        }
        
        @Override
        public void onClick(View v) {
            // When the holder has no adapter position, as during pending updates, the layout
            // position of the holder that contains v is used instead.
            if(getAdapterPosition() > -1) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
            else{
                itemClickListener.onItemClick(recyclerView.findContainingViewHolder(v).getLayoutPosition());
            }
        }

        @Override
        public final boolean onLongClick(View v) {
            getAdapterPosition();
            // no long-click listener is ever registered for this adapter
            throw new NullPointerException();
        }
    }
}
