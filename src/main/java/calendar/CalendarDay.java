/*
 * Holds one grid date (year, zero-based month as Calendar uses it, and day) along with its
 * disabled flag and the events found for it. isToday is fixed at construction from the current
 * date in the default zone, so it does not change at midnight. EventLoadTask fills events on a
 * background thread through the event helper, then tells the owning adapter to redraw. Equality is
 * by year, month and day only.
 */
package calendar;

import android.os.AsyncTask;
import android.text.format.Time;
import android.widget.BaseAdapter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class CalendarDay {
	public final int year, monthOfYear;
	public final boolean isToday;
	public final EventDataHelper eventHelper;
	public final Locale locale;
	public final int day;
	public boolean disabled;
	public List<Object> events = new ArrayList<Object>();
	public BaseAdapter adapter;
	
    public final class EventLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        public final Void doInBackground(Void... params) {
            Calendar mCal = Calendar.getInstance();
            mCal.set(year, monthOfYear, day);
            try {
                if (eventHelper != null) {
                    // The whole list is replaced; with no helper, or on a parse failure, the
                    // earlier empty list stays.
                    events = eventHelper.getEventsForDate(mCal);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public final void onPostExecute(Void result) {
            // Runs on the main thread, so the adapter redraws with the newly loaded events.
            adapter.notifyDataSetChanged();
        }
    }
	/**
	 * Builds a day with no event helper, so its event load always leaves events empty.
	 */
	public CalendarDay(final int day, final int year, final int monthOfYear, final Locale locale) {
		this.locale = (locale != null) ? locale : Locale.US;
		this.day = day;
		this.year = year;
		this.monthOfYear = monthOfYear;
		Calendar calendar = Calendar.getInstance(this.locale);
		calendar.set(year, monthOfYear-1, day);
		calendar.set(year, monthOfYear, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		TimeZone tz = TimeZone.getDefault();
		Time.getJulianDay(calendar.getTimeInMillis(),
				TimeUnit.MILLISECONDS.toSeconds(tz.getOffset(calendar.getTimeInMillis())));
		eventHelper = null;
		Calendar today = Calendar.getInstance(this.locale);
		isToday = year == today.get(Calendar.YEAR) && monthOfYear == today.get(Calendar.MONTH)
			&& day == today.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * Only year, month and day are set, so the time of day is the moment of the call.
	 */
	public final Date getDate(){
		Calendar cal = Calendar.getInstance(locale);
		cal.set(year, monthOfYear, day);
		return cal.getTime();
	}
	
	@Override
	public final boolean equals(final Object o) {
		if(o instanceof CalendarDay)
		{
			CalendarDay rhs = (CalendarDay) o;
			return rhs.day == day && rhs.monthOfYear == monthOfYear && rhs.year == year;
		}
		return super.equals(o);
	}
	public CalendarDay(final int day, final int year, final int monthOfYear, final EventDataHelper eventHelper, final Locale locale) {
		this.locale = (locale != null) ? locale : Locale.US;
		this.day = day;
		this.year = year;
		this.monthOfYear = monthOfYear;
		Calendar calendar = Calendar.getInstance(this.locale);
		calendar.set(year, monthOfYear-1, day);
		calendar.set(year, monthOfYear, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		TimeZone tz = TimeZone.getDefault();
		Time.getJulianDay(calendar.getTimeInMillis(),
				TimeUnit.MILLISECONDS.toSeconds(tz.getOffset(calendar.getTimeInMillis())));
		this.eventHelper = eventHelper;
		Calendar today = Calendar.getInstance(this.locale);
		isToday = year == today.get(Calendar.YEAR) && monthOfYear == today.get(Calendar.MONTH) && day == today.get(Calendar.DAY_OF_MONTH);
	}
}
