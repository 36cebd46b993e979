// Start command: Robolectric stands in for the device. Runs the app against the stand-in backend,
// starts it (LaunchActivity) as a new user and prints where it lands, then logs the seeded client
// in on the login screen, starts it again and prints where it lands. Run with
// mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package com.sylator.accompany.backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sylator.accompany.LaunchActivity;
import com.sylator.accompany.R;
import com.sylator.accompany.TestBase;
import com.sylator.accompany.platform_general.activity.LoginActivity;
import com.sylator.accompany.platform_general.mode.MineInfo;
import com.sylator.accompany.utils.LoginStatus;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartApp extends TestBase {
    @Test
    public void start() {
        System.out.println("backend on 127.0.0.1:" + backend().port());
        System.out.println("new user, landed: " + launch());
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.out.println("opened " + a.getClass().getName());
        ((EditText) a.findViewById(R.id.login_mobile)).setText("13800000001");
        ((EditText) a.findViewById(R.id.login_pwd)).setText("123456");
        a.findViewById(R.id.login_commit).performClick();
        idleUntil(a::isFinishing);
        MineInfo info = LoginStatus.getLoginInfo(a);
        System.out.println("stored login: " + (info == null ? "none" : info.getReal_name() + " " + info.getMobile()));
        System.out.println("logged-in user, landed: " + launch());
    }

    /** starts the app as its launcher does and returns the screen it opens once the 3 s splash is over */
    private String launch() {
        Activity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? "nowhere" : next.getComponent().getClassName();
    }
}
