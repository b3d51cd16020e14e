/*
 * Shows a check box whose state is mirrored as a "1"/"0" string in data, with its ControlDetails
 * read from XML by AttributeParser in the constructor and styling delegated to ControlHelper.
 * attachToCore links the box to a fragment and finds its HbControlConfig by resource name. It
 * installs the checked-change listener unless a list or grid named by the entry's dataSourceKey
 * uses this box as a selection or interaction view. A user toggle then stores "1"/"0", binds it to
 * keyNameToData and reports the event to the fragment with the selected row item as input.
 * handleControlData and setData push values in from responses without firing that listener.
 */
package app.melrolin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.config.CitConstants;
import app.config.ControlUtils;
import app.download.ResourceUtils;
import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.renmetra.lib.uicontrols.CITListView;
import com.renmetra.lib.uicontrols.HbGridView;
import com.renmetra.lib.uicontrols.HbListView;
import com.renmetra.lib.uicontrols.SelectableListControl;

import logging.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Custom Android CheckBox control. Its checked status is put into the
 * control's map data under the control's resource name.
 */
public final class HbCheckBox extends CheckBox implements HbControl {
	/**
	 * Checked state as "1" or "0"; the field initializer runs after the super constructor, so the
	 * constructor corrects it from isChecked().
	 */
	public String data = "0";
	public ControlDetails details;
	public ControlHelper styler;
	public String normalTitle, selectedTitle;
	public Drawable backgroundDrawable;
	/**
	 * Key looked up in response data to fill selectedTitle; keyNameToTitle does the same for
	 * normalTitle.
	 */
	public String keyNameToSelectedTitle;

	public String keyNameToTitle;

	public CITCoreActivity coreActivity;
	public CITCoreFragment coreFragment;
	public HbControlConfig controlEntry;
	public Object responseData;

	public LinkedHashMap<String, Object> mapData;
	public String groupId;

	/**
	 * Wired up by attachToCore, and replaced by any listener passed to setCheckedChangeListenter,
	 * because setOnCheckedChangeListener always swaps a non-null listener for this field.
	 */
	public CompoundButton.OnCheckedChangeListener defaultCheckedListener = new CompoundButton.OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			HbCheckBox checkbox = HbCheckBox.this;
			try {
				// The control entry is looked up again on every change, so it follows whatever the
				// fragment currently holds under this resource name.
				controlEntry = coreFragment
						.getControlByName(getCommonHbControlDetails().resourceName);
				controlEntry.value = checkbox;
				// Boxes serving as a list or grid's selection view skip data binding and the
				// fragment event here.
				if (!isSelectionControl(controlEntry)) {
					HbCheckBox check = (HbCheckBox) buttonView;
					check.setData(isChecked ? "1" : "0");
					String keyNameToData = check.getKeyNameToData();
					if (keyNameToData != null
							&& !CITActivity.isBlank(keyNameToData)) {
						ControlUtils.bindValueToKey(coreFragment, isChecked ? "1" : "0", keyNameToData,
								buttonView, check.getCommonHbControlDetails());
					}
					controlEntry.value = check;
					coreFragment
							.onControlEvent(buttonView.getId(), buttonView,
									inputParamsOf(checkbox));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	/**
	 * Listener actually installed on the widget; setData saves and restores it around its own
	 * setChecked call.
	 */
	public CompoundButton.OnCheckedChangeListener currentCheckedListener = null;

	/**
	 * With imagePath true, a blank looked-up value leaves the existing title or data unchanged;
	 * with false, even a blank value overwrites it.
	 */
	final public void handleControlData(Object value, boolean imagePath) {
		try {
			if (!CITActivity.isBlank(getKeyNameToTitle())) {
				String title = ControlUtils.getStringValue(
						value, getKeyNameToTitle());
				if (!(imagePath && CITActivity.isBlank(title))) {
					setNormalTitle(title);
				}
			}
			if (!CITActivity.isBlank(getKeyNameToSelectedTitle())) {
				String selectedTitle = ControlUtils.getStringValue(
						value, getKeyNameToSelectedTitle());
				if (!(imagePath && CITActivity.isBlank(selectedTitle))) {
					setSelectedTitle(selectedTitle);
				}
			}

			if (!CITActivity.isBlank(getCommonHbControlDetails().keyNameToData)) {
				String data = ControlUtils.getStringValue(value,
						getCommonHbControlDetails().keyNameToData);
				if (!(imagePath && CITActivity.isBlank(data))) {
					setData(data);
				}
			}
		} catch (Exception ex) {
			Logger.error("HbCheckBox"
					+ "#handleControlData", ex.getMessage());
		}
	}

	/**
	 * keyName and imageKey are ignored and imagePath is forced to false, so blank values from this
	 * path do overwrite.
	 */
	@Override
	final public void handleControlData(Object value, String keyName,
			boolean imagePath, String imageKey) {
		handleControlData(value, false);
	}

	@Override
	public Drawable getBgDrawable() {
		return backgroundDrawable;
	}

	/**
	 * Parses no attributes, so details and styler stay null until set elsewhere.
	 */
	public HbCheckBox(Context context) {
		super(context);
	}

	@SuppressLint("ResourceType")
	public HbCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);

		try {
			AttributeParser parser = new AttributeParser(context, attrs);
			// Stays empty when the view has no positive id, so resourceName is "" in that case.
			String viewStringId = "";
			if (getId() > 0) {
				viewStringId = context.getResources().getResourceEntryName(
						getId());
			}
			details = parser.buildDetails(getId(),
					114, viewStringId);

			// Reapplies a checked state set from XML during the super constructor, since data was
			// reset to "0" after it.
			if (isChecked()) {
				data = "1";
			}
			styler = new ControlHelper(context, this,
					114, details);

			if (details.enableUnderline) {
				setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			}
			setNormalTitle(String.valueOf(getText()));
			setSelectedTitle(ResourceUtils.getAttributeValue(context, attrs,
					"http://schemas.android.com/apk/res-auto", "setSelectedTitle"));
			// A transparent button drawable hides the standard check mark graphic, leaving only
			// text and background to show the state.
			this.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));

			if (!CITActivity.isBlank(details.fontType))
				styler.changeObjectProperty(CitConstants.PropertyName.FONT,
						details.fontType);
			setIncludeFontPadding(false);
			setKeyNameToTitle(ResourceUtils.getAttributeValue(context, attrs,
					"http://schemas.android.com/apk/res-auto",
					"keyNameToNormalTitle"));
			setKeyNameToSelectedTitle(ResourceUtils.getAttributeValue(context, attrs,
					"http://schemas.android.com/apk/res-auto",
					"keyNameToSelectedTitle"));

		} catch (Exception ex) {
			Logger.error("HbCheckBox" + " HBCheckBox ", ex.getMessage());
		} finally {
			currentCheckedListener = defaultCheckedListener;
		}
	}

	/**
	 * Gives the default listener access to the input parameters of a check box.
	 */
	public static ArrayList inputParamsOf(HbCheckBox checkBox) {
		return checkBox.getInputParams();
	}

	@Override
	public String getKeyToDataSource() {
		return "";
	}

	@Override
	public ControlDetails getCommonHbControlDetails() {
		return details;
	}

	@Override
	public Object getControlObject() {
		return this;
	}

	@Override
	public String getData() {
		return this.data;
	}

	@Override
	public boolean appliesThemeBorderColor() {
		return getCommonHbControlDetails().applyThemeBorderColor;
	}

	@Override
	public boolean appliesThemeTextColor() {
		return false;
	}

	@Override
	public void onValidationError(String error) {
	}

	@Override
	public boolean appliesThemeBgColor() {
		return getCommonHbControlDetails().applyThemeBgColor;
	}

	/**
	 * Cases switch on the enum's ordinal. For ordinal 38 only "1" (any case) checks the box, so
	 * "true" unchecks it, while ordinal 9 passes the raw value to setData, where
	 * ControlUtils.isTrue decides. Unmatched properties go to the styler as strings.
	 */
	@Override
	public void applyProperty(final CitConstants.PropertyName property,
			final Object value) {
		// Called before the try block, so a null value throws here rather than being logged.
		final String stringValue = value.toString();
		try {
			switch (property.ordinal()) {
			case 19:
				setNormalTitle(String.valueOf(value));
				updateTitle();
				break;
			case 18:
				setSelectedTitle(String.valueOf(value));
				updateTitle();
				break;
			case 38:
				setData("1".equalsIgnoreCase(stringValue) ? "1"
						: "0");
				break;
			case 9:
				setData(stringValue);
				break;
			case 26:
				getCommonHbControlDetails().keyNameToData = (stringValue);
				break;
			default:
				styler.changeObjectProperty(property, stringValue);
				break;
			}
		} catch (Exception e) {
			Logger.error("HbCheckBox", e.getMessage());
		}
	}

	@Override
	public void handleApiResponse(Object object, CitConstants.EventType eventType,
			String moduleClassName) {
		try {
			// Responses are processed only when a data key is set, and then titles and data ignore
			// blank values.
			if (!CITActivity.isBlank(getCommonHbControlDetails().keyNameToData)) {
				responseData = object;
				handleControlData(object, true);
			}
		} catch (Exception ex) {
			Logger.error("HbCheckBox"
					+ "#handleApiResponse", ex.getMessage());
		}
	}

	/**
	 * Attach to core.
	 * 
	 * @param activity
	 *            the activity
	 * @param fragment
	 *            the fragment
	 */
	@Override
	public void attachToCore(CITCoreActivity activity, CITCoreFragment fragment) {
		coreActivity = activity;
		coreFragment = fragment;
		// Must run before any user toggle, because the listener and getInputParams read
		// coreFragment and controlEntry.
		controlEntry = coreFragment.getControlByName(getCommonHbControlDetails().resourceName);
		if (!isSelectionControl(controlEntry)) {
			this.setOnCheckedChangeListener(currentCheckedListener);
		}
	}

	@Override
	public void applyStyle(ColorStateList textColor, StateListDrawable bgImage,
			String fontName, String scaleTypeName, String backgroundColor) {
		styler.applyTheme(textColor, bgImage);
	}

	/**
	 * Looks up the control named by dataSourceKey and checks whether it names this box by resource
	 * name, ignoring case. Only the first non-blank id is compared: the multi-selection id, or
	 * else the single-selection id, or else (HbListView only) the interaction button id. For
	 * example, a list with multi-selection id "rowCheck" and single-selection id "thisBox" gives
	 * false for a box named "thisBox".
	 */
	public final boolean isSelectionControl(HbControlConfig controlEntry) {
		if (controlEntry != null
				&& !CITActivity.isBlank(controlEntry.dataSourceKey)) {
			if (coreFragment.getControlByName(controlEntry.dataSourceKey)
					.value instanceof CITListView) {
				CITListView listView = (CITListView) coreFragment
						.getControlByName(controlEntry.dataSourceKey)
						.value;

				if (!CITActivity.isBlank(listView.getMultiSelectionViewId())) {
					if (listView.getMultiSelectionViewId().equalsIgnoreCase(
							details.resourceName))
						return true;
				} else if (!CITActivity.isBlank(listView
						.getSingleSelectionViewId())) {
					if (listView.getSingleSelectionViewId().equalsIgnoreCase(
							details.resourceName))
						return true;
				}
			} else if (coreFragment.getControlByName(controlEntry.dataSourceKey)
					.value instanceof HbGridView) {
				HbGridView gridView = (HbGridView) coreFragment
						.getControlByName(controlEntry.dataSourceKey)
						.value;

				if (!CITActivity.isBlank(gridView.getMultiSelectionViewId())) {
					if (gridView.getMultiSelectionViewId().equalsIgnoreCase(
							details.resourceName))
						return true;
				} else if (!CITActivity.isBlank(gridView
						.getSingleSelectionViewId())) {
					if (gridView.getSingleSelectionViewId().equalsIgnoreCase(
							details.resourceName))
						return true;
				}
			} else if (coreFragment.getControlByName(controlEntry.dataSourceKey)
					.value instanceof HbListView) {
				HbListView listView = (HbListView) coreFragment
						.getControlByName(controlEntry.dataSourceKey)
						.value;

				if (!CITActivity.isBlank(listView.getMultiSelectionViewId())) {
					if (listView.getMultiSelectionViewId().equalsIgnoreCase(
							details.resourceName))
						return true;
				} else if (!CITActivity.isBlank(listView
						.getSingleSelectionViewId())) {
					if (listView.getSingleSelectionViewId().equalsIgnoreCase(
							details.resourceName))
						return true;
				} else if (!CITActivity.isBlank(listView
						.getInteractionbuttonId())) {
					if (listView.getInteractionbuttonId().equalsIgnoreCase(
							details.resourceName))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Sets plain text for the current state and keeps the old text when that state's title is
	 * blank; setChecked instead renders titles as HTML.
	 */
	public final void updateTitle() {
		if (isChecked()) {
			if (!CITActivity.isBlank(getSelectedTitle()))
				setText(getSelectedTitle());
		} else {
			if (!CITActivity.isBlank(getNormalTitle()))
				setText(getNormalTitle());
		}
	}

	/**
	 * Both background setters record the drawable so getBgDrawable can return it.
	 */
	@Override
	public void setBackground(Drawable background) {
		super.setBackground(background);
		backgroundDrawable = background;
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		super.setBackgroundDrawable(background);
		backgroundDrawable = background;
	}

	/**
	 * Besides the view state, keeps data in step and shows the selected title as HTML when
	 * checked. When it is empty, or when unchecked, the normal title is shown if present.
	 */
	@Override
	public void setChecked(boolean checked) {
		try {
			super.setChecked(checked);
			data = checked ? "1" : "0";
			if (checked && !TextUtils.isEmpty(getSelectedTitle())) {
				setText(Html.fromHtml(getSelectedTitle()));
			} else if (!TextUtils.isEmpty(getNormalTitle())) {
				setText(Html.fromHtml(getNormalTitle()));
			}
		} catch (Exception e) {
			Logger.error("HbCheckBox" + " setChecked ", e.getMessage());
		}
	}

	/**
	 * Set custom listener for checkbox.
	 */
	public void setCheckedChangeListenter(OnCheckedChangeListener listener) {
		this.defaultCheckedListener = listener;
		this.setOnCheckedChangeListener(listener);
	}

	public void setCommonHbControlDetails(ControlDetails details) {
		this.details = details;
	}

	/**
	 * Detaches the listener while changing state, so a programmatic update neither rebinds data
	 * nor raises a fragment event. Any value is normalised: "yes" passes through
	 * ControlUtils.isTrue and ends as "1" or "0".
	 */
	@Override
	public void setData(String data) {
		try {
			OnCheckedChangeListener listener = currentCheckedListener;
			this.setOnCheckedChangeListener(null);
			this.data = data;
			boolean isChecked = ControlUtils.isTrue(data);
			setChecked(isChecked);
			this.data = isChecked ? "1" : "0";
			updateTitle();
			this.setOnCheckedChangeListener(listener);

		} catch (Exception e) {
			Logger.error("HbCheckBox"
					+ "#setData", e.getMessage());
		}
	}

	@Override
	public String getKeyNameToData() {
		return details.keyNameToData;
	}

	public String getKeyNameToDataSource() {
		return null;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setNormalTitle(String normalTitle) {
		this.normalTitle = normalTitle;
	}

	public String getNormalTitle() {
		return normalTitle;
	}

	public void setSelectedTitle(String selectedTitle) {
		this.selectedTitle = selectedTitle;
	}

	public String getSelectedTitle() {
		return selectedTitle;
	}

	public void setKeyNameToTitle(String keyNametoTitle) {
		this.keyNameToTitle = keyNametoTitle;
	}

	public String getKeyNameToTitle() {
		return keyNameToTitle;
	}

	public void setKeyNameToSelectedTitle(String keyNameToSelectedTitle) {
		this.keyNameToSelectedTitle = keyNameToSelectedTitle;
	}

	public String getKeyNameToSelectedTitle() {
		return keyNameToSelectedTitle;
	}

	public CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener() {
		return currentCheckedListener;
	}

	/**
	 * Maps any non-null listener to defaultCheckedListener and keeps null as null, so only the
	 * default listener or none is ever installed.
	 */
	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		listener = (listener != null) ? defaultCheckedListener : listener;
		listener = (listener != null) ? defaultCheckedListener : listener;
		currentCheckedListener = listener;
		super.setOnCheckedChangeListener(currentCheckedListener);
	}

	public ListItemListener getListItemControlListner() {
		return null;
	}

	public void setListItemControlListner(ListItemListener listener) {
	}

	@Override
	public CITCoreActivity getCoreActivity() {
		return coreActivity;
	}

	@Override
	public CITCoreFragment getCoreFragment() {
		return coreFragment;
	}

	/**
	 * Creates the map lazily and always refreshes this box's entry before returning, storing
	 * "true" or "false" rather than the "1"/"0" kept in data.
	 */
	@Override
	public LinkedHashMap<String, Object> getMapData() {
		if (mapData == null) {
			setMapData(new LinkedHashMap<String, Object>());
		}
		mapData.put(getCommonHbControlDetails().resourceName,
				String.valueOf(this.isChecked()));
		return mapData;

	}

	public void setMapData(LinkedHashMap<String, Object> mapData) {
		this.mapData = mapData;
	}

	/**
	 * Needs controlEntry from attachToCore or the listener. When the data-source control is a
	 * SelectableListControl containing this box, that row is marked selected and its item is the
	 * only parameter; a position of -1 leaves the list empty.
	 */
	private ArrayList<Object> getInputParams() {
		ArrayList<Object> paramList = new ArrayList<Object>();
		if (!CITActivity.isBlank(controlEntry.dataSourceKey)) {
			HbControlConfig listControl = coreFragment
					.getControlByName(controlEntry.dataSourceKey);
			if (listControl != null
					&& listControl.value instanceof SelectableListControl) {
				SelectableListControl tempListView = (SelectableListControl) listControl
						.value;
				int position = tempListView.getPositionOf(this);
				if (position != -1) {
					tempListView.setSelectedRowItemPosition(position);
					paramList.add(tempListView.getItem(position));
				}
			}
		}
		return paramList;
	}
}
