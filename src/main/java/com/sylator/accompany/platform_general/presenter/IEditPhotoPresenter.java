/*
 * Contract for photo screens: build the view, load photos, upload an image.
 */
package com.sylator.accompany.platform_general.presenter;

import java.util.Map;

public interface IEditPhotoPresenter {
	public void createView();

	void postUserHeadData(String url,String filePath, String formName,
			Map<String, String> params);
	public void getPhotoData();

}
