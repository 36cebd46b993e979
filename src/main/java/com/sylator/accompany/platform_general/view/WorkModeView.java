/*
 * Lets the user switch between working and resting mode. onCreate reads the stored login info to
 * find the current mode, looks up the views, marks that mode with its check image and disables its
 * row, then attaches the listeners. Tapping the enabled row toggles its confirm button, and
 * tapping that button sends the chosen mode to WorkModePresenter. updateUI applies a given mode to
 * the views and posts an "editInfoSuccess" EventBus flag carrying that mode.
 */
package com.sylator.accompany.platform_general.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.eventbus.EventBusFlag;
import com.sylator.accompany.platform_general.mode.MineInfo;
import com.sylator.accompany.platform_general.presenter.WorkModePresenter;
import com.sylator.accompany.utils.LoginStatus;
import com.sylator.accompany.utils.ScreenHelper;
import com.sylator.accompany.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 工作模式的View
 */
public class WorkModeView implements LoadDataView {

	private EGActivity mActivity;

	//选择类型上条
	private TextView modeType;
	//工作选择按钮
	private TextView workMode;
	//休息选择按钮
	private TextView restMode;
	//工作模式对号
	private ImageView workImg;
	//休息模式对号
	private ImageView restImg;
	//工作过渡对号
	private TextView workBtn;
	//休息过渡对号
	private TextView restBtn;

	private View workView;
	private View restView;

	/**
	 * True only when the stored info says the user is in WORK mode; missing login info counts as
	 * resting.
	 */
	private boolean is_server = false;
	/**
	 * Each flag is true while its confirm button is hidden, so the next tap on that row shows the
	 * button; both start true, so the first tap always reveals it.
	 */
	private boolean isWorkShow = true;
	private boolean isRestShow = true;
	private MineInfo info;
	private Context context;
	private WorkModePresenter workModePresenter;

	public WorkModeView(EGActivity mActivity, WorkModePresenter workModePresenter) {

		this.context = mActivity;
		this.mActivity = mActivity;
		this.workModePresenter = workModePresenter;
	}

	@Override
	public void onCreate() {
		if(LoginStatus.isLogin(mActivity)){
			info = LoginStatus.getLoginInfo(mActivity);
		}
		// Only WORK sets the flag; any other getIs_service value, or no info at all, shows the
		// rest state.
		if (info!=null && info.getIs_service() == Constants.WORKING_MODE.WORK) {
			is_server = true;
		}

		init();
		initView();
	}

	private void init() {

		modeType = (TextView) mActivity.findViewById(R.id.mode_type);
		//设置顶部图片容器的高度
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) modeType.getLayoutParams();
		// Half the screen width: on a 1080-pixel-wide screen the header is 540 pixels tall. The
		// cast requires modeType's layout params to be LinearLayout.LayoutParams.
		params.height = ScreenHelper.getScreenWidth(context)/2;
		modeType.setLayoutParams(params);
		workMode = (TextView) mActivity.findViewById(R.id.work_type);
		restMode = (TextView) mActivity.findViewById(R.id.rest_type);
		workImg = (ImageView) mActivity.findViewById(R.id.is_work_check);
		restImg = (ImageView) mActivity.findViewById(R.id.is_rest_check);
		workBtn = (TextView) mActivity.findViewById(R.id.is_work_btn);
		restBtn = (TextView) mActivity.findViewById(R.id.is_rest_btn);

		workView = mActivity.findViewById(R.id.workLayout);
		restView = mActivity.findViewById(R.id.restLayout);
	}

	private void initView() {
		workMode.setText(mActivity.getResources().getString(R.string.menu_svr_work));
		restMode.setText(mActivity.getResources().getString(R.string.menu_svr_rest));
		if (is_server) {
			isWorkShow = true;
			modeType.setText(mActivity.getResources().getString(R.string.txt_work_type));
			workImg.setVisibility(View.VISIBLE);
			// A disabled view does not fire its click listener, so only the row of the other mode
			// can be tapped.
			workView.setEnabled(false);
			restView.setEnabled(true);
		} else {
			isRestShow = true;
			modeType.setText(mActivity.getResources().getString(R.string.txt_rest_type));
			restImg.setVisibility(View.VISIBLE);
			restView.setEnabled(false);
			workView.setEnabled(true);
		}

		workView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap shows the confirm button, the next hides it, and so on; isWorkShow
				// records which of the two comes next.
				if (isWorkShow) {
					workBtn.setVisibility(View.VISIBLE);
					isWorkShow = false;
				} else {
					workBtn.setVisibility(View.GONE);
					isWorkShow = true;
				}
			}
		});
		restView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (isRestShow) {
					restBtn.setVisibility(View.VISIBLE);
					isRestShow = false;
				} else {
					restBtn.setVisibility(View.GONE);
					isRestShow = true;
				}
			}
		});
		workBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only requests the change; the views stay as they are until updateUI is called
				// with the new mode.
				workModePresenter.changeWorkType(Constants.WORKING_MODE.WORK);
			}
		});

		restBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				workModePresenter.changeWorkType(Constants.WORKING_MODE.REST);
			}
		});

	}

	// 获取用户信息的Model
	public MineInfo getInfo() {
		return info;
	}

	public void setInfo(MineInfo info) {
		this.info = info;
	}

	@Override
	public void showMessage(String message) {
		ToastUtil.showToast(mActivity, message, Toast.LENGTH_SHORT);
	}

	/**
	 * The code is ignored; like the one-argument overload, every message becomes a short toast.
	 */
	public void showMessage(int msgCode, String message) {
		ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
	}

	public void successBack() {

		mActivity.setResult(Activity.RESULT_OK);
		mActivity.finish();
	}

	public void cancelBack() {
		mActivity.setResult(Activity.RESULT_CANCELED);
		mActivity.finish();
	}

	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {

	}

	@Override
	public void reset() {

	}

	@Override
	public void addItemList(List itemList) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	@Override
	public void showContent() {

	}

	/**
	 * Moves the check mark, the enabled row and the header text to the given mode, and hides the
	 * confirm button that was just used. The other row's flag is reset so that its first tap shows
	 * its button again. A value that is neither WORK nor REST leaves the views unchanged but is
	 * still posted.
	 */
	public void updateUI(int model) {
		if (Constants.WORKING_MODE.WORK == model) {
			modeType.setText(mActivity.getResources().getString(R.string.txt_work_type));
			workView.setEnabled(false);
			restView.setEnabled(true);
			isRestShow = true;
			workImg.setVisibility(View.VISIBLE);
			workBtn.setVisibility(View.GONE);
			restImg.setVisibility(View.GONE);
		} else if (Constants.WORKING_MODE.REST == model) {
			modeType.setText(mActivity.getResources().getString(R.string.txt_rest_type));
			restView.setEnabled(false);
			workView.setEnabled(true);
			isWorkShow = true;
			restImg.setVisibility(View.VISIBLE);
			restBtn.setVisibility(View.GONE);
			workImg.setVisibility(View.GONE);
		}
		//发送通知修改当前用户模式
		EventBusFlag mEventBusFlag = new EventBusFlag("editInfoSuccess");
		mEventBusFlag.addContent(model);
		EventBus.getDefault().post(mEventBusFlag);
	}
}
