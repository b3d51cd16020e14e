/*
 * A button that opens a bottom dialog with one scroll wheel per data source and, on Set, joins the
 * chosen items with a separator into one text. setData turns a list of row maps into dataSources,
 * and attachToCore must run before any click to store the fragment, dialog height and labels. A
 * click notifies the fragment and opens DataSourcePickerDialog, or leaves opening to
 * handleApiResponse when loading after click is on. The dialog builds wheels, positions them from
 * the current text or receivers, and on Set shows the text or splits it over the receivers;
 * leaving without Set restores the previous wheels.
 */
package com.renmetra.lib.uicontrols;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import app.config.CitConstants;
import app.config.ControlUtils;
import app.download.ControlTypeChecks;
import app.download.ResourceUtils;
import app.melrolin.AttributeParser;
import app.melrolin.ControlDetails;
import app.melrolin.ControlRegistry;
import app.melrolin.HbControl;
import app.melrolin.HbControlConfig;
import app.melrolin.ListItemListener;
import listener.PickerDoneListener;
import app.melrolin.SearchBar;
import app.melrolin.ControlHelper;

import common.StringUtils;
import logging.Logger;

import wheel.ArrayWheelAdapter;
import wheel.WheelScrollListener;
import wheel.WheelStateListener;
import wheel.WheelUpdateListener;
import wheel.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Holds the configuration parsed from the layout attributes and the state shared by the button,
 * the dialog and the wheel listeners; every nested handler points back to this instance through
 * its owner field.
 */
public final class CITMultiDataSourcePicker extends Button implements SelectableListControl {
    /**
     * The fragment's registry entry for this control, looked up by resource name in attachToCore
     * and again in openPicker. Its dataSourceKey decides whether receivers are written and how
     * wheel positions are restored, and Cancel and Set store this picker in its value.
     */
    public HbControlConfig controlBinding;
    /**
     * The dialog last created by openPicker; the dialog's own Cancel and Set handlers dismiss it
     * through this field.
     */
    public DataSourcePickerDialog dialog;
    public String hbDataKey = "";
    /**
     * Created lazily by getMapData, which stores the current display text under this control's
     * resource name on every call.
     */
    public LinkedHashMap<String, Object> mapData;
    /**
     * Last text composed or set; getData rebuilds it from the wheels, and openPicker copies the
     * button text into it once that differs from initialText.
     */
    public String multiPickerText;
    /**
     * Labels of the dialog's Set and Cancel buttons; attachToCore replaces them from string
     * resources named set and cancel.
     */
    public String okText = "Set";
    public String cancelText = "Cancel";
    /**
     * Comma-separated map keys, one per wheel; the dialog compares each wheel's items under its
     * key with the current text to restore that wheel's position.
     */
    public String displayKey;
    /**
     * Comma-separated keys of the first data row whose list values become one wheel each; when
     * this is empty, setData uses the display keys instead.
     */
    public String keyToDataSource;
    /**
     * Comma-separated per-wheel keys that getData uses to turn items into text; getHbIndex falls
     * back to displayKey when this is empty.
     */
    public String hbIndex;
    /**
     * The full list passed to the last setData call that matched at least one key.
     */
    public ArrayList<Object> listData;
    /**
     * One item list per wheel, in key order; openPicker shows nothing while this is null or empty.
     */
    public ArrayList<ArrayList<Object>> dataSources;
    /**
     * Wheel positions, one per wheel; rebuilt when the dialog restores positions and again on Set,
     * and handed to the next dialog as start positions.
     */
    public ArrayList<Integer> selectedIndexes;
    /**
     * Comma-separated names of controls that receive the chosen text instead of this button; with
     * several names, token i of the text goes to name i.
     */
    public String receiverControls = "";
    /**
     * Text from the layout, captured in the constructor; while the button still shows it, ignoring
     * case, the picker treats the control as having no choice yet.
     */
    public String initialText = "";
    /**
     * When true a click does not open the picker itself; handleApiResponse opens it after the
     * response to a CLICK event.
     */
    public boolean shouldLoadAfterClick = false;
    /**
     * Literal string that joins and splits the per-wheel texts; the attribute constructor defaults
     * it to a comma.
     */
    public String separator = "";
    public ControlRegistry rowControlDetails;
    public LinearLayout.LayoutParams wheelParams;
    /**
     * Wheels of the open or last confirmed dialog; getValues reads their current items. Each
     * dialog replaces this array and puts the previous one back when left without Set.
     */
    public WheelView[] wheels;
    /**
     * Pixel height of every wheel. Being static it is shared by all instances, and each
     * attachToCore call overwrites it.
     */
    public static int dialogHeight = 500;
    public WheelUpdateListener wheelUpdateListener;
    /**
     * Listener objects created once per instance and shared by every wheel of every dialog this
     * picker opens.
     */
    public final WheelChangeHandler wheelScrollListener;
    public final PickerClickHandler clickListener;
    public final WheelScrollStateHandler doneListener;
    public CITCoreFragment coreFragment;
    public CITCoreActivity coreActivity;
    /**
     * Parsed from the attributes; supplies the resource name, font, theme flags and keyNameToData,
     * which applyProperty can change.
     */
    public ControlDetails commonHbControlDetails;
    public ControlHelper styleHelper;
    /**
     * Reset on every click; receives the data source list row that was tapped, when one is found.
     */
    public ArrayList<Object> selectedItems;

    /**
     * Creates only the listener objects: no attributes are parsed, so commonHbControlDetails and
     * styleHelper stay null, and no click listener is registered, unlike the attribute
     * constructor.
     */
    public CITMultiDataSourcePicker(final Context context) {
        super(context);
        this.wheelUpdateListener = new DefaultWheelUpdateListener(this);
        this.wheelScrollListener = new WheelChangeHandler(this);
        this.clickListener = new PickerClickHandler(this);
        this.doneListener = new WheelScrollStateHandler(this);
    }

    /**
     * Parses the custom attributes into control details, keys, receivers and separator, then
     * styles the button. An exception ends parsing early, but the finally block still registers
     * the click listener.
     */
    public CITMultiDataSourcePicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.wheelUpdateListener = new DefaultWheelUpdateListener(this);
        this.wheelScrollListener = new WheelChangeHandler(this);
        this.clickListener = new PickerClickHandler(this);
        this.doneListener = new WheelScrollStateHandler(this);
        try {
            AttributeParser attributeParser = new AttributeParser(context, attrs);
            // Resource entry name of the view id, or empty when the view has no positive id.
            String id = getId() > 0 ? context.getResources().getResourceEntryName(getId()) : "";
            commonHbControlDetails = attributeParser.buildDetails(getId(), 210, id);

            // Compared case-insensitively in openPicker and when the dialog restores wheels; equal
            // text means nothing has been chosen yet.
            initialText = String.valueOf(getText());

            String receiverControls = ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "hbReceiverControls");
            setHbReceiverControls(receiverControls);

            styleHelper = new ControlHelper(context, this, 210, commonHbControlDetails);

            if (!(CITActivity.isBlank(commonHbControlDetails.fontType))) {
                styleHelper.changeObjectProperty(CitConstants.PropertyName.FONT, commonHbControlDetails.fontType);
            }

            hbIndex = ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "hbIndex");
            keyToDataSource = ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "hbDataSourceKey");
            // Read raw here; the named-value mapping and the comma default are applied further
            // down.
            String separatorValue = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "separatorString");
            separator = separatorValue;
            String hbDataKey = ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "setHbData");
            if (!TextUtils.isEmpty(hbDataKey)) {
                hbDataKey = ResourceUtils.resolveString(context, hbDataKey);
            }
            this.hbDataKey = hbDataKey;
            // Without an explicit hbIndex, getData formats items with the same keys as the data
            // keys.
            if (TextUtils.isEmpty(hbIndex) && !TextUtils.isEmpty(getHbDataKey())) {
                hbIndex = getHbDataKey();
            }

            String displayKey2 = ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "hbDisplayKey");
            if (!TextUtils.isEmpty(displayKey2)) {
                displayKey2 = ResourceUtils.resolveString(context, displayKey2);
            }
            setHbDisplayKey(displayKey2);
            setShouldPickerDataLoadAfterClick(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "shouldPickerDataLoadAfterClick", false));
            // An empty attribute gives a comma; any value other than the named ones below stays as
            // written, e.g. "-" joins "S" and "Red" as "S-Red".
            if (TextUtils.isEmpty(separatorValue)) {
                this.separator = ",";
            } else {
                // Named separators stand for an empty string or a single space
                String lowerCase = separatorValue.toLowerCase(Locale.US);
                switch (lowerCase) {
                    case "null":
                    case "nil":
                    case "blank":
                        this.separator = "";
                        break;
                    case "space":
                    case "whitespace":
                    case "white space":
                        this.separator = " ";
                        break;
                }
            }
            // Button themes can apply an all-caps transformation; clearing it shows texts exactly
            // as composed.
            setTransformationMethod(null);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Removes the press elevation animation that buttons get from API 21 on.
                setStateListAnimator(null);
            }

            if (!(CITActivity.isBlank(commonHbControlDetails.fontType))) {
                styleHelper.changeObjectProperty(CitConstants.PropertyName.FONT, commonHbControlDetails.fontType);
            }
            setIncludeFontPadding(false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            setOnClickListener(clickListener);
        }
    }

    public String getHbDataKey() {
        return this.hbDataKey;
    }

    public String getKeyNameToDataSource() {
        return null;
    }

    @Override
    public ControlDetails getCommonHbControlDetails() {
        return this.commonHbControlDetails;
    }

    @Override
    public final void clearSelection() {

    }

    @Override
    public final boolean appliesThemeBgColor() {
        return getCommonHbControlDetails().applyThemeBgColor;
    }

    @Override
    public final boolean appliesThemeBorderColor() {
        return getCommonHbControlDetails().applyThemeBorderColor;
    }

    @Override
    public final void onItemSelected(String str, String str2, String str3, int i, View view) {
    }

    @Override
    public final View getViewAt(int i, String str) {
        return null;
    }

    @Override
    public final int getPositionOf(View view) {
        return 0;
    }

    @Override
    public final boolean appliesThemeTextColor() {
        return false;
    }

    @Override
    public final void onValidationError(String str) {
    }

    public void setHbDisplayKey(String key) {
        this.displayKey = key;
    }

    /**
     * Accepts a value pushed from elsewhere. With a display key, the string ControlUtils reads
     * from the object under that key becomes the text; a list additionally becomes the wheel data.
     * Null is ignored.
     */
    @Override
    public final void handleControlData(Object obj, String str, boolean z, String str2) {
        if (obj != null) {
            if (!CITActivity.isBlank(getHbDisplayKey())) {
                setData(ControlUtils.getStringValue(obj, getHbDisplayKey()));
            }
            if (obj instanceof ArrayList) {
                setData((ArrayList<Object>) obj);
            }
        }
    }

    /**
     * Routes by enum ordinal: ordinal 9 sets the text, ordinal 26 stores keyNameToData, and every
     * other property goes to the style helper. The value is cast to String in each case, so a
     * non-String value throws and is only logged.
     */
    @Override
    public final void applyProperty(CitConstants.PropertyName propertyName, Object obj) {
        try {
            int ordinal = propertyName.ordinal();
            if (ordinal != 9) {
                if (ordinal != 26) {
                    styleHelper.changeObjectProperty(propertyName, (String) obj);
                    return;
                } else {
                    this.getCommonHbControlDetails().keyNameToData = (String) obj;
                    return;
                }
            }
            setData((String) obj);
        } catch (Exception e) {
            Logger.log("CITMultiDataSourcePicker", e.getMessage());
        }
    }

    /**
     * Stores the text and passes it to setMultiPickerText, which shows it on the button or
     * forwards it to the receiver controls.
     */
    @Override
    public void setData(String data) {
        try {
            this.multiPickerText = data;
            setMultiPickerText(data);
        } catch (Exception e) {
            Logger.log("CITMultiDataSourcePicker#setData", "Error!" + e.getMessage());
        }
    }

    /**
     * A list response replaces the wheel data. An empty list returns before the open check, and
     * since setData ignores empty lists the previous data stays and the picker does not open. A
     * non-list response keeps the data but still opens the picker after a click when loading after
     * click is on.
     */
    @Override
    public final void handleApiResponse(Object obj, CitConstants.EventType eventType, String str) {
        if (obj instanceof ArrayList) {
            ArrayList list = (ArrayList) obj;
            if (!ControlTypeChecks.hasItems(list)) {
                setData(new ArrayList<Object>());
                return;
            }
            setData((ArrayList<Object>) list);
        }

        if (this.shouldLoadAfterClick && eventType == CitConstants.EventType.CLICK) {
            openPicker();
        }
    }

    /**
     * Must run before a click or openPicker, which read coreFragment, and before the dialog builds
     * its views, which use wheelParams and the stored activity.
     */
    @Override
    public final void attachToCore(CITCoreActivity cITCoreActivity, CITCoreFragment cITCoreFragment) {
        this.coreActivity = cITCoreActivity;
        this.coreFragment = cITCoreFragment;
        styleHelper.changeObjectProperty(CitConstants.PropertyName.FONT, getCommonHbControlDetails().fontType);
        controlBinding = cITCoreFragment.getControlByName(getCommonHbControlDetails().resourceName);
        try {
            // Half the screen height minus 150 pixels, e.g. 1920 gives 810; if the lookup throws,
            // the previous static value, 500 at first, stays.
            dialogHeight = (cITCoreActivity.getAppResources().getDisplayMetrics().heightPixels / 2) - 150;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Zero width with weight 1 gives every wheel an equal share of the row's width.
        this.wheelParams = new LinearLayout.LayoutParams(0, dialogHeight);
        wheelParams.weight = 1.0f;

        // Labels come from string resources named set and cancel, with the current label passed
        // alongside each name.
        okText = ResourceUtils.getString(cITCoreActivity, "set", okText);

        cancelText = ResourceUtils.getString(cITCoreActivity, "cancel", cancelText);
    }

    @Override
    public final void applyStyle(ColorStateList colorStateList, StateListDrawable stateListDrawable, String str,
                                     String str2, String str3) {
        styleHelper.applyTheme(colorStateList, stateListDrawable);
    }

    @Override
    public CITCoreFragment getCoreFragment() {
        return this.coreFragment;
    }

    @Override
    public CITCoreActivity getCoreActivity() {
        return this.coreActivity;
    }

    @Override
    public void setSelectionNavigation(boolean z) {
    }

    /**
     * Reads only the first receiver's data. Returns empty without receivers or before
     * attachToCore; String.valueOf turns a null result into the text "null", which is then
     * returned as it is.
     */
    public String getReceiverValue() {
        if (!(TextUtils.isEmpty(getHbReceiverControls())) && this.coreActivity != null) {

            String[] receiverControlList = getHbReceiverControls().split(",");

            if (receiverControlList == null || receiverControlList.length == 0)
                return "";

            String receiverControl = receiverControlList[0];
            String str = String.valueOf(getCoreFragment().getControlData(receiverControl, shouldLoadAfterClick));

            if (!TextUtils.isEmpty(str)) {
                return str;
            }
        }
        return "";
    }

    public void setHbReceiverControls(String str) {
        this.receiverControls = str;
    }

    public String getHbReceiverControls() {
        return this.receiverControls;
    }

    public void setShouldPickerDataLoadAfterClick(boolean z) {
        this.shouldLoadAfterClick = z;
    }

    @Override
    public void setSearchBar(SearchBar searchBar) {
    }

    @Override
    public Drawable getBgDrawable() {
        return null;
    }

    @Override
    public Object getControlObject() {
        return this;
    }

    public ControlRegistry getRowControlDetails() {
        return rowControlDetails;
    }

    public void setRowControlDetails(ControlRegistry cITControlRegistry) {
        this.rowControlDetails = cITControlRegistry;
    }

    /**
     * Each call overwrites the entry for this control's resource name with the current display
     * text, which is null when no wheels exist.
     */
    @Override
    public LinkedHashMap<String, Object> getMapData() {
        if (this.mapData == null) {
            setMapData(new LinkedHashMap<String, Object>());
        }
        this.mapData.put(getCommonHbControlDetails().resourceName, getDisplayText());
        return this.mapData;
    }

    public void setMapData(LinkedHashMap<String, Object> linkedHashMap) {
        this.mapData = linkedHashMap;
    }

    public void setSelectedPosition(int i) {
    }

    @Override
    public ArrayList<Object> getListCollectionData() {
        return this.listData;
    }

    public void setSelectView(int i) {
    }

    public void setSelectViewByKey(String str) {
    }

    @Override
    public String getKeyToDataSource() {
        return this.keyToDataSource;
    }

    public String getHbDisplayKey() {
        return this.displayKey;
    }

    public String getHbIndex() {
        String str = this.hbIndex;
        return TextUtils.isEmpty(str) ? this.displayKey : str;
    }

    public String getHbMultipleSelectionSessionKey() {
        return null;
    }

    @Override
    public String getKeyNameToData() {
        return getCommonHbControlDetails().keyNameToData;
    }

    /**
     * Quotes the separator so split treats it literally; "." or "|" would otherwise act as regex
     * syntax, with "." matching every character.
     */
    private String getSeparator() {
        return Pattern.quote(this.separator);
    }

    public String getMultiSelectionKeysJSON() {
        return null;
    }

    public CITListView.SelectionMode getListSelectionType() {
        return null;
    }

    public String getListSelectionViewKey() {
        return null;
    }

    public String getListSelectionViewId() {
        return "";
    }

    @Override
    public String getJSONData() {
        return null;
    }

    /**
     * Rebuilds multiPickerText from the wheels' current items, formatting item i with token i of
     * getHbIndex, and returns empty when there are no wheels. While the text so far is empty the
     * next value replaces it rather than being appended, so items "", "M", "Red" with separator
     * "," give "M,Red".
     */
    @Override
    public String getData() {
        this.multiPickerText = "";

        ArrayList<Object> values = getValues();
        String[] indexArr = !TextUtils.isEmpty(getHbIndex()) ? getHbIndex().split(",") : null;

        if (values != null) {
            int index = 0;
            for (Object value : values) {
                if (TextUtils.isEmpty(this.multiPickerText)) {
                    // Use the index key for this wheel if one is configured
                    String textValue = valueToText(value, (indexArr != null && indexArr.length > index) ? indexArr[index] : null);
                    this.multiPickerText = textValue;
                } else {
                    // Append value to the existing text, handle missing array values
                    String textValue = valueToText(value, (indexArr != null && indexArr.length > index) ? indexArr[index] : null);
                    this.multiPickerText = this.multiPickerText + separator + textValue;
                }
                index++;
            }
        }

        return this.multiPickerText;
    }

    @Override
    public int getSelectedRowItemPosition() {
        return 0;
    }

    @Override
    public final Object getItem(int i) {
        return null;
    }

    public void setOnWheelUpdateListner(WheelUpdateListener wheelUpdateListener2) {
        this.wheelUpdateListener = wheelUpdateListener2;
    }

    public void setListItemControlListner(ListItemListener listItemListener) {
    }

    public ListItemListener getListItemControlListner() {
        return null;
    }

    public void setPickerDoneListener(PickerDoneListener pickerDoneListener) {
    }

    /**
     * Builds one wheel list per configured key from the first row, which must be a LinkedHashMap.
     * Null or empty input is ignored, and dataSources, selectedIndexes and listData are replaced
     * only once a key matches, so data with no matching key leaves the old wheels in place.
     */
    public void setData(ArrayList<Object> data) {
        try {
            if (data == null || data.isEmpty()) return;

            boolean isFirstValidKey = true;

            if (!TextUtils.isEmpty(getKeyToDataSource())) {
                // Example: keys "sizes,colors" and row {sizes=[S, M], colors=[Red]} give two
                // wheels, [S, M] and [Red]; keys absent from the row are skipped.
                LinkedHashMap<?, ?> rowData = (LinkedHashMap<?, ?>) data.get(0);
                // Split the configured keys
                String[] keysArray = StringUtils.split(",", this.getKeyToDataSource());

                // Check for null arrays and map data before iteration
                if (rowData != null && keysArray != null) {
                    for (String key : keysArray) {
                        if (!TextUtils.isEmpty(key) && rowData.containsKey(key)) {
                            try {
                                // A value that is not an ArrayList throws at this cast, and only
                                // that key is skipped.
                                ArrayList<Object> values = (ArrayList<Object>) rowData.get(key);
                                if (isFirstValidKey) {
                                    dataSources = new ArrayList<>();
                                    selectedIndexes = new ArrayList<>();
                                    this.listData = data;
                                    isFirstValidKey = false;
                                }
                                dataSources.add(values);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            } else if (!TextUtils.isEmpty(this.getHbDisplayKey())) {
                // Display-key mode: each display key found in the first row adds the whole list
                // again, so keys "city,zip" give two wheels that both list every row.
                LinkedHashMap<?, ?> dynamicMap = (LinkedHashMap<?, ?>) data.get(0);
                // Split the display keys
                String[] keysArray = StringUtils.split(",", this.getHbDisplayKey());

                // Check for null arrays and dynamicMap before iteration
                if (dynamicMap != null && keysArray != null) {
                    for (String key : keysArray) {
                        // Only proceed if the key is not empty and exists in dynamicMap
                        if (!TextUtils.isEmpty(key) && dynamicMap.containsKey(key)) {
                            if (isFirstValidKey) {
                                dataSources = new ArrayList<>();
                                selectedIndexes = new ArrayList<>();
                                this.listData = data;
                                isFirstValidKey = false; // Flag toggle after first valid key
                            }
                            dataSources.add(data);  // Add full 'data' to dataSources
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Trims the text and splits it on the literal separator; blank text gives null, and trailing
     * empty tokens are dropped, so "S,Red," gives [S, Red]. With an empty separator the trimmed
     * text comes back as one token, e.g. " ab " gives [ab].
     */
    public final String[] splitBySeparator(String str) {
        if (!TextUtils.isEmpty(this.separator)) {
            if (TextUtils.isEmpty(str.trim())) {
                return null;
            }
            return str.trim().split(getSeparator());
        } else if (TextUtils.isEmpty(str.trim())) {
            return new String[]{str.trim()};
        } else {
            return new String[]{str.trim()};
        }
    }

    @Override
    public void setSelectedRowItemPosition(int i) {
    }

    /**
     * Null becomes empty. Without receivers the text goes on the button. With receivers, and only
     * after attachToCore and when this control has no dataSourceKey, one receiver gets the whole
     * text and several get one token each: receivers "a,b" and text "S,Red" give a "S" and b
     * "Red". Receivers beyond the token count keep their data.
     */
    public void setMultiPickerText(String str) {
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        this.multiPickerText = str;
        if (TextUtils.isEmpty(getHbReceiverControls())) {
            setText(str);
        } else if (this.coreFragment != null && CITActivity.isBlank(this.controlBinding.dataSourceKey)) {
            String receiverControls = getHbReceiverControls();
            String[] split = receiverControls.split(",");
            if (split == null || split.length <= 1) {
                ((HbControl) this.coreFragment.getControlByName(receiverControls).value).setData(str);
                return;
            }
            // The text splits on the picker's separator, while the receiver names above always
            // split on a comma.
            String[] splitBySeparator = splitBySeparator(str);
            for (int i = 0; i < split.length; i++) {
                if (splitBySeparator != null && splitBySeparator.length > i) {
                    ((HbControl) this.coreFragment.getControlByName(split[i]).value).setData(splitBySeparator[i]);
                }
            }
        }
    }

    /**
     * Collects the selected row of the list control named by dataSourceKey; the list stays empty
     * when there is no such control or its selected position is -1.
     */
    private ArrayList<Object> getInputParams() {
        HbControlConfig dataSourceControl;
        ArrayList<Object> arrayList = new ArrayList<>();
        if (!CITActivity.isBlank(this.controlBinding.dataSourceKey) && (dataSourceControl = this.coreFragment.getControlByName(this.controlBinding.dataSourceKey)) != null) {
            Object obj = dataSourceControl.value;
            if (obj instanceof SelectableListControl) {
                SelectableListControl selectableListControl = (SelectableListControl) obj;
                int selectedRowItemPosition = selectableListControl.getSelectedRowItemPosition();
                if (selectedRowItemPosition != -1) {
                    arrayList.add(selectableListControl.getItem(selectedRowItemPosition));
                }
            }
        }
        return arrayList;
    }

    /**
     * Dialog holding the wheels; it reads and writes the picker's fields directly and keeps the
     * wheels that were current when it opened.
     */
    @SuppressLint("ValidFragment")
    public static class DataSourcePickerDialog extends DialogFragment {
        public final ArrayList<ArrayList<Object>> dataSourceLists;
        public final ArrayList<Integer> selectedPositions;
        public final CITMultiDataSourcePicker picker;
        /**
         * The picker's wheels before this dialog replaced them; put back on Cancel, a tap on the
         * root, and back press or outside touch.
         */
        private WheelView[] confirmedWheels;

        public DataSourcePickerDialog(
                ArrayList<ArrayList<Object>> lists, final ArrayList<Integer> pos, CITMultiDataSourcePicker picker) {
            dataSourceLists = lists;
            selectedPositions = pos;
            this.picker = picker;
        }

        /**
         * The one the system uses when it recreates the dialog, after a rotation for example. There
         * is no picker then, so the dialog closes.
         */
        public DataSourcePickerDialog() {
            this(null, null, null);
        }

        /**
         * The window exists only once the activity is created, so its size, gravity and animation
         * are set here; setDialogWindowParams skips a null dialog or window.
         */
        @Override
        public final void onActivityCreated(final Bundle bundle) {
            super.onActivityCreated(bundle);
            if (picker != null) {
                picker.setDialogWindowParams(getDialog());
            }
        }

        /**
         * Builds the whole layout in code: a transparent root, a toolbar with Cancel on the left
         * and Set on the right, and below it a grey row of equally weighted wheels. Returns null
         * when there is no picker.
         */
        @Override
        public final View onCreateView(final LayoutInflater layoutInflater,
                            final ViewGroup viewGroup, final Bundle bundle) {
            if (picker == null) {
                return null;
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            final RelativeLayout relativeLayout = new RelativeLayout(picker.getCoreActivity());
            relativeLayout.setLayoutParams(layoutParams);
            relativeLayout.setBackgroundColor(Color.TRANSPARENT);
            // Fixed ids let the click handlers and the BELOW rule find these views: 60 root, 61
            // toolbar, 62 Cancel, 63 Set, 64 wheel row.
            relativeLayout.setId(60);
            RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout relativeLayout2 = new RelativeLayout(picker.getCoreActivity());
            relativeLayout2.setLayoutParams(layoutParams4);
            RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout relativeLayout3 = new RelativeLayout(picker.getCoreActivity());
            relativeLayout3.setGravity(Gravity.CENTER_VERTICAL);
            relativeLayout3.setLayoutParams(layoutParams5);
            relativeLayout3.setBackgroundColor(Color.BLACK);
            // A drawable named multipicker_shadow replaces the black toolbar background whenever
            // the lookup returns a non-zero id.
            int shadowId = ResourceUtils.getDrawableId(picker.coreActivity, "multipicker_shadow");
            if (shadowId != 0) {
                relativeLayout3.setBackgroundResource(shadowId);
            }
            relativeLayout3.setId(61);
            RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams6.leftMargin = 10;
            layoutParams6.topMargin = 10;
            layoutParams6.bottomMargin = 10;
            TextView textView = new TextView(picker.coreActivity);
            textView.setBackground(null);
            int buttonBgId = ResourceUtils.getDrawableId(picker.coreActivity, "wheel_button_bg");
            textView.setBackgroundResource(buttonBgId);
            textView.setGravity(Gravity.CENTER);
            textView.setId(62);
            textView.setText(picker.cancelText);
            textView.setLayoutParams(layoutParams6);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(16.0f);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setPadding(10, 5, 10, 5);
            textView.setEms(4);
            RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams7.rightMargin = 10;
            layoutParams7.topMargin = 10;
            layoutParams7.bottomMargin = 10;
            TextView textView2 = new TextView(picker.getCoreActivity());
            textView2.setBackground(null);
            textView2.setBackgroundResource(buttonBgId);
            textView2.setId(63);
            textView2.setText(picker.okText);
            textView2.setLayoutParams(layoutParams7);
            textView2.setTextSize(16.0f);
            textView2.setTextColor(Color.BLACK);
            textView2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView2.setGravity(Gravity.CENTER);
            textView2.setPadding(10, 5, 10, 5);
            textView2.setEms(4);
            RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams8.addRule(RelativeLayout.BELOW, 61);
            LinearLayout linearLayout2 = new LinearLayout(picker.getCoreActivity());
            linearLayout2.setId(64);
            linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout2.setGravity(Gravity.CENTER);
            linearLayout2.setBackgroundColor(Color.parseColor("#EDEDED"));
            // The views are attached before findViewById(64) so the lookup through the root can
            // reach the wheel row.
            relativeLayout.addView(relativeLayout2);
            relativeLayout3.addView(textView);
            relativeLayout3.addView(textView2);
            relativeLayout2.addView(relativeLayout3);
            relativeLayout2.addView(linearLayout2, layoutParams8);
            LinearLayout llLinearLayout = relativeLayout.findViewById(64);
            // One wheel per data source. Token i of hbDataKey is that wheel's display key and tag.
            // The start position comes from selectedPositions and may be replaced by the loop
            // below.
            // The wheels of the last Set; leaving without Set puts them back, so getData keeps
            // reporting the value the text shows.
            confirmedWheels = picker.wheels;
            picker.wheels = new WheelView[dataSourceLists.size()];
            // Token i of the data keys becomes wheel i's adapter key and tag; wheels beyond the
            // token count get an empty key.
            String[] inputValues = StringUtils.split(",", picker.getHbDataKey());
            int listSize = dataSourceLists.size();
            for (int i = 0; i < listSize; i++) {
                final ArrayList<Object> list;
                int currentDSSelectedPosition = 0;
                list = dataSourceLists.get(i);

                if (selectedPositions != null && selectedPositions.size() > i) {
                    currentDSSelectedPosition = selectedPositions.get(i);
                }
                String displayKey = "";

                if (inputValues != null && inputValues.length > i) {
                    displayKey = inputValues[i];
                }

                WheelView wheelView = new WheelView(picker.getCoreActivity());
                final ArrayWheelAdapter<Object> adapter = new ArrayWheelAdapter<>(
                        picker.getCoreActivity(), displayKey, list.toArray(new Object[list.size()]));

                final CITCoreActivity cITCoreActivity = picker.getCoreActivity();
                picker.getCoreFragment();

                wheelView.setViewAdapter(adapter);
                wheelView.setTag(displayKey);
                // Start position from the last recorded indexes, or 0 when none is recorded for
                // this wheel.
                wheelView.setCurrentItem(currentDSSelectedPosition);
                wheelView.addScrollListener(picker.wheelScrollListener);
                wheelView.addStateListener(picker.doneListener);
                wheelView.setBackgroundColor(Color.TRANSPARENT);

                picker.wheels[i] = wheelView;
                // All wheels share wheelParams, so each is dialogHeight tall and equally wide.
                llLinearLayout.addView(wheelView, picker.wheelParams);
            }
            if (picker.wheels != null) {
                // Restore each wheel's position from the current text or the receiver controls
                picker.selectedIndexes = new ArrayList<>();
                int i2 = 0;
                for (WheelView view : picker.wheels) {
                    int currentIndex;

                    if (picker.wheels.length > i2) {
                        WheelView wheel = picker.wheels[i2];
                        String data = "";
                        boolean unchangedText = false;
                        // Without receivers the token comes from the button text; text still equal
                        // to initialText means nothing chosen, which puts the wheel at 0.
                        if (TextUtils.isEmpty(picker.getHbReceiverControls())) {
                            if (!picker.getText().toString().equalsIgnoreCase(picker.initialText)) {
                                data = picker.getTokenAt(i2, picker.getText().toString());
                            } else {
                                unchangedText = true;
                            }
                        } else {
                            // With one receiver its text is split and token i2 used; with several,
                            // receiver i2's whole text is used. Fewer receivers than wheels throws
                            // at split[i2], which is caught and leaves the data empty.
                            if (CITActivity.isBlank(picker.controlBinding.dataSourceKey)) {
                                try {
                                    String receiverControls = picker.getHbReceiverControls();
                                    String[] split = receiverControls.split(",");
                                    if (split == null || split.length <= 1) {
                                        data = ((HbControl) picker.coreFragment.getControlByName(receiverControls).value).getData();
                                        data = picker.getTokenAt(i2, data);
                                    } else {
                                        data = ((HbControl) picker.coreFragment.getControlByName(split[i2]).value).getData();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    data = "";
                                }
                            } else if (!CITActivity.isBlank(picker.controlBinding.dataSourceKey)) {
                                try {
                                    String receiverControls2 = picker.getHbReceiverControls();
                                    String[] split2 = receiverControls2.split(",");
                                    if (split2 == null || split2.length <= 1) {
                                        data = String.valueOf(picker.coreFragment.getControlData(receiverControls2, false));
                                        data = picker.getTokenAt(i2, data);
                                    } else {
                                        data = String.valueOf(picker.coreFragment.getControlData(split2[i2], false));
                                    }
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                    data = "";
                                }
                            }
                        }
                        // Empty data keeps the start position taken from selectedPositions.
                        if (unchangedText) {
                            currentIndex = 0;
                        } else if (!TextUtils.isEmpty(data)) {
                            currentIndex = wheel.getCurrentItem();
                            String displayTxt = "";

                            if (!TextUtils.isEmpty(picker.getHbDisplayKey())) {

                                String[] displayKeyArray = picker.getHbDisplayKey().split(",");

                                if (displayKeyArray != null && displayKeyArray.length > i2) {
                                    displayTxt = displayKeyArray[i2];
                                }
                            }
                            // Matching uses display key token i2, which can differ from the data
                            // key the wheel's adapter uses. Example: items [{name=Red},
                            // {name=Blue}], display key "name" and data "Blue" give index 1.
                            if (!TextUtils.isEmpty(displayTxt)) {
                                Object[] itemsArr = ((ArrayWheelAdapter) wheel.getViewAdapter()).items;
                                if (itemsArr != null) {
                                    currentIndex = 0;
                                    for (Object itemT : itemsArr) {
                                        if (data.equals(valueToText(itemT, displayTxt))) {
                                            break;
                                        }
                                        currentIndex++;
                                    }
                                    // No matching item: keep the wheel's current position
                                    if (currentIndex == itemsArr.length) {
                                        currentIndex = wheel.getCurrentItem();
                                    }
                                } else {
                                    currentIndex = wheel.getCurrentItem();
                                }
                            } else {
                                currentIndex = wheel.getCurrentItem();
                            }
                        } else {
                            currentIndex = wheel.getCurrentItem();
                        }
                    } else {
                        currentIndex = 0;
                    }
                    // These positions become the next dialog's start positions unless Set records
                    // newer ones.
                    picker.selectedIndexes.add(currentIndex);

                    view.setCurrentItem(currentIndex);
                    i2++;

                }
            }
            // A tap that reaches the root view restores the previous wheels and closes without
            // changing the text.
            relativeLayout.findViewById(60).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    picker.wheels = confirmedWheels;
                    picker.dialog.dismiss();
                }
            });
            // Cancel also restores the previous wheels, then stores the picker in its registry
            // entry. The picker is reached through a cast to DefaultWheelUpdateListener, so a
            // listener of another type set through setOnWheelUpdateListner makes this cast throw.
            relativeLayout.findViewById(62).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    picker.wheels = confirmedWheels;
                    picker.dialog.dismiss();
                    CITMultiDataSourcePicker multiPicker = ((DefaultWheelUpdateListener) picker.wheelUpdateListener).owner;
                    if (multiPicker.controlBinding != null) {
                        multiPicker.controlBinding.value = multiPicker;
                    }
                    Integer.parseInt("0");
                    CITMultiDataSourcePicker.refreshInputParams(multiPicker);
                }
            });
            // Set keeps the new wheels as the confirmed ones, records their positions for the next
            // opening, and composes the display text from them with the data keys.
            relativeLayout.findViewById(63).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    picker.dialog.dismiss();
                    WheelUpdateListener listener = picker.wheelUpdateListener;
                    CITMultiDataSourcePicker.refreshValues(picker);
                    CITMultiDataSourcePicker multiPicker = ((DefaultWheelUpdateListener) listener).owner;
                    if (multiPicker.controlBinding != null) {
                        multiPicker.controlBinding.value = multiPicker;
                    }
                    try {
                        multiPicker.selectedIndexes = new ArrayList<>();
                        for (WheelView wheel : multiPicker.wheels) {
                            multiPicker.selectedIndexes.add(wheel.getCurrentItem());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String value = multiPicker.getDisplayText();
                    // With keyNameToData set and a list control named by this control's
                    // dataSourceKey, that list is told the new value before the text is written.
                    if (!(CITActivity.isBlank(multiPicker.getKeyNameToData()))) {
                        CITCoreFragment coreFragment = multiPicker.coreFragment;
                        String itemValue = multiPicker.getKeyNameToData();
                        ControlDetails controlDetails = multiPicker.getCommonHbControlDetails();
                        HbControlConfig hbControlConfig = coreFragment.getControlByName(controlDetails.resourceName);
                        if (!CITActivity.isBlank(hbControlConfig.dataSourceKey)) {
                            HbControlConfig source = coreFragment.getControlByName(hbControlConfig.dataSourceKey);
                            Object o = source != null ? source.value : null;
                            if (o instanceof SelectableListControl) {
                                ((SelectableListControl) o).onItemSelected(itemValue, value, null, 2, multiPicker);
                            }
                        }
                    }
                    // Shows the text on the button or spreads it over the receiver controls.
                    multiPicker.setMultiPickerText(value);
                    Integer.parseInt("1");
                    CITMultiDataSourcePicker.refreshInputParams(multiPicker);
                }
            });
            return relativeLayout;
        }

        /**
         * A dialog recreated by the system has no picker, so it turns off dialog display and
         * dismisses itself.
         */
        @Override
        public final void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            if (picker == null) {
                setShowsDialog(false);
                dismissAllowingStateLoss();
                return;
            }
            picker.setDialogStyle(this);
        }

        /**
         * Back press or outside touch restores the wheels as Cancel does, without touching the
         * text.
         */
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            super.onCancel(dialogInterface);
            picker.wheels = confirmedWheels;
        }
    }

    /**
     * Carries a reference to its picker; the dialog's Cancel and Set handlers reach the picker
     * through owner.
     */
    protected final static class DefaultWheelUpdateListener implements WheelUpdateListener {
        private final CITMultiDataSourcePicker owner;

        private DefaultWheelUpdateListener(CITMultiDataSourcePicker cITMultiDataSourcePicker) {
            this.owner = cITMultiDataSourcePicker;
        }
    }

    protected final static class PickerClickHandler implements View.OnClickListener {
        private final CITMultiDataSourcePicker owner;

        private PickerClickHandler(CITMultiDataSourcePicker cITMultiDataSourcePicker) {
            this.owner = cITMultiDataSourcePicker;
        }

        /**
         * Stores the tapped view in this control's registry entry, selects the matching row of the
         * data source list control, notifies the fragment, then opens the picker unless loading
         * after click is on. Needs attachToCore first, since it reads coreFragment directly.
         */
        @Override
        public final void onClick(View view) {
            this.owner.selectedItems = new ArrayList<>();
            CITCoreFragment fragment = this.owner.coreFragment;

            CITMultiDataSourcePicker picker = this.owner;
            HbControlConfig hbControl = fragment.getControlByName(picker.getCommonHbControlDetails().resourceName);
            // The entry's value becomes the tapped view; Cancel and Set later put the picker
            // there.
            hbControl.value = view;
            // Select the tapped row in the data source list control
            if (!CITActivity.isBlank(hbControl.dataSourceKey)) {
                final HbControlConfig source = this.owner.coreFragment.getControlByName(hbControl.dataSourceKey);
                final Object obj = source != null ? source.value : null;
                if (obj instanceof SelectableListControl) {
                    final SelectableListControl cITSelectableListInterface = (SelectableListControl) obj;
                    int positionOfTapView = cITSelectableListInterface.getPositionOf(view);
                    cITSelectableListInterface.setSelectedRowItemPosition(positionOfTapView);
                    // A position of -1 means the list found no row for this view, so nothing is
                    // added to selectedItems.
                    if (positionOfTapView != -1) {
                        cITSelectableListInterface.setSelectedRowItemPosition(positionOfTapView);
                        picker.selectedItems.add(cITSelectableListInterface.getItem(positionOfTapView));
                    }
                }
            }
            // onControlEvent runs before the picker opens, so a click handler can load data first.
            // When loading after click is on, onEventData opens it instead.
            if (this.owner.coreFragment != null) {
                this.owner.coreFragment.onControlEvent(this.owner.getId(), this.owner, new ArrayList<>());
            }
            if (!this.owner.shouldLoadAfterClick) {
                this.owner.openPicker();
            }
        }
    }

    /**
     * Registered on every wheel; each end of a scroll calls refreshValues on the owning picker.
     */
    protected final static class WheelScrollStateHandler implements WheelStateListener {
        private final CITMultiDataSourcePicker owner;

        private WheelScrollStateHandler(CITMultiDataSourcePicker cITMultiDataSourcePicker) {
            this.owner = cITMultiDataSourcePicker;
        }

        @Override
        public final void onScrollEnded() {
            CITMultiDataSourcePicker.refreshValues(this.owner);
        }

        @Override
        public final void onScrollStarted() {
        }
    }

    /**
     * Registered on every wheel as its scroll listener; each scroll step calls refreshValues on
     * the owning picker.
     */
    protected final static class WheelChangeHandler implements WheelScrollListener {
        private final CITMultiDataSourcePicker owner;

        private WheelChangeHandler(CITMultiDataSourcePicker cITMultiDataSourcePicker) {
            this.owner = cITMultiDataSourcePicker;
        }

        @Override
        public final void onWheelScrolled() {
            CITMultiDataSourcePicker.refreshValues(this.owner);
        }
    }

    /**
     * Refreshes the registry entry, keeps the button text as multiPickerText once it differs from
     * initialText, and shows a new dialog with the current data and positions. Nothing opens while
     * dataSources is null or empty; coreFragment must already be attached.
     */
    public final void openPicker() {
        this.controlBinding = coreFragment.getControlByName(getCommonHbControlDetails().resourceName);
        if (!String.valueOf(getText()).equalsIgnoreCase(this.initialText)) {
            this.multiPickerText = String.valueOf(getText());
        }
        if (this.dataSources != null && this.dataSources.size() > 0) {
            dialog = new DataSourcePickerDialog(this.dataSources, this.selectedIndexes, this);
            dialog.show(this.coreFragment.getParentFragmentManager(), "");
        }
    }

    /**
     * Joins the wheels' current items like getData, but formats item i with token i of the data
     * keys instead of getHbIndex and leaves multiPickerText alone. Returns null with no wheel
     * array or an empty one, and an empty string when every item gives empty text.
     */
    public String getDisplayText() {

        String[] indexArr;

        ArrayList<Object> values = getValues();

        if (TextUtils.isEmpty(getHbDataKey())) {
            indexArr = null;
        } else {
            indexArr = getHbDataKey().split(",");
        }
        String str = null;
        if (values != null) {
            int i = 0;
            for (Object value : values) {
                if (TextUtils.isEmpty(str)) {
                    str = valueToText(value, (indexArr == null || indexArr.length <= i) ? null : indexArr[i]);
                } else {
                    str = str + this.separator + valueToText(value, (indexArr == null || indexArr.length <= i) ? null : indexArr[i]);
                }
                i++;
            }
        }
        return str;
    }

    /**
     * Token i of the text split on the separator, or empty for empty or blank text or too few
     * tokens; e.g. i=1 of "S,Red" is "Red".
     */
    public final String getTokenAt(int i, String str) {
        if (!TextUtils.isEmpty(str)) {
            String[] splitBySeparator = splitBySeparator(str);
            if (splitBySeparator != null && splitBySeparator.length > i) {
                return splitBySeparator[i];
            }
        }
        return "";
    }

    /**
     * One entry per wheel, in wheel order: the adapter item at the wheel's current position, or
     * null when that lookup throws, e.g. for a position past the items. Returns null before any
     * dialog has created wheels.
     */
    private ArrayList<Object> getValues() {
        if (this.wheels == null) {
            return null;
        }

        ArrayList<Object> list = new ArrayList<>();

        for (WheelView wheel : this.wheels) {
            Object obj = null;
            try {
                obj = ((ArrayWheelAdapter) wheel.getViewAdapter()).items[wheel.getCurrentItem()];
            } catch (Exception e) {
            }
            list.add(obj);
        }

        return list;
    }

    /**
     * -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full screen width, content height, placed by
     * getDialogGravity.
     */
    public void setDialogWindowParams(Dialog dialog) {
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().setGravity(getDialogGravity());
            dialog.getWindow().getAttributes().windowAnimations = getDialogAnimationStyleId();
        }
    }


    /**
     * Sets a title-less style with theme 0; when a DialogAnimation style is found, its id is
     * passed as the theme instead.
     */
    public void setDialogStyle(DialogFragment dialog) {
        if (dialog != null) {
            int dialogAnimationStyleId = getDialogAnimationStyleId();
            dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            if (dialogAnimationStyleId != 0) {
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, dialogAnimationStyleId);
            }
        }
    }

    public int getDialogGravity() {
        return Gravity.BOTTOM;
    }


    /**
     * Style resource named DialogAnimation, looked up by name; setDialogStyle treats a 0 result as
     * not found.
     */
    public int getDialogAnimationStyleId() {
        return ResourceUtils.getStyleId(this.getCoreActivity(), "DialogAnimation");
    }

    /**
     * Null gives empty text, a CharSequence is cast to String, and a map with a key gives the
     * String stored at the trimmed key, e.g. ({name=Red}, " name ") gives "Red". Every other case,
     * including a non-String value at the key, falls back to toString of the whole object, e.g.
     * {qty=5}.
     */
    public static String valueToText(Object obj, String str) {
        if (obj == null) {
            return "";
        }
        if (obj instanceof CharSequence) {
            return (String) obj;
        }
        if (str != null && obj instanceof HashMap) {
            Object value = ((HashMap<?, ?>) obj).get(str.trim());
            if (value instanceof String) {
                return (String) value;
            }
        }
        return obj.toString();
    }

    public static void refreshInputParams(CITMultiDataSourcePicker instance) {
        instance.getInputParams();
    }

    public static void refreshValues(CITMultiDataSourcePicker instance) {
        instance.getValues();
    }
}
