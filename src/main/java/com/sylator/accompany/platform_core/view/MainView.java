/*
 * Runs the home screen of the app: a slide-out drawer menu, a pull-to-refresh grid of assistants
 * and a Baidu map of assistant avatar markers, each turning taps into calls on MainPresenter or
 * into new activities. Data flows back from the presenter through addItemList, addOverlays,
 * refreshUI, refreshNumShow and the other refresh methods, all of which write into views looked up
 * in onCreate. State is shared across the screen's parts: the login record, the is_svr role flag
 * (also copied into EGApplication), the badge counters, the current list/map mode, and the map's
 * selected-marker fields. The constructor prepares animation frames, onCreate must run before any
 * refresh method, and destroyMap releases bitmaps and the map view last.
 */
package com.sylator.accompany.platform_core.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.base.EGApplication;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.common.adapter.CommonAdapter;
import com.sylator.accompany.common.adapter.ViewHolder;
import com.sylator.accompany.common.animation.BaseEffects;
import com.sylator.accompany.common.animation.SlideBottom;
import com.sylator.accompany.common.library.Cache;
import com.sylator.accompany.common.view.CircleImageView;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.common.view.drag.DragLayout;
import com.sylator.accompany.common.view.rangebar.RangeBar;
import com.sylator.accompany.platform_core.activity.AreaActivity;
import com.sylator.accompany.platform_core.activity.AssistantInfoActivity;
import com.sylator.accompany.platform_core.activity.OrderListActivity;
import com.sylator.accompany.platform_core.activity.PlayerActivity;
import com.sylator.accompany.platform_core.activity.SubscribeActivity;
import com.sylator.accompany.platform_core.activity.SvrOrderListActivity;
import com.sylator.accompany.platform_core.activity.SvrSignActivity;
import com.sylator.accompany.platform_core.mode.AssitantItem;
import com.sylator.accompany.platform_core.mode.MapDataItem;
import com.sylator.accompany.platform_core.mode.MenuItem;
import com.sylator.accompany.platform_core.presenter.MainPresenter;
import com.sylator.accompany.platform_general.activity.AboutUsActivity;
import com.sylator.accompany.platform_general.activity.BlackActivity;
import com.sylator.accompany.platform_general.activity.FavorListActivity;
import com.sylator.accompany.platform_general.activity.FeedbackActivity;
import com.sylator.accompany.platform_general.activity.LoginActivity;
import com.sylator.accompany.platform_general.activity.MessageActivity;
import com.sylator.accompany.platform_general.mode.MineInfo;
import com.sylator.accompany.utils.DialogHelper;
import com.sylator.accompany.utils.FileUtils;
import com.sylator.accompany.utils.ImageUtil;
import com.sylator.accompany.utils.LocationHelper;
import com.sylator.accompany.utils.LoginStatus;
import com.sylator.accompany.utils.PageEmptyHelper;
import com.sylator.accompany.utils.ScreenHelper;
import com.sylator.accompany.utils.StringUtils;
import com.sylator.accompany.utils.ToastUtil;
import com.sylator.accompany.volley.VolleySingleton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view; the LoadDataView loading callbacks are empty here, and results
 * arrive through addItemList and the public refresh methods.
 */
public class MainView implements LoadDataView {
    /**
     * Receives every user action from this screen: reloads, paging, map moves, level changes and
     * counter resets.
     */
    private MainPresenter mainPresenter;
    private Context context;

    private PullToRefreshGridView listRefreshAssistant;
    private CommonAdapter<AssitantItem> assistantListAdapter;
    /**
     * Backing list handed to assistantListAdapter; rows are appended through the adapter in
     * addItemList and dropped in reset.
     */
    private List<AssitantItem> list = new ArrayList<>();

    /**
     * Filled once by initMenu in the row order of the role's string array; refreshBillCount and
     * refreshNumShow write rows 0 and 1, so they rely on initMenu having filled it.
     */
    private List<MenuItem> menuList = new ArrayList<>();
    private CommonAdapter<MenuItem> menuListAdapter;

    /**
     * Shared Volley loader for avatars and video thumbnails; destroyMap sets it to null, so no
     * image loads may start after that.
     */
    private ImageLoader imageLoader;

    /**
     * screenWidth is read in onCreate before initMap uses it for the detail panel height; numWidth
     * and numHeight are the 40x20 dp badge size used only on the server menu's first row.
     */
    private int screenWidth, numWidth, numHeight;
    private ListView listMenu;
    private TextView userMode, userName, userMobile, workingMode,
            remainingValue, homeUserNum, homeMsgNum;
    private ImageView user, userHead;

    private EGActivity mActivity;
    private Resources res;
    private RangeBar mainProgress;
    private RadioButton right;
    private View gridLayout, mapLayout;
    /**
     * Built in onCreate as the drawable scaled to screen width by 3 dp; popupInfo lays it over
     * each thumbnail and destroyMap recycles it.
     */
    private Bitmap shadow;

    /**
     * Set by initMenu from the login record and never changed there afterwards except through
     * setIs_svr; it selects the menu rows, their click targets and which counter shows on row 1.
     */
    private boolean is_svr = false; // 我的界面：是 or 不是 服务提供者

    /**
     * Starts from LocationHelper in initLocationPrompt and is checked again on each
     * onRefreshComplete until location succeeds, at which point the prompt is hidden.
     */
    private boolean isLoc = false; // 地图定位功能开启 or 关闭

    /**
     * Detail panel shown under a selected map marker; initMap makes it as tall as the screen is
     * wide, and its tag caches the MapViewHolder.
     */
    private RelativeLayout markerDetail;
    private MineInfo mineInfo;
    /**
     * Frames for the pulsing marker beside a selected avatar. initAnimate turns each one into an
     * entry of anilist in the same order. destroyMap walks anilist using aniFrameIds.length, so the two
     * must stay the same size.
     */
    private int[] aniFrameIds = {R.drawable.map_ani01, R.drawable.map_ani02,
            R.drawable.map_ani03, R.drawable.map_ani04, R.drawable.map_ani05,
            R.drawable.map_ani06, R.drawable.map_ani07, R.drawable.map_ani08,
            R.drawable.map_ani09, R.drawable.map_ani10, R.drawable.map_ani11,
            R.drawable.map_ani12, R.drawable.map_ani13};
    /**
     * Descriptors made from aniFrameIds in the constructor and passed as the frame list of the
     * pulsing marker on each marker selection.
     */
    private ArrayList<BitmapDescriptor> anilist = new ArrayList<BitmapDescriptor>();
    /**
     * markerTop is the avatar marker currently shown as selected; markerAnimate is the pulsing
     * marker added at the info window point, at most one of each at a time.
     */
    private Marker markerTop, markerAnimate;
    /**
     * Last holder read from markerDetail's tag; the thumbnail callback in popupInfo reads this
     * field, not a local copy.
     */
    private MapViewHolder viewHolder = null;
    /**
     * Set in onCreate as 60 dp and 6 dp in pixels; they size rounded avatars and shift the info
     * window point away from the marker position.
     */
    private int roundSize, roundOffset;
    /**
     * Original icon of markerTop, saved before the selected icon replaces it, so deselecting can
     * put it back.
     */
    private BitmapDescriptor topBD;

    /**
     * Caches the detail panel's child views so popupInfo looks them up only on its first call.
     */
    private class MapViewHolder {
        ImageView thumb, close;
        CircleImageView img;
        TextView age, name, infoPrice;
        RatingBar star;
        Button subscribe;
        LinearLayout sexBg;
        ImageView sex;
    }

    /**
     * Items already placed on the map, used by addOverlays to skip server ids seen before;
     * clearOverlays empties it together with the map.
     */
    private List<MapDataItem> mapItems = new ArrayList<>();

    private MapView mapView;
    private TextView locOpen;

    /**
     * Taken from mapView in initMap; all marker, info window and listener calls go through it.
     */
    private BaiduMap baiduMap;

    // 数据类型：0,列表; 1,地图
    private int currDataType = 0;

    /**
     * Latest counts from refreshNumShow; shake and the click handlers read them to decide on
     * badges and on calling removeNumInfo.
     */
    private int signNum, favorNum, billNum;

    /**
     * Set through setTimeout; while true, a tap on the empty-page layout asks the presenter for
     * server data again.
     */
    private boolean isTimeout = false;

    /**
     * Touches no views, since the layout may not exist yet; building the animation frames here
     * makes anilist ready before any marker can be clicked.
     */
    public MainView(EGActivity mActivity, MainPresenter mainPresenter) {
        this.context = mActivity;
        this.mActivity = mActivity;
        this.mainPresenter = mainPresenter;

        imageLoader = VolleySingleton.getInstance(mActivity).getImageLoader();

        initAnimate();
    }

    /**
     * Order matters: mineInfo and res must be set before initMenu reads them, screenWidth before
     * initMap sizes the panel, and refreshUI runs last because it writes views found by initMenu.
     */
    @Override
    public void onCreate() {
        if (LoginStatus.isLogin(mActivity.getApplicationContext()))
            mineInfo = LoginStatus.getLoginInfo(mActivity
                    .getApplicationContext());

        res = mActivity.getResources();

        screenWidth = ScreenHelper.getScreenWidth(mActivity);
        // A 3 dp strip stretched to the full screen width, so it spans a full-width thumbnail in
        // the detail panel.
        int shadowHeight = ScreenHelper.dpToPx(mActivity, 3);
        shadow = BitmapFactory.decodeResource(res, R.drawable.bg_shadow);
        shadow = Bitmap.createScaledBitmap(shadow, screenWidth, shadowHeight,
                true);

        // Computed once here and shared by every rounded avatar: the menu head, map markers and
        // the selected marker icon.
        roundSize = ScreenHelper.dpToPx(mActivity, 60);
        roundOffset = ScreenHelper.dpToPx(mActivity, 6);

        menuMain = (DragLayout) mActivity.findViewById(R.id.id_menu);
        // The listener reads user and homeUserNum only when the drawer moves, so those fields may
        // be assigned after it is registered below.
        menuMain.setDragListener(new DragLayout.DragListener() {
            @Override
            public void onOpen() {
            }

            @Override
            public void onClose() {
                // Closing the drawer shakes the avatar again, and the badge too when any counter
                // is still positive.
                shake();
            }

            @Override
            public void onDrag(float percent) {
                // Fades the avatar and its badge as the drawer opens: percent 0 gives alpha 1, 0.5
                // gives 0.5, and 1 makes them fully transparent.
                ViewHelper.setAlpha(user, 1 - percent);
                ViewHelper.setAlpha(homeUserNum, 1 - percent);
            }
        });

        user = (ImageView) mActivity.findViewById(R.id.home_user);
        user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuMain.open();
            }
        });

        initLocationPrompt();
        initTitle();

        initMenu();

        initAssitantList();

        initMap();

        initConsumeLevel();

        initTimeout();

        homeUserNum = (TextView) mActivity.findViewById(R.id.home_user_num);
        homeMsgNum = (TextView) mActivity.findViewById(R.id.home_message_num);

        // Passes false so the login record read at the top of onCreate is reused rather than read
        // again.
        refreshUI(false);
    }

    /**
     * Assigned in onCreate; closeMenu and the mode switches need it, so they are only valid after
     * onCreate.
     */
    private DragLayout menuMain;

    public void closeMenu() {
        menuMain.close(false);
    }

    /**
     * With isUpdate true the login record is read again first; with no logged-in user nothing
     * changes. Name and mobile are set for both roles, but the mode label, remaining-header text,
     * rounded avatar and working mode are only filled for server accounts.
     */
    public void refreshUI(boolean isUpdate) {
        if (isUpdate)
            mineInfo = LoginStatus.getLoginInfo(mActivity);

        if (null != mineInfo) {
            userName.setText(StringUtils.getEllipsizeString(mineInfo
                    .getReal_name()));
            userMobile.setText(mineInfo.getMobile());

            // Hides the home badge for now; a later refreshNumShow shows it again when counts are
            // positive.
            homeUserNum.setVisibility(View.INVISIBLE);

            if (is_svr) {
                // userMode and workingMode are found from the same view id in initMenu, so the
                // view made visible here is the one refreshMode writes.
                userMode.setVisibility(View.VISIBLE);

                TextView txtHeader = (TextView) mActivity
                        .findViewById(R.id.menumain_user_remaining_header);
                txtHeader.setText(R.string.menu_svr_remaing);

                // On a load error the listener does nothing, so userHead keeps whatever image it
                // already had.
                String url = mineInfo.getAvatar();
                ImageListener imageListener = new ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        Bitmap head = response.getBitmap();
                        if (null != head) {
                            head = ImageUtil.getRoundedCornerBitmap(head,
                                    roundSize, roundOffset, true, false);

                            userHead.setImageBitmap(head);
                        }
                    }
                };
                imageLoader.get(url, imageListener);

                refreshMode(mineInfo.getIs_service());
            }
        }
    }

    public MineInfo getMineInfo() {
        return mineInfo;
    }

    /**
     * Stores the counts, then sets two badges and menu row 1. Example: is_svr true, billNum 0,
     * favorNum 3, signNum 0 shows homeUserNum and shakes, hides homeMsgNum, and leaves row 1 at 0
     * because only signNum counts for servers.
     */
    public void refreshNumShow(int billNum, int favorNum, int signNum) {
        this.billNum = billNum;
        this.favorNum = favorNum;
        this.signNum = signNum;

        if (favorNum > 0 || signNum > 0) {
            homeUserNum.setVisibility(View.VISIBLE);
            shake();
        } else
            homeUserNum.setVisibility(View.INVISIBLE);

        if (billNum > 0)
            homeMsgNum.setVisibility(View.VISIBLE);
        else
            homeMsgNum.setVisibility(View.INVISIBLE);

        // Resets row 1 first so a count from before does not stay when the role's counter is now
        // zero.
        menuList.get(1).setNum(0);
        if (is_svr) {
            if (signNum > 0)
                menuList.get(1).setNum(signNum);
        } else {
            if (favorNum > 0)
                menuList.get(1).setNum(favorNum);
        }

        menuListAdapter.notifyDataSetChanged();
    }

    /**
     * Any count of zero or less is stored as 0; for example -1 shows no number on row 0.
     */
    public void refreshBillCount(int count) {
        if (count > 0)
            menuList.get(0).setNum(count);
        else
            menuList.get(0).setNum(0);

        menuListAdapter.notifyDataSetChanged();
    }

    /**
     * Shakes the avatar every time but the badge only when signNum or favorNum, as last set by
     * refreshNumShow, is positive.
     */
    public void shake() {
        user.startAnimation(AnimationUtils.loadAnimation(mActivity,
                R.anim.shake));

        if (signNum > 0 || favorNum > 0)
            homeUserNum.startAnimation(AnimationUtils.loadAnimation(mActivity,
                    R.anim.shake));
    }

    public void refreshRemaining(String remaining) {
        remainingValue.setText(remaining);
    }

    /**
     * Values other than WORK and REST leave the label text unchanged.
     */
    public void refreshMode(int mode) {
        if (mode == Constants.WORKING_MODE.WORK)
            workingMode.setText(mActivity.getString(R.string.menu_svr_work));
        else if (mode == Constants.WORKING_MODE.REST)
            workingMode.setText(mActivity.getString(R.string.menu_svr_rest));
    }

    public int getDataType() {
        return currDataType;
    }

    /**
     * A non-empty cache gets a confirm dialog showing the formatted size, and the toast comes from
     * the clear callback once clearing is done; an empty cache only gets an informational dialog
     * with a close button.
     */
    private void processClearCache() {
        long cacheSize = Cache.calculateCacheSize(mActivity);
        final String cacheLength;
        if (cacheSize > 0) {
            cacheLength = FileUtils.formatFileSize(cacheSize);
        } else {
            cacheLength = "0.0M";
        }

        if (cacheSize > 0) {
            DialogHelper.createHint(
                    context,
                    String.format(mActivity
                            .getString(R.string.txt_cache_alert_title),
                            cacheLength), mActivity
                            .getString(R.string.txt_cache_clear_alert),
                    R.string.txt_clear, R.string.txt_cancel,
                    new DialogHelper.OnResponseListener() {
                        @Override
                        public void onSure() {
                            Cache.clearCache(mActivity, new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(mActivity, mActivity
                                            .getString(R.string.txt_cache_clear_success), Toast.LENGTH_SHORT);
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        } else {
            DialogHelper.createHint(context,
                    mActivity.getString(R.string.txt_cache_empty), null,
                    R.string.txt_close);
        }
    }

    /**
     * The two title radio buttons switch between grid and map; each acts only on the checked
     * event, so unchecking the other button does nothing.
     */
    private void initTitle() {
        gridLayout = mActivity.findViewById(R.id.main_grid_layout);
        mapLayout = mActivity.findViewById(R.id.main_map_layout);

        RadioButton left = (RadioButton) mActivity
                .findViewById(R.id.titlebar_left);
        left.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean flag) {
                if (flag) {
                    // List mode also hides the map detail panel and passes false to the drawer's
                    // setIntercept, while map mode passes true.
                    currDataType = 0;
                    gridLayout.setVisibility(View.VISIBLE);
                    mapLayout.setVisibility(View.GONE);
                    markerDetail.setVisibility(View.GONE);
                    menuMain.setIntercept(false);

                    // The reload flag is cleared before fetching, so after a level change each
                    // mode refetches once when next shown, not on every switch.
                    if (mainPresenter.isReload()) {
                        mainPresenter.setReload(false);
                        mainPresenter.getData();
                    }
                }
            }
        });

        right = (RadioButton) mActivity.findViewById(R.id.titlebar_right);
        right.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean flag) {
                if (flag) {
                    // Map mode leaves markerDetail as it was; it is hidden by marker, map and
                    // status listeners instead.
                    currDataType = 1;
                    gridLayout.setVisibility(View.GONE);
                    mapLayout.setVisibility(View.VISIBLE);
                    menuMain.setIntercept(true);

                    if (mainPresenter.isReload()) {
                        mainPresenter.setReload(false);
                        mainPresenter.getData();
                    }
                }
            }
        });

        // Clears the bill counter through the presenter only when one is pending, then opens the
        // message screen.
        View message = mActivity.findViewById(R.id.home_message);
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (billNum > 0)
                    mainPresenter.removeNumInfo("billNum");

                mActivity.showActivity(mActivity, MessageActivity.class);
            }
        });

        // Passes the presenter's current area index so the area screen can mark it, opening with
        // request code 0.
        View select = mActivity.findViewById(R.id.home_selection);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle extras = new Bundle();
                extras.putInt("areaIndex",
                        mainPresenter.getAreaIndex());
                mActivity.showActivity(mActivity,
                        AreaActivity.class, 0, extras);
            }
        });
    }

    /**
     * getIs_svr 0 builds five user rows and 1 builds six server rows, each pairing an icon with a
     * string by index, so each icon array must be at least as long as its string array; any other
     * value or no login leaves the menu empty and is_svr false.
     */
    private void initMenu() {
        if (null != mineInfo) {
            switch (mineInfo.getIs_svr()) {
                case 0:
                    is_svr = false;

                    String[] txts = res.getStringArray(R.array.menu_user);
                    int[] icons = new int[]{R.drawable.bg_menu_bill,
                            R.drawable.bg_menu_favor,
                            R.drawable.bg_svr_menu_feedback,
                            R.drawable.bg_menu_cachclean,
                            R.drawable.bg_menu_aboutus};

                    int len = txts.length;
                    for (int i = 0; i < len; i++) {
                        MenuItem item = new MenuItem(icons[i], txts[i], 0);
                        menuList.add(item);
                    }
                    break;

                case 1:
                    is_svr = true;
                    txts = res.getStringArray(R.array.menu_server);
                    int[] iconsSvr = new int[]{R.drawable.bg_svr_menu_bill,
                            R.drawable.bg_svr_menu_sign,
                            R.drawable.bg_svr_menu_black,
                            R.drawable.bg_svr_menu_feedback,
                            R.drawable.bg_menu_cachclean,
                            R.drawable.bg_menu_aboutus};

                    len = txts.length;
                    for (int i = 0; i < len; i++) {
                        MenuItem item = new MenuItem(iconsSvr[i], txts[i], 0);
                        menuList.add(item);
                    }
                    break;
            }
        }

        // Published globally because the subscribe buttons in the grid and map panel check
        // EGApplication.is_svr, not this field.
        EGApplication.is_svr = is_svr;

        userHead = (ImageView) mActivity
                .findViewById(R.id.menumain_user_head);

        userMode = (TextView) mActivity
                .findViewById(R.id.menumain_working_mode);

        userName = (TextView) mActivity
                .findViewById(R.id.menumain_user_name);

        userMobile = (TextView) mActivity
                .findViewById(R.id.menumain_user_mobile);

        remainingValue = (TextView) mActivity
                .findViewById(R.id.menumain_user_remaining);

        workingMode = (TextView) mActivity
                .findViewById(R.id.menumain_working_mode);

        // Fixed badge size applied only to the server menu's first row.
        numWidth = ScreenHelper.dpToPx(mActivity, 40);
        numHeight = ScreenHelper.dpToPx(mActivity, 20);

        listMenu = (ListView) mActivity.findViewById(R.id.menumain_list);
        // Every row first hides its number and shows it only when the count is positive; only
        // server row 0 also gets the resized badge, background and number text.
        menuListAdapter = new CommonAdapter<MenuItem>(mActivity, menuList,
                R.layout.item_menu) {
            @Override
            public void setViewValue(ViewHolder helper, MenuItem item) {
                View convertView = helper.getConvertView();

                ImageView icon = (ImageView) convertView
                        .findViewById(R.id.itemmenu_icon);
                icon.setImageResource(item.getIcon());

                TextView txt = (TextView) convertView
                        .findViewById(R.id.itemmenu_txt);
                txt.setText(item.getTxt());

                TextView num = (TextView) convertView
                        .findViewById(R.id.itemmenu_num);
                num.setVisibility(View.INVISIBLE);

                int number = item.getNum();
                if (number > 0)
                    num.setVisibility(View.VISIBLE);

                if (is_svr) {
                    if (helper.getPosition() == 0) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) num
                                .getLayoutParams();
                        params.width = numWidth;
                        params.height = numHeight;
                        num.setLayoutParams(params);

                        num.setBackgroundResource(R.drawable.bg_svr_order_sum);
                        num.setText("" + number);
                        num.setGravity(Gravity.CENTER);
                    }
                }
            }
        };
        listMenu.setAdapter(menuListAdapter);
        // Positions must follow the string array order built in initMenu. Example: a user tapping
        // row 1 clears favorNum through the presenter if positive, then opens favourites; a server
        // tapping row 1 clears signNum instead.
        listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (is_svr) {
                    switch (position) {
                        case 0:
                            mActivity.showActivity(mActivity,
                                    SvrOrderListActivity.class);
                            break;

                        case 1:
                            if (signNum > 0)
                                mainPresenter
                                        .removeNumInfo("signNum");

                            mActivity.showActivity(mActivity,
                                    SvrSignActivity.class);
                            break;

                        case 2:
                            mActivity.showActivity(mActivity,
                                    BlackActivity.class);
                            break;

                        case 3:
                            mActivity.showActivity(mActivity,
                                    FeedbackActivity.class);
                            break;

                        case 4:
                            processClearCache();
                            break;

                        case 5:
                            mActivity.showActivity(mActivity,
                                    AboutUsActivity.class);
                            break;
                    }
                } else {
                    switch (position) {
                        case 0:
                            mActivity.showActivity(mActivity,
                                    OrderListActivity.class, 1);
                            break;

                        case 1:
                            if (favorNum > 0)
                                mainPresenter
                                        .removeNumInfo("favorNum");

                            mActivity.showActivity(mActivity,
                                    FavorListActivity.class);
                            break;

                        case 2:
                            mActivity.showActivity(mActivity,
                                    FeedbackActivity.class);
                            break;

                        case 3:
                            processClearCache();
                            break;

                        case 4:
                            mActivity.showActivity(mActivity,
                                    AboutUsActivity.class);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Builds the two-column assistant grid; each row binds images, name and score, and wires three
     * taps: subscribe, video and info.
     */
    private void initAssitantList() {
        listRefreshAssistant = (PullToRefreshGridView) mActivity
                .findViewById(R.id.main_assistant_list);

        assistantListAdapter = new CommonAdapter<AssitantItem>(mActivity, list,
                R.layout.item_assistant) {
            @Override
            public void setViewValue(ViewHolder helper, final AssitantItem item) {
                View convertView = helper.getConvertView();

                ImageView video = (ImageView) convertView
                        .findViewById(R.id.itemassistant_video_thumb);

                CircleImageView img = (CircleImageView) convertView
                        .findViewById(R.id.itemassistant_head);

                TextView name = (TextView) convertView
                        .findViewById(R.id.itemassistant_name);

                RatingBar score = (RatingBar) convertView
                        .findViewById(R.id.itemassistant_ratingstar);

                Button subscribe = (Button) convertView
                        .findViewById(R.id.itemassistant_subscribe);

                // Volley's default listeners show the default drawable both while loading and on
                // error, for the thumbnail and the avatar.
                String thumbUrl = item.getServer_video_thum();
                ImageListener thumblistener = ImageLoader.getImageListener(
                        video, R.drawable.default_video, R.drawable.default_video);
                imageLoader.get(thumbUrl, thumblistener);

                String imageUrl = item.getServer_avatar();
                ImageListener imagelistener = ImageLoader.getImageListener(img,
                        R.drawable.default_head, R.drawable.default_head);
                imageLoader.get(imageUrl, imagelistener);

                name.setText(StringUtils.getEllipsizeString(item
                        .getServer_name()));
                score.setRating(item.getServer_score());

                subscribe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Subscribing is refused with a toast for server accounts, using the role
                        // flag set in initMenu.
                        if (EGApplication.is_svr) {
                            showMessage(0, mActivity.getString(R.string.txt_svr_subscribe_not_allowed));
                        } else {
                            Bundle extras = new Bundle();
                            extras.putInt("server_id",
                                    item.getServer_id());
                            mActivity.showActivity(mActivity,
                                    SubscribeActivity.class, extras);
                        }
                    }
                });

                View player = convertView
                        .findViewById(R.id.itemassistant_video_layout);

                View info = convertView
                        .findViewById(R.id.itemassistant_info_layout);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) player
                        .getLayoutParams();

                // Tile height equals half the screen width minus 8 dp, giving square video cells.
                // Example: a 1080 px screen where 8 dp is 24 px gives (1080 - 24) / 2 = 528 px.
                int width = (ScreenHelper.getScreenWidth(mActivity) - ScreenHelper
                        .dpToPx(mContext, 8)) / 2;

                params.height = width;

                player.setLayoutParams(params);

                // Hands the player the thumbnail, video URL, id, name and avatar URL it needs.
                player.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle extras = new Bundle();
                        extras.putString("prepare",
                                item.getServer_video_thum());
                        extras.putString("url",
                                item.getServer_video());
                        extras.putInt("id",
                                item.getServer_id());
                        extras.putString("name",
                                item.getServer_name());
                        extras.putString("imgUrl",
                                item.getServer_avatar());
                        mActivity.showActivity(mActivity,
                                PlayerActivity.class, extras);
                    }
                });

                info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle extras = new Bundle();
                        extras.putInt("server_id",
                                item.getServer_id());
                        mActivity.showActivity(mActivity,
                                AssistantInfoActivity.class, extras);
                    }
                });
            }
        };

        listRefreshAssistant.setAdapter(assistantListAdapter);
        // Mode.BOTH enables both gestures: pulling down empties the grid and asks for a full
        // reload, and pulling up asks for more with the number of rows shown, for example
        // loadMore(20) after twenty rows.
        listRefreshAssistant.setMode(Mode.BOTH);

        listRefreshAssistant
                .setOnRefreshListener(new OnRefreshListener2<GridView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<GridView> refreshView) {
                        reset();
                        mainPresenter.reload();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<GridView> refreshView) {
                        mainPresenter.loadMore(assistantListAdapter.getCount());
                    }
                });
    }

    /**
     * The same layout is used for the empty page, so a tap here retries only while isTimeout is
     * set.
     */
    private void initTimeout() {
        View timeout = mActivity.findViewById(R.id.page_empty_layout);
        timeout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isTimeout)
                    mainPresenter.getServerData();
            }
        });
    }

    /**
     * Reuses the empty-page helper with the timeout icon and text; the grid's visibility is left
     * as it is.
     */
    public void showTimeout(){
        PageEmptyHelper.PageEmptyShowNoneAction(mActivity,
                R.drawable.icon_timeout, R.string.txt_home_timeout);
    }

    /**
     * Wires the map: the locate button, marker selection with an info window and pulsing marker,
     * hiding on map taps, and fetching data after each pan or zoom.
     */
    private void initMap() {
        ImageView locCurr = (ImageView) mActivity.findViewById(R.id.main_loc);
        locCurr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainPresenter.locCurr();
            }
        });

        // 地图初始化
        mapView = (MapView) mActivity.findViewById(R.id.main_map);
        // Zoom buttons are hidden, so zoom comes only from gestures.
        mapView.showZoomControls(false);

        baiduMap = getMap();

        markerDetail = (RelativeLayout) mActivity
                .findViewById(R.id.main_map_detail_layout);

        // Makes the detail panel a square as tall as the screen is wide.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) markerDetail
                .getLayoutParams();
        params.height = screenWidth;
        markerDetail.setLayoutParams(params);

        // Clicks on the pulsing marker or on the already selected marker return false and change
        // nothing. Otherwise the previous selection is undone, the clicked avatar is redrawn in
        // the selected style, an info window and pulsing marker are placed just off it, and the
        // detail panel is filled.
        baiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                boolean consume = false;
                if (marker != markerAnimate && marker != markerTop) {
                    if (null != markerAnimate)
                        markerAnimate.remove();

                    if (null != markerTop && null != topBD)
                        markerTop.setIcon(topBD);

                    // The item comes from the extra bundle that addOverlays attaches to each
                    // avatar marker.
                    MapDataItem item = (MapDataItem) marker.getExtraInfo()
                            .getSerializable("item");

                    mainPresenter.locMatch(marker);

                    markerTop = marker;
                    // The current icon is saved before setIcon below replaces it, so hideDetail or
                    // the next selection can restore it.
                    topBD = marker.getIcon();

                    // Uses the unrounded avatar stored on the item by addOverlays, rounded again
                    // with different flags for the selected look.
                    Bitmap bd = item.getImg();
                    BitmapDescriptor sel = BitmapDescriptorFactory
                            .fromBitmap(ImageUtil.getRoundedCornerBitmap(bd,
                                    roundSize, roundOffset, true, true));
                    marker.setIcon(sel);

                    LatLng ll = marker.getPosition();
                    Point p = baiduMap.getProjection().toScreenLocation(ll);
                    // Shifts the anchor on screen before converting back to map coordinates.
                    // Example: roundSize 180 px and roundOffset 18 px move the point down by (180
                    // - 18) / 2 = 81 px and left by 9 px.
                    p.y += (roundSize - roundOffset) / 2; // pin图片向上偏移偏出的部分
                    p.x -= roundOffset / 2;
                    LatLng llInfo = baiduMap.getProjection().fromScreenLocation(
                            p);

                    BitmapDescriptor infoIcon = BitmapDescriptorFactory
                            .fromResource(R.drawable.bg_tab_bottom);

                    // 创建InfoWindow，传入 bitmap ，地理坐标，y轴偏移量
                    InfoWindow infoWindow = new InfoWindow(infoIcon, llInfo, 0,
                            new InfoWindow.OnInfoWindowClickListener() {
                                @Override
                                public void onInfoWindowClick() {
                                    // Tapping the info window closes the whole selection, the same
                                    // as tapping the map.
                                    hideDetail();
                                }
                            });
                    // 显示InfoWindow
                    baiduMap.showInfoWindow(infoWindow);

                    markerDetail.setVisibility(View.VISIBLE);

                    popupInfo(markerDetail, item);

                    // The pulsing marker uses zIndex 0, below the avatar markers at zIndex 1, and
                    // cycles the anilist frames with period 5.
                    OverlayOptions animateOptions = new MarkerOptions().position(llInfo)
                            .icons(anilist).zIndex(0).period(5);
                    markerAnimate = (Marker) (baiduMap.addOverlay(animateOptions));

                    consume = true;
                }

                return consume;
            }
        });

        // POI taps return false and are left to the map; a plain map tap closes any open
        // selection.
        baiduMap.setOnMapClickListener(new OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }

            @Override
            public void onMapClick(LatLng latLng) {
                hideDetail();
            }
        });

        baiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChange(MapStatus status) {
            }

            // After each pan or zoom the new status goes to the presenter and map data is fetched
            // again; addOverlays skips ids already drawn, so repeated fetches do not stack
            // markers.
            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                mainPresenter.setMapParams(status);
                mainPresenter.getMapData();
            }

            @Override
            public void onMapStatusChangeStart(MapStatus status) {
                // Closes the selection as soon as the map starts moving, since the info window
                // point was computed from the old screen position.
                hideDetail();
            }
        });
    }

    /**
     * Checking the right button fires its listener, which performs the switch to map mode.
     */
    public void mapShow() {
        right.setChecked(true);
    }

    /**
     * Only items whose server id is not already in mapItems get a marker, and ids are compared
     * only with items from earlier calls, not within the same batch. Example: mapItems {5, 7} and
     * batch {7, 9} load only 9's avatar, and mapItems becomes {5, 7, 7, 9}.
     */
    public void addOverlays(List<MapDataItem> items) {
        int len = items.size();
        int mapLen = mapItems.size();
        boolean isMatch = false;

        if (mapLen > 0)
            isMatch = true;

        for (int i = 0; i < len; i++) {

            boolean isShow = false;

            final MapDataItem item = items.get(i);

            if (isMatch) {
                for (int j = 0; j < mapLen; j++) {
                    MapDataItem mapItem = mapItems.get(j);
                    if (mapItem.getServer_id() == item.getServer_id())
                        isShow = true;
                }
            }

            // Markers are added asynchronously in the image callback, so an item with an empty
            // avatar URL or a failed load is recorded in mapItems but never drawn.
            if (!isShow) {
                String url = item.getServer_avatar();
                if (!TextUtils.isEmpty(url)) {
                    ImageListener listener = new ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }

                        @Override
                        public void onResponse(ImageContainer response,
                                               boolean isCache) {
                            Bitmap bd = response.getBitmap();
                            if (null != bd) {
                                // Keeps the raw avatar on the item for the selected icon and the
                                // detail panel, before rounding it for the marker.
                                item.setImg(bd);

                                bd = ImageUtil.getRoundedCornerBitmap(bd,
                                        roundSize, roundOffset, false, true);

                                LatLng position = new LatLng(item.getLat(), item
                                        .getLng());
                                BitmapDescriptor icon = BitmapDescriptorFactory
                                        .fromBitmap(bd);

                                OverlayOptions options = new MarkerOptions()
                                        .position(position).icon(icon).zIndex(1)
                                        .draggable(true);
                                Marker marker = (Marker) (baiduMap
                                        .addOverlay(options));

                                // Links the marker to its item so the marker click listener can
                                // read it back under the key "item".
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("item", item);
                                marker.setExtraInfo(bundle);
                            }
                        }
                    };
                    imageLoader.get(url, listener);
                }
            }
        }
        mapItems.addAll(items);
    }

    /**
     * Empties both so the next addOverlays redraws every item; baiduMap.clear removes all
     * overlays, including the pulsing marker.
     */
    public void clearOverlays() {
        mapItems.clear();

        baiduMap.clear();
    }

    /**
     * On the first call the holder is built and stored in the panel's tag; some children are
     * looked up through the activity rather than the panel. Each call then rebinds every field and
     * listener to the new item and slides the panel in.
     */
    protected void popupInfo(RelativeLayout mMarkerLy, final MapDataItem item) {

        if (null == mMarkerLy.getTag()) {
            viewHolder = new MapViewHolder();

            viewHolder.thumb = (ImageView) mMarkerLy
                    .findViewById(R.id.main_map_thumb);
            viewHolder.close = (ImageView) mMarkerLy
                    .findViewById(R.id.main_map_close);
            viewHolder.img = (CircleImageView) mActivity
                    .findViewById(R.id.assistantinfo_head);
            viewHolder.sexBg = (LinearLayout) mActivity
                    .findViewById(R.id.assistantinfo_sex_layout);
            viewHolder.sex = (ImageView) mActivity
                    .findViewById(R.id.assistantinfo_sex);
            viewHolder.age = (TextView) mActivity
                    .findViewById(R.id.assistantinfo_age);
            viewHolder.name = (TextView) mActivity
                    .findViewById(R.id.assistantinfo_name);
            viewHolder.star = (RatingBar) mActivity
                    .findViewById(R.id.assistantinfo_ratingstar);
            viewHolder.infoPrice = (TextView) mMarkerLy
                    .findViewById(R.id.main_map_price);
            viewHolder.subscribe = (Button) mMarkerLy
                    .findViewById(R.id.main_map_subscribe);

            mMarkerLy.setTag(viewHolder);
        }

        viewHolder = (MapViewHolder) mMarkerLy.getTag();

        String thumbUrl = item.getServer_video_thum();
        ImageListener thumblistener = new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                Bitmap bg = response.getBitmap();
                if (null != bg) {
                    // The thumbnail arrives asynchronously and is combined with the shadow strip
                    // before display; a failed load keeps the previous thumbnail.
                    bg = ImageUtil.getTopShadowBitmap(bg, shadow);
                    viewHolder.thumb.setImageBitmap(bg);
                }
            }
        };
        imageLoader.get(thumbUrl, thumblistener);

        // Shows the avatar bitmap stored by addOverlays without a network request.
        viewHolder.img.setImageBitmap(item.getImg());

        // 0: female, 1: male
        if (item.getServer_sex() == Constants.SEX_TYPE.FEMALE) {
            viewHolder.sex.setImageResource(R.drawable.icon_female);
            viewHolder.sexBg.setBackgroundResource(R.drawable.bg_btn_rose_corner);
        } else if (item.getServer_sex() == Constants.SEX_TYPE.MALE) {
            viewHolder.sex.setImageResource(R.drawable.icon_male);
            viewHolder.sexBg.setBackgroundResource(R.drawable.bg_btn_blue_corner);
        }

        // Concatenating with an empty string passes a String, since TextView.setText(int) would
        // treat the age as a resource id.
        viewHolder.age.setText("" + item.getAge());
        viewHolder.name.setText(item.getServer_name());
        viewHolder.star.setRating(item.getServer_score());
        viewHolder.infoPrice.setText(item.getServer_price());

        // Copied into a final local so the listeners below can use it.
        final int server_id = item.getServer_id();
        viewHolder.thumb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extras = new Bundle();
                extras.putString("prepare",
                        item.getServer_video_thum());
                extras.putString("url",
                        item.getServer_video());
                extras.putInt("id", server_id);
                extras.putString("name",
                        item.getServer_name());
                extras.putString("imgUrl",
                        item.getServer_avatar());
                mActivity.showActivity(mActivity,
                        PlayerActivity.class, extras);
            }
        });

        viewHolder.img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extras = new Bundle();
                extras.putInt("server_id", server_id);
                mActivity.showActivity(mActivity,
                        AssistantInfoActivity.class, extras);
            }
        });

        viewHolder.subscribe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EGApplication.is_svr){
                    showMessage(0, mActivity.getString(R.string.txt_svr_subscribe_not_allowed));
                }else{
                    Bundle extras = new Bundle();
                    extras.putInt("server_id", server_id);
                    mActivity.showActivity(mActivity,
                            SubscribeActivity.class, extras);
                }
            }
        });

        viewHolder.close.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                hideDetail();
            }
        });

        // Giving the info layout an empty click listener makes it clickable, so taps on it do
        // nothing rather than passing to views beneath.
        View info = mActivity.findViewById(R.id.main_map_info_layout);
        info.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        BaseEffects animator = new SlideBottom();
        animator.start(markerDetail);
    }

    /**
     * Removes the pulsing marker, restores the selected avatar's icon and clears markerTop so the
     * same marker can be selected again, then hides the panel and info window.
     */
    public void hideDetail() {
        if (null != markerAnimate)
            markerAnimate.remove();

        if (null != markerTop && null != topBD) {
            markerTop.setIcon(topBD);
            markerTop = null;
        }

        markerDetail.setVisibility(View.GONE);

        baiduMap.hideInfoWindow();
    }

    /**
     * Creates one descriptor per frame in aniFrameIds order.
     */
    private void initAnimate() {
        int len = aniFrameIds.length;
        for (int i = 0; i < len; i++) {
            BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(aniFrameIds[i]);
            anilist.add(bd);
        }
    }

    /**
     * Forwards activity lifecycle to the map view; the hosting activity must call pauseMap and
     * resumeMap from its matching callbacks.
     */
    public void pauseMap() {
        mapView.onPause();
    }

    public void resumeMap() {
        mapView.onResume();
    }

    /**
     * Overlays are cleared before their descriptors are recycled, and mapView is destroyed and set
     * to null last, so getMap and the other map methods must not be called afterwards.
     */
    public void destroyMap() {
        clearOverlays();

        if (null != shadow && !shadow.isRecycled()) {
            shadow.recycle();
            shadow = null;
        }

        if (null != topBD) {
            topBD.recycle();
            topBD = null;
        }

        int len = aniFrameIds.length;
        for (int i = 0; i < len; i++) {
            BitmapDescriptor bd = anilist.get(i);
            if (null != bd) {
                bd.recycle();
            }
        }

        anilist.clear();
        anilist = null;
        aniFrameIds = null;

        imageLoader = null;

        res = null;
        mainProgress = null;

        mapView.onDestroy();
        mapView = null;
    }

    public BaiduMap getMap() {
        return mapView.getMap();
    }

    public MapView getMapView() {
        return mapView;
    }

    /**
     * Fills the range bar from the level string array. The level sent is the left thumb index plus
     * 2, so index 0 gives level 2 and index 3 gives level 5.
     */
    private void initConsumeLevel() {
        mainProgress = (RangeBar) mActivity.findViewById(R.id.main_progress);

        ArrayList<String> list = new ArrayList<>();
        String[] levels = mActivity.getResources().getStringArray(
                R.array.mainprogress_level);
        int len = levels.length;
        for (int i = 0; i < len; i++)
            list.add(levels[i]);

        mainProgress.setData(list);
        mainProgress.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
                // While dragging, only the presenter's level is updated; nothing is fetched yet.
                int level = leftThumbIndex + 2;
                mainPresenter.setLevel(level);
            }

            @Override
            public void onIndexSelectListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
                int level = leftThumbIndex + 2;
                mainPresenter.setLevel(level);
                // On release the reload flag is also set, so the data is fetched now and again
                // once when the user next switches mode.
                mainPresenter.setReload(true);
                mainPresenter.getData();
            }
        });
    }

    /**
     * Shows the prompt only when no location is available yet; onRefreshComplete hides it once
     * location succeeds.
     */
    private void initLocationPrompt() {
        locOpen = (TextView) mActivity.findViewById(R.id.main_location_open);
        isLoc = LocationHelper.isLocSuccess();
        if (!isLoc) {
            locOpen.setVisibility(View.VISIBLE);
            locOpen.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts location and refetches at once; the prompt stays visible until a
                    // later onRefreshComplete finds a location.
                    LocationHelper.startGetLocation();
                    mainPresenter.getData();
                }
            });
        } else
            locOpen.setVisibility(View.GONE);
    }

    /**
     * Clears the grid's rows; the pull-down refresh calls this before reloading.
     */
    @Override
    public void reset() {
        assistantListAdapter.clearAllItems();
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

    /**
     * The single-argument form does nothing; messages are shown only through showMessage(int,
     * String).
     */
    @Override
    public void showMessage(String message) {
    }

    /**
     * msgCode is ignored; the message is always shown as a short toast.
     */
    public void showMessage(int msgCode, String message) {
        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * Hides the grid so the empty-page layout is visible in its place.
     */
    public void showEmptyPage() {
        listRefreshAssistant.setVisibility(View.INVISIBLE);
        PageEmptyHelper.PageEmptyShowNoneAction(mActivity,
                R.drawable.icon_main_empty, R.string.txt_home_empty);
    }

    public void hideEmptyPage() {
        listRefreshAssistant.setVisibility(View.VISIBLE);
        PageEmptyHelper.PageEmptyHide(mActivity);
    }

    /**
     * Ends the pull animation, and while no location is known also checks it again to hide the
     * prompt.
     */
    public void onRefreshComplete() {
        if (null != listRefreshAssistant) {
            listRefreshAssistant.onRefreshComplete();

            if (!isLoc) {
                isLoc = LocationHelper.isLocSuccess();
                if (isLoc){
                    locOpen.setVisibility(View.GONE);
                }
            }
        }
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

    /**
     * Runs on the UI thread so the presenter may call from any thread. An empty result shows the
     * empty page when the grid has no rows, or a "no more data" toast after paging; otherwise the
     * empty page is hidden and the rows are appended.
     */
    @Override
    public void addItemList(final List itemList) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (itemList.isEmpty()) {
                    if (assistantListAdapter.isEmpty()) {
                        showEmptyPage();
                    } else {
                        showMessage(0, "没有更多数据了");
                    }
                } else {
                    hideEmptyPage();
                    assistantListAdapter.addItemList(itemList);
                }
            }
        });
    }

    public boolean isIs_svr() {
        return is_svr;
    }

    /**
     * Changes only this view's flag; EGApplication.is_svr and the built menu rows keep the role
     * from initMenu.
     */
    public void setIs_svr(boolean is_svr) {
        this.is_svr = is_svr;
    }

    public boolean isTimeout() {
        return isTimeout;
    }

    /**
     * Called by the presenter to enable or disable the tap-to-retry on the empty-page layout.
     */
    public void setTimeout(boolean isTimeout) {
        this.isTimeout = isTimeout;
    }
}
