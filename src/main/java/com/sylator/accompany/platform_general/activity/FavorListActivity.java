/*
 * Shows the favourites list: onCreate builds FavorListPresenter's view and loads data with an
 * empty argument. A main-thread event carrying the message "favorOptSucess" makes the presenter
 * reload the list.
 */
package com.sylator.accompany.platform_general.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.eventbus.EventBusFlag;
import com.sylator.accompany.platform_general.presenter.FavorListPresenter;

public class FavorListActivity extends EGActivity {

	private static final String TAG = "FavorListActivity";
	private FavorListPresenter favorListPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favor_list);
		favorListPresenter = new FavorListPresenter(this, TAG);
		favorListPresenter.createView();
		// Takes an empty string, where BlackActivity passes a full query URL.
		favorListPresenter.getData("");
	}
	
	@Override
	public void onEventMainThread(EventBusFlag eventBusFlag) {
		String message =eventBusFlag.getMessage();
		// TextUtils.isEmpty guards against null messages; the comparison is exact and
		// case-sensitive, so any other spelling is ignored.
		if(!TextUtils.isEmpty(message) && message.equals("favorOptSucess")){
			favorListPresenter.reload();
		}
	}

}
