/*
 * Shows a web page in HeWebView using a title and URL read from the "web_title" and "web_url"
 * extras. The back key first walks back through the web view's history and closes the activity
 * only when no history is left.
 */
package com.sylator.accompany.platform_general.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.platform_general.view.HeWebView;

public class HeWebActivity extends EGActivity {
	private HeWebView mHeWebView;
	private String mTitle;
	private String mUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		mTitle = intent.getStringExtra("web_title");
		mUrl = intent.getStringExtra("web_url");
		// A missing or empty title falls back to the app name; the URL gets no fallback and may be
		// null.
		mTitle = TextUtils.isEmpty(mTitle) ? getString(R.string.app_name) :mTitle ;
		setContentView(R.layout.activity_web);
		mHeWebView = new HeWebView(this, mTitle, mUrl);
		mHeWebView.onCreate();
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Uses the first key-down of a back press only (repeat count 0), so a held key goes back
		// one page, not several; the event is consumed then. Any other key, or back with no
		// history, gets the default handling.
		if ((mHeWebView.mWebView.canGoBack()) && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			mHeWebView.mWebView.goBack(); 
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
