/*
 * A Button control that shows text taken from response data and, when clicked, starts a barcode
 * permission and scan flow through its hosting fragment. The two-argument constructor turns layout
 * attributes into a ControlDetails and a ControlHelper, stores the two barcode target ids and
 * installs clickListener. attachToCore must run before clicks or string backgrounds do anything,
 * because both read the fragment or activity it stores. Every data path (applyProperty VALUE,
 * handleApiResponse, handleControlData, setData(map)) ends in setData(String). On a click the
 * listener builds input params, notifies the fragment and asks it for permissions with a handler
 * that carries the barcode ids.
 */
package app.melrolin;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.renmetra.lib.uicontrols.HBButton;
import com.renmetra.lib.uicontrols.SelectableListControl;

import app.config.CitConstants.EventType;
import app.config.CitConstants.PropertyName;
import app.config.ControlUtils;
import app.download.ResourceUtils;
import common.StringUtils;
import logging.Logger;
import app.ui.handlers.PermissionResultHandler;
import ui.dialog.PermissionConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class BarcodeButton extends Button implements HbControl {

    /**
     * Resolves the name to a drawable id through the core activity and applies it with the
     * overridden setBackground, so background stays in step. Null or empty names are ignored. If
     * attachToCore has not run, getCoreActivity() is null and the failure is only logged.
     */
    @TargetApi(16)
    public void setBackgroundDrawable(String background) {

        try {
            if (!TextUtils.isEmpty(background)) {
                background = StringUtils.getResourceName(getCoreActivity(), background);
                setBackground(getCoreActivity().getAppResources().getDrawable(ResourceUtils.getDrawableId(getCoreActivity(), background)));
            }
        } catch (Exception e) {
            Logger.error(className + " setBackgroundDrawableStr ", e.getMessage());
        }
    }

    /**
     * Null if the constructor failed or the one-argument constructor was used; most methods read
     * it without a null check, and setData(map) is the one that checks.
     */
    public ControlDetails details;
    public String barcodeImageId;
    public String barcodeTextId;
    /**
     * Created lazily by getMapData when first needed.
     */
    public LinkedHashMap<String, Object> mapData;
    public ControlHelper helper;
    /**
     * Re-fetched by resource name on every click, so it follows whatever the fragment currently
     * holds.
     */
    public HbControlConfig formElement;
    /**
     * Mirrors the last drawable passed to setBackground or setBackgroundDrawable, and is returned
     * by getBgDrawable.
     */
    public Drawable background;

    /**
     * Sets up no details, helper or click listener; details can only be supplied later through
     * setCommonHbControlDetails.
     */
    public BarcodeButton(Context context) {
        super(context);
    }

    public BarcodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any failure here is logged. The control is then left without details or helper, and
        // later calls that use them throw.
        try {
            final String APP_NS = "http://schemas.android.com/apk/res-auto";
            AttributeParser controlDetailsBuilder = new AttributeParser(context, attrs);
            // The same id is given to both the parser and the helper.
            int controlId = 202;
            int resourceId = this.getId();
            Resources res = context.getResources();
            // Views without a positive id get an empty resource name instead of a lookup that
            // would throw.
            String resourceIdStr = resourceId > 0 ? res.getResourceEntryName(resourceId) : "";
            details = controlDetailsBuilder.buildDetails(resourceId, controlId, resourceIdStr);
            helper = new ControlHelper(context, this, controlId, details);
            setBarcodeImageId(ResourceUtils.getAttributeValue(context, attrs, APP_NS, "hbBarCodeImageId"));
            setBarcodeTextId(ResourceUtils.getAttributeValue(context, attrs, APP_NS, "hbBarCodeTextId"));
            setOnClickListener(clickListener);
            // Runs after helper exists, because the font is applied through it.
            helper.changeObjectProperty(PropertyName.FONT, details.fontType);
        } catch (Exception e) {
            Logger.error(className, e.getMessage());
        }
    }


    /**
     * HBDATA sets the key used to pull this control's text out of responses. EDIT enables the
     * button only for "1" in any case, so "0" or "true" disables it. Other properties go to the
     * helper. Each branch casts to String, so a non-string value throws and is only logged.
     */
    @Override
    public void applyProperty(PropertyName fontname, Object value) {
        try {
            switch (fontname) {
                case HBDATA:
                    getCommonHbControlDetails().keyNameToData = (String) value;
                    break;
                case EDIT:
                    setEnabled(((String) value).equalsIgnoreCase("1"));
                    break;
                case VALUE:
                    setData((String) value);
                    break;
                default:
                    helper.changeObjectProperty(fontname, (String) value);
            }
        } catch (Exception e) {
            Logger.error(className, e.getMessage());
        }
    }

    @Override
    public void applyStyle(ColorStateList color,
                           StateListDrawable stateList, String fontName, String size,
                           String style) {
        // Only the colour and state list reach the helper; font name, size and style are ignored.
        helper.applyTheme(color, stateList);
    }

    @Override
    public void setData(String data) {
        try {
            // For example "NULL" and "" both become an empty label, and " 42 " shows as "42". "
            // null " with spaces is not matched, so it shows as "null".
            if (TextUtils.isEmpty(data) || data.equalsIgnoreCase("null")) {
                data = "";
            }
            setText(data.trim());
        } catch (Exception e) {

            Logger.error(className, e.getMessage());
        }

    }


    /**
     * Acts only once HBDATA has set a key; the event type is not used.
     */
    @Override
    public void handleApiResponse(Object response, EventType eventType,
                                  String controlNames) {
        try {
            if (!CITActivity.isBlank(getCommonHbControlDetails().keyNameToData))
                handleControlData(response, getCommonHbControlDetails().resourceName, false, "");
        } catch (Exception e) {
            Logger.error(className + "#handleApiResponse", e.getMessage());
        }
    }

    @Override
    public void handleControlData(Object obj, String controlNames, boolean
            success, String responseArrayKey) {
        try {
            if (!CITActivity.isBlank(getCommonHbControlDetails().keyNameToData)) {
                // The text is read from the response under keyNameToData; controlNames, success
                // and responseArrayKey play no part.
                String responseText = ControlUtils.getStringValue(obj, getCommonHbControlDetails().keyNameToData);
                setData(responseText);
            }
        } catch (Exception e) {
            Logger.error(className + "#handleControlData", e.getMessage());
        }
    }

    @Override
    public void attachToCore(CITCoreActivity activity,
                             CITCoreFragment coreFragment) {
        // Must be called before the first click; a null coreFragment makes the formElement lookup
        // throw.
        this.coreActivity = activity;
        this.coreFragment = coreFragment;
        formElement = coreFragment.getControlByName(details.resourceName);
    }

    @Override
    public String getData() {
        String value = String.valueOf(getText());
        return value;
    }

    @Override
    public CITCoreFragment getCoreFragment() {
        return coreFragment;
    }


    public CITCoreFragment coreFragment;
    public CITCoreActivity coreActivity;
    /**
     * The log tag uses HBButton's class name, not this class's.
     */
    public static final String className = HBButton.class.getName();

    @Override
    public boolean appliesThemeBgColor() {
        return details.applyThemeBgColor;
    }

    @Override
    public boolean appliesThemeBorderColor() {
        return details.applyThemeBorderColor;
    }

    /**
     * Each call overwrites the entry under the resource name with the current text (a
     * CharSequence) and returns the same shared map.
     */
    @Override
    public LinkedHashMap<String, Object> getMapData() {
        if (mapData == null) {
            setMapData(new LinkedHashMap<String, Object>());
        }
        mapData.put(getCommonHbControlDetails().resourceName, getText());
        return mapData;
    }

    public void setMapData(LinkedHashMap<String, Object> mapData) {
        this.mapData = mapData;
    }

    @Override
    public ControlDetails getCommonHbControlDetails() {
        return details;
    }

    /**
     * Validation errors are ignored; nothing is shown on this control.
     */
    @Override
    public void onValidationError(String message) {
    }

    @Override
    public String getKeyNameToData() {
        return getCommonHbControlDetails().keyNameToData;
    }

    @Override
    public boolean appliesThemeTextColor() {
        return false;
    }

    /**
     * The list-item listener accessors hold no state.
     */
    public ListItemListener getListItemControlListner() {
        return null;
    }

    public void setStartScannerOnClick(boolean startScannerOnClick) {
    }

    public void setListItemControlListner(ListItemListener listItem) {
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    public OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * The click flow happens in a fixed order: it picks the params, then calls onControlEvent,
     * then requests permissions.
     */
    public final OnClickListener clickListener = new OnClickListener() {
        public void onClick(View v) {


            // A click before attachToCore does nothing.
            CITCoreFragment coreFragment = getCoreFragment();
            if (coreFragment != null) {
                formElement = coreFragment.getControlByName(details.resourceName);
                // Registers this button as the live value of its config entry, so later lookups by
                // name reach it.
                formElement.value = BarcodeButton.this;

                ArrayList<Object> inputParams = null;
                if (!CITActivity.isBlank(formElement.dataSourceKey)) {

                    HbControlConfig control = getCoreFragment().getControlByName(formElement.dataSourceKey);
                    Object ref = control != null ? control.value : null;
                    if (ref instanceof SelectableListControl) {
                        SelectableListControl listBox = (SelectableListControl) ref;

                        // Uses the clicked view, which is this button, to find its row. The list's
                        // selection is set even when the position is -1.
                        int selectedPosition = listBox.getPositionOf(v);
                        listBox.setSelectedRowItemPosition(selectedPosition);
                        if (selectedPosition != -1) {
                            Object data = listBox.getItem(selectedPosition);
                            inputParams = new ArrayList<>();
                            inputParams.add(data);
                        }
                    }
                }
                // The fallback returns an empty list instead of null, so onControlEvent always
                // gets a non-null list.
                if (inputParams == null) {
                    inputParams = getInputParams();
                }
                coreFragment.onControlEvent(getId(), BarcodeButton.this, inputParams);
                // The permission request looks up the control by keyName, not by resourceName.
                String keyName = formElement.keyName;
                String barcodeTextId = getBarcodeTextId();
                String barcodeImageId = getBarcodeImageId();
                // the scanner is started by the handler once the permissions are granted
                try {
                    // If no control matches keyName, reading controlFlags throws. This is logged
                    // and no permission request is made.
                    coreFragment.getSessionHelper().currentControl = coreFragment.getControlByName(keyName);
                    coreFragment.requestPermissions(coreFragment.getControlByName(keyName).controlFlags,
                            PermissionConstants.permissionList,
                            new PermissionResultHandler(coreFragment, keyName, barcodeTextId, barcodeImageId));
                } catch (Exception e) {
                    Logger.error("LOG", "#startBarcodeScanner " + e.getMessage());
                }
            }

        }
    };

    /**
     * Resolves keyNameToData as a path into the map, then uses the string setData. It does nothing
     * while details is null.
     */
    public void setData(final LinkedHashMap<String, Object> dataMap) {

        if (details != null) {
            String value = getCommonHbControlDetails().resolveKeyPath(details.keyNameToData, dataMap);
            setData(value);
        }
    }

    /**
     * Returns the selected row of the data-source list as a one-element list when this button lies
     * in a row. In every other case it returns an empty list.
     */
    private ArrayList<Object> getInputParams() {
        ArrayList<Object> inputParams = new ArrayList<>();
        if (!CITActivity.isBlank(formElement.dataSourceKey)) {

            HbControlConfig control = getCoreFragment().getControlByName(formElement.dataSourceKey);
            if (control != null) {
                Object ref = control.value;
                if (ref instanceof SelectableListControl) {
                    SelectableListControl listBox = (SelectableListControl) ref;
                    int selectedPosition = listBox.getPositionOf(BarcodeButton.this);
                    if (selectedPosition != -1) {
                        Object data = listBox.getItem(selectedPosition);
                        inputParams.add(data);
                    }
                }
            }
        }
        return inputParams;
    }


    @Override
    public Drawable getBgDrawable() {
        return background;
    }

    /**
     * Both background setters are overridden so that the cached background follows either entry
     * point.
     */
    @Override
    public void setBackgroundDrawable(Drawable drawable) {

        super.setBackgroundDrawable(drawable);
        background = drawable;
    }

    @Override
    public void setBackground(Drawable drawable) {

        super.setBackground(drawable);
        background = drawable;
    }

    @Override
    public CITCoreActivity getCoreActivity() {
        return coreActivity;
    }

    @Override
    public Object getControlObject() {
        return this;
    }

    /**
     * Returns null, while getKeyToDataSource returns an empty string; callers see different values
     * for the two.
     */
    public String getKeyNameToDataSource() {
        return null;
    }

    @Override
    public String getKeyToDataSource() {
        return "";
    }

    public String getBarcodeImageId() {
        return barcodeImageId;
    }

    public void setBarcodeImageId(String barcodeImageId) {
        this.barcodeImageId = barcodeImageId;
    }

    public String getBarcodeTextId() {
        return barcodeTextId;
    }

    public void setBarcodeTextId(String barcodeTextId) {
        this.barcodeTextId = barcodeTextId;
    }

    /**
     * Replaces the details that every getter and data path reads from.
     */
    public void setCommonHbControlDetails(ControlDetails commonHbControlDetails) {
        details = commonHbControlDetails;
    }
}
