/*
 * Drives an area-picker screen. onCreate reads the previously chosen row index from the launching
 * intent, builds a list adapter that highlights the adapter's selected row, and wires the
 * title-bar action to cancel. Rows arrive through addItemList, which appends them on the UI
 * thread. Tapping a row records its index, id and coordinates, and successBack returns them as
 * result extras and finishes. cancelBack returns a cancelled result instead.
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
import com.sylator.accompany.platform_core.presenter.AreaPresenter;
import com.sylator.accompany.platform_general.activity.LoginActivity;
import com.sylator.accompany.utils.ScreenHelper;
import com.sylator.accompany.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择页面
 */
public class AreaView implements LoadDataView {

    private EGActivity mActivity;
    private Context context;
    private List<AreaItem> areaList = new ArrayList<>();
    private CommonAdapter<AreaItem> areaListAdapter;
    private ListView listArea;
    private Resources res;

    /**
     * currAreaIndex is the row chosen on this screen and is returned as "areaIndex". prevAreaIndex
     * is the index received from the caller. Both stay 0 when the intent has no such extra.
     */
    private int currAreaIndex = 0;
    private int prevAreaIndex = 0;
    private int areaId = 0;//地区id
    private double lat;
    private double lng;

    public AreaView(EGActivity mActivity, AreaPresenter areaPresenter) {
        this.context = mActivity;
        this.mActivity = mActivity;
    }

    @Override
    public void onCreate() {
        // Read before the adapter is built, so that setSelectItem below highlights the caller's
        // earlier choice once rows are added.
        prevAreaIndex = mActivity.getIntent().getIntExtra("areaIndex", 0);
        currAreaIndex = prevAreaIndex;
        res = mActivity.getResources();

        View select = mActivity.findViewById(R.id.titlebar_action);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelBack();
            }
        });
        final ImageView selectImg = (ImageView) mActivity.findViewById(R.id.titlebar_action_img);
        int padding = ScreenHelper.dpToPx(mActivity, 5);
        selectImg.setPadding(padding, padding, padding, padding);

        listArea = (ListView) mActivity.findViewById(R.id.area_list);
        areaListAdapter = new CommonAdapter<AreaItem>(mActivity, areaList, R.layout.item_area) {
            @Override
            public void setViewValue(ViewHolder helper, AreaItem item) {
                // Both branches set background and text colour, so a row view shown again for
                // another position does not keep the highlight of its earlier position.
                View convertView = helper.getConvertView();
                TextView area = (TextView) convertView.findViewById(R.id.area_txt);
                area.setText(item.getArea_name());
                int index = helper.getPosition();
                if (index == areaListAdapter.getSelectItem()) {
                    convertView.setBackgroundColor(res.getColor(R.color.white));
                    area.setTextColor(res.getColor(R.color.txt_yellow));
                } else {
                    convertView.setBackgroundColor(res.getColor(R.color.transparent));
                    area.setTextColor(res.getColor(R.color.txt_gray));
                }
            }
        };
        listArea.setAdapter(areaListAdapter);
        // The selection is set while the list is still empty; it takes effect when addItemList
        // fills the adapter.
        areaListAdapter.setSelectItem(currAreaIndex);
        listArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight is redrawn before finishing, so the tapped row shows as selected
                // while the screen closes.
                currAreaIndex = position;
                areaListAdapter.setSelectItem(position);
                areaListAdapter.notifyDataSetChanged();

                AreaItem item = areaListAdapter.getItem(position);
                // Result fields are filled and the screen closed only for a non-null item;
                // otherwise just the highlight moves and the screen stays open.
                if(item != null){
                    areaId = item.getArea_id();
                    lat = item.getLat();
                    lng = item.getLng();
                    successBack();
                }
            }
        });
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

    @Override
    public void addItemList(final List itemList) {
        // Posting to the UI thread lets callers deliver rows from any thread. An empty list goes
        // to showEmptyPage and leaves the adapter unchanged.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (itemList.isEmpty()) {
                    showEmptyPage();
                } else {
                    areaListAdapter.addItemList(itemList);
                }
            }
        });
    }

    /**
     * Returns the tapped row's data, e.g. tapping row 2 gives "areaIndex" 2 plus that row's
     * "areaId", "lat" and "lng". A caller can pass the index back as "areaIndex" to preselect that
     * row next time.
     */
    public void successBack(){
        Intent intent = new Intent();
        intent.putExtra("areaId",areaId);
        intent.putExtra("lat",lat);
        intent.putExtra("lng",lng);
        intent.putExtra("areaIndex",currAreaIndex);
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    /**
     * The cancelled result carries no extras, so the caller keeps its current area.
     */
    public void cancelBack() {
        mActivity.setResult(Activity.RESULT_CANCELED);
        mActivity.finish();
    }

    public void toLogin() {
        mActivity.showActivity(mActivity, LoginActivity.class);
    }

}
