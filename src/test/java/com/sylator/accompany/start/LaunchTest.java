/*
 * Tests the app's start screens: the splash, which loads launch config from the backend and after
 * a delay starts the next screen, the three-page welcome pager, and the version offer shown on
 * home. Tests move the clock with after and wait for replies with idleUntil, then read the screen
 * each activity started through next, which gives only the target class name. Values a launch
 * reply sets, such as EGApplication.versionInfo and Constants.lat, are static and outlast a
 * screen, so the tests reset or recheck them across repeated launches.
 */
package com.sylator.accompany.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.RequestQueue;
import com.sylator.accompany.LaunchActivity;
import com.sylator.accompany.MainActivity;
import com.sylator.accompany.R;
import com.sylator.accompany.base.EGApplication;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.eventbus.EventBusFlag;
import com.sylator.accompany.platform_general.activity.LoginActivity;
import com.sylator.accompany.platform_general.activity.LoginGuideActivity;
import com.sylator.accompany.platform_general.activity.RegisterActivity;
import com.sylator.accompany.volley.VolleySingleton;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The splash, the welcome pages, the version check. */
public class LaunchTest extends StartBase {

    /**
     * Class name of the next activity a started, or null when none has been started since the last
     * read.
     */
    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** The launch config is applied, and after 3 s a new user goes to the welcome pages, a logged-in one home */
    @Test
    public void splashLoadsConfigAndChoosesTheNextScreen() {
        // Zeroed so the value checked below can only come from this launch's reply.
        Constants.lat = 0;
        Activity a = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        idleUntil(() -> EGApplication.versionInfo != null);
        assertEquals("1.2.0", EGApplication.versionInfo.getVersion());
        assertEquals(60, EGApplication.messageIntervalTime);
        assertEquals(22.543099, Constants.lat, 1e-6);
        // Nothing starts by 2900 ms; 100 ms later, at 3000 ms, the welcome pages start and the
        // splash finishes.
        after(2900);
        assertNull(next(a));
        after(100);
        assertEquals(LoginGuideActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());

        // With a user logged in the same delay leads to home instead.
        login("13800000001", "123456");
        a = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        after(3000);
        assertEquals(MainActivity.class.getName(), next(a));

        // a launch answer without config leaves the earlier values, and the splash still goes on
        backend().store.data.remove("city");
        // Removing city from the backend data makes the launch reply carry no config; the array
        // lets the lambda set a flag, and |= keeps it true once any finished request's URL starts
        // with the launch URL.
        boolean[] answered = {false};
        RequestQueue.RequestFinishedListener<Object> l = r -> answered[0] |= r.getUrl().startsWith(URLs.LAUNCH);
        RequestQueue queue = VolleySingleton.getInstance(a).getRequestQueue();
        queue.addRequestFinishedListener(l);
        a = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        idleUntil(() -> answered[0]);
        // Removed so the listener does not stay on the shared queue.
        queue.removeRequestFinishedListener(l);
        // lat keeps the value from the earlier launch.
        assertEquals(22.543099, Constants.lat, 1e-6);
        after(3000);
        assertEquals(MainActivity.class.getName(), next(a));
    }

    /** Three pages that turn every 4 s with their dots, login and register, and home once logged in */
    @Test
    public void welcomePagesTurnAndLeadOn() {
        LoginGuideActivity a = Robolectric.buildActivity(LoginGuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.loginguide_pager);
        LinearLayout dots = (LinearLayout) a.findViewById(R.id.loginguide_group_layout);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        ImageView bg = a.findViewById(R.id.loginguide_bg);
        ViewGroup root = (ViewGroup) bg.getParent(); // the fading picture is drawn under the new one
        assertTrue(root.indexOfChild(a.findViewById(R.id.loginguide_fg)) < root.indexOfChild(bg));
        assertEquals(R.drawable.guide1, shadowOf(bg.getDrawable()).getCreatedFromResId());
        // At 4 s the pager is on page 1, at 12 s it has wrapped from page 2 back to 0, and at 16 s
        // it is on page 1 again.
        after(4000);
        assertEquals(1, pager.getCurrentItem());
        after(8000);
        assertEquals(0, pager.getCurrentItem());
        after(4000); // after the wrap, one advance is pending, not two
        assertEquals(1, pager.getCurrentItem());

        a.findViewById(R.id.loginguide_login).performClick();
        assertEquals(LoginActivity.class.getName(), next(a));
        a.findViewById(R.id.loginguide_register).performClick();
        assertEquals(RegisterActivity.class.getName(), next(a));
        // A login success event on the default EventBus makes the welcome screen start home, set
        // RESULT_OK and finish.
        EventBus.getDefault().post(new EventBusFlag("loginSuccess"));
        assertEquals(MainActivity.class.getName(), next(a));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    /** A newer version from the launch is offered on home; accepting downloads the APK and opens the installer */
    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        idleUntil(() -> EGApplication.versionInfo != null);
        login("13800000001", "123456");
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home shows the update dialog for the 1.2.0 offer; pressing sure starts the download.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_standard_sure).performClick();
        Intent[] install = new Intent[1];
        // Waits for the installer intent, kept in an array because the lambda cannot assign a
        // local.
        idleUntil(() -> (install[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        // The downloaded file must hold the backend's APK body, read back as UTF-8 text.
        assertEquals("APK 1.2.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }
}
