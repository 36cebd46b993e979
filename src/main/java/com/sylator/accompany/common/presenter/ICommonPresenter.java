package com.sylator.accompany.common.presenter;

public interface ICommonPresenter {
    /** builds the screen's views */
    void createView();

    /** loads the screen's data */
    void getData(String url);
}
