/*
 * Sets up a multi-line reason field with a length cap, and a commit button that passes the text to
 * SvrRefuseReasonPresenter.refuse. The presenter answers through successBack, toLogin or
 * showMessage. successBack posts an orderRefuseSuccess event, sets RESULT_OK and closes the
 * screen. The other LoadDataView methods do nothing here.
 */
package com.sylator.accompany.platform_core.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.common.view.ClearEditText;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.eventbus.EventBusFlag;
import com.sylator.accompany.platform_core.presenter.SvrRefuseReasonPresenter;
import com.sylator.accompany.platform_general.activity.LoginActivity;
import com.sylator.accompany.utils.SystemKeyboard;
import com.sylator.accompany.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Screen where the assistant types a refusal reason and submits it through the presenter's refuse call.
 */
public class SvrRefuseReasonView implements LoadDataView {

    private Context context;
    private EGActivity mActivity;
    private SvrRefuseReasonPresenter reasonPresenter;

    public SvrRefuseReasonView(EGActivity mActivity, SvrRefuseReasonPresenter reasonPresenter) {
        this.context = mActivity;
        this.mActivity = mActivity;
        this.reasonPresenter = reasonPresenter;
    }

    @Override
    public void onCreate() {
        final ClearEditText reasonInput = (ClearEditText) mActivity.findViewById(R.id.reason_input);
        // Single-line mode is off and horizontal scrolling is disabled, so long reasons wrap onto
        // new lines.
        reasonInput.setSingleLine(false);
        reasonInput.setHorizontallyScrolling(false);
        reasonInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edit) {
                // Over the cap, a toast is shown and the text from one character before the cursor
                // through the selection end is removed. For example, if the cap were 100 and a
                // 101st character were typed at the end, the cursor would sit at 101 and
                // delete(100, 101) would drop that character.
                if (edit.toString().length() > Constants.DEBOOK_REASON_CONTENT_LEN) {
                    showMessage(0, mActivity.getString(R.string.txt_reason_max));
                    edit.delete(reasonInput.getSelectionStart() - 1, reasonInput.getSelectionEnd());
                }
            }
        });
        View commit = mActivity.findViewById(R.id.reason_commit);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is sent as typed, with no trimming or empty check here.
                reasonPresenter.refuse(reasonInput.getText().toString());
            }
        });

        // The keyboard opens at once so the field is ready for typing.
        SystemKeyboard.showKeyboard(mActivity, reasonInput);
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

    public void showMessage(int msgCode, String message) {
        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void addItemList(List itemList) {

    }

    public void successBack() {
        // SvrOrderListActivity listens for "orderRefuseSuccess" and moves to its all page.
        EventBus.getDefault().post(new EventBusFlag("orderRefuseSuccess"));
        // RESULT_OK tells the activity that started this screen that the refusal went through.
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    public void toLogin() {
        mActivity.showActivity(mActivity, LoginActivity.class);
    }
}
