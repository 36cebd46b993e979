/*
 * Shows, fills or hides the activity's empty-page block, which is found by fixed view ids. The
 * block is made visible first, then the image and text are set, and some versions also hide the
 * action button. Every method needs the activity's layout to contain those ids, or findViewById
 * returns null and the call fails.
 */
package com.sylator.accompany.utils;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylator.accompany.R;
import com.sylator.accompany.common.Constants;

public class PageEmptyHelper {

	/**
	 * 缺省页面显示帮助类
	 */
	public static void PageEmptyShow(Activity aty, int imageResId, int txtResId) {
		/*布局显示*/
		aty.findViewById(R.id.page_empty_layout).setVisibility(View.VISIBLE);

		/*背景图片设置*/
		ImageView img = (ImageView) aty.findViewById(R.id.page_empty_img);
		// Passing Constants.RES_ID_DEFAULT hides the image with GONE, so it takes no room in the
		// block.
		if (imageResId == Constants.RES_ID_DEFAULT) { //图片需要隐藏
			img.setVisibility(View.GONE);
		} else {
			// Only the image is set here; its visibility is left as it was, so an image hidden by
			// an earlier call stays hidden.
			img.setImageResource(imageResId);
		}
		
		/*文字提示设置*/
		TextView text = (TextView) aty.findViewById(R.id.page_empty_txt);
		// txtResId is read as a string resource id, not as a number to show.
		text.setText(txtResId);
	}

	/**
	 * 缺省页面显示并可隐藏按钮帮助类(该方法为PageEmptyShow()细化)
	 */
	public static void PageEmptyShow(Activity aty, int imageResId, int txtResId, boolean is_action_hide) {
		/*布局显示*/
		aty.findViewById(R.id.page_empty_layout).setVisibility(View.VISIBLE);

		/*背景图片设置*/
		ImageView img = (ImageView) aty.findViewById(R.id.page_empty_img);
		if (imageResId == Constants.RES_ID_DEFAULT) { //图片需要隐藏
			img.setVisibility(View.GONE);
		} else {
			img.setImageResource(imageResId);
		}
		
		/*文字提示设置*/
		TextView text = (TextView) aty.findViewById(R.id.page_empty_txt);
		text.setText(txtResId);
		
		/*对按钮进行隐藏*/
		if (is_action_hide) {
			Button action = (Button) aty.findViewById(R.id.page_empty_action);
			action.setVisibility(View.GONE);
		}
	}

	/**
	 * 缺省页面显示无按钮帮助类
	 */
	public static void PageEmptyShowNoneAction(Activity aty, int imageResId, int txtResId) {
		/*布局显示*/
		aty.findViewById(R.id.page_empty_layout).setVisibility(View.VISIBLE);

		/*背景图片设置*/
		ImageView img = (ImageView) aty.findViewById(R.id.page_empty_img);
		if (imageResId == Constants.RES_ID_DEFAULT) { //图片需要隐藏
			img.setVisibility(View.GONE);
		} else {
			img.setImageResource(imageResId);
		}
		
		/*文字提示设置*/
		TextView text = (TextView) aty.findViewById(R.id.page_empty_txt);
		text.setText(txtResId);
		
		/*对按钮进行隐藏*/
		Button action = (Button) aty.findViewById(R.id.page_empty_action);
		// Always hidden, unlike the flag-driven version above.
		action.setVisibility(View.GONE);
	}
	
	/**
	 * 缺省页面显示默认帮助类
	 */
	public static void PageEmptyShow(Activity aty) {
		/*布局显示*/
		aty.findViewById(R.id.page_empty_layout).setVisibility(View.VISIBLE);
	}
	
	/**
	 * 缺省页面隐藏帮助类
	 */
	public static void PageEmptyHide(Activity aty) {
		/*布局隐藏*/
		aty.findViewById(R.id.page_empty_layout).setVisibility(View.INVISIBLE);
	}
}
