/*
 * Drives the assistant detail screen for AssistantInfoView. It fetches the profile, toggles the
 * favourite, posts reports and controls video playback. The three requests share one listener
 * factory, and its what tag (INFO, FAVOR, REPORT) tells _parseResult how to treat a success.
 * getData must run first, because it reads server_id from the launching intent and the favour and
 * report calls reuse that id. Video calls go through the VideoInterface that videoInit builds;
 * before videoInit, the play, pause, replay and stop calls do nothing.
 */
package com.sylator.accompany.platform_core.presenter;

import android.view.SurfaceHolder;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.mode.ResultMessage;
import com.sylator.accompany.common.presenter.AsyncPresenter;
import com.sylator.accompany.common.presenter.ICommonPresenter;
import com.sylator.accompany.http.EGHttp;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.http.OnRequestListener;
import com.sylator.accompany.platform_core.mode.AssistantInfo;
import com.sylator.accompany.platform_core.view.AssistantInfoView;
import com.sylator.accompany.utils.BroadcastHelper;
import com.sylator.accompany.utils.SaveUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 陪伴者详情：资料、收藏、举报、视频
 */
public class AssistantInfoPresenter implements ICommonPresenter {

	/**
	 * Tags passed through listener() to _parseResult, which uses them to choose the success
	 * handling for each request.
	 */
	private static final int INFO = 0;
	private static final int FAVOR = 1;
	private static final int REPORT = 2;

	protected EGActivity mActivity;
	private AssistantInfoView mLoadDataView;
	private EGHttp mEGHttp;
	private String tag;
	private int server_id;
	private VideoInterface videoInterface = null;

	public AssistantInfoPresenter(EGActivity mActivity, String tag) {
		this.mActivity = mActivity;
		this.tag = tag;
		mEGHttp = new EGHttpImpl(mActivity, tag);
	}

	@Override
	public void createView() {
		mLoadDataView = new AssistantInfoView(mActivity, tag, this);
		mLoadDataView.onCreate();
	}

	@Override
	public void getData(String uri) {
		// Falls back to 0 when the intent has no server_id extra, and that 0 is then sent to the
		// server as is.
		server_id = mActivity.getIntent().getIntExtra("server_id", 0);
		mEGHttp.get(URLs.GET_ASSISTANT_INFO + "?server_id=" + server_id, false, listener(INFO));
	}

	/**
	 * @param opType 0 收藏，1 取消收藏
	 */
	public void getFavorData(int opType) {
		mEGHttp.get(URLs.ASSISTANT_FAVOR + "?server_id=" + server_id + "&type=" + opType, false, listener(FAVOR));
	}

	/**
	 * @param index report_content 中的下标
	 */
	public void report(int index) {
		Map<String, String> map = new HashMap<String, String>();
		// Values are posted as strings; for example, index 2 is sent as type=2.
		map.put("server_id", "" + server_id);
		map.put("type", "" + index);
		mEGHttp.post(URLs.ASSISTANT_REPORT, map, listener(REPORT));
	}

	/**
	 * 新收藏数加一，首页据此显示提示
	 */
	public void saveFavorNum() {
		// Reads the saved counter list; only its first map is used.
		List<HashMap<String, Integer>> list = SaveUtil.readObject(mActivity, "msg_new_info");
		// All three counters default to 0, so keys missing from the saved map still exist before
		// favorNum is incremented. For example, a saved {favorNum=2, billNum=1} becomes
		// favorNum=3, billNum=1, signNum=0, and an empty saved list gives favorNum=1.
		HashMap<String, Integer> numberInfo = new HashMap<String, Integer>();
		numberInfo.put("billNum", 0);
		numberInfo.put("signNum", 0);
		numberInfo.put("favorNum", 0);
		if (!list.isEmpty()) {
			numberInfo.putAll(list.get(0));
		}
		numberInfo.put("favorNum", numberInfo.get("favorNum") + 1);
		SaveUtil.saveObject(mActivity, "msg_new_info", 1, numberInfo, new AsyncPresenter() {

			@Override
			public void onSuccess(String result) {
				// update_num is broadcast only after the save succeeds, so listeners read the new
				// count.
				BroadcastHelper.sendBroadcast(mActivity, "update_num");
			}

			@Override
			public void onError(String error) {
			}

			@Override
			public void onCancelled() {
			}
		});
	}

	public void videoInit(String url, SurfaceHolder holder) {
		videoInterface = new VideoInterface(url, holder, new VideoInterface.VideoInterfaceCallback() {
			@Override
			public void videoFinished() {
				mLoadDataView.replayShow();
			}

			@Override
			public void buffering(int percent) {
			}

			@Override
			public void preparing() {
				mLoadDataView.prepareHide();
				mLoadDataView.stopProgressDialog();
			}

			@Override
			public void error() {
				// The dismissal is posted to the UI thread, because view changes must happen
				// there.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mLoadDataView.stopProgressDialog();
					}
				});
			}
		});
	}

	/**
	 * prepare 会阻塞，放到线程中执行，准备好后开始播放
	 */
	public void videoPrepare() {
		if (videoInterface != null)
			new Thread() {
				@Override
				public void run() {
					videoInterface.videoPrepare();
					videoInterface.videoStart();
				}
			}.start();
	}

	public void videoPlayPause() {
		if (videoInterface != null)
			videoInterface.videoPlayPause();
	}

	public void videoReplay() {
		// Replay restarts through videoStart alone, without preparing again.
		if (videoInterface != null)
			videoInterface.videoStart();
	}

	/**
	 * 只释放播放器；videoStop 会回调 videoFinished 而显示重播
	 */
	public void videoStop() {
		if (videoInterface != null)
			videoInterface.videoExit();
	}

	private OnRequestListener listener(final int what) {
		return new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {

			}

			@Override
			public void onSuccess(String result) {
				_parseResult(result, what);
			}

			@Override
			public void onError(String errMsg) {
				mLoadDataView.showMessage(0, errMsg);
			}
		};
	}

	/**
	 * The status code s chooses the branch. A null ResultMessage, as Gson returns for an empty
	 * body, leaves the screen untouched.
	 */
	private void _parseResult(String result, int what) {
		ResultMessage rm = new Gson().fromJson(result, ResultMessage.class);
		if (rm != null) {
			int errno = rm.getS();
			switch (errno) {
			case 0:
				// On success, INFO sets the parsed assistant and redraws, FAVOR refreshes the
				// favourite state, and REPORT shows the server's message.
				if (what == INFO) {
					try {
						JSONObject jd = new JSONObject(result).getJSONObject("d");
						mLoadDataView.setAssistantInfo(new Gson().fromJson(jd.toString(), AssistantInfo.class));
						// refreshUI runs after setAssistantInfo so that it draws the new data.
						mLoadDataView.refreshUI();
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (what == FAVOR) {
					mLoadDataView.refreshFavor();
				} else {
					mLoadDataView.showMessage(errno, rm.getM());
				}
				break;
			case 1001: // 未登录
			case 1002:
				mLoadDataView.toLogin();
				break;
			default:
				mLoadDataView.showMessage(errno, rm.getM());
				break;
			}
		}
	}
}
