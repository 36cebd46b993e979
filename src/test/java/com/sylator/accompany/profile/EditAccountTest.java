/*
 * Checks that edits to the display name, the mobile number and the password pass through their
 * screens to the test backend and take effect in the stored login and at the next login. type sets
 * an EditText directly, editName opens the name screen for a client or an assistant through
 * is_svr, code requests a verification code and types the one the backend recorded, and pwd fills
 * all three password fields. Each test first logs in user 1 or user 2 through ProfileBase.loginAs,
 * and mistakes are checked through the toast each one raises.
 */
package com.sylator.accompany.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.sylator.accompany.R;
import com.sylator.accompany.platform_general.activity.EditMobileActivity;
import com.sylator.accompany.platform_general.activity.EditNameActivity;
import com.sylator.accompany.platform_general.activity.EditPwdActivity;
import com.sylator.accompany.utils.EGEncrypt;
import com.sylator.accompany.utils.LoginStatus;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Name, mobile in two steps, password: kept by the server and seen at the next login. */
public class EditAccountTest extends ProfileBase {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * is_svr tells the screen whether it edits a client's or an assistant's name.
     */
    private EditNameActivity editName(boolean svr) {
        return Robolectric.buildActivity(EditNameActivity.class, new Intent().putExtra("is_svr", svr)).setup().get();
    }

    @Test
    public void clientNameIsKeptStoredAndSeenAtTheNextLogin() {
        loginAs(false);
        EditNameActivity a = editName(false);
        // The field opens pre-filled with the logged-in name.
        assertEquals("张明", text(a, R.id.editname_input));
        type(a, R.id.editname_input, "张小明");
        a.findViewById(R.id.titlebar_action).performClick();
        idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("张小明", LoginStatus.getLoginInfo(a).getReal_name());
        // Checked twice: in the locally stored login and in a fresh login against the backend.
        assertEquals("张小明", login("13800000001", "123456").getReal_name());
    }

    @Test
    public void assistantNameReachesItsPublicProfile() {
        loginAs(true);
        EditNameActivity a = editName(true);
        type(a, R.id.editname_input, "李芳芳");
        a.findViewById(R.id.titlebar_action).performClick();
        idleUntil(a::isFinishing);
        assertEquals("李芳芳", user(2).get("real_name").getAsString());
        // An assistant's name is written to the user record and to server_name on the public
        // assistant record.
        assertEquals("李芳芳", backend().store.assistant(2).get("server_name").getAsString());
    }

    /** asks a code for the number in editcheck_mobile and types the one the backend sent */
    private void code(Activity a, String type) {
        // The number is read from the field so the code lookup uses the number the screen
        // requested for.
        String mobile = text(a, R.id.editcheck_mobile);
        a.findViewById(R.id.editcheck_verify_get).performClick();
        // Waiting until the button is disabled lets the request reach the backend before lastCode
        // is read.
        idleUntil(() -> !a.findViewById(R.id.editcheck_verify_get).isEnabled());
        // lastCode is looked up by number and code type, so the type passed here must match the
        // one the screen sends for this step.
        type(a, R.id.editcheck_verify, backend().store.lastCode(mobile, type));
    }

    @Test
    public void mobileChangeChecksBothNumbersAndIsTheNextLogin() {
        loginAs(false);
        EditMobileActivity a = Robolectric.buildActivity(EditMobileActivity.class).setup().get();
        assertEquals("13800000001", text(a, R.id.editcheck_mobile));
        // The old number's check and the new number's check each use their own code type.
        code(a, "4");
        a.findViewById(R.id.editcheck_next_step).performClick();
        // The first step is done when the button text turns into the done text; the number field
        // is then emptied for the new number.
        idleUntil(() -> text(a, R.id.editcheck_next_step).equals(a.getString(R.string.txt_done)));
        assertEquals("", text(a, R.id.editcheck_mobile));
        type(a, R.id.editcheck_mobile, "13911112222");
        code(a, "7");
        a.findViewById(R.id.editcheck_next_step).performClick();
        idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("13911112222", LoginStatus.getLoginInfo(a).getMobile());
        assertEquals("13911112222", LoginStatus.getUserLoginAccount(a));
        // The new number now logs in as user 1 with the unchanged password.
        assertEquals(1, login("13911112222", "123456").getUser_id());
    }

    @Test
    public void wrongCodeKeepsTheFirstStepAndClearsTheCode() {
        loginAs(false);
        EditMobileActivity a = Robolectric.buildActivity(EditMobileActivity.class).setup().get();
        code(a, "4");
        // A one-digit code replaces the real one, so the check fails.
        type(a, R.id.editcheck_verify, "1");
        toastAfterClick(a, R.id.editcheck_next_step, "验证码错误");
        assertEquals("", text(a, R.id.editcheck_verify));
        assertEquals(a.getString(R.string.txt_next_step), text(a, R.id.editcheck_next_step));
        // The failed step leaves the backend's number unchanged.
        assertEquals("13800000001", user(1).get("mobile").getAsString());
    }

    private void pwd(Activity a, String old, String pwd, String again) {
        type(a, R.id.editpwd_old, old);
        type(a, R.id.editpwd_new, pwd);
        type(a, R.id.editpwd_again, again);
    }

    @Test
    public void passwordChangeIsTheNextLogin() {
        loginAs(false);
        EditPwdActivity a = Robolectric.buildActivity(EditPwdActivity.class).setup().get();
        pwd(a, "123456", "654321", "654321");
        a.findViewById(R.id.editpwd_commit).performClick();
        idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The backend keeps the MD5 hash, so the test compares with EGEncrypt.MD5 of the new
        // password.
        assertEquals(EGEncrypt.MD5("654321"), user(1).get("user_pwd").getAsString());
        assertEquals(1, login("13800000001", "654321").getUser_id());
    }

    @Test
    public void passwordIsCheckedInOrderAndEachMistakeClearsTheFields() {
        loginAs(false);
        EditPwdActivity a = Robolectric.buildActivity(EditPwdActivity.class).setup().get();
        // The checks run in order: empty new password, then length, then mismatch, then the old
        // password; each call refills all three fields because every mistake clears them.
        pwd(a, "123456", "", "");
        toastAfterClick(a, R.id.editpwd_commit, "请输入新密码");
        pwd(a, "123456", "65432", "");
        // Five characters, one short of the six the message names.
        toastAfterClick(a, R.id.editpwd_commit, "密码格式错误，长度应在6-24位");
        pwd(a, "123456", "654321", "654322");
        toastAfterClick(a, R.id.editpwd_commit, a.getString(R.string.txt_pwd_not_accord));
        assertEquals("", text(a, R.id.editpwd_old) + text(a, R.id.editpwd_new) + text(a, R.id.editpwd_again));
        pwd(a, "111111", "654321", "654321");
        toastAfterClick(a, R.id.editpwd_commit, "原密码错误");
        assertFalse(a.isFinishing());
        // A wrong old password keeps the screen open and the stored hash unchanged.
        assertEquals(EGEncrypt.MD5("123456"), user(1).get("user_pwd").getAsString());
    }
}
