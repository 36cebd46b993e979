package com.sylator.accompany.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.sylator.accompany.R;
import com.sylator.accompany.TestBase;
import com.sylator.accompany.common.URLs;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** F12: requests carry their parameters and the session of the login answer; failures reach onError. */
public class EGHttpImplTest extends TestBase {
    private final String[] answer = new String[2]; // body, error

    private OnRequestListener listener() {
        answer[0] = answer[1] = null;
        return new OnRequestListener() {
            public void onSuccess(String result) {
                answer[0] = result;
            }

            public void onError(String error) {
                answer[1] = error;
            }

            public void onUpdateSuccess(String result) {
            }
        };
    }

    @Test
    public void postSendsParamsWithSessionAndHandsBackRawBody() {
        Context ctx = RuntimeEnvironment.getApplication();
        EGHttpImpl http = new EGHttpImpl(ctx, "test");
        Map<String, String> login = new HashMap<String, String>();
        login.put("mobile", "13800000001");
        login.put("user_pwd", "e10adc3949ba59abbe56e057f20f883e");
        http.post(URLs.USER_LOGIN, login, listener());
        idleUntil(() -> answer[0] != null || answer[1] != null);
        assertTrue(answer[0], answer[0].contains("\"s\":0"));

        Map<String, String> feed = new HashMap<String, String>();
        feed.put("type", "2");
        feed.put("feedback_content", "很好 & 100%");
        http.post(URLs.FEED, feed, listener());
        idleUntil(() -> answer[0] != null || answer[1] != null);
        assertNull(answer[1]);
        assertTrue(answer[0], answer[0].startsWith("{") && answer[0].contains("感谢您的反馈"));
        JsonObject stored = backend().store.list("feedbacks").get(backend().store.list("feedbacks").size() - 1)
                .getAsJsonObject();
        assertEquals("很好 & 100%", stored.get("feedback_content").getAsString());
        assertEquals(1, stored.get("user_id").getAsInt());
    }

    @Test
    public void serverErrorGoesToOnError() {
        Context ctx = RuntimeEnvironment.getApplication();
        new EGHttpImpl(ctx, "test").get("http://service.example/no/such", false, listener());
        idleUntil(() -> answer[0] != null || answer[1] != null);
        assertNull(answer[0]);
        assertEquals(ctx.getString(R.string.txt_request_fail), answer[1]);
    }
}
