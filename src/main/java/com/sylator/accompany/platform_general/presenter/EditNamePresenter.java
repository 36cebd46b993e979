/*
 * Changes the user's real name on the server. editName posts "real_name" to the service-staff
 * endpoint or the ordinary user endpoint, chosen by is_svr, and keeps name and is_svr in fields
 * for the reply handler. On success for an ordinary user, the view's MineInfo gets the new name
 * and is stored through StoreTask, which then closes the view. On success for service staff, the
 * activity finishes directly. createView must run before editName.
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
import com.sylator.accompany.platform_general.view.EditNameView;
import com.sylator.accompany.utils.EGLoger;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改名字的Presenter
 * 
 * 
 */
public class EditNamePresenter implements ICommonPresenter{

    protected EGActivity mActivity;

    private EditNameView mLoadDataView;

    private EGHttp mEGHttp;

    private String tag;
    /**
     * Set by the last editName and read by _parseEditResult; a second call made before the first
     * reply overwrites them.
     */
    private String name;
    private boolean is_svr;

    public EditNamePresenter(EGActivity mActivity, String tag) {
        this.mActivity = mActivity;
        this.tag = tag;
        this.mEGHttp = new EGHttpImpl(mActivity, tag);
    }
    @Override
    public void createView() {
        mLoadDataView = new EditNameView(mActivity, this);
        mLoadDataView.onCreate();
        
    }

    @Override
    public void getData(String url) {
        
        
    }
    
    /**
     * 修改名字的请求
     * 
     * @param name 新的名字
     * @param is_svr [true:是服务人员的信息编辑 or false 非服务人员信息编辑]
     */
    public void editName(String name, boolean is_svr ) {
        String url = null;
        // true selects the service-staff endpoint EDIT_SVRINFO, and false selects EDIT_USERINFO.
        if (is_svr) {
            url = URLs.EDIT_SVRINFO;
        } else {
            url = URLs.EDIT_USERINFO;

        }
        this.name = name;
        this.is_svr = is_svr;
        EGLoger.i(tag, "name : "+name);
        Map<String, String> params = new HashMap<String, String>();
        params.put("real_name", name);
        mEGHttp.post(url, params, new OnRequestListener() {

            @Override
            public void onSuccess(String result) {
                EGLoger.i(tag, "edit name : " + result);
                _parseEditResult(result);
            }

            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onError(String msg) {
                // Network errors are shown with code 0.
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
                MineInfo info = mLoadDataView.getInfo();
                // The name is written into the view's info on both paths, but it is stored only
                // for a non-staff edit.
                info.setReal_name(name);
                EGLoger.e("is_svr",is_svr+"");
                if (null != info && !is_svr) {
                    
                   
                    // A successful store calls successBack, and a cancel or error calls
                    // cancelBack.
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
                if (is_svr) {
                    // A staff edit closes the screen at once, after the message is shown, without
                    // storing anything locally.
                    mActivity.finish();
                }
                break;

            default:
                EGLoger.i(tag, "error : " + errMsg);
                // On failure the screen stays open with the server's message.
                mLoadDataView.showMessage(errNo, errMsg);
                break;
            }
        }
    }

}
