/*
 * Checks the assistant's order list and order detail screens against the seeded orders in
 * backend().store. List tests open SvrOrderListActivity, switch tabs by clicking, and wait through
 * rows until the rows' status labels match a given sequence in newest-first order, since every
 * load is asynchronous. Actions taken from a row or from the detail screen are checked on the
 * order's fields in the store and on what the list then shows. Screens a click opens are rebuilt
 * from the captured intent with next and start.
 */
package com.sylator.accompany.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sylator.accompany.R;
import com.sylator.accompany.platform_core.activity.SvrOrderDetailActivity;
import com.sylator.accompany.platform_core.activity.SvrOrderListActivity;
import com.sylator.accompany.platform_core.activity.SvrRefuseReasonActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The assistant's order list by tab, accept, refuse, detail, call and delete. */
public class SvrOrderTest extends ServerBase {

    /**
     * The pull-to-refresh list's inner ListView; count and row skip its headers.
     */
    private static ListView list(SvrOrderListActivity a) {
        return listView(a, R.id.svrorderlist_list);
    }

    /** the list opened from the menu, its first (to-deal) page loaded */
    private SvrOrderListActivity openList() {
        SvrOrderListActivity a = Robolectric.buildActivity(SvrOrderListActivity.class).setup().get();
        // Waits only for some row to appear; the tests themselves check which rows the first tab
        // holds.
        idleUntil(() -> count(list(a)) > 0);
        return a;
    }

    /** switches tab and waits until its rows (newest first) have these statuses */
    private void tab(SvrOrderListActivity a, int tabId, String... statuses) {
        a.findViewById(tabId).performClick();
        rows(a, statuses);
    }

    /** waits until the list's rows (newest first) have these statuses */
    private void rows(SvrOrderListActivity a, String... statuses) {
        // Polled until it returns true: a row count other than the expected length fails the poll
        // at once, otherwise each row's status label must match in order.
        idleUntil(() -> {
            ListView l = list(a);
            if (count(l) != statuses.length) {
                return false;
            }
            for (int i = 0; i < statuses.length; i++) {
                if (!statuses[i].equals(text(row(l, i), R.id.svrorderitem_status))) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void listByTabShowsButtonsOnlyToDeal() {
        SvrOrderListActivity a = openList();
        // Newest first, the first to-deal row carries this order code, the same one the detail
        // test opens.
        assertEquals("20270312090002", text(row(list(a), 0), R.id.svrorderitem_id));
        tab(a, R.id.svrorderlist_type_all, "已失效", "已完成", "已接单", "待处理", "待处理");
        for (int i = 0; i < 5; i++) {
            // Only the last two rows, the two to-deal orders, show accept and refuse: for i = 3
            // and 4 both are VISIBLE, for 0 to 2 GONE.
            int visible = i >= 3 ? View.VISIBLE : View.GONE;
            assertEquals(visible, row(list(a), i).findViewById(R.id.svrorderitem_accept).getVisibility());
            assertEquals(visible, row(list(a), i).findViewById(R.id.svrorderitem_refuse).getVisibility());
        }
        tab(a, R.id.svrorderlist_type_done, "已完成");
        assertEquals("福田区 市人民医院", text(row(list(a), 0), R.id.svrorderitem_addr));
    }

    @Test
    public void emptyTabShowsItsEmptyPage() {
        // Marking both to-deal orders as deleted for the assistant leaves the first tab empty, so
        // its empty page and text show.
        order(1).addProperty("svr_del", true);
        order(2).addProperty("svr_del", true);
        SvrOrderListActivity a = Robolectric.buildActivity(SvrOrderListActivity.class).setup().get();
        idleUntil(() -> a.findViewById(R.id.page_empty_layout).getVisibility() == View.VISIBLE);
        assertEquals("暂无待处理的订单", text(a, R.id.page_empty_txt));
    }

    @Test
    public void acceptMovesOrderToDealtTab() {
        SvrOrderListActivity a = openList();
        // Row 0 is order 2, the newer to-deal order; accepting it must set its svr_status to 5 in
        // the store.
        row(list(a), 0).findViewById(R.id.svrorderitem_accept).performClick();
        idleUntil(() -> order(2).get("svr_status").getAsInt() == 5);
        // the list moves to the dealt tab by itself
        rows(a, "已接单", "已接单");
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refuseWithReasonGoesToAllTab() {
        SvrOrderListActivity a = openList();
        // Row 1 is the older to-deal order, order 1, whose id the refuse screen receives as
        // order_id.
        row(list(a), 1).findViewById(R.id.svrorderitem_refuse).performClick();
        Intent i = next(a, SvrRefuseReasonActivity.class);
        assertEquals(1, i.getIntExtra("order_id", 0));
        SvrRefuseReasonActivity r = start(SvrRefuseReasonActivity.class, i);
        ((EditText) r.findViewById(R.id.reason_input)).setText("当天有事");
        r.findViewById(R.id.reason_commit).performClick();
        idleUntil(r::isFinishing);
        // The refuse writes status 999 and the typed reason to the order; the list then reloads to
        // the all tab's five rows.
        assertEquals(999, order(1).get("svr_status").getAsInt());
        assertEquals("当天有事", order(1).get("reason").getAsString());
        idleUntil(() -> count(list(a)) == 5);
    }

    @Test
    public void rowOpensDetailWithTheOrder() {
        SvrOrderListActivity a = openList();
        // Position 1 is the first data row past the header.
        list(a).performItemClick(null, 1, 0);
        SvrOrderDetailActivity d = start(SvrOrderDetailActivity.class, next(a, SvrOrderDetailActivity.class));
        assertEquals("待处理", text(d, R.id.orderdetail_status));
        assertEquals("20270312090002", text(d, R.id.orderdetail_orderid));
        assertEquals("张明", text(d, R.id.orderdetail_custom));
        assertEquals("150元", text(d, R.id.orderdetail_price));
    }

    @Test
    public void callClientOnlyWhenAccepted() {
        // Order 3 is the seeded accepted order, opened directly by id.
        SvrOrderDetailActivity d = start(SvrOrderDetailActivity.class, new Intent().putExtra("order_id", 3));
        idleUntil(() -> "已接单".equals(text(d, R.id.orderdetail_status)));
        // Counting shown dialogs proves that delete on an accepted order opens none, while call
        // opens the confirm dialog titled with the client's number.
        int shown = ShadowDialog.getShownDialogs().size();
        d.findViewById(R.id.orderdetail_delete).performClick();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        d.findViewById(R.id.orderdetail_call).performClick();
        confirm("13800000001");
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
    }

    @Test
    public void deleteDoneOrderRemovesItsRow() {
        SvrOrderListActivity a = openList();
        tab(a, R.id.svrorderlist_type_done, "已完成");
        list(a).performItemClick(null, 1, 0);
        SvrOrderDetailActivity d = start(SvrOrderDetailActivity.class, next(a, SvrOrderDetailActivity.class));
        // On a done order the roles swap: call opens no dialog and delete asks for confirmation.
        int shown = ShadowDialog.getShownDialogs().size();
        d.findViewById(R.id.orderdetail_call).performClick();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        d.findViewById(R.id.orderdetail_delete).performClick();
        confirm("确定要删除该订单吗？");
        idleUntil(d::isFinishing);
        // Deleting marks order 4 with svr_del rather than removing it from the store, and the list
        // loses its only done row and shows the done tab's empty text.
        assertTrue(order(4).has("svr_del"));
        assertEquals(0, count(list(a)));
        assertEquals("暂无已完成的订单", text(a, R.id.page_empty_txt));
    }
}
