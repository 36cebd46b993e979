/*
 * Runs the booking form: it shows the chosen assistant's profile and lets the user pick a service
 * place and time, then submit. The place picker opens as an activity with request code 0 and the
 * time picker with request code 1; submitting goes through the presenter, and toPayPage opens
 * payment with request code 2. setSubscribeInfo must be called before refreshUI can fill the
 * profile, and until then the place row and submit button ignore taps. The time picker's last date
 * and slot indices are kept here through refreshTime and sent back on its next launch so the
 * earlier choice is restored.
 */
package com.sylator.accompany.platform_core.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.sylator.accompany.common.view.ClearEditText;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.platform_core.activity.SubscribePayActivity;
import com.sylator.accompany.platform_core.activity.SubscribePlaceActivity;
import com.sylator.accompany.platform_core.activity.SubscribeTimeActivity;
import com.sylator.accompany.platform_core.mode.DateItem;
import com.sylator.accompany.platform_core.mode.SubscribeInfo;
import com.sylator.accompany.platform_core.presenter.SubscribePresenter;
import com.sylator.accompany.platform_general.activity.LoginActivity;
import com.sylator.accompany.utils.StringUtils;
import com.sylator.accompany.utils.ToastUtil;
import com.sylator.accompany.volley.VolleySingleton;

import java.io.Serializable;
import java.util.List;

public class SubscribeView implements LoadDataView {

    private Context context;
    private EGActivity mActivity;
    private SubscribeInfo subscribeInfo;
    private SubscribePresenter subscribePresenter;
    private View subscribePlace; // 服务地点
    private View subscribeTime; // 服务时间
    private Button subscribe; // 预约按钮
    private TextView place;
    private ClearEditText placeInput;
    private TextView time;
    /**
     * Both indices are -1 until refreshTime stores the ones returned by the time picker, and they
     * are passed unchanged to the picker.
     */
    private int currDateIndex = -1;
    private int currTimeIndex = -1;
    private ImageLoader imageLoader;

    public SubscribeView(EGActivity mActivity, SubscribePresenter subscribePresenter) {
        this.context = mActivity;
        this.mActivity = mActivity;
        this.subscribePresenter = subscribePresenter;
        imageLoader = VolleySingleton.getInstance(mActivity).getImageLoader();
    }

    @Override
    public void onCreate() {
        subscribePlace = mActivity.findViewById(R.id.subscribe_place_layout);
        subscribePlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The place picker receives the booking info together with the presenter's current
                // area index.
                if (subscribeInfo != null) {
                    Bundle extras = new Bundle();
                    extras.putSerializable("subscribInfo", subscribeInfo);
                    extras.putInt("areaIndex", subscribePresenter.getAreaIndex());
                    mActivity.showActivity(mActivity, SubscribePlaceActivity.class, 0, extras);
                }
            }
        });

        subscribeTime = mActivity.findViewById(R.id.subscribe_time_layout);
        subscribeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time choice goes to the presenter without the subscribeInfo check used by
                // the other two actions.
                subscribePresenter.chooseServerTime();
            }
        });

        subscribe = (Button) mActivity.findViewById(R.id.subscribe_commit);
        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subscribeInfo != null) {
                    // Only the typed address text is passed here.
                    subscribePresenter.subscribeCommit(placeInput.getEditableText().toString());
                }
            }
        });

        place = (TextView) mActivity.findViewById(R.id.subscribe_place);
        time = (TextView) mActivity.findViewById(R.id.subscribe_time);
        placeInput = (ClearEditText) mActivity.findViewById(R.id.subscribe_placeinfo);
    }

    public void refreshUI() {
        if (subscribeInfo != null) {
            CircleImageView img = (CircleImageView) mActivity.findViewById(R.id.assistantinfo_head);
            String imageUrl = subscribeInfo.getServer_avatar();
            ImageLoader.ImageListener imagelistener = ImageLoader.getImageListener(img, R.drawable.default_head, R.drawable.default_head);
            // The default head image is shown while the avatar loads and also if loading fails.
            imageLoader.get(imageUrl, imagelistener);

            LinearLayout sexBg = (LinearLayout) mActivity.findViewById(R.id.assistantinfo_sex_layout);
            ImageView sex = (ImageView) mActivity.findViewById(R.id.assistantinfo_sex);
            TextView age = (TextView) mActivity.findViewById(R.id.assistantinfo_age);
            // Appending "" turns the age into a String, so setText does not treat the number as a
            // resource id.
            age.setText(subscribeInfo.getAge() + "");
            // Only the male value changes the icon and background; any other value keeps the
            // layout defaults.
            if (subscribeInfo.getServer_sex() == Constants.SEX_TYPE.MALE) {
                sex.setImageResource(R.drawable.icon_male);
                sexBg.setBackgroundResource(R.drawable.bg_btn_blue_corner);
            }

            TextView name = (TextView) mActivity.findViewById(R.id.assistantinfo_name);
            name.setText(StringUtils.getEllipsizeString(subscribeInfo.getServer_name()));

            RatingBar star = (RatingBar) mActivity.findViewById(R.id.assistantinfo_ratingstar);
            star.setRating(subscribeInfo.getServer_score());

            TextView price = (TextView) mActivity.findViewById(R.id.subscribe_price);
            price.setText(subscribeInfo.getServer_price());
            TextView priceExtra = (TextView) mActivity.findViewById(R.id.subscribe_price_extra);
            priceExtra.setText(subscribeInfo.getServer_extra());
        }
    }

    public void refreshPlace(String areaName, String address) {
        place.setText(areaName);
        placeInput.setText(address);
        // Moves the cursor after the restored address. This is skipped for empty or null text.
        if (!TextUtils.isEmpty(address)) placeInput.setSelection(address.length());
    }

    public void refreshTime(String timeStr, int currDateIndex, int currTimeIndex) {
        // The indices are saved here for the next toTimeChoose call.
        this.currDateIndex = currDateIndex;
        this.currTimeIndex = currTimeIndex;
        time.setText(timeStr);
    }

    public SubscribeInfo getSubscribeInfo() {
        return subscribeInfo;
    }

    public void setSubscribeInfo(SubscribeInfo subscribeInfo) {
        this.subscribeInfo = subscribeInfo;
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

    @Override
    public void addItemList(List itemList) {

    }

    public void toTimeChoose(int server_id, List<DateItem> dateList) {
        Bundle extras = new Bundle();
        // server_id is boxed to an Integer and stored as a Serializable.
        extras.putSerializable("server_id", server_id);
        // The cast requires the list object itself to be Serializable, as ArrayList is; any other
        // List type throws ClassCastException here.
        extras.putSerializable("subscribDate", (Serializable) dateList);
        extras.putInt("currDateIndex", currDateIndex);
        extras.putInt("currTimeIndex", currTimeIndex);
        mActivity.showActivity(mActivity, SubscribeTimeActivity.class, 1, extras);
    }

    public void toPayPage(int pay_id, int order_id) {
        Bundle extras = new Bundle();
        extras.putInt("pay_id", pay_id);
        extras.putInt("order_id", order_id);
        mActivity.showActivity(mActivity, SubscribePayActivity.class, 2, extras);
    }

    public void successBack() {
        // Ends the booking screen with RESULT_OK and no result data.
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
}
