/*
 * Drives the order pay screen against the test backend. payScreen stores a fresh unpaid copy of
 * order 14, opens SubscribePayActivity on its pay and order ids and waits for the 120元 price. pay
 * picks a channel row and presses commit, and assertDetailOpened checks the success path. The
 * field o holds the stored order, so payScreen must run before any helper that reads it; the store
 * updates that same object, so assertions on o see the server's changes. Rows 0 to 3 are balance,
 * Alipay, WeChat and UnionPay, and each test first drives a channel to a refusal or cancel that
 * leaves the screen open, then to success.
 */
package com.sylator.accompany.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.sylator.accompany.R;
import com.sylator.accompany.backend.Store;
import com.sylator.accompany.platform_core.activity.OrderDetailActivity;
import com.sylator.accompany.platform_core.activity.SubscribePayActivity;
import com.sylator.accompany.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Paying an unpaid order by balance and through each payment channel's stand-in. */
public class PayTest extends BookingBase {
    /**
     * The order added by the latest payScreen call, shared with assertDetailOpened and the
     * assertions on status and ids.
     */
    private JsonObject o;

    /** a new unpaid order of client 5 for assistant 3 and its pay screen, loaded */
    private SubscribePayActivity payScreen() {
        Store st = backend().store;
        // Deep copy so the seeded order 14 stays untouched and the new row gets its own ids from
        // the store's counter.
        o = order(14).deepCopy();
        o.addProperty("order_id", st.nextId());
        o.addProperty("pay_id", st.nextId());
        o.addProperty("order_status", 1);
        o.addProperty("created", System.currentTimeMillis() / 1000);
        // Dropped so the assistant-side status starts unset; the balance test expects it set to 3
        // once paid.
        o.remove("svr_status");
        // Without this the server cannot find the ids the screen is opened with.
        st.list("orders").add(o);
        Bundle b = new Bundle();
        b.putInt("pay_id", o.get("pay_id").getAsInt());
        b.putInt("order_id", o.get("order_id").getAsInt());
        SubscribePayActivity a = Robolectric.buildActivity(SubscribePayActivity.class, new Intent().putExtras(b))
                .setup().get();
        // 120元 is order 14's price; waiting for it means the server answered, so the balance row
        // and price are known before any tap.
        idleUntil(() -> text(a, R.id.subscribepay_price).equals("120元"));
        return a;
    }

    private void pay(SubscribePayActivity a, int channel) {
        ListView channels = a.findViewById(R.id.subscribepay_channel_list);
        tap(channels, channel);
        // Cleared before commit so toast waits only match text from this attempt.
        ShadowToast.reset();
        a.findViewById(R.id.subscribepay_commit).performClick();
    }

    private void assertDetailOpened(SubscribePayActivity a) {
        // The detail screen is started asynchronously after the payment answer, so the wait comes
        // before reading the started intent.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(o.get("order_id").getAsInt(), next(a, OrderDetailActivity.class).getIntExtra("order_id", 0));
        assertTrue(a.isFinishing());
        assertTrue(events.contains("orderPaySuccess"));
    }

    @Test
    public void balancePaysTheOrderAndTellsTheAssistant() {
        SubscribePayActivity a = payScreen();
        // At load the balance row shows the user's 1000.00, enough for the 120 price, so it can be
        // chosen.
        assertTrue(text(a, R.id.subscribepay_channel_extra).contains("1000.00"));
        user().addProperty("balance", 50.0); // spent elsewhere since the screen loaded: the server refuses
        pay(a, 0);
        idleUntil(() -> "余额不足，请选择其他支付方式".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // Restored so the second attempt passes the server check.
        user().addProperty("balance", 1000.0);
        pay(a, 0);
        assertDetailOpened(a);
        assertEquals(5, o.get("order_status").getAsInt());
        assertEquals(3, o.get("svr_status").getAsInt());
        // 1000 - 120 = 880: the price is taken from the restored balance exactly once.
        assertEquals(880.0, user().get("balance").getAsDouble(), 0.001);
        // The assistant, user 3, gets a message whose business_id is this order's id.
        assertTrue(backend().store.pullMessages(3).stream().anyMatch(m -> m.get("business_id").equals(o.get("order_id"))));
    }

    @Test
    public void balanceNotAbovePriceCannotBeChosenAndAlipayAnswersUnpaid() {
        // Balance equal to the 120 price is not above it, so the screen refuses the balance row.
        user().addProperty("balance", 120.0);
        SubscribePayActivity a = payScreen();
        ListView channels = a.findViewById(R.id.subscribepay_channel_list);
        tap(channels, 0); // refused: the balance row stays unchosen
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(((RadioButton) channels.getChildAt(0).findViewById(R.id.subscribepay_channel_choose)).isChecked());
        // The Alipay row is the one left chosen, so the commit below goes through Alipay.
        assertTrue(((RadioButton) channels.getChildAt(1).findViewById(R.id.subscribepay_channel_choose)).isChecked());
        a.findViewById(R.id.subscribepay_commit).performClick();
        // With no pay result queued the Alipay answer is a user cancel, shown as a toast; nothing
        // is started and the order stays at status 1.
        idleUntil(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).peekNextStartedActivity());
        assertEquals(1, o.get("order_status").getAsInt());

        // With "9000" queued the next Alipay attempt succeeds and opens the detail.
        PayTask.setNextPayResult("9000");
        pay(a, 1);
        assertDetailOpened(a);
        // Paid by Alipay, so the 120 balance is untouched.
        assertEquals(120.0, user().get("balance").getAsDouble(), 0.001);
    }

    @Test
    public void wechatReportsToItsEntryScreen() {
        SubscribePayActivity a = payScreen();
        pay(a, 2);
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent wx = next(a, WXPayEntryActivity.class);
        // The entry screen finishes at once; with no result queued it reports no success, so no
        // event is posted and the pay screen stays open.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get().isFinishing());
        assertFalse(events.contains("orderPaySuccess"));
        assertFalse(a.isFinishing());

        // With 0 queued, starting the entry screen reports success back to the pay screen, which
        // then opens the detail.
        WXAPIFactory.setNextPayResult(0);
        pay(a, 2);
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Robolectric.buildActivity(WXPayEntryActivity.class, next(a, WXPayEntryActivity.class)).setup();
        assertDetailOpened(a);
    }

    @Test
    public void unionPayAnswersThroughTheActivityResult() {
        SubscribePayActivity a = payScreen();
        unionPay(a);
        // No result queued: PayActivity answers with a cancel, which the pay screen shows as a
        // toast and does not leave.
        assertEquals("用户取消了支付", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).peekNextStartedActivity());

        UPPayAssistEx.setNextPayResult("success");
        unionPay(a);
        assertDetailOpened(a);
    }

    private void unionPay(SubscribePayActivity a) {
        pay(a, 3);
        idleUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        // Robolectric records a start-for-result in both its for-result list and its plain list;
        // the request code ties the answer to UnionPay.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(UPPayAssistEx.REQUEST_CODE, r.requestCode);
        // Popping the plain record too keeps later peekNextStartedActivity checks from seeing this
        // PayActivity start.
        shadowOf(a).getNextStartedActivity(); // the same start, as a plain one
        PayActivity p = Robolectric.buildActivity(PayActivity.class, r.intent).setup().get();
        // Runs PayActivity on the same intent and hands its result code and data back to the pay
        // screen's activity result.
        shadowOf(a).receiveResult(r.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }
}
