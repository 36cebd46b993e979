/*
 * Runs the app's message flow against the test backend under Robolectric. A login subscribes the
 * user and asks for EGNotifyService. The service pulls that user's queued messages on the main
 * looper's clock, and the results land in the SaveUtil lists that stored() and counts() read back.
 * Because the service finishes its work asynchronously, tests move the clock with after() and then
 * wait on state with idleUntil. StartBase resets the static flags and empties the queues of users
 * 1 and 2 before each test. Started activities, notifications and broadcasts are read from
 * Robolectric shadows.
 */
package com.sylator.accompany.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylator.accompany.LaunchActivity;
import com.sylator.accompany.MainActivity;
import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.base.EGApplication;
import com.sylator.accompany.platform_core.activity.AssistantInfoActivity;
import com.sylator.accompany.platform_core.activity.OrderDetailActivity;
import com.sylator.accompany.platform_core.activity.SubscribeActivity;
import com.sylator.accompany.platform_core.activity.SvrOrderDetailActivity;
import com.sylator.accompany.platform_core.activity.SvrSignActivity;
import com.sylator.accompany.platform_general.activity.HeWebActivity;
import com.sylator.accompany.platform_general.activity.LoginGuideActivity;
import com.sylator.accompany.platform_general.activity.MessageActivity;
import com.sylator.accompany.platform_general.activity.UserInfoActivity;
import com.sylator.accompany.platform_msg.mode.MessageType;
import com.sylator.accompany.platform_msg.mode.NotifyItem;
import com.sylator.accompany.platform_msg.presenter.LaunchPresenter;
import com.sylator.accompany.platform_msg.service.EGNotifyService;
import com.sylator.accompany.platform_msg.service.EGServiceStatus;
import com.sylator.accompany.utils.BroadcastHelper;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** The message service, its store, notifications and their pages, the message list. */
public class MessageTest extends StartBase {
    /**
     * Prefix of the egpjp deep links. Tests append a query such as type=3&server_id=12 and hand
     * the result to LaunchPresenter.deal inside a NotifyItem.
     */
    private static final String LINK = "egpjp://localView/app/localJump?";

    /**
     * Takes the next recorded activity start off the shadow's queue, or null when there is none.
     * Each call consumes one start, so a test calls it once per start it expects.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Every notification posted so far to the shadow NotificationManager.
     */
    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * True if any broadcast recorded since start-up, or since the last clearBroadcastIntents, had
     * this action. Tests that must see a fresh broadcast clear the record first.
     */
    private static boolean sent(String action) {
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** A login subscribes the user at the message host, then the count refresh and the service follow */
    @Test
    public void loginSubscribesAndStartsTheService() {
        // Mobile 13800000002 is user 2 in the test store. The backend lists the subscription as
        // the JSON string "2", which matches the queue(2, ...) calls elsewhere.
        Intent service = loginSubscribed("13800000002", true);
        assertTrue(backend().store.list("msg_subscribed").contains(new JsonPrimitive("2")));
        assertEquals(EGNotifyService.class.getName(), service.getComponent().getClassName());
        // The type extra is 0, the same one startService() sends.
        assertEquals(0, service.getIntExtra("type", -1));
        assertTrue(sent("update_num"));
    }

    /** The service pulls at once, then again after check_internal minutes, and stops on destroy */
    @Test
    public void servicePollsTheMessageHost() {
        loginSubscribed("13800000002", true);
        // Queued before the service starts, so the first pull, made at once, picks it up.
        queue(2, MessageType.SVR_TODEAL, "您有新的订单待处理", 7, "");
        ServiceController<EGNotifyService> s = startService();
        assertTrue(EGServiceStatus.isEGNotifyRunning(app()));
        assertTrue(EGApplication.isOnline);
        idleUntil(() -> stored().size() == 1);
        queue(2, MessageType.SVR_DEBOOKING, "客户已申请退订订单", 7, "");
        // At 59 s the second message is still unstored. One more second reaches the next pull,
        // which runs 60 000 ms after the first.
        after(59000);
        assertEquals(1, stored().size());
        after(1000);
        idleUntil(() -> stored().size() == 2);
        // Destroying the service must clear both the running flag and the online flag.
        s.destroy();
        assertFalse(EGServiceStatus.isEGNotifyRunning(app()));
        assertFalse(EGApplication.isOnline);
    }

    /** Online, a batch is stored newest first, counted for the badges, and only the count refresh is sent */
    @Test
    public void onlineBatchIsStoredAndCounted() {
        loginSubscribed("13800000002", true);
        queue(2, MessageType.SVR_TODEAL, "a", 7, "");
        queue(2, MessageType.SVR_DEBOOKING, "b", 7, "");
        // The sign message counts toward signNum but is never stored, so three queued messages
        // leave two stored.
        queue(2, MessageType.SVR_SIGN, "签到超时", 0, "");
        shadowOf(app()).clearBroadcastIntents();
        startService();
        idleUntil(() -> counts() != null && stored().size() == 2 && sent("update_num"));
        // "b" was queued after "a" and so comes first.
        assertEquals("b", stored().get(0).getMsg());
        assertEquals("a", stored().get(1).getMsg());
        // billNum 2 counts the two order messages. signNum 1 is kept because this user logged in
        // as an assistant (svr true).
        assertEquals(2, (int) counts().get("billNum"));
        assertEquals(1, (int) counts().get("signNum"));
        assertEquals(0, (int) counts().get("favorNum"));
        // While online, nothing reaches the notification bar.
        assertTrue(notifications().isEmpty());
    }

    /** Offline, a message becomes a notification; tapping it opens the splash, then home, then its page */
    @Test
    public void notificationTapLeadsToTheOrder() {
        loginSubscribed("13800000002", true);
        startService();
        // The app_close broadcast takes the service offline. awaitPullAnswer then waits until the
        // next pull is scheduled a minute on, so the message queued below is picked up by that
        // pull at after(60000).
        BroadcastHelper.sendBroadcast(app(), "app_close");
        awaitPullAnswer();
        assertFalse(EGApplication.isOnline);
        queue(2, MessageType.SVR_TODEAL, "您有新的订单待处理", 7, "");
        after(60000);
        idleUntil(() -> notifications().size() == 1);
        Notification n = notifications().get(0);
        assertEquals("您有新的订单待处理", n.tickerText);
        // The sound is the app's raw resource common_notification.
        assertEquals(Uri.parse("android.resource://com.sylator.accompany/" + R.raw.common_notification), n.sound);

        // The intent saved in the notification's PendingIntent is launched into LaunchActivity, as
        // a tap would launch it.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        Activity splash = Robolectric.buildActivity(LaunchActivity.class, tap).setup().get();
        // The splash waits 3 s before it starts home.
        after(3000);
        Intent home = next(splash);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Right after setup, home forwards to the order page, with order_id taken from business_id
        // 7.
        Intent order = next(main);
        assertEquals(SvrOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(7, order.getIntExtra("order_id", 0));
        // After forwarding, the launch flag is false again.
        assertFalse(LaunchPresenter.isLaunched());
    }

    /** Home closing takes the service offline; home opening again takes it back online */
    @Test
    public void homeSwitchesOnlineAndOffline() {
        // svr false logs in user 1 as a client.
        loginSubscribed("13800000001", false);
        startService();
        shadowOf(app()).clearBroadcastIntents();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> sent("check_online")); // the first home's subscription handled
        // Destroying the only home takes the service offline. A new home at 159 brings it back
        // online.
        home.destroy();
        idleUntil(() -> !EGApplication.isOnline);
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> EGApplication.isOnline);
    }

    /** Logging out stops the service and home gives way to the welcome pages */
    @Test
    public void logoutStopsTheServiceAndLeavesHome() {
        loginSubscribed("13800000001", false);
        startService();
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.userinfo_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_standard_sure).performClick();
        Intent[] stopped = new Intent[1];
        // The stop is captured through a one-slot array because a lambda cannot assign a local
        // variable.
        idleUntil(() -> (stopped[0] = shadowOf(app()).getNextStoppedService()) != null);
        assertEquals(EGNotifyService.class.getName(), stopped[0].getComponent().getClassName());
        assertEquals(LoginGuideActivity.class.getName(), next(home).getComponent().getClassName());
    }

    /** 20 rows a page; a tap marks a row read and opens its page; long press deletes, and the next page still follows; clear empties */
    @Test
    public void messageListPagesReadsDeletesAndClears() {
        loginSubscribed("13800000001", false);
        // 21 messages is one more than a page. Message i carries business_id i, so the newest, 21,
        // is row 0.
        for (int i = 1; i <= 21; i++) {
            queue(1, MessageType.SUBCRIBE_SUCCESS, "预订成功 " + i, i, "");
        }
        startService();
        idleUntil(() -> stored().size() == 21);
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.message_list);
        ListAdapter rows = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
        idleUntil(() -> rows.getCount() == 20);

        View row = rows.getView(0, null, list.getRefreshableView());
        // The unread marker shows on a row that has not been read.
        assertEquals(View.VISIBLE, row.findViewById(R.id.itemmessage_status).getVisibility());
        row.findViewById(R.id.itemmessage_msg).performClick();
        Intent order = next(a);
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        // The tapped row 0 is the newest message, so its order_id is 21.
        assertEquals(21, order.getIntExtra("order_id", 0));
        idleUntil(() -> {
            List<NotifyItem> s = stored(); // read once: the list may be rewritten between two reads
            return !s.isEmpty() && s.get(0).isRead();
        });

        // Row 1 is message 20. After the delete, the store holds 20 messages and the list shows 19
        // rows, with message 19 at index 1.
        rows.getView(1, null, list.getRefreshableView()).findViewById(R.id.itemmessage_msg).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_standard_sure).performClick();
        idleUntil(() -> stored().size() == 20 && rows.getCount() == 19);
        assertEquals("预订成功 19", stored().get(1).getMsg());
        // Pulling up loads the next page. The oldest message, 1, still arrives as row 19, so the
        // delete did not shift it off the page boundary.
        list.pullUpToRefresh();
        idleUntil(() -> rows.getCount() == 20);
        assertEquals("预订成功 1", ((NotifyItem) rows.getItem(19)).getMsg());

        // The title-bar action, once confirmed, removes every stored message and shows the empty
        // page.
        a.findViewById(R.id.titlebar_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_standard_sure).performClick();
        idleUntil(() -> stored().isEmpty() && rows.getCount() == 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.page_empty_layout).getVisibility());
    }

    /** counts add up across pulls; an assistant keeps the sign count, a client does not */
    @Test
    public void badgeCountsPerRole() {
        loginSubscribed("13800000001", false);
        queue(1, MessageType.SUBCRIBE_SUCCESS, "a", 7, "");
        // User 1 is a client, so the sign message leaves signNum at 0. billNum 1 comes from the
        // SUBCRIBE_SUCCESS message.
        queue(1, MessageType.SVR_SIGN, "签到超时", 0, "");
        startService();
        idleUntil(() -> counts() != null && stored().size() == 1);
        assertEquals(1, (int) counts().get("billNum"));
        assertEquals(0, (int) counts().get("signNum"));
        queue(1, MessageType.CONSUMED, "b", 7, "");
        // The CONSUMED message arrives on the next pull and raises billNum to 2. Counts therefore
        // add up across pulls rather than reset.
        after(60000);
        idleUntil(() -> {
            HashMap<String, Integer> c = counts();
            return c != null && c.get("billNum") == 2 && stored().size() == 2;
        });
        assertEquals("b", stored().get(0).getMsg());
    }

    /** each message type opens its page; egpjp links keep the case and query of their url */
    @Test
    public void eachMessageTypeLeadsToItsPage() {
        EGActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // Types up to 101007 open OrderDetailActivity. Types 101008 to 101012 open
        // SvrOrderDetailActivity. Every one passes the item's 7 as order_id.
        for (int type = 101001; type <= 101012; type++) {
            LaunchPresenter.deal(a, new NotifyItem(7, 0, 1, "m", type, "", false));
            Intent i = next(a);
            assertEquals((type <= 101007 ? OrderDetailActivity.class : SvrOrderDetailActivity.class).getName(),
                    i.getComponent().getClassName());
            assertEquals(7, i.getIntExtra("order_id", 0));
        }
        LaunchPresenter.deal(a, new NotifyItem(0, 0, 1, "m", MessageType.SVR_SIGN, "", false));
        assertEquals(SvrSignActivity.class.getName(), next(a).getComponent().getClassName());

        // "Type=4", with a capital T, still reaches SubscribeActivity. The web url keeps its own
        // ?, = and capital letters after it is taken out of the outer query.
        Object[][] links = {{"type=2", MessageActivity.class}, {"type=3&server_id=12", AssistantInfoActivity.class},
                {"Type=4&server_id=12", SubscribeActivity.class}, {"type=5&url=http://links.example/News/A?id=3", HeWebActivity.class}};
        for (Object[] l : links) {
            LaunchPresenter.deal(a, new NotifyItem(0, 0, 1, "m", MessageType.EG_ACCOMPANY, LINK + l[0], false));
            Intent i = next(a);
            assertEquals(((Class<?>) l[1]).getName(), i.getComponent().getClassName());
            if (l[1] == HeWebActivity.class) {
                assertEquals("http://links.example/News/A?id=3", i.getStringExtra("web_url"));
                // With no title in the link, the web page is titled with the app name.
                assertEquals(a.getString(R.string.app_name), i.getStringExtra("web_title"));
            } else if (l[1] != MessageActivity.class) {
                assertEquals(12, i.getIntExtra("server_id", 0));
            }
        }
        // Link type 6 opens no page that is checked here. It is only recorded in
        // LaunchPresenter.type.
        LaunchPresenter.deal(a, new NotifyItem(0, 0, 1, "m", MessageType.EG_ACCOMPANY, LINK + "type=6", false));
        assertEquals(6, LaunchPresenter.type);
        // An unknown message type starts nothing, even with a valid link, so links are followed
        // only for EG_ACCOMPANY items.
        LaunchPresenter.deal(a, new NotifyItem(0, 0, 1, "m", 999999, LINK + "type=2", false));
        assertNull(next(a));
    }

    /** a check that fails for want of a network does not end polling, and an answer that comes after the service ended is still stored */
    @Test
    public void pollingOutlivesErrorsAndTheService() throws Exception {
        loginSubscribed("13800000001", false);
        queue(1, MessageType.SUBCRIBE_SUCCESS, "a", 7, "");
        // The port is bound and then closed, so nothing listens on it. Pointing http.proxyPort at
        // it makes the first pull fail to connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort())); // no network
        ServiceController<EGNotifyService> first = startService();
        awaitPullAnswer();
        backend(); // the network is back
        // The pull scheduled after the failure still runs and stores "a".
        after(60000);
        idleUntil(() -> stored().size() == 1);
        first.destroy();

        queue(1, MessageType.CONSUMED, "b", 7, "");
        ServiceController<EGNotifyService> s = startService();
        // Idling lets the second service send its pull. Destroying it at 287 comes before the
        // answer is handled, yet the answer is still stored at 288.
        shadowOf(Looper.getMainLooper()).idle();
        s.destroy();
        idleUntil(() -> stored().size() == 2);
    }
}
