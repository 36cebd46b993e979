package com.sylator.accompany.server;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylator.accompany.R;
import com.sylator.accompany.TestBase;
import com.sylator.accompany.backend.Store;
import com.sylator.accompany.base.EGApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Tests of the assistant's screens: the seeded assistant (user 2) is logged in; backend data is restored after each. */
abstract class ServerBase extends TestBase {
    @Before
    public void loginAssistant() {
        EGApplication.is_svr = true;
        login("13800000002", "123456");
    }

    static JsonObject order(int id) {
        return backend().store.find("orders", "order_id", id);
    }

    /** a copy of seeded order 3 for the assistant with a new id, status and booked window */
    static JsonObject addOrder(int svrStatus, long begin, long end) {
        Store st = backend().store;
        JsonObject o = order(3).deepCopy();
        o.addProperty("order_id", st.nextId());
        o.addProperty("order_code", "T" + o.get("order_id"));
        o.addProperty("order_area", "测试地点" + o.get("order_id"));
        o.addProperty("svr_status", svrStatus);
        o.addProperty("begin", begin);
        o.addProperty("end", end);
        st.list("orders").add(o);
        return o;
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static ListView listView(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** rows of the list, its headers left out */
    static int count(ListView l) {
        return l.getAdapter().getCount() - l.getHeaderViewsCount();
    }

    /** row i as the adapter builds it */
    static View row(ListView l, int i) {
        return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** presses the sure button of the confirm dialog showing title */
    static void confirm(String title) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) d.findViewById(R.id.dialog_standard_title)).getText().toString());
        d.findViewById(R.id.dialog_standard_sure).performClick();
    }
}
