/*
 * Shows the signed-in account's profile screen and connects its rows to the edit screens, the
 * balance screen and logout. onCreate must run first. It takes the Volley image loader, looks up
 * the views, fills them from the stored login info and then attaches listeners. The set of
 * listeners it attaches is chosen by the application-wide EGApplication.is_svr flag, while the
 * text fields to fill are chosen separately, by the is_svr value inside the stored MineInfo. The
 * presenters drive the screen afterwards through refreshUI, refreshRemaining, the two-argument
 * showMessage, successBack and cancelBack.
 */
package com.sylator.accompany.platform_general.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.base.EGApplication;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.common.view.CircleImageView;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.eventbus.EventBusFlag;
import com.sylator.accompany.platform_general.activity.EditMobileActivity;
import com.sylator.accompany.platform_general.activity.EditNameActivity;
import com.sylator.accompany.platform_general.activity.EditPhotoActivity;
import com.sylator.accompany.platform_general.activity.EditPwdActivity;
import com.sylator.accompany.platform_general.activity.RemainingActivity;
import com.sylator.accompany.platform_general.activity.ServerAreaActivity;
import com.sylator.accompany.platform_general.activity.ServerTimeActivity;
import com.sylator.accompany.platform_general.activity.ShowLargeImageActivity;
import com.sylator.accompany.platform_general.activity.WorkingModeActivity;
import com.sylator.accompany.platform_general.mode.MineInfo;
import com.sylator.accompany.platform_general.mode.ServerAreaInfo;
import com.sylator.accompany.platform_general.presenter.CameraPresenter;
import com.sylator.accompany.platform_general.presenter.UserInfoPresenter;
import com.sylator.accompany.utils.DialogHelper;
import com.sylator.accompany.utils.LoginStatus;
import com.sylator.accompany.utils.SexHelper;
import com.sylator.accompany.utils.TitlebarHelper;
import com.sylator.accompany.utils.ToastUtil;
import com.sylator.accompany.volley.VolleySingleton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UserInfoView implements LoadDataView {

    /**
     * The activity is kept both as an EGActivity, for its showActivity helpers, and as a plain
     * Context for login-status and toast calls; both fields hold the same object.
     */
    private EGActivity mActivity;
    private Context context;
    private UserInfoPresenter userinfoPresenter;
    private CameraPresenter cameraPresenter;

    // 用户基础信息
    private View userHead;
    /**
     * Avatar view: showImg loads the picture into it, and in the is_svr branch tapping it opens
     * the large-image screen.
     */
    private CircleImageView head;
    // 姓名
    private TextView name;
    // 性别
    private TextView sex;
    // 电话
    private TextView mobile; // 手机号码
    // 禅游师基础信息
    // 姓名
    private TextView name_svr;
    // 年龄
    private TextView age_svr;
    // 电话
    private TextView phone_svr;
    /**
     * Its current text, whatever refreshRemaining last set, is what gets handed to
     * RemainingActivity.
     */
    private TextView remainingValue;

    private View editPwd;
    private View editName;
    private View editMobile;
    private View serverArea; // 服务地区
    private View serverTime; // 服务时间
    /**
     * Reloaded from the login store by initBase whenever the user is logged in, or replaced
     * through setInfo; the avatar tap reads its avatar URL.
     */
    private MineInfo info;
    private int is_svr;
    /**
     * Passed whole to ServerAreaActivity under the "area_data" extra when the service-area row is
     * tapped.
     */
    private ArrayList<ServerAreaInfo> list = new ArrayList<ServerAreaInfo>();

    private ImageLoader imageLoader;

    public UserInfoView(EGActivity mActivity, UserInfoPresenter userinfoPresenter,
                        CameraPresenter cameraPresenter) {
        this.context = mActivity;
        this.mActivity = mActivity;
        this.userinfoPresenter = userinfoPresenter;
        this.cameraPresenter = cameraPresenter;
    }

    @Override
    public void onCreate() {
        // The loader has to exist before initBase runs, because initBase may call showImg for the
        // avatar.
        imageLoader = VolleySingleton.getInstance(mActivity).getImageLoader();
        // Views are looked up before initBase writes into them and before any listener is
        // attached; findViewById only finds them once the activity's content view holds them, so
        // onCreate has to follow setContentView.
        init();
        initBase();
        // This reads the static application flag, not the is_svr field from MineInfo; it decides
        // the title bar and which rows react to taps.
        if (EGApplication.is_svr) {
            // This overload gets the txt_mode string as a title-bar action, whose view the next
            // lines look up, colour yellow and link to WorkingModeActivity.
            TitlebarHelper.TitleBarInit(mActivity, mActivity.getString(R.string.txt_userinfo), 1, new int[]{R.string.txt_mode});
            View modeSettings = mActivity.findViewById(R.id.titlebar_action);
            TextView modeSet = (TextView) mActivity.findViewById(R.id.titlebar_action_txt);
            modeSet.setTextColor(mActivity.getResources().getColor(R.color.txt_yellow));
            modeSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.showActivity(mActivity, WorkingModeActivity.class);
                }
            });
            // 更换头像
            userHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editHead();
                }
            });
            // 编辑服务时间
            serverTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.showActivity(mActivity, ServerTimeActivity.class);
                }
            });
            // 编辑服务范围
            serverArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, ServerAreaActivity.class);
                    intent.putExtra("area_data", list);
                    mActivity.showActivity(mActivity, intent);
                }
            });
            // 用户禅游师姓名
            editName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle extras = new Bundle();
                    // Same name-editing screen as in the plain-user branch, told apart only by the
                    // is_svr extra: true here, false below.
                    extras.putBoolean("is_svr", true);
                    mActivity.showActivity(mActivity, EditNameActivity.class, extras);
                }
            });

            // 禅游师头像
            head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle extras = new Bundle();
                    // Without loaded info the large-image screen opens with an empty bundle and no
                    // "image" entry.
                    if (info != null) {
                        extras.putString("image", info.getAvatar());
                    }
                    mActivity.showActivity(mActivity, ShowLargeImageActivity.class, extras);
                }
            });
        } else {
            TitlebarHelper.TitleBarInit(mActivity, mActivity.getString(R.string.txt_userinfo));
            // 编辑用户性别
            View editSex = mActivity.findViewById(R.id.userinfo_sex_layout);
            editSex.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editSex();
                }
            });
            // 编辑用户姓名
            editName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle extras = new Bundle();
                    extras.putBoolean("is_svr", false);
                    mActivity.showActivity(mActivity, EditNameActivity.class, extras);
                }
            });
        }

        // 更换手机号码
        editMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.showActivity(mActivity, EditMobileActivity.class);
            }
        });
        // 编辑密码
        editPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.showActivity(mActivity, EditPwdActivity.class);
            }
        });

        // 跳转到我的禅币页面
        View remaining = mActivity.findViewById(R.id.userinfo_remaining_layout);
        remaining.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extras = new Bundle();
                extras.putString("remaining", remainingValue.getText().toString());
                mActivity.showActivity(mActivity, RemainingActivity.class, extras);
            }
        });

        // 退出登陆
        Button logout = (Button) mActivity.findViewById(R.id.userinfo_logout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutOrNot();
            }
        });

    }

    private void init() {
        // 用户基础信息
        name = (TextView) mActivity.findViewById(R.id.userinfo_name);
        sex = (TextView) mActivity.findViewById(R.id.userinfo_sex);
        mobile = (TextView) mActivity.findViewById(R.id.userinfo_mobile);
        userHead = mActivity.findViewById(R.id.userinfo_head_layout);
        head = (CircleImageView) mActivity.findViewById(R.id.userinfo_head);
        editPwd = mActivity.findViewById(R.id.userinfo_pwd_layout);
        // 禅游相关信息
        name_svr = (TextView) mActivity.findViewById(R.id.userinfo_name_svr);
        age_svr = (TextView) mActivity.findViewById(R.id.userinfo_age_svr);
        phone_svr = (TextView) mActivity.findViewById(R.id.userinfo_phone_svr);
        editMobile = mActivity.findViewById(R.id.userinfo_mobile_layout);
        editName = mActivity.findViewById(R.id.userinfo_name_layout);
        remainingValue = (TextView) mActivity.findViewById(R.id.userinfo_remaining);
        serverTime = mActivity.findViewById(R.id.sever_time_svr);
        serverArea = mActivity.findViewById(R.id.sever_area_svr);
    }

    /**
     * Fills either the plain-user fields (name, sex through SexHelper, mobile) or the is_svr
     * fields (avatar, name, age, phone) from the stored login info. An is_svr of 1 picks the
     * second set and any other value picks the first. Nothing is filled when the user is not
     * logged in or the store returns null, and the fields of the set not chosen are never cleared.
     * Any exception is printed and stops the filling at that point, leaving the fields set before
     * it in place.
     */
    private void initBase() {
        try {
            if (LoginStatus.isLogin(context)) {
                info = LoginStatus.getLoginInfo(context);
                if (info != null) {
                    is_svr = info.getIs_svr();
                    if (1 != is_svr) {
                        // 只有当不是禅游师的时候才初始化用户信息
                        name.setText(info.getReal_name());
                        sex.setText(SexHelper.getSex(mActivity, info.getSex()));
                        mobile.setText(info.getMobile());
                    } else {
                        String img = info.getAvatar();
                        // An empty avatar URL skips the request and leaves whatever the head view
                        // already shows.
                        if (!img.isEmpty()) {
                            showImg(img);
                        }
                        name_svr.setText(info.getReal_name());
                        // String concatenation turns the age into text before it reaches setText.
                        age_svr.setText("" + info.getAge());
                        phone_svr.setText(info.getMobile());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the stored login info into the text fields and avatar; listeners and the image
     * loader are left as onCreate set them.
     */
    public void refreshUI() {
        initBase();
    }

    /**
     * Only the label changes; the balance screen picks this text up on the next tap.
     */
    public void refreshRemaining(String remaining) {
        remainingValue.setText(remaining);
    }

    // 获取用户信息的Model
    public MineInfo getInfo() {
        return info;
    }

    /**
     * Only the field changes. The views are not redrawn until refreshUI, which reloads info from
     * the login store again when the user is logged in.
     */
    public void setInfo(MineInfo info) {
        this.info = info;
    }

    /**
     * Messages without a code are dropped; toasts come only from the overload below.
     */
    @Override
    public void showMessage(String message) {

    }

    /**
     * The code is ignored; every message becomes a short toast.
     */
    public void showMessage(int msgCode, String message) {
        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * Tells the rest of the app about the logout in two ways, a "user_logout" broadcast and a
     * "logoutSuccess" EventBus flag, then closes the activity with RESULT_OK.
     */
    public void successBack() {
        Intent intent = new Intent();
        intent.setAction("user_logout");
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(mActivity.getPackageName());
        mActivity.sendBroadcast(intent);

        EventBusFlag mEventBusFlag = new EventBusFlag("logoutSuccess");
        EventBus.getDefault().post(mEventBusFlag);

        mActivity.setResult(mActivity.RESULT_OK);
        mActivity.finish();
    }

    /**
     * Closes the activity and reports RESULT_CANCELED to the caller.
     */
    public void cancelBack() {
        mActivity.setResult(mActivity.RESULT_CANCELED);
        mActivity.finish();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void addItemList(List itemList) {

    }

    @Override
    public void showContent() {

    }

    /**
     * Shows a standard confirmation dialog with default button texts; only the confirm button asks
     * the presenter to log out, and cancel does nothing here.
     */
    public void logoutOrNot() {
        DialogHelper.createStandard(mActivity, mActivity.getString(R.string.txt_logout_request),
                Constants.RES_ID_DEFAULT, Constants.RES_ID_DEFAULT, new DialogHelper.OnResponseListener() {
                    @Override
                    public void onSure() {
                        userinfoPresenter.logout();
                    }

                    @Override
                    public void onCancel() {

                    }
                });

    }

    /**
     * 显示选择性别框
     */
    public void editSex() {
        // The presenter receives the dialog's selection index unchanged; cancelling leaves the sex
        // as it is.
        DialogHelper.createSex(mActivity, new DialogHelper.OnSelectionListener() {
            @Override
            public void onSure(int index) {
                userinfoPresenter.editSex(index);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 显示选择更换头像框
     */
    public void editHead() {
        DialogHelper.createHead(mActivity, new DialogHelper.OnSelectionListener() {
            @Override
            public void onSure(int index) {
                // Any index other than PIC or CAMERA matches no case and does nothing.
                switch (index) {
                    case Constants.SELECT_HEAD.PIC:// 从相册中获取
                        Intent intent = new Intent(mActivity, EditPhotoActivity.class);
                        mActivity.showActivity(mActivity, intent);
                        break;
                    case Constants.SELECT_HEAD.CAMERA:// 拍照
                        cameraPresenter.takePicture();
                        break;
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 显示用户头像
     *
     * @param imageUrl 头像地址
     */
    public void showImg(String imageUrl) {
        // Volley's listener shows default_head in the view until the bitmap arrives, and keeps it
        // if the request fails.
        ImageLoader.ImageListener imagelistener = ImageLoader.getImageListener(head,
                R.drawable.default_head, R.drawable.default_head);
        // The request runs asynchronously, and the bitmap is set on the view when it arrives.
        imageLoader.get(imageUrl, imagelistener);
    }

}
