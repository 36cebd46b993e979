/*
 * Wraps one local image path. It is Serializable, so it can be placed in a Bundle or written out
 * whole.
 */
package com.sylator.accompany.platform_general.mode;

import java.io.Serializable;

/**
 * 选中的本地图片
 */
public class ImageData implements Serializable {

	private static final long serialVersionUID = 1L;
	private String url; // 本地图片路径

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
