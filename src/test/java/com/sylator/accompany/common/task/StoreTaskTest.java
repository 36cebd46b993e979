package com.sylator.accompany.common.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sylator.accompany.TestBase;
import com.sylator.accompany.common.presenter.AsyncPresenter;
import com.sylator.accompany.platform_general.mode.MineInfo;
import com.sylator.accompany.utils.LoginStatus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** F13: the login StoreTask writes is what LoginStatus reads; a new one replaces it. */
public class StoreTaskTest extends TestBase {
    private String done;

    private AsyncPresenter presenter() {
        done = null;
        return new AsyncPresenter() {
            public void onSuccess(String result) {
                done = "ok";
            }

            public void onError(String error) {
                done = error;
            }

            public void onCancelled() {
                done = "cancelled";
            }
        };
    }

    @Test
    public void storedLoginIsReadBackAndReplacedByTheNext() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertFalse(LoginStatus.isLogin(ctx));
        LoginStatus.saveMineInfo(ctx, new MineInfo(1, "张明", "13800000001", "p", 1, 0, null, 30, 0), presenter());
        idleUntil(() -> done != null);
        assertEquals("ok", done);
        assertTrue(LoginStatus.isLogin(ctx));
        assertEquals("13800000001", LoginStatus.getUserMobile(ctx));

        // as LoginPresenter stores a new login, without removing the old one first
        new StoreTask<MineInfo>(ctx, "user_account_info", presenter())
                .execute(new MineInfo(2, "李芳", "13800000002", "p", 0, 1, null, 26, 1));
        idleUntil(() -> done != null);
        assertEquals(2, LoginStatus.getLoginInfo(ctx).getUser_id());
    }
}
