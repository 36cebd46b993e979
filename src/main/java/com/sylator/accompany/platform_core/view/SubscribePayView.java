/*
 * Runs the payment screen for a booked order. onCreate wires the back button, the pay button and
 * the list of payment channels, and addItemList fills that list on the UI thread. refreshUI needs
 * payInfo set through setPayInfo first; it fills in the provider and order details, starts the
 * payment countdown and picks a default channel. The chosen channel is kept both in
 * currChannelIndex and in the adapter's select item, and list position 0 is treated as balance
 * payment, which can be picked only while isRemainingEnough is true. Pay sends the current index
 * to the presenter, the countdown running out opens the order detail screen, and clear stops the
 * timer.
 */
package com.sylator.accompany.platform_core.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.common.adapter.CommonAdapter;
import com.sylator.accompany.common.adapter.ViewHolder;
import com.sylator.accompany.common.view.CircleImageView;
import com.sylator.accompany.common.view.ListViewScroll;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.platform_core.activity.OrderDetailActivity;
import com.sylator.accompany.platform_core.mode.PayChannelItem;
import com.sylator.accompany.platform_core.mode.PayInfo;
import com.sylator.accompany.platform_core.presenter.SubscribePayPresenter;
import com.sylator.accompany.platform_general.activity.LoginActivity;
import com.sylator.accompany.utils.DialogHelper;
import com.sylator.accompany.utils.NumberUtils;
import com.sylator.accompany.utils.StringUtils;
import com.sylator.accompany.utils.ToastUtil;
import com.sylator.accompany.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

public class SubscribePayView implements LoadDataView {
    private Context context;
    private EGActivity mActivity;
    private ImageLoader imageLoader;
    private SubscribePayPresenter payPresenter;
    private TextView countdown;
    private CountDownTimer timer;
    private ListViewScroll listPayChannel;
    private List<PayChannelItem> payChannelList = new ArrayList<PayChannelItem>();
    private CommonAdapter<PayChannelItem> payChannelListAdapter;
    /**
     * Stays -1 (no channel) until refreshUI or a user pick sets it to a list position.
     */
    private int currChannelIndex = -1;
    private Button pay;
    private PayInfo payInfo;
    /**
     * It is only ever set to true, in refreshUI, when the account balance is strictly greater than
     * the price.
     */
    private boolean isRemainingEnough = false;

    public SubscribePayView(EGActivity act, SubscribePayPresenter presenter) {
        context = act;
        mActivity = act;
        payPresenter = presenter;
        imageLoader = VolleySingleton.getInstance(act).getImageLoader();
    }

    //初始化界面
    @Override
    public void onCreate() {
        View back = mActivity.findViewById(R.id.titlebar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payCancelOrNot();
            }
        });

        pay = (Button) mActivity.findViewById(R.id.subscribepay_commit);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until order data has been set, so payCommit never runs without
                // payInfo.
                if (payInfo != null)
                    payPresenter.payCommit(currChannelIndex);
            }
        });

        listPayChannel = (ListViewScroll) mActivity.findViewById(R.id.subscribepay_channel_list);

        payChannelListAdapter = new CommonAdapter<PayChannelItem>(mActivity, payChannelList, R.layout.item_pay_channel) {
            @Override
            public void setViewValue(ViewHolder helper, PayChannelItem item) {
                View convertView = helper.getConvertView();
                TextView channelTxt = (TextView) convertView.findViewById(R.id.subscribepay_channel);
                channelTxt.setText(item.getPay_name());
                ImageView channelImg = (ImageView) convertView.findViewById(R.id.subscribepay_channel_icon);
                // Maps pay_type 0 to 3 onto the balance, wap, WeChat and UnionPay icons; any other
                // type leaves the icon as it is.
                int type = item.getPay_type();
                if (type == 0)
                    channelImg.setImageResource(R.drawable.remaining_ico);
                else if (type == 1)
                    channelImg.setImageResource(R.drawable.wappay_ico);
                else if (type == 2)
                    channelImg.setImageResource(R.drawable.wxpay_ico);
                else if (type == 3)
                    channelImg.setImageResource(R.drawable.uppay_ico);

                // The position is captured as final so each row's radio listener acts on its own
                // row.
                final int index = helper.getPosition();
                RadioButton radio = (RadioButton) convertView.findViewById(R.id.subscribepay_channel_choose);
                radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        //判断余额是否不足
                        if (index == 0 && !isRemainingEnough) {
                            // The click has already turned this radio on; redrawing rebinds the
                            // row, and the bind code below turns it off again, so balance payment
                            // can't be picked.
                            payChannelListAdapter.notifyDataSetChanged();
                        } else {
                            currChannelIndex = index;
                            payChannelListAdapter.setSelectItem(index);
                            payChannelListAdapter.notifyDataSetChanged();
                        }
                    }
                });
                // Checked state is worked out again on every bind because rows are recycled. The
                // balance row is forced unchecked when funds are short, even if it is the select
                // item.
                if (index == payChannelListAdapter.getSelectItem()) {
                    radio.setChecked(true);
                    //判断余额是否不足
                    if (index == 0 && !isRemainingEnough) {
                        radio.setChecked(false);
                    }
                } else radio.setChecked(false);
            }
        };
        listPayChannel.setAdapter(payChannelListAdapter);
        listPayChannel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> viewGroup, View view, int position, long arg3) {
                //余额不足时不能选择余额支付
                if (position != 0 || isRemainingEnough) {
                    currChannelIndex = position;
                    payChannelListAdapter.setSelectItem(position);
                    payChannelListAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    //清理回收变量
    public void clear() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    //刷新界面
    public void refreshUI() {
        if (payInfo != null) {
            ScrollView view = (ScrollView) mActivity.findViewById(R.id.subscribepay_scroll);
            view.scrollTo(0, 0);
            //订单倒计时
            countdown = (TextView) mActivity.findViewById(R.id.pay_countdown);
            // The countdown is in seconds, so it is scaled to ms and ticks once a second. For
            // example, with 125 s left the first tick shows 125000/1000 = 125, giving 2 min and 5
            // s, or "2分5秒".
            timer = new CountDownTimer(payInfo.getCountdown() * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int min = (int) ((millisUntilFinished / 1000) / 60);
                    int sec = (int) ((millisUntilFinished / 1000) % 60);
                    countdown.setText(min + "分" + sec + "秒");
                }

                @Override
                public void onFinish() {
                    // When time runs out the user is moved on to the order detail screen.
                    toOrderDetail();
                }
            };
            timer.start();
            //伴随师傅信息
            CircleImageView img = (CircleImageView) mActivity.findViewById(R.id.assistantinfo_head);
            String imageUrl = payInfo.getServer_avatar();
            ImageLoader.ImageListener imagelistener = ImageLoader.getImageListener(img, R.drawable.default_head,
                    R.drawable.default_head);
            // Volley loads the avatar, and default_head is shown while it loads and if it fails.
            imageLoader.get(imageUrl, imagelistener);
            //性别
            LinearLayout sexBg = (LinearLayout) mActivity.findViewById(R.id.assistantinfo_sex_layout);
            ImageView sex = (ImageView) mActivity.findViewById(R.id.assistantinfo_sex);
            //年龄
            TextView age = (TextView) mActivity.findViewById(R.id.assistantinfo_age);
            age.setText(payInfo.getAge() + "");
            //男性背景及图标
            if (payInfo.getServer_sex() == Constants.SEX_TYPE.MALE) {
                sex.setImageResource(R.drawable.icon_male);
                sexBg.setBackgroundResource(R.drawable.bg_btn_blue_corner);
            }
            //昵称
            TextView name = (TextView) mActivity.findViewById(R.id.assistantinfo_name);
            name.setText(StringUtils.getEllipsizeString(payInfo.getServer_name()));
            //评分
            RatingBar star = (RatingBar) mActivity.findViewById(R.id.assistantinfo_ratingstar);
            star.setRating(payInfo.getServer_score());
            //服务时间
            TextView time = (TextView) mActivity.findViewById(R.id.subscribepay_time);
            time.setText(payInfo.getOrder_time());
            //服务地点
            TextView addr = (TextView) mActivity.findViewById(R.id.subscribepay_addr);
            final String addrTxt = payInfo.getArea_name();
            addr.setText(StringUtils.getEllipsizeAddr(addrTxt));
            //服务报价
            TextView price = (TextView) mActivity.findViewById(R.id.subscribepay_price);
            price.setText(payInfo.getServer_price());
            //服务地点点击事件
            View detail = mActivity.findViewById(R.id.subscribepay_addr_layout);
            detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    detailAddrShow(addrTxt);
                }
            });
            //支付渠道
            TextView channelExtra = (TextView) listPayChannel.getChildAt(0).findViewById(R.id.subscribepay_channel_extra);
            channelExtra.setVisibility(View.VISIBLE);
            String extra = mActivity.getString(R.string.txt_pay_channel_extra);
            // The string resource's format placeholder is filled with the account balance
            // (acc_fee).
            extra = String.format(extra, payInfo.getAcc_fee());
            channelExtra.setText(extra);
            //判断余额是否足够
            String needPay = payInfo.getServer_price();
            // Drops the last character of the price text (its unit) before parsing, so "80.5x"
            // parses as 80.5. An empty price string makes substring throw.
            float payPrice = NumberUtils.StrToFloat(needPay.substring(0, needPay.length() - 1));
            // The comparison is strict, so a balance equal to the price counts as not enough. With
            // acc_fee 80 and a price of 80, the flag stays false and channel 1 becomes the
            // default.
            if (payInfo.getAcc_fee() > payPrice) isRemainingEnough = true;
            //余额足够时默认选择余额支付
            if (isRemainingEnough) {
                currChannelIndex = 0;
            } else {
                currChannelIndex = 1;
            }
            // Keeps the adapter's highlighted row in step with currChannelIndex, so the radios
            // match what pay will send.
            payChannelListAdapter.setSelectItem(currChannelIndex);
            payChannelListAdapter.notifyDataSetChanged();
        }
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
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

    }

    /**
     * The message code is ignored, and only the text is shown as a short toast.
     */
    public void showMessage(int msgCode, String msg) {
        ToastUtil.showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public void showEmptyPage() {

    }

    /**
     * Returns OK to the calling activity and closes this screen.
     */
    public void successBack() {
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    /**
     * Returns CANCELED to the caller and closes this screen.
     */
    public void cancelBack() {
        mActivity.setResult(Activity.RESULT_CANCELED);
        mActivity.finish();
    }

    public void toLogin() {
        mActivity.showActivity(mActivity, LoginActivity.class);
    }

    @Override
    public void addItemList(final List itemList) {
        // Posted to the UI thread because the adapter may only change there, whatever thread the
        // presenter calls from.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty list goes to showEmptyPage, which does nothing here, so the channel
                // list stays as it was.
                if (itemList.isEmpty()) {
                    showEmptyPage();
                } else {
                    payChannelListAdapter.addItemList(itemList);
                }
            }
        });
    }

    //订单支付取消提示
    public void payCancelOrNot() {
        // Only confirming (onSure) leaves with a cancel result; dismissing keeps the user on the
        // payment page.
        DialogHelper.createStandard(mActivity, mActivity.getString(R.string.txt_pay_cancel),
                -1, -1, new DialogHelper.OnResponseListener() {
                    @Override
                    public void onSure() {
                        cancelBack();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    //跳转订单详情页面
    public void toOrderDetail() {
        Bundle extras = new Bundle();
        // Passes the presenter's order id under "order_id" and finishes this screen, so back
        // doesn't return to payment.
        extras.putInt("order_id", payPresenter.getOrder_id());
        mActivity.showAndFinishActivity(mActivity, OrderDetailActivity.class, extras);
    }

    //查看详细服务地点
    public void detailAddrShow(String addr) {
        DialogHelper.createAddrInfo(mActivity, addr);
    }

}
