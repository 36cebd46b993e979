/*
 * month is the single state that drawing, tapping and month navigation share; it always holds
 * midnight on the 1st of the shown month. downDate holds the tapped day. onDraw and onTouchEvent
 * use the same cell arithmetic through firstCell, so taps map onto the drawn cells. The navigation
 * methods move month and invalidate.
 */
package com.sylator.accompany.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sylator.accompany.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Month view: a row of week day names (Sunday first) over the days of the shown month, in a
 * grid of 7 columns and 7 equal rows. A tap on a day selects it and tells the listener.
 */
public class CalendarView extends View {

    public interface OnItemClickListener {
        void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
    }

    /**
     * Kept at day 1, 00:00:00.000; firstCell and the date equality in onDraw depend on that.
     */
    private final Calendar month = Calendar.getInstance();
    private final String[] week;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Date downDate;
    private OnItemClickListener onItemClickListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        week = getResources().getStringArray(R.array.calendar_week);
        month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1, 0, 0, 0);
        // Zeroing the milliseconds makes each day's getTime() exactly equal to a stored downDate
        // of the same day.
        month.set(Calendar.MILLISECOND, 0);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDimension(R.dimen.view_calendar_text_size));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** Shows the month before; returns its "yyyy-MM" text. */
    public String clickLeftMonth() {
        // Adding to MONTH carries into the year, so one month back from January gives December of
        // the year before.
        month.add(Calendar.MONTH, -1);
        invalidate();
        return getYearAndmonth();
    }

    /** Shows the month after; returns its "yyyy-MM" text. */
    public String clickRightMonth() {
        month.add(Calendar.MONTH, 1);
        invalidate();
        return getYearAndmonth();
    }

    public String getYearAndmonth() {
        return new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(month.getTime());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width constraint the view asks for 28 text sizes, 4 per column. resolveSize
        // takes the width as the wanted height but honours the height spec.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (7 * 4 * paint.getTextSize()) : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    // Cell index of the 1st of the shown month in the day rows.
    private int firstCell() {
        // For example, when the 1st is a Wednesday, DAY_OF_WEEK is 4, and 4 − 1 = 3, so day 1 sits
        // in the fourth column.
        return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f, cellH = getHeight() / 7f;
        // Centres text vertically in a cell; ascent is negative, so cellH minus ascent minus
        // descent, halved, is the baseline offset.
        float baseline = (cellH - paint.ascent() - paint.descent()) / 2;
        paint.setColor(getResources().getColor(R.color.view_calendar_week));
        for (int i = 0; i < 7; i++) {
            canvas.drawText(week[i], cellW * (i + 0.5f), baseline, paint);
        }
        Calendar day = (Calendar) month.clone();
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            int cell = firstCell() + d - 1;
            // Row 0 holds the week names. For example, with firstCell 3, day 10 is cell 12: column
            // 12 % 7 = 5 and row 1 + 12 / 7 = 2.
            float x = cellW * (cell % 7), y = cellH * (1 + cell / 7);
            day.set(Calendar.DAY_OF_MONTH, d);
            // Both dates are midnight values, so equals matches the tapped day only while its
            // month is shown.
            boolean selected = day.getTime().equals(downDate);
            if (selected) {
                paint.setColor(getResources().getColor(R.color.view_calendar_selected));
                canvas.drawRect(x, y, x + cellW, y + cellH, paint);
            }
            paint.setColor(getResources().getColor(selected ? R.color.view_calendar_selected_text : R.color.view_calendar_day));
            canvas.drawText(String.valueOf(d), x + cellW / 2, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int col = (int) (event.getX() * 7 / getWidth());
            int row = (int) (event.getY() * 7 / getHeight());
            // This inverts the drawing formula: a tap in column 5, row 2 with firstCell 3 gives (2
            // − 1) × 7 + 5 − 3 + 1 = 10.
            int d = (row - 1) * 7 + col - firstCell() + 1;
            // Taps on the week-name row, on blank cells before the 1st or on cells after the last
            // day select nothing.
            if (row >= 1 && col >= 0 && col < 7 && d >= 1 && d <= month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                Calendar day = (Calendar) month.clone();
                day.set(Calendar.DAY_OF_MONTH, d);
                downDate = day.getTime();
                invalidate();
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemClick(downDate, downDate, downDate);
                }
            }
        }
        // Consuming every event, ACTION_DOWN included, is what lets the view receive the ACTION_UP
        // it acts on.
        return true;
    }
}
