/*
 * Shows a balance passed in by the launching intent, plus a list of detail rows that a caller
 * fills page by page through addItemList. onCreate must run first: it looks up every view, builds
 * the row adapter over detailList and wires the title-bar text to open an explanation page in
 * HeWebActivity. addItemList then switches between the empty page and the list on the UI thread.
 * successBack or cancelBack close the activity with a result.
 */
package com.sylator.accompany.platform_general.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.base.EGApplication;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.adapter.CommonAdapter;
import com.sylator.accompany.common.adapter.ViewHolder;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.platform_general.activity.HeWebActivity;
import com.sylator.accompany.platform_general.mode.RemainingItem;
import com.sylator.accompany.platform_general.presenter.RemainingPresenter;
import com.sylator.accompany.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RemainingView implements LoadDataView {

    private TextView listHeader;
    private View listLayout;
    private TextView empty;
    private ListView listDetail;

    /**
     * Backing list handed to the adapter; rows accumulate here across addItemList calls and
     * nothing in this class clears it.
     */
    private List<RemainingItem> detailList = new ArrayList<RemainingItem>();
    private CommonAdapter<RemainingItem> detailListAdapter;

    private EGActivity mActivity;
    private Context context;

    public RemainingView(EGActivity activity, RemainingPresenter presenter) {
        this.context = activity;
        this.mActivity = activity;
    }

    @Override
    public void onCreate() {
        listHeader = (TextView) mActivity.findViewById(R.id.remaining_detail_header);

        TextView remainingValue = (TextView) mActivity.findViewById(R.id.remaining_value);
        // Requires a non-empty "remaining" extra: the shown value drops its final character, so
        // "12.5x" shows as "12.5", and a missing extra or an empty string throws.
        String remaining = mActivity.getIntent().getStringExtra("remaining");
        remainingValue.setText(remaining.substring(0, remaining.length() - 1));

        listLayout = mActivity.findViewById(R.id.remaining_detail_list_layout);
        empty= (TextView) mActivity.findViewById(R.id.remaining_empty);

        listDetail = (ListView) mActivity.findViewById(R.id.remaining_detail_list);
        TextView remainingExplain = (TextView) mActivity.findViewById(R.id.titlebar_action_txt);
        remainingExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, HeWebActivity.class);
                intent.putExtra("web_title", mActivity.getString(R.string.txt_remaining_description));
                intent.putExtra("web_url", URLs.H5_MONEY_EXPLAIN);
                mActivity.showActivity(mActivity, intent);
            }
        });

        // Each row binds the type, time and fee of a RemainingItem to the three text views of
        // item_remaining.
        detailListAdapter = new CommonAdapter<RemainingItem>(mActivity, detailList, R.layout.item_remaining) {
            @Override
            public void setViewValue(ViewHolder helper, RemainingItem item) {
                View itemView = helper.getConvertView();
                TextView title = (TextView) itemView.findViewById(R.id.remaining_title);
                title.setText(item.getType());

                TextView time = (TextView) itemView.findViewById(R.id.remaining_time);
                time.setText(item.getTime());

                TextView money = (TextView) itemView.findViewById(R.id.remaining_money);
                money.setText(item.getFee());
            }
        };

        listDetail.setAdapter(detailListAdapter);

        // The global is_svr flag only swaps the header text; the rest of the screen stays the
        // same.
        if (EGApplication.is_svr) {
            TextView remainingHeader = (TextView) mActivity.findViewById(R.id.remaining_header);
            remainingHeader.setText(R.string.txt_svr_remaining_header);
        }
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
     * Toasts the info text; responseCode plays no part in what is shown.
     */
    public void showMessage(int responseCode, String info) {
        ToastUtil.showToast(context, info, Toast.LENGTH_SHORT);
    }

    public void showEmptyPage() {
        listLayout.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
    }

    /**
     * Also sets the list header text, so that header is only filled once there is data to show.
     */
    public void hideEmptyPage() {
        listLayout.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);

        listHeader.setText(R.string.txt_remaining_detail);
    }

    /**
     * The result is set before finish so that it reaches the calling activity.
     */
    public void successBack() {
        mActivity.setResult(Activity.RESULT_OK);

        mActivity.finish();
    }

    public void cancelBack() {
        mActivity.setResult(Activity.RESULT_CANCELED);

        mActivity.finish();
    }

    @Override
    public void addItemList(final List itemList) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The empty page appears only when nothing has been shown yet and the new page is
                // also empty, so an empty later page keeps the existing rows. Example: a first
                // call with 0 items shows the empty view, while a call with 0 items after 10 rows
                // leaves those 10 rows visible and appends nothing.
                if (detailListAdapter.isEmpty() && itemList.isEmpty()) {
                    showEmptyPage();
                } else {
                    hideEmptyPage();

                    detailListAdapter.addItemList(itemList);
                }
            }
        });
    }
}
