package com.sylator.accompany.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.sylator.accompany.TestBase;
import com.sylator.accompany.backend.Store;
import com.sylator.accompany.base.EGApplication;
import com.sylator.accompany.platform_msg.mode.NotifyItem;
import com.sylator.accompany.platform_msg.presenter.LaunchPresenter;
import com.sylator.accompany.platform_msg.service.EGNotifyService;
import com.sylator.accompany.platform_msg.service.EGServiceStatus;
import com.sylator.accompany.utils.SaveUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Start and message tests: the process-wide state of the message service reset, the message queues emptied. */
abstract class StartBase extends TestBase {

    @Before
    public void resetState() {
        EGApplication.isOnline = false;
        EGApplication.is_svr = false;
        EGApplication.versionInfo = null;
        EGServiceStatus.setEGNotifyRunning(false);
        LaunchPresenter.isLaunched = false;
        LaunchPresenter.item = null;
        LaunchPresenter.type = -1;
        backend().store.pullMessages(1);
        backend().store.pullMessages(2);
    }

    /** lets ms of the clock pass on the main looper */
    static void after(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** waits for the service's answer: its next pull is then scheduled a minute on */
    void awaitPullAnswer() {
        idleUntil(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis()
                >= SystemClock.uptimeMillis() + 59000);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** logs in (user_login) and waits until GlobalReceiver, told of the subscription, asks for the service */
    Intent loginSubscribed(String mobile, boolean svr) {
        EGApplication.is_svr = svr;
        login(mobile, "123456");
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(app()).getNextStartedService()) != null);
        return started[0];
    }

    /** the notify service as GlobalReceiver starts it, created and started */
    static ServiceController<EGNotifyService> startService() {
        Intent i = new Intent(app(), EGNotifyService.class).putExtra("type", 0);
        return Robolectric.buildService(EGNotifyService.class, i).create().startCommand(0, 1);
    }

    /** queues a message for the user on the message host */
    static void queue(int userId, int type, String msg, int businessId, String relate) {
        Store st = backend().store;
        JsonObject m = new JsonObject();
        m.addProperty("msg_id", st.nextId());
        m.addProperty("msg_type", type);
        m.addProperty("msg", msg);
        m.addProperty("timestamp", System.currentTimeMillis() / 1000);
        m.addProperty("business_id", businessId);
        m.addProperty("relate_data", relate);
        st.pushMessage(userId, m);
    }

    /** the stored message list (msg_new_order), newest first */
    static List<NotifyItem> stored() {
        List<List<NotifyItem>> l = SaveUtil.readObject(app(), "msg_new_order");
        return l.isEmpty() ? new ArrayList<NotifyItem>() : l.get(0);
    }

    /** the stored badge counts (msg_new_info), null if none */
    static HashMap<String, Integer> counts() {
        List<HashMap<String, Integer>> l = SaveUtil.readObject(app(), "msg_new_info");
        return l.isEmpty() ? null : l.get(0);
    }
}
