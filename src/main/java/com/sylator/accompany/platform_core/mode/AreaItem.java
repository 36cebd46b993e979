/*
 * A city area with an id, a name and coordinates. AreaPresenter fills these with Gson by field
 * name, and they are Serializable so SubscribeInfo's area_list can be serialized.
 */
package com.sylator.accompany.platform_core.mode;

import java.io.Serializable;

/**
 * 区域实体类
 */
public class AreaItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private int area_id;

	private String area_name;

	private double lat;

	private double lng;

	public int getArea_id() {
		return area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
