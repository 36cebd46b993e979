/*
 * Groups the app's shared codes: nested classes hold related int or String values that responses,
 * screens and storage are compared against, and top-level fields hold limits, storage keys and
 * paths. Not everything is constant. CITYNAME, CITYID, lat, lng, locationCityName, locationCityId,
 * WX_STATE, SYS_VERSION and MOBIL_TYPE are mutable statics. LaunchActivity writes lat and lng from
 * the launch response, and they stay at 0.0 until then; MainActivity uses them as defaults. The
 * cache times are computed in int before widening to long: 3*24*1000*60*60 = 259,200,000 ms and
 * 10*60000 = 600,000 ms, both within int range.
 */
package com.sylator.accompany.common;

import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * 通用常量
 */
public class Constants {

    /**
     * 签到类型
     */
    public final static class CHECK_TYPE {
        public final static int ONLINE = 0;
        public final static int OFFLINE = 1;
    }

    /**
     * 平台类型
     */
    public final static class PLATFORM_TYPE {
        public final static int IOS = 1;
        /**
         * LaunchActivity appends this as the type query parameter, so its request ends in ?type=2.
         */
        public final static int ANDROID = 2;
        public final static int PC = 3;
    }

    /**
     * 选择头像类型
     */
    public final static class SELECT_HEAD {
        public final static int PIC = 0;
        public final static int CAMERA = 1;
    }

    /**
     * 动态收藏
     */
    public final static class FAVOR_OPER {
        /**
         * The values 0 and 1 recur here and in CHECK_TYPE, WORKING_MODE and PUSH_SWITCH, so a bare
         * 0 or 1 has meaning only within its group.
         */
        public final static int FAVOR = 0;// 收藏
        public final static int CANCEL = 1;// 取消
    }


    /**
     * 活聊标签历史
     */
    public static final String LABLE_CLUB_HISTORY = "lable_club_history";

    /**
     * 订单需求标签
     */
    public static final String LABLE_MOOD_HISTORY = "lable_mood_history";

    /**
     * 服务者——我的店铺——便签记录
     */
    public static final String LABLE_SHOP_INFO = "lable_shop_info";

    /**
     * 性别
     */
    public final static class SEX_TYPE {
        public final static int FEMALE = 0;
        public final static int MALE = 1;
        public final static int OTHER = 2;
    }

    /**
     * 接单模式
     */
    public final static class WORKING_MODE {
        public final static int REST = 0;
        public final static int WORK = 1;
    }

    /**
     * 个推
     */
    public final static class PUSH_SWITCH {
        public final static int OFF = 0;
        public final static int ON = 1;
    }

    /**
     * 支付类型
     */
    public final static class PAY_TYPE {
        public final static String ALIPAY = "alipay";
        public final static String TENPAY = "tenpay";
        public final static String REMAINING = "hepay";
        public final static String UNIONPAY = "unionpay";
        public final static String WEIXIN = "weixin";
    }

    /**
     * 登录类型
     */
    public final static class LOGIN_TYPE {
        public final static int GENERAL = 1;
        public final static int THIRD = 2;
        public final static int SSO = 3;
    }

    /**
     * 验证码类型
     */
    public final static class VERIFY_CODE_TYPE {
        public final static int REGISTER = 1;//注册
        public final static int FIND_PWD = 2;//找回密码
        public final static int BIND = 3;//绑定
        public final static int REBIND_VERIFY = 4;//换绑验证（跟7的区别是，此条只验证验证码是否正确，不需要记录此条）
        public final static int REBIND = 7;//换绑
    }

    /**
     * 签到状态
     */
    public final static class SIGN_STATUS {
        /**
         * Statuses run 1 to 4, while SIGN_TYPE below uses 1 and 2 for begin and end, so a status
         * and a type with the same number mean different things.
         */
        public final static int CANNOT_SIGN_BEGIN = 1;
        public final static int CAN_SIGN_BEGIN = 2;
        public final static int CANNOT_SIGN_END = 3;
        public final static int CAN_SIGN_END = 4;
    }

    /**
     * 签到方式
     */
    public final static class SIGN_TYPE {
        public final static int BEGIN = 1;
        public final static int END = 2;
    }

    /**
     * 请求返回状态
     */
    public final static int OK = 0;
    /**
     * With OK (0) above, these are the values a response's status field is compared with;
     * LaunchActivity acts only on OK, so FAILED and any other status reach its default branch and
     * are ignored.
     */
    public final static int FAILED = -1;

    /**
     * 标题栏按钮展现方式
     */
    public final static class TITLEBAR_ACTION_TYPE {
        public final static int TXT = 1;// 文字
        public final static int IMG = 2;// 图片
    }

    /**
     * Both defaults equal -1, like FAILED, so a -1 alone does not tell which of them was meant.
     */
    public final static int RES_ID_DEFAULT = -1;
    public final static int INT_DEFAULT = -1;

    /**
     * 120 * 1000 evaluates to 120000, twelve times MAP_REQUEST_DISTANCE below.
     */
    public final static int MONITER_DISTANCE = 120 * 1000;// 监听距离(米)

    public final static int MAP_REQUEST_DISTANCE = 10000;// 地图请求距离(米)

    public final static int PLAYER_BUFFERING_DISTANCE = 5000;// 播放器缓冲距离(米)

    /*********************************************** 数据库及文件存储 *******************************************/
    /**
     * 存储文件路径
     */
    public final static String IMAGE_DOWNLOAD_DIR = "/sylator/download";// 图片下载
    /**
     * Both paths start with a separator and lack a trailing one, unlike IMAGECACHEURL, so a root
     * must go in front and a separator before any file name.
     */
    public static final String USER_DATA_DIR = "/sylator/user";// 用户信息

    /**
     * 系统版本号+手机型号
     */
    public static String SYS_VERSION = Build.VERSION.RELEASE;
    /**
     * Like SYS_VERSION above, read from Build once when the class loads; neither is final, so an
     * assignment anywhere changes the value for every reader.
     */
    public static String MOBIL_TYPE = Build.MODEL;

    /**
     * 快递公司数量
     */
    public final static int express_counts = 47;

    /**
     * 缓存过期时间，3 天（毫秒）
     */
    public final static long CACHE_EXPIRED_TIME = 3 * 24 * 1000 * 60 * 60;

    /**
     * 缓存刷新时间，10分钟（毫秒）
     */
    public final static long CACHE_REFRESHED_TIME = 10 * 60000;

    /**
     * Built once at class load from the external storage root. The trailing separator lets a file
     * name be appended directly, giving <root>/sylator/Images/<name>.
     */
    public final static String IMAGECACHEURL = Environment.getExternalStorageDirectory().toString() + File.separator + "sylator" + File.separator + "Images" + File.separator;

    // SharedPrefrence数据key
    public final static String CITY_INFO = "city_info";// 可选城市列表key
    /**
     * These strings are the stored keys themselves; changing a value means lookups no longer find
     * data written under the old one.
     */
    public final static String USER_COOKIE = "cookie_info";// Cookie信息key
    public final static String MINE_INFO = "user_account_info";

    public final static String JOIN_HIDE_MESSAGE = "join_hide_message";// 加群时是否显示最后十条聊天记录

    public final static String EG_KEY = "YOUR_EG_KEY";

    /**
     * 请求分页大小
     */
    public final static int PAGE_SIZE = 20;

    /**
     * 标签长度比例
     */
    public final static float TAG_LEN_RATIO = 0.6f;

    /**
     * 退单理由 或 预约理由内容字数限制
     */
    public final static int DEBOOK_REASON_CONTENT_LEN = 100;

    /**
     * 用户反馈内容字数限制
     */
    public final static int FEED_BACK_CONTENT_LEN = 300;

    /**
     * 请求超时
     */
    public final static int REQUEST_TIMEOUT = 10000;

    /**
     * 缓冲大小
     */
    public static final int IO_BUFFER_SIZE = 8 * 1024;

    /**
     * 显示历史标签最大数
     */
    public static final int SHOW_LABLE_HISTORY_MAX = 10;

    /**
     * 请强客服订阅结果消息显示字数 最大值
     */
    public static final int MSG_NEW_INFO_MAX = 1;

    public final static int SHOP_SHOW_PAGE_SIZE = 5;// 个人主页-店铺-秀商品展示数量

    // SharedPrefrence数据 key
    public final static String SHARE_TEMPLET_INFO = "share_templet_info";// 分享文案

    public final static String SELECTED_STAFF = "selected_staff";

    public final static String SELECTED_OTHER_STAFF = "selected_other_staff";

    public final static String MSG_NEW_ORDER = "msg_new_order";// 活聊新订单消息

    public final static String MSG_NEW_INFO = "msg_new_info";// 请强客服订阅结果消息

    // 所在城市
    public static String CITYNAME = "深圳";
    /**
     * The default code 440300 goes with the CITYNAME default above; both are mutable, so one
     * should not be changed without the other.
     */
    public static int CITYID = 440300;// 广东深圳

    // 坐标纬度
    public static double lat = 0.0;
    // 坐标经度
    public static double lng = 0.0;

    /**
     * 当前定位城市
     */
    public static String locationCityName;
    /**
     * locationCityName and locationCityId have no initializer, so they read as null and 0 until
     * something assigns them.
     */
    public static int locationCityId;

    // 微信appid
    public final static String APP_ID = "YOUR_WX_APP_ID";

    // 微信支付Key
    public final static String API_KEY = "YOUR_WX_API_KEY";

    // 微信支付商户号
    public final static String MCH_ID = "YOUR_MCH_ID";

    // 微信设置状态
    public static int WX_STATE = WX_SET_STATE.NONE;

    /**
     * Values for the mutable WX_STATE above, which starts at NONE (0).
     */
    public final static class WX_SET_STATE {
        public final static int NONE = 0;
        public final static int LOGIN = 1;
        public final static int SHARE = 2;
    }

    // 分享平台
    public final static class SHARE_PLATFORM {
        public final static String qzone = "QZone";
        public final static String qq = "QQ";
        public final static String sina = "SinaWeibo";
        public final static String weixin = "Wechat";
        public final static String weixinfriend = "WechatMoments";
    }

    /**
     * 分享文案模板
     */
    public final static class SHARE_TEMPLET_TYPE {
        public final static String COMMON = "common";
        public final static String APP = "app";

        public final static String SHOW = "show";
        public final static String ORDER = "order";
        public final static String ACTIVITY = "activity";
        public final static String SHOP = "shop";
    }

    /**
     * 订阅type
     */
    public final static class SUBCRIBE_TYPE {
        public final static int LEVEL_ONE = 1;//一类
        public final static int LEVEL_TWO = 2;//二类
        public final static int LEVEL_THREE = 3;//三类
        public final static int LEVEL_FOUR = 4;//四类
    }

    /**
     * 分享包名
     */
    public final static class PACKAGE_APP {
        public final static String QQ = "com.tencent.mobileqq";
        public final static String WX = "com.tencent.mm";
        public final static String SINA = "com.sina.weibo";
    }

    /**
     * 订单状态
     */
    public final static class ORDER_STATUS {
        public final static int TO_PAY = 1;//待付款
        public final static int TIMED_OUT = 2;//超时订单
        public final static int BOOKING = 3;//待服务者接单
        public final static int BOOK_FAILED = 4;//服务者已拒单
        public final static int TO_CONSUME = 5;//待满足
        public final static int CONSUMED = 6;//已满足
        public final static int DEBOOKING = 7;//退单中订单
        public final static int DEBOOKED = 8;//退单成功订单
        /**
         * 999 stands apart from the consecutive codes 1 to 8, so a range test on 1..8 leaves it
         * out.
         */
        public final static int INVALID = 999;//无效订单
    }

    /**
     * ERROR is the only negative state; the other states run from 0 to 3.
     */
    public final static class VIDEO_STATUS {
        public final static int ERROR = -1;
        public final static int STOP = 0;
        public final static int PLAY = 1;
        public final static int PAUSE = 2;
        public final static int RESET = 3;
    }
}
