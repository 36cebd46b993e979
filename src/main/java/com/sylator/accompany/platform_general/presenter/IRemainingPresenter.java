/*
 * Contract for a getRemaining request reported through an AsyncPresenter.
 */
package com.sylator.accompany.platform_general.presenter;

import com.sylator.accompany.common.presenter.AsyncPresenter;

public interface IRemainingPresenter {
	void getRemaining(AsyncPresenter aysncListener);
}
