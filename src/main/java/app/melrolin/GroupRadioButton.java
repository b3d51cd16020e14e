/*
 * Implements a radio button that belongs to a group of buttons held in a LinkedHashMap of
 * HbControlConfig entries. The group can use single or multiple selection, and the button's text
 * switches between a normal title and a selected title. Once construction ends, the overridden
 * setChecked ignores outside calls, so state changes go through setData, selectByTitle,
 * uncheckOthers and setCheckedSilently. attachToCore must run before the button can reach its
 * fragment. Clicks and property changes are reported through notifyFragmentWithInputs and
 * notifySelectionChanged, and getData reads the checked titles back as text.
 */
package app.melrolin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import app.config.CitConstants.EventType;
import app.config.CitConstants.PropertyName;
import app.config.ControlUtils;
import app.download.ResourceUtils;
import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.renmetra.lib.uicontrols.CITListView;
import com.renmetra.lib.uicontrols.SelectableListControl;
import common.StringUtils;
import logging.Logger;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;

public final class GroupRadioButton extends RadioButton implements HbControl {

    private static final String LOG_METHOD = "GroupRadioButton";
    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;

    /**
     * Settings taken from the layout, such as resourceName, parentId, keyNameToData and the font.
     * Only the attribute constructor builds them, so they stay null on a button made with the
     * single-argument constructor.
     */
    public ControlDetails commonHbControlDetails;
    public ControlHelper controlHelper;
    /**
     * The fragment's config entry for this control. Once it is set, its children replace
     * mapAllRadioButton as the group map. Both notify methods look it up again and point its value
     * back at the button.
     */
    public HbControlConfig selectedEntry;

    public String hbGroupName;
    public String hbRadioButtonTitle;
    public boolean allowMultiSelection;
    public String keyNameToTitle;
    public String selectedTitleKey;
    public String normalTitle;
    public String keyNameToSelectedTitle;
    /**
     * Titles of the checked buttons in multi-selection mode, kept in the order they were first
     * added. selectByTitle and getData keep this list in step with the checked states, and getData
     * joins it.
     */
    public ArrayList<String> selectedTitles;
    /**
     * The group map, used only while selectedEntry is null, which is the case before attachToCore
     * runs.
     */
    public LinkedHashMap<String, HbControlConfig> mapAllRadioButton;
    public LinkedHashMap<String, Object> mapData;
    public Drawable bgDrawable;

    /**
     * Stays false until the attribute constructor finishes, so refreshTitle leaves the text alone
     * while attributes are still being applied.
     */
    public boolean initialized;

    public String groupId;

    /**
     * getData uses this separator to join multi-selection titles and setTextToGroup uses it to
     * split incoming text. A title that itself contains a comma therefore reads as two titles in
     * the joined result.
     */
    public final String seperator = ",";
    public Object apiResponse;

    public BadgeView badgeView;

    public boolean badgeDisplayEnable = false;
    public String badgeColor = "#ff0000";
    /**
     * Passed unchanged to BadgeView.setBadgePosition. It is also the fallback when the
     * setBadgePosition attribute is absent.
     */
    public int badgePosition = 2;

    /**
     * Reads no attributes, so commonHbControlDetails and controlHelper stay null and initialized
     * stays false. refreshTitle does nothing here, and allowCheckChange keeps its initial true, so
     * setChecked acts as on a plain RadioButton.
     */
    public GroupRadioButton(Context context) {
        super(context);
        try {
            selectedTitles = new ArrayList<>();
        } catch (Exception e) {
            Logger.error(LOG_METHOD, e.getMessage());
        }
    }

    /**
     * Splits the text on commas and passes the first piece to setData on every GroupRadioButton in
     * the group map, in map order. nCount only makes the loop stop at once when the split gave no
     * pieces. Example: "A,B" calls setData("A") on each grouped button, and each call selects the
     * button titled A through selectByTitle.
     */
    private void setTextToGroup(String strData) {
        try {
            String[] arStrValue = StringUtils.split(seperator, strData);
            if (arStrValue != null) {
                int nCount = arStrValue.length;

                LinkedHashMap<String, HbControlConfig> groupedConfigs = getMapRadioButton();

                if (groupedConfigs != null && groupedConfigs.size() > 0) {
                    Set<String> configKeySet = groupedConfigs.keySet();
                    for (String configKey : configKeySet) {
                        // If no value to set, break loop
                        if (nCount <= 0) {
                            break;
                        }
                        HbControlConfig config = groupedConfigs.get(configKey);

                        if (config.value instanceof GroupRadioButton) {
                            GroupRadioButton button = (GroupRadioButton) config.value;

                            button.setData(arStrValue[0]);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs only while it is attached; setData and setCheckedSilently detach it during their own
     * changes. A checked-state change made outside them becomes setData with YES or NO, followed
     * by a selection-change notification.
     */
    public final CompoundButton.OnCheckedChangeListener checkChangeListener = (buttonView, isChecked) -> {
        String status = isChecked ? "YES" : "NO";
        setData(status);
        notifySelectionChanged();
    };

    public GroupRadioButton(final Context context, AttributeSet attrs) {
        super(context, attrs);
        try {

            selectedTitles = new ArrayList<>();
            // construct common control details
            AttributeParser attributeParser = new AttributeParser(context, attrs);
            // Replaces the radio circle with a transparent drawable, so only the text and the
            // background are visible.
            setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Uses the resource entry name of the view id as the control name. A view whose id is
            // not above zero gets an empty name.
            String strControlName = this.getId() > 0 ? context.getResources().getResourceEntryName(this.getId()) : "";
            commonHbControlDetails = attributeParser.buildDetails(this.getId(), 118, strControlName);

            setBadgeDisplayEnable(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isBadgeDisplayEnable", false));
            String strBadgeColor = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "setBadgeBackgroundColor");
            if (strBadgeColor != null) {
                setBadgeColor(strBadgeColor);
            }
            setHbRadioButtonTitle(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto",
                    "hbRadioButtonTitle"));

            // The title falls back first to the layout text and then to the resource entry name.
            // getButtonTitle returns this value, and group lookups match buttons by it.
            if (TextUtils.isEmpty(getHbRadioButtonTitle())) {
                if (!TextUtils.isEmpty(String.valueOf(getText()))) {
                    setHbRadioButtonTitle(String.valueOf(getText()));
                } else if (!TextUtils.isEmpty(strControlName)) {
                    setHbRadioButtonTitle(strControlName);
                }
            }

            setSelectedTitle(ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "setSelectedTitle"));

            setBadgePosition(attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto",
                    "setBadgePosition", badgePosition));

            setHbGroupName(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto",
                    "hbGroupName"));

            setAllowMultiSelection(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
                    "allowMultiSelection", false));

            // The boolean read above is overwritten here by the raw attribute text. Only YES, NO,
            // TRUE or FALSE, in any case, are accepted; anything else, or a missing attribute,
            // turns multi-selection off. Example: "true" enables it, while "1" becomes "1", is not
            // a CheckedValue name, and disables it.
            String strMultiSelect = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto",
                    "allowMultiSelection");

            if (!TextUtils.isEmpty(strMultiSelect) && CheckedValue.isValid(strMultiSelect.toUpperCase(Locale.US))) {
                setAllowMultiSelection(CheckedValue.valueOf(strMultiSelect.toUpperCase(Locale.US)).isChecked());
            } else {
                setAllowMultiSelection(false);
            }

            // Field initializers run only after the superclass constructor returns. Any setChecked
            // call made during that constructor therefore saw allowCheckChange as false and was
            // ignored, so the layout's checked state is applied here directly on the superclass.
            boolean checked = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "checked", false);

            if (checked) {
                super.setChecked(true);
            }

            controlHelper = new ControlHelper(context, this, 118,
                    commonHbControlDetails);
            // Saves the layout text as the unchecked title. Later setText calls may show the
            // selected title instead, but normalTitle keeps the original.
            normalTitle = String.valueOf(this.getText());

            attachCheckListener();

            setIncludeFontPadding(false);

            // The overridden setChecked ignores the framework's own toggle on click, so this
            // listener decides the state. An unchecked button becomes checked through setData,
            // which unchecks the others in single selection. A checked button in multi-selection
            // is unchecked. A checked button in single selection stays checked and only raises the
            // control event.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isChecked()) {
                        setData("YES");
                        notifyFragmentWithInputs();
                        notifySelectionChanged();
                    } else if (allowMultiSelection) {
                        setCheckedSilently(!isChecked());
                        notifyFragmentWithInputs();
                        notifySelectionChanged();
                    } else {
                        notifyFragmentWithInputs();
                    }
                }
            });

            setKeyNameToTitle(ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "keyNameToNormalTitle"));

            setKeyNameToSelectedTitle(ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "keyNameToSelectedTitle"));

        } catch (Exception ex) {
            Logger.error(LOG_METHOD, ex.getMessage());
        } finally {
            // Runs even when reading the attributes failed. It marks the button as initialized and
            // closes the setChecked gate, so from now on only setCustomChecked changes the state.
            // It then applies the font and shows the title for the current state.
            initialized = true;
            allowCheckChange = false;
            controlHelper.changeObjectProperty(PropertyName.FONT, commonHbControlDetails.fontType);
            refreshTitle();
        }
    }

    /**
     * Without a selected-title key the normal title is used. Once an activity is attached the key
     * is resolved through it; before that, the stored key is shown as it is.
     */
    public String getSelectedTitle() {
        String strTitle;
        if (TextUtils.isEmpty(selectedTitleKey)) {
            strTitle = normalTitle;
        } else {
            if (coreActivity != null) {
                strTitle = ResourceUtils.resolveString(coreActivity, selectedTitleKey);
            } else {
                strTitle = selectedTitleKey;
            }
        }
        return strTitle;
    }

    /**
     * Gate for the overridden setChecked. The attribute constructor sets it to false at the end,
     * so on a fully built button only setCustomChecked opens it, and only for the length of one
     * call.
     */
    public boolean allowCheckChange = true;

    @Override
    public void setChecked(boolean checked) {
        // Calls made while the gate is closed are dropped without updating the title. This
        // includes calls from the framework and from other code.
        if (allowCheckChange) {
            super.setChecked(checked);
            refreshTitle();
        }
    }

    /**
     * Every state change made through setCustomChecked ends here, so the displayed text always
     * follows isChecked once the button is initialized.
     */
    public final void refreshTitle() {
        if (!initialized) {
            return;
        }

        if (isChecked()) {
            setText(getSelectedTitle());
        } else {
            setText(normalTitle);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {

        try {
            // Non-empty text is parsed as HTML, so titles may carry markup. getText then returns
            // the styled text, and getHbRadioButtonTitle works on its plain string form.
            if (!TextUtils.isEmpty(text)) {
                super.setText(Html.fromHtml(String.valueOf(text)), type);
            } else {
                super.setText(text, type);
            }
        } catch (Exception e) {
            Logger.error(LOG_METHOD, e.getMessage());
        }
    }


    /**
     * Resolves the value against the view's context right away and stores the result as the key.
     * getSelectedTitle resolves that key again through coreActivity when one is attached.
     */
    public void setSelectedTitle(String selectedTitle) {
        selectedTitleKey = ResourceUtils.resolveString(getContext(), selectedTitle);
    }

    @Override
    public boolean appliesThemeBgColor() {
        return getCommonHbControlDetails().applyThemeBgColor;
    }

    /**
     * Validation messages are not shown by this control.
     */
    @Override
    public void onValidationError(String message) {
    }


    @Override
    public void setData(final String strData) {
        // Detaching the listener for the whole call keeps the changes made here from looping back
        // through checkChangeListener into setData. Every path below reattaches it, including the
        // null path.
        setOnCheckedChangeListener(null);
        if (strData != null) {
            try {
                // The text "null", in any case, is ignored. The title of any grouped button takes
                // priority: selectByTitle handles a match itself, and only when no title matches
                // does this button interpret the value for itself.
                if (!strData.equalsIgnoreCase("null") && !selectByTitle(strData)) {
                    boolean checked;

                    // Without a title match, the value checks this button if it equals the
                    // button's own title; otherwise ControlUtils.isTrue decides the checked state.
                    boolean equalByText = getButtonTitle().equals(strData);

                    if (equalByText) {
                        checked = true;
                    } else {
                        checked = ControlUtils.isTrue(strData);
                    }

                    // A group of one has nobody to uncheck. In single selection, uncheckOthers
                    // runs whether this button ends up checked or unchecked. Example: in a group
                    // Red, Blue with no button titled YES, setData("YES") on Red sets Red by
                    // ControlUtils.isTrue and resets Blue to unchecked.
                    if (getMapRadioButton() != null && getMapRadioButton().size() == 1) {
                        setCheckedSilently(checked);
                    } else {
                        if (!allowMultiSelection) {
                            setCheckedSilently(checked);
                            uncheckOthers(getCommonHbControlDetails().resourceName);
                        } else {
                            setCheckedSilently(checked);
                        }
                    }
                }
            } catch (Exception ex) {
                Logger.error(LOG_METHOD + " setData ", ex.getMessage());
            } finally {
                attachCheckListener();
            }
        } else {
            attachCheckListener();
        }
    }

    @Override
    public boolean appliesThemeTextColor() {
        return false;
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
    public LinkedHashMap<String, Object> getMapData() {
        if (mapData == null) {
            setMapData(new LinkedHashMap<>());
        }
        // Each call stores the current checked state as "true" or "false" under this control's
        // resourceName. The map therefore holds the live value even when it was supplied through
        // setMapData.
        mapData.put(getCommonHbControlDetails().resourceName, String.valueOf(isChecked()));
        return mapData;
    }

    public void setMapData(LinkedHashMap<String, Object> mapData) {
        this.mapData = mapData;
    }


    public void setFlagChecked(boolean isChecked) {

    }

    @Override
    public boolean appliesThemeBorderColor() {
        return getCommonHbControlDetails().applyThemeBorderColor;
    }

    @Override
    public Object getControlObject() {
        return this;
    }

    public ListItemListener getListItemControlListner() {
        return null;
    }

    public void setListItemControlListner(ListItemListener listItemControlListner) {

    }

    @Override
    public ControlDetails getCommonHbControlDetails() {
        return commonHbControlDetails;
    }

    public void setCommonHbControlDetails(ControlDetails commonHbControlDetails) {
        this.commonHbControlDetails = commonHbControlDetails;
    }

    /**
     * Does nothing when actionListener is null or no fragment is attached. Otherwise it finds this
     * control's config in the fragment, makes this button its value, and raises onControlEvent
     * with the id, the button and the row inputs from getInputParams.
     */
    public final void notifyFragmentWithInputs() {
        if (actionListener != null) {
            final GroupRadioButton radioButton = ((ActionHolder) actionListener).owner;
            try {
                if (radioButton.coreFragment != null) {
                    radioButton.selectedEntry = radioButton.coreFragment.getControlByName(
                            radioButton.commonHbControlDetails.resourceName);
                    radioButton.selectedEntry.value = radioButton;

                    radioButton.coreFragment.onControlEvent(radioButton.getId(), radioButton, radioButton.getInputParams());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public final void notifySelectionChanged() {
        if (actionListener != null) {
            // Does the same lookup as notifyFragmentWithInputs but raises no control event. The
            // list returned by collectInputParams is dropped, so only its effect on the parent
            // list remains.
            final GroupRadioButton radioButton = ((ActionHolder) actionListener).owner;
            try {
                if (radioButton.coreFragment != null) {
                    radioButton.selectedEntry = radioButton.coreFragment.getControlByName(
                            radioButton.commonHbControlDetails.resourceName);
                    radioButton.selectedEntry.value = radioButton;

                    // Collecting the inputs also marks the selected row of the owning list
                    collectInputParams(radioButton);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Static entry point to the private getInputParams of the given button.
     */
    public static ArrayList<Object> collectInputParams(GroupRadioButton radioButton) {
        return radioButton.getInputParams();
    }

    private ArrayList<Object> getInputParams() {
        ArrayList<Object> inputs = null;

        // parentId names the containing list control. When it is blank, no container is looked up
        // and the result is an empty list.
        String strControlDataName = getCommonHbControlDetails().parentId;
        SelectableListControl listContainer = null;
        if (!CITActivity.isBlank(strControlDataName)) {
            HbControlConfig controlConfig = this.coreFragment.getControlByName(strControlDataName);
            if (controlConfig != null && controlConfig.value instanceof SelectableListControl) {
                // When the container's dataSourceKey names a CITListView, the view at this
                // button's row is located. Its child with the id held in controlFlags then
                // replaces the container config's value, so later lookups through that config see
                // this row's view.
                if (!TextUtils.isEmpty(controlConfig.dataSourceKey)) {
                    HbControlConfig cListData = this.coreFragment.getControlByName(controlConfig.dataSourceKey);
                    if (cListData != null) {
                        if (cListData.value instanceof CITListView) {
                            final CITListView listView = (CITListView) cListData.value;
                            int nPos = listView.getPositionOf(this);
                            View childView = listView.getRecyclerView().getLayoutManager().findViewByPosition(nPos);
                            if (childView != null) {
                                childView = childView.findViewById(controlConfig.controlFlags);
                                if (childView != null) {
                                    controlConfig.value = childView;
                                }
                            }
                        }
                    }
                }
                listContainer = (SelectableListControl) controlConfig.value;
            }
        }

        // A found row also becomes the selected row of the container, and its item is the only
        // input. When no row is found, the block below still returns a list, so the result is
        // never null.
        if (listContainer != null) {
            int position = listContainer.getPositionOf(this);
            if (position != -1) {
                listContainer.setSelectedRowItemPosition(position);
                inputs = new ArrayList<>();
                inputs.add(listContainer.getItem(position));
            }
        }

        if (inputs == null) {
            inputs = new ArrayList<>();
            if (listContainer != null) {
                int position = listContainer.getPositionOf(this);
                if (position != -1) {
                    inputs.add(listContainer.getItem(position));
                }
            }
        }

        return inputs;
    }

    @Override
    public String getData() {
        // Recreates the title list if it was cleared to null, so the multi-selection branch can
        // always add to it.
        if (selectedTitles == null) {
            selectedTitles = new ArrayList<>();
        }
        if (getMapRadioButton() != null) {
            LinkedHashMap<String, HbControlConfig> groupedConfigs = getMapRadioButton();
            if (groupedConfigs != null && groupedConfigs.size() > 0) {
                Set<String> configKeySet = groupedConfigs.keySet();
                for (String configKey : configKeySet) {
                    HbControlConfig mHbControlConfig = groupedConfigs.get(configKey);
                    if (mHbControlConfig.value instanceof GroupRadioButton) {
                        GroupRadioButton button = (GroupRadioButton) mHbControlConfig.value;
                        final String key = button.getButtonTitle();
                        // In single selection, the title of the first checked button in map order
                        // wins, even when it is another button.
                        if (!allowMultiSelection) {
                            if (button.isChecked()) {
                                return key;
                            }
                        } else {
                            // In multi selection, the loop only brings selectedTitles in line with
                            // the checked states; the joined result is built below.
                            if (button.isChecked()) {
                                if (!selectedTitles.contains(key)) {
                                    selectedTitles.add(key);
                                }
                            } else {
                                if (selectedTitles.contains(key)) {
                                    selectedTitles.remove(key);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Joins the titles in the order they entered the list, not in map order. Example: if C was
        // selected before A, the result is "C,A" even when A comes first in the map.
        if (allowMultiSelection && selectedTitles != null && !selectedTitles.isEmpty()) {
            Object array = selectedTitles.toArray();
            if (!array.getClass().isArray())
                throw new IllegalArgumentException("Given object is not an array!");
            StringBuilder sb = new StringBuilder();
            int size = Array.getLength(array);
            for (int i = 0; i <= size - 1; i++) {
                sb.append(String.valueOf(Array.get(array, i)));
                if (i != size - 1) sb.append(seperator);
            }
            return sb.toString();
        } else if (!allowMultiSelection) {
            if (isChecked()) {
                return getButtonTitle();
            }
        }
        return "";
    }

    /**
     * @param strKeyData to change the given property
     * @param value      to be changed
     */
    @Override
    public void applyProperty(PropertyName strKeyData, Object value) {
        try {
            // Each case converts the value to text before use, so a null value arrives as "null".
            // Exceptions are logged and the property change is dropped.
            switch (strKeyData) {
                case VALUE:
                    // Unlike a plain setData call, a VALUE change is also reported as a selection
                    // change.
                    setData(String.valueOf(value));
                    notifySelectionChanged();
                    break;
                case HBDATA:
                    getCommonHbControlDetails().keyNameToData = String.valueOf(value);
                    break;
                case SET_BADGE_TEXT:
                    // Badge changes have effect only when badges are enabled. The BadgeView is
                    // created on first use, with the attached activity as context when one is set.
                    // Position and color are applied again on every call.
                    if (badgeDisplayEnable) {
                        if (badgeView == null) {
                            badgeView = new BadgeView(coreActivity == null ? getContext() : coreActivity, this);
                        }
                        badgeView.setBadgePosition(getBadgePosition());
                        badgeView.setBadgeBackgroundColor(ResourceUtils.getColor(coreActivity == null ? getContext() : coreActivity, getBadgeColor()));
                        badgeView.setText(String.valueOf(value));
                    }
                    break;
                case SHOW_BADGE:
                    if (badgeDisplayEnable) {
                        if (badgeView == null) {
                            badgeView = new BadgeView(coreActivity == null ? getContext() : coreActivity, this);
                        }
                        badgeView.setBadgePosition(getBadgePosition());
                        badgeView.setBadgeBackgroundColor(ResourceUtils.getColor(coreActivity == null ? getContext() : coreActivity, getBadgeColor()));
                        if (badgeView != null) {
                            // The value "0" hides the badge with a fade-out. Any other value fades
                            // it in.
                            if ("0".equalsIgnoreCase(String.valueOf(value))) {
                                badgeView.setVisibility(View.GONE);
                                badgeView.startAnimation(BadgeView.fadeOut);
                                badgeView.shown = false;
                            } else {
                                badgeView.animateVisibility(true, BadgeView.fadeIn);
                            }
                        }
                    }
                    break;

                case SELECTED:
                    // A boolean-like value changes the checked state, anything else is taken as the selected title
                    if (value != null && !TextUtils.isEmpty(String.valueOf(value))) {
                        String strValue = String.valueOf(value);
                        // Underscores are removed only from values that contain a 0 or 1 and an
                        // underscore. Such values can never match a CheckedValue name afterwards.
                        // Example: "1_0" becomes "10" and is stored as the selected title.
                        if ((strValue.contains("1") || strValue.contains("0")) && strValue.contains("_")) {
                            strValue = strValue.replace("_", "");
                        }
                        // Matching ignores case, so "yes" sets the checked state through setData.
                        // No selection change is reported here, unlike the VALUE case.
                        if (CheckedValue.isValid(strValue.toUpperCase(Locale.US))) {
                            setData(strValue);
                        } else {
                            setSelectedTitle(strValue);
                            refreshTitle();
                        }
                    } else {
                        setSelectedTitle(String.valueOf(value));
                        refreshTitle();
                    }
                    break;

                case NORMAL_TITLE:
                    setNormalTitle(String.valueOf(value));
                    refreshTitle();
                    break;

                case SELECTED_TITLE:
                    setSelectedTitle(String.valueOf(value));
                    refreshTitle();
                    break;

                // Any other property is handed to ControlHelper as text.
                default:
                    controlHelper.changeObjectProperty(strKeyData, String.valueOf(value));
                    break;
            }
        } catch (Exception ex) {
            Logger.error(LOG_METHOD + " changeObjectProperty ", ex.getMessage());
        }
    }

    public void setKeyNameToTitle(String keyNameToTitle) {
        this.keyNameToTitle = keyNameToTitle;
    }

    /**
     * Only stores the title; the displayed text changes at the next refreshTitle.
     */
    public void setNormalTitle(String normalTitle) {
        this.normalTitle = normalTitle;
    }

    /**
     * Marker type of the button's action listener.
     */
    public interface ActionListener {
    }

    /**
     * Texts that set the checked state instead of a title; YES and TRUE check the button.
     */
    public enum CheckedValue {
        YES,
        NO,
        TRUE,
        FALSE;

        /**
         * Compares exact constant names, so callers uppercase the text first. A null name returns
         * false.
         */
        public static boolean isValid(String name) {
            for (CheckedValue value : values()) {
                if (value.name().equals(name)) {
                    return true;
                }
            }
            return false;
        }

        public boolean isChecked() {
            return this == YES || this == TRUE;
        }
    }

    /**
     * Both notify methods cast the stored listener to ActionHolder to reach its owner. A null
     * listener makes them do nothing.
     */
    public ActionListener actionListener = new ActionHolder();

    /**
     * Default action listener that refers back to the button it was created for.
     */
    private final class ActionHolder implements ActionListener {
        /**
         * Always the button that created the holder.
         */
        final GroupRadioButton owner = GroupRadioButton.this;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public String getKeyNameToData() {
        return getCommonHbControlDetails().keyNameToData;
    }

    public String getKeyNameToTitle() {
        return keyNameToTitle;
    }

    public String getKeyNameToSelectedTitle() {
        return keyNameToSelectedTitle;
    }

    public void setKeyNameToSelectedTitle(String keyNameToSelectedTitle) {
        this.keyNameToSelectedTitle = keyNameToSelectedTitle;
    }

    @Override
    public void handleControlData(Object mCurrentData, String strResourceName, boolean addIndex,
                                  String strIndexKey) {

        try {
            // Each key is looked up in the current data record. A blank key, or a blank result,
            // leaves the matching title unchanged. New titles appear when setData below refreshes
            // the text.
            if (!CITActivity.isBlank(getKeyNameToTitle())) {
                String strKeyNameToTitle = ControlUtils.getStringValue(mCurrentData, getKeyNameToTitle());
                if (!CITActivity.isBlank(strKeyNameToTitle)) {
                    setNormalTitle(strKeyNameToTitle);
                }
            }
            if (!CITActivity.isBlank(getKeyNameToSelectedTitle())) {
                String strKeyNameToTitle = ControlUtils.getStringValue(mCurrentData, getKeyNameToSelectedTitle());
                if (!CITActivity.isBlank(strKeyNameToTitle)) {
                    setSelectedTitle(strKeyNameToTitle);
                }
            }

            // The data field goes through setData, so a value equal to a grouped button's title
            // selects that button rather than this one.
            if (!CITActivity.isBlank(getCommonHbControlDetails().keyNameToData)) {
                String strBoolean = ControlUtils.getStringValue(mCurrentData, getCommonHbControlDetails().keyNameToData);
                setData(strBoolean);
            }
        } catch (Exception ex) {
            Logger.error(LOG_METHOD + "#handleControlData", ex.getMessage());
        }
    }

    public String getButtonTitle() {
        return getHbRadioButtonTitle();
    }

    public String getHbRadioButtonTitle() {
        // Without a configured title this returns the current text, trimmed. On a checked button
        // that text can be the selected title.
        return TextUtils.isEmpty(hbRadioButtonTitle) ? getText().toString().trim() : hbRadioButtonTitle;
    }

    public void setHbRadioButtonTitle(String hbRadioButtonTitle) {
        this.hbRadioButtonTitle = hbRadioButtonTitle;
    }

    public LinkedHashMap<String, HbControlConfig> getMapRadioButton() {
        // attachToCore and the notify methods set selectedEntry, so the fragment's children take
        // over from the map set through setMapAllRadioButton.
        return selectedEntry != null ? selectedEntry.children : mapAllRadioButton;
    }

    public void setMapAllRadioButton(LinkedHashMap<String, HbControlConfig> mapHbControlConfig) {
        this.mapAllRadioButton = mapHbControlConfig;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setAllowMultiSelection(boolean allowMultiSelection) {
        this.allowMultiSelection = allowMultiSelection;
    }

    public String getHbGroupName() {
        return hbGroupName;
    }

    public void setHbGroupName(String hbGroupName) {
        this.hbGroupName = hbGroupName;
    }

    /**
     * Entries whose keyName equals the given name, ignoring case, are skipped. So are entries
     * without a value and buttons in multi-selection mode.
     */
    public final void uncheckOthers(String strResourceName) {
        try {
            if (getMapRadioButton() != null) {
                LinkedHashMap<String, HbControlConfig> groupedConfigs = getMapRadioButton();
                Set<String> configKeySet = groupedConfigs.keySet();
                for (String configKey : configKeySet) {
                    HbControlConfig DataEntry = groupedConfigs.get(configKey);
                    if (DataEntry != null && DataEntry.value != null) {
                        if (!strResourceName.equalsIgnoreCase(DataEntry.keyName)) {
                            if (DataEntry.value instanceof GroupRadioButton) {
                                GroupRadioButton groupRadioButton = (GroupRadioButton) DataEntry.value;
                                if (!groupRadioButton.allowMultiSelection) {
                                    if (groupRadioButton.isChecked()) {
                                        // Only a button that was actually checked raises a
                                        // selection change. The silent reset below still runs
                                        // setChecked, which refreshes that button's title.
                                        groupRadioButton.setCheckedSilently(false);
                                        groupRadioButton.notifySelectionChanged();
                                    } else {
                                        // Reset the checked state even when already unchecked
                                        groupRadioButton.setCheckedSilently(false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getBadgeColor() {
        return badgeColor;
    }

    public void setBadgeColor(String badgeColor) {
        this.badgeColor = badgeColor;
    }

    public void setBadgeDisplayEnable(boolean badgeDisplayEnable) {
        this.badgeDisplayEnable = badgeDisplayEnable;
    }

    public int getBadgePosition() {
        return badgePosition;
    }

    public void setBadgePosition(int badgePosition) {
        this.badgePosition = badgePosition;
    }

    @Override
    public void applyStyle(ColorStateList defaultColorList, StateListDrawable defaultDrawable,
                           String strFontPath, String strFontSize, String strFontColor) {
        // The font path, size and color arguments are not used here; the font comes from
        // commonHbControlDetails in the constructor.
        controlHelper.applyTheme(defaultColorList, defaultDrawable);
    }

    @Override
    public void handleApiResponse(Object response, EventType eventType, String strKeyToDataSource) {

        try {

            // Responses are only kept when a data key is configured. The response is then read
            // like any data record, with no index handling.
            if (!CITActivity.isBlank(getCommonHbControlDetails().keyNameToData)) {
                apiResponse = response;
                handleControlData(apiResponse, getCommonHbControlDetails().resourceName, false, "");
            }

        } catch (Exception exp) {
            Logger.error(LOG_METHOD + "#handleApiResponse", exp.getMessage());
        }

    }

    @Override
    public String getKeyToDataSource() {
        return "";
    }

    public String getKeyNameToDataSource() {
        return null;
    }

    @Override
    public void attachToCore(CITCoreActivity coreActivity, CITCoreFragment currentFrag) {
        // Must run before the notify methods can reach the fragment. currentFrag must not be null.
        // The entry it returns moves getMapRadioButton from mapAllRadioButton to that entry's
        // children.
        this.coreActivity = coreActivity;
        coreFragment = currentFrag;
        selectedEntry = currentFrag.getControlByName(commonHbControlDetails.resourceName);
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        // Records the drawable so getBgDrawable can return it later.
        bgDrawable = background;
    }

    public void setBackgroundDrawable(String strDrawable) {
        ControlHelper helper;
        int drawableId;
        try {
            // An empty name leaves the background as it is. Failure to resolve the name is logged,
            // and nothing changes.
            if (TextUtils.isEmpty(strDrawable)) {
                return;
            }
            helper = controlHelper;
            drawableId = ResourceUtils.getDrawableId(helper.context, strDrawable);
        } catch (Exception ex) {
            Logger.error(LOG_METHOD + " setBackgroundDrawableStr ", ex.getMessage());
            return;
        }
        View target = helper.view;
        // The target is the helper's view, which need not be this button. A drawable id of 0 is
        // treated as no drawable.
        if (target == null || drawableId == 0) {
            return;
        }
        try {
            // The drawable is loaded through the attached activity's resources, not through the
            // helper's context.
            Drawable drawable = helper.controlView.getCoreActivity().getAppResources().getDrawable(drawableId);
            if (drawable != null) {
                // Image controls show the drawable as content instead of background
                if (helper.controlType != 103) {
                    target.setBackground(drawable);
                } else {
                    ((ImageView) target).setImageDrawable(drawable);
                }
            }
        } catch (Exception ex) {
            Logger.error(LOG_METHOD + " setBackgroundDrawableStr ", ex.getMessage());
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable b) {
        super.setBackgroundDrawable(b);
        // Records the drawable like setBackground, so either setter updates getBgDrawable.
        bgDrawable = b;
    }

    @Override
    public Drawable getBgDrawable() {
        return bgDrawable;
    }

    /**
     * Looks for the group button whose title matches the given text. In single selection the others
     * are unchecked and the match is checked; in multi selection the match is toggled.
     *
     * @param strText title to look for
     * @return whether a matching button was found
     */
    public final boolean selectByTitle(String strText) {
        boolean found = false;
        if (getMapRadioButton() != null) {
            LinkedHashMap<String, HbControlConfig> mapConfig = getMapRadioButton();
            if (mapConfig != null && mapConfig.size() > 0) {
                Set<String> configKeySet = mapConfig.keySet();
                for (String configKey : configKeySet) {
                    HbControlConfig mHbControlConfig = mapConfig.get(configKey);
                    if (mHbControlConfig.value instanceof GroupRadioButton) {
                        GroupRadioButton button = (GroupRadioButton) mHbControlConfig.value;
                        String displayTitle = button.getButtonTitle();
                        // Titles are compared exactly and with case. The break below means only
                        // the first match in map order is handled.
                        if (displayTitle.equals(strText)) {
                            found = true;
                            // In single selection, a match that is already checked stays as it is
                            // and raises no notification. In multi selection, each call flips the
                            // match. Example: with A checked, selectByTitle("A") unchecks A,
                            // reports the change and removes A from selectedTitles.
                            if (!allowMultiSelection) {
                                uncheckOthers(mHbControlConfig.keyName);
                                if (!button.isChecked()) {
                                    button.setCheckedSilently(true);
                                    button.notifySelectionChanged();
                                }
                            } else if (button.isChecked()) {
                                button.setCheckedSilently(false);
                                button.notifySelectionChanged();
                                if (selectedTitles.contains(displayTitle)) {
                                    selectedTitles.remove(displayTitle);
                                }
                            } else {
                                button.setCheckedSilently(true);
                                button.notifySelectionChanged();
                                if (!selectedTitles.contains(displayTitle)) {
                                    selectedTitles.add(displayTitle);
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
        return found;
    }

    public final void setCheckedSilently(boolean checked) {
        // Detaching keeps the change from recursing into setData through checkChangeListener. The
        // listener is reattached afterwards even if none was attached before.
        setOnCheckedChangeListener(null);
        setCustomChecked(checked);
        attachCheckListener();
    }

    public final void attachCheckListener() {
        setOnCheckedChangeListener(checkChangeListener);
    }

    public void setCustomChecked(boolean checked) {
        // Opens the allowCheckChange gate for this one call, so the state changes and the title
        // refreshes. The gate is closed afterwards, even on a button from the single-argument
        // constructor, where it started open.
        allowCheckChange = true;
        setChecked(checked);
        allowCheckChange = false;
    }

}
