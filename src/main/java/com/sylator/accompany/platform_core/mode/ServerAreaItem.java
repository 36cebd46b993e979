/*
 * Wraps one service area name; toString shows it as ServerAreaItem [area_name=...].
 */
package com.sylator.accompany.platform_core.mode;

/**
 * 服务者详情中的一个服务区域(AssistantInfo.server_area 的元素)
 */
public class ServerAreaItem {

	private String area_name;

	public String getArea_name() {
		return area_name;
	}

	@Override
	public String toString() {
		return "ServerAreaItem [area_name=" + area_name + "]";
	}
}
