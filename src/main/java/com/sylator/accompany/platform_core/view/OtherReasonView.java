/*
 * Drives a screen where the user types a free-text reason and sends it through the title-bar
 * action to OtherReasonPresenter.debook. onCreate must run first: it finds the widgets in the
 * activity's layout, adds a length guard and the submit click, then opens the keyboard. The
 * presenter reports back through successBack, cancelBack, toLogin or the two-argument showMessage.
 * successBack posts a success flag on the default EventBus before closing the activity with
 * RESULT_OK.
 */
package com.sylator.accompany.platform_core.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.common.view.ClearEditText;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.eventbus.EventBusFlag;
import com.sylator.accompany.platform_core.presenter.OtherReasonPresenter;
import com.sylator.accompany.platform_general.activity.LoginActivity;
import com.sylator.accompany.utils.SystemKeyboard;
import com.sylator.accompany.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class OtherReasonView implements LoadDataView {

    private Context context;
    private EGActivity mActivity;
    private OtherReasonPresenter reasonPresenter;

    public OtherReasonView(EGActivity mActivity, OtherReasonPresenter reasonPresenter) {
        this.context = mActivity;
        this.mActivity = mActivity;
        this.reasonPresenter = reasonPresenter;
    }

    @Override
    public void onCreate() {
        final ClearEditText reasonInput = (ClearEditText) mActivity.findViewById(R.id.reason_input);
        // Together with the next call this lets the input wrap onto several lines instead of
        // scrolling sideways on one line.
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
                String txt = edit.toString();
                // Rejects the edit that pushed the text past the limit. With a limit of 10, typing
                // an 11th character shows the toast and deletes the character just before the
                // cursor. The deletion fires afterTextChanged again, but the text is then back at
                // 10, so for a single typed character it stops there.
                if (txt.length() > Constants.DEBOOK_REASON_CONTENT_LEN) {
                    showMessage(0, mActivity.getString(R.string.txt_reason_max));
                    edit.delete(reasonInput.getSelectionStart() - 1, reasonInput.getSelectionEnd());
                }
            }
        });
        TextView submitTxt = (TextView) mActivity.findViewById(R.id.titlebar_action_txt);
        submitTxt.setTextColor(mActivity.getResources().getColor(R.color.txt_yellow));
        View submit = mActivity.findViewById(R.id.titlebar_action);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The raw text goes to the presenter with no trimming or empty check in this view.
                reasonPresenter.debook(reasonInput.getEditableText().toString());
            }
        });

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

    /**
     * Only this overload shows anything, and msgCode is ignored. The single-argument showMessage
     * required by LoadDataView does nothing.
     */
    public void showMessage(int msgCode, String message) {
        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
    }

    public void showEmptyPage() {

    }

    @Override
    public void addItemList(List itemList) {

    }

    public void successBack() {
        // Posted before finish, so EventBus subscribers for this flag learn of the successful
        // debook even though this activity is closing.
        EventBusFlag mEventBusFlag = new EventBusFlag("orderDebookSuccess");
        EventBus.getDefault().post(mEventBusFlag);
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    public void cancelBack() {
        mActivity.setResult(Activity.RESULT_CANCELED);
        mActivity.finish();
    }

    public void toLogin() {
        // Opens the login screen without finishing this one, so this activity stays on the back
        // stack.
        mActivity.showActivity(mActivity, LoginActivity.class);
    }
}
