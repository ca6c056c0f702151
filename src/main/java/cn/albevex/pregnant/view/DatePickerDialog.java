/*
 * Wraps the platform date dialog. showPicker builds a fresh dialog on each call, starts it on the
 * given day, limits it to minDate through maxDate, and reports the pick to the listener as text.
 */
package cn.albevex.pregnant.view;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

import cn.albevex.pregnant.utils.DateUtils2;

/**
 * 日期选择：在最小和最大日期之间选一天，以 "yyyy-MM-dd" 交给监听者
 */
public class DatePickerDialog {

    private final Context context;
    private final String title;
    private final String date;
    private final Calendar minDate;
    private final Calendar maxDate;
    private OnDateSetListener listener;

    /**
     * date: the day shown first ("yyyy-MM-dd"); an unreadable one shows today.
     */
    public DatePickerDialog(Context context, View anchor, String title, String date, Calendar minDate,
            Calendar maxDate) {
        this.context = context;
        this.title = title;
        this.date = date;
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    public void showPicker() {
        Calendar shown = Calendar.getInstance();
        // addDays with 0 serves only as a test that date can be read. The day shown is today moved
        // back by daysSince(date), so a result of 10 shows the day ten days before today.
        if (DateUtils2.addDays(date, 0) != null) {
            shown.add(Calendar.DATE, (int) -DateUtils2.daysSince(date));
        }
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(context,
                new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        if (listener != null) {
                            // Calendar and the picker count months from 0, hence month + 1. Month
                            // 0 and day 9 format as "01" and "09" with zero padding, and
                            // Locale.CHINA keeps the digits ASCII.
                            listener.onDateSet(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day));
                        }
                    }
                }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(title);
        // minDate and maxDate must not be null; a null one fails here when the dialog opens.
        dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        dialog.show();
    }

    public interface OnDateSetListener {
        void onDateSet(String date);
    }
}
