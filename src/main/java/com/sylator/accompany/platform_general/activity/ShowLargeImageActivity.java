/*
 * Shows the image from the "image" extra at full width in a square frame, and closes when the
 * parent view is tapped. onCreate reads the URL, the shared Volley ImageLoader and the screen
 * width before calling init and setViewValue, because both rely on those fields.
 */
package com.sylator.accompany.platform_general.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.utils.ScreenHelper;
import com.sylator.accompany.volley.VolleySingleton;

public class ShowLargeImageActivity extends EGActivity {

	private ImageView largeImage;
	private View parentView;
	private ImageLoader imageLoader; // 定义ImageLoader对象
	private int width;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_image_zoom_pop);
		url = getIntent().getStringExtra("image");
		imageLoader = VolleySingleton.getInstance(this).getImageLoader();
		width = ScreenHelper.getScreenWidth(this);
		init();
		setViewValue();
	}

	private void init() {
		largeImage = (ImageView) findViewById(R.id.head_large_image);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) largeImage.getLayoutParams();
		// Width and height both take the screen width, so a 1080 px screen gives a 1080×1080 view.
		// The cast needs this view's parent in the layout to be a RelativeLayout.
		params.width = width;
		params.height = width;
		largeImage.setLayoutParams(params);
		parentView = findViewById(R.id.showImageDialog);
		parentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void setViewValue() {
		// Volley's ImageLoader may call onResponse twice: first straight away, with a cached or
		// null bitmap, then with the loaded one. So the default-head branch can be followed by the
		// real image.
		imageLoader.get(url, new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
				Bitmap bitmap = imageContainer.getBitmap();
				if (bitmap != null) {
					largeImage.setImageBitmap(bitmap);
				} else {
					largeImage
							.setBackgroundResource(R.drawable.default_head);
				}
			}
		});
	}

}
