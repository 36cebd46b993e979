/*
 * Holds a service area's id, name and a selection flag. It is serializable so it can travel as
 * part of larger objects such as the area list in SvrInfoMode.
 */
package com.sylator.accompany.platform_general.mode;

import java.io.Serializable;

public class ServerAreaInfo implements Serializable {

	/**
	 * A fixed id keeps stored or passed forms readable while the class stays compatible.
	 */
	private static final long serialVersionUID = -3627635646486403828L;
	/**
	 * ServerAreaAdapter compares areas by this value with ==, so equal ids count as the same area.
	 */
	private int area_id;
	private String area_name;
	private int is_select;

	public ServerAreaInfo() {}

	public ServerAreaInfo(int area_id, String area_name, int is_select) {
		this.area_id = area_id;
		this.area_name = area_name;
		this.is_select = is_select;
	}

	public int getArea_id() {
		return area_id;
	}

	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public int getIs_select() {
		return is_select;
	}

	public void setIs_select(int is_select) {
		this.is_select = is_select;
	}

	@Override
	public String toString() {
		return "ServerAreaInfo [area_id=" + area_id + ", area_name="
				+ area_name + ", is_select=" + is_select + "]";
	}

}
