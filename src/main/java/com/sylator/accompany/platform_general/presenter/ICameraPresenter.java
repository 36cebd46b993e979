/*
 * Contract for presenters that take a photo and handle its result.
 */
package com.sylator.accompany.platform_general.presenter;

import android.content.Intent;

public interface ICameraPresenter {

	public void takePicture();

	void dealPicture(int requestCode, int resultCode, Intent data,
			Class<?> cls);
}
