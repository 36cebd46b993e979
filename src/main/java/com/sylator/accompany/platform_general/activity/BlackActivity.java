/*
 * Shows the blacklist: _init sets a titlebar with one add icon, has BlackPresenter load the first
 * page, then builds its view. Results from activities started from here are all passed to the
 * presenter to refresh the list.
 */
package com.sylator.accompany.platform_general.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.platform_general.presenter.BlackPresenter;
import com.sylator.accompany.utils.EGLoger;
import com.sylator.accompany.utils.TitlebarHelper;

public class BlackActivity extends EGActivity {
	private static String TAG = "BlackActivity";
	private BlackPresenter blackPresenter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_svr_black);
		_init();
	}

	private void _init() {
		EGLoger.e("init", "init");
		// Mode 2 with a single drawable, unlike the text button given to the name and login
		// screens.
		TitlebarHelper.TitleBarInit(this, getString(R.string.menu_svr_black), 2,
				new int[] { R.drawable.add_black });
		blackPresenter = new BlackPresenter(this, TAG);
		// Requests the first page before createView; with the values shown the query is
		// "?limit=20&offset=0", so up to 20 entries starting at the first.
		blackPresenter.getData(URLs.GET_BLACK + "?limit=" + 20 + "&offset=" + 0);
		blackPresenter.createView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		EGLoger.e("onactivityresult", "onactivityresult");
		// Every request code and result, including a null data Intent, goes to refreshData;
		// super.onActivityResult is not called.
		blackPresenter.refreshData(requestCode, resultCode, data);
	}

}
