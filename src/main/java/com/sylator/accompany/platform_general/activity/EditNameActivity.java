/*
 * Shows the name edit screen: onCreate sets the layout, and _init sets a titlebar with a save text
 * button, creates EditNamePresenter and builds its view.
 */
package com.sylator.accompany.platform_general.activity;

import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.platform_general.presenter.EditNamePresenter;
import com.sylator.accompany.utils.TitlebarHelper;

public class EditNameActivity extends EGActivity {
	private static String TAG = "EditNameActivity";
	private EditNamePresenter editNamePresenter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_name);
		_init();
	}

	private void _init() {
		// Passes mode 1 and one string resource; LoginActivity uses the same form for its register
		// text.
		TitlebarHelper.TitleBarInit(this, getString(R.string.txt_edit_name), 1,
				new int[] { R.string.txt_save });
		editNamePresenter = new EditNamePresenter(this, TAG);
		editNamePresenter.createView();
	}
}
