package com.sylator.accompany.http;

import com.sylator.accompany.common.presenter.AsyncPresenter;

import java.util.Map;

public interface EGHttp {
    void get(String url, boolean useCache, OnRequestListener l);

    /** reqTag replaces the instance's tag, for cancelByTag */
    void get(String url, String reqTag, boolean useCache, OnRequestListener l);

    /** form-urlencoded body from params */
    void post(String url, Map<String, String> params, OnRequestListener l);

    /** multipart/form-data: the file at filePath as part formName, plus one text part per entry */
    void post(String url, String filePath, String formName, Map<String, String> params, AsyncPresenter l);

    /** whether later requests show the progress dialog (default true) */
    void setShowProgressDialog(boolean show);

    void cancelByTag(String tag);
}
