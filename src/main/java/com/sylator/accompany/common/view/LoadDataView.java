package com.sylator.accompany.common.view;

import java.util.List;

/**
 * What a presenter asks of the screen it drives.
 */
public interface LoadDataView {

    void onCreate();

    void reset();

    void showLoading();

    void hideLoading();

    void showContent();

    void showMessage(String message);

    void addItemList(List<?> itemList);
}
