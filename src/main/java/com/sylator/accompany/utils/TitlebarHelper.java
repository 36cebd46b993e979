/*
 * Sets up the shared title bar found by fixed view ids, with one overload for each layout: a text
 * title with back button, a text title with a text or image action, or a resource-id title with no
 * back button. Overloads that keep the back button either finish the activity or hand the tap to
 * an OnActionListener. Each call changes only the views it names, so state left by an earlier call
 * on the same activity stays.
 */
package com.sylator.accompany.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylator.accompany.R;
import com.sylator.accompany.common.Constants;

public class TitlebarHelper {
	
	/**
	 * Lets a screen replace the back button's default finish with its own handling.
	 */
	public static interface OnActionListener{
		void onGoBack();
	}

	/**
	 * 标题栏初始化
	 * 
	 * @param aty
	 * @param titlebarTitle
	 */
	public static void TitleBarInit(final Activity aty, String titlebarTitle) {
		/*标题栏*/
		View back = aty.findViewById(R.id.titlebar_back);

		/*设置标题名称*/
		TextView title = (TextView) aty.findViewById(R.id.titlebar_titile);
		title.setText(titlebarTitle);

		/* 隐藏标题栏右侧布局 */
		aty.findViewById(R.id.titlebar_action).setVisibility(View.INVISIBLE);

		/* 返回 */
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aty.finish();
			}
		});
	}

	/**
	 * 标题栏初始化 ,兼容字串和图片
	 */
	public static void TitleBarInit(final Activity aty, String titlebarTitle, int action_type, int... ints) {
		/*标题栏*/
		View back = aty.findViewById(R.id.titlebar_back);
		
		/* 标题栏内容 */
		TextView title = (TextView) aty.findViewById(R.id.titlebar_titile);
		// A null title shows as empty text.
		title.setText(titlebarTitle == null ? "" : titlebarTitle);
		
		/*标题栏右侧控件*/
		TextView actionTxt = (TextView) aty.findViewById(R.id.titlebar_action_txt);
		ImageView actionImg = (ImageView) aty.findViewById(R.id.titlebar_action_img);
		/*第二个按钮*/
		ImageView actionImgSec = (ImageView) aty.findViewById(R.id.titlebar_action_img_second);
		
		/*设置文字样式*/
		if (action_type == Constants.TITLEBAR_ACTION_TYPE.TXT) {
			// TXT needs at least one id, or ints[0] throws ArrayIndexOutOfBoundsException; the
			// second image is left untouched.
			actionTxt.setText(ints[0]);
			actionTxt.setVisibility(View.VISIBLE);
			actionImg.setVisibility(View.INVISIBLE);
		} else if (action_type == Constants.TITLEBAR_ACTION_TYPE.IMG) {
			if (ints != null) {
			
				// With one id only the first image shows; with two, the first shows only when
				// ints[0] > 0 and the second always shows. Other lengths change nothing, so the
				// action area keeps its earlier state.
				switch (ints.length) {
					case 1:
						actionImg.setImageResource(ints[0]);
						actionTxt.setVisibility(View.INVISIBLE);
						actionImg.setVisibility(View.VISIBLE);
						break;
					case 2:
						// Passing 0 as the first id shows only the second image, for example ints
						// = {0, R.drawable.x}.
						if(ints[0] > 0){
							actionImg.setImageResource(ints[0]);
							actionTxt.setVisibility(View.INVISIBLE);
							actionImg.setVisibility(View.VISIBLE);
						}
						actionImgSec.setImageResource(ints[1]);
						actionImgSec.setVisibility(View.VISIBLE);
						break;
				}
			}
		} else {
			/* 隐藏 */
			aty.findViewById(R.id.titlebar_action).setVisibility(View.INVISIBLE);
		}
		
		/* 返回 */
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aty.finish();
			}
		});
	}

	/**
	 * 标题栏初始化,兼容字串和图片
	 */
	public static void TitleBarInit(final Activity aty, int titlebarTitle, int action_type, int Img_or_Text) {
		/*标题栏*/
		aty.findViewById(R.id.titlebar_back).setVisibility(View.INVISIBLE);

		/*设置标题名称*/
		TextView title = (TextView) aty.findViewById(R.id.titlebar_titile);
		// Constants.RES_ID_DEFAULT hides the title, which keeps its space because it is INVISIBLE.
		if (titlebarTitle == Constants.RES_ID_DEFAULT) {
			title.setVisibility(View.INVISIBLE); //标题内容不显示
		} else {
			title.setText(titlebarTitle);
		}

		/*标题栏右侧控件*/
		TextView actionTxt = (TextView) aty.findViewById(R.id.titlebar_action_txt);
		ImageView actionImg = (ImageView) aty.findViewById(R.id.titlebar_action_img);
		if (action_type == Constants.TITLEBAR_ACTION_TYPE.TXT) {
			// Img_or_Text is a string resource id for TXT and a drawable id for IMG.
			actionTxt.setText(Img_or_Text);
			actionTxt.setVisibility(View.VISIBLE);
			actionImg.setVisibility(View.INVISIBLE);
		} else if (action_type == Constants.TITLEBAR_ACTION_TYPE.IMG) {
			actionImg.setImageResource(Img_or_Text);
			actionTxt.setVisibility(View.INVISIBLE);
			actionImg.setVisibility(View.VISIBLE);
		} else {
			/* 隐藏 */
			aty.findViewById(R.id.titlebar_action).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 标题栏初始化（仅标题，无返回和右侧按钮）
	 */
	public static void TitleBarInit(final Activity aty, int titlebarTitle) {
		/*标题栏*/
		aty.findViewById(R.id.titlebar_back).setVisibility(View.INVISIBLE);
		
		/*设置标题名称*/
		TextView title = (TextView) aty.findViewById(R.id.titlebar_titile);
		// The title is set with no RES_ID_DEFAULT check here.
		title.setText(titlebarTitle);

		/* 隐藏 */
		aty.findViewById(R.id.titlebar_action).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 标题栏初始化，带监听器
	 * @param acitvity
	 * @param titlebarTitle
	 * @param actionListener
	 */
	public static void TitleBarInit(final Activity acitvity,String titlebarTitle,final OnActionListener actionListener){
		/*标题栏*/
		View back = acitvity.findViewById(R.id.titlebar_back);

		/*设置标题名称*/
		TextView title = (TextView) acitvity.findViewById(R.id.titlebar_titile);
		title.setText(titlebarTitle);

		/* 隐藏标题栏右侧布局 */
		acitvity.findViewById(R.id.titlebar_action).setVisibility(View.INVISIBLE);

		/* 返回 */
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener must be non-null; the activity is not finished unless the listener
				// does it.
				actionListener.onGoBack();
			}
		});
	}
	
}
