/*
 * Keeps an in-memory list of strings behind the IQueuePresenter operations and builds a
 * BgMsgPresenter with the same context and tag. save drops the head entry when the list is
 * non-empty and does nothing on an empty list.
 */
package com.sylator.accompany.platform_msg.presenter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ReceiveQueuePresenter implements IQueuePresenter
{

	private List<String> receiveQueue;
	protected Context context;
	private String tag;
	private BgMsgPresenter presenter;

	public ReceiveQueuePresenter(Context context, String tag)
	{
		receiveQueue = new ArrayList<String>();
		this.context = context;
		this.tag = tag;
		presenter = new BgMsgPresenter(this.context, this.tag);
	}

	/**
	 * True once at least one entry is queued.
	 */
	public boolean isReceQueneReady()
	{
		boolean isReady = false;
		if (receiveQueue.size() > 0)
		{
			isReady = true;
		}
		return isReady;
	}

	/**
	 * Positions follow ArrayList rules, so an out-of-range index throws IndexOutOfBoundsException.
	 */
	@Override
	public String get(int position)
	{
		return receiveQueue.get(position);
	}

	@Override
	public void add(String item)
	{
		receiveQueue.add(item);
	}

	@Override
	public void add(int position, String item)
	{
		receiveQueue.add(position, item);
	}

	@Override
	public void remove(int position)
	{
		receiveQueue.remove(position);
	}

	@Override
	public void removeAll()
	{
		receiveQueue.clear();
	}

	public void save()
	{
		if (isReceQueneReady())
		{
			String s = receiveQueue.get(0);

			// 移除
			receiveQueue.remove(0);
		}
	}
}
