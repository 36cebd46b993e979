package com.sylator.accompany.http;

/**
 * Answer of an EGHttp request, on the main thread.
 */
public interface OnRequestListener {
    /** raw body of a 2xx answer */
    void onSuccess(String result);

    /** displayable message: no network, timeout, server or IO error */
    void onError(String error);

    /** fresh body after a cached one was given (cache requests only) */
    void onUpdateSuccess(String result);
}
