/*
 * A single-selection picker control that joins a screen's control registry. It builds its details
 * from layout attributes, fills its list and shown text from incoming data maps or API responses,
 * and reports clicks and picks to the owning fragment. attachToCore must run before onClick, the
 * VALUE property or a LOAD response, because those read coreFragment2. When its config names a
 * data source holding a SelectableListControl, clicks and picker results are tied to that list's
 * row, and the row item is sent along with the picked result. Many of the list-related interface
 * methods do nothing or return fixed defaults.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;

import listener.PickerDoneListener;
import app.config.CitConstants.EventType;
import app.config.CitConstants.PropertyName;
import app.config.ControlUtils;
import app.melrolin.AttributeParser;
import app.melrolin.ControlDetails;
import app.melrolin.ControlRegistry;
import app.melrolin.HbControl;
import app.melrolin.HbControlConfig;
import app.melrolin.ListItemListener;
import app.melrolin.SearchBar;
import app.melrolin.ControlHelper;
import app.download.ControlTypeChecks;
import logging.Logger;
import ui.picker.SingleSelectionPicker;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.screennavigation.CITGeneratorFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implements SelectableListControl so it can sit where a list control is expected, but its
 * position, selection and view lookups return -1 or null, so nothing resolves a row through this
 * picker.
 */
public final class DataPickerView extends SingleSelectionPicker implements HbControl, SelectableListControl {

    /**
     * Built in each constructor from the same details object, and receives font, theme, reload and
     * other property changes.
     */
    public ControlHelper styler;
    /**
     * Set only by attachToCore and null until then; the click, VALUE and LOAD paths read it
     * directly.
     */
    public CITCoreFragment coreFragment2;
    public CITCoreActivity coreActivity2;
    public ControlDetails commonDetails2;
    /**
     * Created lazily by getMapData, which rewrites this control's own entry on each call.
     */
    public LinkedHashMap<String, Object> mapData;
    /**
     * Holds the most recent list taken from a data-source key or a raw list response.
     */
    public Object listData2;

    public DataPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            String name = "";
            // Resource entry lookup needs a real id, so a view without a positive id keeps an
            // empty name.
            if (getId() > 0)
                name = context.getResources().getResourceEntryName(getId());
            AttributeParser attributeParser = new AttributeParser(context, attrs);
            // The details give the resourceName, font type and theme flags read throughout the
            // class; the same type code 206 goes to the helper so both agree.
            commonDetails2 = attributeParser.buildDetails(getId(), 206, name);
            styler = new ControlHelper(context, this, 206, commonDetails2);
            setCommonHbControlDetails(commonDetails2);
            // Runs when the picker closes. It turns the button result into a list and, when a list
            // data source is configured, joins it with the current row item before sending the
            // event to the fragment.
            setPickerDoneListener(
                    new PickerDoneListener() {
                        @Override
                        public final void onPickerDone(int index, String button, List<Object> data) {
                            final DataPickerView picker = DataPickerView.this;
                            // While not attached to a fragment with an activity, a pick is not
                            // reported at all.
                            if (picker.getCoreFragment() != null && picker.getCoreFragment().coreActivity != null) {
                                String resName = picker.getCommonHbControlDetails().resourceName;
                                if (!CITActivity.isBlank(resName)) {
                                    final HbControlConfig hbControlConfig = picker.getCoreFragment().getControlByName(resName);
                                }
                                CITCoreFragment fragment = picker.getCoreFragment();
                                // A null result becomes an empty list, so the size check further
                                // down cannot fail.
                                ArrayList list = CITCoreFragment.buildButtonResult(index, button, data);
                                if (list == null) {
                                    list = new ArrayList<Object>();
                                }
                                ArrayList dataList = new ArrayList<Object>();
                                final HbControlConfig hbControlConfig = picker.coreFragment2.getControlByName(
                                        picker.getCommonHbControlDetails().resourceName);
                                if (!CITActivity.isBlank(hbControlConfig.dataSourceKey)) {
                                    HbControlConfig dataSourceConfig = picker.coreFragment2.getControlByName(
                                            hbControlConfig.dataSourceKey);
                                    if (dataSourceConfig != null) {
                                        Object dataSourceControl = dataSourceConfig.value;
                                        if (dataSourceControl instanceof SelectableListControl) {
                                            SelectableListControl listGrid = (SelectableListControl)
                                                    dataSourceControl;
                                            // The list's current selection wins; when nothing is
                                            // selected, the list is asked where this picker sits,
                                            // so a picker inside a row can find its own row.
                                            int pos = listGrid.getSelectedRowItemPosition();
                                            if (pos == -1) {
                                                pos = listGrid.getPositionOf(picker);
                                            }
                                            // With no row found, no event fires.
                                            if (pos != -1) {
                                                listGrid
                                                        .setSelectedRowItemPosition(pos);
                                                Object item = listGrid.getItem(pos);
                                                if (item != null &&
                                                        item instanceof LinkedHashMap) {
                                                    // Example: row {id=1, name=A} and picked result
                                                    // {name=B} give {id=1, name=B}, because the second
                                                    // putAll overwrites keys shared with the row.
                                                    if (list.size() > 0 && list.get(0) instanceof LinkedHashMap) {
                                                        LinkedHashMap<String, Object> widget1Map = new LinkedHashMap<>();
                                                        widget1Map.putAll((LinkedHashMap<String, Object>) item);
                                                        widget1Map.putAll((LinkedHashMap<String, Object>) list.get(0));
                                                        dataList.add(widget1Map);
                                                    } else {
                                                        // When the row or the result is not a map, the
                                                        // payload is every result entry followed by the row
                                                        // item.
                                                        dataList = new ArrayList<>(list);
                                                        dataList.add(item);
                                                    }
                                                } else {
                                                    dataList = new ArrayList<>(list);
                                                    dataList.add(item);
                                                }
                                                fragment.onControlEvent(picker.getId(), picker, dataList);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
            );
            // Removes any text transformation, so values show exactly as set.
            setTransformationMethod(null);
            styler.changeObjectProperty(PropertyName.FONT, commonDetails2.fontType);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean appliesThemeBgColor() {
        return getCommonHbControlDetails().applyThemeBgColor;
    }

    @Override
    public void onItemSelected(String eventType, String key, String receiverId, int position, View view) {
    }

    @Override
    public View getViewAt(int position, String key) {
        return null;
    }

    /**
     * Three paths: data delivered from a data source, data addressed to another control name, and
     * data meant for this control itself.
     */
    @Override
    public void handleControlData(Object data, String eventType, boolean isFromDataSource, String entityId) {
        try {
            String name = getCommonHbControlDetails().resourceName;


            // On the data-source path the list comes from keyToDataSource, and the text from the
            // index key, falling back to the name key and then to the display key.
            if (isFromDataSource) {
                if (!CITActivity.isBlank(getKeyToDataSource())) {
                    Object object = ControlUtils.getValue(data, getKeyToDataSource());
                    // Only an ArrayList replaces the list; a String at that key leaves the list as
                    // it was.
                    if (!String.class.isInstance(object) &&
                            ArrayList.class.isInstance(object)) {
                        listData2 = object;
                        setData((ArrayList<Object>) object);
                    }
                }
                if (!CITActivity.isBlank(getKeyToDataIndex())) {
                    // The value is cast to String, so a non-String at the index key throws and is
                    // logged below.
                    String value = (String) ControlUtils.getValue(data, getKeyToDataIndex());
                    // A blank value, or one equal to the not-found marker in any case, counts as
                    // missing and triggers the fallbacks.
                    if (CITActivity.isBlank(value) || "###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(value))) {
                        if (!CITActivity.isBlank(getKeyNameToData())) {
                            String s = (String) ControlUtils.getValue(data, getKeyNameToData());
                            if (!CITActivity.isBlank(s) && !"###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(s))) {
                                setData(s);
                            } else {
                                if (!CITActivity.isBlank(getKeyNameToDataDisplay())) {
                                    String s2 = (String) ControlUtils.getValue(data, getKeyNameToDataDisplay());
                                    if (!CITActivity.isBlank(s2) && !"###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(s2))) {
                                        setData(s2);
                                    }
                                }
                            }
                        }
                    } else {
                        setData(value);
                    }
                } else if (!CITActivity.isBlank(getKeyNameToData())) {
                    String s = (String) ControlUtils.getValue(data, getKeyNameToData());
                    if (!CITActivity.isBlank(s) && !"###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(s))) {
                        setData(s);
                    }
                }
            } else if (!CITActivity.isBlank(name) && !name.equalsIgnoreCase(eventType)) {

                // A picker placed inside a list row only ever takes display text, never a new
                // list.
                if (!ControlTypeChecks.isInsideListRow(name, getCoreFragment())) {

                    // While loading is deferred until a click, list data is ignored here and only
                    // display text is applied.
                    if (ArrayList.class.isInstance(data) && !shouldLoadAfterClick) {

                        if (!CITActivity.isBlank(getKeyToDataSource())) {
                            Object object = ControlUtils.getValue(data, getKeyToDataSource());
                            // The not-found marker check sits before the type check, so a missing
                            // key never replaces the list.
                            if (!String.class.isInstance(object) && !"###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(object)) && ArrayList.class.isInstance(object)) {
                                listData2 = object;
                                setData((ArrayList<Object>) object);
                            }
                        } else if (ControlTypeChecks.hasItems((ArrayList<Object>) data) && CITActivity.isBlank(getHbBounds())) {
                            setData((ArrayList<Object>) data);
                        } else {
                            // When bounds are set, only the text under the name key is applied and
                            // the list is untouched.
                            if (!CITActivity.isBlank(getHbBounds())) {
                                if (!CITActivity.isBlank(getKeyNameToData())) {
                                    String s = (String) ControlUtils.getValue(data, getKeyNameToData());
                                    if (!CITActivity.isBlank(s) && !"###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(s))) {
                                        setData(s);
                                    }
                                }

                            } else {
                                // Otherwise the picker gets an empty list and loses any earlier
                                // items.
                                ArrayList<Object> dataList = new ArrayList<>();
                                setData(dataList);
                            }
                        }


                        // Display text is applied after the list, so it decides what the field
                        // shows.
                        if (!getCommonHbControlDetails().resourceName.equalsIgnoreCase(eventType) && !CITActivity.isBlank(getKeyNameToDataDisplay())) {
                            String s = ControlUtils.getStringValue(data, getKeyNameToDataDisplay());
                            if (!CITActivity.isBlank(s)) {
                                setData(s);
                            }
                        }
                    } else if (shouldLoadAfterClick && !CITActivity.isBlank(getKeyNameToDataDisplay())) {
                        String s = ControlUtils.getStringValue(data, getKeyNameToDataDisplay());
                        if (!CITActivity.isBlank(s)) {
                            setData(s);
                        }
                    }
                } else {
                    if (!CITActivity.isBlank(getKeyNameToDataDisplay())) {
                        String s = ControlUtils.getStringValue(data, getKeyNameToDataDisplay());
                        if (!CITActivity.isBlank(s)) {
                            setData(s);
                        }
                    }
                }
            } else {
                // Reached when the name is blank or the event type equals the resource name, as
                // handleApiResponse passes it; data must then be an ArrayList, or the cast throws
                // and is logged.
                setData((ArrayList<Object>) data);
                if (!getCommonHbControlDetails().resourceName.equalsIgnoreCase(eventType) && !CITActivity.isBlank(getKeyNameToDataDisplay())) {
                    String s = ControlUtils.getStringValue(data, getKeyNameToDataDisplay());
                    if (!CITActivity.isBlank(s)) {
                        setData(s);
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged with the method name appended and are not rethrown to the caller.
            Logger.error("com.renmetra.lib.uicontrols.d".concat("#handleControlData"), e.getMessage());
        }
    }

    public String getKeyNameToDataSource() {
        return null;
    }

    @Override
    public int getPositionOf(View v) {
        return -1;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a missing or empty list; a position outside a non-empty list throws
        // from the list itself.
        return getListData() == null || getListData().isEmpty() ? null : getListData().get(position);
    }

    @Override
    public boolean appliesThemeBorderColor() {
        return getCommonHbControlDetails().applyThemeBorderColor;
    }

    @Override
    public void applyProperty(PropertyName propertyName, Object value) {
        switch (propertyName) {
            case BOUNDS:
                // BOUNDS, HBDATA and VALUE cast the value to String.
                setBounds((String) value);
                break;
            case HBDATA:
                // Writes the key into the shared details and into the picker in one step, so both
                // stay the same.
                setKeyNameToData(getCommonHbControlDetails().keyNameToData = (String) value);
                break;
            case VALUE: {
                String stringValue = (String) value;
                // With a data source, the value goes to that list as a selection under this
                // picker's key name, with position -1 and no view; without one it becomes the
                // picker's own data.
                final HbControlConfig  config = this.coreFragment2.getControlByName(getCommonHbControlDetails().resourceName);
                if (!CITActivity.isBlank(config.dataSourceKey)) {
                    HbControlConfig source = this.coreFragment2.getControlByName(config.dataSourceKey);
                    // A source whose value is not a SelectableListControl makes the value go
                    // nowhere.
                    if (source.value instanceof SelectableListControl) {
                        ((SelectableListControl) source.value).onItemSelected(getKeyNameToData(), stringValue, getReceiverIds(), -1, null);

                    }
                } else {
                    setData(stringValue);
                }
                break;
            }
            case RELOAD_VIEW:
                // RELOAD_VIEW expects a list value, which the helper uses to show or refresh the
                // control.
                styler.showControl(this, (ArrayList<Object>) value);
                break;
            default:
                // Any other property is handed to the helper as a String; a non-String value
                // throws ClassCastException out of this method.
                styler.changeObjectProperty(propertyName, (String) value);
                break;
        }
    }

    @Override
    public void handleApiResponse(Object data, EventType eventType, String entityId) {
        EventType CLICK = EventType.CLICK;
        EventType LOAD = EventType.LOAD;
        try {
            // Only CLICK and LOAD responses are acted on; others are ignored.
            if (eventType == CLICK || eventType == LOAD) {
                if (eventType == LOAD) {
                    String name = getCommonHbControlDetails().resourceName;
                    final HbControlConfig hbControlConfig = coreFragment2.getControlByName(name);
                    // On LOAD, a data source that is a CITListView also receives the raw response
                    // for its rows.
                    if (!CITActivity.isBlank(hbControlConfig.dataSourceKey)) {
                        HbControlConfig config = coreFragment2.getControlByName(hbControlConfig.dataSourceKey);
                        if (config.value instanceof CITListView) {
                            ((CITListView) config.value).setPickerDatainList(data);
                        }
                    }
                }
                ArrayList<Object> object = new ArrayList<>();
                {

                    // With a data-source key that gives no list, an empty list is still passed on,
                    // which clears the picker's items.
                    if (!CITActivity.isBlank(getKeyToDataSource())) {
                        Object result = ControlUtils.getValue(data, getKeyToDataSource());
                        if (!String.class.isInstance(result) && !"###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(result)) && ArrayList.class.isInstance(result)) {
                            listData2 = result;
                            object = (ArrayList<Object>) result;
                        }
                        // Passing the resource name as the event type sends the call to
                        // handleControlData's last branch, which sets the list directly.
                        handleControlData(object, getCommonHbControlDetails().resourceName, false, "");
                    } else if (ArrayList.class.isInstance(data)) {
                        listData2 = data;
                        object = (ArrayList<Object>) data;
                        handleControlData(object, getCommonHbControlDetails().resourceName, false, "");
                    }
                }
                // With loading deferred, the superclass click handling that onClick skipped runs
                // now, once the click response has arrived.
                if (shouldLoadAfterClick && eventType == CLICK) {
                    super.onClick(null);
                }

            }
        } catch (Exception e) {
            Logger.error("com.renmetra.lib.uicontrols.d".concat("#handleApiResponse"), e.getMessage());
        }
    }


    @Override
    public void attachToCore(CITCoreActivity coreActivity, CITCoreFragment coreFragment) {
        coreActivity2 = coreActivity;
        coreFragment2 = coreFragment;
        // Stores the activity and fragment before init, since the helpers and click paths read
        // these fields.
        init(coreActivity2, coreFragment);

    }

    @Override
    public boolean appliesThemeTextColor() {
        return false;
    }

    @Override
    public Drawable getBgDrawable() {
        return null;
    }

    public void setListItemControlListner(ListItemListener listItemControlListner) {

    }

    public ListItemListener getListItemControlListner() {
        return null;
    }

    public void setMapData(LinkedHashMap<String, Object> mapData) {
        this.mapData = mapData;
    }

    @Override
    public LinkedHashMap<String, Object> getMapData() {
        if (mapData == null) {
            setMapData(new LinkedHashMap<>());
        }
        mapData.put(getCommonHbControlDetails().resourceName, getData());
        return mapData;
    }

    public void setRowControlDetails(ControlRegistry rowControlDetails) {
    }

    public ControlRegistry getRowControlDetails() {
        return null;
    }

    @Override
    public void onValidationError(String message) {

    }

    @Override
    public void clearSelection() {
    }

    @Override
    public void setSelectedRowItemPosition(int selectedRowItemPosition) {
    }

    @Override
    public int getSelectedRowItemPosition() {
        return -1;
    }

    public String getListSelectionViewId() {
        return "";
    }

    @Override
    public Object getControlObject() {
        return this;
    }

    public String getListSelectionViewKey() {
        return null;
    }

    public CITListView.SelectionMode getListSelectionType() {
        return CITListView.SelectionMode.SINGLE;
    }

    public String getMultiSelectionKeysJSON() {
        return "";
    }

    @Override
    public void setSearchBar(SearchBar searchBar) {
    }

    public String getHbMultipleSelectionSessionKey() {
        return "";
    }

    @Override
    public void applyStyle(ColorStateList primaryColorStateList, StateListDrawable hbSelectionStyle, String boxBorderWidth1, String boxBorderWidth2, String boxBorderWidth3) {
        styler.applyTheme(primaryColorStateList, hbSelectionStyle);
    }

    /**
     * The click is reported before the picker opens; the payload is the row item at this view's
     * position in the data-source list, or empty when there is none.
     */
    @Override
    public void onClick(View view) {
        ArrayList<Object> dataList = new ArrayList<>();
        final HbControlConfig hbControlConfig = coreFragment2.getControlByName(getCommonHbControlDetails().resourceName);
        // With no data source the event still fires, with an empty list.
        if (!CITActivity.isBlank(hbControlConfig.dataSourceKey)) {
            HbControlConfig dataSourceConfig = coreFragment2.getControlByName(hbControlConfig.dataSourceKey);

            if (dataSourceConfig.value instanceof SelectableListControl) {
                SelectableListControl listGrid = (SelectableListControl)
                        dataSourceConfig.value;
                int pos = listGrid.getPositionOf(view);
                listGrid.setSelectedRowItemPosition(pos);
                if (pos != -1) {
                    listGrid.setSelectedRowItemPosition(pos);
                    Object item = listGrid.getItem(pos);
                    dataList.add(item);
                }
            }

        }

        coreFragment2.onControlEvent(getId(), this, dataList);
        // Without deferred loading the picker opens now; otherwise handleApiResponse opens it
        // after the CLICK response.
        if (!shouldLoadAfterClick) {
            super.onClick(view);
        }
    }


    public void setData(ArrayList<Object> dataList) {
        super.setData(dataList);
    }

    /**
     * After the superclass stores the value, the shown text prefers selectedName when both
     * displayNames and keyValues exist and selectedName is not empty, otherwise the given string.
     */
    @Override
    public void setData(String str) {
        super.setData(str);
        String strName;
        // Example: with both key and name lists present and selectedName "Red", setData("r1")
        // shows "Red"; with either list null it shows "r1".
        if (displayNames != null && keyValues != null) {
            strName = selectedName;
        } else {
            strName = str;
        }
        if (!TextUtils.isEmpty(strName)) {
            str = strName;
        }
        // When receiver ids are configured, the text goes to the receivers instead of this view's
        // own text.
        if (!CITActivity.isBlank(getReceiverIds())) {
            setDataForReceiver(str);
        } else {
            this.setText(str);
        }
    }

    @Override
    public void setDataForReceiver(String str) {
        super.setDataForReceiver(str);

        CITGeneratorFragment generatorFragment = coreFragment2;
        // Forwarding needs an attached fragment with a network helper; without one, only the
        // superclass handling runs.
        if (generatorFragment != null && generatorFragment.getNetworkHelper() != null) {
            coreFragment2.getNetworkHelper().setReceiverData(this, getReceiverIds(), str);
        }

    }

    public void setSelectView(int position) {
    }

    @Override
    public ControlDetails getCommonHbControlDetails() {
        return commonDetails2;
    }

    @Override
    public CITCoreFragment getCoreFragment() {
        return coreFragment2;
    }

    @Override
    public CITCoreActivity getCoreActivity() {
        return coreActivity2;
    }

    @Override
    public String getData() {
        return super.getData();
    }

    public void setSelectViewByKey(String key) {
    }

    public void setSelectedPosition(int position) {
    }

    @Override
    public void setSelectionNavigation(boolean navigationValue) {
    }

    @Override
    public String getJSONData() {
        return null;
    }

    @Override
    public ArrayList<Object> getListCollectionData() {
        return (ArrayList<Object>) super.getListData();
    }

    @Override
    public String getKeyNameToData() {
        return super.getKeyNameToData();
    }

    @Override
    public String getKeyToDataSource() {
        return super.getKeyToDataSource();
    }

    /**
     * A picker built in code reads its details from an empty attribute set.
     */
    public DataPickerView(Context context) {
        super(context);
        // An empty pull parser gives an attribute set with no attributes, so every detail takes
        // its default, and the resource name is left empty.
        commonDetails2 = new AttributeParser(context, Xml.asAttributeSet(Xml.newPullParser())).buildDetails(getId(), 206, "");
        styler = new ControlHelper(context, this, 206, commonDetails2);
        setCommonHbControlDetails(commonDetails2);
        // Builds the same joined row-and-result payload as the layout constructor's listener,
        // using the same row lookup order.
        setPickerDoneListener(new PickerDoneListener() {
            @Override
            public final void onPickerDone(int index, String button, List<Object> data) {
                final DataPickerView picker = DataPickerView.this;
                if (picker.getCoreFragment() != null && picker.getCoreFragment().coreActivity != null) {
                    String resName = picker.getCommonHbControlDetails().resourceName;
                    if (!CITActivity.isBlank(resName)) {
                        final HbControlConfig hbControlConfig = picker.getCoreFragment().getControlByName(resName);
                    }
                    CITCoreFragment fragment = picker.getCoreFragment();
                    ArrayList list = CITCoreFragment.buildButtonResult(index, button, data);
                    if (list == null) {
                        list = new ArrayList<Object>();
                    }
                    ArrayList dataList = new ArrayList<Object>();
                    final HbControlConfig hbControlConfig = picker.coreFragment2.getControlByName(
                            picker.getCommonHbControlDetails().resourceName);
                    if (!CITActivity.isBlank(hbControlConfig.dataSourceKey)) {
                        HbControlConfig dataSourceConfig = picker.coreFragment2.getControlByName(
                                hbControlConfig.dataSourceKey);
                        if (dataSourceConfig != null) {
                            Object dataSourceControl = dataSourceConfig.value;
                            if (dataSourceControl instanceof SelectableListControl) {
                                SelectableListControl listGrid = (SelectableListControl)
                                        dataSourceControl;
                                int pos = listGrid.getSelectedRowItemPosition();
                                if (pos == -1) {
                                    pos = listGrid.getPositionOf(picker);
                                }
                                if (pos != -1) {
                                    listGrid
                                            .setSelectedRowItemPosition(pos);
                                    Object item = listGrid.getItem(pos);
                                    if (item != null &&
                                            item instanceof LinkedHashMap) {
                                        // As in the layout constructor, the picked map's keys
                                        // overwrite the row item's shared keys in the joined map.
                                        if (list.size() > 0 && list.get(0) instanceof LinkedHashMap) {
                                            LinkedHashMap<String, Object> widget1Map = new LinkedHashMap<>();
                                            widget1Map.putAll((LinkedHashMap<String, Object>) item);
                                            widget1Map.putAll((LinkedHashMap<String, Object>) list.get(0));
                                            dataList.add(widget1Map);
                                        } else {
                                            new ArrayList<>(list).add(item);
                                        }
                                    } else {
                                        list.add(item);
                                        dataList = new ArrayList<>(list);
                                        dataList.add(item);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }
}
