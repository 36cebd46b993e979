/*
 * Shows a list of image URLs full screen. makePopupwindow inflates a screen-sized popup and keeps
 * its ViewPager; showImgView then fills that pager with one page per URL. Each page loads its
 * image through the Volley ImageLoader, scales it to the screen width, closes the popup on tap and
 * offers a save button. makePopupwindow must run before showImgView. Loading and scaling rely on
 * the loader and screen size, which only the constructor taking an ImageLoader sets.
 */
package com.sylator.accompany.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.adapter.MyPagerAdapter;
import com.sylator.accompany.common.view.DragImageView;

import java.util.List;

public class LargePhotoHelper {

	private ViewPager viewPager;
	private EGActivity mActivity;
	private ImageLoader imageLoader;

	public LargePhotoHelper() {

	}

	public LargePhotoHelper(EGActivity mActivity) {
		this.mActivity = mActivity;
	}

	public LargePhotoHelper(EGActivity mActivity, ImageLoader imageLoader) {
		this.mActivity = mActivity;
		this.imageLoader = imageLoader;
		this.width = ScreenHelper.getScreenWidth(mActivity);
		this.height = ScreenHelper.getScreenHeight(mActivity);
	}

	/**
	 * Replaces the stored activity with the one passed in. The black background fills whatever the
	 * scaled image leaves uncovered.
	 */
	public PopupWindow makePopupwindow(EGActivity mActivity) {
		this.mActivity = mActivity;
		View view = mActivity.getLayoutInflater().inflate(
				R.layout.helper_large_photo_pager, null);
		viewPager = (ViewPager) view
				.findViewById(R.id.helper_largephoto_pager);
		final PopupWindow imgPup = new PopupWindow(view,
				ScreenHelper.getScreenWidth(mActivity),
				ScreenHelper.getScreenHeight(mActivity), true);
		imgPup.setFocusable(true);
		imgPup.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(Color.BLACK);
		imgPup.setBackgroundDrawable(dw);
		imgPup.setAnimationStyle(R.style.dialogWindowAnim);
		return imgPup;
	}

	/**
	 * 图片放大
	 * 
	 * @param imgStrs
	 *            图片地址信息
	 * @param imgPup
	 *            承载图片的弹窗
	 */
	public void showImgView(List<String> imgStrs, final PopupWindow imgPup) {
		MyPagerAdapter<String> martixAdapter = new MyPagerAdapter<String>(
				imgStrs) {
			@Override
			public View newView(int position) {
				View view = View.inflate(mActivity,
						R.layout.helper_large_photo, null);
				final DragImageView imageView = (DragImageView) view
						.findViewById(R.id.iv);
				final TextView saveTxt = (TextView) view
						.findViewById(R.id.saveIamge);
				final String imgUrl = this.getItem(position);
				//隐  显 保存按钮
				if(imgUrl != null && !imgUrl.isEmpty()){
					saveTxt.setVisibility(View.VISIBLE);
				}else{
					saveTxt.setVisibility(View.GONE);
				}
				// Tapping the page outside the clickable image view closes the popup if it is
				// showing.
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (imgPup != null && imgPup.isShowing()) {
							imgPup.dismiss();
						}
					}
				});
				imageView.setPup(imgPup);
				imageView.setActivity(mActivity);
				imageView.setClickable(true);
				imageView.setZoomAble(false);
				if (imgUrl != null) {
					// Volley may first call onResponse with a null bitmap while the request is
					// still running, which shows the default head image until a later call brings
					// the real bitmap. An error leaves whatever is already shown.
					imageLoader.get(imgUrl, new ImageListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {

						}

						@Override
						public void onResponse(ImageContainer imageContainer,
								boolean arg1) {
							try {
								Bitmap bitmap = imageContainer.getBitmap();
								if (bitmap != null) {
									// The image is scaled to the screen width, keeping the
									// source aspect ratio.
									int bitmapSize = (int) (width * 1f);
									// On a 1080-pixel-wide screen, a 500x750 image becomes
									// 1080x1620. The button's tag stays null until this runs, so
									// saving does nothing before the image has loaded.
									Bitmap mBitmap = Bitmap.createScaledBitmap(
											bitmap, bitmapSize, bitmapSize * bitmap.getHeight() / bitmap.getWidth(),
											false);
									// The page's own save button saves this page's image.
									saveTxt.setTag(mBitmap);
									imageView.setImageBitmap(mBitmap);
								} else {
									imageView
											.setImageResource(R.drawable.default_head);
								}
							} catch (NullPointerException e) {
							} catch (Exception e) {
							}
						}
					});
				}
				// A listener is added for every page and runs on each layout pass. The field keeps
				// only the observer of the most recently created page.
				viewTreeObserver = imageView.getViewTreeObserver();
				viewTreeObserver
						.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								// The status bar height is taken as the top of the decor view's
								// visible frame. It is read once and shared by all pages through
								// state_height.
								if (state_height == 0) {
									// 获取状态栏高度
									Rect frame = new Rect();
									mActivity.getWindow().getDecorView()
											.getWindowVisibleDisplayFrame(
													frame);
									state_height = frame.top;
								}
								// Every page's image view gets the screen size.
								imageView.setScreen_H(height
										- state_height);
								imageView.setScreen_W(width);

							}
						});
				saveTxt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Bitmap saveBitmap = (Bitmap) saveTxt.getTag();
						if (saveBitmap != null) {
							// The file name is the last path segment without its extension,
							// so ".../a/pic12.jpg" and ".../a/pic12" both give "pic12".
							String newStr = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
							if (newStr.contains(".")) {
								newStr = newStr.substring(0, newStr.lastIndexOf("."));
							}
							// The scaled bitmap is saved, not the downloaded original, with
							// "sylator" and the derived name passed to PhotoUtils. A failed save
							// shows no message.
							boolean isSaveSuc = new PhotoUtils()
									.saveShowImageBitmap(mActivity, saveBitmap,
											"sylator", newStr);
							if (isSaveSuc) {
								ToastUtil.showToast(mActivity, "图片保存成功",
										Toast.LENGTH_SHORT);
							}
						}
					}
				});
				return view;
			}
		};
		viewPager.setAdapter(martixAdapter);
	}

	/**
	 * Zero means not measured yet; the first page whose layout listener runs sets it.
	 */
	private int state_height;

	/**
	 * Screen width in pixels, set only by the constructor taking an ImageLoader. Every loaded
	 * image is scaled to this width.
	 */
	private int width;

	/**
	 * Screen height; the status bar height is subtracted from it before it is handed to each image
	 * view.
	 */
	private int height;

	private ViewTreeObserver viewTreeObserver;

}
