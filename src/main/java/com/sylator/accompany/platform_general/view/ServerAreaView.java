/*
 * Lets the user toggle which server areas are selected and saves that choice. addItemList stores
 * the fetched areas in data. It copies those flagged as selected into list as the loaded baseline
 * and into list_temp as the working selection, then hands both to the adapter. Each row click adds
 * or removes that area in list_temp, and compare sets is_change when the two differ, which shows a
 * title-bar button that posts list_temp as JSON through the presenter. Leaving through the back
 * button asks for confirmation while is_change is 1, and updateUI closes the screen.
 */
package com.sylator.accompany.platform_general.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.platform_general.adapter.ServerAreaAdapter;
import com.sylator.accompany.platform_general.mode.ServerAreaInfo;
import com.sylator.accompany.platform_general.presenter.ServerAreaPresenter;
import com.sylator.accompany.utils.DialogHelper;
import com.sylator.accompany.utils.EGLoger;
import com.sylator.accompany.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerAreaView implements LoadDataView {
	public EGActivity context;
	private PullToRefreshListView serverArea;
	private ServerAreaAdapter adapter;
	private ServerAreaPresenter serverAreaPresenter;
	/**
	 * Baseline selection as loaded; compare sorts it in place by area name.
	 */
	private ArrayList<ServerAreaInfo> list = new ArrayList<ServerAreaInfo>();
	/**
	 * Working selection edited by row clicks; the adapter holds this same list, so changes show
	 * after notifyDataSetChanged.
	 */
	private ArrayList<ServerAreaInfo> list_temp = new ArrayList<ServerAreaInfo>();
	private boolean isAdd = false;
	private ArrayList<ServerAreaInfo> data;
	/**
	 * -1 before any comparison, 0 when list and list_temp hold the same ids, 1 when they differ.
	 */
	private int is_change = -1;

	public ServerAreaView(EGActivity context,
			ServerAreaPresenter serverAreaPresenter) {
		super();
		this.context = context;
		this.serverAreaPresenter = serverAreaPresenter;
	}

	@Override
	public void onCreate() {
		initView();
	}

	private void initView() {
		View back = context.findViewById(R.id.titlebar_back);
		final TextView right = (TextView) context
				.findViewById(R.id.titlebar_action_txt);
		right.setTextColor(context.getResources().getColor(R.color.txt_yellow));
		right.setVisibility(View.GONE);
		serverArea = (PullToRefreshListView) context
				.findViewById(R.id.server_area_list);
		adapter = new ServerAreaAdapter(context);
		serverArea.setAdapter(adapter);
		serverArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1,
					int position, long id) {
				// Row positions are one ahead of data indices, so the first area is at position 1;
				// data must have been set by addItemList before a click.
				ServerAreaInfo info = data.get(position - 1);
				int info_id = info.getArea_id();
				int len = list_temp.size();
				if (0 == len) {
					list_temp.add(info);
				} else {
					try {
						int del_index = -1;
						// Toggles by id: a match clears isAdd and records its index, and any miss
						// before that sets isAdd. With list_temp ids [3, 7], clicking 7 removes
						// index 1, while clicking 5 appends it.
						for (int i = 0; i < len; i++) {
							ServerAreaInfo check_info = list_temp.get(i);
							int check_id = check_info.getArea_id();
							if (info_id == check_id) {
								isAdd = false;
								del_index = i;
								break;
							}
							isAdd = true;
						}
						if (isAdd) {
							list_temp.add(info);
						} else {
							list_temp.remove(del_index);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				adapter.notifyDataSetChanged();
				compare(list, list_temp);
				if (1 == is_change) {
					right.setVisibility(View.VISIBLE);
					// The listener is set again on every click that leaves a change, and it reads
					// list_temp as it stands when the button is pressed.
					right.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							String jsonStr = getJson(list_temp);
							EGLoger.e("json数据：", jsonStr + "");
							serverAreaPresenter.postSererArea(jsonStr);
						}
					});
				} else {
					right.setVisibility(View.GONE);
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				compare(list, list_temp);
				if (1 == is_change) {
					creatSaveDialog();
				} else {
					context.finish();
				}

			}
		});

	}

	/**
	 * 传过去的json数据
	 * */
	private String getJson(ArrayList<ServerAreaInfo> list_temp) {
		String jsonStr = null;
		// Builds {"d":[{"area_id":3},{"area_id":7}]} for ids 3 and 7 and skips null entries; an
		// empty list gives null, which is then posted as is.
		boolean empty = list_temp.isEmpty();
		try {
			if (!empty) {
				JSONArray array = new JSONArray();
				for (int i = 0, len = list_temp.size(); i < len; i++) {
					ServerAreaInfo info = list_temp.get(i);
					if (info == null)
						continue;
					try {
						JSONObject item = new JSONObject();
						item.put("area_id", info.getArea_id());
						array.put(item);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				JSONObject obj = new JSONObject();
				obj.put("d", array);
				jsonStr = obj.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	@Override
	public void reset() {

	}

	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {

	}

	@Override
	public void showContent() {

	}

	@Override
	public void showMessage(String msg) {
		ToastUtil.showToast(context, msg, Toast.LENGTH_SHORT);
	}

	@Override
	public void addItemList(final List<?> itemList) {
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// data is replaced on every call; it stays an empty list only when the adapter and
				// the new page are both empty.
				data = new ArrayList<ServerAreaInfo>();
				if (adapter.isEmpty() && itemList.isEmpty()) {
				} else {
					// data is the caller's list itself, not a copy, so row clicks read the items
					// passed in here.
					data = (ArrayList<ServerAreaInfo>) itemList;
					// list is refilled with the areas flagged is_select == 1, and list_temp with
					// everything in list.
					getSelectData(itemList);
					getTempData(list);
					adapter.setData((ArrayList<ServerAreaInfo>) itemList,
							list_temp);
					adapter.notifyDataSetChanged();
					// A page shorter than PAGE_SIZE turns off pulling from the end, leaving only
					// pull from the start.
					if (itemList.size() < Constants.PAGE_SIZE) {
						serverArea.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
			}
		});
	}

	/**
	 * @param itemList
	 *            获得从网络请求下的数据，并筛选出本身已选中的大区，作为原始数据
	 */
	private void getSelectData(List<?> itemList) {
		list.clear();
		for (int i = 0; i < itemList.size(); i++) {
			ServerAreaInfo info = (ServerAreaInfo) itemList.get(i);
			if (1 == info.getIs_select()) {
				list.add(info);
			}
		}
	}

	/**
	 * @param list
	 *            把已选中大区的数据覆制到临时变量中，为作为可变临时数据
	 */
	private void getTempData(ArrayList<ServerAreaInfo> list) {
		list_temp.clear();
		for (int i = 0; i < list.size(); i++) {
			list_temp.add(list.get(i));
		}
	}

	/**
	 * @param list
	 *            对两个arraylist的对比，如果不相同即更改状态变量值，如果相同
	 *            即不更改状态变量值
	 */
	private void compare(ArrayList<ServerAreaInfo> list,
			ArrayList<ServerAreaInfo> list2) {
		// Different sizes count as a change without sorting. With equal sizes, ids are compared
		// pairwise after sorting and the first mismatch sets 1. Two empty lists count as the same.
		if (list.size() == list2.size()) {
			is_change = 0;
			// Both lists are reordered in place by area name so that equal sets line up. With
			// baseline [A=1, B=2] and working [B=2, A=1], both become A, B and is_change stays 0.
			Collections.sort(list, new ComparatorServerArea());
			Collections.sort(list2, new ComparatorServerArea());

			for (int i = 0; i < list.size(); i++) {
				int befor_id = list.get(i).getArea_id();
				int after_id = list2.get(i).getArea_id();
				if (befor_id != after_id) {
					is_change = 1;
					return;
				} else {
					is_change = 0;
				}
			}
		} else {
			is_change = 1;
		}
	}

	/**
	 * Orders areas by name only, which is the order compare relies on.
	 */
	class ComparatorServerArea implements Comparator<ServerAreaInfo> {
		@Override
		public int compare(ServerAreaInfo info1, ServerAreaInfo info2) {
			return info1.getArea_name().compareTo(info2.getArea_name());
		}
	}

	/**
	 * Confirming discards the unsaved selection and closes the screen; cancelling leaves it open
	 * with the edits kept.
	 */
	private void creatSaveDialog() {
		DialogHelper.createStandard(context, R.string.txt_give_up_op,
				R.string.txt_sure, R.string.txt_cancel,
				new DialogHelper.OnResponseListener() {

					@Override
					public void onSure() {
						context.finish();
					}

					@Override
					public void onCancel() {

					}
				});
	}

	/**
	 * 发了请求后，根据请求情况对本界面的ui作出修改
	 * */
	public void updateUI() {
		// Closes the screen without setting a result.
		context.finish();
	}
}
