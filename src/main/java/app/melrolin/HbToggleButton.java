/*
 * A ToggleButton that takes part in the screen's data binding, with its checked state read and
 * written as the strings "1" and "0". The XML constructor builds the control's details and helper
 * from layout attributes. attachToCore must then supply the activity and fragment before a user
 * toggle can bind anything or select a list row. setData and setOnCheckedChangeListener work
 * together so that changes made in code skip the binding listener, and setChecked recolors the
 * text on each change.
 */
package app.melrolin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;

import app.config.CitConstants.EventType;
import app.config.CitConstants.PropertyName;
import app.config.ControlUtils;
import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import logging.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class HbToggleButton extends ToggleButton implements HbControl {

    private static final String sTAG = "HbToggleButton";
    @NonNull
    public final OnCheckedChangeListener checkedListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButtonView, boolean isChecked) {
            if (coreFragment != null) {
                String data = isChecked ? "1" : "0";
                String controlKeyname = HbToggleButton.this.getKeyNameToData();
                if (controlKeyname != null && !CITActivity.isBlank(controlKeyname)) {
                    ControlUtils.bindValueToKey(coreFragment, data, controlKeyname, compoundButtonView, getCommonHbControlDetails());
                }
                // Expects the fragment to hold a config entry under this control's resource name;
                // refreshInputs reads that entry's dataSourceKey next.
                linkedControl = coreFragment.getControlByName(commonDetails.resourceName);
                linkedControl.value = HbToggleButton.this;
                HbToggleButton toggleButton = HbToggleButton.this;
                HbToggleButton.refreshInputs(toggleButton);
                coreFragment.getClass();
            }
        }
    };
    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;
    /**
     * Helper created in the XML constructor. It applies fonts, themes and every property that
     * applyProperty does not handle itself.
     */
    public ControlHelper dataBinder;
    @NonNull
    public ControlDetails commonDetails;
    public LinkedHashMap<String, Object> mapData;
    /**
     * Mirrors the listener last set, so setData can restore it after muting callbacks. Because of
     * setOnCheckedChangeListener, it holds either null or checkedListener.
     */
    public OnCheckedChangeListener checkedChangeListener;
    /**
     * Last response received while a data key was set.
     */
    public Object apiResponse;
    public String groupId;
    /**
     * This control's own config entry in the fragment. Its dataSourceKey names the list control
     * the button sits in.
     */
    public HbControlConfig linkedControl;
    /**
     * Text colors applied by setChecked. They are set only in the XML constructor, so the
     * one-argument constructor leaves both at 0, which is transparent.
     */
    public int checkedColor;
    public int uncheckedColor;
    public Drawable bgDrawable;

    /**
     * Builds a bare button. commonDetails must be supplied through setCommonHbControlDetails
     * before any method that reads it is used.
     */
    public HbToggleButton(Context context) {
        super(context);
    }

    /**
     * Called only for its side effect of selecting the row that holds this button; the returned
     * list is discarded.
     */
    public static void refreshInputs(HbToggleButton toggleButton) {
        toggleButton.getInputParams();
    }

    /**
     * Looks up the list control named by linkedControl.dataSourceKey and finds the row containing
     * this button. It marks that row selected and returns the row's item. The list is empty when
     * the key is blank, the control is missing or not a SelectableListControl, or the button is in
     * no row (position -1).
     */
    private ArrayList<Object> getInputParams() {
        ArrayList<Object> arrayList = new ArrayList<>();
        if (!CITActivity.isBlank(this.linkedControl.dataSourceKey)) {
            HbControlConfig hbControlValueLinker = this.coreFragment.getControlByName(this.linkedControl.dataSourceKey);
            if (hbControlValueLinker != null
                    && hbControlValueLinker.value instanceof com.renmetra.lib.uicontrols.SelectableListControl) {
                com.renmetra.lib.uicontrols.SelectableListControl selectableListControl = (com.renmetra.lib.uicontrols.SelectableListControl) (hbControlValueLinker.value);
                int currentPosition = selectableListControl.getPositionOf(this);
                if (currentPosition != -1) {
                    selectableListControl.setSelectedRowItemPosition(currentPosition);
                    arrayList.add(selectableListControl.getItem(currentPosition));
                }
            }
        }
        return arrayList;
    }

    @Override
    public boolean appliesThemeBgColor() {
        return getCommonHbControlDetails().applyThemeBgColor;
    }

    @Override
    public void handleControlData(Object data, String keyName, boolean isLinked, String params) {
        try {
            if (!CITActivity.isBlank(this.getCommonHbControlDetails().keyNameToData)) {
                String result = ControlUtils.getStringValue(data, getCommonHbControlDetails().keyNameToData);
                this.setData(result);
            }
        } catch (Exception e) {
            Logger.error(sTAG + "#handleControlData", e.getMessage());
        }
    }

    @Override
    public Drawable getBgDrawable() {
        return this.bgDrawable;
    }

    @Override
    public ControlDetails getCommonHbControlDetails() {
        return commonDetails;
    }

    @Override
    public Object getControlObject() {
        return this;
    }

    @Override
    public CITCoreActivity getCoreActivity() {
        return coreActivity;
    }

    @Override
    public CITCoreFragment getCoreFragment() {
        return coreFragment;
    }

    @Override
    public String getData() {
        // Same "1"/"0" encoding that the checked listener binds to the fragment.
        return isChecked() ? "1" : "0";
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public String getKeyNameToData() {
        return commonDetails.keyNameToData;
    }

    public String getKeyNameToDataSource() {
        return null;
    }

    @Override
    public String getKeyToDataSource() {
        // Returns an empty string; this control finds its data source through
        // linkedControl.dataSourceKey instead.
        return "";
    }

    public ListItemListener getListItemControlListner() {
        return null;
    }

    @Override
    public LinkedHashMap<String, Object> getMapData() {
        // The map is created on first use. On every call, the entry under the resource name is
        // then overwritten with "true" or "false", unlike the "1"/"0" returned by getData.
        if (mapData == null) {
            setMapData(new LinkedHashMap<String, Object>());
        }
        mapData.put(getCommonHbControlDetails().resourceName, String.valueOf(isChecked()));
        return mapData;
    }

    @Override
    public boolean appliesThemeBorderColor() {
        return getCommonHbControlDetails().applyThemeBorderColor;
    }

    @Override
    public void applyProperty(PropertyName propertyName, Object propertyValue) {
        try {
            // SELECTED and VALUE both set the checked state through setData. HBDATA changes the
            // key used by later binding, and any other property goes to dataBinder as a string. A
            // value that is not a String throws ClassCastException, which is caught and logged.
            switch (propertyName) {
                case SELECTED:
                    setData((String) propertyValue);
                    break;
                case VALUE:
                    setData((String) propertyValue);
                    break;
                case HBDATA:
                    getCommonHbControlDetails().keyNameToData = (String) propertyValue;
                    break;
                default:
                    dataBinder.changeObjectProperty(propertyName, (String) propertyValue);
            }
        } catch (Exception e) {
            Logger.error(sTAG, e.getMessage());
        }
    }

    @Override
    public void handleApiResponse(Object data, EventType eventType, String params) {
        try {
            // Acts only when a data key is set. It stores the raw response and passes it on to
            // handleControlData, which extracts the value by that key.
            if (!CITActivity.isBlank(this.getCommonHbControlDetails().keyNameToData)) {
                apiResponse = data;
                this.handleControlData(data, this.getCommonHbControlDetails().resourceName, false, "");
            }
        } catch (Exception e) {
            Logger.error(sTAG + "#handleApiResponse", e.getMessage());
        }
    }

    @Override
    public boolean appliesThemeTextColor() {
        return false;
    }

    @Override
    public void onValidationError(String errorMessage) {

    }

    @Override
    public void attachToCore(CITCoreActivity coreActivity,
                             CITCoreFragment coreFragment) {
        // Must run before the first user toggle: the listener needs coreFragment, and
        // getInputParams needs the linkedControl looked up here.
        this.coreActivity = coreActivity;
        this.coreFragment = coreFragment;
        linkedControl = this.coreFragment.getControlByName(commonDetails.resourceName);
    }

    @Override
    public void applyStyle(ColorStateList textColor, StateListDrawable backgroundStateListDrawable, String key,
                           String textAlign, String innerTextAlign) {
        // The key and both alignment arguments are ignored; only the text colors and the
        // background reach dataBinder.
        dataBinder.applyTheme(textColor, backgroundStateListDrawable);
    }

    @Override
    public void setBackground(Drawable background) {
        // Both background setters record the drawable, so getBgDrawable returns whatever was set
        // last through either one.
        super.setBackground(background);
        bgDrawable = background;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        bgDrawable = background;
    }

    @Override
    public void setChecked(boolean checked) {
        // Recolors after each change made through setChecked, including those from setData, so the
        // text color tracks the state.
        super.setChecked(checked);
        try {
            if (isChecked()) {
                HbToggleButton.this.setTextColor(checkedColor);
            } else {
                HbToggleButton.this.setTextColor(uncheckedColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCommonHbControlDetails(ControlDetails commonHbControlDetails) {
        commonDetails = commonHbControlDetails;
    }

    @Override
    public void setData(String data) {
        try {
            // Saves the current listener and detaches it so the change made in code neither
            // rebinds data nor selects a row. It then applies the state and reattaches the saved
            // listener, which is checkedListener or null.
            OnCheckedChangeListener listener = checkedChangeListener;
            setOnCheckedChangeListener(null);
            boolean success = ControlUtils.isTrue(data);
            setChecked(success);
            setOnCheckedChangeListener(listener);
        } catch (Exception e) {
            Logger.error(sTAG + "#setData ", e.getMessage());
        }
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setListItemControlListner(ListItemListener itemControlListener) {

    }

    public void setMapData(LinkedHashMap<String, Object> mapData) {
        this.mapData = mapData;
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Any non-null listener is swapped for checkedListener, so outside code cannot replace the
        // binding behavior; passing null turns binding off.
        if (listener != null) {
            listener = checkedListener;
        }
        this.checkedChangeListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    public HbToggleButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        try {
            // Text colors for the checked and unchecked states; they must be set before setChecked
            // below applies them.
            checkedColor = Color.parseColor("#727272");
            uncheckedColor = Color.parseColor("#848384");

            // The resource entry name is looked up only for a positive id, so a view without an id
            // gets an empty resource name.
            commonDetails = new AttributeParser(context, attributeSet).buildDetails(getId(), 121, getId() > 0 ? context.getResources().getResourceEntryName(getId()) : "");
            dataBinder = new ControlHelper(context, this, 121, commonDetails);
            dataBinder.changeObjectProperty(PropertyName.FONT, commonDetails.fontType);

            String onTextStr = attributeSet.getAttributeValue("http://schemas.android.com/apk/res/android", "textOn");
            String offTextStr = attributeSet.getAttributeValue("http://schemas.android.com/apk/res/android", "textOff");
            // When the layout gives no textOn or textOff, that label is cleared, replacing the
            // platform's default label for that state.
            if (TextUtils.isEmpty(onTextStr)) {
                setTextOn("");
            }
            if (TextUtils.isEmpty(offTextStr)) {
                setTextOff("");
            }

            // Re-applies the current state so that the text color of the initial state is set.
            setChecked(isChecked());
            // Installs the binding listener and records it in checkedChangeListener, which setData
            // later restores.
            setOnCheckedChangeListener(checkedListener);

            if (!CITActivity.isBlank(commonDetails.fontType)) {
                dataBinder.changeObjectProperty(PropertyName.FONT, commonDetails.fontType);
            }
        } catch (Exception e) {
            Logger.error(sTAG, e.getMessage());
        }
    }
}
