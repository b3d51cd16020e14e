/*
 * Supplies a 49-cell month grid to an Android grid view: seven weekday headers, then 42 day cells
 * covering the tail of the previous month, the whole month and the head of the next. The
 * constructor builds shared cell backgrounds from the config, then buildCells fills the cell list
 * and starts an asynchronous event load for each real day. Each load's completion calls back into
 * this adapter, so getView redraws cells as event data arrives. getView styles each day cell in
 * layers (today, event or empty, then disabled, then selected), and later layers override earlier
 * ones. setSelectedDay only records the selection; getView applies it on the next redraw.
 */
package calendar;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.components.CalendarUtils;
import app.config.CitConstants.PropertyName;
import app.download.ResourceUtils;

import com.teldavo.screennavigation.CITCoreActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class CalendarAdapter extends BaseAdapter {
	/**
	 * Set through setSelectedDay to the matching cell instance when one exists; getView compares
	 * it against each cell by date.
	 */
	public CalendarDay selectedDay;
	/**
	 * Any date inside the displayed month; buildCells reads only its year, month and first day's
	 * weekday.
	 */
	public final Calendar month;
	public final int disabledTextColor;
	public final CITCoreActivity activity;
	public final LayoutInflater inflater;
	public final int cellHeight;
	/**
	 * Parallel to cells: empty strings for the headers, then day numbers. Its length decides how
	 * many next-month cells buildCells appends.
	 */
	public String [] dayLabels;
	/**
	 * Holds exactly 49 entries after buildCells, in grid order, so getView and getItem can index
	 * it directly by position.
	 */
	public final ArrayList<CalendarDay> cells = new ArrayList<CalendarDay>();
	/**
	 * Built once per adapter and shared by every cell; a per-event background colour gets its own
	 * drawable instead.
	 */
	public GradientDrawable selectedDrawable, selectedTodayDrawable, todayDrawable, disabledDrawable,emptyDrawable, accentDrawable;
	/**
	 * The last today cell that getView drew; it stays null while today is outside the grid.
	 */
	public CalendarDay todayCell;
	public final CalendarConfig config;
	
	public CalendarAdapter(CITCoreActivity activity, Calendar month, CalendarConfig config) {
		this.month = month;
		this.activity = activity;
		this.config = config;
		disabledTextColor = Color.parseColor("#ffd7d9db");
		initDrawables();
		Calendar.getInstance(config.getLocale());
		inflater = activity.getLayoutInflater();
		// 15 dp converted to pixels for the display density, used as the height of the dot row
		// under each day number.
		cellHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, activity.getResources().getDisplayMetrics()));
		
		buildCells();
	}
	
	/**
	 * createDrawable takes the border colour and the fill is set afterwards, so a transparent
	 * border colour yields no border. The accent fill stays unset when eventCellBgColor is 0, but
	 * getView uses accentDrawable only when it is non-zero.
	 */
	public final void initDrawables() {
		selectedDrawable = createDrawable(config.selectedBorderColor);
		selectedTodayDrawable = createDrawable(config.selectedBorderColor);
		todayDrawable = createDrawable(config.cellBorderColor);
		disabledDrawable = createDrawable(config.cellBorderColor);
		emptyDrawable = createDrawable(config.cellBorderColor);
		accentDrawable = createDrawable(config.eventCellBgColor);
		
		selectedDrawable.setColor(this.config.selectedCellBgColor);
		selectedTodayDrawable.setColor(this.config.selectedTodayCellBgColor);
		todayDrawable.setColor(this.config.todayCellBgColor);
		disabledDrawable.setColor(config.disabledCellBgColor);
		if(config.eventCellBgColor != 0) {
			accentDrawable.setColor(config.eventCellBgColor);
		} 
		emptyDrawable.setColor(Color.TRANSPARENT);
	}
	
	/**
	 * Every position reports enabled here; disabled days are blocked instead on the inflated view
	 * through setEnabled in getView.
	 */
	@Override
	public final boolean isEnabled(final int position) {
		return true;
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Fixed at 49 to match the 7 headers plus six weeks of days that buildCells always produces.
	 */
	@Override
	public final int getCount() {
		return 49;
	}

	/**
	 * Positions past the list return a zero-date placeholder built without an event helper, so it
	 * never loads events.
	 */
	@Override
	public final CalendarDay getItem(final int position) {
		if(position < cells.size()) {
			return cells.get(position); 
		}
		return new CalendarDay(0, 0, 0, config.getLocale());
	}

	@Override
	public final long getItemId(final int position) {
		return 0;
	}

	/**
	 * A fresh view is inflated on every call. Positions 0 to 6 are the Sunday-first header labels;
	 * every other position styles the cell at the same index in cells.
	 */
	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		View cell;
		if(position >= 0 && position < 7){
			cell = inflater.inflate(ResourceUtils.getLayoutId(activity, "calendar_event_day_of_week"), null);
			TextView dayOfWeek = (TextView) cell.findViewById(ResourceUtils.getViewId(activity, "textView1"));
			dayOfWeek.setTextColor(config.weekDayTextColor);
			if(position == 0) dayOfWeek.setText("SUN");
			else if (position == 1 ) dayOfWeek.setText("MON");
			else if (position == 2 ) dayOfWeek.setText("TUE");
			else if (position == 3 ) dayOfWeek.setText("WED");
			else if (position == 4 ) dayOfWeek.setText("THU");
			else if (position == 5 ) dayOfWeek.setText("FRI");
			else if (position == 6 ) dayOfWeek.setText("SAT");
			
		} else {
			cell = inflater.inflate(ResourceUtils.getLayoutId(activity, "calendar_event_day_view"), null);
			TextView dayOfMonth = (TextView) cell.findViewById(ResourceUtils.getViewId(activity, "textView1"));
			RelativeLayout rl = (RelativeLayout) cell.findViewById(ResourceUtils.getViewId(activity, "rl"));
			LinearLayout colorBalls = (LinearLayout) cell.findViewById(ResourceUtils.getViewId(activity, "colorBallContainer"));
			// day in question
			CalendarDay date = getItem(position);
			colorBalls.getLayoutParams().height = cellHeight;
			dayOfMonth.setTextColor(config.cellTextColor);
			if (!TextUtils.isEmpty(config.getFontCellText())) {
				config.getControlCommonUtils().changeObjectProperty(PropertyName.FONT,config.getFontCellText());
			}
			if (config.getFontCellTextSize() > 0) {
				dayOfMonth.setTextSize(config.getFontCellTextSize());
			}
			
			// Today takes priority over event styling, so a today cell with events keeps the today
			// background and text colour.
			if (date.isToday) {
				todayCell = date;
				dayOfMonth.setTextColor(config.todayTextColor);
				cell.setBackground(todayDrawable);

				if (!TextUtils.isEmpty(config.getFontCurrentCellText())) {
					config.getControlCommonUtils().changeObjectProperty(PropertyName.FONT,config.getFontCurrentCellText());
				}
				if (config.getFontCurrentCellTextSize() > 0) {
					dayOfMonth.setTextSize(config.getFontCurrentCellTextSize());
				}
				
			} else if ( date.events!=null && date.events.size() > 0 ) {
				// Stays true unless a per-event background colour gets applied; while true, the
				// shared accent or empty drawable is used.
				boolean drawableDone = true;
				
				// Only the first event of the day is checked for a custom background colour.
				Map<Object, Object> eventKeyValues = (Map<Object, Object>) date.events.get(0);
				if (eventKeyValues != null && !TextUtils.isEmpty(config.getKeyNameToCellBgColor()) && eventKeyValues.containsKey(config.getKeyNameToCellBgColor())) {
					try {
						String cellBgColor = (String) eventKeyValues.get(config.getKeyNameToCellBgColor());
						int bgColor = ResourceUtils.getColorOrDefault(this.config.getCoreActivity(), -1, cellBgColor);
						// -1 and 0 are passed as fallbacks in turn, so differing results mark a
						// value that could not be parsed.
						if(bgColor == ResourceUtils.getColorOrDefault(this.config.getCoreActivity(), 0, cellBgColor)) {
							GradientDrawable eventDrawable = createDrawable(Color.TRANSPARENT);
							eventDrawable.setColor(bgColor);
							cell.setBackground(eventDrawable);
							drawableDone=false;
						}
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				}
				if(drawableDone) {
					if(config.eventCellBgColor != 0) {
						cell.setBackground(accentDrawable);	
					} else {
						cell.setBackground(emptyDrawable);
					}	
				}
				
				// The event text colour applies to every event day, whether or not a custom
				// background was used.
				if(config.eventCellTextColor != 0) {
					dayOfMonth.setTextColor(config.eventCellTextColor);	
				}
			} else {
				cell.setBackground(emptyDrawable);	
			}
			
			rl.setVisibility(View.VISIBLE);
			dayOfMonth.setText(String.valueOf(date.day));
			
			// Disabled styling replaces the background and text colour chosen above;
			// previous-month, next-month and out-of-range days all land here.
			if (date.disabled) {
				cell.setBackground(disabledDrawable);
				dayOfMonth.setTextColor(disabledTextColor);
				cell.setEnabled(false);
			} else {
				cell.setEnabled(true);
			}
			// Selection is applied last, so a selected disabled day still shows the selected
			// background. Selection also switches the dot colour passed to addEventBalls.
			if (selectedDay != null && selectedDay.equals(date)) {
				if (date.isToday) {
					todayCell = date;
					cell.setBackground(selectedTodayDrawable);
					dayOfMonth.setTextColor(config.selectedTextColor);
				} else {
					cell.setBackground(selectedDrawable);
					dayOfMonth.setTextColor(config.selectedTextColor);
					
					if (!TextUtils.isEmpty(config.getFontSelectedText())) {
						config.getControlCommonUtils().changeObjectProperty(PropertyName.FONT,config.getFontSelectedText());
					}
					if (config.getFontSelectedTextSize() > 0) {
						dayOfMonth.setTextSize(config.getFontSelectedTextSize());
					}
					
					
				}
				
				addEventBalls(colorBalls, date.events, true);
				
			} else {
				addEventBalls(colorBalls, date.events, false);
			}
			
		}
		return cell;
	}
	/**
	 * Clears the container, then adds one 10 by 10 pixel dot with 5 pixel side margins per event,
	 * up to maxEventDots; 5 events with a cap of 3 give 3 dots. post picks the selected-dot
	 * colour. Null or empty events, or a cap of 0, leave the row empty.
	 */
	public final void addEventBalls(LinearLayout colorBalls, List<Object> events, boolean post) {
		int eventsCount = 0;
		if(events != null) {
			eventsCount = events.size();
		}
		colorBalls.removeAllViews();
		if(eventsCount > 0) {
		
			LinearLayout.LayoutParams  lps = new LinearLayout.LayoutParams (10, 10);
			lps.setMargins(5, 0, 5, 0);
			if(config.maxEventDots == 0) {
				return;
			}
			
			for(int i=0; i<eventsCount && i<config.maxEventDots ; i = i+1) {
				TextView ball = new TextView(activity);
				
				int color = (!post) ? config.eventDotColor: config.selectedEventDotColor;
				
				try {
					ball.setBackgroundColor(color);
					ball.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				colorBalls.addView(ball,lps);
			}
		}
		
	}
	
	/**
	 * Every cell background takes its shape from roundCells. A 1 pixel border in inColor is drawn
	 * unless inColor is fully transparent, which is how the per-event drawable ends up borderless.
	 */
	public final GradientDrawable createDrawable(int inColor) {
		GradientDrawable drawable = new GradientDrawable();
		if (this.config.roundCells) {
			drawable.setShape(GradientDrawable.OVAL);
		} else {
			drawable.setShape(GradientDrawable.RECTANGLE);
		}
		
		if(inColor != Color.TRANSPARENT) {
			try {
				drawable.setStroke(1, inColor);
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		return drawable;
	}
	
	// Fills the 49 cells: 7 weekday headers, trailing days of the previous month,
	// the days of this month, then leading days of the next month.
	public final void buildCells() {
		cells.clear();
		int startDayOfWeek = 0;
		// Header slots plus the month's days; the number of leading previous-month slots is added
		// to this when sizing dayLabels.
		int actualMaxDays = 7 + month.getActualMaximum(Calendar.DAY_OF_MONTH);
		Calendar mCal = Calendar.getInstance(config.getLocale());
		mCal.setTime(month.getTime());
		mCal.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so the grid is Sunday-first, matching the fixed
		// header labels in getView.
		int firstDayWeekNumber = mCal.get(Calendar.DAY_OF_WEEK);
		
		int currentYear = month.get(Calendar.YEAR);
		int currentMonth = month.get(Calendar.MONTH);
		
		// A 31-day month starting on Wednesday (4) gives 38 + 4 - 1 = 41 labels: 7 headers, 3
		// previous-month days and 31 days. A Sunday start gives 38, with no previous-month days.
		if(firstDayWeekNumber == 1) {
			dayLabels = new String[actualMaxDays + startDayOfWeek ];
		} else {
			dayLabels = new String[actualMaxDays + firstDayWeekNumber - 1];
		}
		TimeZone tz = TimeZone.getDefault();
		
		int prevMonth = currentMonth;
		int prevYear = currentYear;
		if (prevMonth == Calendar.JANUARY) {
			prevMonth = Calendar.DECEMBER;
			prevYear = prevYear - 1;
		} else {
			prevMonth = prevMonth - 1;
		}
		Calendar pCal = Calendar.getInstance(config.getLocale());
		pCal.set(prevYear, prevMonth, 1);
		int actualMax = pCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The loop makes one previous-month cell more than needed, and it is dropped below. For a
		// Wednesday start after a 30-day month, clen = 11 and startDay = 28, giving 28, 29, 30 and
		// a surplus 31 at index 10. A Sunday start gives one cell numbered one past the month's
		// end.
		int clen = 7 + startDayOfWeek + firstDayWeekNumber;
		int startDay = actualMax - (startDayOfWeek + firstDayWeekNumber - 2);
		int index;
		if (firstDayWeekNumber > 0) {
			for (index = 0; index < clen; index++) {
				if(index<7) {
					dayLabels[index]="";
					// Header placeholders are kept in cells so that list indexes line up with grid
					// positions.
					CalendarDay starterDate = new CalendarDay(0, 0, 0, config.getEventDataHelper(), config.getLocale());
					starterDate.adapter = this;
					cells.add(starterDate);
				} else {
					CalendarDay starterDate = new CalendarDay(startDay, prevYear, prevMonth,  config.getEventDataHelper(), config.getLocale());
					// Previous-month days are always disabled but still load their events.
					starterDate.disabled = true;
					Calendar pCal2 = Calendar.getInstance(config.getLocale());
					pCal2.set(prevYear, prevMonth, startDay);
					Time.getJulianDay(pCal2.getTimeInMillis(),
							TimeUnit.MILLISECONDS.toSeconds(tz.getOffset(pCal2.getTimeInMillis())));
					// adapter must be set before execute, because onPostExecute calls
					// notifyDataSetChanged on it.
					starterDate.adapter = this;
					starterDate.new EventLoadTask().execute();
					dayLabels[index]="" + startDay;
					cells.add(starterDate);
					startDay+=1;					
				}
				
			}
		} else {
			index = 1;
		}
		
		// the last previous-month cell overlaps the first day of this month
		if(index > 0 && cells.size() > 0) {
			// After the loop index equals clen, so this removes the surplus cell at clen - 1 and
			// the month's first day takes that slot.
			if(index != 1) {
				cells.remove(index-1);
			}
		}
		
		int currentDay = 1;
		// Runs from the freed slot to the end of dayLabels, which adds exactly the month's days:
		// 41 - 10 = 31 in the Wednesday example.
		for (int j = index - 1; j < dayLabels.length; j++) {
			CalendarDay currentDate = new CalendarDay(currentDay, currentYear, currentMonth, config.getEventDataHelper(), config.getLocale());
			Calendar pCal2 = Calendar.getInstance(config.getLocale());
			pCal2.set(currentYear, currentMonth, currentDay);
			Time.getJulianDay(pCal2.getTimeInMillis(),
					TimeUnit.MILLISECONDS.toSeconds(tz.getOffset(pCal2.getTimeInMillis())));
			currentDate.adapter = this;
			currentDate.new EventLoadTask().execute();
			dayLabels[j]="" + currentDay;
			currentDay +=1; 
			
			Date minDate = config.minDate;
			Date maxDate = config.maxDate;
			Calendar cellCal = Calendar.getInstance(config.getLocale());
			// getDate keeps the current clock time, so comparing it with minDate's start of day
			// and maxDate's end of day keeps both boundary dates enabled.
			cellCal.setTime(currentDate.getDate());
			if (minDate != null) {
				Calendar minCal = Calendar.getInstance(config.getLocale());
				minCal.setTime(minDate);
				CalendarUtils.setStartOfDay(minCal);
				if (cellCal.getTime().before(minCal.getTime())) {
					currentDate.disabled = true;
				}
			}
			if (maxDate != null) {
				Calendar maxCal = Calendar.getInstance(config.getLocale());
				maxCal.setTime(maxDate);
				CalendarUtils.setEndOfDay(maxCal);
				if (cellCal.getTime().after(maxCal.getTime())) {
					currentDate.disabled = true;
				}
			}
			cells.add(currentDate);
		}
		
		int nextYear = currentYear;
		int nextMonth = currentMonth;
		if (nextMonth == Calendar.DECEMBER) {
			nextMonth = Calendar.JANUARY;
			nextYear++;
		} else {
			++nextMonth;
		}
		// Tops the grid up to 49 cells: 8 next-month days in the Wednesday example, and 11 for a
		// 31-day month starting on Sunday.
		int diff = 49 - dayLabels.length;
		for (int i = 1; i <= diff; i++) {
			CalendarDay nextMonthDate = new CalendarDay(i, nextYear, nextMonth, config.getEventDataHelper(), config.getLocale());
			Calendar pCal2 = Calendar.getInstance(config.getLocale());
			pCal2.set(nextYear, nextMonth, i);
			Time.getJulianDay(pCal2.getTimeInMillis(),
					TimeUnit.MILLISECONDS.toSeconds(tz.getOffset(pCal2.getTimeInMillis())));
			nextMonthDate.adapter = this;
			nextMonthDate.new EventLoadTask().execute();
			nextMonthDate.disabled = true;
			cells.add(nextMonthDate);
		}
	}
	
	/**
	 * Replaces newDay with the first cell that has the same day, month and year, so getView
	 * compares against the grid's own instance. With no match newDay is kept as is; null clears
	 * the selection. Nothing is redrawn here.
	 */
	public final void setSelectedDay(CalendarDay newDay) {
		selectedDay = newDay;
		if(selectedDay != null) {
			for(CalendarDay d : cells) {
				if (d.day == newDay.day && d.monthOfYear == newDay.monthOfYear && d.year == newDay.year) {
					selectedDay = d;
					break;
				}
			}	
		}
		
	}
}
