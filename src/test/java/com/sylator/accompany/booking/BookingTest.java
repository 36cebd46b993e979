/*
 * Walks one booking on SubscribeActivity for assistant 3 from start to finish: the place picker,
 * the time picker and the commit that creates an order. Both pickers are started for a result.
 * forResult takes the next such start, checks its class and request code, keeps its intent in
 * request and builds the picker from it. back then hands the picker's result code and intent to
 * the form under that same request, so for each picker forResult must run before back.
 */
package com.sylator.accompany.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sylator.accompany.R;
import com.sylator.accompany.platform_core.activity.SubscribeActivity;
import com.sylator.accompany.platform_core.activity.SubscribePayActivity;
import com.sylator.accompany.platform_core.activity.SubscribePlaceActivity;
import com.sylator.accompany.platform_core.activity.SubscribeTimeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The booking form, its place and time pickers and the commit. */
public class BookingTest extends BookingBase {

    /**
     * The intent of the picker last started by forResult; back needs it so the form can match the
     * result to its request.
     */
    private Intent request;

    /** runs the screen that a started for a result with the given request code */
    private <T extends Activity> T forResult(Activity a, Class<T> cls, int requestCode) {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(cls.getName(), r.intent.getComponent().getClassName());
        assertEquals(requestCode, r.requestCode);
        request = r.intent;
        return Robolectric.buildActivity(cls, r.intent).setup().get();
    }

    /** hands the picker's result back to a */
    private void back(Activity a, Activity picker) {
        // receiveResult calls the form's onActivityResult with the request code of the intent kept
        // in request.
        shadowOf(a).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void bookingMakesAnUnpaidOrderAndOpensPayment() {
        SubscribeActivity a = start(SubscribeActivity.class, "server_id", 3);
        idleUntil(() -> text(a, R.id.subscribe_price).equals("120元"));
        assertEquals("王强", text(a, R.id.assistantinfo_name));

        a.findViewById(R.id.subscribe_place_layout).performClick();
        // The place picker comes with request code 0 and lists a single area for this assistant.
        SubscribePlaceActivity place = forResult(a, SubscribePlaceActivity.class, 0);
        ListView areas = place.findViewById(R.id.subscribeplace_list);
        assertEquals(1, areas.getAdapter().getCount());
        tap(areas, 0);
        assertTrue(place.isFinishing());
        back(a, place);
        assertEquals("罗湖区", text(a, R.id.subscribe_place));
        ((EditText) a.findViewById(R.id.subscribe_placeinfo)).setText("东门天虹");

        a.findViewById(R.id.subscribe_time_layout).performClick();
        // Unlike the place picker, the time picker starts only after a delay, so the test waits
        // for it.
        idleUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        SubscribeTimeActivity time = forResult(a, SubscribeTimeActivity.class, 1);
        GridView dates = time.findViewById(R.id.subscribetime_datelist);
        GridView slots = time.findViewById(R.id.subscribetime_list);
        // Seven dates are offered, and a day entirely ahead holds 32 slots.
        assertEquals(7, dates.getAdapter().getCount());
        idleUntil(() -> slots.getAdapter().getCount() > 0); // today's slots come first
        tap(dates, 1); // tomorrow: every slot is still ahead
        idleUntil(() -> slots.getAdapter().getCount() == 32);
        tap(slots, 0);
        assertTrue(time.isFinishing());
        back(a, time);
        String picked = text(a, R.id.subscribe_time);
        // The first slot of tomorrow is 10:00.
        assertTrue(picked, picked.endsWith(" 10:00"));

        a.findViewById(R.id.subscribe_commit).performClick();
        idleUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SubscribePayActivity.class.getName(), pay.getComponent().getClassName());
        // The commit creates an order with status 1 for client 5 and server 3 and starts the
        // payment screen with its order_id and pay_id.
        JsonObject o = order(pay.getIntExtra("order_id", 0));
        assertEquals(1, o.get("order_status").getAsInt());
        assertEquals(3, o.get("server_id").getAsInt());
        assertEquals(5, o.get("user_id").getAsInt());
        // order_area joins the picked area and the typed detail with one space.
        assertEquals("罗湖区 东门天虹", o.get("order_area").getAsString());
        assertEquals(pay.getIntExtra("pay_id", 0), o.get("pay_id").getAsInt());
        // order_time must contain picked from index 11 on, followed by "-11:00", so a slot
        // starting at 10:00 is stored with its end time.
        assertTrue(o.get("order_time").getAsString().contains(picked.substring(11) + "-11:00"));
    }
}
