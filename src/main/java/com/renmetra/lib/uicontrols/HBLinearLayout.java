/*
 * A LinearLayout-based control that reads its XML attributes into a ControlDetails record and a
 * ControlHelper, which applies properties, themes and validation animations. Data reaches the
 * layout through handleControlData or handleApiResponse. It can be narrowed by the hbDataSourceKey
 * path and is then forwarded to the child controls that the fragment's navigation helper lists
 * under this layout's resourceName. attachToCore has to supply the activity and fragment before
 * any data is handled, because children are looked up through the fragment. When the isSwipeEnable
 * attribute is true, touch events also pass through a SwipeGestureListener before the normal
 * handling.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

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

public class HBLinearLayout extends LinearLayout implements HbControl {

    /**
     * Only the attribute constructor creates this, and only when isSwipeEnable was true at that
     * point; otherwise it stays null and setSingleTapListner has no effect.
     */
    public SwipeGestureListener gestureHandler = null;
    /**
     * Raw attribute values read in the attribute constructor; this class only stores and returns
     * them.
     */
    public String rightSlidingViewId, leftSlidingViewId;
    public boolean swipeEnable = false;
    public ControlDetails commonHbControlDetails;
    public Object data;
    /**
     * A blank value leaves incoming data as received; otherwise handleControlData uses it as the
     * lookup path to narrow the data.
     */
    public String keyToDataSource = "";
    /**
     * Swipe callback handed to the gesture listener; each layout instance has its own.
     */
    private final HbSwipeLayout.SwipeHandler listener = new HbSwipeLayout.SwipeHandler();
    public ControlHelper propertyHandler;
    /**
     * getMapData returns this exactly as set, so it is null until setMapData is called.
     */
    public LinkedHashMap<String, Object> mapData;
    /**
     * Filled by setAction with each tag as both key and value; the LinkedHashMap keeps
     * first-insertion order, and a repeated tag adds no entry.
     */
    public final LinkedHashMap<String, String> actions = new LinkedHashMap<>();
    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;
    /**
     * Read by getKeyNameToData; replacing commonHbControlDetails through setCommonHbControlDetails
     * does not refresh this copy.
     */
    public String keyNameToData;

    public Object listViewObject;

    /**
     * This constructor builds none of the control state: commonHbControlDetails, propertyHandler
     * and gestureHandler stay null.
     */
    public HBLinearLayout(final Context context) {
        super(context);
    }

    public HBLinearLayout(final Context context, AttributeSet attrs) {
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
            commonHbControlDetails = parser.buildDetails(getId(), 4, currentLayoutName);
            // This copy is taken here. getKeyNameToData returns it, and applyProperty updates it
            // together with the value inside commonHbControlDetails.
            keyNameToData = commonHbControlDetails.keyNameToData;
            String keyToDataSource = ResourceUtils.getAttributeValue(context, attrs,
                             "http://schemas.android.com/apk/res-auto",
                            "hbDataSourceKey");
            // The local variable shadows the field; the raw attribute text goes through
            // ResourceUtils.resolveString before it is stored.
            setKeyToDataSource(ResourceUtils.resolveString(context, keyToDataSource));
            setSwipeEnable(attrs.getAttributeBooleanValue(
                    "http://schemas.android.com/apk/res-auto",
                            "isSwipeEnable", false));
            setRightSlidingViewId(ResourceUtils.getAttributeValue(context, attrs,
                             "http://schemas.android.com/apk/res-auto",
                            "rightSlidingViewId"));
            setLeftSlidingViewId(ResourceUtils.getAttributeValue(context, attrs,
                            "http://schemas.android.com/apk/res-auto",
                            "leftSlidingViewId"));

            // This check must follow setSwipeEnable above, because the gesture handler is created
            // only if the attribute turned swipe on. A clickable view's onTouchEvent consumes
            // ACTION_DOWN, so the later events of a swipe also reach this layout.
            if (swipeEnable) {
                setClickable(true);
                gestureHandler = new SwipeGestureListener(context, listener, this);
            }

            setTabsEnable(attrs.getAttributeBooleanValue(
                            "http://schemas.android.com/apk/res-auto",
                            "isTabsEnable", false));

            // Created last, from the details built above.
            propertyHandler = new ControlHelper(context, this,
                            4,
                            commonHbControlDetails);

        } catch (Exception exc) {
            Logger.error("com.renmetra.lib.uicontrols.HBLinearLayout",
                        exc.getMessage());
        }
    }

    @Override
    public CITCoreActivity getCoreActivity() {
        return coreActivity;
    }

    /**
     * Always null; the data source key itself is returned by getKeyToDataSource.
     */
    public String getKeyNameToDataSource() {
        return null;
    }

    @Override
    public String getKeyToDataSource() {
        return keyToDataSource;
    }


    @Override
    public LinkedHashMap<String, Object> getMapData() {
        return mapData;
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
        return null;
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

    /**
     * Accepts any object; getListViewObject returns it unchanged.
     */
    public void setListViewId(final Object _listViewObject) {
        this.listViewObject = _listViewObject;
    }

    @Override
    public ControlDetails getCommonHbControlDetails() {
        return this.commonHbControlDetails;
    }

    public void setCommonHbControlDetails(final ControlDetails _commonHbControlDetails) {
        this.commonHbControlDetails = _commonHbControlDetails;
    }

    @Override
    public Drawable getBgDrawable() {
        return null;
    }

    public void setAction(final String actionTag) {
        // Null and empty tags are ignored; TextUtils.isEmpty already treats null as empty.
        if (actionTag != null && !TextUtils.isEmpty(actionTag)) {
            this.actions.put(actionTag, actionTag);
        }
    }

    @Override
    public void onValidationError(String actionKey) {
        // Needs propertyHandler, which only the attribute constructor creates.
        propertyHandler.animate(actionKey);
    }

    @Override
    public void applyProperty(PropertyName pname, Object value) {
        try {
            // property ordinals: 26 sets the key name to data, 48 passes a list to the fragment
            switch (pname.ordinal()) {
                case 26:
                    // A non-String value throws ClassCastException before either copy changes, and
                    // the catch below logs it.
                    getCommonHbControlDetails().keyNameToData = (String) value;
                    keyNameToData = (String) value;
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
            if (exc instanceof IllegalArgumentException){
                Logger.error("com.renmetra.lib.uicontrols.HBLinearLayout changeObjectProperty ",
                        exc.getMessage());
            }
                Logger.error("com.renmetra.lib.uicontrols.HBLinearLayout", exc.getMessage());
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
                Object obyectWithNewKey = ControlUtils.getValue( this.data, getKeyToDataSource());
                if (!String.class.isInstance(obyectWithNewKey) &&
                            !"###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(obyectWithNewKey))) {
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
                    // With an attachment, every child with a non-blank keyNameToData gets the
                    // data; this layout's own entry never does. Without one, data, list and
                    // container controls always get the data. Other controls get it only with a
                    // non-blank keyNameToData. Children receive this layout's resourceName as
                    // fragmentKeyName, not the value passed in.
                    if (attabchmentExist && control != this
                            && !CITActivity.isBlank(control.getKeyNameToData())) {
                        control.handleControlData(data,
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

                                control.handleControlData(data,
                                        getCommonHbControlDetails().resourceName,
                                        attabchmentExist, filePath);
                            } else if (ControlTypeChecks.isListControl(controlType)) {

                                control.handleControlData(data,
                                        getCommonHbControlDetails().resourceName,
                                        attabchmentExist, filePath);
                            } else {
                            if (ControlTypeChecks.isContainerControl(controlType)){
                                control.handleControlData(data,
                                        getCommonHbControlDetails().resourceName,
                                        attabchmentExist, filePath);
                                }else if(!CITActivity.isBlank(control.getKeyNameToData())){

                                control.handleControlData(data,
                                        getCommonHbControlDetails().resourceName,
                                        attabchmentExist, filePath);
                            }
                            }
                        }
                    }
                }
            }
        } catch (Exception exc) {
            Logger.error("com.renmetra.lib.uicontrols.HBLinearLayout#handleControlData",
                        exc.getMessage());
        }

    }

    @Override
    public String getKeyNameToData() {
        return keyNameToData;
    }

    @Override
    public void handleApiResponse(Object _data, EventType eventType, String dataKey) {
        try {
            // Passes no attachment and an empty path, so only the type and keyNameToData checks
            // pick the receiving children; keyToDataSource narrowing is applied to _data as usual.
            this.data = _data;        
            handleControlData(data,
                getCommonHbControlDetails().resourceName, false, "");
        } catch (Exception exc) {
            Logger.error("com.renmetra.lib.uicontrols.HBLinearLayout#handleApiResponse",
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

        if (swipeEnable) {

            // The gesture listener sees each event first, but the returned value is always the
            // superclass result, so the filter does not decide whether the touch is consumed.
            gestureHandler.filterTouch(event);
        }

        return super.onTouchEvent(event);
    }

    public void setSwipeEnable(final boolean isSwipeEnable) {
        this.swipeEnable = isSwipeEnable;
    }

    public void setTabsEnable(boolean isTableEnable) {

    }

    /**
     * Must run before handleControlData or handleApiResponse, which look up children through
     * coreFragment.
     */
    @Override
    public void attachToCore(CITCoreActivity coreActivity, CITCoreFragment coreFragment) {
        this.coreActivity = coreActivity;
        this.coreFragment = coreFragment;
    }

    public ListItemListener getListItemControlListner() {
        return null;
    }

    public void setListItemControlListner(final ListItemListener _listItemListener) {
    }

    public void setSingleTapListner(final HBRelativeLayout.OnSingleTapListener _singleTapListener) {
        // Without a gesture handler, the listener is dropped.
        if (gestureHandler != null) {
            gestureHandler.tapListener = _singleTapListener;
        }

    }

    public String getLeftSlidingViewId() {

        return leftSlidingViewId;
    }

    public String getRightSlidingViewId() {

        return rightSlidingViewId;
    }

    public void setLeftSlidingViewId(final String _leftSlidingViewId) {
        this.leftSlidingViewId = _leftSlidingViewId;
    }

    public void setRightSlidingViewId(final String _rightSlidingViewId) {

        this.rightSlidingViewId = _rightSlidingViewId;
    }


    @Override
    public Object getControlObject() {
        return this;
    }

    @Override
    public CITCoreFragment getCoreFragment() {

        return coreFragment;
    }
}
