/*
 * Position-based access to a list of string items; ReceiveQueuePresenter implements it over an
 * ArrayList.
 */
package com.sylator.accompany.platform_msg.presenter;

/**
 * 消息列表
 *
 */
public interface IQueuePresenter
{

	public String get(int position);

	public void add(String item);

	public void add(int position, String item);

	public void remove(int position);

	public void removeAll();

}
