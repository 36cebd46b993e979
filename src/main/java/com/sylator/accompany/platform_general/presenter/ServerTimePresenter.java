/*
 * Loads and submits service time slots. getData sends a GET to the caller's URL, parses the "d"
 * array into ServerTimeInfo objects, then adds them to ServerTimeView and calls updateUI.
 * postServerData posts a JSON string as "dt_array" to POST_SERVER_TIME. On status 0 the view shows
 * the message, hides its right button, reloads and clears its locally saved data. Transport errors
 * from both requests reach no callback; only a non-zero server status shows a message. backPressed
 * just forwards to the view.
 */
package com.sylator.accompany.platform_general.presenter;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.mode.ResultMessage;
import com.sylator.accompany.common.presenter.ICommonPresenter;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.http.OnRequestListener;
import com.sylator.accompany.platform_general.mode.ServerTimeInfo;
import com.sylator.accompany.platform_general.view.ServerTimeView;
import com.sylator.accompany.utils.EGLoger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerTimePresenter implements ICommonPresenter {

	/**
	 * The simple class name serves as the HTTP tag.
	 */
	private static final String TAG = ServerTimePresenter.class.getSimpleName();
	private EGActivity context;
	private ServerTimeView mLoadDataView;
	private EGHttpImpl egHttpImpl;

	public ServerTimePresenter(EGActivity context) {
		this.context = context;
		egHttpImpl = new EGHttpImpl(context, TAG);
	}

	@Override
	public void createView() {
		mLoadDataView = new ServerTimeView(context, this);
		mLoadDataView.onCreate();
	}

	@Override
	public void getData(String url) {
		// The URL comes from the caller unchanged.
		egHttpImpl.get(url, false, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String appMessage) {

			}

			@Override
			public void onSuccess(String response) {
				parserResult(response);
			}

			// Network failures are dropped here, so the view shows nothing for them.
			@Override
			public void onError(String errorMsg) {

			}
		});
	}

	private void parserResult(String result) {

		Gson gson = new Gson();
		// A null envelope ends parsing silently.
		ResultMessage rm = gson.fromJson(new String(result),
				ResultMessage.class);

		if (rm == null)
			return;

		String errMsg = rm.getM();
		int errNo = rm.getS();

		switch (errNo) {
		case 0:
			try {
				JSONObject jsonObj = new JSONObject(result);
				// A missing "d" array throws JSONException, which is caught and printed, so
				// neither addItemList nor updateUI runs.
				JSONArray array = jsonObj.getJSONArray("d");
				if (array != null) {
					List<ServerTimeInfo> items = new Gson().fromJson(
							array.toString(),
							new TypeToken<List<ServerTimeInfo>>() {
							}.getType());

					// The items are added before updateUI, so the redraw already includes them.
					mLoadDataView.addItemList(items);
					mLoadDataView.updateUI();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			EGLoger.e("errMsg：", errMsg);
			mLoadDataView.showMessage(errMsg);
			break;
		}
	}

	public void postServerData(String jsonStr) {
		HashMap<String, String> params = new HashMap<String, String>();
		// jsonStr is sent exactly as given, including null.
		params.put("dt_array", jsonStr);
		EGLoger.e("params:", "" + params);

		egHttpImpl.post(URLs.POST_SERVER_TIME, params, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String appMessage) {

			}

			@Override
			public void onSuccess(String response) {
				parserPostResult(response);
			}

			@Override
			public void onError(String errorMsg) {

			}
		});
	}

	private void parserPostResult(String result) {
		Gson gson = new Gson();
		ResultMessage rm = gson.fromJson(new String(result),
				ResultMessage.class);

		if (rm == null)
			return;

		String errMsg = rm.getM();
		int errNo = rm.getS();

		switch (errNo) {
		case 0:

			// After a successful submit the view shows the server message, hides its right button,
			// reloads and clears its locally saved entries, in that order.
			mLoadDataView.showMessage(errMsg);
			mLoadDataView.hideRight();
			mLoadDataView.refreshData();
			mLoadDataView.cleanSaveData();
			break;

		default:
			// Failure statuses are logged and their message shown, and the saved entries are kept.
			EGLoger.e("errMsg：", errMsg);
			mLoadDataView.showMessage(errMsg);
			break;
		}
	}

	public void backPressed() {
		// Back handling is left entirely to the view.
		mLoadDataView.backPressend();
	}
}
