package com.sylator.accompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylator.accompany.backend.Backend;
import com.sylator.accompany.backend.Store;
import com.sylator.accompany.base.EGApplication;
import com.sylator.accompany.platform_general.activity.LoginActivity;
import com.sylator.accompany.platform_general.mode.MineInfo;
import com.sylator.accompany.utils.LoginStatus;
import com.sylator.accompany.volley.VolleySingleton;

import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Robolectric tests against the stand-in backend; the app's URLs reach it through the HTTP and HTTPS proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
    private static Backend backend;
    private JsonObject saved;

    protected static synchronized Backend backend() {
        if (backend == null) {
            backend = Backend.start();
            SSLContext.setDefault(backend.ssl); // the device trusts the stand-in's certificate
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(backend.tlsPort()));
        System.setProperty("http.nonProxyHosts", "");
        return backend;
    }

    /** also points the proxy settings at this backend again (each Robolectric sandbox has its own), and keeps its data */
    @Before
    public void useBackend() {
        Store st = backend().store;
        synchronized (st) {
            saved = st.data.deepCopy();
        }
    }

    /** gives the backend back the data it had before the test; no answer of this test reaches the next */
    @After
    public void restoreBackend() {
        VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().cancelAll(r -> true);
        EGApplication.is_svr = false;
        Store st = backend().store;
        synchronized (st) {
            st.data.keySet().retainAll(saved.keySet());
            for (String k : saved.keySet()) {
                st.data.add(k, saved.get(k));
            }
        }
    }

    /** Runs the main looper and waits until cond holds; fails after about 10 s. */
    protected void idleUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** the activity that a started last, checked by class */
    protected static Intent next(Activity a, Class<?> cls) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** logs in through the login screen as a user does; returns the stored login */
    protected MineInfo login(String mobile, String pwd) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.login_mobile)).setText(mobile);
        ((EditText) a.findViewById(R.id.login_pwd)).setText(pwd);
        a.findViewById(R.id.login_commit).performClick();
        idleUntil(a::isFinishing);
        return LoginStatus.getLoginInfo(a);
    }
}
