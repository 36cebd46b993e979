/*
 * Shows the server area screen with a confirm action and hands loading and the view to
 * ServerAreaPresenter.
 */
package com.sylator.accompany.platform_general.activity;

import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.platform_general.presenter.ServerAreaPresenter;
import com.sylator.accompany.utils.TitlebarHelper;

public class ServerAreaActivity extends EGActivity {


	
	private ServerAreaPresenter serverAreaPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_area);
		
		TitlebarHelper.TitleBarInit(this, getString(R.string.txt_server_area), 1,new int[]{
				R.string.txt_sure});

		serverAreaPresenter = new ServerAreaPresenter(this);
		// Area id 0 is appended as a query, giving GET_SERVER_AREA + "?area_id=0". getData runs
		// before createView here, the reverse of the order MessageActivity uses.
		String url = URLs.GET_SERVER_AREA +"?area_id=" + 0;
		serverAreaPresenter.getData(url);
		serverAreaPresenter.createView();
	}



}
