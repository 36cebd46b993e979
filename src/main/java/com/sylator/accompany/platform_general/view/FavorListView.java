/*
 * Shows the user's favourite items in a pull-to-refresh list that a presenter fills page by page
 * through reset, addItemList, removeItem and onRefreshComplete. Pulling down asks the presenter to
 * reload. Pulling up asks for the next page, starting at the number of rows already shown.
 * addItemList swaps between the list and an empty-page placeholder, and turns off pull-up once a
 * short page arrives. onCreate must run first, because it finds the list view and builds the
 * adapter that every other method uses. Tapping a row opens the detail screen for that item.
 */
package com.sylator.accompany.platform_general.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.common.adapter.CommonAdapter;
import com.sylator.accompany.common.adapter.ViewHolder;
import com.sylator.accompany.common.view.CircleImageView;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.eventbus.EventBusFlag;
import com.sylator.accompany.platform_core.activity.AssistantInfoActivity;
import com.sylator.accompany.platform_general.mode.FavorItem;
import com.sylator.accompany.platform_general.presenter.FavorListPresenter;
import com.sylator.accompany.utils.PageEmptyHelper;
import com.sylator.accompany.utils.TitlebarHelper;
import com.sylator.accompany.volley.VolleySingleton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FavorListView implements LoadDataView {

    private EGActivity mActivity;
    private FavorListPresenter mPresenter;
    private ImageLoader imageLoader;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView listView;
    private CommonAdapter<FavorItem> favorListAdapter;
    /**
     * Passed to the adapter as its initial data when initListAdapter builds it.
     */
    List<FavorItem> assistantList = new ArrayList<FavorItem>();

    public FavorListView(EGActivity activity, FavorListPresenter presenter) {
        this.mActivity = activity;
        this.mPresenter = presenter;
        // One image loader from the shared Volley singleton is reused for every row's avatar
        // request.
        imageLoader = VolleySingleton.getInstance(activity).getImageLoader();
    }

    @Override
    public void onCreate() {
        TitlebarHelper.TitleBarInit(mActivity, mActivity.getString(R.string.favor_list_title));

        mPullToRefreshListView = ((PullToRefreshListView) mActivity.findViewById(R.id.favor_list_view));
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restores pull-up, which addItemList may have switched off after a short last
                // page, so a reload can page again.
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                mPresenter.reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The offset is the count of rows already shown: with 20 rows on screen, the next
                // request starts at 20.
                mPresenter.loadMore(favorListAdapter.getCount());
            }
        });
        // The adapter and click listener go on the inner ListView, where the pull-to-refresh
        // header counts as a row.
        listView = mPullToRefreshListView.getRefreshableView();
        Button emptyAction = (Button) mActivity.findViewById(R.id.page_empty_action);
        emptyAction.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The empty-page button goes through successBack, so it also posts
                        // closeMenu and finishes with RESULT_OK.
                        successBack();
                    }
                });

        // Must come after listView is assigned, because initListAdapter attaches the adapter and
        // click listener to it.
        initListAdapter();
    }

    private void initListAdapter() {
        // setViewValue binds one FavorItem into a recycled row, so every view it touches is set on
        // every bind.
        favorListAdapter = new CommonAdapter<FavorItem>(mActivity, assistantList, R.layout.include_assistant_info) {
            @Override
            public void setViewValue(ViewHolder helper, FavorItem info) {
                View convertView = helper.getConvertView();
                //整个item布局
                View itemLayout = convertView.findViewById(R.id.assistantinfo_layout);
                // Left and vertical padding come from dimension resources and right padding is
                // zero; it is applied on every bind.
                itemLayout.setPadding((int) mActivity.getResources().getDimension(R.dimen.my_favor_padding_left),
                        (int) mActivity.getResources().getDimension(R.dimen.my_favor_padding_top_bottom), 0,
                        (int) mActivity.getResources().getDimension(R.dimen.my_favor_padding_top_bottom));
                itemLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.list_item_selector));
                //名字控件
                TextView assistantName = (TextView) convertView.findViewById(R.id.assistantinfo_name);
                assistantName.setText(info.getServer_name());
                //评分控件
                RatingBar star = (RatingBar) convertView.findViewById(R.id.assistantinfo_ratingstar);
                star.setRating(info.getServer_score());
                //性别布局 & 性别控件
                LinearLayout sexBg = (LinearLayout) convertView.findViewById(R.id.assistantinfo_sex_layout);
                ImageView sex = (ImageView) convertView.findViewById(R.id.assistantinfo_sex);
                TextView age = (TextView) convertView.findViewById(R.id.assistantinfo_age);
                // Concatenating with a string turns the age into text, so setText receives a
                // CharSequence instead of a number that could be read as a resource id.
                age.setText(info.getAge() + "");
                // 1 sets the male icon and blue background, others the female ones (rows are reused).
                if (info.getServer_sex() == Constants.SEX_TYPE.MALE) {
                    sex.setImageResource(R.drawable.icon_male);
                    sexBg.setBackgroundResource(R.drawable.bg_btn_blue_corner);
                } else {
                    sex.setImageResource(R.drawable.icon_female);
                    sexBg.setBackgroundResource(R.drawable.bg_btn_rose_corner);
                }
                //头像
                CircleImageView img = (CircleImageView) convertView.findViewById(R.id.assistantinfo_head);
                final String imageUrl = info.getServer_avatar();
                // default_head serves as both the placeholder and the error image, so the row
                // shows it until the avatar loads or if loading fails.
                ImageLoader.ImageListener imagelistener =
                        ImageLoader.getImageListener(img, R.drawable.default_head, R.drawable.default_head);
                imageLoader.get(imageUrl, imagelistener);
            }
        };

        listView.setAdapter(favorListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the header at position 0, a tap on position 1 maps to adapter index 0.
                position = position - 1; //减去下拉刷新头部
                FavorItem info = favorListAdapter.getItem(position);
                if (info != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("server_id", info.getServer_id());
                    bundle.putString("preActivity", "favorList");
                    // The zero-based index is sent along with the item id and the "favorList"
                    // source tag.
                    bundle.putInt("index", position);
                    mActivity.showActivity(mActivity, AssistantInfoActivity.class, bundle);
                }

            }
        });
    }

    @Override
    public void reset() {
        // Empties the adapter so that a following addItemList starts from an empty list.
        favorListAdapter.clearAllItems();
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

    public void hideEmptyPage() {
        // Shows the list again and removes the placeholder, the reverse of showEmptyPage.
        mPullToRefreshListView.setVisibility(View.VISIBLE);
        PageEmptyHelper.PageEmptyHide(mActivity);
    }

    public void showEmptyPage() {
        mPullToRefreshListView.setVisibility(View.GONE);
        PageEmptyHelper.PageEmptyShow(mActivity, R.drawable.icon_favor_empty,
                R.string.txt_favor_none);
    }

    public void successBack() {
        // A closeMenu event is posted on the default bus before the screen closes with RESULT_OK.
        EventBusFlag mEventBusFlag = new EventBusFlag("closeMenu");
        EventBus.getDefault().post(mEventBusFlag);
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    public void cancelBack() {
        mActivity.setResult(Activity.RESULT_CANCELED);
        mActivity.finish();
    }

    public void onRefreshComplete() {
        // Guards against the presenter calling this before onCreate has found the list view.
        if (mPullToRefreshListView != null) {
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    public void removeItem(int position) {
        favorListAdapter.removeItem(position);
    }

    @Override
    public void addItemList(List itemList) {
        // The placeholder appears only when the list already has no rows and the new page is also
        // empty; an empty page after existing rows leaves the list shown.
        if (favorListAdapter.isEmpty() && itemList.isEmpty()) {
            showEmptyPage();
        } else {
            hideEmptyPage();
            favorListAdapter.addItemList(itemList);
            //is more data
            if (itemList.size() < Constants.PAGE_SIZE) {
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }
}
