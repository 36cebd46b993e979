/*
 * Drives a pull-to-refresh list of notification messages, shown through a CommonAdapter over the
 * list field. Tapping a row marks it read through MessagePresenter and hands it to
 * LaunchPresenter. Long-pressing a row asks whether to delete it, and the title-bar action asks
 * whether to clear everything. Taps and long-presses record the row in currIndex, and later calls
 * to updateItem or removeItem act on that index, so those calls depend on a tap or long-press
 * having set it first. Pull-down reloads from scratch, pull-up asks for more starting at the
 * current count, and addItemList switches between the list and an empty-page placeholder.
 */
package com.sylator.accompany.platform_general.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.common.adapter.CommonAdapter;
import com.sylator.accompany.common.adapter.ViewHolder;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.platform_general.activity.LoginActivity;
import com.sylator.accompany.platform_general.mode.MineInfo;
import com.sylator.accompany.platform_general.presenter.MessagePresenter;
import com.sylator.accompany.platform_msg.mode.NotifyItem;
import com.sylator.accompany.platform_msg.presenter.LaunchPresenter;
import com.sylator.accompany.utils.DialogHelper;
import com.sylator.accompany.utils.LoginStatus;
import com.sylator.accompany.utils.PageEmptyHelper;
import com.sylator.accompany.utils.TimeUtils;
import com.sylator.accompany.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MessageView implements LoadDataView {

    private EGActivity mActivity;
    private Context context;

    private PullToRefreshListView listRefreshMessage;
    private ListView listMessage;
    private MessagePresenter messagePresenter;

    /**
     * The backing list handed to the adapter; this class changes it only through the adapter.
     */
    private List<NotifyItem> list = new ArrayList<NotifyItem>();
    private CommonAdapter<NotifyItem> messageListAdapter;

    /**
     * Position of the row last tapped or long-pressed; it is -1 until either happens.
     */
    private int currIndex = -1;

    /**
     * Null unless the user was logged in when onCreate ran.
     */
    private MineInfo info;

    public MineInfo getInfo() {
        return info;
    }

    public void setInfo(final MineInfo info) {
        this.info = info;
    }

    public MessageView(final EGActivity mActivity, final MessagePresenter presenter) {
        context = mActivity;
        this.mActivity = mActivity;
        messagePresenter = presenter;
    }

    @Override
    public void onCreate() {
        if (LoginStatus.isLogin(mActivity)) {
            info = LoginStatus.getLoginInfo(mActivity);
        }

        View clear = mActivity.findViewById(R.id.titlebar_action);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Does nothing when the list is empty, so the confirm dialog appears only when
                // there is something to clear.
                if (!messageListAdapter.isEmpty()) {
                    clearOrNot();
                }
            }
        });

        listRefreshMessage = (PullToRefreshListView) mActivity.findViewById(R.id.message_list);
        messageListAdapter = new CommonAdapter<NotifyItem>(mActivity, list, R.layout.item_message) {
            @Override
            public void setViewValue(final ViewHolder helper, final NotifyItem item) {
                View convertView = helper.getConvertView();

                TextView time = (TextView) convertView.findViewById(R.id.itemmessage_time);
                TextView content = (TextView) convertView.findViewById(R.id.itemmessage_content);
                TextView status = (TextView) convertView.findViewById(R.id.itemmessage_status);

                time.setText(TimeUtils.getStandardTime(item.getTimestamp()));
                content.setText(item.getMsg());

                // Reset to INVISIBLE first because a row view can be reused for another item;
                // without this, an unread marker would carry over to read items.
                status.setVisibility(View.INVISIBLE);
                if (!item.isRead()) {
                    status.setVisibility(View.VISIBLE);
                }

                // Captured at bind time; both listeners look the item up again by this position
                // when they fire.
                final int index = helper.getPosition();

                View msg = convertView.findViewById(R.id.itemmessage_msg);
                msg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        NotifyItem item = messageListAdapter.getItem(index);
                        if (item != null) {
                            currIndex = index;
                            // The presenter gets the position, while currIndex lets updateItem
                            // later mark the same row as read.
                            messagePresenter.updateItem(index);
                            LaunchPresenter.deal(mActivity, item);
                        }
                    }
                });
                msg.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View v) {
                        NotifyItem item = messageListAdapter.getItem(index);
                        if (item != null) {
                            currIndex = index;
                            delOrNot(index, item.getMsg_id());
                        }
                        // Returning true consumes the long press, so a plain click does not also
                        // fire.
                        return true;
                    }
                });
            }
        };

        listRefreshMessage.setAdapter(messageListAdapter);
        // BOTH allows pull-down reload and pull-up paging; addItemList may later narrow this to
        // PULL_FROM_START.
        listRefreshMessage.setMode(PullToRefreshBase.Mode.BOTH);
        listMessage = listRefreshMessage.getRefreshableView();
        listMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

            }
        });

        listRefreshMessage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Clearing the list first and restoring BOTH lets a reload start from an empty
                // list with paging enabled again, even after a short page turned pull-up off.
                reset();
                listRefreshMessage.setMode(PullToRefreshBase.Mode.BOTH);
                messagePresenter.reload();
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // The current row count is used as the offset of the next page; with 20 rows
                // shown, the request is loadMore(20).
                messagePresenter.loadMore(messageListAdapter.getCount());
            }
        });
    }

    @Override
    public void reset() {
        // Empties only the adapter; it does not show the empty page.
        messageListAdapter.clearAllItems();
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
    public void showMessage(final String message) {
    }

    public void showMessage(final int msgCode, final String message) {
        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
    }

    public void showEmptyPage() {
        listRefreshMessage.setVisibility(View.GONE);
        PageEmptyHelper.PageEmptyShow(mActivity, R.drawable.icon_msg, R.string.txt_message_empty, true);
    }

    public void hideEmptyPage() {
        listRefreshMessage.setVisibility(View.VISIBLE);
        PageEmptyHelper.PageEmptyHide(mActivity);
    }

    public void onRefreshComplete() {
        // Guarded because the list view is looked up only in onCreate.
        if (listRefreshMessage != null) {
            listRefreshMessage.onRefreshComplete();
        }
    }

    public void toLogin() {
        mActivity.showActivity(mActivity, LoginActivity.class);
    }

    public void successBack() {
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    public void cancelBack() {
        mActivity.setResult(Activity.RESULT_CANCELED);
        mActivity.finish();
    }

    public void removeItem() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removes the row at currIndex, the one last long-pressed or tapped, and shows the
                // empty page if that was the last row.
                messageListAdapter.removeItem(currIndex);
                if (messageListAdapter.isEmpty()) {
                    showEmptyPage();
                }
            }
        });
    }

    public void updateItem() {
        // Touches the adapter directly, so it must be called on the UI thread after a tap has set
        // currIndex.
        messageListAdapter.getItem(currIndex).setRead(true);
        messageListAdapter.notifyDataSetChanged();
    }

    @Override
    public void addItemList(final List itemList) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The empty page shows only when no rows are shown and none arrived. If an empty
                // page of results comes in while rows are already shown, the else branch runs: it
                // adds nothing and, because zero is below PAGE_SIZE, turns pull-up off.
                if (messageListAdapter.isEmpty() && itemList.isEmpty()) {
                    showEmptyPage();
                } else {
                    hideEmptyPage();
                    messageListAdapter.addItemList(itemList);

                    // a short page means there is nothing more to load
                    if (itemList.size() < Constants.PAGE_SIZE) {
                        listRefreshMessage.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }
        });
    }

    public void delOrNot(final int index, final int msg_id) {
        DialogHelper.createStandard(mActivity, mActivity.getString(R.string.dialgo_delete_title), Constants.RES_ID_DEFAULT, Constants.RES_ID_DEFAULT, new DialogHelper.OnResponseListener() {
            @Override
            public void onSure() {
                // Only the presenter is called here; the row itself is removed by removeItem(),
                // not in this listener.
                messagePresenter.removeItem(index, msg_id);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public void clearOrNot() {
        DialogHelper.createStandard(mActivity, mActivity.getString(R.string.txt_message_clear_request), Constants.RES_ID_DEFAULT, Constants.RES_ID_DEFAULT, new DialogHelper.OnResponseListener() {
            @Override
            public void onSure() {
                // The list is cleared on screen before the presenter is asked to remove all
                // messages.
                reset();
                messagePresenter.removeAll();
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
