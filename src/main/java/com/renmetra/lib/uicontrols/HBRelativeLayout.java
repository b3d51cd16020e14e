/*
 * A RelativeLayout-based control that reads its XML attributes into a ControlDetails record and a
 * ControlHelper, which applies properties, themes and validation animations. Data given to
 * handleControlData or handleApiResponse can be narrowed by the hbDataSourceKey path and is then
 * forwarded to the child controls that the fragment's navigation helper lists under this layout's
 * resourceName. attachToCore must supply the activity and fragment first: the fragment resolves
 * children, and the activity is the context for background colors set through applyProperty. The
 * layout also remembers the background drawable it was given and reports an entry for itself
 * through getMapData. Its swipe handling only makes the view clickable.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.config.CitConstants.EventType;
import app.config.CitConstants.PropertyName;
import app.config.ControlUtils;
import app.download.ControlTypeChecks;
import app.download.ResourceUtils;
import app.melrolin.AttributeParser;
import app.melrolin.ControlDetails;
import app.melrolin.HbControl;
import app.melrolin.HbControlConfig;
import app.melrolin.ListItemListener;
import app.melrolin.ControlHelper;
import logging.Logger;

public class HBRelativeLayout extends RelativeLayout implements HbControl {

    /**
     * Holds the last drawable passed to setBackground or setBackgroundDrawable, for getBgDrawable.
     * The field has no initializer, so a value stored by those overrides during the superclass
     * constructor is kept.
     */
    public Drawable backgroundDrawable;

    public ControlDetails commonHbControlDetails;

    /**
     * Raw attribute values read in the attribute constructor; this class only stores and returns
     * them.
     */
    public String rightSlidingViewId, leftSlidingViewId;
    /**
     * Its only reader in this class is the constructor's clickable step.
     */
    public boolean swipeEnable = false;
    public ControlHelper propertyHandler;
    public Object data;
    /**
     * A blank value leaves incoming data as received; otherwise handleControlData uses it as the
     * lookup path to narrow the data.
     */
    public String keyToDataSource = "";
    /**
     * Created on demand by getMapData when still null.
     */
    public LinkedHashMap<String, Object> mapData;
    /**
     * Filled by setAction with each tag as both key and value; the LinkedHashMap keeps
     * first-insertion order, and a repeated tag adds no entry.
     */
    public final LinkedHashMap<String, String> actions = new LinkedHashMap<>();
    /**
     * Set by attachToCore; it is the context for resolving background colors in applyProperty.
     */
    public CITCoreActivity coreActivity;
    /**
     * Set by attachToCore; handleControlData resolves child controls through it.
     */
    public CITCoreFragment coreFragment;
    public Object listViewObject;

    /**
     * Constructor used at initializing the HBRelativeLayout layout.
     *
     * @param context - android.content.Context
     */
    public HBRelativeLayout(final Context context) {
        // This constructor builds none of the control state: commonHbControlDetails and
        // propertyHandler stay null.
        super(context);
    }

    /**
     * Constructor used at initializing the HBRelativeLayout layout
     * through android embedded xml file.
     *
     * @param context - android.content.Context
     * @param attrs   - android.util.AttributeSet
     */
    public HBRelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Any exception is logged and construction carries on, so fields assigned after the
        // failing step keep their defaults; propertyHandler is assigned last.
        try {

            final AttributeParser parser =
                            new AttributeParser(context, attrs);
            String currentLayoutName = "";
            // Only a positive id is looked up; a view without an id has View.NO_ID (-1) and keeps
            // the empty name.
            if (getId() > 0) {
                currentLayoutName = context.getResources().getResourceEntryName(getId());
            }
            commonHbControlDetails = parser.buildDetails(getId(), 1, currentLayoutName);
            setSwipeEnable(attrs.getAttributeBooleanValue(
                            "http://schemas.android.com/apk/res-auto",
                            "isSwipeEnable", false));

            setRightSlidingViewId(ResourceUtils.getAttributeValue(context, attrs,
                                    "http://schemas.android.com/apk/res-auto", "rightSlidingViewId"));
            setLeftSlidingViewId(ResourceUtils.getAttributeValue(context, attrs,
                                    "http://schemas.android.com/apk/res-auto", "leftSlidingViewId"));

            setTabsEnable(attrs.getAttributeBooleanValue(
                            "http://schemas.android.com/apk/res-auto",
                            "isTabsEnable", false));

            String keyToDataSource = ResourceUtils.getAttributeValue(context, attrs,
                            "http://schemas.android.com/apk/res-auto",
                            "hbDataSourceKey");
            // The local variable shadows the field; the raw attribute text goes through
            // ResourceUtils.resolveString before it is stored.
            setKeyToDataSource(ResourceUtils.resolveString(context, keyToDataSource));

            setSwipeEnable(attrs.getAttributeBooleanValue(
                            "http://schemas.android.com/apk/res-auto",
                            "isSwipeEnable", false));

            // A clickable view's onTouchEvent consumes ACTION_DOWN, so the later events of a
            // gesture are delivered to this layout.
            if (swipeEnable) {
                setClickable(true);
            }

            // Created last, from the details built above.
            propertyHandler = new ControlHelper(context, this,
                            1,
                            commonHbControlDetails);


        } catch (final Exception exc) {
            Logger.error("com.renmetra.lib.uicontrols.HBRelativeLayout",
                            exc.getMessage());

        }
    }

    @Override
    public CITCoreActivity getCoreActivity() {
        return coreActivity;
    }

    public String getKeyNameToDataSource() {
        // Same value as getKeyToDataSource.
        return getKeyToDataSource();

    }

    @Override
    public String getKeyToDataSource() {
        return this.keyToDataSource;
    }

    @Override
    public LinkedHashMap<String, Object> getMapData() {
        // Creates the map lazily, then on every call writes this layout's entry: resourceName
        // mapped to getData(), which is always "". Example: for resourceName "rlHeader" the map
        // holds "rlHeader" -> "", rewritten on each call. A map given through setMapData is
        // changed in place, and its other entries are kept.
        if (this.mapData == null) {
            setMapData(new LinkedHashMap<String, Object>());
        }
        this.mapData.put(getCommonHbControlDetails().resourceName, getData());
        return this.mapData;
    }

    public void setMapData(final LinkedHashMap<String, Object> _mapData) {
        this.mapData = _mapData;
    }

    public void setKeyToDataSource(final String _keyToDataSource) {
        this.keyToDataSource = _keyToDataSource;
    }

    @Override
    public void setData(String data) {

    }

    @Override
    public String getData() {
        // Always the empty string; this is the value getMapData records for the layout.
        return "";
    }

    @Override
    public boolean appliesThemeBgColor() {
        // Reads commonHbControlDetails, which the attribute constructor or
        // setCommonHbControlDetails must have set.
        return getCommonHbControlDetails().applyThemeBgColor;
    }

    @Override
    public boolean appliesThemeTextColor() {
        return false;
    }

    @Override
    public boolean appliesThemeBorderColor() {
        return getCommonHbControlDetails().applyThemeBorderColor;
    }

    public Object getListViewObject() {
        return this.listViewObject;
    }

    public void setListViewId(final Object _listViewObject) {
        // Accepts any object; getListViewObject returns it unchanged.
        this.listViewObject = _listViewObject;
    }

    @Override
    public Object getControlObject() {
        return this;
    }

    @Override
    public ControlDetails getCommonHbControlDetails() {
        return commonHbControlDetails;
    }

    public void setCommonHbControlDetails(final ControlDetails _commonHbControlDetails) {
        this.commonHbControlDetails = _commonHbControlDetails;
    }


    public void setAction(final String actionTag) {
        // Null and empty tags are ignored; TextUtils.isEmpty already treats null as empty.
        if (actionTag != null && !TextUtils.isEmpty(actionTag)) {
            this.actions.put(actionTag, actionTag);
        }
    }

    @Override
    public void setBackground(final Drawable drawable) {
        super.setBackground(drawable);
        this.backgroundDrawable = drawable;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setBackgroundDrawable(final Drawable d) {
        super.setBackgroundDrawable(d);
        this.backgroundDrawable = d;
    }

    @Override
    public Drawable getBgDrawable() {
        return backgroundDrawable;
    }

    /*=========================    Region Of Animations   =================================*/
    @Override
    public void onValidationError(String type) {
        // Needs propertyHandler, which only the attribute constructor creates.
        propertyHandler.animate(type);
    }

    @Override
    public void applyProperty(PropertyName pname, Object value) {
        try {
            // property ordinals: 20 sets the background color, 26 sets the key name to data,
            // 48 passes a list to the fragment
            switch (pname.ordinal()) {
                case 20:
                    // Null and non-String values leave the background unchanged; a String is
                    // turned into a color with coreActivity as the context.
                    if (value != null) {
                        if (value instanceof String) {
                            this.setBackgroundColor(ResourceUtils.getColor(coreActivity , (String) value));
                        }
                    }
                    break;
                case 26:
                    // Only the details change; getKeyNameToData reads them directly, so no other
                    // copy needs updating. A non-String value throws ClassCastException, which the
                    // catch logs.
                    getCommonHbControlDetails().keyNameToData = (String) value;
                    break;
                case 48:
                    // Unchecked cast: a value that is not an ArrayList fails when used, and the
                    // exception is logged.
                    propertyHandler.showControl(this, (ArrayList<Object>) value);
                    break;
                default:
                    // Every other property reaches ControlHelper as a String.
                    propertyHandler.changeObjectProperty(pname, (String) value);
                    break;
            }
        } catch (Exception exc) {
            // An IllegalArgumentException is logged twice: first under the changeObjectProperty
            // tag, then under the class tag like every other exception.
            if (exc instanceof IllegalArgumentException) {
                Logger.error("com.renmetra.lib.uicontrols.HBRelativeLayout changeObjectProperty ",
                                exc.getMessage());

            }
            Logger.error("com.renmetra.lib.uicontrols.HBRelativeLayout", exc.getMessage());

        }
    }

    @Override
    public void handleControlData(Object _data, String fragmentKeyName, boolean attabchmentExist,
                                  String filePath) {
        try {
            // Stored first so that the narrowing below starts from the full input.
            this.data = _data;

            // Example: if the lookup returns a List or Map, that value replaces data. If it
            // returns a String, including the ###KEY_NOTFOUND### marker in any letter case, the
            // whole input is kept. A null result is not a String, and String.valueOf gives "null",
            // so data becomes null.
            if (!CITActivity.isBlank(getKeyToDataSource())) {
                Object obyectWithNewKey = ControlUtils.getValue(this.data, getKeyToDataSource());
                if (!String.class.isInstance(obyectWithNewKey) && !"###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(obyectWithNewKey))) {
                    this.data = obyectWithNewKey;
                }
            }

            // Needs coreFragment from attachToCore; without it the NullPointerException is caught
            // and logged, and no child receives data.
            List<String> nastedViewIDS = coreFragment.getNavigationHelper().getChildIds(getCommonHbControlDetails().resourceName);
            for (String viewID : nastedViewIDS) {
                HbControlConfig controlConfig = coreFragment.getControlByName(viewID);
                // Names the fragment does not know, and entries without a control object, are
                // skipped.
                if (controlConfig != null && controlConfig.value != null) {

                    HbControl control = ((HbControl) controlConfig.value);

                    // With an attachment, any child with a non-blank keyNameToData gets the data;
                    // this layout's own entry never does. Otherwise data, list and container
                    // controls always get the data. Others get it only with a non-blank
                    // keyNameToData. Children always get this layout's resourceName as
                    // fragmentKeyName.
                    if (attabchmentExist && control != this
                            && !CITActivity.isBlank(control.getKeyNameToData())) {
                        control.handleControlData(this.data,
                                getCommonHbControlDetails().resourceName,
                                attabchmentExist, filePath);
                    } else {
                        // A child that fails the attachment test ends up here even when an
                        // attachment exists, so a data, list or container child with a blank
                        // keyNameToData still gets the data. The comparison ignores case, so an
                        // entry matching resourceName in any letter case is skipped.
                        if (!viewID.equalsIgnoreCase(getCommonHbControlDetails().resourceName)) {
                            int controlType = control.getCommonHbControlDetails().controlType;
                            if (ControlTypeChecks.isDataControl(controlType)) {

                                control.handleControlData(this.data,
                                        getCommonHbControlDetails().resourceName,
                                        attabchmentExist, filePath);
                            } else if (ControlTypeChecks.isListControl(controlType)) {

                                control.handleControlData(this.data,
                                        getCommonHbControlDetails().resourceName,
                                        attabchmentExist, filePath);
                            } else {
                                if (ControlTypeChecks.isContainerControl(controlType)) {
                                    control.handleControlData(this.data,
                                            getCommonHbControlDetails().resourceName,
                                            attabchmentExist, filePath);
                                } else if (!CITActivity.isBlank(control.getKeyNameToData())) {

                                    control.handleControlData(this.data,
                                            getCommonHbControlDetails().resourceName,
                                            attabchmentExist, filePath);
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception exc) {
            Logger.error("com.renmetra.lib.uicontrols.HBRelativeLayout#handleControlData",
                            exc.getMessage());
        }
    }

    @Override
    public String getKeyNameToData() {
        // Reads straight from the details, so changes from applyProperty or
        // setCommonHbControlDetails show up at once.
        return getCommonHbControlDetails().keyNameToData;
    }

    @Override
    public void handleApiResponse(Object _data, EventType eventType, String dataKey) {
        try {
            // Passes no attachment and an empty path, so only the type and keyNameToData checks
            // pick the receiving children; keyToDataSource narrowing is applied to _data as usual.
            this.data = _data;
            handleControlData(this.data, getCommonHbControlDetails().resourceName, false, "");
        } catch (Exception exc) {
            Logger.error("com.renmetra.lib.uicontrols.HBRelativeLayout#handleApiResponse",
                            exc.getMessage());
        }
    }

    @Override
    public void applyStyle(ColorStateList value, StateListDrawable stateListDrawable, String str_ctrlType, String str_controlName, String _fgrName) {
        // Theme colors and the state drawable are applied through ControlHelper.
        propertyHandler.applyTheme(value, stateListDrawable);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // no gesture handler is attached to this layout, so swipe touches are not filtered
        return super.onTouchEvent(event);

    }

    public void setSwipeEnable(final boolean isSwipeEnable) {
        this.swipeEnable = isSwipeEnable;
    }

    public void setTabsEnable(final boolean isTableEnable) {

    }

    @Override
    public void attachToCore(CITCoreActivity coreActivity, CITCoreFragment coreFragment) {
        // Must run before handleControlData, handleApiResponse or a background color change
        // through applyProperty, since all of them read these fields.
        this.coreActivity = coreActivity;
        this.coreFragment = coreFragment;

    }

    @Override
    public CITCoreFragment getCoreFragment() {
        return coreFragment;
    }

    public ListItemListener getListItemControlListner() {
        return null;
    }

    public void setListItemControlListner(final ListItemListener _listItemListener) {

    }

    /**
     * Keeps no reference to the listener.
     */
    public void setSingleTapListner(final OnSingleTapListener _singleTapListener) {

    }

    public String getLeftSlidingViewId() {

        return leftSlidingViewId;
    }

    public String getRightSlidingViewId() {

        return rightSlidingViewId;
    }

    public void setLeftSlidingViewId(final String _leftSlidingViewId) {
        leftSlidingViewId = _leftSlidingViewId;
    }

    public void setRightSlidingViewId(final String _rightSlidingViewId) {

        rightSlidingViewId = _rightSlidingViewId;
    }

    /**
     * Tap callback type; HBLinearLayout.setSingleTapListner passes it to its gesture handler.
     */
    public interface OnSingleTapListener {
        void onSingleTap(View view);
    }
}
