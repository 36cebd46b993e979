/*
 * Shows the user's orders in a pull-to-refresh list that addItemList fills page by page from the
 * presenter. Pulling down clears the adapter and reloads, while pulling up asks for the items
 * after those already shown. A short page switches pull-up off. Tapping a row opens the order
 * detail and remembers that row's index, so a later removeItem can drop it. When no orders remain,
 * the list is hidden and a shared empty page is shown, whose button closes the screen.
 */
package com.sylator.accompany.platform_core.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.common.adapter.CommonAdapter;
import com.sylator.accompany.common.adapter.ViewHolder;
import com.sylator.accompany.common.view.CircleImageView;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.eventbus.EventBusFlag;
import com.sylator.accompany.platform_core.activity.OrderDetailActivity;
import com.sylator.accompany.platform_core.mode.OrderItem;
import com.sylator.accompany.platform_core.presenter.OrderListPresenter;
import com.sylator.accompany.platform_general.activity.LoginActivity;
import com.sylator.accompany.utils.PageEmptyHelper;
import com.sylator.accompany.utils.ToastUtil;
import com.sylator.accompany.volley.VolleySingleton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrderListView implements LoadDataView {

	private OrderListPresenter orderPresenter;
	private EGActivity mActivity;
	private Context context;
	private ImageLoader imageLoader;

	private CommonAdapter<OrderItem> orderListAdapter;
	private ListView listOrder;
	private PullToRefreshListView listRefreshOrder;
	/**
	 * Backing list handed to the adapter in onCreate.
	 */
	private List<OrderItem> list = new ArrayList<OrderItem>();
	/**
	 * Labels from R.array.order_status, read at status minus one.
	 */
	private String[] statusArray;
	
	private Button emptyAction;
	/**
	 * Adapter index of the last tapped order; -1 until a row is tapped.
	 */
	private int currIndex = -1;
	
	public OrderListView(EGActivity mActivity, OrderListPresenter orderPresenter) {
		this.context = mActivity;
		this.mActivity = mActivity;
		this.orderPresenter = orderPresenter;
		imageLoader = VolleySingleton.getInstance(mActivity).getImageLoader();
	}

	@Override
	public void onCreate() {
		statusArray = mActivity.getResources().getStringArray(
				R.array.order_status);
		listRefreshOrder = (PullToRefreshListView) mActivity
				.findViewById(R.id.orderlist_list);
		orderListAdapter = new CommonAdapter<OrderItem>(mActivity, list,
				R.layout.item_order) {
			@Override
			public void setViewValue(ViewHolder helper, OrderItem item) {
				View convertView = helper.getConvertView();
				CircleImageView img = (CircleImageView) convertView.findViewById(R.id.orderitem_head);
				TextView time = (TextView) convertView.findViewById(R.id.orderitem_time);
				TextView orderStatus = (TextView) convertView.findViewById(R.id.orderitem_status);
				TextView assistant = (TextView) convertView.findViewById(R.id.orderitem_server);
				TextView price = (TextView) convertView.findViewById(R.id.orderitem_price);

				time.setText(item.getOrder_time());
				assistant.setText(item.getServer_name());
				price.setText(item.getOrder_price());

				int status = item.getOrder_status();
				// Uses the same 1-based mapping as the detail screen: status 1 reads
				// statusArray[0].
				orderStatus.setText(statusArray[status - 1]);
				
				//显示头像
				String imageUrl = item.getServer_avatar();
				ImageLoader.ImageListener imagelistener = ImageLoader.getImageListener(img, R.drawable.default_head, R.drawable.default_head);
				imageLoader.get(imageUrl, imagelistener); //启动网络图片下载
			}
		};
		listRefreshOrder.setAdapter(orderListAdapter);
		// Both directions are on at first; addItemList narrows this to pull-down only once a short
		// page arrives.
		listRefreshOrder.setMode(PullToRefreshBase.Mode.BOTH);
		listOrder = listRefreshOrder.getRefreshableView();
		listOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions in the refreshable view are one ahead of adapter indexes, so the
				// first order, at position 1, reads index 0.
				int index = position - 1;
				OrderItem item = orderListAdapter.getItem(index);
				if (item != null) {
					currIndex = index; //点击更新数据用的
					Bundle extras = new Bundle();
					extras.putInt("order_id", item.getOrder_id());
					mActivity.showActivity(mActivity, OrderDetailActivity.class, extras);
				}
			}
		});

		listRefreshOrder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clears the rows and re-enables the pull-up that an earlier short page may have
				// turned off, then reloads from the start.
				reset();
				listRefreshOrder.setMode(PullToRefreshBase.Mode.BOTH);
				orderPresenter.reload();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The current item count is the offset for the next page; for example, with 20
				// rows shown it calls loadMore(20).
				orderPresenter.loadMore(orderListAdapter.getCount());
			}
		});
		
		emptyAction = (Button) mActivity.findViewById(R.id.page_empty_action);
		emptyAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty page's action button leaves the screen through successBack.
				successBack();
			}
		});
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
		PageEmptyHelper.PageEmptyShow(mActivity);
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

	/**
	 * Posts a closeMenu flag on the default EventBus, then finishes with RESULT_OK.
	 */
	public void successBack() {
		final EventBusFlag mEventBusFlag = new EventBusFlag("closeMenu");
		EventBus.getDefault().post(mEventBusFlag);
		mActivity.setResult(Activity.RESULT_OK);
		mActivity.finish();
	}
	
	public void cancelBack(){
		mActivity.setResult(Activity.RESULT_CANCELED);
		mActivity.finish();
	}
	
	public void toLogin() {
		mActivity.showActivity(mActivity, LoginActivity.class);
	}
	
	/*移除一个item，并且要注意要做判空*/
	public void removeItem(){
		// Posted to the UI thread so callers on other threads can use it. It removes the row at
		// currIndex, the one last opened, and shows the empty page if no rows are left.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				orderListAdapter.removeItem(currIndex);
				
				if(orderListAdapter.isEmpty()) {
					showEmptyPage();
				}
			}
		});
	}

	@Override
	public void addItemList(List infoList) {
		// The empty page appears only when nothing is shown yet and the new page is also empty. An
		// empty later page leaves the existing rows alone and only turns off pull-up below.
		if (orderListAdapter.isEmpty() && infoList.isEmpty()) {
			showEmptyPage();
		} else {
			hideEmptyPage();
			orderListAdapter.addItemList(infoList);

			// A page smaller than Constants.PAGE_SIZE is taken as the last one, so pull-up stays
			// off until the next pull-down.
			if (infoList.size() < Constants.PAGE_SIZE) {
				listRefreshOrder.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	}

}
