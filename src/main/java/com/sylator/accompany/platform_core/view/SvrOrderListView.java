/*
 * Binds the server's orders to a pull-to-refresh list under four tab labels and a sliding cursor.
 * A tab tap goes to changePager, which moves the cursor, passes the tab index to
 * SvrOrderListPresenter as the order status, clears the adapter and reloads. Pull-down does the
 * same without changing tab, and pull-up asks for more rows starting at the current row count.
 * Results come back through addItemList, which chooses between the empty page and the list and
 * turns off pull-up after a short page. currPageIndex is shared by the cursor animation and the
 * empty-page text, and currIndex remembers the opened row for removeItem.
 */
package com.sylator.accompany.platform_core.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.common.adapter.CommonAdapter;
import com.sylator.accompany.common.adapter.ViewHolder;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.platform_core.activity.SvrOrderDetailActivity;
import com.sylator.accompany.platform_core.activity.SvrRefuseReasonActivity;
import com.sylator.accompany.platform_core.mode.SvrOrderItem;
import com.sylator.accompany.platform_core.presenter.SvrOrderListPresenter;
import com.sylator.accompany.platform_general.activity.LoginActivity;
import com.sylator.accompany.utils.PageEmptyHelper;
import com.sylator.accompany.utils.ScreenHelper;
import com.sylator.accompany.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The assistant's order list in four tabs (to deal, dealt, done, all), paged by pull-down reload
 * and pull-up load-more. To-deal rows carry accept and refuse buttons.
 */
public class SvrOrderListView implements LoadDataView {

	private SvrOrderListPresenter orderPresenter;
	private EGActivity mActivity;
	private Context context;
	private Resources res;

	private CommonAdapter<SvrOrderItem> orderListAdapter;
	private PullToRefreshListView listRefreshOrder;
	private List<SvrOrderItem> list = new ArrayList<SvrOrderItem>();

	private List<TextView> pages = new ArrayList<TextView>();
	private ImageView cursor;
	private int step;
	/**
	 * Index of the highlighted tab, 0 to 3 in tabIds order; it also picks the entry of emptyTxts.
	 */
	private int currPageIndex = 0;
	/**
	 * Adapter position of the row last opened for detail; it is -1 until a row is tapped.
	 */
	private int currIndex = -1;
	/**
	 * Empty-page texts in the same order as the tabs, so emptyTxts[currPageIndex] matches the tab
	 * on screen.
	 */
	private int[] emptyTxts = { R.string.txt_svrorderlist_empty_todeal, R.string.txt_svrorderlist_empty_dealed,
			R.string.txt_svrorderlist_empty_done, R.string.txt_svrorderlist_empty_all };

	public SvrOrderListView(EGActivity mActivity, SvrOrderListPresenter orderPresenter) {
		this.context = mActivity;
		this.mActivity = mActivity;
		this.orderPresenter = orderPresenter;
	}

	@Override
	public void onCreate() {
		res = mActivity.getResources();
		int[] tabIds = { R.id.svrorderlist_type_todeal, R.id.svrorderlist_type_dealed,
				R.id.svrorderlist_type_done, R.id.svrorderlist_type_all };
		for (int i = 0; i < tabIds.length; i++) {
			// Copied into a final local so that each listener keeps its own tab index.
			final int index = i;
			TextView page = (TextView) mActivity.findViewById(tabIds[i]);
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changePager(index);
				}
			});
			pages.add(page);
		}

		// The cursor is one tab wide, so it moves by its own width.
		cursor = (ImageView) mActivity.findViewById(R.id.svrorderlist_cursor);
		ViewGroup.LayoutParams params = cursor.getLayoutParams();
		// For example, a screen 1080 pixels wide gives a cursor and a step of 270 pixels.
		params.width = ScreenHelper.getScreenWidth(mActivity) / 4;
		cursor.setLayoutParams(params);
		step = params.width;

		listRefreshOrder = (PullToRefreshListView) mActivity.findViewById(R.id.svrorderlist_list);
		orderListAdapter = new CommonAdapter<SvrOrderItem>(mActivity, list, R.layout.item_svr_order) {
			@Override
			public void setViewValue(ViewHolder helper, final SvrOrderItem item) {
				View convertView = helper.getConvertView();
				((TextView) convertView.findViewById(R.id.svrorderitem_addr)).setText(item.getOrder_area());
				((TextView) convertView.findViewById(R.id.svrorderitem_time)).setText(item.getOrder_time());
				((TextView) convertView.findViewById(R.id.svrorderitem_id)).setText(item.getOrder_code());
				((TextView) convertView.findViewById(R.id.svrorderitem_status)).setText(statusText(item.getOrder_status()));

				View accept = convertView.findViewById(R.id.svrorderitem_accept);
				View refuse = convertView.findViewById(R.id.svrorderitem_refuse);
				// Only an order still to deal with can be accepted or refused.
				int visibility = item.getOrder_status() == Constants.ORDER_STATUS.BOOKING ? View.VISIBLE : View.GONE;
				// Visibility is set on both branches because row views can be reused, and a
				// recycled row must not keep another order's buttons.
				accept.setVisibility(visibility);
				refuse.setVisibility(visibility);
				// The listeners are replaced on every bind so they act on the item shown now.
				accept.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						orderPresenter.accept(item.getOrder_id());
					}
				});
				refuse.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A refusal goes through a separate reason screen, which receives only the
						// order id.
						Bundle extras = new Bundle();
						extras.putInt("order_id", item.getOrder_id());
						mActivity.showActivity(mActivity, SvrRefuseReasonActivity.class, extras);
					}
				});
			}
		};
		listRefreshOrder.setAdapter(orderListAdapter);
		listRefreshOrder.setMode(PullToRefreshBase.Mode.BOTH);
		ListView listOrder = listRefreshOrder.getRefreshableView();
		listOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the pull-to-refresh header.
				int index = position - 1;
				SvrOrderItem item = orderListAdapter.getItem(index);
				if (item != null) {
					// Kept so removeItem knows which row to drop after the detail deletes it.
					currIndex = index;
					Bundle extras = new Bundle();
					extras.putSerializable("orderInfo", item);
					extras.putInt("order_id", item.getOrder_id());
					mActivity.showActivity(mActivity, SvrOrderDetailActivity.class, extras);
				}
			}
		});

		listRefreshOrder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clears the rows and restores pull-up, which a short last page may have turned
				// off, before asking for the first page again.
				reset();
				listRefreshOrder.setMode(PullToRefreshBase.Mode.BOTH);
				orderPresenter.reload();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The current row count is the offset of the next page; for example, with 40 rows
				// loaded, the presenter is asked for rows from 40 on.
				orderPresenter.loadMore(orderListAdapter.getCount());
			}
		});

		// The activity fetches the first tab itself, so tab 0 is only highlighted here.
		setTabColor(0);
	}

	/**
	 * Maps the three known status codes to their labels; any other code reads as invalid.
	 */
	private String statusText(int status) {
		int strRes = R.string.txt_svrorderlist_invalid;
		if (status == Constants.ORDER_STATUS.BOOKING) {
			strRes = R.string.txt_svrorderlist_todeal;
		} else if (status == Constants.ORDER_STATUS.TO_CONSUME) {
			strRes = R.string.txt_svrorderlist_dealed;
		} else if (status == Constants.ORDER_STATUS.CONSUMED) {
			strRes = R.string.txt_svrorderlist_done;
		}
		return mActivity.getString(strRes);
	}

	private void setTabColor(int index) {
		for (int i = 0; i < pages.size(); i++) {
			pages.get(i).setTextColor(res.getColor(i == index ? R.color.txt_yellow : R.color.txt_black));
		}
	}

	/**
	 * Moves the cursor to the tab and reloads the list with that tab's order status.
	 */
	public void changePager(int index) {
		// Slides from the old tab's offset to the new one. For example, with a step of 270, moving
		// from tab 1 to tab 3 goes from 270 to 810. fillAfter keeps the cursor where it stops.
		Animation anim = new TranslateAnimation(step * currPageIndex, step * index, 0, 0);
		// Updated before the reload so that showEmptyPage uses the new tab's text.
		currPageIndex = index;
		anim.setFillAfter(true);
		anim.setDuration(300);
		cursor.startAnimation(anim);
		setTabColor(index);

		// The status must be set before the reload so that the first page comes from the new tab.
		orderPresenter.setOrderStatus(index);
		reset();
		listRefreshOrder.setMode(PullToRefreshBase.Mode.BOTH);
		orderPresenter.reload();
	}

	@Override
	public void reset() {
		orderListAdapter.clearAllItems();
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
	public void showMessage(String message) {

	}

	public void showMessage(int msgCode, String message) {
		ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
	}

	public void showEmptyPage() {
		listRefreshOrder.setVisibility(View.GONE);
		// The list is hidden while the empty page shows; hideEmptyPage reverses both.
		PageEmptyHelper.PageEmptyShowNoneAction(mActivity, R.drawable.icon_bill, emptyTxts[currPageIndex]);
	}

	public void hideEmptyPage() {
		listRefreshOrder.setVisibility(View.VISIBLE);
		PageEmptyHelper.PageEmptyHide(mActivity);
	}

	public void onRefreshComplete() {
		if (listRefreshOrder != null) {
			listRefreshOrder.onRefreshComplete();
		}
	}

	public void toLogin() {
		mActivity.showActivity(mActivity, LoginActivity.class);
	}

	public void removeItem() {
		// Posted to the UI thread because adapter changes must happen there, whatever thread calls
		// this.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Drops the row recorded by the last tap; if that was the last row, the empty page
				// replaces the list.
				orderListAdapter.removeItem(currIndex);
				if (orderListAdapter.isEmpty()) {
					showEmptyPage();
				}
			}
		});
	}

	@Override
	public void addItemList(List infoList) {
		// The empty page shows only when both the list and the new page are empty. An empty
		// load-more page after earlier rows keeps the list and turns off pull-up instead.
		if (orderListAdapter.isEmpty() && infoList.isEmpty()) {
			showEmptyPage();
		} else {
			hideEmptyPage();
			orderListAdapter.addItemList(infoList);
			// A page of fewer than 20 rows is the last one.
			if (infoList.size() < Constants.PAGE_SIZE) {
				listRefreshOrder.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	}
}
