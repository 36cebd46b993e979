/*
 * Runs the add-to-blacklist form: a phone field, an add button that checks the number before
 * passing it to the presenter, and a back path. The back path finishes with RESULT_OK and an
 * is_add flag. The flag starts false and turns true only through update(), so the screen that
 * started this one can tell whether anything was added. onCreate must run before the other
 * methods, because it binds the widgets and, when the user is logged in, loads the user info.
 */
package com.sylator.accompany.platform_general.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.view.ClearEditText;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.platform_general.mode.MineInfo;
import com.sylator.accompany.platform_general.presenter.AddBlackPresenter;
import com.sylator.accompany.utils.EGLoger;
import com.sylator.accompany.utils.LoginStatus;
import com.sylator.accompany.utils.ToastUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddBlackView implements LoadDataView {

    private ClearEditText addBlackInput;
    private TextView addBlackBtn;

    /**
     * Sent back as the is_add extra. It is true only after update() has run.
     */
    private boolean is_add = false;
    private View backView;

    /**
     * Stays null unless the user was logged in when onCreate ran.
     */
    private MineInfo info;
    private Context context;

    private EGActivity mActivity;
    private AddBlackPresenter addBlackPresenter;
    // 手机正则表达式
    String expression = "^((13[0-9])|(15[^4\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9])|(14[57]))\\d{8}$";


    public AddBlackView(EGActivity activity,AddBlackPresenter addBlackPresenter) {
        this.context = activity;
        this.mActivity = activity;
        this.addBlackPresenter = addBlackPresenter;
    }

    @Override
    public void onCreate() {
        init();
        if (LoginStatus.isLogin(mActivity)) {
            info = LoginStatus.getLoginInfo(mActivity);
        }
    }

    private void init(){
        addBlackInput = (ClearEditText) mActivity.findViewById(R.id.add_black_phone);
        TextWatcher addBlackInputWatcher = new TextWatcher() {

            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            // Only shows the clear button once text exists; this watcher never hides it.
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0)
                    addBlackInput.showClearBtn();

            }
        };
        addBlackInput.addTextChangedListener(addBlackInputWatcher);

        addBlackBtn = (TextView) mActivity.findViewById(R.id.add_black_btn);
        addBlackBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view ) {
                // Empty input and a pattern mismatch each get their own toast. Only a number that
                // matches the pattern reaches the presenter.
                String mobile = addBlackInput.getText().toString();
                if(mobile.isEmpty()){
                    showMessage("请输入手机号码");
                }else if(!checkSerialNumber(mobile, expression)){
                    showMessage("请输入正确的手机号码");
                }else{
                    addBlackPresenter.addBlack(mobile);
                }
            }
        });


        backView = mActivity.findViewById(R.id.titlebar_back);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                back();
            }
        });

    }

    public MineInfo getInfo() {
        return info;
    }

    public void setInfo(MineInfo info) {
        this.info = info;
    }

    @Override
    public void reset(){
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
     * msgCode is ignored. context is the same activity as mActivity, so both showMessage overloads
     * show a short toast.
     */
    public void showMessage(int msgCode, String message) {
        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * Unlike back(), successBack and cancelBack finish without an is_add extra.
     */
    public void successBack(){
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    public void cancelBack(){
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

    /**
     * 检查字符串是否匹配 正则表达式
     * @param checkStr
     * @param expression 正则表达式
     * @return true检查通过,false检查不通过
     */
    public  boolean checkSerialNumber(String checkStr, String expression) {
        boolean isMatch = false;
        Pattern pattern = Pattern.compile(expression); // 正则表达式
        Matcher matcher = pattern.matcher(checkStr); // 操作的字符串
        if (matcher.matches()){
            isMatch = true;
        }
        return isMatch;
    }

    /**
     * Marks a successful add, then leaves through back() so the caller receives is_add as true.
     */
    public void update(){
        is_add = true;
        back();
    }

    /**
     * Every exit through here reports RESULT_OK, including the title bar back button and
     * backPressed. The caller must read is_add to learn whether anything changed.
     */
    public void back(){
        Intent intent = new Intent();
        EGLoger.e("is_add_add", is_add+"");
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_add", is_add);
        intent.putExtras(bundle);
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    public void backPressed(){
        back();
    }

}
