/*
 * Checks the client's order list and the order detail screen against the orders seeded for client
 * 5. detail opens OrderDetailActivity for an order id and returns once the order number is shown.
 * The detail's buttons are judged by their visibility and text. The effects of delete, refund,
 * rating and confirming are read back from order(id) in the store and from the EventBus messages
 * that BookingBase collects. Several tests change a stored order's fields before opening it.
 */
package com.sylator.accompany.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylator.accompany.R;
import com.sylator.accompany.platform_core.activity.OrderDetailActivity;
import com.sylator.accompany.platform_core.activity.OrderListActivity;
import com.sylator.accompany.platform_core.activity.OtherReasonActivity;
import com.sylator.accompany.platform_core.activity.SubscribeActivity;
import com.sylator.accompany.platform_core.activity.SubscribePayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My orders, the detail's actions per status, delete, refund, rating and confirming. */
public class OrderTest extends BookingBase {

    private OrderDetailActivity detail(int orderId) {
        OrderDetailActivity a = start(OrderDetailActivity.class, "order_id", orderId);
        // A shown order number means the detail reply has been applied.
        idleUntil(() -> !text(a, R.id.orderdetail_orderid).isEmpty());
        return a;
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void listShowsMyOrdersNewestFirstAndOpensOne() {
        OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        PullToRefreshListView pull = a.findViewById(R.id.orderlist_list);
        ListView list = pull.getRefreshableView();
        idleUntil(() -> list.getAdapter().getCount() == 6); // 5 orders and the header row
        tap(list, 1);
        // Row 1, the newest order, is order 15.
        assertEquals(15, next(a, OrderDetailActivity.class).getIntExtra("order_id", 0));
        pull.setRefreshing(); // pull down reloads the same orders
        idleUntil(() -> !pull.isRefreshing());
        assertEquals(6, list.getAdapter().getCount());

        for (int n = 0; n < 20; n++) { // a second page, then a refund refreshes from the first
            // Twenty copies of order 13 with fresh ids bring client 5 to 25 orders, more than one
            // page holds.
            JsonObject o = order(13).deepCopy();
            o.addProperty("order_id", backend().store.nextId());
            backend().store.list("orders").add(o);
        }
        pull.setRefreshing();
        idleUntil(() -> !pull.isRefreshing());
        // After the refresh, pulling up loads page two: 25 orders plus the header gives 26 rows.
        pull.pullUpToRefresh();
        idleUntil(() -> list.getAdapter().getCount() == 26);
        OrderDetailActivity d = detail(14);
        d.findViewById(R.id.orderdetail_commit).performClick();
        press(R.id.dialog_hint_sure);
        choose(0);
        // Refunding order 14 from a new detail screen makes the list reload from page one: 20 rows
        // plus the header gives 21.
        idleUntil(() -> d.isFinishing() && list.getAdapter().getCount() == 21);
    }

    @Test
    public void detailActionsFollowTheStatusTable() {
        // Cancelled order 13 offers delete and a rebook button. Rebooking passes server 3 and the
        // order's address to the booking form.
        OrderDetailActivity cancelled = detail(13);
        assertEquals("已取消", text(cancelled, R.id.orderdetail_status));
        assertEquals(View.VISIBLE, shown(cancelled, R.id.orderdetail_delete));
        assertEquals(cancelled.getString(R.string.txt_order_rebook), text(cancelled, R.id.orderdetail_commit));
        cancelled.findViewById(R.id.orderdetail_commit).performClick();
        Intent rebook = next(cancelled, SubscribeActivity.class);
        assertEquals(3, rebook.getIntExtra("server_id", 0));
        assertEquals("东门", rebook.getStringExtra("address"));

        // A booked order whose time is still ahead hides delete, shows call and offers the refund
        // action.
        OrderDetailActivity booked = detail(14);
        assertEquals(View.GONE, shown(booked, R.id.orderdetail_delete));
        assertEquals(View.VISIBLE, shown(booked, R.id.orderdetail_call));
        assertEquals(booked.getString(R.string.txt_order_todebook), text(booked, R.id.orderdetail_commit));

        OrderDetailActivity begun = detail(11); // booked, its time has come: no refund, confirm instead
        assertEquals(begun.getString(R.string.txt_order_consume_sure), text(begun, R.id.orderdetail_commit));

        OrderDetailActivity consumed = detail(12);
        assertEquals(View.GONE, shown(consumed, R.id.orderdetail_commit));
        assertEquals(View.VISIBLE, shown(consumed, R.id.orderdetail_comment_layout));

        order(12).addProperty("my_score", 1); // rated with the lowest score: no second rating
        OrderDetailActivity rated = detail(12);
        assertTrue(((RatingBar) rated.findViewById(R.id.orderdetail_ratingbar)).isIndicator());
        assertEquals(View.INVISIBLE, shown(rated, R.id.orderdetail_comment));

        order(13).addProperty("order_status", 3); // a problem, not refundable: no refund button
        assertEquals(View.GONE, shown(detail(13), R.id.orderdetail_commit));

        // Status 7 hides both delete and the main button.
        order(13).addProperty("order_status", 7);
        OrderDetailActivity refunded = detail(13);
        assertEquals(View.GONE, shown(refunded, R.id.orderdetail_delete));
        assertEquals(View.GONE, shown(refunded, R.id.orderdetail_commit));

        order(13).addProperty("order_status", 1);
        order(13).addProperty("pay_id", 77);
        // created is in epoch seconds and set to now, so the unpaid order shows its pay countdown
        // in place of the status row.
        order(13).addProperty("created", System.currentTimeMillis() / 1000);
        OrderDetailActivity unpaid = detail(13);
        assertEquals(View.VISIBLE, shown(unpaid, R.id.orderdetail_topay_countdown));
        assertEquals(View.GONE, shown(unpaid, R.id.orderdetail_status_layout));
        unpaid.findViewById(R.id.orderdetail_commit).performClick();
        assertEquals(77, next(unpaid, SubscribePayActivity.class).getIntExtra("pay_id", 0));
    }

    @Test
    public void deleteHidesTheOrder() {
        OrderDetailActivity a = detail(13);
        a.findViewById(R.id.orderdetail_delete).performClick();
        press(R.id.dialog_standard_sure);
        idleUntil(a::isFinishing);
        // Deleting marks the order with user_del and keeps it in the store.
        assertTrue(order(13).has("user_del"));
        assertTrue(events.contains("orderDeleteSuccess"));
    }

    @Test
    public void refundWithAListedReason() {
        OrderDetailActivity a = detail(14);
        a.findViewById(R.id.orderdetail_commit).performClick();
        press(R.id.dialog_hint_sure);
        choose(0);
        idleUntil(a::isFinishing);
        // The first listed reason gives refund_type 1. The order moves to status 8 and is posted
        // as orderDebookSuccess.
        assertEquals(8, order(14).get("order_status").getAsInt());
        assertEquals(1, order(14).get("refund_type").getAsInt());
        assertEquals(999, order(14).get("svr_status").getAsInt()); // void in the assistant's list
        assertTrue(events.contains("orderDebookSuccess"));
    }

    @Test
    public void refundWithOwnReason() {
        OrderDetailActivity a = detail(15);
        a.findViewById(R.id.orderdetail_commit).performClick();
        press(R.id.dialog_hint_sure);
        // The third option opens OtherReasonActivity for free text. The text, "&" included, must
        // be stored unchanged with refund_type 3.
        choose(2);
        OtherReasonActivity r = Robolectric.buildActivity(OtherReasonActivity.class,
                next(a, OtherReasonActivity.class)).setup().get();
        ((EditText) r.findViewById(R.id.reason_input)).setText("临时出差 & 改期");
        r.findViewById(R.id.titlebar_action).performClick();
        idleUntil(r::isFinishing);
        assertEquals("临时出差 & 改期", order(15).get("refund_reason").getAsString());
        assertEquals(3, order(15).get("refund_type").getAsInt());
        assertTrue(a.isFinishing()); // the detail closes on orderDebookSuccess
    }

    @Test
    public void ratingIsSentOnce() {
        OrderDetailActivity a = detail(12);
        ((RatingBar) a.findViewById(R.id.orderdetail_ratingbar)).setRating(4);
        // Rating 4 and confirming sends the score. The comment button then turns INVISIBLE and the
        // store holds my_score 4.
        a.findViewById(R.id.orderdetail_comment).performClick();
        press(R.id.dialog_standard_sure);
        Button comment = a.findViewById(R.id.orderdetail_comment);
        idleUntil(() -> comment.getVisibility() == View.INVISIBLE);
        assertEquals(4, order(12).get("my_score").getAsInt());
        // A detail screen opened afresh shows the bar as indicator-only, so no second rating can
        // be given.
        assertTrue(((RatingBar) detail(12).findViewById(R.id.orderdetail_ratingbar)).isIndicator());
    }

    @Test
    public void confirmingConsumptionOpensRating() {
        OrderDetailActivity a = detail(11);
        a.findViewById(R.id.orderdetail_commit).performClick();
        press(R.id.dialog_standard_sure);
        idleUntil(() -> shown(a, R.id.orderdetail_comment_layout) == View.VISIBLE);
        // Confirming moves order 11 to status 6. The screen is redrawn: the rating layout shows,
        // commit and call are hidden and delete is shown.
        assertEquals(6, order(11).get("order_status").getAsInt());
        assertEquals(View.GONE, shown(a, R.id.orderdetail_commit));
        assertEquals(View.GONE, shown(a, R.id.orderdetail_call)); // redrawn as a fresh status 6
        assertEquals(View.VISIBLE, shown(a, R.id.orderdetail_delete));
    }
}
