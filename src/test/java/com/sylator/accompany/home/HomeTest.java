/*
 * Covers the home screen of a logged-in client or assistant: the assistant grid with paging and
 * network failure, the side menu and its entries, badge counts, the map with markers, the level
 * filter and area choice, and app-wide EventBus events. reset clears static state before each
 * test, and home logs in, builds MainActivity and waits for the three seeded assistants before any
 * test acts. The static helpers find views, pop started intents and simulate touches, broadcasts
 * or connectivity; counts writes the badge file and broadcasts update_num only after the write
 * completes.
 */
package com.sylator.accompany.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sylator.accompany.MainActivity;
import com.sylator.accompany.R;
import com.sylator.accompany.TestBase;
import com.sylator.accompany.base.EGApplication;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.common.presenter.AsyncPresenter;
import com.sylator.accompany.common.view.rangebar.RangeBar;
import com.sylator.accompany.eventbus.EventBusFlag;
import com.sylator.accompany.platform_core.activity.AssistantInfoActivity;
import com.sylator.accompany.platform_core.activity.PlayerActivity;
import com.sylator.accompany.platform_core.activity.SubscribeActivity;
import com.sylator.accompany.platform_core.activity.SvrOrderListActivity;
import com.sylator.accompany.platform_core.activity.SvrSignActivity;
import com.sylator.accompany.platform_core.mode.MapDataItem;
import com.sylator.accompany.platform_general.activity.AboutUsActivity;
import com.sylator.accompany.platform_general.activity.BlackActivity;
import com.sylator.accompany.platform_general.activity.FavorListActivity;
import com.sylator.accompany.platform_general.activity.FeedbackActivity;
import com.sylator.accompany.platform_general.activity.LoginGuideActivity;
import com.sylator.accompany.platform_general.activity.MessageActivity;
import com.sylator.accompany.platform_general.activity.UserInfoActivity;
import com.sylator.accompany.platform_general.mode.MineInfo;
import com.sylator.accompany.platform_msg.mode.NotifyItem;
import com.sylator.accompany.platform_msg.presenter.LaunchPresenter;
import com.sylator.accompany.utils.LocationHelper;
import com.sylator.accompany.utils.LoginStatus;
import com.sylator.accompany.utils.SaveUtil;
import com.sylator.accompany.utils.SharePreferenceUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The home screen of the seeded client (user 5) or assistant (user 2). */
public class HomeTest extends TestBase {
    /**
     * Login mobiles of the seeded client and assistant; home logs both in with the same password.
     */
    static final String CLIENT = "13800000005", ASSISTANT = "13800000002";
    /**
     * Kept from home so a test can drive the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void reset() throws Exception {
        // the city centre, as the launch config gives it
        Constants.lat = 22.543099;
        Constants.lng = 114.057868;
        // These statics outlive a single activity, so each test starts with no version info, no
        // pending launch item and location stopped.
        EGApplication.versionInfo = null;
        // A test that wants a launch jump sets these after reset, as the notification map test
        // does.
        LaunchPresenter.isLaunched = false;
        LaunchPresenter.type = -1;
        LocationHelper.stopGetLocation();
        // locSuccess is private, so it is cleared by reflection; the location prompt test relies
        // on it starting false.
        Field f = LocationHelper.class.getDeclaredField("locSuccess");
        f.setAccessible(true);
        f.set(null, false);
    }

    /** logs in, opens home as the app does after login and waits for the first grid page */
    MainActivity home(String mobile) {
        login(mobile, "123456");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        // Three assistants are near the seeded centre, so a count of 3 means the first page has
        // loaded.
        idleUntil(() -> grid(a).getCount() == 3);
        return a;
    }

    static GridView grid(Activity a) {
        // The pull-to-refresh wrapper holds the real GridView, which owns the adapter.
        return ((PullToRefreshGridView) a.findViewById(R.id.main_assistant_list)).getRefreshableView();
    }

    static PullToRefreshGridView pull(Activity a) {
        return (PullToRefreshGridView) a.findViewById(R.id.main_assistant_list);
    }

    static ListView menu(Activity a) {
        return (ListView) a.findViewById(R.id.menumain_list);
    }

    static View menuRow(Activity a, int i) {
        // A fresh row built from the adapter with no convert view, so it reflects the adapter's
        // current data even if the list has not laid out.
        return menu(a).getAdapter().getView(i, null, menu(a));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static BaiduMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.main_map)).getMap();
    }

    /** the avatar markers on the map (the pulse marker has no extra info) */
    static List<Marker> markers(Activity a) {
        List<Marker> l = new ArrayList<>();
        for (Overlay o : map(a).getOverlays()) {
            if (o instanceof Marker && ((Marker) o).getExtraInfo() != null) {
                l.add((Marker) o);
            }
        }
        return l;
    }

    /** waits for one avatar marker: the image loader hands bitmaps out 100 ms after they arrive */
    void waitMarker(Activity a) {
        idleUntil(() -> {
            // Each poll advances the clock 100 ms, so the loader's delayed bitmap hand-off runs
            // and the marker can be added.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return markers(a).size() == 1;
        });
    }

    /** clicks v and returns the activity it started, checked by class */
    static Intent next(Activity a, View v, Class<?> cls) {
        v.performClick();
        // Pops the start record, so each call consumes one start; it fails with a null pointer if
        // the click started nothing.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    static Intent tapMenu(Activity a, int row, Class<?> cls) {
        // Position and id are both the row index; the view is null because the click listener
        // reads only the position.
        menu(a).performItemClick(null, row, row);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    static boolean sent(Activity a, String action) {
        // Scans every broadcast sent through the application so far, so a match may come from any
        // earlier point in the test.
        for (Intent i : shadowOf(a.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** stores the counts file as the message service does, and tells home */
    void counts(Activity a, int bill, int favor, int sign) {
        HashMap<String, Integer> m = new HashMap<>();
        m.put("billNum", bill);
        m.put("favorNum", favor);
        m.put("signNum", sign);
        // A one-element array lets the anonymous callback set the flag from inside.
        boolean[] done = new boolean[1];
        SaveUtil.saveObject(a, "msg_new_info", 1, m, new AsyncPresenter() {
            public void onSuccess(String s) {
                done[0] = true;
            }

            public void onError(String s) {
            }

            public void onCancelled() {
            }
        });
        // The write is asynchronous; broadcasting before onSuccess could make home read the old
        // counts.
        idleUntil(() -> done[0]);
        // The package is set so the broadcast is limited to the app.
        a.sendBroadcast(new Intent("update_num").setPackage(a.getPackageName()));
    }

    static void setNetwork(Activity a, boolean on) {
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Off means no active network at all; on is a connected mobile network.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** drags a thumb of the level bar (four ticks, 20 dp in from each end) from one tick to another */
    static void drag(RangeBar bar, int from, int to) {
        // Example: width 400 px, density 1 gives pad 20 and step (400 - 40) / 3 = 120, so tick 3
        // sits at x = 20 + 360 = 380.
        float pad = 20 * bar.getResources().getDisplayMetrics().density, step = (bar.getWidth() - 2 * pad) / 3;
        // Only a down and an up event are sent, with no moves between, at a fixed y of 10.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, pad + from * step, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pad + to * step, 10, 0));
    }

    @Test
    public void clientHomeStartsWithGridUserMenuAndBalanceThenStops() {
        MainActivity a = home(CLIENT);
        // Sent during setup, before any user action.
        assertTrue(sent(a, "app_start"));
        // nearest assistant first
        assertEquals("李芳", text(grid(a).getAdapter().getView(0, null, grid(a)), R.id.itemassistant_name));
        // A client login does not switch the app into assistant mode.
        assertFalse(EGApplication.is_svr);
        String[] labels = a.getResources().getStringArray(R.array.menu_user);
        assertEquals(5, menu(a).getCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(labels[i], text(menuRow(a, i), R.id.itemmenu_txt));
        }
        assertEquals("赵敏", text(a, R.id.menumain_user_name));
        // The working-mode label is for assistants only.
        assertEquals(View.GONE, a.findViewById(R.id.menumain_working_mode).getVisibility());
        // The balance arrives after the grid, so it needs its own wait.
        idleUntil(() -> "1000.00元".equals(text(a, R.id.menumain_user_remaining)));
        controller.pause().stop().destroy();
        // Taking the activity down to destroy sends the close broadcast.
        assertTrue(sent(a, "app_close"));
    }

    @Test
    public void assistantGetsServerMenuWithOrderCountAndEntries() {
        MainActivity a = home(ASSISTANT);
        assertTrue(EGApplication.is_svr);
        String[] labels = a.getResources().getStringArray(R.array.menu_server);
        assertEquals(6, menu(a).getCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(labels[i], text(menuRow(a, i), R.id.itemmenu_txt));
        }
        assertEquals("工作中", text(a, R.id.menumain_working_mode));
        assertEquals(View.VISIBLE, a.findViewById(R.id.menumain_working_mode).getVisibility());
        // Assistants see income where clients see their balance.
        assertEquals("服务收入：", text(a, R.id.menumain_user_remaining_header));
        // seeded orders 1 and 2 wait for the assistant
        idleUntil(() -> "2".equals(text(menuRow(a, 0), R.id.itemmenu_num)));
        assertEquals(View.VISIBLE, menuRow(a, 0).findViewById(R.id.itemmenu_num).getVisibility());
        // Each tapMenu pops its own start, so the next check cannot pick up an earlier intent.
        tapMenu(a, 0, SvrOrderListActivity.class);
        tapMenu(a, 1, SvrSignActivity.class);
        tapMenu(a, 2, BlackActivity.class);
        tapMenu(a, 3, FeedbackActivity.class);
        tapMenu(a, 5, AboutUsActivity.class);
    }

    @Test
    public void clientMenuEntriesUserInfoAndCacheClear() throws Exception {
        MainActivity a = home(CLIENT);
        menu(a).performItemClick(null, 0, 0);
        // Row 0 on the client menu is started for a result with request code 1, not as a plain
        // start.
        assertEquals(1, shadowOf(a).getNextStartedActivityForResult().requestCode);
        tapMenu(a, 1, FavorListActivity.class);
        tapMenu(a, 2, FeedbackActivity.class);
        // Row 3 is the cache clear, tested below with a dialog rather than a started screen.
        tapMenu(a, 4, AboutUsActivity.class);
        a.findViewById(R.id.menumain_userinfo_layout).performClick();
        // The user info screen is started for a result; its answer triggers the balance reload
        // checked below.
        Intent info = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());
        // back from the user info (any result): the stored balance is shown
        new SharePreferenceUtil(a).saveUserRemaining("88.00元");
        shadowOf(a).receiveResult(info, Activity.RESULT_CANCELED, null);
        assertEquals("88.00元", text(a, R.id.menumain_user_remaining));

        File f = new File(a.getCacheDir(), "junk");
        // 2048 bytes in the cache dir so the clear has something to report and delete.
        Files.write(f.toPath(), new byte[2048]);
        menu(a).performItemClick(null, 3, 3);
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog states the cache size before anything is deleted.
        assertTrue(((TextView) d.findViewById(R.id.dialog_hint)).getText().toString().startsWith("缓存大小为"));
        ShadowToast.reset();
        // Confirming deletes the cache files and reports it with a toast.
        d.findViewById(R.id.dialog_hint_sure).performClick();
        idleUntil(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(f.exists());
    }

    @Test
    public void gridPagesByPullUpAndDownAndTilesOpenAssistant() {
        MainActivity a = home(CLIENT);
        ShadowToast.reset();
        // Only three assistants are seeded, so pulling up for another page gets the no-more-data
        // toast and the count stays 3.
        pull(a).pullUpToRefresh();
        idleUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, grid(a).getCount());
        // A pull-down refresh empties the grid at once, before the first page comes back.
        pull(a).setRefreshing();
        assertEquals(0, grid(a).getCount());
        idleUntil(() -> grid(a).getCount() == 3);
        View tile = grid(a).getAdapter().getView(0, null, grid(a));
        // The first tile is assistant 2, rated 5 stars; its info, subscribe and video areas each
        // open a screen carrying that id.
        assertEquals(5, (int) ((RatingBar) tile.findViewById(R.id.itemassistant_ratingstar)).getRating());
        assertEquals(2, next(a, tile.findViewById(R.id.itemassistant_info_layout), AssistantInfoActivity.class)
                .getIntExtra("server_id", 0));
        assertEquals(2, next(a, tile.findViewById(R.id.itemassistant_subscribe), SubscribeActivity.class)
                .getIntExtra("server_id", 0));
        Intent play = next(a, tile.findViewById(R.id.itemassistant_video_layout), PlayerActivity.class);
        assertEquals("http://service.example/video/server2.mp4", play.getStringExtra("url"));
        assertEquals(2, play.getIntExtra("id", 0));
    }

    @Test
    public void lostNetworkShowsTimeoutPageRetriedByTapOrConnectivity() {
        MainActivity a = home(CLIENT);
        View page = a.findViewById(R.id.page_empty_layout);
        // Two rounds with the same failure: round 0 retries by tapping the empty page, round 1 by
        // a connectivity broadcast.
        for (int round = 0; round < 2; round++) {
            setNetwork(a, false);
            ShadowToast.reset();
            pull(a).setRefreshing();
            // Both the timeout page and its toast come from the same failed refresh, so the wait
            // needs both.
            idleUntil(() -> page.getVisibility() == View.VISIBLE && ShadowToast.getTextOfLatestToast() != null);
            assertEquals(a.getString(R.string.txt_home_timeout), text(a, R.id.page_empty_txt));
            setNetwork(a, true);
            if (round == 0) {
                page.performClick();
            } else {
                a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            }
            // The page hides only once the retried fetch refills the grid.
            idleUntil(() -> grid(a).getCount() == 3 && page.getVisibility() != View.VISIBLE);
        }
    }

    @Test
    public void levelFilterRefetchesListThenMapWhenSwitchedAndAreaChoiceMovesMap() {
        MainActivity a = home(CLIENT);
        // Waiting for the first marker ensures the map's initial fetch is done before the filter
        // changes.
        waitMarker(a);
        RangeBar bar = (RangeBar) a.findViewById(R.id.main_progress);
        // index 3 = level 5: nobody
        drag(bar, 0, 3);
        // With no one at level 5 the empty page shows the empty text, not the timeout one.
        idleUntil(() -> a.findViewById(R.id.page_empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.txt_home_empty), text(a, R.id.page_empty_txt));
        // index 2 = level 4: only 陈静
        drag(bar, 3, 2);
        idleUntil(() -> grid(a).getCount() == 1);
        assertEquals("陈静", text(grid(a).getAdapter().getView(0, null, grid(a)), R.id.itemassistant_name));
        a.findViewById(R.id.titlebar_right).performClick();
        // Right after switching to the map no overlays are shown; markers appear only after the
        // fetch that follows.
        assertEquals(0, map(a).getOverlays().size());
        // 南山区 chosen on the area screen
        a.findViewById(R.id.home_selection).performClick();
        // The area screen's answer carries the area id, index and new centre; home moves the map
        // there and fetches again, still filtered to level 4.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("areaId", 3).putExtra("areaIndex", 2)
                        .putExtra("lat", 22.533013).putExtra("lng", 113.930476));
        waitMarker(a);
        // Each avatar marker's extra bundle holds its MapDataItem under "item".
        MapDataItem item = (MapDataItem) markers(a).get(0).getExtraInfo().getSerializable("item");
        assertEquals("陈静", item.getServer_name());
    }

    @Test
    public void mapOpenedByNotificationShowsMarkerDetailAndLinks() {
        LaunchPresenter.isLaunched = true;
        // A pending launch item makes home open on the map tab instead of the grid.
        LaunchPresenter.item = new NotifyItem(0, 0, 1, "地图", 103001, "egpjp://localView/app/localJump?type=6", false);
        MainActivity a = home(CLIENT);
        assertTrue(((RadioButton) a.findViewById(R.id.titlebar_right)).isChecked());
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_map_layout).getVisibility());
        waitMarker(a);
        Marker m = markers(a).get(0);
        // performMarkerClick is true when the map's marker listener handled the click.
        assertTrue(map(a).performMarkerClick(m));
        View detail = a.findViewById(R.id.main_map_detail_layout);
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals("李芳", text(a, R.id.assistantinfo_name));
        assertEquals("150元", text(a, R.id.main_map_price));
        assertEquals(5, (int) ((RatingBar) a.findViewById(R.id.assistantinfo_ratingstar)).getRating());
        assertNotNull(map(a).getInfoWindow());
        // While the info window is open the map holds one overlay more than after it is dismissed.
        assertEquals(2, map(a).getOverlays().size());
        assertEquals(2, next(a, a.findViewById(R.id.assistantinfo_head), AssistantInfoActivity.class)
                .getIntExtra("server_id", 0));
        assertEquals(2, next(a, a.findViewById(R.id.main_map_subscribe), SubscribeActivity.class)
                .getIntExtra("server_id", 0));
        assertEquals(2, next(a, a.findViewById(R.id.main_map_thumb), PlayerActivity.class).getIntExtra("id", 0));
        // Tapping the info window hides the detail panel, removes the window and drops back to one
        // overlay.
        map(a).performInfoWindowClick();
        assertEquals(View.GONE, detail.getVisibility());
        assertNull(map(a).getInfoWindow());
        assertEquals(1, map(a).getOverlays().size());
        map(a).performMarkerClick(m);
        // Reopens the detail, then a tap on empty map also hides it.
        map(a).performMapClick(new LatLng(22.5, 114.0));
        assertEquals(View.GONE, detail.getVisibility());
    }

    @Test
    public void clientBadgesFollowCountsFileAndMessagesClearBill() {
        MainActivity a = home(CLIENT);
        // Bill 2, favour 1, sign 3: a client's message badge follows the bill count, and its user
        // badge and menu row 1 follow the favour count.
        counts(a, 2, 1, 3);
        idleUntil(() -> a.findViewById(R.id.home_message_num).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.home_user_num).getVisibility());
        assertEquals(View.VISIBLE, menuRow(a, 1).findViewById(R.id.itemmenu_num).getVisibility());
        // Opening messages writes billNum 0 back to the file and leaves favorNum at 1.
        next(a, a.findViewById(R.id.home_message), MessageActivity.class);
        idleUntil(() -> a.findViewById(R.id.home_message_num).getVisibility() == View.INVISIBLE);
        @SuppressWarnings("unchecked")
        HashMap<String, Integer> m = (HashMap<String, Integer>) SaveUtil.readObject(a, "msg_new_info").get(0);
        assertEquals(0, (int) m.get("billNum"));
        assertEquals(1, (int) m.get("favorNum"));
        // the favour entry clears the favour count
        tapMenu(a, 1, FavorListActivity.class);
        idleUntil(() -> a.findViewById(R.id.home_user_num).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void assistantBadgeCountsSignsNotFavours() {
        MainActivity a = home(ASSISTANT);
        // Favour 4 with sign 0: an assistant's badges ignore favours, so both stay hidden.
        counts(a, 0, 4, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.home_user_num).getVisibility());
        assertEquals(View.INVISIBLE, menuRow(a, 1).findViewById(R.id.itemmenu_num).getVisibility());
        // Sign 2 is what shows an assistant's user badge and menu row 1.
        counts(a, 0, 4, 2);
        idleUntil(() -> a.findViewById(R.id.home_user_num).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, menuRow(a, 1).findViewById(R.id.itemmenu_num).getVisibility());
        // Opening the sign list clears the sign count and hides the badge.
        tapMenu(a, 1, SvrSignActivity.class);
        idleUntil(() -> a.findViewById(R.id.home_user_num).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void locationPromptStartsLocationAndHidesAfterNextRefresh() {
        MainActivity a = home(CLIENT);
        View prompt = a.findViewById(R.id.main_location_open);
        // reset left locSuccess false, so home shows the prompt to turn location on.
        assertEquals(View.VISIBLE, prompt.getVisibility());
        prompt.performClick();
        // The prompt hides on the refresh after location succeeds.
        idleUntil(() -> prompt.getVisibility() == View.GONE);
        assertTrue(LocationHelper.isLocSuccess());
    }

    @Test
    public void appEventsCloseMenuRefreshInfoAndBalanceAndLogout() {
        MainActivity a = home(CLIENT);
        ViewGroup drag = (ViewGroup) a.findViewById(R.id.id_menu);
        // The main content is the last child of the drag layout; opening the menu shifts it right.
        View main = drag.getChildAt(drag.getChildCount() - 1);
        a.findViewById(R.id.home_user).performClick();
        assertTrue(main.getTranslationX() > 0);
        EventBus.getDefault().post(new EventBusFlag("closeMenu"));
        assertEquals(0f, main.getTranslationX(), 0);

        MineInfo info = LoginStatus.getLoginInfo(a);
        info.setReal_name("赵敏敏");
        boolean[] done = new boolean[1];
        // The save is asynchronous, so the event is posted only after onSuccess; home then reloads
        // the stored name.
        LoginStatus.saveMineInfo(a, info, new AsyncPresenter() {
            public void onSuccess(String s) {
                done[0] = true;
            }

            public void onError(String s) {
            }

            public void onCancelled() {
            }
        });
        idleUntil(() -> done[0]);
        EventBus.getDefault().post(new EventBusFlag("editInfoSuccess"));
        assertEquals("赵敏敏", text(a, R.id.menumain_user_name));

        idleUntil(() -> "1000.00元".equals(text(a, R.id.menumain_user_remaining)));
        // Changing the stored balance alone does not change the label; the pay event makes home
        // fetch it again and show 640.00元.
        backend().store.user(5).addProperty("balance", 640.0);
        EventBus.getDefault().post(new EventBusFlag("orderPaySuccess"));
        idleUntil(() -> "640.00元".equals(text(a, R.id.menumain_user_remaining)));

        EventBus.getDefault().post(new EventBusFlag("logoutSuccess"));
        // A logout event opens the login guide and finishes home.
        assertEquals(LoginGuideActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
