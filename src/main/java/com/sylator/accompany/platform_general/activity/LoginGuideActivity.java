/*
 * Runs a three-page login guide that advances every LOOP_DURATION (4000 ms), cross-fading a
 * background image behind each page's text image, with Login and Register buttons. onCreate
 * decodes the backgrounds, then builds the animations, the pages and the dot indicators in that
 * order. A Handler message 0 advances the pager; onResume queues it, onPause removes it, and
 * PageChangeListener queues it again after each selection or drag. A selection updates the dots,
 * fades the previous background out over the new one, and records currIndex and fgBitmap. A login
 * or register success event opens MainActivity, and onDestroy recycles the bitmaps.
 */
package com.sylator.accompany.platform_general.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sylator.accompany.MainActivity;
import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.eventbus.EventBusFlag;
import com.sylator.accompany.platform_general.adapter.ViewPagerAdapter;
import com.sylator.accompany.utils.EGLoger;
import com.sylator.accompany.utils.ScreenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LoginGuideActivity extends EGActivity {
	/** 动画持续时间 */
	private final int ANIMATION_DURATION = 1500;
	/** 轮播间隔时间 */
	private final int LOOP_DURATION = 4000;
	private ImageView pagerForeground, pagerBackground;
	/** 动画 */
	private AlphaAnimation animOut, animIn;
	private ViewPager pager;
	private ViewPagerAdapter pagerAdapter;
	private List<View> pagerViews;
	private LinearLayout groupLayout;
	private List<ImageView> groups;
	/**
	 * len is set to txts.length (3) in _init; the field i is the loop counter in onPageSelected,
	 * while other loops declare their own local i.
	 */
	private int i, len;
	/**
	 * Three slots, one per page, indexed by the pager position in onPageSelected.
	 */
	private Bitmap[] bgs = new Bitmap[3];
	private int[] txts = { R.raw.guide1_txt, R.raw.guide2_txt,
			R.raw.guide3_txt, };
	private Bitmap fgBitmap;
	/**
	 * The pager position the Handler advances from; onPageSelected keeps it in step with manual
	 * swipes.
	 */
	private int currIndex = 0;
	private Resources res;
	/**
	 * Message 0 moves to the next page with a smooth scroll and wraps after the last page: from 2,
	 * currIndex becomes 3 and is reset to 0. The resulting onPageSelected queues the next advance.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				currIndex++;
				if (currIndex > 2) {
					currIndex = 0;
				}
				pager.setCurrentItem(currIndex, true);

				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_guide);
		_init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the auto-advance each time the screen comes back; onPause removes the message so
		// no paging happens while hidden.
		mHandler.sendEmptyMessageDelayed(0, LOOP_DURATION);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeMessages(0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// clear runs after super.onDestroy and drops the handler, pager and bitmaps.
		clear();
	}

	private void _init() {
		len = txts.length;
		res = getResources();
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// A sample size of 4 decodes at a quarter of the width and height, so 1/16 of the pixels;
		// RGB_565 stores 2 bytes per pixel with no alpha.
		opt.inSampleSize = 4;
	    opt.inJustDecodeBounds = false;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// The decodes and the fgBitmap assignment run before the close calls, so an IOException
		// from closing is only printed and the decoded bitmaps are kept.
		try{
			InputStream is1 = res.openRawResource(R.drawable.guide1);
			InputStream is2 = res.openRawResource(R.drawable.guide2);
			InputStream is3 = res.openRawResource(R.drawable.guide3);
			bgs[0] = BitmapFactory.decodeStream(is1 ,null ,opt);
			bgs[1] = BitmapFactory.decodeStream(is2 ,null ,opt);
			bgs[2] = BitmapFactory.decodeStream(is3 ,null ,opt);
			// fgBitmap starts as the first background, so the first page change fades out from it.
			fgBitmap = bgs[0];
			is1.close();
			is2.close();
			is3.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		
		// _initAnimate must come first because _initPager attaches animIn and animOut to the image
		// views; groups is built before _init returns, ahead of any selection that reads it.
		_initAnimate();
		_initPager();
		_initGroups();

		// Both buttons only open their screens; leaving the guide happens in onEventMainThread
		// when a success message arrives.
		Button login = (Button) findViewById(R.id.loginguide_login);
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showActivity(LoginGuideActivity.this, LoginActivity.class);
			}
		});
		Button register = (Button) findViewById(R.id.loginguide_register);
		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showActivity(LoginGuideActivity.this, RegisterActivity.class);
			}
		});
	}

	/**
	 * 初始化动画
	 */
	private void _initAnimate() {
		// Fade out from alpha 1 to 0 and fade in from 0 to 1, each over 1500 ms; these two objects
		// are reused on every page change.
		animOut = new AlphaAnimation(1, 0);
		animOut.setDuration(ANIMATION_DURATION);
		animIn = new AlphaAnimation(0, 1);
		animIn.setDuration(ANIMATION_DURATION);
	}

	/**
	 * 初始化ViewPager
	 */
	private void _initPager() {
		pagerBackground = (ImageView) findViewById(R.id.loginguide_bg);
		pagerBackground.setAnimation(animIn);
		pagerForeground = (ImageView) findViewById(R.id.loginguide_fg);
		pagerForeground.setAnimation(animOut);
		pagerViews = new ArrayList<View>();
		// A single LayoutParams is shared by every text image: full width, centred, at the bottom,
		// with 50 dp margins on the left, top and right and none below.
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		int margin = ScreenHelper.dpToPx(this, 50);
		mParams.setMargins(margin, margin, margin, 0);
		EGLoger.i("aa", "len " + len);
		// One page per txts entry, each a RelativeLayout holding one ImageView that shows that
		// page's text image.
		for (int i = 0; i < len; i++) {

			RelativeLayout imageLayout = new RelativeLayout(this);
			ImageView img = new ImageView(this);
			img.setLayoutParams(mParams);
			img.setImageResource(txts[i]);
			imageLayout.addView(img);
			pagerViews.add(imageLayout);
		}
		pager = (ViewPager) findViewById(R.id.loginguide_pager);
		pagerAdapter = new ViewPagerAdapter(pagerViews);
		pager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
		// currIndex is 0 here and the listener is attached afterwards, so this initial selection
		// does not run onPageSelected.
		pager.setCurrentItem(currIndex);// 设置当前显示哪一页
		pager.setOnPageChangeListener(new PageChangeListener());

	}

	private void _initGroups() {
		groups = new ArrayList<ImageView>();
		groupLayout = (LinearLayout) findViewById(R.id.loginguide_group_layout);
		for (int i = 0; i < len; i++) {
			// One dot per page, and only the first starts selected to match page 0; setPadding is
			// in pixels, 10 on each side.
			ImageView group = new ImageView(mActivity);
			group.setImageResource(R.drawable.bg_group);
			if (i == 0) {
				group.setImageResource(R.drawable.bg_group_sel);
			}
			group.setPadding(10, 0, 10, 0);
			groupLayout.addView(group);
			groups.add(group);
		}

	}

	/**
	 * Keeps the dots, the background cross-fade and the auto-advance timer in step with the page
	 * the pager shows.
	 */
	private class PageChangeListener implements
			ViewPager.OnPageChangeListener {

		/** 滑动后自动调用 */
		public void onPageSelected(int index) {
			// Resets every dot to unselected, then marks only the dot at index; for index 1, dots
			// 0 and 2 show bg_group and dot 1 shows bg_group_sel.
			for (i = 0; i < len; i++) {
				groups.get(i).setImageResource(R.drawable.bg_group);
				if (i == index) {
					groups.get(i).setImageResource(R.drawable.bg_group_sel);
				}
			}
			// The background being left is shown on the foreground view and fades out, while the
			// new one fades in behind it. fgBitmap then tracks the page now shown.
			pagerForeground.setImageBitmap(fgBitmap);
			pagerForeground.setAnimation(animOut);
			animOut.start();
			pagerBackground.setImageBitmap(bgs[index]);
			pagerBackground.setAnimation(animIn);
			animIn.start();
			fgBitmap = bgs[index];
			currIndex = index;

			// One advance per page change: the IDLE of the same settle may already have queued one.
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, LOOP_DURATION);
		}

		/** 滑动时自动调用 */
		public void onPageScrolled(int index, float offsetPercent, int offsetPixs) {

		}

		public void onPageScrollStateChanged(int status) {
			// Dragging cancels the pending advance so the page cannot jump under the user's
			// finger, and the next selection queues it again; a drag that settles back on the
			// same page selects nothing, so coming to rest queues it if none is pending.
			if (status == ViewPager.SCROLL_STATE_DRAGGING) {
				mHandler.removeMessages(0);
			} else if (status == ViewPager.SCROLL_STATE_IDLE && !mHandler.hasMessages(0)) {
				mHandler.sendEmptyMessageDelayed(0, LOOP_DURATION);
			}
		}

	}

	@Override
	public void onEventMainThread(EventBusFlag eventBusFlag) {
		// Either message sets RESULT_OK and goes to MainActivity through showAndFinishActivity;
		// unlike LoginActivity, no isReallyEventFor check is made.
		String content = eventBusFlag.getMessage();
		if (content.equals("registerSuccess")
				|| content.equals("loginSuccess")) {
			setResult(RESULT_OK);
			showAndFinishActivity(this, MainActivity.class);
		}
	}
	
	/**
	 * Called from onDestroy; each background that is still set and not yet recycled is recycled
	 * and its slot emptied. fgBitmap points at one of these, so its bitmap is recycled too, though
	 * the field itself is not cleared.
	 */
	public void clear() {
		pagerViews.clear();
		groups.clear();
		mHandler = null;
		pagerAdapter = null;
		pager = null;
		if (bgs[0] != null && !bgs[0].isRecycled()) {
			bgs[0].recycle();
			bgs[0] = null;
		}
		if (bgs[1] != null && !bgs[1].isRecycled()) {
			bgs[1].recycle();
			bgs[1] = null;
		}
		if (bgs[2] != null && !bgs[2].isRecycled()) {
			bgs[2].recycle();
			bgs[2] = null;
		}
		bgs = null;
		txts = null;
		res = null;
		animOut = null;
		animIn = null;
		mHandler = null;
		// Asks the runtime to collect now that the bitmap and view references are dropped.
		System.gc();
	}
	
}
