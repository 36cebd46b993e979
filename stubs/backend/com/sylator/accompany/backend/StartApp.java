// Start command: Robolectric stands in for the device. Runs the app against the stand-in backend,
// opens the login screen, logs the seeded client in and prints where it lands. Run with
// mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package com.sylator.accompany.backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.sylator.accompany.R;
import com.sylator.accompany.TestBase;
import com.sylator.accompany.platform_general.activity.LoginActivity;
import com.sylator.accompany.platform_general.mode.MineInfo;
import com.sylator.accompany.utils.LoginStatus;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartApp extends TestBase {
    @Test
    public void start() {
        System.out.println("backend on 127.0.0.1:" + backend().port());
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.out.println("opened " + a.getClass().getName());
        ((EditText) a.findViewById(R.id.login_mobile)).setText("13800000001");
        ((EditText) a.findViewById(R.id.login_pwd)).setText("123456");
        a.findViewById(R.id.login_commit).performClick();
        idleUntil(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        System.out.println("landed: " + (next != null ? next.getComponent().getClassName()
                : "back to the caller, result " + (shadowOf(a).getResultCode() == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED")));
        MineInfo info = LoginStatus.getLoginInfo(a);
        System.out.println("stored login: " + (info == null ? "none" : info.getReal_name() + " " + info.getMobile()));
    }
}
