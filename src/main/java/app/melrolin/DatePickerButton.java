/*
 * Shows a button that opens a date, time or date-and-time picker and keeps the chosen value as
 * text in a display pattern. The two-argument constructor reads custom XML attributes for the
 * mode, locale, patterns, limits and titles, and it always installs a click listener that calls
 * showPicker. attachToCore must run before a value can be picked or read back, because showPicker,
 * getTextData, setTextData and the picker callback all go through coreFragment and coreActivity.
 * Incoming values from setData, applyProperty, handleControlData and handleApiResponse are parsed
 * with the display pattern or, failing that, the backend pattern, and are then stored in the
 * display pattern. getData parses that text again and formats it with the backend pattern. Min and
 * max limits are strings that name another picker control or are passed to DateUtils.parseLimit;
 * they clamp parseDate results and bound the dialog.
 */
package app.melrolin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import app.config.CitConstants.ButtonType;
import app.config.CitConstants.EventType;
import app.config.CitConstants.PropertyName;
import app.config.ControlUtils;
import app.config.DateUtils;
import app.download.ResourceUtils;
import logging.Logger;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.renmetra.lib.pickerview.CITDateTimePickerDialog.OnDateSetListener;
import com.renmetra.lib.pickerview.CITDateTimePickerDialog.PickerMode;
import com.renmetra.lib.uicontrols.CITListView;
import com.renmetra.lib.uicontrols.SelectableListControl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class DatePickerButton extends Button implements HbControl {
    /**
     * Built by the two-argument constructor from the XML attributes. It supplies resourceName,
     * keyNameToData, the font and the theme flags that the rest of the class reads.
     */
    public ControlDetails controlDetails;
    /**
     * The four limit fields hold raw strings. They are resolved to dates only when needed, either
     * as the resource name of another picker control or through DateUtils.parseLimit.
     */
    public String maxDate;
    public String minDate;
    public String maxTime;
    public String minTime;
    /**
     * Last parsed, picked or clamped date. parseDate, showPicker, the picker callback and
     * setCurrentDateInstance all overwrite it, and showPicker uses it as the dialog's starting
     * point.
     */
    public Date currentDate = null;
    public String defaultText;
    /**
     * Pattern that getData formats with. In the constructor it falls back to the display pattern,
     * and then to yyyy-MM-dd.
     */
    public String outputBackEndFormat;
    public boolean timeAs24Format;
    /**
     * Set only by showPicker and read by pickerCallback to clamp the picked value. Calendar.before
     * and after return false for a null argument, so a null calendar means no bound on that side.
     */
    public Calendar minCalendar;
    public Calendar maxCalendar;
    public String okButtonTitle = "Set";
    public String cancelButtonTitle = "Cancel";
    /**
     * Pattern used for the text shown on the button and for parsing that text back.
     */
    public String displayDateFormat;
    public boolean todayAsText = false;
    /**
     * Current value in the display pattern, or the raw input when setData could not parse it.
     */
    public String textValue;
    public String receiverId;
    public CITCoreFragment coreFragment;
    public CITCoreActivity coreActivity;
    public ControlHelper controlStyler;
    public Locale customLocale;
    /**
     * Created lazily by getMapData and reused on later calls.
     */
    public LinkedHashMap<String, Object> mapData;
    public String pickerDialogTitle = "";
    /**
     * Static, so every instance shares one value. setPopOverTintColor writes it only while it is
     * still 0, so the first valid color set in the process is kept.
     */
    public static int tintColor;
    /**
     * Initial XML text parsed as HTML. It is shown again whenever the value is cleared, and
     * getData treats text equal to it as an empty value.
     */
    public Spanned htmlText = null;
    public ButtonType buttonType;
    /**
     * Both intervals are derived from the minuteInterval attribute by setMinuteInterval and are
     * passed to the dialog.
     */
    public int minuteInterval = 1;
    public int hourInterval = 1;
    /**
     * This default applies only when the mode attribute holds a value other than 0, 1 or 2. An
     * absent attribute reads as 1 and selects DATE.
     */
    public PickerMode pickerMode = PickerMode.DATE_TIME;

    public PickerMode getPickerMode() {
        return pickerMode;
    }

    public void setPickerMode(PickerMode pickerMode) {
        this.pickerMode = pickerMode;
    }

    /**
     * This constructor parses no attributes. controlDetails, the patterns and controlStyler stay
     * null, and no click listener is installed.
     */
    public DatePickerButton(Context context) {
        super(context);
    }

    public DatePickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The outer try ensures the finally block sets the click listener even if setup throws
        // partway. The inner catch logs and swallows the error, so any steps after the failing one
        // simply do not run.
        try {
            try {
                // A view without a positive id gets an empty resource name, because
                // getResourceEntryName would fail on it.
                controlDetails = new AttributeParser(context, attrs).buildDetails(getId(), 207,
                        getId() > 0 ? context.getResources().getResourceEntryName(getId()) : "");
                // Mode attribute values: 0 selects TIME, 1 selects DATE and is the default when
                // the attribute is absent, and 2 selects DATE_TIME.
                int datePickerMode = attrs.getAttributeIntValue(
                        "http://schemas.android.com/apk/res-auto", "mode", 1);
                switch (datePickerMode) {
                    case 0:
                        setPickerMode(PickerMode.TIME);
                        break;
                    case 1:
                        setPickerMode(PickerMode.DATE);
                        break;
                    case 2:
                        setPickerMode(PickerMode.DATE_TIME);
                        break;
                    default:
                        break;
                }

                String localeString = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto",
                        "locale");
                if (!TextUtils.isEmpty(localeString)) {
                    // The text is lower-cased and used as a language code, so "FR" becomes new
                    // Locale("fr"). setLocale also changes the JVM default locale.
                    String country = localeString.trim().toLowerCase(Locale.US);
                    try {
                        Locale locale = new Locale(country);
                        setLocale(locale);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                String strOutPutFormat = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "outputFormat");
                if (!TextUtils.isEmpty(strOutPutFormat)) {
                    // Capital Y in SimpleDateFormat means week year, which can differ from the
                    // calendar year near the turn of the year. Replacing it turns "YYYY-MM-dd"
                    // into "yyyy-MM-dd".
                    strOutPutFormat = strOutPutFormat.replaceAll("Y", "y");
                    setOutputBackEndFormat(strOutPutFormat);
                }

                String hbToolBarTitle = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbToolBarTitle");
                setPickerDialogTitle(hbToolBarTitle);

                int buttonType = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto",
                        "hbButtonType", 1);
                // The attribute is used as an enum ordinal, and 1 picks the second constant. A
                // number outside the enum's range throws, which ends the rest of the setup through
                // the inner catch.
                setHbButtonType(ButtonType.values()[buttonType]);

                String strDisPlayDateFormate = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "format");

                if (!TextUtils.isEmpty(strDisPlayDateFormate)) {
                    strDisPlayDateFormate = strDisPlayDateFormate.replaceAll("Y", "y");
                    setDisplayDateFormat(strDisPlayDateFormate);
                }

                // Lets markup in the XML text render on the button and keeps the result as the
                // placeholder.
                htmlText = Html.fromHtml(String.valueOf(getText()));
                setText(htmlText);

                // The three branches differ only in the fallback title. Each lets the backend
                // pattern default to the display pattern, and each uses a localized resource title
                // with an English fallback when no hbToolBarTitle is given.
                switch (getPickerMode()) {
                    case TIME:
                        setOutputBackEndFormat(getOutputBackEndFormat() == null || TextUtils.isEmpty(getOutputBackEndFormat())
                                ? getDisplayDateFormat() : getOutputBackEndFormat());
                        hbToolBarTitle = getPickerDialogTitle();
                        hbToolBarTitle = hbToolBarTitle == null || TextUtils.isEmpty(getPickerDialogTitle()) ?
                                ResourceUtils.getString(context, "select_time_label", "Select Time") : hbToolBarTitle;
                        setPickerDialogTitle(hbToolBarTitle);
                        break;
                    case DATE:
                        setOutputBackEndFormat(getOutputBackEndFormat() == null ||
                                TextUtils.isEmpty(getOutputBackEndFormat()) ? getDisplayDateFormat() : getOutputBackEndFormat());
                        hbToolBarTitle = getPickerDialogTitle();
                        hbToolBarTitle = hbToolBarTitle == null || TextUtils.isEmpty(getPickerDialogTitle()) ?
                                ResourceUtils.getString(context, "select_date_label", "Select Date") : hbToolBarTitle;
                        setPickerDialogTitle(hbToolBarTitle);
                        break;
                    case DATE_TIME:
                        setOutputBackEndFormat(getOutputBackEndFormat() == null ||
                                TextUtils.isEmpty(getOutputBackEndFormat()) ? getDisplayDateFormat() : getOutputBackEndFormat());
                        hbToolBarTitle = getPickerDialogTitle();
                        hbToolBarTitle = hbToolBarTitle == null || TextUtils.isEmpty(getPickerDialogTitle()) ?
                                ResourceUtils.getString(context, "select_date_and_time_label", "Select Date & Time") : hbToolBarTitle;
                        setPickerDialogTitle(hbToolBarTitle);
                        break;
                }
                String strPopOverTintColor = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "popOverTintColor");
                setPopOverTintColor(strPopOverTintColor);

                String strMinuteInterval = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "minuteInterval");
                // For example, "90" gives hourInterval 1 and minuteInterval 30.
                setMinuteInterval(strMinuteInterval);

                // The min and max date strings are stored as they are and resolved later by
                // showPicker and by getMinUtilDate and getMaxUtilDate.
                String strSetMinTime = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbMinDate");
                setMinDate(strSetMinTime);

                strSetMinTime = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbMaxDate");
                setMaxDate(strSetMinTime);

                strSetMinTime = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbMinTime");
                setMinTime(strSetMinTime);

                strSetMinTime = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbMaxTime");
                setMaxTime(strSetMinTime);

                String setOkButtonTitle = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "setOkButtonTitle");
                setOkButtonTitle(setOkButtonTitle);
                // A missing or empty attribute leaves the title null, so the second call restores
                // "Set". The cancel title is handled the same way with "Cancel".
                setOkButtonTitle(getOkButtonTitle() != null && !TextUtils.isEmpty(getOkButtonTitle())
                        ? getOkButtonTitle() : "Set");

                String setCancelButtonTitle = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "setCancelButtonTitle");
                setCancelButtonTitle(setCancelButtonTitle);
                setCancelButtonTitle(getCancelButtonTitle() != null && !TextUtils.isEmpty(getCancelButtonTitle())
                        ? getCancelButtonTitle() : "Cancel");

                boolean todayDateAsText = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
                        "setTodayAsText", false);
                setTodayDateAsText(todayDateAsText);

                String receiverId = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "receiverId");
                setReceiverId(receiverId);

                // The current field value, false, serves as the default when the attribute is
                // absent.
                boolean timeAs24Format = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isTime24Format", this.timeAs24Format);
                setTimeAs24Format(timeAs24Format);

                // Reached with a null pattern only if the mode branch above did not run.
                // setOutputBackEndFormat already replaces a null pattern with yyyy-MM-dd.
                if (getOutputBackEndFormat() == null && TextUtils.isEmpty(getOutputBackEndFormat())) {
                    setOutputBackEndFormat("yyyy-MM-dd");
                }

                // Seeds currentDate with the present moment in the control's locale, so showPicker
                // has a start date before any value exists.
                Calendar currentCal = getCurrentLocalCalendar();
                currentDate = new Date(currentCal.getTimeInMillis());

                // Must be created before the font is applied below, and after the patterns are
                // set.
                controlStyler = new ControlHelper(context, this, 207, this.controlDetails);

                // setTodayDate goes through setData, so textValue and currentDate are set here as
                // well.
                if (todayAsText) {
                    setTodayDate();
                }
                // Captures the XML text, or the date written by setTodayDate, as the starting
                // textValue.
                if (!TextUtils.isEmpty(getText())) {
                    textValue = String.valueOf(getText());
                }

                controlStyler.changeObjectProperty(PropertyName.FONT, controlDetails.fontType);
                this.setIncludeFontPadding(false);
                // Removing the state list animator drops the default elevation animation that
                // Button applies on press from Lollipop on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setStateListAnimator(null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // The click listener is set in finally, so it is installed even when attribute parsing
            // failed.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPicker();
                }
            });
        }
    }

    @Override
    public void attachToCore(CITCoreActivity activity, CITCoreFragment fragment) {
        // The null check makes repeated calls do nothing. defaultText is captured only on the
        // first call, and applyInitialDate and applyProperty VALUE compare against it.
        if (coreActivity == null) {
            coreActivity = activity;
            coreFragment = fragment;
            defaultText = getText().toString();
            applyInitialDate();
        }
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
    public ControlDetails getCommonHbControlDetails() {
        return controlDetails;
    }

    @Override
    public Object getControlObject() {
        return this;
    }

    @Override
    public boolean appliesThemeTextColor() {
        return false;
    }

    /**
     * The background and border theme flags come from the parsed attributes, while the theme text
     * color is never applied.
     */
    @Override
    public boolean appliesThemeBgColor() {
        return getCommonHbControlDetails().applyThemeBgColor;
    }

    @Override
    public boolean appliesThemeBorderColor() {
        return getCommonHbControlDetails().applyThemeBorderColor;
    }

    @Override
    public String getKeyToDataSource() {
        // This control reports no data source key. The name variant returns null.
        return "";
    }

    public String getKeyNameToDataSource() {
        return null;
    }

    @Override
    public String getKeyNameToData() {
        // The same key serves as the initial date expression in applyInitialDate and as the lookup
        // key in handleControlData and handleApiResponse.
        return controlDetails.keyNameToData;
    }

    @Override
    public void setData(String inputString) {
        try {
            // textValue keeps the raw input if neither pattern can parse it; in that case the
            // button text and currentDate stay unchanged.
            textValue = inputString;

            // Empty input clears the value and shows the placeholder again.
            if (TextUtils.isEmpty(textValue)) {
                textValue = "";
                setText(htmlText);
                return;
            }

            // The all-zero date is treated as empty.
            if (!"0000-00-00".equalsIgnoreCase(textValue)) {
                // Parsing uses the US locale and output uses the control's locale. A month name
                // written in English therefore parses and is then shown in the control's language.
                SimpleDateFormat formatDate = new SimpleDateFormat(getDisplayDateFormat(), getLocale());
                Date date;
                try {
                    date = new SimpleDateFormat(getDisplayDateFormat(), getUsLocale()).parse(textValue);
                } catch (Exception e) {
                    date = null;
                }
                // If the display pattern fails, the backend pattern is tried next. This lets a
                // value the backend delivered, such as yyyy-MM-dd text, be shown in the display
                // pattern.
                if (date == null) {
                    try {
                        date = new SimpleDateFormat(getOutputBackEndFormat(), getUsLocale()).parse(textValue);
                    } catch (Exception e) {
                        date = null;
                    }
                    if (date != null) {
                        textValue = formatDate.format(date);
                        setTextData(textValue);
                        setCurrentDateInstance(textValue);
                    }
                } else {
                    textValue = formatDate.format(date);
                    setTextData(textValue);
                    setCurrentDateInstance(textValue);
                }
            } else {
                textValue = "";
                setText(htmlText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getData() {
        try {
            // Text equal to the placeholder means nothing was chosen, so an empty string is
            // returned.
            if (!TextUtils.isEmpty(textValue) && textValue.equalsIgnoreCase(String.valueOf(htmlText)))
                return "";
            // Formats with the backend pattern in the US locale and uses the display pattern when
            // no backend pattern is set.
            SimpleDateFormat sdf = new SimpleDateFormat(
                    TextUtils.isEmpty(getOutputBackEndFormat()) ? getDisplayDateFormat()
                            : getOutputBackEndFormat(), getUsLocale());
            if (TextUtils.isEmpty(textValue))
                textValue = getText().toString();

            // parseDate also clamps the result to the limits and updates currentDate. If the text
            // cannot be parsed, the previous currentDate is returned instead.
            Date strDate = parseDate(textValue);
            // A null date makes format throw. The catch block logs it and an empty string is
            // returned.
            String select = sdf.format(strDate);
            if (!TextUtils.isEmpty(select))
                return select;
        } catch (Exception e) {
            Logger.error("CITCustomDatePicker", "Error in get data from control >> " + e.getMessage());
        }
        return "";
    }

    @Override
    public LinkedHashMap<String, Object> getMapData() {
        if (mapData == null) {
            mapData = new LinkedHashMap<>();
            setMapData(mapData);
        }
        // Stores the text shown on the button, not the backend-formatted value, under this
        // control's resource name.
        mapData.put(getCommonHbControlDetails().resourceName, getText());
        return mapData;
    }

    @Override
    public void applyProperty(PropertyName propertyName, Object data) {
        // Every property value is cast to String, so a value of another type throws
        // ClassCastException.
        String strData = (String) data;
        switch (propertyName) {
            case MAXDATE:
                setMaxDate(strData);
                break;
            case MINDATE:
                setMinDate(strData);
                break;
            case VALUE:
                // A value equal to defaultText, ignoring case, counts as a reset, so the initial
                // date from keyNameToData is applied again.
                if (strData.equalsIgnoreCase(defaultText)) {
                    applyInitialDate();
                } else {
                    HbControlConfig config = coreFragment.getControlByName(getCommonHbControlDetails().resourceName);

                    // Inside a list data source, the value is written to the row through the
                    // network helper and then mirrored into the button text and currentDate.
                    if (!CITActivity.isBlank(config.dataSourceKey)) {
                        coreFragment.getNetworkHelper().setReceiverData(this, getReceiverId(), strData);
                        setDateIntoCurrent(strData);
                    } else {
                        setData(strData);
                    }
                }
                break;
            default:
                // All other properties are style changes handled by controlStyler.
                controlStyler.changeObjectProperty(propertyName, strData);
                break;
        }
    }

    @Override
    public void handleControlData(Object data, String notificationType, boolean isRealTime, String scopeName) {
        try {
            // Reads the value at keyNameToData from the incoming data.
            String value = ControlUtils.getStringValue(data, getCommonHbControlDetails().keyNameToData);
            String inputParam = getCommonHbControlDetails().keyNameToData;

            if (TextUtils.isEmpty(value)) {
                // An empty value is ignored when the key is a today token or a single character
                // from '+' to '/'. This keeps the initial date from being cleared; any other empty
                // value clears the control through setData.
                if (inputParam.equalsIgnoreCase("{today}") || inputParam.equalsIgnoreCase("today")
                        || inputParam.matches("[+-/]")) {
                    return;
                }
            }

            setData(value);
        } catch (Exception e) {
            Logger.error("DatePicker#handleControlData", e.getMessage());
        }
    }

    @Override
    public void handleApiResponse(Object response, EventType sourceOfEvent, String data) {
        try {
            String parsedData;

            // Only a non-blank value found at a non-blank key is applied. A response without one
            // leaves the current value unchanged.
            if (!CITActivity.isBlank(getCommonHbControlDetails().keyNameToData)) {
                parsedData = ControlUtils.getStringValue(response, getCommonHbControlDetails().keyNameToData);
                if (!CITActivity.isBlank(parsedData)) {
                    setData(parsedData);
                }
            }
        } catch (Exception e) {
            Logger.error("DatePicker#handleApiResponse", e.getMessage());
        }
    }

    @Override
    public void applyStyle(ColorStateList defaultColorStateList, StateListDrawable background, String
            includeTextDecorLines, String textDecorLine, String popOverTintColor) {
        // Only the color list and background are used. The decoration and tint arguments are not
        // read.
        controlStyler.applyTheme(defaultColorStateList, background);
    }

    @Override
    public void onValidationError(String text) {
    }

    @Override
    public Drawable getBgDrawable() {
        return null;
    }

    public final Date resolveDateFromControl(String controlReceiver) {
        Date date = null;
        // A limit string can name another control. This looks it up in the fragment's control map
        // and returns null when there is no such name, so the caller can try parsing the string as
        // a date instead.
        Map<String, HbControlConfig> controls = coreFragment.stringMap;

        if (!TextUtils.isEmpty(controlReceiver) && controls != null &&
                controls.containsKey(controlReceiver)) {

            HbControlConfig config = controls.get(controlReceiver);

            if (config != null && HbControl.class.isInstance(config.value)) {
                HbControl hbControl = (HbControl) config.value;

                // The other control is used only if it carries the same control type this class
                // gives itself in its constructor. Its own getTextData and parseDate are used, so
                // its own limits clamp the result and its currentDate is updated.
                if (207 == hbControl.getCommonHbControlDetails().controlType) {
                    DatePickerButton buttonControl = (DatePickerButton) hbControl.getControlObject();
                    if (buttonControl != null) {
                        date = buttonControl.parseDate(buttonControl.getTextData());
                    }
                }
            }
        }
        return date;
    }

    public final void showPicker() {
        // Registers this instance as the config value so other controls, such as
        // resolveDateFromControl on a dependent picker, can find it.
        HbControlConfig config = coreFragment.getControlByName(getCommonHbControlDetails().resourceName);
        config.value = this;

        // Notifies the fragment of the click with an empty parameter list before the dialog opens.
        if (coreFragment != null)
            coreFragment.onControlEvent(getId(), this, new ArrayList<>());

        // An unparseable value leaves currentDate as it was, so the dialog opens on the last known
        // date.
        Date strDate = parseDate(getTextData());
        if (strDate != null)
            currentDate = strDate;
        Calendar calendar = getCurrentLocalCalendar();
        calendar.setTime(currentDate);

        // Limits are parsed first with the backend pattern and then with the display pattern,
        // after first checking whether they name another control.
        SimpleDateFormat displaySdf = new SimpleDateFormat(getDisplayDateFormat(), getLocale());
        SimpleDateFormat deliverySdf = new SimpleDateFormat(getOutputBackEndFormat(), getLocale());
        Date maxDate = null;

        try {
            if (!TextUtils.isEmpty(getMaxDate())) {
                maxDate = resolveDateFromControl(getMaxDate());
                if (maxDate == null) {
                    maxDate = DateUtils.parseLimit(getMaxDate(), deliverySdf, 3);
                }
                if (maxDate == null) {
                    maxDate = DateUtils.parseLimit(getMaxDate(), displaySdf, 3);
                }
                if (maxDate != null) {
                    // maxCalendar is set only when a limit resolved, so a limit from an earlier
                    // call can stay in place when parsing now fails.
                    maxCalendar = getCurrentLocalCalendar();
                    maxCalendar.setTime(maxDate);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error", "parsing date in CITCustomDatePicker");
        }

        Date minDate = null;
        try {

            if (!TextUtils.isEmpty(getMinDate())) {
                minDate = resolveDateFromControl(getMinDate());
                if (minDate == null) {
                    minDate = DateUtils.parseLimit(getMinDate(), deliverySdf, 2);
                }
                if (minDate == null) {
                    minDate = DateUtils.parseLimit(getMinDate(), displaySdf, 2);
                }
                if (minDate != null) {
                    minCalendar = getCurrentLocalCalendar();
                    minCalendar.setTime(minDate);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error", "parsing date in CITCustomDatePicker");
        }

        //Converting min and max.
        maxDate = DateUtils.normalize(maxDate, getOutputBackEndFormat(), getLocale());
        // Both limits are normalized with the backend pattern, so they match the precision that
        // pattern keeps.
        minDate = DateUtils.normalize(minDate, getOutputBackEndFormat(), getLocale());

        // If min is not strictly before max, with equal values as one case, both limits are
        // dropped and the dialog opens unbounded.
        if (null != minDate && null != maxDate && !minDate.before(maxDate)) {
            minDate = null;
            maxDate = null;
            minCalendar = null;
            maxCalendar = null;
            Logger.error("CITCustomDatePicker", "Mid date always less than max date. Here min date is null and max date is null");
        }

        // Keep the initial date inside the min/max range.
        if (minDate != null && !minDate.before(currentDate))
            calendar.setTime(minDate);
        else if (maxDate != null && !maxDate.after(currentDate))
            calendar.setTime(maxDate);

        // The start date comes from calendar, which may have been moved onto a limit just above,
        // and the dialog reports its result through pickerCallback.
        coreActivity.showDateTimePicker(config, calendar.getTime(), minDate,
                maxDate, hourInterval, minuteInterval, timeAs24Format, getPickerMode(), getLocale(), pickerCallback);
    }

    /**
     * Receives the date chosen in the dialog, clamps it to the limits and delivers it either to
     * the list row holding this control or to the button text.
     */
    public final OnDateSetListener pickerCallback = new OnDateSetListener() {
        @Override
        public void onDateSet(Date date) {
            Calendar calendar = getCurrentLocalCalendar();
            calendar.setTime(date);
            try {
                // In TIME mode the limits get the picked day's year, month and day, so only the
                // time of day is compared. A limit taken from another day therefore still bounds
                // the hours and minutes.
                if (getPickerMode() == PickerMode.TIME) {
                    if (minCalendar != null) {
                        minCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    }
                    if (maxCalendar != null) {
                        maxCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    }
                }

                // With no limit set, before and after see a null argument and return false, so the
                // date is left as picked.
                if (calendar.before(minCalendar)) {
                    calendar.setTime(minCalendar.getTime());
                } else if (calendar.after(maxCalendar)) {
                    calendar.setTime(maxCalendar.getTime());
                }
                currentDate = new Date(calendar.getTimeInMillis());
                SimpleDateFormat displaySdf = new SimpleDateFormat(getDisplayDateFormat(), getLocale());
                SimpleDateFormat backendSdf = new SimpleDateFormat(getOutputBackEndFormat(), getLocale());
                String deliverydate = displaySdf.format(currentDate);
                String backEndDate = backendSdf.format(currentDate);
                // The config lookup happens on every pick, so the fragment must still hold this
                // control's entry.
                HbControlConfig config = coreFragment.getControlByName(getCommonHbControlDetails().resourceName);

                // In a list, the selection goes to the list control with the display string and
                // position -1 instead of being written to the button.
                if (!CITActivity.isBlank(config.dataSourceKey)) {
                    HbControlConfig source = coreFragment.getControlByName(config.dataSourceKey);
                    Object control = source != null ? source.value : null;
                    if (control instanceof SelectableListControl) {
                        ((SelectableListControl) control).onItemSelected(getKeyNameToData(), deliverydate,
                                getReceiverId(), -1, DatePickerButton.this);
                    }
                } else {
                    setTextData(deliverydate);
                }

                currentDate = new Date(calendar.getTimeInMillis());
                config.value = DatePickerButton.this;
                // The input params are looked up here but not passed on.
                getInputParams();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("error", "exception in formating date to String in CustomDateTimePicker");
            }
        }
    };

    /**
     * Returns the list row item that holds this control when it sits in a SelectableListControl
     * data source, and an empty list otherwise, including when the row position is not found.
     */
    private ArrayList<Object> getInputParams() {
        HbControlConfig config = coreFragment.getControlByName(controlDetails.resourceName);
        Object adapter;
        ArrayList<Object> inputParams = new ArrayList<>();

        if (!CITActivity.isBlank(config.dataSourceKey)) {
            config = coreFragment.getControlByName(config.dataSourceKey);
            if (null != config) {
                Object controlObj = config.value;
                if (controlObj instanceof SelectableListControl) {
                    adapter = controlObj;
                    int rowPosition = ((SelectableListControl) adapter).getPositionOf(this);
                    if (rowPosition != -1) {
                        Object item = ((SelectableListControl) adapter).getItem(rowPosition);
                        inputParams.add(item);
                    }
                }
            }
        }
        return inputParams;
    }

    /**
     * Resolves the max limit through the same chain as showPicker, without touching maxCalendar,
     * and returns null when no limit is set or none parses. parseDate clamps against it.
     */
    private Date getMaxUtilDate() {
        Date maxDate = null;
        try {
            if (!TextUtils.isEmpty(getMaxDate())) {
                SimpleDateFormat displaySdf = new SimpleDateFormat(getDisplayDateFormat(), getLocale());
                SimpleDateFormat backEndSdf = new SimpleDateFormat(getOutputBackEndFormat(), getLocale());

                try {
                    maxDate = resolveDateFromControl(getMaxDate());
                    if (maxDate == null) {
                        maxDate = DateUtils.parseLimit(getMaxDate(), backEndSdf, 3);
                    }
                    if (maxDate == null) {
                        maxDate = DateUtils.parseLimit(getMaxDate(), displaySdf, 3);
                    }
                    maxDate = DateUtils.normalize(maxDate, getOutputBackEndFormat(), getLocale());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("error", "parsing date in CITCustomDatePicker");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxDate;
    }

    /**
     * Counterpart of getMaxUtilDate for the min limit. It passes 2 instead of 3 to
     * DateUtils.parseLimit, as showPicker does for the min limit.
     */
    private Date getMinUtilDate() {
        Date minDate = null;
        try {
            if (!TextUtils.isEmpty(getMinDate())) {
                SimpleDateFormat displaySdf = new SimpleDateFormat(getDisplayDateFormat(), getLocale());
                SimpleDateFormat backEndSdf = new SimpleDateFormat(getOutputBackEndFormat(), getLocale());
                try {
                    minDate = resolveDateFromControl(getMinDate());
                    if (minDate == null) {
                        minDate = DateUtils.parseLimit(getMinDate(), backEndSdf, 2);
                    }
                    if (minDate == null) {
                        minDate = DateUtils.parseLimit(getMinDate(), displaySdf, 2);
                    }
                    minDate = DateUtils.normalize(minDate, getOutputBackEndFormat(), getLocale());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("error", "parsing date in CITCustomDatePicker");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return minDate;
    }

    /**
     * Parses the receiver control's data with the display pattern. It returns null when there is
     * no receiver, no data or no match.
     */
    private Date getReceiverIdDate() {
        Date receiverDate = null;
        if (!TextUtils.isEmpty(getReceiverId())) {
            try {
                String date = (String) getCoreFragment().getControlData(receiverId, false);
                if (!TextUtils.isEmpty(date)) {
                    SimpleDateFormat displaySdf = new SimpleDateFormat(getDisplayDateFormat(), getLocale());
                    receiverDate = displaySdf.parse(date);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return receiverDate;
    }

    private String getTextData() {
        // The value comes from one of three sources, in order of precedence: the row value when
        // this control sits in a list data source, the receiver control's getData, or textValue.
        HbControlConfig thisConfig = coreFragment.getControlByName(getCommonHbControlDetails().resourceName);
        if (!CITActivity.isBlank(thisConfig.dataSourceKey)) {
            HbControlConfig parentConfig = coreFragment.getControlByName(thisConfig.dataSourceKey);
            // Only a parent with this control type is read as a CITListView. Any other parent type
            // falls through to textValue.
            if (107 == parentConfig.controlType) {
                CITListView listView = (CITListView) parentConfig.value;
                String receiver = getReceiverId();
                int position = listView.getPositionOf(this);
                // A position of -1 means the list does not hold this control, and an empty string
                // is returned.
                return position != -1 ? listView.getRowValue(this, position, receiver) : "";
            }
        } else if (!TextUtils.isEmpty(getReceiverId())) {
            try {
                HbControlConfig config = coreFragment.getControlByName(getReceiverId());
                HbControl hbControlData = (HbControl) config.value;
                // A missing or mismatched receiver control throws; the error is logged and
                // textValue is used instead.
                return hbControlData.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return textValue;
    }

    public final Date parseDate(String dateString) {
        // Empty input returns null and leaves currentDate untouched. Otherwise currentDate is
        // updated even when parsing fails, and is then clamped.
        if (!TextUtils.isEmpty(dateString)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getDisplayDateFormat(), getLocale());
            try {
                // Normalized with the display pattern, so fields that the pattern does not show do
                // not affect comparisons against the limits.
                currentDate = DateUtils.normalize(simpleDateFormat.parse(dateString), getDisplayDateFormat(), getLocale());
            } catch (ParseException e) {
                Logger.error("CITCustomDatePicker", "Error in parse date >> " + dateString);
            }


            Date minDate = getMinUtilDate();
            // Clamping means a stored value outside the limits comes back as the nearer limit.
            if (currentDate != null && minDate != null && currentDate.before(minDate)) {
                currentDate = minDate;
            }
            Date maxDate = getMaxUtilDate();
            if (currentDate != null && maxDate != null && currentDate.after(maxDate)) {
                currentDate = maxDate;
            }
            return currentDate;
        }

        return null;
    }

    // Method for apply initial date
    public final void applyInitialDate() {
        // keyNameToData serves as the initial date expression. If it is empty or DateUtils.parse
        // cannot read it, the button shows defaultText and currentDate becomes now.
        try {
            String initialDate = controlDetails.keyNameToData;

            if (!TextUtils.isEmpty(initialDate)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getDisplayDateFormat(), getLocale());
                Date date = DateUtils.parse(initialDate, simpleDateFormat);

                if (date != null) {
                    currentDate = date;
                    simpleDateFormat = new SimpleDateFormat(getDisplayDateFormat(), getLocale());
                    textValue = simpleDateFormat.format(date);
                    setTextData(textValue);
                } else {
                    currentDate = new Date();
                    setText(defaultText);
                }
            } else {
                currentDate = new Date();
                setText(defaultText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call returns a new calendar in the control's locale, set to now.
     */
    public Calendar getCurrentLocalCalendar() {
        return Calendar.getInstance(getLocale());
    }

    /**
     * Uses the same two-pattern parsing as setData. It does nothing on empty input and never
     * clears the value.
     */
    private void setDateIntoCurrent(String pickedDateTime) {
        if (!TextUtils.isEmpty(pickedDateTime)) {
            SimpleDateFormat formatDate = new SimpleDateFormat(getDisplayDateFormat(), getLocale());
            Date date;
            try {
                date = new SimpleDateFormat(getDisplayDateFormat(), getUsLocale()).parse(pickedDateTime);
            } catch (Exception e) {
                date = null;
            }
            if (date == null) {
                try {
                    date = new SimpleDateFormat(getOutputBackEndFormat(), getUsLocale()).parse(pickedDateTime);
                } catch (Exception e) {
                    date = null;
                }
                if (date != null) {
                    textValue = formatDate.format(date);
                    setTextData(textValue);
                    setCurrentDateInstance(textValue);
                }
            } else {
                textValue = formatDate.format(date);
                setTextData(textValue);
                setCurrentDateInstance(textValue);
            }
        }
    }

    private void setTextData(String value) {
        try {
            // textValue is always updated. When there is a receiver, the value goes through the
            // network helper instead of onto the button text.
            textValue = value;
            if (!TextUtils.isEmpty(getReceiverId())) {
                coreFragment.getNetworkHelper().setReceiverData(this, getReceiverId(), value);
            } else {
                setText(value);
            }
        } catch (Exception e) {
            Logger.error("CITCustomDatePicker", "Error in set text data >> " + value);
        }
    }

    /**
     * Text that cannot be parsed with the display pattern sets currentDate to now instead of
     * keeping the old date.
     */
    private void setCurrentDateInstance(String dateString) {
        try {
            String displayPattern = getDisplayDateFormat();
            SimpleDateFormat displayFormat = new SimpleDateFormat(displayPattern, getLocale());
            Date date;

            try {
                date = displayFormat.parse(dateString);

            } catch (Exception e) {
                date = new Date();
            }
            currentDate = date;
            currentDate = DateUtils.normalize(currentDate, getDisplayDateFormat(), getLocale());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Date getCurrentDateInstance() {
        return currentDate;
    }

    public String getPickerDialogTitle() {
        return pickerDialogTitle;
    }

    public void setPickerDialogTitle(String pickerDialogTitle) {
        this.pickerDialogTitle = pickerDialogTitle;
    }

    public String getMinDate() {
        return this.minDate;
    }

    public void setMinDate(String minDate) {
        this.minDate = minDate;
    }

    public String getMaxDate() {
        return this.maxDate;
    }

    public void setMaxDate(String maxDate) {
        this.maxDate = maxDate;
    }

    public String getMinTime() {
        return this.minTime;
    }

    public void setMinTime(String minTime) {
        this.minTime = minTime;
    }

    public String getMaxTime() {
        return this.maxTime;
    }

    public void setMaxTime(String maxTime) {
        this.maxTime = maxTime;
    }

    public Locale getLocale() {
        // Falls back to US once, and that value then sticks until setLocale replaces it.
        if (this.customLocale == null)
            this.customLocale = Locale.US;
        return this.customLocale;
    }

    public void setLocale(Locale locale) {
        this.customLocale = locale;
        if (locale != null) {
            // Changes the process-wide default locale as well as this control's locale, so other
            // code that formats with the default locale follows the last picker that set one.
            Locale.setDefault(locale);
        }
    }

    public void setTimeAs24Format(boolean isTime24Format) {
        this.timeAs24Format = isTime24Format;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getOkButtonTitle() {
        return okButtonTitle;
    }

    public void setOkButtonTitle(String okButtonTitle) {
        this.okButtonTitle = okButtonTitle;
    }

    public String getCancelButtonTitle() {
        return cancelButtonTitle;
    }

    public void setCancelButtonTitle(String cancelButtonTitle) {
        this.cancelButtonTitle = cancelButtonTitle;
    }

    public String getOutputBackEndFormat() {
        return outputBackEndFormat;
    }

    /**
     * The formatter is built only to check the pattern. An invalid or null pattern throws, and
     * yyyy-MM-dd is used instead.
     */
    public void setOutputBackEndFormat(String outputBackEndFormat) {
        this.outputBackEndFormat = outputBackEndFormat;
        try {
            SimpleDateFormat backEndFormat = new SimpleDateFormat(outputBackEndFormat, getLocale());
        } catch (Exception e) {
            Log.e("DATE_PICKER", "Invalid selected date format");
            this.outputBackEndFormat = "yyyy-MM-dd";
        }
    }

    public String getDisplayDateFormat() {
        return displayDateFormat;
    }

    /**
     * Checks the display pattern in the same way, with the same yyyy-MM-dd fallback.
     */
    public void setDisplayDateFormat(String displayDateFormat) {
        this.displayDateFormat = displayDateFormat;
        try {
            SimpleDateFormat displayDateFormat1 = new SimpleDateFormat(this.displayDateFormat, getLocale());
        } catch (Exception e) {
            Log.e("DATE_PICKER", "Invalid display date format");
            this.displayDateFormat = "yyyy-MM-dd";
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
    }

    /**
     * Today is formatted with the US locale because setData parses with the US locale first.
     * setData then formats the date again in the control's locale.
     */
    public final void setTodayDate() {
        Calendar cal = getCurrentLocalCalendar();
        String todayDate = new SimpleDateFormat(getDisplayDateFormat(), getUsLocale()).format(cal.getTime());
        currentDate = new Date(cal.getTimeInMillis());
        setData(todayDate);
    }

    public void setTodayDateAsText(boolean value) {
        this.todayAsText = value;
    }

    public void setHbButtonType(ButtonType buttonType) {
        this.buttonType = buttonType;
    }

    public ButtonType getHbButtonType() {
        return buttonType;
    }

    /**
     * For example, "45" gives hourInterval 0, raised to 1, and minuteInterval 45, while "120"
     * gives 2 and 0, raised to 1. Text that is not a number keeps both at 1.
     */
    private void setMinuteInterval(String strInterval) {
        try {
            if (!TextUtils.isEmpty(strInterval)) {
                int minutes = Integer.parseInt(strInterval);
                hourInterval = minutes / 60;
                minuteInterval = minutes % 60;
                if (hourInterval < 1) hourInterval = 1;
                if (minuteInterval < 1) minuteInterval = 1;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void setPopOverTintColor(String strPopOverTintColor) {
        // Only the first valid color in the process is stored, because tintColor is static and is
        // written only while it is 0.
        if (tintColor == 0 && !TextUtils.isEmpty(strPopOverTintColor)) {
            try {
                int color = ResourceUtils.getColor(getContext(), strPopOverTintColor);
                tintColor = color;
            } catch (Exception e) {
                Logger.warn("setPopOverTintColor", "Invalid color >> " + strPopOverTintColor);
            }
        }
    }

    /**
     * Fixed locale used to parse incoming values, so that parsing does not depend on the control's
     * own locale.
     */
    public Locale getUsLocale() {
        return Locale.US;
    }

    public void setMapData(LinkedHashMap<String, Object> mapData) {
        this.mapData = mapData;
    }

    /**
     * This control has no list item listener. The setter ignores its argument.
     */
    public ListItemListener getListItemControlListner() {
        return null;
    }

    public void setListItemControlListner(ListItemListener listItemControlListner) {
    }
}
