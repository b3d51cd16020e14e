package app.config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the min and max limits of a date picker and trims dates to what a pattern keeps.
 */
public final class DateUtils {

    /** The kind of a limit that is a minimum; 3 is a maximum. */
    public static final int MIN_LIMIT = 2;

    /**
     * "today" and "{today}" (any case) are the current day: its first moment for a minimum (kind
     * 2), its last for a maximum (kind 3). Any other text is parsed with format; null when it
     * does not parse.
     */
    public static Date parseLimit(String limit, SimpleDateFormat format, int kind) {
        if (!"today".equalsIgnoreCase(limit) && !"{today}".equalsIgnoreCase(limit)) {
            return parse(limit, format);
        }
        Calendar calendar = Calendar.getInstance();
        boolean min = kind == MIN_LIMIT;
        calendar.set(Calendar.HOUR_OF_DAY, min ? 0 : 23);
        calendar.set(Calendar.MINUTE, min ? 0 : 59);
        calendar.set(Calendar.SECOND, min ? 0 : 59);
        calendar.set(Calendar.MILLISECOND, min ? 0 : 999);
        return calendar.getTime();
    }

    /**
     * The date formatted with pattern and parsed back, so the fields the pattern leaves out are
     * cleared: with "yyyy-MM-dd" the time becomes midnight. A null date stays null.
     */
    public static Date normalize(Date date, String pattern, Locale locale) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        Date normalized = parse(format.format(date), format);
        return normalized != null ? normalized : date;
    }

    /** The text parsed with format, or null when it does not parse. */
    public static Date parse(String text, SimpleDateFormat format) {
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
