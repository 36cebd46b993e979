/*
 * Tests the assistant's sign screen, which shows the current order to sign for, a sign button and
 * a page of past sign records, plus the date-range query that opens a result screen. Tests change
 * the seeded orders' statuses or add orders with addOrder before opening the screen, and reopen it
 * to see a change. Times in orders and intents are Unix seconds, and the query passes its range as
 * begin_time and end_time extras, which the tests check by their differences.
 */
package com.sylator.accompany.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylator.accompany.R;
import com.sylator.accompany.common.view.CalendarView;
import com.sylator.accompany.platform_core.activity.SignSelectActivity;
import com.sylator.accompany.platform_core.activity.SvrSignActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing in and out, the records page, the date-range query and its result screen. */
public class SvrSignTest extends ServerBase {

    /** the sign screen with its sign task and first records page loaded */
    private SvrSignActivity open() {
        SvrSignActivity a = Robolectric.buildActivity(SvrSignActivity.class).setup().get();
        // Ready only when both the current order's address and at least one record are shown.
        idleUntil(() -> !text(a, R.id.svrsign_addr).isEmpty() && count(listView(a, R.id.svrsign_list)) > 0);
        return a;
    }

    @Test
    public void signInThenOutThenNextOrder() {
        // Adds an accepted order one hour (3600 s) after order 3, to become the current order once
        // order 3 is signed out.
        JsonObject next = addOrder(5, order(3).get("begin").getAsLong() + 3600, order(3).get("end").getAsLong() + 3600);
        SvrSignActivity a = open();
        Button sign = a.findViewById(R.id.svrsign_sign);
        assertEquals("福田区 会展中心", text(a, R.id.svrsign_addr));
        assertTrue(sign.isEnabled());
        assertEquals("开始签到", sign.getText().toString());
        // Signing in writes sign_begin to order 3 and turns the same button into the sign-out
        // button.
        sign.performClick();
        confirm("确定开始签到吗？");
        idleUntil(() -> "结束签到".equals(sign.getText().toString()));
        assertTrue(order(3).has("sign_begin"));
        assertTrue(sign.isEnabled());
        sign.performClick();
        confirm("确定结束签到吗？");
        // Signing out writes sign_end, sets order 3 to status 6 and moves the screen to the added
        // order's address.
        idleUntil(() -> order(3).has("sign_end") && text(a, R.id.svrsign_addr).equals(next.get("order_area").getAsString()));
        assertEquals(6, order(3).get("svr_status").getAsInt());
        // the next order begins with type 1 again
        sign.performClick();
        confirm("确定开始签到吗？");
        idleUntil(() -> next.has("sign_begin"));
    }

    @Test
    public void signWaitsForTheBookedTimes() {
        // Status 6 takes order 3 out of the way, leaving the added order, which begins 7200 s from
        // now, as the current one.
        order(3).addProperty("svr_status", 6);
        long now = System.currentTimeMillis() / 1000;
        JsonObject o = addOrder(5, now + 7200, now + 14400);
        SvrSignActivity a = open();
        Button sign = a.findViewById(R.id.svrsign_sign);
        assertFalse(sign.isEnabled());
        assertEquals("开始签到", sign.getText().toString());
        // Before the begin time the button is disabled and the extra line counts down, its text
        // starting with one hour.
        assertTrue(text(a, R.id.svrsign_extra).startsWith("距离开始签到还有1小时"));
        // A sign_begin set directly in the store, then a reopen, shows the signed-in state with
        // sign-out still disabled before the end time.
        o.addProperty("sign_begin", now);
        a = open();
        sign = a.findViewById(R.id.svrsign_sign);
        assertFalse(sign.isEnabled());
        assertEquals("结束签到", sign.getText().toString());
        assertTrue(text(a, R.id.svrsign_extra).startsWith("距离结束签到还有"));
        o.addProperty("svr_status", 6);
        // A new variable because a is reassigned and so cannot be read in the lambda; with every
        // order at status 6 the sign panel is hidden while the records still load.
        SvrSignActivity b = Robolectric.buildActivity(SvrSignActivity.class).setup().get();
        idleUntil(() -> b.findViewById(R.id.svrsign_layout).getVisibility() == View.GONE
                && count(listView(b, R.id.svrsign_list)) > 0);
    }

    @Test
    public void recordsShowSignTimes() {
        SvrSignActivity a = open();
        ListView l = listView(a, R.id.svrsign_list);
        assertEquals(1, count(l));
        assertEquals("20260618090004", text(row(l, 0), R.id.itemsign_id));
        assertEquals("2026-06-18 09:02", text(row(l, 0), R.id.itemsign_begin));
        assertEquals("2026-06-18 11:05", text(row(l, 0), R.id.itemsign_end));
        ((PullToRefreshListView) a.findViewById(R.id.svrsign_list)).setRefreshing();
        idleUntil(() -> count(l) == 1);
    }

    /** picks the 1st of next month in the date picker that a's date row opened */
    private static void pickNextMonthFirst(View page, int dateRow) {
        page.findViewById(dateRow).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Moves the picker to next month before the tap.
        d.findViewById(R.id.dialog_datepicker_next).performClick();
        CalendarView c = d.findViewById(R.id.dialog_datepicker_calendar);
        c.layout(0, 0, 700, 700);
        Calendar first = Calendar.getInstance();
        first.add(Calendar.MONTH, 1);
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The calendar is laid out 700 px wide, so x is the middle of a 100 px column per weekday
        // from Sunday: a Wednesday gives (4 - 1) * 100 + 50 = 350; the 1st always lies in the
        // month's first week, so one y serves every month.
        float x = (first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY) * 100 + 50;
        c.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 150, 0));
    }

    @Test
    public void queryChecksTheDates() {
        SvrSignActivity a = open();
        a.findViewById(R.id.svrsign_page_select).performClick();
        View page = a.findViewById(R.id.pager_sign_select);
        String defaultBegin = text(page, R.id.svrsign_select_date_begin);
        page.findViewById(R.id.svrsign_select).performClick();
        Intent week = next(a, SignSelectActivity.class);
        // The default range is one week: 604800 s is 7 × 86400.
        assertEquals(604800, week.getIntExtra("end_time", 0) - week.getIntExtra("begin_time", 0));

        // A begin on next month's 1st is after the default end, so the query is refused with a
        // hint and starts nothing.
        pickNextMonthFirst(page, R.id.svrsign_select_date_begin);
        page.findViewById(R.id.svrsign_select).performClick();
        assertEquals("开始日期须早于结束日期", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // With both dates on the same day the range runs from that day's start to its last second,
        // 86400 - 1 = 86399 s.
        pickNextMonthFirst(page, R.id.svrsign_select_date_end);
        page.findViewById(R.id.svrsign_select).performClick();
        Intent day = next(a, SignSelectActivity.class);
        assertEquals(86399, day.getIntExtra("end_time", 0) - day.getIntExtra("begin_time", 0));
        // A cancelled result sets the begin date row back to its default text.
        shadowOf(a).receiveResult(day, Activity.RESULT_CANCELED, null);
        assertEquals(defaultBegin, text(page, R.id.svrsign_select_date_begin));
    }

    @Test
    public void queryResultListsSignsInTheRange() {
        // A one-day range, 86399 s long, that holds the seeded record's sign times.
        Intent day = new Intent().putExtra("begin_time", 1781712000).putExtra("end_time", 1781798399);
        SignSelectActivity s = start(SignSelectActivity.class, day);
        ListView l = listView(s, R.id.signselect_list);
        idleUntil(() -> count(l) == 1);
        // Adapter position 1 is a header TextView holding the result count; the single data row
        // follows it.
        assertEquals("查询结果(1)", ((TextView) l.getAdapter().getView(1, null, l)).getText().toString());
        assertEquals("20260618090004", text(row(l, 0), R.id.itemsign_id));

        // The day starting at 0 holds no sign records, so the empty page shows its text.
        SignSelectActivity none = start(SignSelectActivity.class, new Intent().putExtra("begin_time", 0).putExtra("end_time", 86399));
        idleUntil(() -> none.findViewById(R.id.page_empty_layout).getVisibility() == View.VISIBLE);
        assertEquals("该时间段内没有签到记录", text(none, R.id.page_empty_txt));
    }
}
