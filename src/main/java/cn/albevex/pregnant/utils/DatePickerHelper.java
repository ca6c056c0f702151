/*
 * Drives three wheels so that only days between minDate and maxDate can be picked. Each wheel gets
 * a RangeAdapter of numbers. A change of year rebuilds the month range, which in turn rebuilds the
 * day range; a change of month rebuilds only the days. Every rebuild keeps the earlier choice,
 * clamped into the new range. A wheel's index is always its value minus its adapter's from.
 */
package cn.albevex.pregnant.utils;

import android.content.Context;

import java.util.Calendar;
import java.util.Locale;

import cn.albevex.pregnant.view.WheelView;

/**
 * 年、月、日三个滚轮组成的日期选择，只能选最小和最大日期之间的一天
 */
public class DatePickerHelper implements WheelView.OnWheelChangedListener {

    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private final Calendar minDate;
    private final Calendar maxDate;
    /**
     * Adapters are replaced, never changed, on every rebuild; from and to convert between wheel
     * index and value.
     */
    private RangeAdapter years;
    private RangeAdapter months;
    private RangeAdapter days;

    public DatePickerHelper(Context context, WheelView yearWheel, WheelView monthWheel, WheelView dayWheel,
            Calendar minDate, Calendar maxDate) {
        this.yearWheel = yearWheel;
        this.monthWheel = monthWheel;
        this.dayWheel = dayWheel;
        this.minDate = minDate;
        this.maxDate = maxDate;
        years = new RangeAdapter(minDate.get(Calendar.YEAR), maxDate.get(Calendar.YEAR), "年");
        yearWheel.setAdapter(years);
        // Only the year and month wheels report changes, since a new day alters no other wheel.
        yearWheel.setOnWheelChangedListener(this);
        monthWheel.setOnWheelChangedListener(this);
        // months and days are still null here, so the first pass starts from month 1 and day 1.
        updateMonths();
    }

    /**
     * Shows the day ("yyyy-MM-dd", or any three numbers year, month, day); a day out of the range
     * shows the nearest end.
     */
    public void setDate(String date) {
        // Splitting on runs of non-digits accepts "-", "/" or other separators; fewer than three
        // numbers throws.
        String[] parts = date.split("[^0-9]+");
        Calendar day = Calendar.getInstance();
        // Calendar months start at 0, so 1 is subtracted from the month.
        day.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        if (day.before(minDate)) {
            day = minDate;
        } else if (day.after(maxDate)) {
            day = maxDate;
        }
        // The order matters: the year is set first so the month range matches it, then the month
        // so the day range matches both.
        yearWheel.setCurrentItem(day.get(Calendar.YEAR) - years.from);
        updateMonths();
        monthWheel.setCurrentItem(day.get(Calendar.MONTH) + 1 - months.from);
        updateDays();
        dayWheel.setCurrentItem(day.get(Calendar.DAY_OF_MONTH) - days.from);
    }

    /**
     * The chosen day as "yyyy-MM-dd".
     */
    public String getSelectedDate() {
        return String.format(Locale.CHINA, "%04d-%02d-%02d", selected(yearWheel, years),
                selected(monthWheel, months), selected(dayWheel, days));
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == yearWheel) {
            updateMonths();
        } else {
            updateDays();
        }
    }

    /**
     * The months of the chosen year within the range; the chosen month is kept where it can be.
     */
    private void updateMonths() {
        int year = selected(yearWheel, years);
        int month = months == null ? 1 : selected(monthWheel, months);
        // Example: with minDate in March of one year and maxDate in May two years later, the first
        // year offers months 3 to 12, the middle year 1 to 12 and the last year 1 to 5. A chosen
        // month 1 becomes 3 when the year moves to the first year.
        months = new RangeAdapter(year == minDate.get(Calendar.YEAR) ? minDate.get(Calendar.MONTH) + 1 : 1,
                year == maxDate.get(Calendar.YEAR) ? maxDate.get(Calendar.MONTH) + 1 : 12, "月");
        monthWheel.setAdapter(months);
        // Clamps the earlier month into [from, to], then turns it into an index.
        monthWheel.setCurrentItem(Math.max(months.from, Math.min(month, months.to)) - months.from);
        updateDays();
    }

    private void updateDays() {
        int year = selected(yearWheel, years);
        int month = selected(monthWheel, months);
        int day = days == null ? 1 : selected(dayWheel, days);
        Calendar first = Calendar.getInstance();
        // The first day of the chosen month, used only to get the month's length, such as 29 for a
        // leap-year February.
        first.set(year, month - 1, 1);
        boolean minMonth = year == minDate.get(Calendar.YEAR) && month == minDate.get(Calendar.MONTH) + 1;
        boolean maxMonth = year == maxDate.get(Calendar.YEAR) && month == maxDate.get(Calendar.MONTH) + 1;
        // A chosen 31 becomes 30 when the month moves to one with 30 days. In minDate's own month,
        // the range starts at minDate's day; in maxDate's month, it ends at maxDate's day.
        days = new RangeAdapter(minMonth ? minDate.get(Calendar.DAY_OF_MONTH) : 1,
                maxMonth ? maxDate.get(Calendar.DAY_OF_MONTH) : first.getActualMaximum(Calendar.DAY_OF_MONTH), "日");
        dayWheel.setAdapter(days);
        dayWheel.setCurrentItem(Math.max(days.from, Math.min(day, days.to)) - days.from);
    }

    private static int selected(WheelView wheel, RangeAdapter adapter) {
        // The index is capped at the last item, so a wheel that still holds an index from a longer
        // range reads as the end of the range.
        return adapter.from + Math.min(wheel.getCurrentItem(), adapter.to - adapter.from);
    }

    /**
     * The numbers from..to, each with its unit ("2016年").
     */
    private static final class RangeAdapter implements WheelView.WheelAdapter {

        final int from;
        final int to;
        private final String unit;

        RangeAdapter(int from, int to, String unit) {
            this.from = from;
            this.to = to;
            this.unit = unit;
        }

        @Override
        public int getItemsCount() {
            return to - from + 1;
        }

        @Override
        public String getItem(int index) {
            return (from + index) + unit;
        }
    }
}
