/*
 * Runs a two-step change of the bound mobile number, with isEdit telling the steps apart. In the
 * first step, the field holds the logged-in user's current number and is not typed into. There,
 * the code button asks for a REBIND_VERIFY code and the next button sends the number and code to
 * editMobileCheck. nextStep() switches to the second step: the user types a new number, codes are
 * of type REBIND, and the button sends to editMobile. codeCountDown locks the code button for a
 * minute, and successBack posts an editInfoSuccess event before finishing with RESULT_OK.
 */
package com.sylator.accompany.platform_general.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.common.view.ClearEditText;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.eventbus.EventBusFlag;
import com.sylator.accompany.platform_general.mode.MineInfo;
import com.sylator.accompany.platform_general.presenter.EditMobilePresenter;
import com.sylator.accompany.utils.LoginStatus;
import com.sylator.accompany.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class EditMobileView implements LoadDataView {

    private ClearEditText mobileInput;
    private ClearEditText verifyInput;
    private Button getVerify;
    private Button nextStep;
    /**
     * False in the first step and true after nextStep(). Both button handlers branch on it.
     */
    private boolean isEdit = false;
    /**
     * Kept so that clear() can cancel a running countdown.
     */
    private CountDownTimer timer;
    private TextView headerStepOne;
    private TextView headerStepTwo;

    private MineInfo info;

    private Context context;
    private EGActivity mActivity;
    private EditMobilePresenter editMobilePresenter;

    public EditMobileView(EGActivity activity,EditMobilePresenter editMobilePresenter) {
        this.context = activity;
        this.mActivity = activity;
        this.editMobilePresenter = editMobilePresenter;
    }

    @Override
    public void onCreate() {
        headerStepOne = (TextView) mActivity.findViewById(R.id.editcheck_header_stepone);
        headerStepTwo = (TextView) mActivity.findViewById(R.id.editcheck_header_steptwo);
        mobileInput = (ClearEditText) mActivity.findViewById(R.id.editcheck_mobile);
        verifyInput = (ClearEditText) mActivity.findViewById(R.id.editcheck_verify);
        // Set to TYPE_NULL so the prefilled current number is not typed over in the first step.
        // nextStep later switches it to numeric input.
        mobileInput.setInputType(InputType.TYPE_NULL);
        getVerify = (Button) mActivity.findViewById(R.id.editcheck_verify_get);
        getVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same button asks for a different code type in each step, always for the
                // number currently in the field.
                if (isEdit) {
                    editMobilePresenter.getVerifyCode(mobileInput.getEditableText()
                            .toString(), Constants.VERIFY_CODE_TYPE.REBIND);
                }else {
                    editMobilePresenter.getVerifyCode(mobileInput.getEditableText()
                            .toString(), Constants.VERIFY_CODE_TYPE.REBIND_VERIFY);
                }
            }
        });
        nextStep = (Button) mActivity.findViewById(R.id.editcheck_next_step);
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEdit) {
                    editMobilePresenter.editMobile(mobileInput.getEditableText()
                            .toString(), verifyInput.getEditableText().toString());
                } else {
                    editMobilePresenter.editMobileCheck(mobileInput.getEditableText()
                            .toString(), verifyInput.getEditableText().toString());
                }
            }
        });

        // The field is prefilled only when the user is logged in and stored info exists; otherwise
        // it starts empty.
        if (LoginStatus.isLogin(mActivity)) {
            info = LoginStatus.getLoginInfo(mActivity);
            if (info != null) {
                mobileInput.setText(info.getMobile());
                // Puts the cursor after the last digit.
                mobileInput.setSelection(mobileInput.length());
            }
        }
    }

    /**
     * Disables the button for 60 s and ticks once a second. The remaining time is shown in whole
     * seconds by integer division, so 42,500 ms shows 42. onFinish restores the label and enables
     * the button again.
     */
    public void codeCountDown() {
        getVerify.setEnabled(false);
        timer = new CountDownTimer(60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                getVerify.setText(String.valueOf((millisUntilFinished / 1000))
                        + "秒后重新获取");
            }

            public void onFinish() {
                getVerify.setText(R.string.txt_register_getverify);
                getVerify.setEnabled(true);
            }
        }.start();
    }

    public MineInfo getInfo() {
        return info;
    }

    public void setInfo(MineInfo info) {
        this.info = info;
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
    public void showMessage(String message) {
    }

    /**
     * Cancels the countdown first. Otherwise a running timer's onTick would overwrite the label
     * reset at the end, and its onFinish would fire later. The step headers then swap colours,
     * with step one turning grey and step two black.
     */
    public void nextStep() {
        isEdit = true;
        clear();
        Resources res = mActivity.getResources();
        headerStepOne.setTextColor(res.getColor(R.color.txt_gray));
        headerStepTwo.setTextColor(res.getColor(R.color.txt_black));
        mobileInput.setHint(R.string.txt_mobile_new);
        nextStep.setText(R.string.txt_done);
        // Allows typing again, now limited to digits, so the user can enter the new number.
        mobileInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        clearInput();
        getVerify.setEnabled(true);
        getVerify.setText(R.string.txt_register_getverify);
    }

    public void clear() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void clearInput() {
        clearMobile();
        clearVerifyCode();
    }

    public void clearMobile() {
        mobileInput.setText("");
        // Moves focus back to the mobile field so the user can type straight away.
        mobileInput.requestFocus();
    }

    public void clearVerifyCode() {
        verifyInput.setText("");
    }

    public void inputVerifyCode() {
        verifyInput.requestFocus();
    }

    /**
     * msgCode is not used and the message appears as a short toast. The one-argument showMessage
     * above shows nothing.
     */
    public void showMessage(int msgCode, String message) {
        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * Posts the editInfoSuccess event before finishing, so subscribers learn of the change.
     * cancelBack posts nothing.
     */
    public void successBack() {
        EventBusFlag mEventBusFlag = new EventBusFlag("editInfoSuccess");
        EventBus.getDefault().post(mEventBusFlag);
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    public void cancelBack() {
        mActivity.setResult(Activity.RESULT_CANCELED);
        mActivity.finish();
    }

    @Override
    public void addItemList(final List itemList) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }
}
