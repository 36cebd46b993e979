/*
 * Runs a three-tab signing screen: a tab strip with a sliding cursor sits over a ViewPager whose
 * pages show the current order to sign, a pull-to-refresh list of sign records, and a date-range
 * selector. The presenter pushes data in through setSignInfo plus refreshSignPager and through
 * addItemList. The view calls back into the presenter for sign, reload and loadMore. onCreate must
 * run before any other method, because it looks up the views and builds the pages those methods
 * touch. Tab taps and page swipes both go through changePager, which keeps currPageIndex, the
 * cursor and the tab colours in step.
 */
package com.sylator.accompany.platform_core.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.common.adapter.CommonAdapter;
import com.sylator.accompany.common.adapter.ViewHolder;
import com.sylator.accompany.common.view.CalendarView;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.platform_core.activity.SignSelectActivity;
import com.sylator.accompany.platform_core.mode.SignInfo;
import com.sylator.accompany.platform_core.mode.SignItem;
import com.sylator.accompany.platform_core.presenter.SvrSignPresenter;
import com.sylator.accompany.platform_general.activity.LoginActivity;
import com.sylator.accompany.platform_general.adapter.ViewPagerAdapter;
import com.sylator.accompany.platform_general.mode.MineInfo;
import com.sylator.accompany.utils.DialogHelper;
import com.sylator.accompany.utils.LoginStatus;
import com.sylator.accompany.utils.NumberUtils;
import com.sylator.accompany.utils.ScreenHelper;
import com.sylator.accompany.utils.StringUtils;
import com.sylator.accompany.utils.TimeUtils;
import com.sylator.accompany.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SvrSignView implements LoadDataView{
	private Context context;
	private MineInfo info;
	
	private Resources res;
	private ViewPager pager;
	/**
	 * Filled in initPager in page order: 0 is sign, 1 is the record list, 2 is select. The tab
	 * listeners and changePager rely on the same indices.
	 */
	private List<View> pagerViews;
	private ViewPagerAdapter pagerAdapter;
	
	private int pagesLen;
	private List<TextView> pages = new ArrayList<TextView>();
	private ImageView cursor;
	/**
	 * step is the cursor's travel per tab. Because the cursor width is set to exactly width/3,
	 * offset works out to 0 and step to width/3; on a 1080 px screen the cursor is 360 px wide and
	 * moves 360 px per tab.
	 */
	private int width, offset, step;
	private int currPageIndex = 0;
	private TextView pageSign,pageShow,pageSelect;
	
	//select pager
	private int defaultSelbegin;
	private int defaultSelEnd;
	/**
	 * Range bounds in epoch seconds. select only opens the result screen when selBegin is strictly
	 * less than selEnd.
	 */
	private int selBegin;
	private int selEnd;
	private TextView dateBegin;
	private TextView dateEnd;
	private Button select;
	private String format;
	private SimpleDateFormat dateFormat;
	private String defaultStrBegin;
	private String defaultStrEnd;
	private String strBegin;
	private String strEnd;
	
	//show pager
	private PullToRefreshListView listSignRefresh;
	private CommonAdapter<SignItem> signListAdapter;
	private List<SignItem> signList = new ArrayList<SignItem>();
	private RelativeLayout emptyShow;
	//sign pager
	private LinearLayout signLayout;
	private RelativeLayout emptySign;
	private TextView customer;
	private TextView time;
	private TextView addr;
	private TextView extra;
	private Button sign;
	
	private SignInfo signInfo;
	private LayoutInflater inflater;

	private SvrSignPresenter signPresenter;
	/**
	 * Only signOrNot changes this value, and only for the two signable statuses; for any other
	 * status the previous value is kept.
	 */
	private int signType = Constants.SIGN_TYPE.BEGIN;  //1 开始，2结束
	private EGActivity mActivity;
	
	
	/**
	 * Only stores collaborators. No view is looked up here, so calling refreshSignPager, reset or
	 * the others before onCreate would hit null fields.
	 */
	public SvrSignView(EGActivity mActivity, SvrSignPresenter signPresenter){
		this.context = mActivity;
		this.mActivity = mActivity;
		this.signPresenter = signPresenter;
		inflater = mActivity.getLayoutInflater();
	}
	
	@Override
	public void onCreate(){
		// info stays null when no user is logged in; getInfo then returns null unless setInfo
		// supplied one.
		if(LoginStatus.isLogin(mActivity)){
			info = LoginStatus.getLoginInfo(mActivity);
		}
		
		res = mActivity.getResources();
		
		pageSign = (TextView) mActivity.findViewById(R.id.svrsign_page_sign);
		pageSign.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changePager(0);
			}
		});
		pageShow = (TextView) mActivity.findViewById(R.id.svrsign_page_show);
		pageShow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changePager(1);
			}
		});
		pageSelect = (TextView) mActivity.findViewById(R.id.svrsign_page_select);
		pageSelect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changePager(2);
			}
		});
		
		pages.add(pageSign);
		pages.add(pageShow);
		pages.add(pageSelect);
		pagesLen = pages.size();
		
		width = ScreenHelper.getScreenWidth(mActivity);
		cursor = (ImageView) mActivity.findViewById(R.id.svrsign_cursor);
		RelativeLayout.LayoutParams params = (LayoutParams) cursor.getLayoutParams();
		params.width = width/3;
		cursor.setLayoutParams(params);
		
		// With params.width equal to width/3, offset is (width/3 - width/3)/2 = 0, so the matrix
		// shift below is zero and step equals the cursor width.
		offset = (width/3 - params.width)/2;
		step = offset*2 + params.width;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
		
		initPager();
	}
	
	public void  changePager(int index) {
		// Animates from the old tab's slot to the new one. For example, going from tab 0 to tab 2
		// with step 360 slides from x=0 to x=720. setFillAfter keeps the cursor there after the
		// 300 ms run.
		Animation anim = new TranslateAnimation(step*currPageIndex, step*index, 0, 0);
		// currPageIndex is updated before setCurrentItem. If onPageSelected calls back into
		// changePager for the same index, that call animates from and to the same slot, so the
		// cursor does not jump.
		currPageIndex = index;
		anim.setFillAfter(true);
		anim.setDuration(300);
		cursor.startAnimation(anim);
		pager.setCurrentItem(index);
		
		// Every tab is first reset to black, then only the selected one is turned yellow, so
		// exactly one tab is highlighted.
		for(int i=0; i<pagesLen; i++){
			pages.get(i).setTextColor(res.getColor(R.color.txt_black));
			if(i == index){
				pages.get(i).setTextColor(res.getColor(R.color.txt_yellow));
			}
		}	
	}
	
	public MineInfo getInfo() {
		return info;
	}

	public void setInfo(MineInfo info) {
		this.info = info;
	}

	private void initPager() {
		pagerViews = new ArrayList<View>();


		pager = (ViewPager) mActivity.findViewById(R.id.svrorderlist_pager);
		// The adapter wraps pagerViews while it is still empty. The three pages are added below,
		// followed by notifyDataSetChanged so the pager picks them up.
		pagerAdapter = new ViewPagerAdapter(pagerViews);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(currPageIndex);
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int state, float percent, int pixel) {
			}
			@Override
			public void onPageSelected(int index) {
				changePager(index);
			}
		});
		
		LayoutParams mParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		int phSide = ScreenHelper.dpToPx(mActivity, 50);
		int pV = ScreenHelper.dpToPx(mActivity, 100);
		mParams.setMargins(phSide, phSide, phSide, pV);
		
		RelativeLayout signPager = (RelativeLayout) inflater.inflate(R.layout.pager_sign_sign, null);
		pagerViews.add(signPager);
		RelativeLayout showPager = (RelativeLayout) inflater.inflate(R.layout.pager_sign_show, null);
		pagerViews.add(showPager);
		LinearLayout selectPager = (LinearLayout) inflater.inflate(R.layout.pager_sign_select, null);
		pagerViews.add(selectPager);
		pagerAdapter.notifyDataSetChanged();
		
		
		// These init calls must come after inflation, because each one caches child views of its
		// page into fields used later by refreshSignPager, addItemList and the select button.
		initSignPager(signPager); //sign
		initShowPager(showPager);  // show
		initSelectPager(selectPager);  // select
	}
	
	private void initSignPager(RelativeLayout signPagerLayout){
		signLayout = (LinearLayout) signPagerLayout.findViewById(R.id.svrsign_layout);
		emptySign = (RelativeLayout) signPagerLayout.findViewById(R.id.page_empty_layout);
		customer = (TextView) signPagerLayout.findViewById(R.id.svrsign_custom);
		time = (TextView) signPagerLayout.findViewById(R.id.svrsign_time);
		addr = (TextView) signPagerLayout.findViewById(R.id.svrsign_addr);
		extra = (TextView) signPagerLayout.findViewById(R.id.svrsign_extra);
		sign = (Button) signPagerLayout.findViewById(R.id.svrsign_sign);
		sign.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sends the order id and its current status. signOrNot picks the begin or end
				// prompt from that status.
				if(signInfo != null){
					int is_sign = signInfo.getIs_sign();
					signOrNot(signInfo.getOrder_id(), is_sign);	
				}
			}
		});
		
		((ImageView)signPagerLayout.findViewById(R.id.page_empty_img)).setImageResource(R.drawable.icon_sign);
		((TextView)signPagerLayout.findViewById(R.id.page_empty_txt)).setText(R.string.txt_sign_empty);
		((Button)signPagerLayout.findViewById(R.id.page_empty_action)).setVisibility(View.GONE);
	}
	
	private void initShowPager(RelativeLayout showPagerLayout){
		listSignRefresh = (PullToRefreshListView) showPagerLayout.findViewById(R.id.svrsign_list);
		// Binds each SignItem row. The client name is passed through
		// StringUtils.getEllipsizeString before display, while the other fields are shown as they
		// arrive.
		signListAdapter = new CommonAdapter<SignItem>(mActivity,signList, R.layout.item_sign) {
			@Override
			public void setViewValue(ViewHolder helper, SignItem item) {
				View view = helper.getConvertView();
				TextView orderAddr = (TextView) view.findViewById(R.id.itemsign_addr);
				TextView orderTime = (TextView) view.findViewById(R.id.itemsign_time);
				TextView custom = (TextView) view.findViewById(R.id.itemsign_custom);
				TextView orderId = (TextView) view.findViewById(R.id.itemsign_id);
				TextView begin = (TextView) view.findViewById(R.id.itemsign_begin);
				TextView end = (TextView) view.findViewById(R.id.itemsign_end);
				
				orderAddr.setText(item.getAddress());
				orderTime.setText(item.getOrder_time());
				custom.setText(StringUtils.getEllipsizeString(item.getClient_name()));
				orderId.setText(item.getOrder_code());
				begin.setText(item.getBegin_time());
				end.setText(item.getEnd_time());
			}
		};
		listSignRefresh.setAdapter(signListAdapter);
		listSignRefresh.setMode(Mode.BOTH);
		listSignRefresh.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down clears the list and restores Mode.BOTH, because addItemList may have
				// narrowed the mode to PULL_FROM_START after a short page. The reload then starts
				// from an empty adapter.
				reset();
				listSignRefresh.setMode(Mode.BOTH);
				signPresenter.reload();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The current row count serves as the offset for the next page, so a list holding
				// 20 rows asks for rows from 20 onward.
				signPresenter.loadMore(signListAdapter.getCount());
			}
		});
		emptyShow = (RelativeLayout) showPagerLayout.findViewById(R.id.page_empty_layout);
		emptyShow.setVisibility(View.VISIBLE);
		((ImageView)showPagerLayout.findViewById(R.id.page_empty_img)).setImageResource(R.drawable.icon_sign);
		((TextView)showPagerLayout.findViewById(R.id.page_empty_txt)).setText(R.string.txt_sign_show_empty);
		((Button)showPagerLayout.findViewById(R.id.page_empty_action)).setVisibility(View.GONE);
	}
	
	private void initSelectPager(LinearLayout selectPagerLayout){
		
		// The default range ends now, in epoch seconds, and begins 7*24*60*60 = 604800 seconds
		// earlier. Both values are computed once here, so later resets to the default reuse this
		// moment and not the time of the reset.
		defaultSelEnd = (int) (System.currentTimeMillis()/1000);
		defaultSelbegin = defaultSelEnd - 7*24*60*60;  // one week earlier
		defaultStrBegin = TimeUtils.getDate(""+defaultSelbegin);
		defaultStrEnd = TimeUtils.getDate(""+defaultSelEnd);
		
		format = "yyyy-MM-dd";
		// The same yyyy-MM-dd pattern is used to show picked dates and to turn them back into
		// timestamps in datePicker.
		dateFormat = new SimpleDateFormat(format);
		dateBegin = (TextView)selectPagerLayout.findViewById(R.id.svrsign_select_date_begin);
		dateEnd = (TextView)selectPagerLayout.findViewById(R.id.svrsign_select_date_end);
		select = (Button)selectPagerLayout.findViewById(R.id.svrsign_select);
		selectConditionDefault();
		
		dateEnd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				datePicker(false);
			}
		});
		dateBegin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				datePicker(true);
			}
		});
		select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(selBegin < selEnd){
					
					Bundle bundle = new Bundle();
					bundle.putInt("begin_time", selBegin);
					bundle.putInt("end_time", selEnd);
					mActivity.showActivity(mActivity, SignSelectActivity.class, 0, bundle);
				}else{
					showMessage(0, mActivity.getString(R.string.txt_select_date_begintolarge));
				}
			}
		});
		
	}
	
	/**
	 * Shows the order card when signInfo is set, otherwise the empty page. The button starts
	 * disabled and is enabled only for CAN_SIGN_BEGIN and CAN_SIGN_END. The two CANNOT statuses
	 * show a tip built from getTip_time. Any other status leaves the button disabled and keeps the
	 * previous extra and button text.
	 */
	public void refreshSignPager(){
		if(signInfo != null){
			signLayout.setVisibility(View.VISIBLE);
			emptySign.setVisibility(View.GONE);
			
			customer.setText(signInfo.getClient_name());
			time.setText(signInfo.getOrder_time());
			addr.setText(signInfo.getOrder_area());
			int is_sign = signInfo.getIs_sign();
			sign.setEnabled(false);
			if(is_sign == Constants.SIGN_STATUS.CANNOT_SIGN_BEGIN){  //未开始
				setExtraFormat(R.string.txt_sign_notbegin, signInfo.getTip_time());
				sign.setText(R.string.txt_sign_begin);
			}else if(is_sign == Constants.SIGN_STATUS.CAN_SIGN_BEGIN){  //开始
				extra.setText(R.string.txt_sign_begin_now);
				sign.setEnabled(true);
				sign.setText(R.string.txt_sign_begin);
			}else if(is_sign == Constants.SIGN_STATUS.CANNOT_SIGN_END){  //结束
				setExtraFormat(R.string.txt_sign_notend, signInfo.getTip_time());
				sign.setText(R.string.txt_sign_end);
			}else if(is_sign == Constants.SIGN_STATUS.CAN_SIGN_END){
				extra.setText(R.string.txt_sign_end_now);
				sign.setEnabled(true);
				sign.setText(R.string.txt_sign_end);
			}
		}else{
			signLayout.setVisibility(View.GONE);
			emptySign.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Fills the time into the string resource, then colours the first occurrence of that time
	 * black. If the template already contains the same text earlier, that earlier occurrence gets
	 * the colour.
	 */
	private void setExtraFormat(int strRes, String time){
		String resStr = mActivity.getString(strRes);
		resStr = String.format(resStr, time);
		int start = resStr.indexOf(time);
		
		SpannableString ss = new SpannableString(resStr);
		ss.setSpan(new ForegroundColorSpan(Color.BLACK), start, start+time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		extra.setText(ss);
	}
	//签到提醒
	public void signOrNot(final int order_id, final int is_sign){
		int strRes = R.string.txt_sign_begin_request;
		if(is_sign == Constants.SIGN_STATUS.CAN_SIGN_BEGIN){  //开始
			strRes = R.string.txt_sign_begin_request;
			signType = Constants.SIGN_TYPE.BEGIN;
		}else if(is_sign == Constants.SIGN_STATUS.CAN_SIGN_END){ //结束
			strRes = R.string.txt_sign_end_request;
			signType = Constants.SIGN_TYPE.END;
		}
		DialogHelper.createStandard(mActivity, mActivity.getString(strRes), -1, -1, new DialogHelper.OnResponseListener() {
			@Override
			public void onSure() {
				// Reads the signType field at confirmation time, not a copy taken when the dialog
				// opened.
				signPresenter.sign(order_id, signType);
			}
			
			@Override
			public void onCancel() {
			}
		});
	}
	
	/**
	 * Needs dateBegin and dateEnd to exist, so it only works once initSelectPager has looked them
	 * up; initSelectPager calls it right after doing so.
	 */
	public void selectConditionDefault(){
		selEnd = defaultSelEnd;
		selBegin = defaultSelbegin;
		strBegin  = defaultStrBegin;
		strEnd = defaultStrEnd;	
		dateBegin.setText(defaultStrBegin);
		dateEnd.setText(defaultStrEnd);
	}
	
	public void datePicker(final boolean isBeginSelect){
		DialogHelper.createDatePicker(mActivity, new CalendarView.OnItemClickListener(){
			@Override
			public void OnItemClick(Date selectedStartDate,	Date selectedEndDate, Date downDate) {
				if(isBeginSelect){
					strBegin = dateFormat.format(downDate);
					dateBegin.setText(strBegin);
					String beginTime = TimeUtils.date2TimeStamp(strBegin, format);
					selBegin = NumberUtils.StrToInt(beginTime);
				}else{
					strEnd = dateFormat.format(downDate);
					dateEnd.setText(strEnd);
					String endTmime = TimeUtils.date2TimeStamp(strEnd, format);
					// Adds 23*3600+59*60+59 = 86399 seconds, so the range covers the whole end
					// day. Picking the same day for both ends gives selEnd = selBegin + 86399,
					// which still passes the selBegin < selEnd check.
					selEnd = NumberUtils.StrToInt(endTmime)+23*60*60+59*60+59;
				}			}
			});
	}

	/**
	 * Only stores the value. A caller must follow it with refreshSignPager for the page to reflect
	 * it.
	 */
	public void setSignInfo(SignInfo signInfo) {
		this.signInfo = signInfo;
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
		
	}

	@Override
	public void reset() {
		signListAdapter.clearAllItems();
	}
	
	/**
	 * The type argument is not used; every message becomes a short toast.
	 */
	public void showMessage(int type, String msg){
		ToastUtil.showToast(context, msg, Toast.LENGTH_SHORT);
	}

	public void showEmptyPage(){
		listSignRefresh.setVisibility(View.GONE);
		emptyShow.setVisibility(View.VISIBLE);
	}

	public void hideEmptyPage(){
		listSignRefresh.setVisibility(View.VISIBLE);
		emptyShow.setVisibility(View.GONE);
	}


	/**
	 * Guarded because the presenter may finish a load before onCreate has created the list.
	 */
	public void onRefreshComplete(){
		if(listSignRefresh != null){
			listSignRefresh.onRefreshComplete();
		}
	}

	public void toLogin(){
		mActivity.showActivity(mActivity, LoginActivity.class);
	}

	/**
	 * Sets the result before finish, so the activity that started this screen receives RESULT_OK.
	 */
	public void successBack(){
		mActivity.setResult(Activity.RESULT_OK);
		mActivity.finish();
	}

	public void cancelBack(){
		mActivity.setResult(Activity.RESULT_CANCELED);
		mActivity.finish();
	}

	@Override
	public void addItemList(final List itemList){
		// Posted to the UI thread because the list may be delivered from a background thread, and
		// adapter and visibility changes must happen on the main thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The empty page is shown only when the adapter already holds nothing and the new
				// batch is also empty. An empty batch after earlier pages just appends nothing,
				// and the short-page check below then stops pull-up loading.
				if(signListAdapter.isEmpty() && itemList.isEmpty()){
					showEmptyPage();
				}else{
					hideEmptyPage();
					signListAdapter.addItemList(itemList);
					// a short page means there is nothing more to load
					if(itemList.size() < Constants.PAGE_SIZE){
						listSignRefresh.setMode(Mode.PULL_FROM_START);
					}
				}
			}
		});
	}


}
