/*
 * Stand-in for the Android-PickerView date picker (com.bigkoo.pickerview, 2.x, under the shrunk
 * names the app calls): the platform's DatePickerDialog within the given year range.
 */
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }

    /** Told the chosen date. */
    public interface a {
        void a(Date date);
    }

    private final Context context;
    private int startYear = 1900;
    private int endYear = 2100;
    private final Calendar selected = Calendar.getInstance();
    private boolean cancelable = true;
    private a listener;
    private DatePickerDialog dialog;

    public TimePickerView(Context context, Type type) {
        this.context = context;
    }

    /** The years offered. */
    public void a(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    /** The date shown first. */
    public void a(Date date) {
        selected.setTime(date);
    }

    /** Whether the wheels wrap round; the dialog has no wheels. */
    public void a(boolean cyclic) {
    }

    public void b(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void a(a listener) {
        this.listener = listener;
    }

    /** Shows the picker. */
    public void d() {
        dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar c = Calendar.getInstance();
                c.set(year, month, day, 0, 0, 0);
                selected.setTime(c.getTime());
                if (listener != null) {
                    listener.a(c.getTime());
                }
            }
        }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        Calendar min = Calendar.getInstance();
        min.set(startYear, Calendar.JANUARY, 1);
        Calendar max = Calendar.getInstance();
        max.set(endYear, Calendar.DECEMBER, 31);
        dialog.getDatePicker().setMinDate(min.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        dialog.setCancelable(cancelable);
        dialog.show();
    }
}
