/*
 * Runs the password-change form. onCreate binds the old, new and repeat fields, checks the new
 * password on submit, and then hands the old and new values to the presenter. showMessage(int,
 * String) toasts and clears the form unless the code is 1. successBack announces success on the
 * EventBus and finishes with OK, and cancelBack finishes as cancelled.
 */
package com.sylator.accompany.platform_general.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.view.ClearEditText;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.eventbus.EventBusFlag;
import com.sylator.accompany.platform_general.presenter.EditPwdPresenter;
import com.sylator.accompany.utils.SystemKeyboard;
import com.sylator.accompany.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class EditPwdView implements LoadDataView {

    private EGActivity mActivity;
    private Context context;

    private EditPwdPresenter editPwdPresenter;

    private ClearEditText oldInput;
    private ClearEditText newInput;
    private ClearEditText againInput;

    public EditPwdView(EGActivity mActivity, EditPwdPresenter editPwdPresenter) {
        this.context = mActivity;
        this.mActivity = mActivity;

        this.editPwdPresenter = editPwdPresenter;
    }

    @Override
    public void onCreate() {
        oldInput = (ClearEditText) mActivity.findViewById(R.id.editpwd_old);
        newInput = (ClearEditText) mActivity.findViewById(R.id.editpwd_new);
        againInput = (ClearEditText) mActivity.findViewById(R.id.editpwd_again);

        Button submit = (Button) mActivity.findViewById(R.id.editpwd_commit);
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String newPwd = newInput.getEditableText().toString();
                String againPwd = againInput.getEditableText().toString();
                // The checks run in order: both new fields empty, then either shorter than 6
                // characters, then a mismatch. New "abc" with an empty repeat passes the first
                // check and fails the second, because 3 < 6.
                if (newPwd.isEmpty() && againPwd.isEmpty()) {
                    // Code 0 makes showMessage also clear all three fields through reset.
                    showMessage(0, "请输入新密码");
                } else if (newPwd.length() < 6 || againPwd.length() < 6) {
                    showMessage(0, "密码格式错误，长度应在6-24位");
                } else if (!newPwd.equals(againInput.getEditableText().toString())) {
                    showMessage(0, mActivity.getString(R.string.txt_pwd_not_accord));
                } else {
                    // The old password is passed as typed; it is not checked in this method.
                    editPwdPresenter.editPwd(oldInput.getEditableText().toString(), newPwd);
                }
            }
        });

        // The keyboard opens on the old-password field, the first one the user fills.
        SystemKeyboard.showKeyboard(mActivity, oldInput);
    }

    @Override
    public void reset() {
        oldInput.setText("");
        // Focus returns to the old-password field so the user can start over from the top.
        oldInput.requestFocus();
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

    public void showMessage(int msgCode, String message) {
        // Any code other than 1 wipes the form, including the code 0 that the submit checks use;
        // code 1 keeps the typed values.
        if (msgCode != 1) {
            reset();
        }
        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);

    }

    public void successBack() {
        // Posts the same "editInfoSuccess" flag that the name editor posts, so one subscriber can
        // react to either change.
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
    public void addItemList(List itemList) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }
}
