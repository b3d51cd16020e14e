/*
 * FrameLayout container control of type 3 that holds no value of its own and passes incoming data
 * on to its child controls. The attribute constructor reads the swipe flag, the sliding view ids
 * and the data-source key. It also builds the ControlDetails and the ControlHelper used by
 * applyProperty, applyStyle and onValidationError. attachToCore must come first, since
 * handleControlData reads coreFragment to find the children by this control's resourceName.
 * handleApiResponse feeds the whole response into handleControlData as non-parent data, where a
 * data-source key can narrow it before each child is offered it.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.config.CitConstants.EventType;
import app.config.CitConstants.PropertyName;
import app.config.ControlUtils;
import app.melrolin.AttributeParser;
import app.melrolin.ControlDetails;
import app.melrolin.HbControl;
import app.melrolin.HbControlConfig;
import app.melrolin.ListItemListener;
import app.melrolin.ControlHelper;
import app.download.ControlTypeChecks;
import app.download.ResourceUtils;
import logging.Logger;

public final class HbSwipeLayout extends FrameLayout implements HbControl {

	public boolean swipeEnable;
	public CITCoreFragment coreFragment;
	public CITCoreActivity coreActivity;
	public String keyToDataSource;
	public Object listViewObject;
	public String rightSlidingViewId;
	public final LinkedHashMap<String, String> actions;
	public String leftSlidingViewId;
	public Object dataObject;
	public String keyNameToData;
	public ControlDetails commonHbControlDetails;
	public ControlHelper propertyApplier;

	/**
	 * No attributes are parsed here, so commonHbControlDetails, keyNameToData and propertyApplier
	 * stay null. Callers must set the details before calling appliesThemeBgColor or
	 * appliesThemeBorderColor, which read them directly.
	 */
	public HbSwipeLayout(Context context) {
		super(context);
		// Here keyToDataSource starts empty, so handleControlData passes data on without narrowing
		// until setKeyToDataSource is called; this constructor never enables swiping.
		swipeEnable = false;
		keyToDataSource = "";
		new SwipeHandler();
		actions = new LinkedHashMap<String, String>();
	}

	public HbSwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		SwipeHandler swipeHandler = new SwipeHandler();
		actions = new LinkedHashMap<String, String>();

		AttributeParser parser = new AttributeParser(context, attrs);
		String resourceName = "";
		// Views without a positive id get an empty resource name, so the entry-name lookup only
		// runs for real ids.
		if (this.getId() > 0) {
			resourceName = context.getResources().getResourceEntryName(this.getId());
		}
		// The same control type 3 is passed here and to ControlHelper below, so the two
		// must be kept in step.
		commonHbControlDetails = parser.buildDetails(this.getId(), 3, resourceName);
		// This field copy is the one getKeyNameToData returns; applyProperty keeps it in step with
		// the details.
		keyNameToData = commonHbControlDetails.keyNameToData;
		setSwipeEnable(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isSwipeEnable", false));
		setRightSlidingViewId(ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "rightSlidingViewId"));
		setLeftSlidingViewId(ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "leftSlidingViewId"));
		setTabsEnable(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isTabsEnable", false));
		// The raw hbDataSourceKey attribute passes through ResourceUtils.resolveString before it
		// is stored.
		setKeyToDataSource(ResourceUtils.resolveString(context, ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "hbDataSourceKey")));
		setSwipeEnable(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isSwipeEnable", false));
		// A gesture listener is built only when swipe is enabled, and the view is also made
		// clickable. SwipeHandler's onSwipe has an empty body, so a detected swipe changes nothing
		// here.
		if (swipeEnable) {
			setClickable(true);
			new SwipeGestureListener(context, swipeHandler, this);
		}
		// propertyApplier is created last and only in this constructor; applyProperty, applyStyle
		// and onValidationError need it.
		propertyApplier = new ControlHelper(context, this, 3, commonHbControlDetails);
	}

	@Override
	public Object getControlObject() {
		return this;
	}

	@Override
	public void setData(String value) {
	}

	@Override
	public String getData() {
		return "";
	}

	public void setSwipeEnable(boolean swipeEnable) {
		this.swipeEnable = swipeEnable;
	}

	@Override
	public CITCoreFragment getCoreFragment() {
		return coreFragment;
	}

	@Override
	public CITCoreActivity getCoreActivity() {
		return coreActivity;
	}

	@Override
	public String getKeyToDataSource() {
		return keyToDataSource;
	}

	public void setKeyToDataSource(String keyToDataSource) {
		this.keyToDataSource = keyToDataSource;
	}

	public void setAction(String action) {
		// Null or empty actions are ignored. Each action is both key and value, so repeats
		// collapse into one entry that keeps its first position.
		if (action != null && !TextUtils.isEmpty(action)) {
			this.actions.put(action, action);
		}
	}

	public Object getListViewObject() {
		return listViewObject;
	}

	public void setListViewId(Object listViewId) {
		this.listViewObject = listViewId;
	}

	public String getRightSlidingViewId() {
		return rightSlidingViewId;
	}

	public void setRightSlidingViewId(String rightSlidingViewId) {
		this.rightSlidingViewId = rightSlidingViewId;
	}

	public String getLeftSlidingViewId() {
		return leftSlidingViewId;
	}

	public void setLeftSlidingViewId(String leftSlidingViewId) {
		this.leftSlidingViewId = leftSlidingViewId;
	}

	public void setTabsEnable(boolean isTabsEnable) {

	}

	@Override
	public ControlDetails getCommonHbControlDetails() {
		return commonHbControlDetails;
	}

	public void setCommonHbControlDetails(ControlDetails commonHbControlDetails) {
		this.commonHbControlDetails = commonHbControlDetails;
	}

	@Override
	public String getKeyNameToData() {
		return keyNameToData;
	}

	@Override
	public void handleControlData(Object data, String controlId, boolean fromParentControl, String key) {
		try {
			// The raw data is kept first, so if narrowing by keyToDataSource finds only a String
			// or the marker string, children receive the data as it arrived.
			dataObject = data;

			if (!CITActivity.isBlank(getKeyToDataSource())) {
				Object obj = ControlUtils.getValue(dataObject, getKeyToDataSource());
				if (!String.class.isInstance(obj) && !"###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(obj))) {
					dataObject = obj;
				}
			}

			// Children are the ids the navigation helper lists for this resourceName. A missing
			// config or null value is skipped, but a value that is not an HbControl throws, which
			// ends the loop and leaves the later children without data.
			for (String s : coreFragment.getNavigationHelper().getChildIds(commonHbControlDetails.resourceName)) {
				HbControlConfig controlDetails = coreFragment.getControlByName(s);
				if (controlDetails != null && controlDetails.value != null) {
					HbControl child = (HbControl) controlDetails.value;
					// From a parent, a child with its own data key gets the data directly; this
					// control never does. Otherwise list, group and container children always get
					// it, and other children only when they have a data key. In that branch a child
					// whose name equals this control's name is skipped.
					if (fromParentControl && child != this && !CITActivity.isBlank(child.getKeyNameToData())) {
						// Every dispatch passes this layout's resourceName as the second argument.
						// A picker child reads it as its key and compares it with its own name to
						// choose its branch.
						child.handleControlData(dataObject, commonHbControlDetails.resourceName, fromParentControl, key);
					} else {
						if (!s.equalsIgnoreCase(commonHbControlDetails.resourceName)) {
							child.getCommonHbControlDetails().getClass();
							int childType = child.getCommonHbControlDetails().controlType;
							if (ControlTypeChecks.isListControl(childType)) {
								child.handleControlData(dataObject, commonHbControlDetails.resourceName, fromParentControl, key);
							} else if (ControlTypeChecks.isGroupControl(childType)) {
								child.handleControlData(dataObject, commonHbControlDetails.resourceName, fromParentControl, key);
							} else if (ControlTypeChecks.isContainerControl(childType)) {
								child.handleControlData(dataObject, commonHbControlDetails.resourceName, fromParentControl, key);
							} else if (!CITActivity.isBlank(child.getKeyNameToData())) {
								child.handleControlData(dataObject, commonHbControlDetails.resourceName, fromParentControl, key);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.error("com.renmetra.lib.uicontrols.e".concat("#handleControlData"), e.getMessage());
		}
	}

	public static final class SwipeHandler implements SwipeGestureListener.SwipeListener {
		@Override
		public void onSwipe() {
		}
	}

	public void setMapData(LinkedHashMap<String, Object> data) {
	}

	@Override
	public LinkedHashMap<String, Object> getMapData() {
		// Returns null, so callers that collect values get nothing from this container.
		return null;
	}

	@Override
	public boolean appliesThemeBgColor() {
		if (commonHbControlDetails.applyThemeBgColor) {
			return true;
		}
		return false;
	}

	@Override
	public boolean appliesThemeBorderColor() {
		if (commonHbControlDetails.applyThemeBorderColor) {
			return true;
		}
		return false;
	}

	@Override
	public boolean appliesThemeTextColor() {
		return false;
	}

	@Override
	public void applyProperty(PropertyName attributeName, Object value) {

		try {
			int index = attributeName.ordinal();

			// Dispatch is by the PropertyName ordinal, so the enum's order fixes which branch
			// runs. The data key is written both into the details and into the field read by
			// getKeyNameToData.
			if (index == 26) {
				commonHbControlDetails.keyNameToData = (String) value;
				keyNameToData = (String) value;
			} else if (index == 48) {
				propertyApplier.showControl(HbSwipeLayout.this, (ArrayList) value);

			} else {
				// Any other property is cast to String; a wrong type, like any other failure here,
				// is logged rather than thrown.
				propertyApplier.changeObjectProperty(attributeName, (String) value);
			}

		} catch (Exception ex) {
			// An IllegalArgumentException is logged twice, first under the changeObjectProperty
			// tag and then under the general tag.
			if (ex instanceof IllegalArgumentException) {
				Logger.error("com.renmetra.lib.uicontrols.e".concat(" changeObjectProperty "), ex.getMessage());
			}
			Logger.error("com.renmetra.lib.uicontrols.e", ex.getMessage());
		}

	}

	@Override
	public Drawable getBgDrawable() {
		return null;
	}

	@Override
	public void applyStyle(ColorStateList colorStateList, StateListDrawable stateListDrawable, String s, String s1, String s2) {
		// The font arguments are ignored; only the colors and the drawable are applied.
		propertyApplier.applyTheme(colorStateList, stateListDrawable);
	}

	@Override
	public void onValidationError(String s) {
		propertyApplier.animate(s);
	}

	@Override
	public void handleApiResponse(Object data, EventType type, String key) {
		try {
			// The type and key arguments are ignored. The response reaches the children as
			// non-parent data, so only the second dispatch path in the child loop applies.
			dataObject = data;
			handleControlData(dataObject,commonHbControlDetails.resourceName,false,"");
		} catch (Exception e) {
			Logger.error("com.renmetra.lib.uicontrols.e".concat("#handleApiResponse"), e.getMessage());
		}
	}

	@Override
	public void attachToCore(CITCoreActivity citCoreActivity, CITCoreFragment citCoreFragment) {
		// Nothing beyond storing the pair happens on attach.
		coreActivity = citCoreActivity;
		coreFragment = citCoreFragment;
	}

	public ListItemListener getListItemControlListner() {
		return null;
	}

	public void setListItemControlListner(ListItemListener listItemListener) {
	}

	public String getKeyNameToDataSource() {
		return null;
	}

}
