package com.sylator.accompany.common.presenter;

/**
 * Result of an asynchronous job (store task, upload, background request), on the main thread.
 */
public interface AsyncPresenter {
    void onSuccess(String result);

    void onError(String error);

    void onCancelled();
}
