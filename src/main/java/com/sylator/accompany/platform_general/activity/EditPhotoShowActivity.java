/*
 * Shows a list of photos: onCreate builds EditPhotoShowPresenter's view and then gives it the list
 * passed in the "imagelist" extra. When a request-4 screen returns RESULT_OK, this screen closes
 * as well.
 */
package com.sylator.accompany.platform_general.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.platform_general.presenter.EditPhotoShowPresenter;

import java.util.List;

public class EditPhotoShowActivity extends EGActivity {
	private static String TAG = "PhotoShowActivity";
	private EditPhotoShowPresenter photoPresenter = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_show);
		photoPresenter = new EditPhotoShowPresenter(this, TAG);
		photoPresenter.createView();
		// A raw cast of the serialized extra; if "imagelist" is missing, setPhotoData receives
		// null.
		photoPresenter.setPhotoData((List) getIntent().getSerializableExtra("imagelist"));
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes without setResult, so no data from the closed screen reaches this activity's
		// caller.
		if (requestCode == 4 && resultCode == RESULT_OK) {
			finish();
		}
	}
}
