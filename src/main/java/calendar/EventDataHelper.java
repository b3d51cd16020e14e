/*
 * Filters the shared events list down to the events that fall on one calendar day, for the
 * background loads run by CalendarDay. Only HashMap entries that contain the configured date key
 * are considered. The string form of that value is parsed with eventDateFormat, and with
 * fallbackEventDateFormat when the first parse fails.
 */
package calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class EventDataHelper {
	public final CalendarConfig config;
	public List<Object> events;

	public EventDataHelper(CalendarConfig config) {
		this.config = config;
        this.events = new ArrayList<Object>();
	}

	
	/**
	 * Works on a copy of events. A match needs the same year and day of year in the default time
	 * zone. If both formats fail for one event, the outer catch ends the scan and returns the
	 * matches collected so far. A null or empty events list gives an empty result.
	 */
	public final ArrayList getEventsForDate(Calendar c) throws ParseException {
        CalendarConfig config = this.config;
        ArrayList listToDateEvents = new ArrayList();

		if (events != null && !events.isEmpty()) {
			try {
				List<Object> listFromEvents = new ArrayList<Object>();
				listFromEvents.addAll(events);
				Calendar eventDate = Calendar.getInstance();
				
				for (Object event : listFromEvents) {
					if(event != null && event instanceof HashMap <?,?>) {
						HashMap<Object, Object> tempMap = (HashMap<Object, Object>) event;
						if(tempMap != null && tempMap.containsKey(config.getKeyNameToEventDate())) {
							long dateObj = 0;
							try {
								dateObj = new SimpleDateFormat(config.eventDateFormat, Locale.US).parse(tempMap.get(config.getKeyNameToEventDate()).toString()).getTime();	
							} catch (ParseException e) {
								dateObj = new SimpleDateFormat(config.fallbackEventDateFormat, Locale.US).parse(tempMap.get(config.getKeyNameToEventDate()).toString()).getTime();
							}
							eventDate.setTimeInMillis(dateObj);
							final boolean isSameDay = (c.get(Calendar.YEAR) == eventDate.get(Calendar.YEAR))
                                    && (c.get(Calendar.DAY_OF_YEAR) == eventDate.get(Calendar.DAY_OF_YEAR));
							if (isSameDay) {
                                listToDateEvents.add(tempMap);
                            }	
						}
					}
				}
			} catch (ParseException e) {}
        }

        return listToDateEvents;
	}
}
