/*
 * Drives a screen where the user picks a service date from one grid and a time slot from a second
 * grid, then hands the choice back to the calling activity. The presenter first delivers dates
 * through addDateList, which restores an earlier selection from the launching intent and asks the
 * presenter for that date's slots. The presenter must call setTimeInfo before addItemList, which
 * fills the slot grid. Tapping a date clears the slots and requests new ones; tapping a slot that
 * is not yet past finishes the screen with the date, the time and both indices. currDate is
 * written while the selected date cell is drawn, and slot checks read it together with the server
 * timestamp.
 */
package com.sylator.accompany.platform_core.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.adapter.CommonAdapter;
import com.sylator.accompany.common.adapter.ViewHolder;
import com.sylator.accompany.common.view.LineGridView;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.platform_core.mode.DateItem;
import com.sylator.accompany.platform_core.mode.TimeInfo;
import com.sylator.accompany.platform_core.mode.TimeItem;
import com.sylator.accompany.platform_core.presenter.SubscribeTimePresenter;
import com.sylator.accompany.platform_general.activity.LoginActivity;
import com.sylator.accompany.utils.NumberUtils;
import com.sylator.accompany.utils.PageEmptyHelper;
import com.sylator.accompany.utils.ScreenHelper;
import com.sylator.accompany.utils.TimeUtils;
import com.sylator.accompany.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SubscribeTimeView implements LoadDataView {

    private Context context;
    private EGActivity mActivity;

    private SubscribeTimePresenter timePresenter;
    /**
     * These lists are handed to the adapters in onCreate, and later changes go through adapter
     * methods such as addItemList and clearAllItems.
     */
    private List<DateItem> dateList = new ArrayList<DateItem>();
    private List<TimeItem> timeList = new ArrayList<TimeItem>();
    private CommonAdapter<DateItem> dateListAdapter;
    private CommonAdapter<TimeItem> timeListAdapter;
    private View timeShow;
    private GridView listDate;
    private LineGridView listTime;
    private Resources res;
    private String extraStr;
    private int prevDateIndex = -1; // 外边选择的时间，实在范围内的就恢复用户上次选择的时间，如果不在可选范围内的，就默认选上第一个
    private int prevTimeIndex = -1;
    /**
     * Index 0 means the first date is selected by default when no earlier choice is restored.
     */
    private int currDateIndex = 0;
    /**
     * -1 means no slot is selected; it stays -1 until a slot is tapped or an earlier choice is
     * restored.
     */
    private int currTimeIndex = -1;
    /**
     * Server time, in the same seconds unit as the slot timestamps, read from timeInfo when slots
     * arrive. While it is still -1, no slot compares as past.
     */
    private int serverTimeStamp = -1;
    private TimeInfo timeInfo;
    private int width = 0;
    /**
     * Year/month/day text of the selected date, rebuilt each time the selected date cell is bound.
     * isTimeInvalid and successBack read it, so it is only correct after the date grid has drawn
     * its selected cell.
     */
    private String currDate = "";
    private String currTime = "";

    public SubscribeTimeView(EGActivity mActivity, SubscribeTimePresenter timePresenter) {
        this.context = mActivity;
        this.mActivity = mActivity;
        this.timePresenter = timePresenter;
    }

    @Override
    public void onCreate() {
        res = mActivity.getResources();
        extraStr = res.getString(R.string.txt_next_day);
        width = ScreenHelper.getScreenWidth(mActivity);
        // Slot cells are square and take one sixth of the screen width after 6 px are set aside: a
        // 1080 px screen gives (1080 - 6) / 6 = 179 px per side.
        final int itemWidth = (width - 6) / 6;
        timeShow = mActivity.findViewById(R.id.subscribetime_time);
        listDate = (GridView) mActivity.findViewById(R.id.subscribetime_datelist);
        listTime = (LineGridView) mActivity.findViewById(R.id.subscribetime_list);
        dateListAdapter = new CommonAdapter<DateItem>(mActivity, dateList, R.layout.item_date) {
            @Override
            public void setViewValue(ViewHolder helper, DateItem item) {
                View convertView = helper.getConvertView();
                TextView name = (TextView) convertView.findViewById(R.id.date_name);
                TextView desc = (TextView) convertView.findViewById(R.id.date_desc);
                name.setText(item.getDate());
                desc.setText(item.getDatedesc());
                int index = helper.getPosition(); //获取当前行数
                // Only the selected cell rewrites currDate, so the rebind after a new date tap
                // moves currDate to that date.
                if (index == dateListAdapter.getSelectItem()) {
                    String standardTime = TimeUtils.getStandardTime(item.getTimestamp());
                    // The first four characters of the formatted timestamp fill the yyyy field,
                    // and the item's date text must supply the MM/dd part, because isTimeInvalid
                    // parses the result with yyyy/MM/dd.
                    currDate = new StringBuilder(String.valueOf(standardTime.substring(0, 4))).append("/").append(item.getDate()).toString();
                    convertView.setBackgroundResource(R.drawable.btn_date_sel);
                    name.setTextColor(res.getColor(R.color.txt_black));
                    desc.setTextColor(res.getColor(R.color.txt_black));
                } else {
                    convertView.setBackgroundResource(R.drawable.btn_date);
                    name.setTextColor(res.getColor(R.color.txt_gray));
                    desc.setTextColor(res.getColor(R.color.txt_gray));
                }
            }
        };
        listDate.setAdapter(dateListAdapter);
        timeListAdapter = new CommonAdapter<TimeItem>(mActivity, timeList, R.layout.item_time) {
            @Override
            public void setViewValue(ViewHolder helper, TimeItem item) {
                View convertView = helper.getConvertView();
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
                // The size is set again on every bind, so recycled cells also keep the square size
                // computed above.
                params.height = itemWidth;
                params.width = itemWidth;
                convertView.setLayoutParams(params);

                TextView time = (TextView) convertView.findViewById(R.id.time_name);
                TextView extra = (TextView) convertView.findViewById(R.id.time_extra);
                time.setText(item.getTime());
                extra.setText(item.getExtra());
                int index = helper.getPosition(); //获取当前行数
                if (index == timeListAdapter.getSelectItem()) {
                    convertView.setBackgroundResource(R.drawable.bg_time_sel);
                } else {
                    convertView.setBackgroundColor(res.getColor(R.color.txt_white));
                }
                // Past slots are tinted only while the first date is selected, and the tint
                // overrides the selected background. The click listener still rejects past slots
                // for any date.
                if (currDateIndex == 0) {
                    if (isTimeInvalid(item.getTime())) {
                        convertView.setBackgroundColor(res.getColor(R.color.bg_titlebar));
                    }
                }
            }
        };
        listTime.setAdapter(timeListAdapter);

        listDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DateItem item = dateListAdapter.getItem(position);
                if (item != null) {
                    currDateIndex = position;
                    dateListAdapter.setSelectItem(position);
                    dateListAdapter.notifyDataSetChanged();
                    // The remembered slot comes back only when the user returns to the date chosen
                    // before. Any other date starts with no slot selected.
                    currTimeIndex = -1;
                    if (currDateIndex == prevDateIndex) {
                        currTimeIndex = prevTimeIndex;
                    }
                    timeListAdapter.setSelectItem(currTimeIndex);
                    timeListAdapter.notifyDataSetChanged();
                    // The old slots are cleared before new ones are requested, so the previous
                    // date's slots cannot be seen or tapped while the reply is pending.
                    reset();
                    timePresenter.getTime(item.getTimestamp());
                }
            }
        });

        listTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TimeItem item = timeListAdapter.getItem(position);
                // Taps on a missing item or on a past slot do nothing. A valid tap ends the screen
                // at once through successBack.
                if (item != null && !isTimeInvalid(item.getTime())) {
                    currTimeIndex = position;
                    timeListAdapter.setSelectItem(position);
                    timeListAdapter.notifyDataSetChanged();
                    currTime = item.getTime();
                    successBack();
                }
            }
        });
    }

    private void initIndex() {
        // The indices come from the extras SubscribeView puts in toTimeChoose; a missing extra
        // reads as -1.
        prevDateIndex = mActivity.getIntent().getIntExtra("currDateIndex", -1);
        prevTimeIndex = mActivity.getIntent().getIntExtra("currTimeIndex", -1);
        // Both indices must be present to restore the choice. Otherwise the first date stays
        // selected with no slot.
        if (prevDateIndex != -1 && prevTimeIndex != -1) {
            currDateIndex = prevDateIndex;
            currTimeIndex = prevTimeIndex;
        }
        dateListAdapter.setSelectItem(currDateIndex);
        timeListAdapter.setSelectItem(currTimeIndex);
        // Requests slots for the selected date, so the dates must already be in the adapter and
        // currDateIndex must point at one of them.
        timePresenter.getTime(dateListAdapter.getItem(currDateIndex).getTimestamp());
    }


    private boolean isTimeInvalid(String time) {
        // Builds the slot's timestamp from currDate plus the slot text and ":00", parsed with the
        // pattern yyyy/MM/dd HH:mm:ss.
        int currStamp = NumberUtils.StrToInt(TimeUtils.date2TimeStamp(currDate + " " + time + ":00", "yyyy/MM/dd HH:mm:ss"));
        // Slots ending in 00:00, 00:30, 01:00 or 01:30 count as early morning of the next day, so
        // 86400 seconds are added. A 00:30 slot is therefore compared as 00:30 on the day after
        // the chosen date.
        if (time.endsWith("00:00") || time.endsWith("00:30") || time.endsWith("01:00") || time.endsWith("01:30")) {
            currStamp += 60 * 60 * 24;
        }
        // The test is <=, so a slot equal to the server time already counts as past.
        if (currStamp <= serverTimeStamp) {
            return true;
        }
        return false;
    }

    public void setTimeInfo(TimeInfo timeInfo) {
        this.timeInfo = timeInfo;
    }

    public String getExtraStr() {
        return extraStr;
    }

    @Override
    public void reset() {
        // Only the slot grid is emptied; the date grid and the saved indices are left unchanged.
        timeListAdapter.clearAllItems();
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
        // The slot section is hidden while the empty placeholder is shown, and hideEmptyPage
        // reverses both.
        timeShow.setVisibility(View.GONE);
        PageEmptyHelper.PageEmptyShow(mActivity, -1, R.string.txt_choose_time_empty, true);
    }

    public void hideEmptyPage() {
        timeShow.setVisibility(View.VISIBLE);
        PageEmptyHelper.PageEmptyHide(mActivity);
    }


    public void successBack() {
        Intent intent = new Intent();
        // The time extra joins currDate and the slot text with one space.
        intent.putExtra("time", new StringBuilder(String.valueOf(currDate)).append(" ").append(currTime).toString());
        // The indices go back to the caller so it can pass them in again on the next launch, where
        // initIndex restores them.
        intent.putExtra("currDateIndex", currDateIndex);
        intent.putExtra("currTimeIndex", currTimeIndex);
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

    public void addDateList(final List itemList) {
        // The update is posted to the UI thread, so it is safe to call this from any thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dateListAdapter.addItemList(itemList);
                // initIndex must run after the dates are added because it reads the item at
                // currDateIndex.
                initIndex();
            }
        });
    }

    @Override
    public void addItemList(final List itemList) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty reply shows the placeholder and leaves the slot grid untouched.
                if (itemList.isEmpty()) showEmptyPage();
                else {
                    hideEmptyPage();
                    // serverTimeStamp is set before the slots are added so their first bind
                    // already tints past slots. timeInfo must have been given through setTimeInfo
                    // before this runs.
                    serverTimeStamp = timeInfo.getTime_stamp();
                    timeListAdapter.addItemList(itemList);
                }
            }
        });
    }
}
