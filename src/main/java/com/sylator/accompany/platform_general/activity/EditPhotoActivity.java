/*
 * Shows a photo picker: onCreate decodes a default image into a static Bitmap, sets the titlebar,
 * builds EditPhotoPresenter's view and then loads the photo data. A successful result for request
 * 8 ends this screen, passing any returned Intent on to the caller.
 */
package com.sylator.accompany.platform_general.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.platform_general.presenter.EditPhotoPresenter;
import com.sylator.accompany.utils.TitlebarHelper;

public class EditPhotoActivity extends EGActivity {
	private static String TAG = "EditPhotoActivity";
	private EditPhotoPresenter photoPresenter = null;
	public static final int PICK_PHOTO = 125;
	/**
	 * Static, so it is shared by every instance and readable from other classes; each onCreate
	 * replaces it with a newly decoded default_img.
	 */
	public static Bitmap bimap;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_album);
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_img);
		TitlebarHelper.TitleBarInit(this, getString(R.string.txt_select_pic));
		photoPresenter = new EditPhotoPresenter(this, TAG);
		photoPresenter.createView();
		photoPresenter.getPhotoData();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 8 with RESULT_OK is handled, and other codes are ignored. With data, this
		// screen returns RESULT_OK plus that same Intent to its caller; with null data it finishes
		// without setting a result.
		if (requestCode == 8 && resultCode == RESULT_OK) {
			if (data != null) {
				setResult(RESULT_OK, data);
				finish();
			} else {
				finish();
			}

		}
	}
}
