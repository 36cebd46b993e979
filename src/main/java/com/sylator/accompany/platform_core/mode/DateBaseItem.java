/*
 * Carries a date description, a week name and an int status. The class implements Serializable so
 * instances can pass through Java object serialization. Accessors read and write the three fields
 * directly, with no formatting or checks.
 */
package com.sylator.accompany.platform_core.mode;

import java.io.Serializable;

/**
 * 时间实体
 */
public class DateBaseItem implements Serializable{
	/**
	 * Fixed version tag: streams written before a field change still deserialize, and any fields
	 * absent from the stream take their defaults (null or 0).
	 */
	private static final long serialVersionUID = 1L;
	
	private String datedesc;
	private String weekname;
	private int status;
	
	public DateBaseItem() {
		super();
	}

	/**
	 * Stores the arguments as given; status is not range-checked.
	 */
	public DateBaseItem(String datedesc, String weekname, int status) {
		super();
		this.datedesc = datedesc;
		this.weekname = weekname;
		this.status = status;
	}

	public String getDatedesc() {
		return datedesc;
	}
	public void setDatedesc(String datedesc) {
		this.datedesc = datedesc;
	}
	public String getWeekname() {
		return weekname;
	}
	public void setWeekname(String weekname) {
		this.weekname = weekname;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	@Override
	public String toString() {
		return "DateBaseItem [datedesc=" + datedesc + ", weekname=" + weekname
				+ ", status=" + status + "]";
	}
	
}
