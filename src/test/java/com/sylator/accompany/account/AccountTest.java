/*
 * Drives the login, registration and password-reset screens through Robolectric and checks both
 * what the screens do and the records in backend().store. Before each test the instance subscribes
 * to the default EventBus, and it unsubscribes after, so onEventMainThread gathers every posted
 * EventBusFlag message into events for assertions such as "loginSuccess". The helpers type text,
 * click and drain the main looper. toastAfterClick adds a wait for a given toast. passCheck walks
 * the two-step layout that the register and reset screens share: it requests a code, reads the
 * issued code from the store and passes step one.
 */
package com.sylator.accompany.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sylator.accompany.R;
import com.sylator.accompany.TestBase;
import com.sylator.accompany.eventbus.EventBusFlag;
import com.sylator.accompany.http.OnRequestListener;
import com.sylator.accompany.platform_general.activity.FindPwdActivity;
import com.sylator.accompany.platform_general.activity.LoginActivity;
import com.sylator.accompany.platform_general.activity.RegisterActivity;
import com.sylator.accompany.platform_general.mode.MineInfo;
import com.sylator.accompany.platform_general.presenter.UserAccessPresenter;
import com.sylator.accompany.utils.EGEncrypt;
import com.sylator.accompany.utils.LoginStatus;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, reset password, account requests, against the stand-in backend. */
public class AccountTest extends TestBase {
    /**
     * Messages of each EventBusFlag posted during the test, in arrival order. JUnit builds a new
     * instance per test method, so the list starts empty every time.
     */
    private final List<String> events = new ArrayList<String>();

    /**
     * EventBus finds this subscriber by the onEventMainThread name and delivers on the main
     * thread, which only runs when the Robolectric looper is idled.
     */
    public void onEventMainThread(EventBusFlag flag) {
        events.add(flag.getMessage());
    }

    /**
     * Registration must come before any screen posts, or messages such as loginSuccess are missed
     * and the contains checks fail.
     */
    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    /**
     * The default bus outlives the test, so unregistering keeps it from holding this finished
     * instance and feeding it the next test's events.
     */
    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Idling the main looper runs whatever the click posted, so the next assertion sees its
     * immediate effects; replies that arrive later still need idleUntil.
     */
    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Resetting first matters: otherwise getTextOfLatestToast could return an older toast with the
     * same text, and the wait would pass without a new one being shown.
     */
    private void toastAfterClick(Activity a, int id, String toast) {
        ShadowToast.reset();
        click(a, id);
        idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** the stored account as its bytes read */
    private static String storedAccount(Activity a) throws IOException {
        // Reads the private file user_account_info byte by byte. ISO-8859-1 maps each byte to one
        // char, so an ASCII password written in plain form would appear as a substring whatever
        // encoding the file uses.
        return new String(Files.readAllBytes(a.getFileStreamPath("user_account_info").toPath()), StandardCharsets.ISO_8859_1);
    }

    /** types the mobile, fetches the code of the given type from the backend and passes step 1 */
    private void passCheck(Activity a, String mobile, String type) {
        type(a, R.id.register_mobile, mobile);
        click(a, R.id.register_verify_get);
        // Waiting for the get-code button to become disabled gives the code request time to reach
        // the store before lastCode reads it.
        idleUntil(() -> !a.findViewById(R.id.register_verify_get).isEnabled());
        // lastCode gives the latest code issued for this mobile and type. The tests below use type
        // "1" for registration and "2" for reset.
        type(a, R.id.register_verify, backend().store.lastCode(mobile, type));
        click(a, R.id.register_next_step);
        // Step two counts as reached when the commit layout is visible and the check layout has
        // gone.
        idleUntil(() -> a.findViewById(R.id.register_commit_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.register_check_layout).getVisibility());
    }

    @Test
    public void loginStoresTheClientAndAnnouncesIt() throws IOException {
        // Uses a seeded client. After login the screen finishes with RESULT_OK, and LoginStatus
        // holds the server's user 1 and the typed mobile.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.login_mobile, "13800000001");
        type(a, R.id.login_pwd, "123456");
        click(a, R.id.login_commit);
        idleUntil(a::isFinishing);
        MineInfo info = LoginStatus.getLoginInfo(a);
        assertEquals(1, info.getUser_id());
        assertEquals("张明", info.getReal_name());
        assertEquals("13800000001", LoginStatus.getUserLoginAccount(a));
        assertFalse(storedAccount(a).contains("123456")); // no plain password is stored
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(events.contains("loginSuccess"));
        // the message subscription it starts broadcasts too
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "user_login".equals(i.getAction())).findFirst().get();
        // sent is the first "user_login" broadcast; get() fails the test if there is none. The
        // intent must be limited to the app's own package.
        assertEquals(a.getPackageName(), sent.getPackage());
        // the next login screen offers the stored account
        assertEquals("13800000001", text(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.login_mobile));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStoresNothing() {
        // With a wrong password the toast shows the server's error text, the screen stays open and
        // LoginStatus keeps no login info.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.login_mobile, "13800000001");
        type(a, R.id.login_pwd, "654321");
        toastAfterClick(a, R.id.login_commit, "密码错误");
        assertFalse(a.isFinishing());
        assertNull(LoginStatus.getLoginInfo(a));
    }

    @Test
    public void registerCreatesTheAccountAndLogsIn() throws IOException {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Type "1" requests a registration code for a mobile that is not registered yet.
        passCheck(a, "13900000101", "1");
        type(a, R.id.register_name, "赵新");
        type(a, R.id.register_pwd, "secret1");
        click(a, R.id.register_commit);
        idleUntil(a::isFinishing);
        MineInfo info = LoginStatus.getLoginInfo(a);
        assertEquals("赵新", info.getReal_name());
        assertEquals("13900000101", info.getMobile());
        assertFalse(storedAccount(a).contains("secret1"));
        assertTrue(events.contains("registerSuccess"));
        JsonObject user = backend().store.userByMobile("13900000101");
        // The store keeps the password as EGEncrypt.MD5 of the typed text, and its user_id must
        // equal the id the app saved after logging in.
        assertEquals(EGEncrypt.MD5("secret1"), user.get("user_pwd").getAsString());
        assertEquals(info.getUser_id(), user.get("user_id").getAsInt());
    }

    @Test
    public void verifyCodeMustMatchItsMobileAndPurpose() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.register_mobile, "13800000001");
        // A registration code for an already registered mobile is refused with a toast, and no
        // code is stored for it.
        toastAfterClick(a, R.id.register_verify_get, "该手机号已注册");
        assertNull(backend().store.lastCode("13800000001", "1"));
        type(a, R.id.register_mobile, "13900000102");
        click(a, R.id.register_verify_get);
        // Waiting on the store rather than on the button ties the wait to the code actually being
        // issued.
        idleUntil(() -> backend().store.lastCode("13900000102", "1") != null);
        type(a, R.id.register_verify, "000000"); // codes are 100000-999999
        toastAfterClick(a, R.id.register_next_step, "验证码错误");
        assertEquals(View.GONE, a.findViewById(R.id.register_commit_layout).getVisibility());
        // a reset code of another number does not open registration either
        FindPwdActivity f = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        type(f, R.id.register_mobile, "13800000002");
        click(f, R.id.register_verify_get);
        idleUntil(() -> backend().store.lastCode("13800000002", "2") != null);
        // A real code, but a reset code (type "2") for another mobile, is typed into the register
        // screen a, which must still reject it.
        type(a, R.id.register_verify, backend().store.lastCode("13800000002", "2"));
        toastAfterClick(a, R.id.register_next_step, "验证码错误");
    }

    @Test
    public void resetSetsTheNewPassword() {
        // Seeds a user straight into the store with an MD5 password. The final assertion reads
        // this same object, so it passes only if the reset changes the stored user itself.
        JsonObject user = new JsonObject();
        user.addProperty("user_id", backend().store.nextId());
        user.addProperty("mobile", "13900000103");
        user.addProperty("user_pwd", EGEncrypt.MD5("old123"));
        backend().store.list("users").add(user);
        FindPwdActivity a = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        // The reset screen hides the user-agreement row that the shared layout holds for
        // registration.
        assertEquals(View.GONE, a.findViewById(R.id.register_useragreement_layout).getVisibility());
        passCheck(a, "13900000103", "2");
        // On the reset screen register_name holds the new password and register_pwd its repeat, so
        // both get the same value.
        type(a, R.id.register_name, "new1234");
        type(a, R.id.register_pwd, "new1234");
        click(a, R.id.register_commit);
        idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(EGEncrypt.MD5("new1234"), user.get("user_pwd").getAsString());
    }

    @Test
    public void passwordChecksOfRegisterAndReset() {
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // An empty password is refused first. A five-character one then fails the 6-24 length
        // rule, and the field is cleared.
        toastAfterClick(r, R.id.register_commit, "请输入新密码");
        type(r, R.id.register_pwd, "12345");
        toastAfterClick(r, R.id.register_commit, "密码格式错误，长度应在6-24位");
        assertEquals("", text(r, R.id.register_pwd));

        FindPwdActivity f = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        toastAfterClick(f, R.id.register_commit, "请输入新密码");
        type(f, R.id.register_name, "123456");
        toastAfterClick(f, R.id.register_commit, "密码格式错误，长度应在6-24位");
        // A valid first entry with a different repeat gives the not-accord message. Both fields
        // are cleared, which the concatenated text checks in one assert.
        type(f, R.id.register_name, "123456");
        type(f, R.id.register_pwd, "1234567");
        toastAfterClick(f, R.id.register_commit, f.getString(R.string.txt_pwd_not_accord));
        assertEquals("", text(f, R.id.register_name) + text(f, R.id.register_pwd));
        assertFalse(r.isFinishing() || f.isFinishing());
    }

    @Test
    public void accessHelpersKeepTheSessionUntilLogout() {
        // Calls UserAccessPresenter directly, without any screen. The callbacks write into
        // body[0], a one-slot array, because the anonymous listener cannot assign a local
        // variable.
        UserAccessPresenter access = new UserAccessPresenter(RuntimeEnvironment.getApplication(), "test");
        String[] body = new String[1];
        OnRequestListener l = new OnRequestListener() {
            public void onSuccess(String result) {
                body[0] = result;
            }

            public void onError(String error) {
                body[0] = error;
            }

            public void onUpdateSuccess(String result) {
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", "13800000002");
        params.put("user_pwd", EGEncrypt.MD5("123456"));
        access.login(params, l);
        idleUntil(() -> body[0] != null);
        // The login reply for this seeded mobile carries is_svr 1.
        assertTrue(body[0], body[0].contains("\"is_svr\":1"));
        // Logs out twice. The first reply must contain s 0 and the second s 1001. body[0] is
        // cleared each round so idleUntil waits for the new reply.
        for (String expected : new String[] {"\"s\":0", "\"s\":1001"}) {
            body[0] = null;
            access.logout(l);
            idleUntil(() -> body[0] != null);
            assertTrue(body[0], body[0].contains(expected));
        }
    }
}
