/*
 * Shows a paged, pull-to-refresh list of sign records loaded by SignSelectPresenter. Each row
 * shows the address, order time, client name, order code and begin and end times. Pulling down
 * clears the rows and reloads; pulling up asks for more, starting at the current row count.
 * addItemList appends each page, switches between the list and an empty-page placeholder, and
 * turns off pull-up once a page comes back short. A header row above the list shows a count that
 * the presenter sets through refreshResult.
 */
package com.sylator.accompany.platform_core.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.common.adapter.CommonAdapter;
import com.sylator.accompany.common.adapter.ViewHolder;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.platform_core.mode.SignItem;
import com.sylator.accompany.platform_core.presenter.SignSelectPresenter;
import com.sylator.accompany.platform_general.activity.LoginActivity;
import com.sylator.accompany.utils.PageEmptyHelper;
import com.sylator.accompany.utils.ScreenHelper;
import com.sylator.accompany.utils.StringUtils;
import com.sylator.accompany.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SignSelectView implements LoadDataView {

    private Context context;
    private EGActivity mActivity;
    private CommonAdapter<SignItem> resultListAdapter;
    private PullToRefreshListView listRefreshResult;
    /**
     * Backing list handed to the adapter when it is built in onCreate.
     */
    private List<SignItem> list = new ArrayList<SignItem>();
    private ListView listResult;
    private SignSelectPresenter selectPresenter;
    private TextView resultShow;
    private String resultStr;

    public SignSelectView(EGActivity mActivity, SignSelectPresenter selectPresenter) {
        this.context = mActivity;
        this.mActivity = mActivity;
        this.selectPresenter = selectPresenter;
    }

    @Override
    public void onCreate() {
        resultStr = mActivity.getString(R.string.txt_select_result);
        listRefreshResult = (PullToRefreshListView) mActivity.findViewById(R.id.signselect_list);
        resultListAdapter = new CommonAdapter<SignItem>(mActivity, list, R.layout.item_sign) {
            @Override
            public void setViewValue(ViewHolder helper, SignItem data) {
                View view = helper.getConvertView();
                TextView addr = (TextView) view.findViewById(R.id.itemsign_addr);
                TextView time = (TextView) view.findViewById(R.id.itemsign_time);
                TextView custom = (TextView) view.findViewById(R.id.itemsign_custom);
                TextView id = (TextView) view.findViewById(R.id.itemsign_id);
                TextView begin = (TextView) view.findViewById(R.id.itemsign_begin);
                TextView end = (TextView) view.findViewById(R.id.itemsign_end);

                addr.setText(data.getAddress());
                time.setText(data.getOrder_time());
                custom.setText(StringUtils.getEllipsizeString(data.getClient_name()));
                id.setText(data.getOrder_code());
                begin.setText(data.getBegin_time());
                end.setText(data.getEnd_time());
            }
        };
        listRefreshResult.setAdapter(resultListAdapter);
        listRefreshResult.setMode(PullToRefreshBase.Mode.BOTH);
        listRefreshResult.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Rows are cleared and pull-up is re-enabled before the reload, since a short
                // earlier page may have restricted the list to pull-down only.
                reset();
                listRefreshResult.setMode(PullToRefreshBase.Mode.BOTH);
                selectPresenter.reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The adapter count is the offset of the next page: with 20 rows loaded, more
                // items are requested from 20 on. The header is added to the ListView, not to this
                // adapter, so it is not counted.
                selectPresenter.loadMore(resultListAdapter.getCount());
            }
        });
        int padding = ScreenHelper.dpToPx(mActivity, 20);
        // Built in code and added as a ListView header so it scrolls with the rows; refreshResult
        // sets its text.
        resultShow = new TextView(mActivity);
        resultShow.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        resultShow.setPadding(padding, 0, padding, 0);
        listResult = listRefreshResult.getRefreshableView();
        listResult.addHeaderView(resultShow);
    }

    @Override
    public void reset() {
        // Clearing first lets addItemList see an empty adapter and show the empty page if the
        // reload also comes back empty.
        resultListAdapter.clearAllItems();
    }

    public void refreshResult(int num) {
        // For example, a count of 5 appends "(5)" to the result label.
        resultShow.setText(resultStr + "(" + num + ")");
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
        listRefreshResult.setVisibility(View.GONE);
        PageEmptyHelper.PageEmptyShowNoneAction(mActivity, R.drawable.icon_sign, R.string.txt_sign_select_empty);
    }

    public void hideEmptyPage() {
        listRefreshResult.setVisibility(View.VISIBLE);
        PageEmptyHelper.PageEmptyHide(mActivity);
    }

    public void onRefreshComplete() {
        // The null check covers calls made before onCreate has looked up the list.
        if (listRefreshResult != null) listRefreshResult.onRefreshComplete();
    }

    public void successBack() {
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
    public void addItemList(List itemList) {
        // The empty page appears only when nothing is loaded yet and the new page is also empty.
        // An empty later page leaves the existing rows showing.
        if (resultListAdapter.isEmpty() && itemList.isEmpty()) {
            showEmptyPage();
            return;
        } else hideEmptyPage();
        resultListAdapter.addItemList(itemList);
        // A page shorter than PAGE_SIZE means there is no more data. With a page size of 10, a
        // page of 7 limits the list to pull-down, and a pull-down reload restores both directions.
        if (itemList.size() < Constants.PAGE_SIZE)
            listRefreshResult.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }
}
