/*
 * Drives the screen for editing the logged-in user's real name. onCreate fills the input from the
 * stored login info, sends the typed text and the is_svr flag to the presenter when the title-bar
 * action is tapped, and then opens the keyboard. showMessage(int, String) shows a toast.
 * successBack and cancelBack end the activity with an OK or a cancelled result. The other
 * LoadDataView callbacks do nothing here.
 */
package com.sylator.accompany.platform_general.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.view.ClearEditText;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.eventbus.EventBusFlag;
import com.sylator.accompany.platform_general.mode.MineInfo;
import com.sylator.accompany.platform_general.presenter.EditNamePresenter;
import com.sylator.accompany.utils.LoginStatus;
import com.sylator.accompany.utils.SystemKeyboard;
import com.sylator.accompany.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class EditNameView implements LoadDataView {

    private EGActivity mActivity;
    private Context context;

    private EditNamePresenter editNamePresenter;
    /**
     * Read from the launching intent's "is_svr" extra in onCreate (false when absent) and passed
     * unchanged to the presenter on every submit.
     */
    private boolean is_svr = false;
    /**
     * Stays null when the user is not logged in or no login info is stored; setInfo can replace
     * it.
     */
    private MineInfo info;

    public EditNameView(EGActivity mActivity, EditNamePresenter editNamePresenter) {
        this.context = mActivity;
        this.mActivity = mActivity;

        this.editNamePresenter = editNamePresenter;
    }

    @Override
    public void onCreate() {
        is_svr = mActivity.getIntent().getBooleanExtra("is_svr", false);
        // Final so the click listener below can read the field's text at tap time.
        final ClearEditText nameInput = (ClearEditText) mActivity.findViewById(R.id.editname_input);
        if (LoginStatus.isLogin(mActivity)) {
            info = LoginStatus.getLoginInfo(mActivity);
            if(info!=null){
                nameInput.setText(info.getReal_name());
                // Moves the cursor to the end of the prefilled name, so typing appends rather than
                // inserting at the start.
                nameInput.setSelection(nameInput.length());
            }
        }

        TextView submitTxt = (TextView) mActivity.findViewById(R.id.titlebar_action_txt);
        submitTxt.setTextColor(mActivity.getResources().getColor(R.color.txt_yellow));
        View submit = mActivity.findViewById(R.id.titlebar_action);
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The raw text goes to the presenter untrimmed, so an empty field sends an empty
                // string.
                editNamePresenter.editName(nameInput.getEditableText().toString(), is_svr);
            }
        });

        SystemKeyboard.showKeyboard(mActivity, nameInput);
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

    /**
     * This overload discards its message; text reaches the user only through the two-argument
     * version below.
     */
    @Override
    public void showMessage(String message) {

    }

    /**
     * msgCode is not used, so every message appears as the same short toast.
     */
    public void showMessage(int msgCode, String message) {
        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);

    }

    /**
     * Posts an "editInfoSuccess" flag on the default EventBus before finishing, so any subscriber
     * on that bus hears of the change, and returns RESULT_OK to the caller.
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

    public MineInfo getInfo() {
        return info;
    }

    public void setInfo(MineInfo info) {
        this.info = info;
    }

    @Override
    public void addItemList(List itemList) {
        // Posts an empty runnable, so item lists have no effect on this screen.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }
}
