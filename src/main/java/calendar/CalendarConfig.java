/*
 * The settings are public mutable fields with defaults, assigned by the caller after construction
 * and read directly or through the getters. updateNavigationButtons reads month, minDate, maxDate
 * and navigationButtons only when it is called, so it has to run again after any of them changes;
 * a button added later keeps its current enabled state until then.
 */
package calendar;

import android.graphics.Color;

import app.melrolin.ControlHelper;

import com.renmetra.lib.uicontrols.HBButton;
import com.teldavo.screennavigation.CITCoreActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Settings of the calendar control (type 1199) read by CalendarAdapter and EventDataHelper: colours,
 * fonts, the date limits, the event keys and formats, and the month shown. Its previous/next
 * navigation buttons register here and are enabled only while the limits allow that move.
 */
public final class CalendarConfig {
    public final CITCoreActivity coreActivity;
    public final ControlHelper controlCommonUtils;
    /**
     * Field initializers run before the constructor body, so coreActivity and controlCommonUtils
     * are still null at the moment EventDataHelper receives this.
     */
    public final EventDataHelper eventDataHelper = new EventDataHelper(this);
    /**
     * forwardNavButton on each button picks whether it is checked against maxDate or minDate.
     */
    public final ArrayList<HBButton> navigationButtons = new ArrayList<>();
    /**
     * Only the Calendar built from a limit date uses this; month is created once with the default
     * locale.
     */
    public Locale locale = Locale.getDefault();
    /**
     * The navigation check reads only its YEAR and MONTH, never the day or time.
     */
    public Calendar month = Calendar.getInstance();
    /**
     * Null keeps back buttons enabled; only the limit's month counts, not its day, and the same
     * holds for maxDate and forward buttons.
     */
    public Date minDate;
    public Date maxDate;
    public String keyNameToEventDate;
    public String keyNameToCellBgColor;
    public String eventDateFormat = "yyyy-MM-dd";
    public String fallbackEventDateFormat = "yyyy-MM-dd HH:mm:ss";
    public String fontCellText;
    public String fontCurrentCellText;
    public String fontSelectedText;
    public float fontCellTextSize;
    public float fontCurrentCellTextSize;
    public float fontSelectedTextSize;
    public boolean roundCells;
    public int maxEventDots = 3;
    public int cellTextColor = Color.BLACK;
    public int weekDayTextColor = Color.BLACK;
    public int todayTextColor = Color.BLACK;
    public int selectedTextColor = Color.WHITE;
    public int eventCellTextColor;
    public int cellBorderColor = Color.LTGRAY;
    public int selectedBorderColor = Color.DKGRAY;
    public int todayCellBgColor = Color.TRANSPARENT;
    public int selectedCellBgColor = Color.DKGRAY;
    public int selectedTodayCellBgColor = Color.DKGRAY;
    public int disabledCellBgColor = Color.TRANSPARENT;
    public int eventCellBgColor;
    public int eventDotColor = Color.BLUE;
    public int selectedEventDotColor = Color.WHITE;

    /**
     * Only the two helpers are taken here; every other setting keeps its field default until
     * assigned.
     */
    public CalendarConfig(CITCoreActivity coreActivity, ControlHelper controlCommonUtils) {
        this.coreActivity = coreActivity;
        this.controlCommonUtils = controlCommonUtils;
    }

    public CITCoreActivity getCoreActivity() {
        return coreActivity;
    }

    public ControlHelper getControlCommonUtils() {
        return controlCommonUtils;
    }

    public EventDataHelper getEventDataHelper() {
        return eventDataHelper;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getKeyNameToEventDate() {
        return keyNameToEventDate;
    }

    public String getKeyNameToCellBgColor() {
        return keyNameToCellBgColor;
    }

    public String getFontCellText() {
        return fontCellText;
    }

    public float getFontCellTextSize() {
        return fontCellTextSize;
    }

    public String getFontCurrentCellText() {
        return fontCurrentCellText;
    }

    public float getFontCurrentCellTextSize() {
        return fontCurrentCellTextSize;
    }

    public String getFontSelectedText() {
        return fontSelectedText;
    }

    public float getFontSelectedTextSize() {
        return fontSelectedTextSize;
    }

    /**
     * A back button is enabled only while minDate lies before the shown month, a forward button
     * only while maxDate lies after it; without a limit the button stays enabled.
     */
    public void updateNavigationButtons() {
        // Months become one running count so that a year change compares correctly; Calendar.MONTH
        // is zero-based, so March 2024 gives 2024 * 12 + 2 = 24290 and December 2023 gives 24287.
        int shown = month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH);
        for (HBButton button : navigationButtons) {
            Date limit = button.forwardNavButton ? maxDate : minDate;
            boolean enabled = true;
            if (limit != null) {
                Calendar limitMonth = Calendar.getInstance(locale);
                limitMonth.setTime(limit);
                int bound = limitMonth.get(Calendar.YEAR) * 12 + limitMonth.get(Calendar.MONTH);
                // Strict comparisons: with 24290 shown, a maxDate in March 2024 (24290) disables
                // forward and one in April (24291) enables it; a minDate in February (24289)
                // enables back.
                enabled = button.forwardNavButton ? bound > shown : bound < shown;
            }
            // Every button is set on each call, so one disabled earlier comes back once its limit
            // allows the move or is cleared.
            button.setEnabled(enabled);
        }
    }
}
