/*
 * Drives a screen where the user turns the time slots of each date on or off and then sends the
 * changes to the presenter. Each list delivered to addItemList becomes the baseline timeInfos, and
 * getTempData fills TimeInfosTemp with a clone of each entry. The head grid shows the dates, and
 * the slot grid shows the slots of the date at head_index. Each slot tap, select all or select
 * none edits the working copies, appends SaveTime records to saveList, sets is_change and shows
 * the title action. Sending builds JSON from saveList through getJson and getTimestamp, and a
 * dialog asks before leaving or switching dates while is_change is set.
 */
package com.sylator.accompany.platform_general.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.view.LineGridView;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.platform_general.adapter.ServerTimeAdapter;
import com.sylator.accompany.platform_general.adapter.ServerTimeHeadAdapter;
import com.sylator.accompany.platform_general.mode.SaveTime;
import com.sylator.accompany.platform_general.mode.ServerTimeInfo;
import com.sylator.accompany.platform_general.mode.TimeInfo;
import com.sylator.accompany.platform_general.presenter.ServerTimePresenter;
import com.sylator.accompany.utils.DialogHelper;
import com.sylator.accompany.utils.EGLoger;
import com.sylator.accompany.utils.TimeUtils;
import com.sylator.accompany.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the screen's state between callbacks, and all listeners wired in initView read and write
 * the same fields.
 */
public class ServerTimeView implements LoadDataView {

    /**
     * Used to find views, read colours, show toasts and dialogs, finish the screen and post list
     * updates to the UI thread.
     */
    private EGActivity context;

    private ServerTimePresenter serverTimePresenter;

    private GridView headGriView;
    private ServerTimeHeadAdapter headAdapter;
    private LineGridView timeGridView;
    private ServerTimeAdapter adapter;

    /**
     * Baseline used to rebuild the working copies when edits are discarded; addItemList replaces
     * it with the incoming list object.
     */
    private ArrayList<ServerTimeInfo> timeInfos = new ArrayList<ServerTimeInfo>();
    /**
     * Working copies built by getTempData; the slot and select handlers change statuses here, not
     * in timeInfos.
     */
    private ArrayList<ServerTimeInfo> TimeInfosTemp = new ArrayList<ServerTimeInfo>();
    /**
     * Change log with one record per slot per action, so tapping one slot twice leaves two records
     * in tap order; only cleanSaveData empties it.
     */
    private ArrayList<SaveTime> saveList = new ArrayList<SaveTime>();
    /**
     * Index of the shown date into both lists, updated on every head tap before any dialog opens.
     */
    private int head_index = 0;
    /**
     * True from the first edit until hideRight or a cancelled dialog clears it; it decides whether
     * leaving or switching dates asks first.
     */
    private boolean is_change = false;

    private TextView right;
    private TextView selectAllText, selectNoneText;

    /**
     * BACK and SELECT tell the dialog's cancel path whether to finish the screen or show the newly
     * chosen date.
     */
    private final static int BACK = 1;
    private final static int SELECT = 2;

    private String timestamp = null;
    /**
     * Stays true until refreshData, and decides whether addItemList rebuilds the head grid and
     * jumps to the first date or only redraws the current date's slots.
     */
    private boolean is_add = true;
    /**
     * Four-character year of the shown date, set by getYear and copied into every SaveTime created
     * while that date is shown.
     */
    private String year;

    public ServerTimeView(EGActivity context, ServerTimePresenter serverTimePresenter) {
        this.context = context;
        this.serverTimePresenter = serverTimePresenter;
    }

    @Override
    public void onCreate() {
        initView();
        return;
    }

    /**
     * Looks up the views and wires every listener, so it must run before any data arrives;
     * onCreate is the only caller shown.
     */
    private void initView() {
        View back = context.findViewById(R.id.titlebar_back);
        right = (TextView) context.findViewById(R.id.titlebar_action_txt);
        right.setTextColor(context.getResources().getColor(R.color.txt_yellow));
        right.setVisibility(View.GONE);

        headGriView = (GridView) context.findViewById(R.id.server_time_head);
        headAdapter = new ServerTimeHeadAdapter(context);
        headGriView.setAdapter(headAdapter);
        // The first date is highlighted before data arrives, matching addItemList, which first
        // shows the slots of index 0.
        headAdapter.setSeclection(0);

        timeGridView = (LineGridView) context.findViewById(R.id.server_time_grid);
        adapter = new ServerTimeAdapter(context);
        timeGridView.setAdapter(adapter);

        selectAllText = (TextView) context.findViewById(R.id.select_all);
        selectNoneText = (TextView) context.findViewById(R.id.select_none);

        headGriView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                adapter.clickTemp = -1;
                // head_index and year change before the check, so both dialog outcomes use the
                // newly chosen date.
                head_index = position;
                getYear();
                // With unsaved edits the switch waits for the dialog, and without them the chosen
                // date's slots are shown straight from timeInfos.
                if (is_change) {
                    creatSaveDialog(SELECT);
                } else {
                    headAdapter.setSeclection(position);
                    headAdapter.notifyDataSetChanged();
                    adapter.setData(timeInfos.get(position).getTime_list());
                    adapter.notifyDataSetChanged();
                }
                // A head tap returns both buttons to the unselected look, since their highlight
                // described the previous date.
                selectNoneText.setBackgroundResource(R.drawable.bg_btn_white_corner_grayedge);
                selectNoneText.setTextColor(context.getResources().getColor(R.color.txt_gray));
                selectAllText.setBackgroundResource(R.drawable.bg_btn_white_corner_grayedge);
                selectAllText.setTextColor(context.getResources().getColor(R.color.txt_gray));

            }
        });

        timeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped position indexes the working slot list of head_index, so both grids
                // must show lists of the same size.
                ArrayList<TimeInfo> timeList = TimeInfosTemp.get(head_index).getTime_list();

                String data = TimeInfosTemp.get(head_index).getDate();
                TimeInfo info = timeList.get(position);
                int status = info.getStatus();
                String time = info.getTime();
                int day = info.getNextdate();
                SaveTime selectTime = new SaveTime();
                selectTime.setData(data);
                selectTime.setTime(time);
                selectTime.setYear(year);
                // is_change and the action are set before the status check, so a status other than
                // 0 or 1 still shows the action but adds no record and causes no redraw.
                is_change = true;
                right.setVisibility(View.VISIBLE);

                // Status 0 becomes 1 and 1 becomes 0; for example, an off slot turns on and
                // saveList gains a record with status 1 and this slot's date, time, year and
                // nextdate.
                if (status == 0) {
                    info.setStatus(1);

                    SaveTime saveTime = new SaveTime();
                    saveTime.setData(data);
                    saveTime.setStatus(1);
                    saveTime.setTime(time);
                    saveTime.setYear(year);
                    // The next-date value is kept so getTimestamp can take the date and year from
                    // it instead of from the shown date.
                    saveTime.setNextdate(day);
                    saveList.add(saveTime);

                    adapter.setData(timeList);
                    adapter.notifyDataSetChanged();
                } else if (1 == status) {

                    info.setStatus(0);

                    SaveTime saveTime = new SaveTime();
                    saveTime.setData(data);
                    saveTime.setStatus(0);
                    saveTime.setTime(time);
                    saveTime.setYear(year);
                    saveTime.setNextdate(day);
                    saveList.add(saveTime);

                    adapter.setData(timeList);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        selectAllText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                is_change = true;
                right.setVisibility(View.VISIBLE);
                ArrayList<TimeInfo> timeList = TimeInfosTemp.get(head_index).getTime_list();

                String data = TimeInfosTemp.get(head_index).getDate();
                // Every slot of the shown date is set to 1 and logged, even slots already on, so a
                // date with 12 slots adds 12 records.
                for (int i = 0; i < timeList.size(); i++) {
                    timeList.get(i).setStatus(1);

                    SaveTime saveTime = new SaveTime();
                    saveTime.setData(data);
                    saveTime.setStatus(1);
                    saveTime.setTime(timeList.get(i).getTime());
                    saveTime.setYear(year);
                    saveTime.setNextdate(timeList.get(i).getNextdate());
                    saveList.add(saveTime);
                }
                adapter.setData(timeList);
                adapter.notifyDataSetChanged();
                selectAllText.setBackgroundResource(R.drawable.bg_btn_yellow_corner);
                selectAllText.setTextColor(context.getResources().getColor(R.color.txt_black));
                selectNoneText.setBackgroundResource(R.drawable.bg_btn_white_corner_grayedge);
                selectNoneText.setTextColor(context.getResources().getColor(R.color.txt_gray));

            }
        });

        selectNoneText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                is_change = true;
                right.setVisibility(View.VISIBLE);
                ArrayList<TimeInfo> timeList = TimeInfosTemp.get(head_index).getTime_list();

                String data = TimeInfosTemp.get(head_index).getDate();
                // Mirror of select all with status 0, again logging every slot whatever its
                // previous status.
                for (int i = 0; i < timeList.size(); i++) {
                    timeList.get(i).setStatus(0);

                    SaveTime saveTime = new SaveTime();
                    saveTime.setData(data);
                    saveTime.setStatus(0);
                    saveTime.setTime(timeList.get(i).getTime());
                    saveTime.setYear(year);
                    saveTime.setNextdate(timeList.get(i).getNextdate());
                    saveList.add(saveTime);
                }
                adapter.setData(timeList);
                adapter.notifyDataSetChanged();
                selectNoneText.setBackgroundResource(R.drawable.bg_btn_yellow_corner);
                selectNoneText.setTextColor(context.getResources().getColor(R.color.txt_black));
                selectAllText.setBackgroundResource(R.drawable.bg_btn_white_corner_grayedge);
                selectAllText.setTextColor(context.getResources().getColor(R.color.txt_gray));

            }
        });

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Same check as backPressend: unsaved edits open the dialog in BACK mode,
                // otherwise the screen closes at once.
                if (is_change) {
                    creatSaveDialog(BACK);
                } else {
                    context.finish();
                }
            }
        });

        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Sends the whole log; getJson gives null when the log is empty.
                String jsonStr = getJson(saveList);
                serverTimePresenter.postServerData(jsonStr);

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
        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void addItemList(final List<?> itemList) {
        // Adapter and list changes are run on the UI thread, since views may only be touched
        // there.
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // An empty list leaves the current data and views as they were.
                if (!itemList.isEmpty()) {

                    timeInfos.clear();
                    TimeInfosTemp.clear();

                    // The list is cast unchecked, so a list that is not an ArrayList throws
                    // ClassCastException here.
                    timeInfos = (ArrayList<ServerTimeInfo>) itemList;
                    // Copies are rebuilt before getYear, and head_index must still be inside the
                    // new list or getYear throws.
                    getTempData(timeInfos);
                    getYear();
                    EGLoger.e("is_add", is_add + "");
                    // First load shows date 0; after refreshData only the current date's slots are
                    // redrawn and the head grid keeps its data.
                    if (is_add) {
                        headAdapter.setData(TimeInfosTemp);
                        headAdapter.notifyDataSetChanged();
                        adapter.setData(TimeInfosTemp.get(0).getTime_list());
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.setData(TimeInfosTemp.get(head_index).getTime_list());
                        adapter.notifyDataSetChanged();
                    }

                }
            }
        });
    }

    /**
     * Needs timeInfos loaded, head_index in range and a formatted time of at least four
     * characters, or get or substring throws.
     */
    private void getYear() {

        // The year comes from the first four characters of the shown date's formatted timestamp,
        // and that year is applied to the slots saved while that date is shown.
        year = TimeUtils.getStandardTime(timeInfos.get(head_index).getTimestamp()).substring(0, 4);
    }

    private void compare(ArrayList<TimeInfo> list, ArrayList<TimeInfo> list_temp) {
        if (list.size() != list_temp.size()) {
            return;
        } else {
            Collections.sort(list, new ComparatorServerTime());

            Collections.sort(list_temp, new ComparatorServerTime());
            for (int i = 0; i < list.size(); i++) {

                int befor_status = list.get(i).getStatus();
                int after_status = list_temp.get(i).getStatus();
                if (befor_status != after_status) {
                    return;
                }
            }
        }
    }

    /**
     * Orders slots by plain string comparison of getTime, so zero-padded times sort in clock order
     * while a value such as "9:00" sorts after "10:00".
     */
    class ComparatorServerTime implements Comparator<TimeInfo> {

        @Override
        public int compare(TimeInfo info1, TimeInfo info2) {
            return info1.getTime().compareTo(info2.getTime());
        }
    }

    /**
     * Confirming sends saveList, hides the action and shows the head_index date from timeInfos
     * whatever the type; cancelling drops the edits.
     */
    private void creatSaveDialog(final int type) {

        DialogHelper.createStandard(context, R.string.txt_give_up_time_op, R.string.txt_sure, R.string.txt_cancel, new DialogHelper.OnResponseListener() {
            @Override
            public void onSure() {
                hideRight();
                String jsonStr = getJson(saveList);
                serverTimePresenter.postServerData(jsonStr);
                headAdapter.setSeclection(head_index);
                headAdapter.notifyDataSetChanged();
                adapter.setData(timeInfos.get(head_index).getTime_list());
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onCancel() {
                // Cancel clears the change flag first, then either finishes the screen or shows
                // the chosen date, and then rebuilds the working copies and empties the log so
                // both match the baseline again.
                is_change = false;
                right.setVisibility(View.GONE);
                if (BACK == type) {
                    context.finish();
                } else if (SELECT == type) {
                    headAdapter.setSeclection(head_index);
                    headAdapter.notifyDataSetChanged();
                    adapter.setData(timeInfos.get(head_index).getTime_list());
                    adapter.notifyDataSetChanged();
                }
                getTempData(timeInfos);
                cleanSaveData();
            }
        });
    }

    /**
     * Clears the working list and refills it with a clone of each baseline entry, in the same
     * order; an empty baseline gives an empty working list.
     */
    public void getTempData(ArrayList<ServerTimeInfo> timeInfos) {
        if (TimeInfosTemp != null) {
            TimeInfosTemp.clear();
        }
        for (int i = 0; i < timeInfos.size(); i++) {
            ServerTimeInfo serverTimeInfo = timeInfos.get(i).clone();
            TimeInfosTemp.add(serverTimeInfo);
        }
    }

    /**
     * Builds {"d":[{"datetime":…,"status":…}, …]} in log order, skips null records, and returns
     * null for an empty log or when a JSONException is thrown.
     */
    private String getJson(ArrayList<SaveTime> list) {

        String jsonStr = null;

        int len = list.size();
        boolean empty = list.isEmpty();

        try {
            if (!empty) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < len; i++) {
                    SaveTime info = list.get(i);
                    if (info != null) {
                        JSONObject item = new JSONObject();
                        // getTimestamp can return null, and org.json drops a key put with a null
                        // value, so such an item carries only its status.
                        item.put("datetime", getTimestamp(info));
                        item.put("status", info.getStatus());
                        array.put(item);
                    }
                }
                JSONObject obj = new JSONObject();
                obj.put("d", array);
                jsonStr = obj.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    // The month/day comes from the next date when it is set, otherwise from the saved date.
    public String getTimestamp(SaveTime info) {
        try {
            // substring(5, 10) of a "yyyy/MM/dd" string keeps "MM/dd", so the saved date must use
            // the same MM/dd form for both branches to build one shape.
            String day_data = TimeUtils.getStandardTime(info.getNextdate(), "yyyy/MM/dd").substring(5, 10);
            String day;
            if (info.getNextdate() == 0) {
                day = info.getData();
            } else {
                day = day_data;
            }
            // A next-day slot takes the next date's own year, which differs on 31 December.
            String day_year = info.getNextdate() == 0 ? info.getYear() : TimeUtils.getStandardTime(info.getNextdate(), "yyyy");
            // With nextdate 0, year yyyy, date MM/dd and time HH:mm, the string "yyyy/MM/dd
            // HH:mm:00" is parsed; the result is also kept in the timestamp field.
            timestamp = TimeUtils.date2TimeStamp(day_year + "/" + day + " " + info.getTime() + ":00", "yyyy/MM/dd HH:mm:ss");

            return timestamp;
        } catch (Exception e) {
            // Any failure, such as a short formatted string or a time that does not parse, is
            // printed and gives null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only shows the two buttons and leaves their colours to the select and head handlers.
     */
    public void updateUI() {
        selectAllText.setVisibility(View.VISIBLE);
        selectNoneText.setVisibility(View.VISIBLE);
    }

    /**
     * Gives the device back key the same behaviour as the title back view.
     */
    public void backPressend() {
        if (is_change) {
            creatSaveDialog(BACK);
        } else {
            context.finish();
        }
    }

    /**
     * Clears the change flag and hides the action, but leaves saveList as it is.
     */
    public void hideRight() {
        is_change = false;
        right.setVisibility(View.GONE);
    }

    /**
     * Clearing is_add before the request makes the next addItemList keep the current date; it is
     * never set back to true here.
     */
    public void refreshData() {
        is_add = false;
        serverTimePresenter.getData(URLs.GET_SERVER_TIME);
    }

    /**
     * Empties the change log, so later sends contain only edits made after this call.
     */
    public void cleanSaveData() {
        if (saveList.size() > 0) {
            saveList.clear();
        }
    }
}
