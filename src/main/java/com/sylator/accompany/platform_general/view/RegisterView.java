/*
 * Drives a two-step registration screen. The first step takes a phone number and a verification
 * code: one button asks RegisterPresenter to send a code, and the next-step button sends both
 * values for checking. The next-step button is enabled only while the agreement box is checked.
 * When nextStep is called, the check layout is swapped for the commit layout, where a name and
 * password are sent for registration after a local length check. Success posts an EventBus event
 * and an in-package broadcast and closes the screen. Presenter messages arrive through
 * showMessage(int, String), which clears the password for any code other than 1.
 */
package com.sylator.accompany.platform_general.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.view.ClearEditText;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.eventbus.EventBusFlag;
import com.sylator.accompany.platform_general.activity.HeWebActivity;
import com.sylator.accompany.platform_general.presenter.RegisterPresenter;
import com.sylator.accompany.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RegisterView implements LoadDataView {

    private EGActivity mActivity;
    private Context context;

    /**
     * nextStep swaps these two layouts to move from the check step to the commit step.
     */
    private View checkLayout;
    private View commitLayout;

    private RegisterPresenter registerPresenter;

    /**
     * Kept as fields because reset and codeCountDown use them after onCreate returns; both are
     * null until onCreate runs.
     */
    private ClearEditText pwdInput;
    private Button getVerify;

    public RegisterView(final EGActivity mActivity, final RegisterPresenter registerPresenter) {
        context = mActivity;
        this.mActivity = mActivity;
        this.registerPresenter = registerPresenter;
    }

    @Override
    public void onCreate() {

        checkLayout = mActivity.findViewById(R.id.register_check_layout);
        commitLayout = mActivity.findViewById(R.id.register_commit_layout);

        final ClearEditText mobileInput = (ClearEditText) mActivity.findViewById(R.id.register_mobile);
        final ClearEditText verifyInput = (ClearEditText) mActivity.findViewById(R.id.register_verify);
        final ClearEditText nameInput = (ClearEditText) mActivity.findViewById(R.id.register_name);
        pwdInput = (ClearEditText) mActivity.findViewById(R.id.register_pwd);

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
                if (editable.length() > 0) {
                    mobileInput.showClearBtn();
                }
            }
        };

        TextWatcher nameTextWatcher = new TextWatcher() {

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
                    nameInput.showClearBtn();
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
        nameInput.addTextChangedListener(nameTextWatcher);
        pwdInput.addTextChangedListener(pwdTextWatcher);

        TextView userAgreement = (TextView) mActivity.findViewById(R.id.register_useragreement);
        userAgreement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(mActivity, HeWebActivity.class);
                intent.putExtra("web_title", mActivity.getString(R.string.txt_user_protocol));
                intent.putExtra("web_url", URLs.H5_PROTOCOL);
                // The agreement page opens in HeWebActivity, with its title and address passed as
                // the extras web_title and web_url.
                mActivity.showActivity(mActivity, intent);
            }
        });

        final Button nextStep = (Button) mActivity.findViewById(R.id.register_next_step);
        nextStep.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                registerPresenter.registerCheck(mobileInput.getEditableText().toString(),
                        verifyInput.getEditableText().toString());
            }
        });

        CheckBox checkBox = (CheckBox) mActivity.findViewById(R.id.register_agree_check);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The button follows the checkbox; its starting enabled state comes from the
                // layout, not from this code.
                nextStep.setEnabled(isChecked);
            }
        });

        // 获取短信验证码
        getVerify = (Button) mActivity.findViewById(R.id.register_verify_get);
        getVerify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // Only requests the code; the countdown is started separately through
                // codeCountDown.
                registerPresenter.getVerifyCode(mobileInput.getEditableText().toString());
            }
        });

        Button register = (Button) mActivity.findViewById(R.id.register_commit);
        register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                String newPwd = pwdInput.getEditableText().toString();
                // Each local rejection uses msgCode 0, which also clears the password field
                // through reset. A 5-character password is rejected, while 6 or more characters go
                // on to the presenter.
                if (newPwd.isEmpty()) {
                    showMessage(0, "请输入新密码");
                } else if (newPwd.length() < 6) {
                    showMessage(0, "密码格式错误，长度应在6-24位");
                } else {
                    // Only the name and password are sent at this step; the phone number and code
                    // were used in registerCheck.
                    registerPresenter.register(nameInput.getEditableText().toString(),
                            pwdInput.getEditableText().toString());
                }
            }
        });

    }

    /**
     * 获取验证后执行60s倒数
     */
    public void codeCountDown() {
        // Disables the button for 60 seconds, ticking once per second. Each tick shows the whole
        // seconds left using integer division, so 45300 ms shows 45. onFinish restores the label
        // and enables the button again, and each call starts a new timer.
        getVerify.setEnabled(false);
        new CountDownTimer(60000, 1000) {

            public void onTick(final long millisUntilFinished) {
                getVerify.setText(
                        new StringBuilder(String.valueOf(millisUntilFinished / 1000)).append("秒后重新获取").toString());
            }

            public void onFinish() {
                getVerify.setText(R.string.txt_register_getverify);
                getVerify.setEnabled(true);
            }

        }.start();
    }

    @Override
    public void reset() {
        pwdInput.setText("");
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
        // Code 1 keeps the password; any other code clears it before the toast, so the user has to
        // enter it again.
        if (msgCode != 1) {
            reset();
        }
        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
    }

    public void nextStep() {
        // Hiding the check layout and showing the commit layout moves the screen to its second
        // step.
        checkLayout.setVisibility(View.GONE);
        commitLayout.setVisibility(View.VISIBLE);
    }

    public void registerSuccessBack() {
        // The EventBus event is posted before the broadcast, and unlike login, no result code is
        // set before finishing.
        EventBusFlag mEventBusFlag = new EventBusFlag("registerSuccess");
        EventBus.getDefault().post(mEventBusFlag);
        Intent intent = new Intent();
        intent.setAction("user_login");
        intent.setPackage(mActivity.getPackageName());
        mActivity.sendBroadcast(intent);// 发送登录成功的广播
        mActivity.finish();
    }

    public void registerCancelBack() {
        // Tells the screen that started registration that it was abandoned.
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
