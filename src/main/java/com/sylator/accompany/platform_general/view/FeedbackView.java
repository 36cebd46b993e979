/*
 * Drives the feedback screen: a multi-line content field, an optional email field, a type picker,
 * a submit button and a call button. Submitting passes the current type number, the content and
 * the email to the presenter, and rejects only empty content. The type picker uses a lazily built
 * FeedSelectPopwindow that reports back through the handler field. The handler updates the shown
 * type name, the type number and is_show, which together decide what the next tap on the type row
 * does.
 */
package com.sylator.accompany.platform_general.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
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
import com.sylator.accompany.platform_general.mode.MineInfo;
import com.sylator.accompany.platform_general.presenter.FeedbackPresenter;
import com.sylator.accompany.utils.DialogHelper;
import com.sylator.accompany.utils.EGLoger;
import com.sylator.accompany.utils.LoginStatus;
import com.sylator.accompany.utils.SystemKeyboard;
import com.sylator.accompany.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedbackView implements LoadDataView {

    private EGActivity mActivity;
    private FeedbackPresenter feedbackPresenter;
    private TextView feedType;
    private TextView feedSelect;
    private View feedTypeLayout;
    /**
     * Decides the next tap on the type row: POP_SHOW opens the popup, POP_HIDE only resets the
     * arrow. The handler writes it back after each popup outcome.
     */
    private int is_show = POP_SHOW;//默认不显示
    public static final int POP_SHOW = 1;//显示
    public static final int POP_HIDE = 2;//隐藏
    private MineInfo info;
    private FeedSelectPopwindow pop;
    /**
     * The type number sent with feedback; the handler replaces it with the 1-based position of the
     * chosen entry.
     */
    private int type = 1;//默认第一项

    public FeedbackView(EGActivity activity, FeedbackPresenter presenter) {
        this.mActivity = activity;
        this.feedbackPresenter = presenter;
    }

    @Override
    public void onCreate() {
        if (LoginStatus.isLogin(mActivity)) {
            // info stays null for a logged-out user unless setInfo is called later.
            info = LoginStatus.getLoginInfo(mActivity);
        }


        View feed = mActivity.findViewById(R.id.feed_back_parent);
        final ClearEditText contentInput = (ClearEditText) mActivity.findViewById(R.id.feedback_input);
        // Turning off single-line mode and horizontal scrolling lets long feedback wrap over
        // several lines.
        contentInput.setSingleLine(false);
        contentInput.setHorizontallyScrolling(false);
        final ClearEditText emailInput= (ClearEditText) mActivity.findViewById(R.id.feedback_email_input);

        feed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SystemKeyboard.showKeyboard(mActivity, contentInput);
            }
        });


        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The warning fires on every edit once the length reaches the limit, not just when
                // it is first crossed.
                if (editable.length() >= Constants.FEED_BACK_CONTENT_LEN) {
                    showMessage("您输入的字数超过300");
                }
            }
        };
        contentInput.addTextChangedListener(textWatcher);

        View commit = mActivity.findViewById(R.id.feedback_commit);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String feedContent = contentInput.getEditableText().toString();

                // Only a fully empty string is rejected; whitespace-only content and an empty
                // email are still sent.
                if (feedContent.isEmpty()) {
                    showMessage("请输入反馈内容");
                } else {

                    feedbackPresenter.feedback(type,feedContent,emailInput.getEditableText().toString());
                }
            }
        });

        View call = mActivity.findViewById(R.id.feedback_call);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callOrNot();
            }
        });
        // The keyboard opens on the content field as soon as the screen is set up.
        SystemKeyboard.showKeyboard(mActivity, contentInput);


        feedTypeLayout = mActivity.findViewById(R.id.feedTypeLayout);
        feedType = (TextView)mActivity.findViewById(R.id.feed_type);
        feedSelect = (TextView)mActivity.findViewById(R.id.feed_type_select);
        feedTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                EGLoger.e("select_onclick", "select_onclick");
                //显示
                if(pop == null){
                    // The popup is built on the first tap and then reused, so the type names are
                    // read only once.
                    pop = new FeedSelectPopwindow(mActivity, handler, getTypeData());
                }
                if(POP_SHOW == is_show){
                    pop.showAsDropDown(feedTypeLayout);
                    SystemKeyboard.hideKeyBoard(mActivity, contentInput);
                    // The arrow points up only if the popup actually opened.
                    if(pop.isShowing()){
                        feedSelect.setBackground(mActivity.getResources().getDrawable(R.drawable.arrow_up));
                    }
                    is_show = POP_HIDE;//下次显示就要隐藏
                }else if(POP_HIDE == is_show){
                    is_show = POP_SHOW;
                    feedSelect.setBackground(mActivity.getResources().getDrawable(R.drawable.arrow_down));
                }
            }
        });
    }

    private ArrayList<String> getTypeData(){
        ArrayList<String> data = new ArrayList<String>();
        // Array order sets the type numbers: the first entry becomes type 1 when the popup reports
        // it.
        String[] name = mActivity.getResources().getStringArray(R.array.feed_type);
        for(int i = 0; i < name.length; i++){
            data.add(name[i]);
        }
        return data;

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
        ToastUtil.showToast(mActivity, message, Toast.LENGTH_SHORT);
    }

    /**
     * msgCode is ignored; the text is toasted the same way as in the one-argument version.
     */
    public void showMessage(int msgCode, String message) {
        ToastUtil.showToast(mActivity, message, Toast.LENGTH_SHORT);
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

    public void callOrNot() {
        // The number is shown in a confirmation dialog, and only onSure opens the dialer.
        // ACTION_DIAL fills in the number but lets the user place the call.
        DialogHelper.createStandard(mActivity, "4001234567", Constants.RES_ID_DEFAULT, Constants.RES_ID_DEFAULT, new DialogHelper.OnResponseListener() {
            @Override
            public void onSure() {
                mActivity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4001234567")));
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public void updateUI() {
        mActivity.finish();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this view, so popup
     * messages are handled there.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            // what=1 is a type selection from the popup and what=2 is a tap outside the list.
            switch (msg.what) {
                case 1:
                    //1.更改显示内容
                    feedType.setText(msg.obj.toString());
                    //2.更改问题种类--请求服务器时的请求参数
                    type = msg.arg1;
                    //3.更改弹窗状态
                    is_show = msg.arg2;
                    //更改下拉箭头朝向
                    feedSelect.setBackground(mActivity.getResources().getDrawable(R.drawable.arrow_down));

                    break;
                case 2://点击pop外部时候
                    // arg1 carries POP_SHOW, so the next tap on the type row opens the popup
                    // again.
                    is_show = msg.arg1;
                    break;
            }
        };
    };
}
