/*
 * Drives the login screen. onCreate wires up the account and password fields, the register
 * shortcut in the title bar, the login button and the password-recovery link, and fills in the
 * last saved account. The login button passes both field texts to LoginPresenter, which reports
 * back through showMessage(int, String), loginSuccessBack or loginCancelBack. A successful login
 * is announced both as an in-package broadcast and as an EventBus event. The screen then either
 * moves on to a pending destination or closes with RESULT_OK.
 */
package com.sylator.accompany.platform_general.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.base.EGApplication;
import com.sylator.accompany.common.view.ClearEditText;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.eventbus.EventBusFlag;
import com.sylator.accompany.platform_general.activity.FindPwdActivity;
import com.sylator.accompany.platform_general.activity.RegisterActivity;
import com.sylator.accompany.platform_general.presenter.LoginPresenter;
import com.sylator.accompany.utils.LoginStatus;
import com.sylator.accompany.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class LoginView implements LoadDataView {

    private EGActivity mActivity;
    /**
     * The same object as mActivity, kept as a Context for showing toasts.
     */
    private Context context;

    private LoginPresenter loginPresenter;

    public LoginView(final EGActivity mActivity, final LoginPresenter loginPresenter) {
        context = mActivity;
        this.mActivity = mActivity;
        this.loginPresenter = loginPresenter;
    }

    @Override
    public void onCreate() {

        View register = mActivity.findViewById(R.id.titlebar_action);
        register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // Opens registration and finishes this screen, so pressing back in registration
                // does not return to login.
                mActivity.showAndFinishActivity(mActivity, RegisterActivity.class);
            }
        });

        final ClearEditText mobileInput = (ClearEditText) mActivity.findViewById(R.id.login_mobile);
        final ClearEditText pwdInput = (ClearEditText) mActivity.findViewById(R.id.login_pwd);

        TextWatcher mobileTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence text, final int start, final int before,
                                      final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence text, final int start, final int count,
                                          final int after) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // This only shows the clear button when there is text; nothing in this watcher
                // hides it again.
                if (editable.length() > 0) {
                    mobileInput.showClearBtn();
                }
            }
        };

        TextWatcher pwdTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence text, final int start, final int before,
                                      final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence text, final int start, final int count,
                                          final int after) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                if (editable.length() > 0) {
                    pwdInput.showClearBtn();
                }
            }
        };

        mobileInput.addTextChangedListener(mobileTextWatcher);
        pwdInput.addTextChangedListener(pwdTextWatcher);

        // The saved account must not be null here, because isEmpty is called on it directly.
        String userAccount = LoginStatus.getUserLoginAccount(mActivity);
        if (!userAccount.isEmpty()) {
            mobileInput.setText(userAccount);
            // Places the cursor after the prefilled account so that typing continues at its end.
            mobileInput.setSelection(userAccount.length());
        }

        Button login = (Button) mActivity.findViewById(R.id.login_commit);
        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // Passes the raw text of both fields with no trimming or checks made here.
                loginPresenter.userLogin(mobileInput.getEditableText().toString(),
                        pwdInput.getEditableText().toString());
            }
        });

        TextView findPwd = (TextView) mActivity.findViewById(R.id.login_to_findpwd);
        findPwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // Unlike the register shortcut, this keeps the login screen on the back stack.
                mActivity.showActivity(mActivity, FindPwdActivity.class);
            }
        });
    }

    @Override
    public void reset() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void showMessage(final String message) {

    }

    public void showMessage(final int msgCode, final String message) {
        // msgCode is ignored, so every message becomes a short toast.
        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
    }

    public void loginSuccessBack() {

        Intent intent = new Intent();
        intent.setAction("user_login");
        // Limiting the intent to this app's package keeps the broadcast from reaching other apps.
        intent.setPackage(mActivity.getPackageName());
        mActivity.sendBroadcast(intent);// 发送登录成功的广播
        EventBusFlag mEventBusFlag = new EventBusFlag("loginSuccess");
        EventBus.getDefault().post(mEventBusFlag);
        // A destination stored in the application sends the user there after login. Setting it
        // back to null afterwards stops a later login from reusing it.
        Class toActivity = ((EGApplication) mActivity.getApplication()).getToActivity();
        if (toActivity != null) {
            mActivity.showAndFinishActivity(mActivity, toActivity);
            ((EGApplication) mActivity.getApplication()).setToActivity(null);
        } else {
            // With no pending destination, the screen that started login gets RESULT_OK.
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
        }

    }

    public void loginCancelBack() {
        mActivity.setResult(Activity.RESULT_CANCELED);
        mActivity.finish();
    }

    @Override
    public void addItemList(final List itemList) {
        // The posted task is empty, so item lists have no effect on this screen.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

            }
        });

    }

}
