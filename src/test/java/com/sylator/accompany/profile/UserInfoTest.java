/*
 * Drives the profile screen in its client and assistant layouts, the sex choice, logging out, and
 * the balance fetch once logged out. open builds the screen for whichever account
 * ProfileBase.loginAs set up, and balance formats the stored balance the way the screen is
 * expected to show it. The answer field carries the asynchronous reply of the balance fetch from
 * its callback to the test's wait loop.
 */
package com.sylator.accompany.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sylator.accompany.R;
import com.sylator.accompany.common.presenter.AsyncPresenter;
import com.sylator.accompany.platform_general.activity.EditNameActivity;
import com.sylator.accompany.platform_general.activity.RemainingActivity;
import com.sylator.accompany.platform_general.activity.ServerAreaActivity;
import com.sylator.accompany.platform_general.activity.ServerTimeActivity;
import com.sylator.accompany.platform_general.activity.ShowLargeImageActivity;
import com.sylator.accompany.platform_general.activity.UserInfoActivity;
import com.sylator.accompany.platform_general.activity.WorkingModeActivity;
import com.sylator.accompany.platform_general.presenter.UserRemainingPresenter;
import com.sylator.accompany.utils.LoginStatus;
import com.sylator.accompany.utils.SharePreferenceUtil;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My profile (both layouts), sex, log out, the balance fetch. */
public class UserInfoTest extends ProfileBase {
    /**
     * Null until the presenter calls back; idleUntil polls it.
     */
    private String answer;

    private UserInfoActivity open() {
        return Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    /** the balance as the account holds it, with its one-character unit */
    private static String balance(int userId) {
        // Locale.US fixes the decimal point, so a balance of 500 becomes 500.00元.
        return String.format(Locale.US, "%.2f元", user(userId).get("balance").getAsDouble());
    }

    @Test
    public void clientProfileShowsTheLoginAndTheAccountBalance() {
        loginAs(false);
        UserInfoActivity a = open();
        assertEquals("张明", text(a, R.id.userinfo_name));
        assertEquals("男", text(a, R.id.userinfo_sex));
        assertEquals("13800000001", text(a, R.id.userinfo_mobile));
        // The balance arrives asynchronously; once shown it is also cached in the preferences and
        // passed on as the remaining extra.
        idleUntil(() -> text(a, R.id.userinfo_remaining).equals(balance(1)));
        assertEquals(balance(1), new SharePreferenceUtil(a).getUserRemaining());
        assertEquals(balance(1), next(a, R.id.userinfo_remaining_layout, RemainingActivity.class).getStringExtra("remaining"));
        // The default true means a missing extra fails the check, so the client's name screen must
        // get false explicitly.
        assertFalse(next(a, R.id.userinfo_name_layout, EditNameActivity.class).getBooleanExtra("is_svr", true));
    }

    @Test
    public void assistantProfileOpensItsOwnSettings() {
        loginAs(true);
        UserInfoActivity a = open();
        assertEquals("李芳", text(a, R.id.userinfo_name_svr));
        assertEquals("26", text(a, R.id.userinfo_age_svr));
        assertEquals("13800000002", text(a, R.id.userinfo_phone_svr));
        next(a, R.id.titlebar_action, WorkingModeActivity.class);
        next(a, R.id.sever_time_svr, ServerTimeActivity.class);
        next(a, R.id.sever_area_svr, ServerAreaActivity.class);
        // Here the default is false, so the assistant's screen must get true explicitly.
        assertTrue(next(a, R.id.userinfo_name_layout, EditNameActivity.class).getBooleanExtra("is_svr", false));
        // The head tap opens the large view on the account's avatar address.
        assertEquals(user(2).get("avatar").getAsString(),
                next(a, R.id.userinfo_head, ShowLargeImageActivity.class).getStringExtra("image"));
    }

    @Test
    public void sexChoiceIsSavedStoredAndShown() {
        loginAs(false);
        UserInfoActivity a = open();
        a.findViewById(R.id.userinfo_sex_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sex_other).performClick();
        idleUntil(() -> text(a, R.id.userinfo_sex).equals(a.getString(R.string.txt_sex_other)));
        // Other is stored as 2 in the backend and in the local login.
        assertEquals(2, user(1).get("sex").getAsInt());
        assertEquals(2, LoginStatus.getLoginInfo(a).getSex());
    }

    @Test
    public void logoutEndsTheSessionAndTheStoredLogin() {
        loginAs(false);
        UserInfoActivity a = open();
        // Waiting for the cached balance means the empty value checked after logout shows logout
        // cleared it.
        idleUntil(() -> !new SharePreferenceUtil(a).getUserRemaining().isEmpty());
        a.findViewById(R.id.userinfo_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_standard_sure).performClick();
        idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertFalse(LoginStatus.isLogin(a));
        assertEquals("", new SharePreferenceUtil(a).getUserRemaining());
        // The session and cached balance go, but the login account is kept for the next login.
        assertEquals("13800000001", LoginStatus.getUserLoginAccount(a));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The logout broadcast is the last one sent.
        assertEquals("user_logout", sent.get(sent.size() - 1).getAction());
        // error path: without a session the balance fetch answers the server's message
        new UserRemainingPresenter(a, "test").getRemaining(new AsyncPresenter() {
            public void onSuccess(String result) {
                answer = result;
            }

            public void onError(String error) {
                answer = "error " + error;
            }

            public void onCancelled() {
            }
        });
        idleUntil(() -> answer != null);
        // onError prefixes error, so the reply is the message after that word.
        assertEquals("error 请先登录", answer);
    }
}
