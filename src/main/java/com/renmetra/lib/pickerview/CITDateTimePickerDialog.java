package com.renmetra.lib.pickerview;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time picker opened by CITCoreActivity.showDateTimePicker. In DATE mode it shows a date
 * dialog limited to minDate..maxDate, in TIME mode a time dialog, and in DATE_TIME mode the time
 * dialog follows the date dialog. The picked value goes to pickerCallback.
 */
public final class CITDateTimePickerDialog extends DialogFragment {

    /**
     * What the picker asks for; the order matches the control's "mode" attribute (0, 1, 2).
     */
    public enum PickerMode {
        TIME,
        DATE,
        DATE_TIME
    }

    public interface OnDateSetListener {
        void onDateSet(Date date);
    }

    public boolean is24HourView;
    public PickerMode pickerMode;
    public Locale locale;
    public Calendar calendar;
    public OnDateSetListener pickerCallback;
    public TimePickerDialog timePickerDialog;
    // Picked hours and minutes are rounded down to multiples of these steps.
    public int hourInterval = 1;
    public int minuteInterval = 1;
    public Date minDate;
    public Date maxDate;
    // Years of minDate and maxDate, as the host computed them in the picker's locale.
    public int minYear;
    public int maxYear;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (calendar == null) {
            calendar = Calendar.getInstance(locale == null ? Locale.getDefault() : locale);
        }
        if (pickerMode == PickerMode.TIME) {
            timePickerDialog = createTimePicker();
            return timePickerDialog;
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(requireActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                if (pickerMode == PickerMode.DATE) {
                    deliver();
                } else {
                    timePickerDialog = createTimePicker();
                    timePickerDialog.show();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (minDate != null) {
            datePickerDialog.getDatePicker().setMinDate(minDate.getTime());
        }
        if (maxDate != null) {
            datePickerDialog.getDatePicker().setMaxDate(maxDate.getTime());
        }
        return datePickerDialog;
    }

    private TimePickerDialog createTimePicker() {
        return new TimePickerDialog(requireActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay - hourOfDay % Math.max(1, hourInterval));
                calendar.set(Calendar.MINUTE, minute - minute % Math.max(1, minuteInterval));
                deliver();
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), is24HourView);
    }

    private void deliver() {
        if (pickerCallback != null) {
            pickerCallback.onDateSet(calendar.getTime());
        }
    }
}
