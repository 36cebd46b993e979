/*
 * Shared setup for the client-side booking tests. Before each test it logs in seeded client 5
 * through login and subscribes to EventBus, and after each test it unsubscribes. The static
 * helpers read orders and user 5 from the backend store, start a screen with one int extra, tap
 * list rows and drive the most recent dialog.
 */
package com.sylator.accompany.booking;


import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.sylator.accompany.R;
import com.sylator.accompany.TestBase;
import com.sylator.accompany.eventbus.EventBusFlag;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Client screens: seeded client 5 is logged in; the backend data is restored after each test. */
public abstract class BookingBase extends TestBase {
    /**
     * Package-visible so the booking tests can check which messages were posted.
     */
    final List<String> events = new ArrayList<String>();

    public void onEventMainThread(EventBusFlag flag) {
        events.add(flag.getMessage());
    }

    @Before
    public void loginClient() {
        login("13800000005", "123456");
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    static JsonObject order(int id) {
        // Looks up an order by its order_id field in the store's "orders" list.
        return backend().store.find("orders", "order_id", id);
    }

    static JsonObject user() {
        return backend().store.user(5);
    }

    static <T extends Activity> T start(Class<T> cls, String key, int value) {
        Bundle b = new Bundle();
        b.putInt(key, value);
        return Robolectric.buildActivity(cls, new Intent().putExtras(b)).setup().get();
    }

    static void tap(AdapterView<?> list, int position) {
        // Passes null as the clicked view and the position as the row id, so handlers that read
        // the view argument get null.
        list.performItemClick(null, position, position);
    }

    /** presses the button of the dialog shown last */
    static void press(int buttonId) {
        // getLatestDialog is the last dialog created, so the press goes to whichever dialog opened
        // most recently.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(buttonId).performClick();
    }

    /** picks item i (0-based) of the selection dialog shown last */
    static void choose(int i) {
        // The children of dialog_selection_layout are the options in order, so i indexes them
        // directly.
        Dialog d = ShadowDialog.getLatestDialog();
        ((LinearLayout) d.findViewById(R.id.dialog_selection_layout)).getChildAt(i).performClick();
    }
}
