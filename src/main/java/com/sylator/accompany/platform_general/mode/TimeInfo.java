/*
 * Holds one time slot: its label, a status read by ServerTimeAdapter, and a client-side marker. It
 * can be serialized and cloned, which ServerTimeInfo relies on for its deep copy.
 */
package com.sylator.accompany.platform_general.mode;

import java.io.Serializable;

public class TimeInfo implements Serializable,Cloneable {

	private static final long serialVersionUID = 5297868301763164796L;
	private String time;
	/**
	 * ServerTimeAdapter styles a slot as worked only when this is 1; any other value gets the
	 * resting look.
	 */
	private int status; // 0:未服务，1：已服务
	private int nextdate; // 客户端用于点击其他已选标志位

	public TimeInfo() {}

	public TimeInfo(String time, int status,int nextdate) {
		this.time = time;
		this.status = status;
		this.nextdate=nextdate;
	}

	public int getNextdate() {
		return nextdate;
	}

	public void setNextdate(int nextdate) {
		this.nextdate = nextdate;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "TimeInfo [time=" + time + ", status=" + status
				+ ", nextdate=" + nextdate + "]";
	}

	@Override
	public TimeInfo clone(){
		try {
			TimeInfo clone=(TimeInfo) super.clone();
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
