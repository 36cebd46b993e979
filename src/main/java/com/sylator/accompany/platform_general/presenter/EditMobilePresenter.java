/*
 * Runs a phone-number change in three steps. getVerifyCode has VerifyCodePresenter send a code.
 * editMobileCheck checks the current number with its code and remembers both. editMobile then
 * sends them together with the new number and its code. On success the new number is saved as the
 * login account and written into the cached MineInfo through StoreTask, and the view closes
 * through successBack or cancelBack. editMobileCheck must run before editMobile, since editMobile
 * reads the saved fields, and createView must run before any request.
 */
package com.sylator.accompany.platform_general.presenter;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.mode.ResultMessage;
import com.sylator.accompany.common.presenter.AsyncPresenter;
import com.sylator.accompany.common.presenter.ICommonPresenter;
import com.sylator.accompany.common.task.StoreTask;
import com.sylator.accompany.http.EGHttp;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.http.OnRequestListener;
import com.sylator.accompany.platform_general.mode.MineInfo;
import com.sylator.accompany.platform_general.view.EditMobileView;
import com.sylator.accompany.utils.EGLoger;
import com.sylator.accompany.utils.LoginStatus;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改手机号码的Presenter
 * 
 * 
 */
public class EditMobilePresenter implements ICommonPresenter {

    protected EGActivity mActivity;
    private EditMobileView mLoadDataView;
    private EGHttp mEGHttp;
    private String tag;
    /**
     * Sends verification-code requests on behalf of this presenter.
     */
    private VerifyCodePresenter codeVerify;
    /**
     * The current number and its code are set by editMobileCheck and read later by editMobile.
     */
    private String mobile;
    private String code;
    /**
     * Kept so the reply handler, which runs after editMobile returns, knows the new number.
     */
    private String mobileNew;

    public EditMobilePresenter(EGActivity mActivity, String tag) {
        this.mActivity = mActivity;
        this.tag = tag;
        this.mEGHttp = new EGHttpImpl(mActivity, tag);
        codeVerify = new VerifyCodePresenter(mActivity, tag);
    }

    public void clear() {
        mLoadDataView.clear();
    }

    @Override
    public void createView() {
        mLoadDataView = new EditMobileView(mActivity, this);
        mLoadDataView.onCreate();

    }

    /**
     * This screen loads nothing up front, so getData does nothing.
     */
    @Override
    public void getData(String url) {

    }

    /**
     * 获取验证码
     * 
     * @param mobile 手机号
     * @param type 操作类型
     */
    public void getVerifyCode(String mobile, int type) {
        Map<String, String> params = new HashMap<String, String>();
        // The operation type is sent as a string, so 2 becomes "2".
        params.put("type", type + "");
        params.put("mobile", mobile);
        codeVerify.getVerify(params, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {

                _parseVerifyCodeResult(result);
            }

            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onError(String msg) {
                // Network errors reach the view with code 0, which is the same code as a server
                // success.
                mLoadDataView.showMessage(0, msg);
            }
        });
    }

    private void _parseVerifyCodeResult(String result) {
        ResultMessage rm = new Gson().fromJson(new String(result),
                ResultMessage.class);
        if (null != rm) {
            String errMsg = rm.getM();
            int errNo = rm.getS();
            switch (errNo) {
            case 0:
                // On success the view switches to code entry and starts the resend countdown.
                mLoadDataView.inputVerifyCode();
                mLoadDataView.codeCountDown();
                break;

            default:
                EGLoger.i(tag, "error : " + errMsg);
                mLoadDataView.showMessage(errNo, errMsg);
                break;
            }
        }
    }

    /**
     * 输入验证码检测
     * 
     * @param mobile 手机号
     * @param code 验证码
     */
    public void editMobileCheck(String mobile, String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("verifycode", code);
        // Both values are stored before the reply arrives and remain even if the check fails,
        // until the next call overwrites them.
        this.code = code;
        this.mobile = mobile;
        mEGHttp.post(URLs.EDIT_MOBILE_CHECK, params, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                _parseCheckResult(result);
            }

            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onError(String msg) {
                mLoadDataView.showMessage(0, msg);
            }
        });
    }

    private void _parseCheckResult(String result) {
        ResultMessage rm = new Gson().fromJson(new String(result),
                ResultMessage.class);
        if (null != rm) {
            String errMsg = rm.getM();
            int errNo = rm.getS();
            switch (errNo) {
            case 0:
                // nextStep moves the view on to entering the new number.
                mLoadDataView.nextStep();
                break;

            default:
                EGLoger.i(tag, "error : " + errMsg);
                // A failed check clears the code field so the user can type it again.
                mLoadDataView.clearVerifyCode();
                mLoadDataView.showMessage(errNo, errMsg);
                break;
            }
        }
    }

    /**
     * 修改手机号码的请求
     * 
     * @param mobile 新的手机号码
     * @param code 该手机号的验证码
     */
    public void editMobile(String mobile, String code) {
        Map<String, String> params = new HashMap<String, String>();
        // The current number and code come from the last editMobileCheck; if that never ran, both
        // map values are null.
        params.put("mobile", this.mobile);
        params.put("new_mobile", mobile);
        params.put("verifycode", this.code);
        params.put("new_verifycode", code);
        EGLoger.i(tag, "edit mobile params : " + params);
        this.mobileNew = mobile;
        mEGHttp.post(URLs.EDIT_MOBILE, params, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                _parseEditResult(result);
            }

            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onError(String msg) {
                mLoadDataView.showMessage(0, msg);
            }
        });
    }

    private void _parseEditResult(String result) {
        ResultMessage rm = new Gson().fromJson(new String(result),
                ResultMessage.class);
        if (null != rm) {
            String errMsg = rm.getM();
            int errNo = rm.getS();
            switch (errNo) {
            case 0:
                mLoadDataView.showMessage(errNo, errMsg);
                // The view's MineInfo is changed in place, and the new number is saved as the
                // login account before the info is stored.
                MineInfo info = mLoadDataView.getInfo();
                info.setMobile(mobileNew);
                LoginStatus.saveUserLoginAccount(mActivity,mobileNew);
                if (null != info) {

                    // Stores the updated info under "user_account_info"; a successful store calls
                    // successBack, and a cancel or error calls cancelBack.
                    new StoreTask<MineInfo>(mActivity, "user_account_info", 1,
                            new AsyncPresenter() {

                                @Override
                                public void onCancelled() {
                                    mLoadDataView.cancelBack();

                                }

                                @Override
                                public void onSuccess(String result) {

                                    mLoadDataView.successBack();
                                }

                                @Override
                                public void onError(String error) {
                                    mLoadDataView.cancelBack();
                                }

                            }).execute(info);
                }

                break;

            default:
                EGLoger.i(tag, "error : " + errMsg);
                // A failed change clears the inputs before showing the server message.
                mLoadDataView.clearInput();
                mLoadDataView.showMessage(errNo, errMsg);
                break;
            }
        }
    }

}
