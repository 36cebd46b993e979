package com.sylator.accompany.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.sylator.accompany.TestBase;
import com.sylator.accompany.base.EGApplication;
import com.sylator.accompany.platform_general.mode.MineInfo;

import org.robolectric.shadows.ShadowToast;

/** Profile tests log in the seeded client (user 1) or assistant (user 2); the backend data is restored after each. */
abstract class ProfileBase extends TestBase {
    MineInfo loginAs(boolean svr) {
        EGApplication.is_svr = svr;
        return login(svr ? "13800000002" : "13800000001", "123456");
    }

    static JsonObject user(int id) {
        return backend().store.user(id);
    }

    /** the activity the click started, checked by class */
    static Intent next(Activity a, int clickId, Class<?> cls) {
        a.findViewById(clickId).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    void toastAfterClick(Activity a, int id, String toast) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }
}
