/*
 * Exercises the assistant-facing client screens with client 5 logged in by BookingBase: the area
 * picker, the assistant profile, inline and full-screen video, favourites and reports. profile
 * starts AssistantInfoActivity with the given extras and returns once the price text is filled in.
 * A video URL is registered with ShadowMediaPlayer before a screen opens it, and player also fires
 * the surface callbacks that a real display would. Results are read from views, through drawable
 * resource ids and visibilities, and from the backend store's lists such as favors and reports.
 */
package com.sylator.accompany.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylator.accompany.R;
import com.sylator.accompany.base.EGApplication;
import com.sylator.accompany.common.view.FlowLayout;
import com.sylator.accompany.platform_core.activity.AreaActivity;
import com.sylator.accompany.platform_core.activity.AssistantInfoActivity;
import com.sylator.accompany.platform_core.activity.PlayerActivity;
import com.sylator.accompany.platform_core.activity.SubscribeActivity;
import com.sylator.accompany.platform_general.activity.FavorListActivity;
import com.sylator.accompany.utils.SaveUtil;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Areas, video screen, profile, favourite, report, book, favourites list. */
public class AssistantTest extends BookingBase {

    private AssistantInfoActivity profile(Bundle extras) {
        AssistantInfoActivity a = Robolectric.buildActivity(AssistantInfoActivity.class, new Intent().putExtras(extras))
                .setup().get();
        // A non-empty price shows that the profile reply has been applied; the callers' assertions
        // depend on it.
        idleUntil(() -> !text(a, R.id.assistantinfo_price).isEmpty());
        return a;
    }

    private static Bundle server(int id) {
        Bundle b = new Bundle();
        b.putInt("server_id", id);
        return b;
    }

    /** the assistant's video URL, made playable for the media player */
    private static String video(int id) {
        String url = "http://service.example/video/server" + id + ".mp4";
        // MediaInfo gives the clip a 60000 ms duration and a 10 ms preparation delay, so the
        // shadow player can prepare and play this URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 10));
        return url;
    }

    private static int favors() {
        // Counts every favourite record in the store, not only those of client 5.
        return backend().store.list("favors").size();
    }

    private static int icon(Activity a) {
        // Reads which drawable resource the title-bar image was created from. The heart shows
        // icon_favor when favourited and icon_tofavor when not.
        return shadowOf(((ImageView) a.findViewById(R.id.titlebar_action_img)).getDrawable()).getCreatedFromResId();
    }

    private static int sexIcon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.assistantinfo_sex)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void areaRowReturnsTheArea() {
        // Opens with areaIndex 0, and the list is expected to hold three areas.
        AreaActivity a = start(AreaActivity.class, "areaIndex", 0);
        ListView list = a.findViewById(R.id.area_list);
        idleUntil(() -> list.getAdapter().getCount() == 3);
        // Tapping position 1 returns the second area: areaId 2, areaIndex 1 and its latitude and
        // longitude, with RESULT_OK.
        tap(list, 1);
        Intent r = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(2, r.getIntExtra("areaId", 0));
        assertEquals(1, r.getIntExtra("areaIndex", 0));
        assertEquals(22.548171, r.getDoubleExtra("lat", 0), 1e-6);
        assertEquals(114.131764, r.getDoubleExtra("lng", 0), 1e-6);
    }

    @Test
    public void profileShowsTheAssistantAndBooks() {
        video(4);
        AssistantInfoActivity a = profile(server(4));
        assertEquals("陈静", text(a, R.id.assistantinfo_name));
        a.findViewById(R.id.assistantinfo_surface).performClick(); // the inline video plays
        // The first-frame image turns INVISIBLE once playback is under way.
        idleUntil(() -> a.findViewById(R.id.assistantinfo_first_frame).getVisibility() == View.INVISIBLE);
        assertEquals("180元", text(a, R.id.assistantinfo_price));
        FlowLayout areas = a.findViewById(R.id.assistantinfo_area);
        assertEquals("南山区", ((TextView) areas.getChildAt(1)).getText().toString());
        a.findViewById(R.id.assistantinfo_subscribe).performClick();
        // Booking from the profile starts SubscribeActivity with the same server_id.
        assertEquals(4, next(a, SubscribeActivity.class).getIntExtra("server_id", 0));

        EGApplication.is_svr = true; // an assistant may not book
        // The finally block resets the static flag even if the click throws, so later tests run as
        // a client again.
        try {
            a.findViewById(R.id.assistantinfo_subscribe).performClick();
        } finally {
            EGApplication.is_svr = false;
        }
        assertEquals(a.getString(R.string.txt_svr_subscribe_not_allowed), ShadowToast.getTextOfLatestToast());
        // When an assistant tries to book, only the toast appears and no screen is started.
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void heartAddsAndRemovesTheFavourite() {
        AssistantInfoActivity a = profile(server(3));
        a.findViewById(R.id.titlebar_action_img).performClick();
        // The first tap favourites, and the heart turns to icon_favor once the request returns.
        idleUntil(() -> icon(a) == R.drawable.icon_favor);
        assertEquals(1, favors());
        // A new favourite also updates the saved msg_new_info list. Its first map must count
        // favorNum 1.
        idleUntil(() -> !SaveUtil.readObject(a, "msg_new_info").isEmpty());
        List<HashMap<String, Integer>> counts = SaveUtil.readObject(a, "msg_new_info");
        assertEquals(1, (int) counts.get(0).get("favorNum"));

        assertEquals(R.drawable.icon_favor, icon(profile(server(3)))); // kept for this user
        // Tapping again on the first screen removes the favourite and the heart turns back to
        // icon_tofavor.
        a.findViewById(R.id.titlebar_action_img).performClick();
        idleUntil(() -> icon(a) == R.drawable.icon_tofavor);
        assertEquals(0, favors());
    }

    @Test
    public void reportKeepsTheChosenReason() {
        AssistantInfoActivity a = profile(server(3));
        // The second title-bar action opens the report dialog. choose(1) picks the second reason,
        // which is stored as type 1 with server 3 and client 5.
        a.findViewById(R.id.titlebar_action_second).performClick();
        press(R.id.dialog_report_report);
        choose(1);
        idleUntil(() -> backend().store.list("reports").size() == 1);
        JsonElement r = backend().store.list("reports").get(0);
        assertEquals(3, r.getAsJsonObject().get("server_id").getAsInt());
        assertEquals(5, r.getAsJsonObject().get("user_id").getAsInt());
        assertEquals(1, r.getAsJsonObject().get("type").getAsInt());
    }

    /** the video screen for assistant 3 with url, its surface created */
    private static PlayerActivity player(String url) {
        Intent i = new Intent().putExtra("prepare", "http://service.example/img/thumb3.png").putExtra("url", url)
                .putExtra("id", 3).putExtra("name", "王强").putExtra("imgUrl", "http://service.example/img/server3.png");
        PlayerActivity a = Robolectric.buildActivity(PlayerActivity.class, i).setup().get();
        SurfaceView surface = a.findViewById(R.id.player_surface);
        // Robolectric does not create surfaces, so the test calls surfaceCreated on every callback
        // the activity registered on the fake holder.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceCreated(holder);
        }
        return a;
    }

    /** the time left that the paused player shows ("mm:ss/mm:ss"), in seconds */
    private static int secondsLeft(PlayerActivity a) {
        // Splitting on ':' or '/' turns, for example, "00:55/01:00" into 00, 55, 01, 00. The first
        // two give 0*60+55 = 55 seconds.
        String[] t = text(a, R.id.player_count_down).split("[:/]");
        return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
    }

    @Test
    public void playerPlaysTheVideoAndLeadsToProfileAndBooking() {
        PlayerActivity a = player(video(3));
        assertEquals("王强", text(a, R.id.player_name));
        // Waits until the first frame is hidden and the latest dialog is closed.
        idleUntil(() -> a.findViewById(R.id.player_first_frame).getVisibility() == View.INVISIBLE
                && !ShadowDialog.getLatestDialog().isShowing()); // its length known
        // paused and played on: the stand-in reports no buffering, as a local file
        View surface = a.findViewById(R.id.player_surface);
        // The first click pauses and reads the time. The second resumes, five seconds of
        // main-looper time pass, and the third pauses again, so the time left must have dropped by
        // exactly 5.
        surface.performClick();
        int left = secondsLeft(a);
        surface.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        surface.performClick();
        assertEquals(left - 5, secondsLeft(a));
        // The head opens the profile and the subscribe button opens the booking form, both for
        // server 3. Tapping the layout then finishes the screen with RESULT_OK.
        a.findViewById(R.id.player_head).performClick();
        assertEquals(3, next(a, AssistantInfoActivity.class).getIntExtra("server_id", 0));
        a.findViewById(R.id.player_subscribe).performClick();
        assertEquals(3, next(a, SubscribeActivity.class).getIntExtra("server_id", 0));
        a.findViewById(R.id.player_layout).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void favouriteRowReusedForAnotherAssistantShowsItsSex() {
        for (int server : new int[] {3, 2}) { // listed newest first: 李芳, then 王强
            // Each record is for client 5 and gets coll_id 9000 plus its server id, so 9003 and
            // 9002.
            backend().store.list("favors").add(com.google.gson.JsonParser.parseString(
                    "{\"coll_id\":" + (9000 + server) + ",\"user_id\":5,\"server_id\":" + server + "}"));
        }
        FavorListActivity list = Robolectric.buildActivity(FavorListActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.favor_list_view)).getRefreshableView();
        // Three rows are the two favourites plus the list's header, so the favourites sit at
        // positions 1 and 2.
        idleUntil(() -> rows.getAdapter().getCount() == 3);
        // Row 2 is built fresh and then passed back as convertView for row 1. The adapter must
        // therefore reset the sex icon on a reused view, giving male for one and female for the
        // other.
        View row = rows.getAdapter().getView(2, null, rows);
        assertEquals(R.drawable.icon_male, sexIcon(row));
        assertEquals(R.drawable.icon_female, sexIcon(rows.getAdapter().getView(1, row, rows)));
    }

    @Test
    public void videoThatCannotBeOpenedEndsOnReplay() {
        String url = "http://service.example/video/server3.mp4";
        // addException makes opening this URL throw the IOException, so playback fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("cannot be opened"));
        PlayerActivity p = player(url);
        ImageView status = p.findViewById(R.id.player_status);
        idleUntil(() -> status.getVisibility() == View.VISIBLE);
        // The full-screen player ends by showing the replay icon.
        assertEquals(R.drawable.icon_replay, shadowOf(status.getDrawable()).getCreatedFromResId());

        AssistantInfoActivity a = profile(server(3)); // the profile's own video
        ImageView inline = a.findViewById(R.id.assistantinfo_status);
        a.findViewById(R.id.assistantinfo_surface).performClick();
        // The profile's inline player fails on the same URL and also shows the replay icon;
        // tapping it hides the icon.
        idleUntil(() -> shadowOf(inline.getDrawable()).getCreatedFromResId() == R.drawable.icon_replay);
        inline.performClick();
        assertEquals(View.INVISIBLE, inline.getVisibility());
    }

    @Test
    public void favouritesListOpensTheProfileAndReloadsAfterUnfavour() {
        backend().store.list("favors").add(com.google.gson.JsonParser.parseString(
                "{\"coll_id\":9001,\"user_id\":5,\"server_id\":2}"));
        FavorListActivity list = Robolectric.buildActivity(FavorListActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.favor_list_view)).getRefreshableView();
        // Two rows are the one favourite plus the header.
        idleUntil(() -> rows.getAdapter().getCount() == 2);
        tap(rows, 1);
        Intent open = next(list, AssistantInfoActivity.class);
        // preActivity "favorList" records where the profile was opened from. Unfavouring there
        // makes the list reload and show its empty page.
        assertEquals("favorList", open.getStringExtra("preActivity"));
        AssistantInfoActivity a = profile(open.getExtras());
        assertEquals("李芳", text(a, R.id.assistantinfo_name));
        a.findViewById(R.id.titlebar_action_img).performClick();
        idleUntil(() -> list.findViewById(R.id.page_empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, favors());
    }
}
