// Stand-in for the MCalendarView API that this app calls: a small month view that marks the
// dates it is given and has previous/next arrows that report the month change.
package sun.bob.mcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import sun.bob.mcalendarview.listeners.OnMonthChangeListener;
import sun.bob.mcalendarview.vo.DateData;

/**
 * A title row ("<", month and year, ">"), the weekday names and six weeks of day cells (Sunday
 * first). Starts at the current month; a marked date gets its mark colour behind white text.
 */
public class MCalendarView extends LinearLayout {

    private static final MarkStyle DEFAULT_MARK = new MarkStyle(MarkStyle.BACKGROUND, Color.rgb(63, 81, 181));

    private final Calendar shownMonth = Calendar.getInstance();
    private final List<DateData> marks = new ArrayList<>();
    private final TextView[] dayCells = new TextView[42];
    private TextView title;
    private OnMonthChangeListener onMonthChangeListener;

    public MCalendarView(Context context) {
        this(context, null);
    }

    public MCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        buildViews(context);
        refresh();
    }

    private void buildViews(Context context) {
        LinearLayout header = row(context);
        TextView previous = cell(context, "<");
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        title = cell(context, "");
        TextView next = cell(context, ">");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });
        header.addView(previous);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5f));
        header.addView(next);

        LinearLayout weekdays = row(context);
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            weekdays.addView(cell(context, names[day]));
        }

        for (int week = 0; week < 6; week++) {
            LinearLayout days = row(context);
            for (int day = 0; day < 7; day++) {
                dayCells[week * 7 + day] = cell(context, "");
                days.addView(dayCells[week * 7 + day]);
            }
        }
    }

    private LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView cell(Context context, String text) {
        TextView cell = new TextView(context);
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        int padding = Math.round(6 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, padding, 0, padding);
        cell.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return cell;
    }

    public void markDate(DateData date) {
        marks.add(date);
        refresh();
    }

    public void markDate(int year, int month, int day) {
        markDate(new DateData(year, month, day));
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.onMonthChangeListener = listener;
    }

    private void changeMonth(int months) {
        shownMonth.add(Calendar.MONTH, months);
        refresh();
        if (onMonthChangeListener != null) {
            onMonthChangeListener.onMonthChange(shownMonth.get(Calendar.YEAR), shownMonth.get(Calendar.MONTH) + 1);
        }
    }

    /** The style of the last mark on that date, or null. */
    private MarkStyle markOf(int year, int month, int day) {
        MarkStyle style = null;
        for (DateData mark : marks) {
            if (mark.getYear() == year && mark.getMonth() == month && mark.getDay() == day) {
                style = mark.getMarkStyle() != null ? mark.getMarkStyle() : DEFAULT_MARK;
            }
        }
        return style;
    }

    private void refresh() {
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(shownMonth.getTime()));
        int year = shownMonth.get(Calendar.YEAR);
        int month = shownMonth.get(Calendar.MONTH) + 1;
        int firstCell = shownMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int daysInMonth = shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < dayCells.length; i++) {
            int day = i - firstCell + 1;
            MarkStyle mark = day >= 1 && day <= daysInMonth ? markOf(year, month, day) : null;
            dayCells[i].setText(day >= 1 && day <= daysInMonth ? String.valueOf(day) : "");
            dayCells[i].setBackgroundColor(mark != null ? mark.getColor() : Color.TRANSPARENT);
            dayCells[i].setTextColor(mark != null ? Color.WHITE : Color.DKGRAY);
        }
    }
}
