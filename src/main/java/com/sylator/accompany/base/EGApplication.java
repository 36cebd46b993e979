package com.sylator.accompany.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.baidu.mapapi.SDKInitializer;
import com.sylator.accompany.common.mode.VersionMode;

public class EGApplication extends Application {
    private static EGApplication instance;

    /** true while the logged-in user is an assistant (server side) */
    public static boolean is_svr;
    /** true while the app is in the foreground for the message service */
    public static boolean isOnline;
    /** message poll interval from the launch config, in seconds */
    public static int messageIntervalTime;
    /** newest version from the launch config, null if none */
    public static VersionMode versionInfo;

    /** screen to open after login, set by EGActivity.toLogin(Class) */
    private Class toActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SDKInitializer.initialize(this);
    }

    public static EGApplication getInstance() {
        return instance;
    }

    /**
     * versionName of the manifest, "" if unreadable.
     */
    public static String getAppVersionName() {
        try {
            String name = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Session id kept by EGHttpImpl (prefs "setting", key "PHPSESSID"), "" if none.
     */
    public static String getSessionCookie() {
        return instance.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("PHPSESSID", "");
    }

    public Class getToActivity() {
        return toActivity;
    }

    public void setToActivity(Class toActivity) {
        this.toActivity = toActivity;
    }
}
