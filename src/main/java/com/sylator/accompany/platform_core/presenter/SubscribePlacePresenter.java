/*
 * Presenter for the place-picking screen. createView builds a SubscribePlaceView tied back to this
 * presenter. getData then reads the SubscribeInfo passed in the launching Intent and gives its
 * area list to that view, so createView must run first.
 */
package com.sylator.accompany.platform_core.presenter;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.presenter.ICommonPresenter;
import com.sylator.accompany.platform_core.mode.AreaItem;
import com.sylator.accompany.platform_core.mode.SubscribeInfo;
import com.sylator.accompany.platform_core.view.SubscribePlaceView;
import com.sylator.accompany.utils.EGLoger;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择
 */

public class SubscribePlacePresenter implements ICommonPresenter {

	protected EGActivity mActivity;
	private SubscribePlaceView mLoadDataView;
	private String tag;

	public SubscribePlacePresenter(EGActivity mActivity, String tag) {
		this.mActivity = mActivity;

		this.tag = tag;
	}

	@Override
	public void createView() {
		mLoadDataView = new SubscribePlaceView(mActivity, this);
		mLoadDataView.onCreate();
	}

	@Override
	public void getData(String uri) {
		// The extra key "subscribInfo" must match the key the launching screen used; with no match
		// info is null and only a log line is written.
		SubscribeInfo info = (SubscribeInfo) mActivity.getIntent().getSerializableExtra("subscribInfo");
		if (info != null) {
			// The view receives a new ArrayList holding the same AreaItem references, not the list
			// object owned by info.
			List<AreaItem> list = new ArrayList<AreaItem>();
			list.addAll(info.getArea_list());
			mLoadDataView.addItemList(list);
		}
		else {
			EGLoger.i(tag, "no place list found");
		}
	}

}
