/*
 * Serializable record of one message pulled from the server: type code, text, time value, message
 * id, the business id it refers to, optional related data and a read flag. BgMsgPresenter fills it
 * with the seven-argument constructor and isRead false, then stores lists of it through SaveUtil.
 * LaunchPresenter reads msg_type, business_id and relate_data to choose a screen.
 */
package com.sylator.accompany.platform_msg.mode;

import java.io.Serializable;

public class NotifyItem implements Serializable
{

	/**
	 * Kept fixed so instances already stored by serialization still deserialize; changing it makes
	 * stored items unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Passed as order_id when LaunchPresenter opens an order detail screen.
	 */
	private int business_id;
	private int timestamp;
	private int msg_id;
	private String msg;
	private int msg_type;
	/**
	 * For EG_ACCOMPANY messages this holds an egpjp link that LaunchPresenter parses.
	 */
	private String relate_data;
	private boolean isRead;

	public NotifyItem()
	{
	}

	/**
	 * Leaves relate_data null and isRead false.
	 */
	public NotifyItem(int business_id, int timestamp, int msg_id, String msg, int msg_type)
	{
		this.business_id = business_id;
		this.timestamp = timestamp;
		this.msg_id = msg_id;
		this.msg = msg;
		this.msg_type = msg_type;
	}

	/**
	 * Leaves relate_data null.
	 */
	public NotifyItem(int business_id, int timestamp, int msg_id, String msg, int msg_type,
					  boolean isRead)
	{
		this.business_id = business_id;
		this.timestamp = timestamp;
		this.msg_id = msg_id;
		this.msg = msg;
		this.msg_type = msg_type;
		this.isRead = isRead;
	}

	public NotifyItem(int business_id, int timestamp, int msg_id, String msg, int msg_type,
					  String relate_data, boolean isRead)
	{
		this.business_id = business_id;
		this.timestamp = timestamp;
		this.msg_id = msg_id;
		this.msg = msg;
		this.msg_type = msg_type;
		this.relate_data = relate_data;
		this.isRead = isRead;
	}

	public int getBusiness_id()
	{
		return business_id;
	}

	public void setBusiness_id(int business_id)
	{
		this.business_id = business_id;
	}

	public int getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(int timestamp)
	{
		this.timestamp = timestamp;
	}

	public int getMsg_id()
	{
		return msg_id;
	}

	public void setMsg_id(int msg_id)
	{
		this.msg_id = msg_id;
	}

	public String getMsg()
	{
		return msg;
	}

	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	public int getMsg_type()
	{
		return msg_type;
	}

	public void setMsg_type(int msg_type)
	{
		this.msg_type = msg_type;
	}

	public String getRelate_data()
	{
		return relate_data;
	}

	public void setRelate_data(String relate_data)
	{
		this.relate_data = relate_data;
	}

	public boolean isRead()
	{
		return isRead;
	}

	public void setRead(boolean isRead)
	{
		this.isRead = isRead;
	}

	@Override
	public String toString()
	{
		return "NotifyItem [business_id=" + business_id + ", timestamp=" + timestamp + ", msg_id="
				+ msg_id + ", msg=" + msg + ", msg_type=" + msg_type + ", relate_data="
				+ relate_data + ", isRead=" + isRead + "]";
	}

}
