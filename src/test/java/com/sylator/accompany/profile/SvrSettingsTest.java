/*
 * Exercises the seeded assistant's settings screens, service areas, duty time slots and working
 * mode, checking each save both in the backend store and in what a fresh screen load shows. areas
 * waits until the area list holds a row per stored area plus one, and chosen opens a new area
 * screen to read which areas it marks, so a save is judged as the next load sees it. Each test
 * logs in user 2 first and relies on the backend being restored afterwards.
 */
package com.sylator.accompany.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylator.accompany.R;
import com.sylator.accompany.platform_general.activity.ServerAreaActivity;
import com.sylator.accompany.platform_general.activity.ServerTimeActivity;
import com.sylator.accompany.platform_general.activity.WorkingModeActivity;
import com.sylator.accompany.platform_general.mode.ServerAreaInfo;
import com.sylator.accompany.platform_general.mode.TimeInfo;
import com.sylator.accompany.utils.LoginStatus;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Service area, service time, working mode of the seeded assistant. */
public class SvrSettingsTest extends ProfileBase {

    private ListView areas(ServerAreaActivity a) {
        // PullToRefreshListView wraps the real ListView; adapter reads and item clicks go to the
        // refreshable view.
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.server_area_list)).getRefreshableView();
        // One more than the stored areas: position 0 is a leading row, so areas sit at positions 1
        // to n.
        idleUntil(() -> list.getAdapter().getCount() == 1 + backend().store.list("areas").size());
        return list;
    }

    /** area ids that the next load marks as chosen */
    private String chosen() {
        ListView list = areas(Robolectric.buildActivity(ServerAreaActivity.class).setup().get());
        StringBuilder ids = new StringBuilder();
        // Starts at 1 to skip the leading row.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            ServerAreaInfo info = (ServerAreaInfo) list.getAdapter().getItem(i);
            // With areas 1 and 3 marked the builder holds 1 3 with a trailing space, trimmed to 1
            // 3; with none it stays empty.
            ids.append(info.getIs_select() == 1 ? info.getArea_id() + " " : "");
        }
        return ids.toString().trim();
    }

    @Test
    public void chosenAreasAreSavedAndMarkedAtTheNextLoad() {
        loginAs(true);
        ServerAreaActivity a = Robolectric.buildActivity(ServerAreaActivity.class).setup().get();
        ListView list = areas(a);
        View sure = a.findViewById(R.id.titlebar_action_txt);
        // The save action stays hidden until the choice differs from what was loaded.
        assertEquals(View.GONE, sure.getVisibility());
        list.performItemClick(null, 3, 3);
        assertEquals(View.VISIBLE, sure.getVisibility());
        sure.performClick();
        idleUntil(a::isFinishing);
        // The area seeded as chosen stays and the area in row 3 is added.
        assertEquals("1 3", chosen());
    }

    @Test
    public void deselectingEveryAreaSavesNoneAndBackWithChangesAsks() {
        loginAs(true);
        ServerAreaActivity a = Robolectric.buildActivity(ServerAreaActivity.class).setup().get();
        ListView list = areas(a);
        // Selecting row 2 changes the choice, so back asks first; cancelling keeps the screen
        // open.
        list.performItemClick(null, 2, 2);
        a.findViewById(R.id.titlebar_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_standard_cancel).performClick();
        assertFalse(a.isFinishing());
        list.performItemClick(null, 2, 2);
        // Row 2 is taken back and row 1, the seeded choice, is deselected, leaving nothing chosen
        // to save.
        list.performItemClick(null, 1, 1);
        a.findViewById(R.id.titlebar_action_txt).performClick();
        idleUntil(a::isFinishing);
        assertEquals("", chosen());

        // none chosen: choosing one and taking it back leaves nothing to save or to ask about
        ServerAreaActivity b = Robolectric.buildActivity(ServerAreaActivity.class).setup().get();
        ListView list2 = areas(b);
        list2.performItemClick(null, 1, 1);
        list2.performItemClick(null, 1, 1);
        // Choosing and un-choosing the same area leaves no change, so the save action stays hidden
        // and back closes at once.
        assertEquals(View.GONE, b.findViewById(R.id.titlebar_action_txt).getVisibility());
        b.findViewById(R.id.titlebar_back).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void dutySlotIsSavedAndIsWhatTheNextLoadShows() {
        loginAs(true);
        ServerTimeActivity a = Robolectric.buildActivity(ServerTimeActivity.class).setup().get();
        // select_all becomes visible once the slots have loaded.
        idleUntil(() -> a.findViewById(R.id.select_all).getVisibility() == View.VISIBLE);
        GridView grid = a.findViewById(R.id.server_time_grid);
        assertEquals("10:00", ((TimeInfo) grid.getAdapter().getItem(0)).getTime());
        // The first slot, 10:00, starts unchosen (status 0); the click below chooses it.
        assertEquals(0, ((TimeInfo) grid.getAdapter().getItem(0)).getStatus());
        grid.performItemClick(null, 0, 0);
        toastAfterClick(a, R.id.titlebar_action_txt, "服务时间已保存");
        Calendar ten = Calendar.getInstance();
        ten.set(Calendar.HOUR_OF_DAY, 10);
        ten.set(Calendar.MINUTE, 0);
        ten.set(Calendar.SECOND, 0);
        JsonArray duty = backend().store.assistant(2).getAsJsonArray("duty_times");
        // The stored entry is today's 10:00:00 in local time as Unix seconds; the milliseconds are
        // not zeroed, but dividing by 1000 drops them, so 10:00:00.437 gives the same second.
        assertTrue(duty.toString(), duty.contains(new JsonPrimitive(ten.getTimeInMillis() / 1000)));

        ServerTimeActivity again = Robolectric.buildActivity(ServerTimeActivity.class).setup().get();
        GridView grid2 = again.findViewById(R.id.server_time_grid);
        idleUntil(() -> grid2.getAdapter().getCount() > 0);
        // The fresh load shows the saved slot with status 1.
        assertEquals(1, ((TimeInfo) grid2.getAdapter().getItem(0)).getStatus());
    }

    @Test
    public void restModeIsSavedStoredAndShown() {
        // The seeded assistant starts in service mode, with is_service 1.
        assertEquals(1, loginAs(true).getIs_service());
        WorkingModeActivity a = Robolectric.buildActivity(WorkingModeActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.is_work_check).getVisibility());
        a.findViewById(R.id.restLayout).performClick();
        // The rest row is tapped first, then its confirm button sends the change.
        a.findViewById(R.id.is_rest_btn).performClick();
        idleUntil(() -> a.findViewById(R.id.is_rest_check).getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.txt_rest_type), text(a, R.id.mode_type));
        assertEquals(0, user(2).get("is_service").getAsInt());
        // Rest mode is 0 both in the backend and in the stored login.
        assertEquals(0, LoginStatus.getLoginInfo(a).getIs_service());
    }
}
