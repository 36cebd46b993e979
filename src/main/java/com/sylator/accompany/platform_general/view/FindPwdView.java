/*
 * Runs password recovery on the registration layout in two steps. First the mobile number and
 * verification code are checked, then the new password is entered twice. The presenter calls
 * codeCountDown after sending a code, nextStep after the check passes, showMessage for results,
 * and successBack when done. The commit button checks the two password fields locally before
 * asking the presenter to reset.
 */
package com.sylator.accompany.platform_general.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.view.ClearEditText;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.platform_general.presenter.FindPwdPresenter;
import com.sylator.accompany.utils.ToastUtil;

import java.util.List;

public class FindPwdView implements LoadDataView {

    private EGActivity mActivity;
    private Context context;
    private View checkLayout;
    private View commitLayout;
    private Button getVerify;
    private ClearEditText newInput;
    private ClearEditText againInput;

    private FindPwdPresenter findpwdPresenter;

    public FindPwdView(EGActivity activity, FindPwdPresenter presenter) {
        this.context = activity;
        this.mActivity = activity;
        this.findpwdPresenter = presenter;
    }

    @Override
    public void onCreate() {

        checkLayout = mActivity.findViewById(R.id.register_check_layout);
        commitLayout = mActivity.findViewById(R.id.register_commit_layout);
        // The registration user-agreement section does not apply to recovery and is hidden.
        mActivity.findViewById(R.id.register_useragreement_layout).setVisibility(View.GONE);

        final ClearEditText mobileInput = (ClearEditText) mActivity.findViewById(R.id.register_mobile);
        final ClearEditText verifyInput = (ClearEditText) mActivity.findViewById(R.id.register_verify);

        // The layout's name and password fields are reused as the new-password and confirm inputs,
        // with new hints.
        newInput = (ClearEditText) mActivity.findViewById(R.id.register_name);
        againInput = (ClearEditText) mActivity.findViewById(R.id.register_pwd);
        // Only the first field is set here to hidden password text with a 24-character cap; the
        // confirmation field keeps its layout settings.
        newInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(24) });
        newInput.setHint(R.string.txt_new_pwd);
        againInput.setHint(R.string.txt_new_pwd_again);

        Button nextStep = (Button) mActivity.findViewById(R.id.register_next_step);
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are sent as typed; any validation of the mobile number and code
                // happens in the presenter.
                findpwdPresenter.findpwdCheck(mobileInput.getEditableText().toString(), verifyInput.getEditableText().toString());
            }
        });

        getVerify = (Button) mActivity.findViewById(R.id.register_verify_get);
        getVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findpwdPresenter.getVerifyCode(mobileInput.getEditableText().toString());
            }
        });

        Button register = (Button) mActivity.findViewById(R.id.register_commit);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String newPwd = newInput.getEditableText().toString();
                String againPwd = againInput.getEditableText().toString();

                // Only both fields empty gives the prompt. If just one is empty, the length check
                // catches it, so "abcdef" with an empty confirmation shows the format error.
                if (newPwd.isEmpty() && againPwd.isEmpty()) {
                    showMessage(0, "请输入新密码");
                } else if (newPwd.length() < 6 || againPwd.length() < 6) {
                    showMessage(0, "密码格式错误，长度应在6-24位");
                } else {
                    if (newPwd.equals(againPwd)) {
                        findpwdPresenter.reset(newInput.getEditableText().toString());
                    } else {
                        showMessage(0,mActivity.getString(R.string.txt_pwd_not_accord));
                        // On a mismatch both fields are cleared, so the user must type both again.
                        newInput.setText("");
                        againInput.setText("");
                    }
                }
            }
        });
    }

    // 60s倒计时
    public void codeCountDown() {
        // The button stays disabled for the 60-second countdown, which ticks every second.
        getVerify.setEnabled(false);
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 42500 ms left is shown as 42.
                getVerify.setText(millisUntilFinished / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                getVerify.setText(R.string.txt_register_getverify);
                getVerify.setEnabled(true);
            }
        }.start();
    }

    @Override
    public void reset() {
        newInput.setText("");
        againInput.setText("");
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
    public void showMessage(String message) {
    }

    /**
     * Swaps the verification step for the new-password step.
     */
    public void nextStep() {
        checkLayout.setVisibility(View.GONE);
        commitLayout.setVisibility(View.VISIBLE);
    }

    public void showMessage(int msgCode, String message) {
        // Any code other than 1 clears both password fields before the toast, and the click
        // handlers pass 0, so their errors clear the fields too.
        if (msgCode != 1) {
            reset();
        }
        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
    }

    public void successBack() {
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    public void cancelBack() {
        mActivity.setResult(Activity.RESULT_CANCELED);
        mActivity.finish();
    }

    @Override
    public void addItemList(List itemList) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });

    }


}
