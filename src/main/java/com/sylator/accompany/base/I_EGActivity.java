/*
 * Declares the navigation calls the activities use. Each showActivity overload takes its target as
 * an Intent or a Class, optionally with a request code for onActivityResult and a Bundle. The
 * showAndFinishActivity variants take no request code. The toLogin overloads take nothing, a Class
 * or a request code.
 */
package com.sylator.accompany.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface I_EGActivity {
    public void showActivity(Activity activity, Intent intent);

    public void showActivity(Activity activity, Intent intent, int requestCode);

    public void showActivity(Activity activity, Class<?> cls);

    public void showActivity(Activity activity, Class<?> cls, int requestCode);

    public void showActivity(Activity activity, Class<?> cls, Bundle bundle);

    public void showActivity(Activity activity, Class<?> cls, int requestCode, Bundle bundle);

    public void showAndFinishActivity(Activity activity, Intent intent);

    public void showAndFinishActivity(Activity activity, Class<?> cls);

    public void showAndFinishActivity(Activity activity, Class<?> cls, Bundle bundle);
    public  void toLogin();
    public void toLogin(Class cls);
    public  void toLogin(int requestCode);
}
