package com.sylator.accompany.platform_msg.presenter;

import com.sylator.accompany.common.presenter.AsyncPresenter;

/**
 * 消息专用接口
 *
 */
public interface IBgMsgPresenter
{

	/**
	 * 订单预约
	 *
	 * @param url
	 */
	public void subscribe(String url);

	/**
	 * 用户在线消息拉取
	 */
	public void loadOnline(String url, AsyncPresenter asyncPresenter);

}
