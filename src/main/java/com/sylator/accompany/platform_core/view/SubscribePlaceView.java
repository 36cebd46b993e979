/*
 * Runs an area picker screen. onCreate reads the index of the area picked last time from the
 * "areaIndex" extra (default 0) and marks it as the adapter's selected row, and addItemList fills
 * the list on the UI thread. Tapping a row selects it and at once returns the area id, name and
 * index as an OK result. The title bar action closes the screen with a cancel result. The
 * selection is kept in currAreaIndex and in the adapter's select item.
 */
package com.sylator.accompany.platform_core.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.adapter.CommonAdapter;
import com.sylator.accompany.common.adapter.ViewHolder;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.platform_core.mode.AreaItem;
import com.sylator.accompany.platform_core.presenter.SubscribePlacePresenter;
import com.sylator.accompany.platform_general.activity.LoginActivity;
import com.sylator.accompany.utils.ScreenHelper;
import com.sylator.accompany.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SubscribePlaceView implements LoadDataView {
    private Context context;
    private EGActivity mActivity;
    private ListView listPlace;

    private CommonAdapter<AreaItem> placeListAdapter;
    private List<AreaItem> placeList = new ArrayList<AreaItem>();
    private int currAreaIndex = 0;
    /**
     * Only read in onCreate, where it gives currAreaIndex its starting value.
     */
    private int prevAreaIndex = 0;
    private Resources res;

    /**
     * Set by the row click handler and read by successBack, which needs it to be non-null.
     */
    private AreaItem areaChoose;

    public SubscribePlaceView(EGActivity act, SubscribePlacePresenter placePresenter) {
        context = act;
        mActivity = act;
    }

    //初始化界面
    @Override
    public void onCreate() {
        prevAreaIndex = mActivity.getIntent().getIntExtra("areaIndex", 0);
        currAreaIndex = prevAreaIndex;
        res = mActivity.getResources();

        // On this screen the title bar action button closes the picker without a result.
        View select = mActivity.findViewById(R.id.titlebar_action);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelBack();
            }
        });
        ImageView selectImg = (ImageView) mActivity.findViewById(R.id.titlebar_action_img);
        // Pads the action icon by 5 dp, converted to pixels for the device.
        int padding = ScreenHelper.dpToPx(mActivity, 5);
        selectImg.setPadding(padding, padding, padding, padding);

        listPlace = (ListView) mActivity.findViewById(R.id.subscribeplace_list);

        placeListAdapter = new CommonAdapter<AreaItem>(mActivity, placeList, R.layout.item_area) {
            @Override
            public void setViewValue(ViewHolder helper, AreaItem item) {
                View convertView = helper.getConvertView();
                TextView area = (TextView) convertView.findViewById(R.id.area_txt);
                area.setText(item.getArea_name());

                int index = helper.getPosition();
                // The selected row gets a white background and yellow text, the others transparent
                // and gray, worked out again on each bind because rows are recycled.
                if (index == placeListAdapter.getSelectItem()) {
                    convertView.setBackgroundColor(res.getColor(R.color.white));
                    area.setTextColor(res.getColor(R.color.txt_yellow));
                } else {
                    convertView.setBackgroundColor(res.getColor(R.color.transparent));
                    area.setTextColor(res.getColor(R.color.txt_gray));
                }
            }
        };
        listPlace.setAdapter(placeListAdapter);
        // Set before any items arrive, so once addItemList fills the list the incoming index is
        // highlighted. For example, areaIndex 3 highlights the fourth row.
        placeListAdapter.setSelectItem(currAreaIndex);
        listPlace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> viewGroup, View view, int position, long arg3) {
                currAreaIndex = position;
                placeListAdapter.setSelectItem(position);
                placeListAdapter.notifyDataSetChanged();
                //完成选择
                areaChoose = placeListAdapter.getItem(position);
                // The null check keeps successBack from dereferencing a missing item.
                if (areaChoose != null) successBack();
            }
        });

    }

    @Override
    public void reset() {
        // Empties the adapter's item list.
        placeListAdapter.clearAllItems();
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

    public void showMessage(int msgCode, String msg) {
        ToastUtil.showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public void showEmptyPage() {

    }

    public void successBack() {
        Intent intent = new Intent();
        intent.putExtra("areaId", areaChoose.getArea_id());
        intent.putExtra("areaName", areaChoose.getArea_name());
        // Uses the same key that onCreate reads, so a caller that passes it back restores the
        // highlight next time.
        intent.putExtra("areaIndex", currAreaIndex);
        mActivity.setResult(Activity.RESULT_OK, intent);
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
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty list calls showEmptyPage, which does nothing here, so the list is left
                // unchanged.
                if (itemList.isEmpty()) {
                    showEmptyPage();
                } else {
                    placeListAdapter.addItemList(itemList);
                }
            }
        });
    }

}
