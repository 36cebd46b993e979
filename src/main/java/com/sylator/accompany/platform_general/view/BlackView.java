/*
 * Shows the user's blacklist as a paged pull-to-refresh list backed by infos, which is handed to
 * the adapter in full after each load. Pull-down clears the list and requests the first page.
 * Pull-up requests the next page, with the offset set to the number of rows already held. Results
 * arrive in addItemList, which either replaces or appends. A long press asks the user to confirm
 * removal, and updateDelUI drops the row afterwards. The title bar action opens AddBlackActivity
 * for a result, and refreshData reloads the first page when that screen reports an addition.
 */
package com.sylator.accompany.platform_general.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.platform_general.activity.AddBlackActivity;
import com.sylator.accompany.platform_general.activity.LoginActivity;
import com.sylator.accompany.platform_general.adapter.BlackAdapter;
import com.sylator.accompany.platform_general.mode.BlackInfo;
import com.sylator.accompany.platform_general.mode.MineInfo;
import com.sylator.accompany.platform_general.presenter.BlackPresenter;
import com.sylator.accompany.utils.DialogHelper;
import com.sylator.accompany.utils.LoginStatus;
import com.sylator.accompany.utils.NetworkHelper;
import com.sylator.accompany.utils.PageEmptyHelper;
import com.sylator.accompany.utils.ScreenHelper;
import com.sylator.accompany.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BlackView implements LoadDataView {

    private PullToRefreshListView blackListView;

    private BlackAdapter adapter;

    /**
     * Rows loaded so far, in page order. Its size doubles as the offset for the next page.
     */
    private ArrayList<BlackInfo> infos =new ArrayList<BlackInfo>();

    private MineInfo info;

    /**
     * When true, the next addItemList replaces infos instead of appending to it. It is set in
     * refreshData and reset as soon as it is used.
     */
    private boolean is_add = false;

    private Context context;
    private EGActivity mActivity;
    private BlackPresenter blackPresenter;

    /**
     * Request code for AddBlackActivity. refreshData ignores results that carry any other code.
     */
    private final static int REQUEST_CODE =0 ;

    public BlackView(EGActivity activity,BlackPresenter blackPresenter) {
        this.context = activity;
        this.mActivity = activity;
        this.blackPresenter = blackPresenter;
    }

    @Override
    public void onCreate() {

        if(LoginStatus.isLogin(mActivity)){
            info = LoginStatus.getLoginInfo(mActivity);
        }

        initView();
    }

    private void initView(){

        View addBlack = mActivity.findViewById(R.id.titlebar_action);
        ImageView selectImg = (ImageView) mActivity.findViewById(R.id.titlebar_action_img);
        // Converts 5 dp to pixels for this screen's density and pads every side of the action icon
        // by that amount.
        int padding = ScreenHelper.dpToPx(mActivity, 5);
        selectImg.setPadding(padding, padding, padding, padding);

        addBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.showActivity(mActivity,AddBlackActivity.class,REQUEST_CODE);
            }
        });

        blackListView = (PullToRefreshListView)mActivity.findViewById(R.id.svrblack_list);

        adapter = new BlackAdapter(mActivity);
        blackListView.setAdapter(adapter);

        blackListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Subtracts one because the list's positions run one ahead of infos, so position 1
                // maps to index 0.
                showDelBlackDialog(infos.get(position - 1));
                return false;
            }
        });

        blackListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Without a connection the refresh is ended at once, so the pull indicator does
                // not keep showing.
                if(!NetworkHelper.isConnected(context)){
                    showMessage("请连接您的网络");
                    onRefreshComplete();
                }else {
                    // Clears the shown rows before the request. addItemList then finds infos empty
                    // and replaces instead of appending.
                    if(infos!=null){
                        infos.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // Turns pull-up back on, since addItemList turns it off when the list holds
                    // less than one page of rows.
                    blackListView.setMode(PullToRefreshBase.Mode.BOTH);
                    blackPresenter.getData(URLs.GET_BLACK + "?limit=" + Constants.PAGE_SIZE + "&offset=0");
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                if(!NetworkHelper.isConnected(context)){
                    showMessage("请连接您的网络");
                    onRefreshComplete();
                }else {
                    // The offset is the number of rows held: with 20 rows, the request asks from
                    // offset=20. An empty list asks from 0, the same value infos.size() would
                    // give.
                    if(infos.size()==0){
                        blackPresenter.getData(URLs.GET_BLACK + "?limit=" + Constants.PAGE_SIZE + "&offset=0");
                    }else {
                        blackPresenter.getData(URLs.GET_BLACK + "?limit=" + Constants.PAGE_SIZE + "&offset="+infos.size());
                    }
                }
            }
        });
    }

    public MineInfo getInfo() {
        return info;
    }

    public void setInfo(MineInfo info) {
        this.info = info;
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
        ToastUtil.showToast(mActivity, message, Toast.LENGTH_SHORT);
    }

    public void showMessage(int msgCode, String message) {
        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
    }

    public void showEmptyPage() {
        blackListView.setVisibility(View.GONE);
        PageEmptyHelper.PageEmptyShow(mActivity, R.drawable.icon_black, R.string.txt_black_empty, true);
    }

    public void hideEmptyPage() {
        blackListView.setVisibility(View.VISIBLE);
        PageEmptyHelper.PageEmptyHide(mActivity);
    }

    public void successBack() {
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    public void cancelBack() {
        mActivity.setResult(Activity.RESULT_CANCELED);
        mActivity.finish();
    }

    public void toLogin(){
        mActivity.showActivity(mActivity, LoginActivity.class);
    }

    @Override
    public void addItemList(final List itemList) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The empty page appears only when nothing is displayed and nothing arrived. An
                // empty page of results added to existing rows leaves those rows shown.
                if (adapter.isEmpty() && itemList.isEmpty()) {
                    showEmptyPage();
                } else {
                    hideEmptyPage();
                    // Replaces the list on a first load or after an addition; otherwise the new
                    // page is appended at the end.
                    if (infos.isEmpty() || is_add) {
                        is_add = false;
                        infos.clear();
                        infos.addAll(0, itemList);
                        ListView mlist = blackListView
                                .getRefreshableView();
                        // Turning stackFromBottom on and then off makes the ListView lay out again
                        // from the top, so a replaced list starts at its first row.
                        if (!mlist.isStackFromBottom()) {
                            mlist.setStackFromBottom(true);
                        }
                        mlist.setStackFromBottom(false);
                    } else {
                        infos.addAll(infos.size(), itemList);
                    }
                    adapter.setData(infos);
                    // Checks the total number of rows held, not the size of the last page. For
                    // example, with a page size of 20, 7 rows in total turn pull-up off, while 27
                    // leave it on.
                    if (infos.size() < Constants.PAGE_SIZE) {
                        blackListView
                                .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
                // Runs on both branches, so the refresh indicator stops after every result.
                onRefreshComplete();
            }
        });
    }

    /**
     * The presenter deletes only after the user confirms. Cancelling does nothing here.
     */
    public void showDelBlackDialog(final BlackInfo info){
        DialogHelper.createStandard(mActivity,R.string.txt_del_black_title,R.string.txt_sure,R.string.txt_cancel,
                new DialogHelper.OnResponseListener() {
                    @Override
                    public void onSure() {
                        blackPresenter.delBlack(info);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Removes the row using BlackInfo's equals. If the last row goes, the empty page is shown
     * instead of refreshing the adapter; nothing happens if infos is already empty.
     */
    public void updateDelUI(BlackInfo info){
        if (infos.size() > 0) {
            infos.remove(info);

            if (infos.size() > 0) {
                adapter.notifyDataSetChanged();
            } else {
                showEmptyPage();
            }
        }
    }

    public void onRefreshComplete() {
        blackListView.onRefreshComplete();
    }

    /**
     * Reads is_add from the result extras that AddBlackView.back puts there. Any result code other
     * than RESULT_OK is ignored.
     */
    public void refreshData(int requestCode, int resultCode, Intent data){
        // The local is_add below shadows the field, which makes the next addItemList replace the
        // list only after a number was added.
        if (requestCode == REQUEST_CODE) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    boolean is_add =data.getExtras().getBoolean("is_add");
                    if(is_add){
                        this.is_add = true;
                        blackPresenter.getData(URLs.GET_BLACK + "?limit=" + Constants.PAGE_SIZE + "&offset=0");
                    }
                    break;
            }
        }
    }
}
