/*
 * Pages locally stored notifications into a MessageView, 20 at a time. getData reads the list
 * saved under "msg_new_order" on a background thread, appends the items of its first element to
 * items and shows the first page. loadMore then shows later pages from that in-memory list without
 * reading storage again. removeItem and updateItem change items and write the whole list back
 * under the same key. removeAll, and removing the last item, delete the key instead.
 */
package com.sylator.accompany.platform_general.presenter;

import android.os.Handler;
import android.os.Message;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.presenter.AsyncPresenter;
import com.sylator.accompany.common.presenter.ICommonPresenter;
import com.sylator.accompany.platform_general.view.MessageView;
import com.sylator.accompany.platform_msg.mode.NotifyItem;
import com.sylator.accompany.utils.EGLoger;
import com.sylator.accompany.utils.SaveUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息供应层
 * 
 */
public class MessagePresenter implements ICommonPresenter {

	protected EGActivity mActivity;

	private String tag;

	private MessageView mLoadDataView;

	/**
	 * offset is the start index of the page being shown, max the size of items, and toIndex the
	 * exclusive end of that page.
	 */
	private int offset = 0;

	private int max;

	private int toIndex;

	private List<NotifyItem> items = new ArrayList<NotifyItem>();

	public MessagePresenter(EGActivity mActivity, String tag) {
		this.mActivity = mActivity;
		this.tag = tag;
	}

	@Override
	public void createView() {
		mLoadDataView = new MessageView(mActivity, this);
		mLoadDataView.onCreate();

		// Each view creation starts from an empty list, because getData appends to items rather
		// than replacing it.
		items = new ArrayList<NotifyItem>();
	}

	@Override
	public void getData(String url) {

		EGLoger.i(tag, "offset " + offset);

		new Thread() {

			@Override
			public void run() {
				List<List<NotifyItem>> linkedList = SaveUtil.readObject(
						mActivity, "msg_new_order");

				// Only the first stored list is used; any further elements of the saved list are
				// not read.
				if (!linkedList.isEmpty()) {
					List<NotifyItem> orgList = linkedList.get(0);

					if (!orgList.isEmpty()) {
						items.addAll(orgList);
					}
				}

				max = items.size();

				// The first page ends at 20 or at the list size: with 35 items toIndex is 20, with
				// 7 items it is 7.
				if (max < 20) {
					toIndex = max;
				} else {
					toIndex = 20;
				}

				mLoadDataView.addItemList(items.subList(offset, toIndex));

				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	public void reload() {
		// reload clears items before calling getData, because getData appends and would otherwise
		// show every item twice.
		offset = 0;
		items.clear();
		getData("");
	}

	public void loadMore(int offset) {
		this.offset = offset;

		// With max 35 and offset 20, only 15 remain, so toIndex is 35; with offset 0 the page ends
		// at 20.
		if ((max - offset) < 20) {
			toIndex = max;
		} else {
			toIndex = offset + 20;
		}

		mLoadDataView.addItemList(items.subList(offset, toIndex));
		handler.sendEmptyMessage(0);
	}

	/**
	 * Message 0 is sent after each page is handed to the view and ends the pull-to-refresh state.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				mLoadDataView.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};

	public void removeAll() {
		offset = 0;
		toIndex = 0;

		items.clear();
		mLoadDataView.addItemList(items);

		SaveUtil.removeObject(mActivity, "msg_new_order");
	}

	public void removeItem(int index, int msg_id) {

		NotifyItem item = items.get(index);
		// The item is removed only if the id at that index matches msg_id. max and toIndex drop by
		// one so the page bounds follow the shorter list.
		if (item != null && item.getMsg_id() == msg_id) {
			items.remove(index);
			max--;
			toIndex--;
		}

		// An emptied list removes the stored key instead of saving an empty list.
		if (items.isEmpty()) {

			mLoadDataView.removeItem();

			SaveUtil.removeObject(mActivity, "msg_new_order");

		} else {
			SaveUtil.saveObject(mActivity, "msg_new_order", 1, items,
					new AsyncPresenter() {

						@Override
						public void onCancelled() {

						}

						@Override
						public void onSuccess(String result) {
							mLoadDataView.removeItem();
						}

						@Override
						public void onError(String error) {

						}
					});
		}
	}

	public void updateItem(int index) {

		NotifyItem item = items.get(index);

		if (item != null) {
			// The read flag is set, then the whole list is saved; the view refreshes only after
			// the save succeeds.
			items.get(index).setRead(true);
		}
		
		SaveUtil.saveObject(mActivity, "msg_new_order", 1, items,
				new AsyncPresenter() {

					@Override
					public void onCancelled() {

					}

					@Override
					public void onSuccess(String result) {
						mLoadDataView.updateItem();
					}

					@Override
					public void onError(String error) {

					}
				});
	}
}
