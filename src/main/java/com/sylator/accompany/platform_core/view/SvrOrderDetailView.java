/*
 * Shows one service order's details and offers call and delete actions depending on the order's
 * status. setOrderInfo must be called first. refreshUI then fills the fields, copies the status
 * into a field and attaches the click handlers, which read that copy when tapped. Deleting asks
 * for confirmation before going through the presenter. successBack and debookSuccessBack post an
 * EventBus flag so subscribers can react, then finish with RESULT_OK.
 */
package com.sylator.accompany.platform_core.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.eventbus.EventBusFlag;
import com.sylator.accompany.platform_core.mode.SvrOrderItem;
import com.sylator.accompany.platform_core.presenter.SvrOrderDetailPresenter;
import com.sylator.accompany.platform_general.activity.LoginActivity;
import com.sylator.accompany.utils.DialogHelper;
import com.sylator.accompany.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SvrOrderDetailView implements LoadDataView {

    private Context context;
    private EGActivity mActivity;
    private SvrOrderItem orderInfo;
    private SvrOrderDetailPresenter orderPresenter;
    /**
     * The status is copied in refreshUI, and the click handlers compare against this copy rather
     * than reading orderInfo again.
     */
    private int status;

    public SvrOrderDetailView(EGActivity mActivity, SvrOrderDetailPresenter orderPresenter) {
        this.context = mActivity;
        this.mActivity = mActivity;
        this.orderPresenter = orderPresenter;
    }

    @Override
    public void onCreate() {

    }

    public void refreshUI() {
        if (orderInfo != null) {
            status = orderInfo.getOrder_status();
            TextView orderStatus = (TextView) mActivity.findViewById(R.id.orderdetail_status);
            ImageView call = (ImageView) mActivity.findViewById(R.id.orderdetail_call_img);

            // Each status has its own text. Only TO_CONSUME switches the call icon to its enabled
            // image, and any other status value leaves the text as laid out.
            if (status == Constants.ORDER_STATUS.TO_CONSUME) {
                orderStatus.setText(R.string.txt_svrorderlist_dealed);
                call.setImageResource(R.drawable.icon_call_enable);
            } else if (status == Constants.ORDER_STATUS.CONSUMED) {
                orderStatus.setText(R.string.txt_svrorderlist_done);
            } else if (status == Constants.ORDER_STATUS.INVALID) {
                orderStatus.setText(R.string.txt_svrorderlist_invalid);
            } else if (status == Constants.ORDER_STATUS.BOOKING) {
                orderStatus.setText(R.string.txt_svrorderlist_todeal);
            }

            TextView orderId = (TextView) mActivity.findViewById(R.id.orderdetail_orderid);
            orderId.setText(orderInfo.getOrder_code());
            TextView custom = (TextView) mActivity.findViewById(R.id.orderdetail_custom);
            custom.setText(orderInfo.getClient_name());
            TextView time = (TextView) mActivity.findViewById(R.id.orderdetail_time);
            time.setText(orderInfo.getOrder_time());
            TextView price = (TextView) mActivity.findViewById(R.id.orderdetail_price);
            price.setText(orderInfo.getOrder_price());
            TextView addr = (TextView) mActivity.findViewById(R.id.orderdetail_addr);
            addr.setText(orderInfo.getOrder_area());
            // Handlers are attached only once data is present, so taps before the first refreshUI
            // do nothing; calling refreshUI again replaces them.
            initOrderAction();
        }
    }

    public void initOrderAction() {
        View call = mActivity.findViewById(R.id.orderdetail_call);
        View del = mActivity.findViewById(R.id.orderdetail_delete);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 联系客户，进行约见
                if (status == Constants.ORDER_STATUS.TO_CONSUME) {
                    callOrNot(orderInfo.getClient_mobile());
                    return;
                }
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除订单
                if (status == Constants.ORDER_STATUS.CONSUMED || status == Constants.ORDER_STATUS.INVALID) {
                    delOrNot();
                    return;
                }
            }
        });
    }

    public SvrOrderItem getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(SvrOrderItem orderInfo) {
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

    public void showMessage(int msgCode, String message) {
        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
    }

    public void showEmptyPage() {

    }

    public void successBack() {
        // The flag is posted before finishing, so any registered EventBus subscriber learns of the
        // deletion.
        EventBusFlag mEventBusFlag = new EventBusFlag("orderDeleteSuccess");
        EventBus.getDefault().post(mEventBusFlag);
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    public void debookSuccessBack() {
        // This follows the same flow as successBack but uses a different flag string, so
        // subscribers can tell the two outcomes apart.
        EventBusFlag mEventBusFlag = new EventBusFlag("orderDebookSuccess");
        EventBus.getDefault().post(mEventBusFlag);
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    public void cancelBack() {
        mActivity.setResult(Activity.RESULT_CANCELED);
        mActivity.finish();
    }

    public void toLogin() {
        mActivity.showActivity(mActivity, LoginActivity.class);
    }

    @Override
    public void addItemList(final List itemList) {

    }

    public void delOrNot() {
        // Only onSure reaches the presenter; cancelling the dialog does nothing.
        DialogHelper.createStandard(mActivity, mActivity.getString(R.string.txt_order_del_request), -1, -1, new DialogHelper.OnResponseListener() {
            @Override
            public void onSure() {
                orderPresenter.delOrder();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public void callOrNot(final String phone) {
        // The phone number is the dialog text, so the user sees it before dialing.
        DialogHelper.createStandard(mActivity, phone, -1, -1, new DialogHelper.OnResponseListener() {
            @Override
            public void onSure() {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                mActivity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
