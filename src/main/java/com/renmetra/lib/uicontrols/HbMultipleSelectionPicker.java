/*
 * Multiple-selection picker control of type 205 that builds its ControlDetails and a ControlHelper
 * from layout attributes, then takes its values from the screen framework. attachToCore stores the
 * activity and fragment that the done listener, onClick, setDataForReceiver and handleApiResponse
 * read. Server data enters through handleApiResponse, which passes a list to handleControlData,
 * which in turn calls setData. setData(String) either forwards the value to receiver controls or
 * shows it as text. When shouldLoadAfterClick is set, a click fires the control event, and the
 * options dialog opens only after the CLICK response arrives.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.screennavigation.CITGeneratorFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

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
import picker.MultiSelectionPicker;
import listener.PickerDoneListener;

public final class HbMultipleSelectionPicker extends MultiSelectionPicker implements HbControl, SelectableListControl {

	public Object listData;
	public LinkedHashMap<String, Object> mapData;
	public CITCoreFragment coreFragment;
	public CITCoreActivity coreActivity;
	public ControlDetails commonHbControlDetails;
	public ControlHelper propertyApplier;

	/**
	 * A picker built in code reads its details from an empty attribute set.
	 */
	public HbMultipleSelectionPicker(Context context) {
		super(context);
		// Once the user finishes picking, the result goes to CITCoreFragment.buildButtonResult
		// with the picker id, the joined text and the selected list. This happens only while the
		// control is attached to a fragment that has a network helper; otherwise the selection
		// goes nowhere from here.
		PickerDoneListener pickerDoneListener = new PickerDoneListener() {
			@Override
			public void onPickerDone(int pickerId, String totalString, List arrayList) {
				if (getCoreFragment() != null && getCoreFragment().getNetworkHelper() != null) {
					if (!CITActivity.isBlank(getCommonHbControlDetails().resourceName)) {
						getCoreFragment().getControlByName(getCommonHbControlDetails().resourceName);
					}
					CITCoreFragment.buildButtonResult(pickerId, totalString, arrayList);
				}
			}

		};
		// Unlike the attribute constructor, this path has no try/catch, leaves the transformation
		// method alone and applies no font.
		commonHbControlDetails = new AttributeParser(context, Xml.asAttributeSet(Xml.newPullParser())).buildDetails(getId(), 205, "");
		propertyApplier = new ControlHelper(context, this, 205, commonHbControlDetails);
		setCommonHbControlDetails(commonHbControlDetails);
		setPickerDoneListener(pickerDoneListener);
	}

	public HbMultipleSelectionPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		PickerDoneListener pickerDoneListener = new PickerDoneListener() {
			@Override
			public void onPickerDone(int pickerId, String totalString, List arrayList) {
				if (getCoreFragment() != null && getCoreFragment().getNetworkHelper() != null) {
					if (!CITActivity.isBlank(getCommonHbControlDetails().resourceName)) {
						getCoreFragment().getControlByName(getCommonHbControlDetails().resourceName);
					}
					CITCoreFragment.buildButtonResult(pickerId, totalString, arrayList);
				}
			}

		};
		try {
			// getResourceEntryName is only asked for positive ids; a view without an id gets an
			// empty resource name, which later lookups by name then use as is.
			String resourceName = getId() > 0 ? context.getResources().getResourceEntryName(getId()) : "";
			// The same control type 205 is passed here and to ControlHelper below, so the
			// two must be kept in step.
			commonHbControlDetails = new AttributeParser(context, attrs).buildDetails(getId(), 205, resourceName);
			propertyApplier = new ControlHelper(context, this, 205, commonHbControlDetails);
			setCommonHbControlDetails(commonHbControlDetails);
			setPickerDoneListener(pickerDoneListener);
			// Clearing the transformation method makes the text display exactly as setData set it.
			setTransformationMethod(null);
			// A font is applied only when the layout gave one; a blank value keeps the default
			// font.
			if (!CITActivity.isBlank(commonHbControlDetails.fontType)) {
				propertyApplier.changeObjectProperty(PropertyName.FONT, commonHbControlDetails.fontType);
			}
		} catch (Exception e) {
			// A failure here is printed and swallowed, so the control can exist with
			// commonHbControlDetails or propertyApplier still null, and later calls that read them
			// then throw.
			e.printStackTrace();
		}
	}

	@Override
	public void attachToCore(CITCoreActivity coreActivity, CITCoreFragment coreFragment) {
		this.coreActivity = coreActivity;
		this.coreFragment = coreFragment;
		init(coreActivity, coreFragment);
	}

	@Override
	public Object getControlObject() {
		return this;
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
	public ControlDetails getCommonHbControlDetails() {
		return commonHbControlDetails;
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
		// Text color is never themed for this control, whatever the details say.
		return false;
	}

	public void setMapData(LinkedHashMap<String, Object> data) {
		mapData = data;
	}

	/**
	 * Creates the map on first use, and on every call overwrites the entry keyed by this control's
	 * resourceName with getData(). The returned map is the shared field, so for a control named
	 * colors whose data is a,b it holds colors -> a,b alongside any entries a caller added.
	 */
	@Override
	public LinkedHashMap<String, Object> getMapData() {
		if (mapData == null) {
			setMapData(new LinkedHashMap<String, Object>());
		}
		mapData.put(getCommonHbControlDetails().resourceName, getData());
		return mapData;
	}

	public String getMultiSelectionKeysJSON() {
		return null;
	}

	public String getHbMultipleSelectionSessionKey() {
		return null;
	}

	@Override
	public void applyProperty(PropertyName attributeName, Object value) {

		// Dispatch is by the PropertyName ordinal, so reordering that enum's constants changes
		// which branch a property takes.
		int index = attributeName.ordinal();

		if (index == 9) {
			setData((String) value);
		} else if (index == 26) {
			// The key is stored in the details as well as in the superclass, so getKeyNameToData,
			// which reads the details, returns the new key.
			commonHbControlDetails.keyNameToData = (String) value;
			setKeyNameToData((String) value);
		} else if (index == 47) {

			setBounds((String) value);

		} else {
			if (index == 48) {
				propertyApplier.showControl(HbMultipleSelectionPicker.this, (ArrayList) value);

			} else {
				// Every other property is cast to String, so a non-String value throws
				// ClassCastException to the caller, since nothing here catches it.
				propertyApplier.changeObjectProperty(attributeName, (String) value);
			}
		}
	}

	@Override
	public Drawable getBgDrawable() {
		return null;
	}

	@Override
	public void applyStyle(ColorStateList colorStateList, StateListDrawable stateListDrawable, String fontName, String fontSize, String fontColor) {
		propertyApplier.applyTheme(colorStateList, stateListDrawable);
	}

	@Override
	public void onItemSelected(String rowData, String columnName, String rowKey, int position, View view) {

	}

	@Override
	public void setDataForReceiver(String rowKey) {
		// The superclass handles the value first. It is then sent to the network helper with this
		// control's receiver ids, and nothing is sent while the control is unattached.
		super.setDataForReceiver(rowKey);

		CITGeneratorFragment fragment = coreFragment;
		if (fragment != null && fragment.getNetworkHelper() != null) {
			fragment.getNetworkHelper().setReceiverData(this, getReceiverIds(), rowKey);

		}
	}

	@Override
	public void handleControlData(Object data, String key, boolean fromParent, String receiver) {

		try {
			// There are three cases: data from a parent, data addressed from another control's
			// name, and data whose key matches this control's own name or arrives while that name
			// is blank.
			String receiverKey = getCommonHbControlDetails().resourceName;
			if (fromParent) {
				// Only an ArrayList found under the data-source key is kept in listData and shown
				// as options; other values under that key are ignored.
				if (!CITActivity.isBlank(getKeyToDataSource())) {
					Object obj = ControlUtils.getValue(data, getKeyToDataSource());
					if (!String.class.isInstance(obj) && !"###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(obj))) {
						if (ArrayList.class.isInstance(obj)) {
							listData = obj;
							setData((ArrayList<Object>) obj);
						}
					}
				}
				// The index key takes precedence: when it is set, the name key is not consulted,
				// even if the index lookup finds nothing.
				if (!CITActivity.isBlank(getKeyToDataIndex())) {
					String str = (String) ControlUtils.getValue(data, getKeyToDataIndex());
					if (!CITActivity.isBlank(str) && !"###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(str))) {
						setData(str);
					}
				} else if (!CITActivity.isBlank(getKeyNameToData())) {
					String str = (String) ControlUtils.getValue(data, getKeyNameToData());
					if (!CITActivity.isBlank(str) && !"###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(str))) {
						setData(str);
					}
				}
			} else if (!CITActivity.isBlank(receiverKey) && !receiverKey.equalsIgnoreCase(key)) {

				// Inside a list row, only the display text is applied and the option list is left
				// unchanged.
				if (!ControlTypeChecks.isInsideListRow(receiverKey, getCoreFragment())) {

					// With shouldLoadAfterClick set, options come later through handleApiResponse
					// on click, so this branch takes only the display text.
					if (ArrayList.class.isInstance(data) && !shouldLoadAfterClick) {
						if (!CITActivity.isBlank(getKeyToDataSource())) {
							Object obj = ControlUtils.getValue(data, getKeyToDataSource());
							if (!String.class.isInstance(obj) && !"###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(obj))) {

								if (ArrayList.class.isInstance(obj)) {
									listData = obj;
									setData((ArrayList<Object>) obj);

								}
							}
						} else if (ControlTypeChecks.hasItems((ArrayList<Object>) data) && CITActivity.isBlank(getHbBounds())) {
							setData((ArrayList<Object>) data);
						} else {
							// Without a data-source key, the whole list becomes the options only
							// when it has items and no bounds are set; otherwise the options are
							// reset to an empty list.
							setData(new ArrayList<Object>());
						}
						if (!getCommonHbControlDetails().resourceName.equalsIgnoreCase(key) && !CITActivity.isBlank(getKeyNameToDataDisplay())) {
							String str = ControlUtils.getStringValue(data, getKeyNameToDataDisplay());
							if (!CITActivity.isBlank(str)) {
								setData(str);
							}
						}
					} else if (shouldLoadAfterClick) {
						if (!CITActivity.isBlank(getKeyNameToDataDisplay())) {
							String str = ControlUtils.getStringValue(data, getKeyNameToDataDisplay());
							if (!CITActivity.isBlank(str)) {
								setData(str);
							}
						}
					}
				} else if (!CITActivity.isBlank(getKeyNameToDataDisplay())) {
					String str = ControlUtils.getStringValue(data, getKeyNameToDataDisplay());
					if (!CITActivity.isBlank(str)) {
						setData(str);
					}

				}
			} else {
				// Reached when resourceName is blank or equals key ignoring case. Data is cast to
				// a list without a check, and in the equal case the method returns right after
				// setting it.
				setData((ArrayList<Object>) data);
				if (!getCommonHbControlDetails().resourceName.equalsIgnoreCase(key)) {
					if (CITActivity.isBlank(getKeyNameToDataDisplay())) {
						return;
					}
					if (!CITActivity.isBlank(getKeyNameToDataDisplay())) {
						String str = ControlUtils.getStringValue(data, getKeyNameToDataDisplay());
						if (!CITActivity.isBlank(str)) {
							setData(str);
						}

					}
				} else {
					return;
				}
			}
		} catch (Exception e) {
			// Any failure, including a bad cast, is logged, and the control keeps whatever it
			// already showed.
			Logger.error("HBMultipleSelectionPicker#handleControlData", e.getMessage());
		}

	}

	@Override
	public void handleApiResponse(Object data, EventType eventType, String controlId) {
		try {
			// Other event types are ignored.
			if (eventType == EventType.CLICK || eventType == EventType.LOAD) {
				if (eventType == EventType.LOAD) {
					// On LOAD, if this picker names a data-source control that is a CITListView,
					// the raw response is also handed to that list.
					HbControlConfig hbControlDetails = coreFragment.getControlByName(getCommonHbControlDetails().resourceName);
					if (!CITActivity.isBlank(hbControlDetails.dataSourceKey)) {
						HbControlConfig sourceControlDetails = coreFragment.getControlByName(hbControlDetails.dataSourceKey);
						if (sourceControlDetails.value instanceof CITListView) {
							CITListView listView = (CITListView) sourceControlDetails.value;
							listView.setPickerDatainList(data);
						}
					}
				}
				// When a data-source key is set, a missing or non-list value yields an empty list,
				// which clears the options.
				if (!CITActivity.isBlank(getKeyToDataSource())) {
					Object obj = ControlUtils.getValue(data, getKeyToDataSource());
					ArrayList<Object> arrayList = new ArrayList<Object>();
					if (!String.class.isInstance(obj) && !"###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(obj))) {
						if (ArrayList.class.isInstance(obj)) {
							listData = obj;
							arrayList = (ArrayList<Object>) obj;
						}
					}
					// Because key equals this control's resourceName here, handleControlData
					// always takes its last branch and just sets the list as options.
					handleControlData(arrayList, getCommonHbControlDetails().resourceName, false, "");
				} else if (ArrayList.class.isInstance(data)) {
					listData = data;
					handleControlData(listData, getCommonHbControlDetails().resourceName, false, "");
				}
				// This completes a load-after-click: onClick skipped opening the picker, and the
				// dialog opens here once the options are set.
				if (shouldLoadAfterClick && eventType == EventType.CLICK) {
					showOptionsDialog();
				}
			}

		} catch (Exception e) {
			Logger.error("HBMultipleSelectionPicker#handleApiResponse", e.getMessage());
		}
	}

	@Override
	public void setData(String data) {
		// The value goes to the superclass first, then either to receiver controls or to this
		// view's text, never both.
		super.setData(data);
		if (!CITActivity.isBlank(getReceiverIds())) {
			setDataForReceiver(data);
		} else {
			setText(data);
		}
	}

	@Override
	public void onClick(View view) {
		ArrayList<Object> selectedItems = new ArrayList<>();
		// coreFragment and the returned config are dereferenced directly, so the control must be
		// attached and registered under its resourceName before a click.
		HbControlConfig controlConfig = coreFragment.getControlByName(getCommonHbControlDetails().resourceName);
		if (!CITActivity.isBlank(controlConfig.dataSourceKey)) {
			HbControlConfig sourceConfig = coreFragment.getControlByName(controlConfig.dataSourceKey);
			Object source = sourceConfig != null ? sourceConfig.value : null;
			// If the configured data-source control is a SelectableListControl, its selected
			// position is set to the row holding the clicked view, even when that position is -1.
			// An item is collected only for a real position.
			if (source instanceof SelectableListControl) {
				SelectableListControl listControl = (SelectableListControl) source;
				int position = listControl.getPositionOf(view);
				listControl.setSelectedRowItemPosition(position);
				if (position != -1) {
					listControl.setSelectedRowItemPosition(position);
					selectedItems.add(listControl.getItem(position));
				}
			}
		}
		CITGeneratorFragment fragment = coreFragment;
		if (fragment != null && fragment.getNetworkHelper() != null) {
			getCommonHbControlDetails().getClass();
			coreFragment.getControlByName(getCommonHbControlDetails().resourceName);
			// The control event is sent with an empty list, and only when a network helper exists.
			coreFragment.onControlEvent(getId(), this, new ArrayList<>());
		}
		// With load-after-click, the picker opens from handleApiResponse instead.
		if (!shouldLoadAfterClick) {
			super.onClick(view);
		}
	}

	public void setData(ArrayList<Object> data) {
		super.setData(data);
	}

	@Override
	public void onValidationError(String message) {

	}

	@Override
	public String getKeyNameToData() {
		return getCommonHbControlDetails().keyNameToData;
	}

	public String getKeyNameToDataSource() {
		return null;
	}

	@Override
	public String getKeyToDataSource() {
		return super.getKeyToDataSource();
	}

	@Override
	public void setSearchBar(SearchBar bar) {
	}

	@Override
	public ArrayList<Object> getListCollectionData() {
		// Returns the superclass list through an unchecked cast.
		return (ArrayList) super.getListData();
	}

	/**
	 * These selection members have no effect, and the getters below return null or 0. A control
	 * that uses this picker as its data source therefore gets position 0 and a null item.
	 */
	@Override
	public void clearSelection() {
	}

	@Override
	public void setSelectedRowItemPosition(int position) {
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public void setSelectionNavigation(boolean isNavigationSelectionEnable) {
	}

	public String getListSelectionViewId() {
		return null;
	}

	public String getListSelectionViewKey() {
		return null;
	}

	@Override
	public int getSelectedRowItemPosition() {
		return 0;
	}

	@Override
	public int getPositionOf(View view) {
		return 0;
	}

	public void setSelectView(int view) {
	}

	public void setSelectViewByKey(String view) {
	}

	public CITListView.SelectionMode getListSelectionType() {
		return null;
	}

	@Override
	public View getViewAt(int index, String receiverId) {
		return null;
	}

	@Override
	public String getJSONData() {

		return null;
	}

	public void setListItemControlListner(ListItemListener itemListener) {
	}

	public ListItemListener getListItemControlListner() {
		return null;
	}

	public void setSelectedPosition(int position) {
	}

	public void setRowControlDetails(ControlRegistry controlDetails) {
	}

	public ControlRegistry getRowControlDetails() {
		return null;
	}

}
