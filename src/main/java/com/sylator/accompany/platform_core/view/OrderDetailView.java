/*
 * Renders one order's detail screen from an OrderDetailInfo set through setOrderInfo, and turns
 * taps into confirmation dialogs whose confirm step calls OrderDetailPresenter. refreshUI copies
 * the status, order id and server id into fields and fills the assistant and order rows. It then
 * calls initOrderAction, which picks the visible buttons and the commit action for the current
 * status. onCreate must run before refreshUI, because it loads the status labels that refreshUI
 * indexes. Local status changes are written back into the order object and followed by a full
 * refreshUI, while delete and refund outcomes post an EventBus flag and finish the activity.
 */
package com.sylator.accompany.platform_core.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.common.view.CircleImageView;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.eventbus.EventBusFlag;
import com.sylator.accompany.platform_core.activity.OtherReasonActivity;
import com.sylator.accompany.platform_core.activity.SubscribeActivity;
import com.sylator.accompany.platform_core.activity.SubscribePayActivity;
import com.sylator.accompany.platform_core.mode.OrderDetailInfo;
import com.sylator.accompany.platform_core.presenter.OrderDetailPresenter;
import com.sylator.accompany.platform_general.activity.LoginActivity;
import com.sylator.accompany.utils.DialogHelper;
import com.sylator.accompany.utils.StringUtils;
import com.sylator.accompany.utils.ToastUtil;
import com.sylator.accompany.volley.VolleySingleton;

import de.greenrobot.event.EventBus;

import java.util.List;

public class OrderDetailView implements LoadDataView {

	private OrderDetailPresenter orderPresenter;
	private EGActivity mActivity;
	private Context context;
	/**
	 * Status labels from R.array.order_status, read at order status minus one; null until onCreate
	 * runs.
	 */
	private String[] statusArray;

	private OrderDetailInfo orderInfo;
	/**
	 * Pay countdown, started only when the status is 1; clear cancels it.
	 */
	private CountDownTimer timer;
	/**
	 * Copied from the order in refreshUI; the click handlers read this field rather than the
	 * order, so it holds the status of the last render.
	 */
	private int status; //当前id对应的状态
	private int order_id;
	private TextView countdown; //待支付倒计时
	private RatingBar ratingStar; //评分
	private Button comment; //评论
	private int server_id;
	private ImageLoader imageLoader; //头像加载
	
	public OrderDetailView(EGActivity mActivity, OrderDetailPresenter orderPresenter) {
		this.context = mActivity;
		this.mActivity = mActivity;
		this.orderPresenter = orderPresenter;
		imageLoader = VolleySingleton.getInstance(mActivity).getImageLoader();
	}

	@Override
	public void onCreate() {
		statusArray = mActivity.getResources().getStringArray(
				R.array.order_status);
	}
	
	/**
	 * Cancels and drops the pay countdown so that onFinish cannot later call refreshUI; with no
	 * timer running it does nothing.
	 */
	public void clear(){
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * With no order set it returns without touching any view.
	 */
	public void refreshUI(){
		if(orderInfo != null){
			status = orderInfo.getOrder_status();
			order_id = orderInfo.getOrder_id();
			server_id = orderInfo.getServer_id();
			
			TextView orderStatus = (TextView)mActivity.findViewById(R.id.orderdetail_status);
			// Statuses are 1-based, so status 1 reads statusArray[0]; a status of 0 would index -1
			// and throw.
			orderStatus.setText(statusArray[status - 1]);
			
			
			CircleImageView img = (CircleImageView)mActivity.findViewById(R.id.assistantinfo_head);
			String imageUrl = orderInfo.getServer_avatar();
			ImageLoader.ImageListener imagelistener = ImageLoader.getImageListener(img, R.drawable.default_head, R.drawable.default_head);
			// The avatar loads asynchronously through Volley; default_head shows while it loads
			// and if the request fails.
			imageLoader.get(imageUrl, imagelistener);
			
			LinearLayout sexBg = (LinearLayout)mActivity.findViewById(R.id.assistantinfo_sex_layout);
			ImageView sex = (ImageView)mActivity.findViewById(R.id.assistantinfo_sex);
			TextView age = (TextView)mActivity.findViewById(R.id.assistantinfo_age);
			age.setText("" + orderInfo.getAge());
			// Only the male case changes the icon and background; any other value keeps what the
			// layout declares.
			if(orderInfo.getServer_sex() == Constants.SEX_TYPE.MALE){
				sex.setImageResource(R.drawable.icon_male);
				sexBg.setBackgroundResource(R.drawable.bg_btn_blue_corner);
			}
			
			TextView name = (TextView)mActivity.findViewById(R.id.assistantinfo_name);
			name.setText(StringUtils.getEllipsizeString(orderInfo.getServer_name())); //限制一下字符的长度
			RatingBar star = (RatingBar)mActivity.findViewById(R.id.assistantinfo_ratingstar);
			star.setRating(orderInfo.getServer_score());
			
			TextView time = (TextView)mActivity.findViewById(R.id.orderdetail_time);
			time.setText(orderInfo.getOrder_time());
			TextView addr = (TextView)mActivity.findViewById(R.id.orderdetail_addr);
			final String addrTxt = orderInfo.getOrder_area();
			addr.setText(StringUtils.getEllipsizeAddr(addrTxt)); //限制一下字符数量，多了可以放大看
			
			// Tapping the address row opens a dialog with the full address, because the row text
			// may be shortened.
			View detail = mActivity.findViewById(R.id.orderdetail_addr_layout);
			detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					detailAddrShow(addrTxt);
				}
			});
			
			TextView price = (TextView)mActivity.findViewById(R.id.orderdetail_price);
			price.setText(orderInfo.getOrder_price());
			TextView orderId = (TextView)mActivity.findViewById(R.id.orderdetail_orderid);
			orderId.setText(orderInfo.getOrder_code());
			
			// Runs after the fields above are updated, since the handlers it installs read status,
			// order_id and server_id.
			initOrderAction();
			
		}
	}
	
	/**
	 * First hides the countdown and shows the status row, and gives the call, delete and commit
	 * buttons the layout's visibility, because this runs again after a status change.
	 */
	public void initOrderAction(){
		View countDownLayout = mActivity.findViewById(R.id.orderdetail_topay_countdown);
		View statusLayout = mActivity.findViewById(R.id.orderdetail_status_layout);
		countDownLayout.setVisibility(View.GONE);
		statusLayout.setVisibility(View.VISIBLE);
		
		// Stored in fields because onTick, commentOrNot and refreshComment reach these views
		// later.
		countdown = (TextView)mActivity.findViewById(R.id.pay_countdown);
		ImageView call = (ImageView)mActivity.findViewById(R.id.orderdetail_call);
		Button del = (Button)mActivity.findViewById(R.id.orderdetail_delete);
		Button commit = (Button)mActivity.findViewById(R.id.orderdetail_commit);
		View commentLayout = mActivity.findViewById(R.id.orderdetail_comment_layout);
		ratingStar = (RatingBar)mActivity.findViewById(R.id.orderdetail_ratingbar);
		comment = (Button)mActivity.findViewById(R.id.orderdetail_comment);
		call.setVisibility(View.GONE);
		del.setVisibility(View.VISIBLE);
		commit.setVisibility(View.VISIBLE);
		
		switch (status) {
		case 1: //待支付
			countDownLayout.setVisibility(View.VISIBLE);
			statusLayout.setVisibility(View.GONE);
			
			//这条是做倒计时用的 1000毫秒
			timer = new CountDownTimer(orderInfo.getCountdown() * 1000, 1000) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					int min = (int) (millisUntilFinished / 1000) / 60; // 分钟
					int sec = (int) (millisUntilFinished / 1000) % 60; // 秒
					countdown.setText(new StringBuilder().append(min).append("分").append(sec).append("秒"));
				}
				
				@Override
				public void onFinish() {
					// On expiry the order is marked cancelled locally (status 2) and the screen is
					// rebuilt, which hides the countdown and turns the commit button into rebook;
					// no request is sent here.
					orderInfo.setCountdown(0); //倒计时结束
					orderInfo.setOrder_status(2); //状态变更
					refreshUI(); //重新刷新UI
					
				}
			}.start();
			
			commit.setText(mActivity.getString(R.string.txt_order_topay));
			break;
		case 2: //已取消
			commit.setText(mActivity.getString(R.string.txt_order_rebook));
			break;
		case 3: //遇到问题
		case 4: //查看问题
			del.setVisibility(View.GONE);
			// The refund button appears only when is_refund is 1. Otherwise it is hidden.
			if(orderInfo.getIs_refund() == 1){
				commit.setVisibility(View.VISIBLE);
				commit.setText(mActivity.getString(R.string.txt_order_todebook));
			} else {
				commit.setVisibility(View.GONE);
			}
			break;
		case 5: //已预约
			call.setVisibility(View.VISIBLE);
			del.setVisibility(View.GONE);
			
			// With is_refund 1 the commit button offers a refund; otherwise it asks the user to
			// confirm consumption, which matches the first check in the commit handler.
			if(orderInfo.getIs_refund() == 1){
				commit.setVisibility(View.VISIBLE);
				commit.setText(mActivity.getString(R.string.txt_order_todebook));
			} else {
				commit.setText(mActivity.getString(R.string.txt_order_consume_sure));
			}
			break;
		case 6: //消费确认，显示评论
			commit.setVisibility(View.GONE);
			commentLayout.setVisibility(View.VISIBLE);
			
			int my_score = orderInfo.getMy_score();
			// A stored score of 1 or more is shown read-only and the comment button is hidden, so the
			// order cannot be rated twice from this screen.
			if(my_score > 0){
				ratingStar.setRating(my_score);
				ratingStar.setIsIndicator(true);
				comment.setVisibility(View.INVISIBLE);
			}
			// An order that is refundable keeps the refund button even after consumption is
			// confirmed.
			if(orderInfo.getIs_refund() == 1){
				commit.setVisibility(View.VISIBLE);
				commit.setText(mActivity.getString(R.string.txt_order_todebook));
			}
			break;
		case 7: //已退款
			del.setVisibility(View.GONE);
			commit.setVisibility(View.GONE);
			break;
		case 8: //退款中
			commit.setVisibility(View.GONE);
			break;
		}
		
		//按钮事件
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callOrNot(orderInfo.getMobile());
			}
		});
		
		//删除与退款
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(status == 5){ //已预约的时候
					debookOrNot();
				}else{
					delOrNot();
				}
			}
		});
		
		//提交按钮的事件
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This check comes before the switch because status 5 can lead to either
				// consumption confirmation or a refund; only is_refund 1 falls through to
				// debookOrNot. For example, status 5 with is_refund 0 opens the consume dialog.
				if (status == 5 && orderInfo.getIs_refund() != 1) {
					consumeSureOrNot();
					return;
				}
				switch (status) {
				case 1: //待支付
					toPayActivity();
					break;
				case 2: //已经取消
					toSubscribeActivity();
					break;
				case 3: //遇到问题
				case 4: //查看问题
				case 5: //已预约
				case 6: //消费确认
					debookOrNot();
					break;
				}
			}
		});
		
		//评分最低是1分
		ratingStar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingbar, float rating, boolean fromUser) {
				// Dragging the stars below one snaps them back to one, so a submitted score is
				// never 0.
				if(rating < 1){
					ratingStar.setRating(1);
				}
			}
		});
		
		comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commentOrNot();
			}
		});
	}
	
	/**
	 * Puts the rating bar and comment button into the same read-only state initOrderAction uses
	 * for an order that already has a score. initOrderAction must have run first, since it looks
	 * up both views.
	 */
	public void refreshComment(){
		ratingStar.setIsIndicator(true);
		comment.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Marks the order consumed locally (status 6) and re-renders, which brings up the rating row;
	 * it does nothing when no order is set.
	 */
	public void refreshConsumeSure(){
		if(orderInfo != null){
			orderInfo.setOrder_status(6);
			refreshUI();
		}
	}
	
	public OrderDetailInfo getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(OrderDetailInfo orderInfo) {
		this.orderInfo = orderInfo;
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
	public void showMessage(String message) {

	}

	/**
	 * Shows the message as a short toast; msgCode is not used.
	 */
	public void showMessage(int msgCode, String message) {
		ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
	}

	public void showEmptyPage() {

	}


	/**
	 * Posts an orderDeleteSuccess flag on the default EventBus before finishing with RESULT_OK, so
	 * both subscribers and the caller's result see the deletion.
	 */
	public void successBack(){
		final EventBusFlag mEventBusFlag = new EventBusFlag("orderDeleteSuccess");
		EventBus.getDefault().post(mEventBusFlag);
		mActivity.setResult(Activity.RESULT_OK);
		mActivity.finish();
	}
	
	/*退款成功，关闭当前页面*/
	public void debookSuccessBack(){
		final EventBusFlag mEventBusFlag = new EventBusFlag("orderDebookSuccess");
		EventBus.getDefault().post(mEventBusFlag);
		mActivity.setResult(Activity.RESULT_OK);
		mActivity.finish();
	}
	
	public void cancelBack(){
		mActivity.setResult(Activity.RESULT_CANCELED);
		mActivity.finish();
	}
	
	/**
	 * Hands pay_id and order_id to the payment screen; it does nothing when no order is set.
	 */
	public void toPayActivity(){
		if(orderInfo != null){
			Bundle extras = new Bundle();
			extras.putInt("pay_id", orderInfo.getPay_id());
			extras.putInt("order_id", orderInfo.getOrder_id());
			mActivity.showAndFinishActivity(mActivity, SubscribePayActivity.class, extras);
		}
	}
	
	/*重新预约按钮*/
	public void toSubscribeActivity(){
		if(orderInfo != null){
			Bundle extras = new Bundle();
			extras.putInt("server_id", orderInfo.getServer_id());
			extras.putInt("area_id", orderInfo.getArea_id());
			extras.putString("area_name", orderInfo.getArea_name());
			extras.putString("address", orderInfo.getAddress());
			mActivity.showActivity(mActivity, SubscribeActivity.class, extras);
		}
	}
	
	public void toLogin() {
		mActivity.showActivity(mActivity, LoginActivity.class);
	}

	@Override
	public void addItemList(List infoList) {

	}
	
	/*删除订单请求*/
	public void delOrNot(){
		// The order is deleted only after the user confirms; cancel does nothing.
		DialogHelper.createStandard(mActivity, mActivity.getString(R.string.txt_order_del_request), -1, -1,new DialogHelper.OnResponseListener() {
			@Override
			public void onSure() {
				orderPresenter.delOrder();
			}
			@Override
			public void onCancel() { }
		});
	}
	
	/*退款弹框*/
	public void debookOrNot(){
		// First of two steps: confirming here opens debookReason, which picks the reason that is
		// actually sent.
		DialogHelper.createHint(mActivity, 
				mActivity.getString(R.string.txt_order_debook_ornot),
				mActivity.getString(R.string.txt_order_debook_extra),
				-1, -1,
				new DialogHelper.OnResponseListener() {
					@Override
					public void onSure() {
						debookReason();
					}
					@Override
					public void onCancel() { }
				});
	}
	
	/*退款点击下一步之后弹框，选择理由*/
	public void debookReason(){
		DialogHelper.createSelection(mActivity, 
				new DialogHelper.OnSelectionListener() {
					@Override
					public void onSure(int position) {
						// Choices 1 and 2 send the refund with that number as the reason, and 3
						// opens OtherReasonActivity with the order id. Any other value is ignored.
						switch (position) {
						case 1: //其他安排
						case 2: //信息错误
							orderPresenter.debookOrder(position);
							break;
						case 3: //其他
							Bundle extras = new Bundle();
							extras.putInt("order_id", order_id);
							mActivity.showActivity(mActivity, OtherReasonActivity.class, extras);
							break;
						}
					}
					@Override
					public void onCancel() { }
				}, 
				R.string.txt_reason_otherarrange, //其他安排 
				R.string.txt_reason_infoerror, //信息填写错误
				R.string.txt_reason_others); //其他
	}
	
	/*评论框 **/
	public void commentOrNot(){
		// On confirm it sends the current star count, truncated to an int, together with
		// server_id. For example, 3.5 stars sends 3, and the rating listener keeps the value at
		// least 1.
		DialogHelper.createStandard(mActivity, mActivity.getString(R.string.txt_comment_request), -1, -1,new DialogHelper.OnResponseListener() {
			@Override
			public void onSure() {
				//提交评分
				orderPresenter.comment((int)ratingStar.getRating(), server_id);
			}
			@Override
			public void onCancel() { }
		});
	}
	
	public void consumeSureOrNot(){
		// Confirming sends consumeSure; this method itself changes no status, which is left to
		// refreshConsumeSure.
		DialogHelper.createStandard(mActivity, mActivity.getString(R.string.txt_order_consume_sure_request), -1, -1,new DialogHelper.OnResponseListener() {
			@Override
			public void onSure() {
				orderPresenter.consumeSure();
			}
			@Override
			public void onCancel() { }
		});
	}
	
	public void detailAddrShow(String addr){
		DialogHelper.createAddrInfo(mActivity, addr);
	}
	
	/**
	 * Shows the number in a confirm dialog. Confirming opens the dialer with the number prefilled
	 * through ACTION_DIAL, which does not place the call itself.
	 */
	public void callOrNot(final String phone){
		DialogHelper.createStandard(mActivity, phone, -1, -1,
				new DialogHelper.OnResponseListener() {
					@Override
					public void onSure() {
						 Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
						 mActivity.startActivity(intent);
					}
					@Override
					public void onCancel() { }
				});
	}
}
