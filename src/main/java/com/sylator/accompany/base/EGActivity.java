/*
 * Every navigation helper ends in startActivity or startActivityForResult on the activity passed
 * in. The Class and Bundle overloads only build an Intent and hand it to the Intent forms, so a
 * change to those two forms reaches every caller. The toLogin variants always launch from this
 * screen itself. Events arrive through onEventMainThread from onCreate until onDestroy.
 */
package com.sylator.accompany.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sylator.accompany.eventbus.EventBusFlag;
import com.sylator.accompany.platform_general.activity.LoginActivity;

import de.greenrobot.event.EventBus;

/**
 * Base of every screen: navigation helpers and EventBus registration for its whole life, so a
 * covered screen still gets events.
 */
public class EGActivity extends Activity implements I_EGActivity {
    /**
     * Holds this screen as an EGActivity; it is null until onCreate runs.
     */
    protected EGActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The empty onEventMainThread declared below gives every subclass a subscriber method,
        // which EventBus 2 needs for register to succeed even when a subclass handles no event.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering is the counterpart of the register call in onCreate; without it the bus
        // keeps a reference to the destroyed screen and keeps delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus hook; subclasses override it for the messages they handle.
     */
    public void onEventMainThread(EventBusFlag eventBusFlag) {
    }

    @Override
    public void showActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    public void showActivity(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void showActivity(Activity activity, Class<?> cls) {
        showActivity(activity, new Intent(activity, cls));
    }

    @Override
    public void showActivity(Activity activity, Class<?> cls, int requestCode) {
        showActivity(activity, new Intent(activity, cls), requestCode);
    }

    @Override
    public void showActivity(Activity activity, Class<?> cls, Bundle bundle) {
        // The Bundle's entries are added as extras to the new Intent before it is delegated, so
        // the target reads them from getIntent().
        showActivity(activity, new Intent(activity, cls).putExtras(bundle));
    }

    @Override
    public void showActivity(Activity activity, Class<?> cls, int requestCode, Bundle bundle) {
        showActivity(activity, new Intent(activity, cls).putExtras(bundle), requestCode);
    }

    @Override
    public void showAndFinishActivity(Activity activity, Intent intent) {
        // The new screen is started before the caller finishes, so Back from the new screen skips
        // the finished one.
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void showAndFinishActivity(Activity activity, Class<?> cls) {
        showAndFinishActivity(activity, new Intent(activity, cls));
    }

    @Override
    public void showAndFinishActivity(Activity activity, Class<?> cls, Bundle bundle) {
        showAndFinishActivity(activity, new Intent(activity, cls).putExtras(bundle));
    }

    @Override
    public void toLogin() {
        // Always launches from this screen, unlike showActivity, which takes any activity.
        showActivity(this, LoginActivity.class);
    }

    /**
     * After a successful login LoginView opens the stored target.
     */
    @Override
    public void toLogin(Class cls) {
        ((EGApplication) getApplication()).setToActivity(cls);
        // The target is stored on the application before LoginActivity starts, so the login flow
        // can read it back through getToActivity.
        toLogin();
    }

    @Override
    public void toLogin(int requestCode) {
        // The outcome returns to this screen's onActivityResult with the same requestCode.
        showActivity(this, LoginActivity.class, requestCode);
    }
}
