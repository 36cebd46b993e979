/*
 * Holds the app's network addresses as static strings: a bare HOST and a version prefix are joined
 * with a scheme to make each HTTPS endpoint, an unversioned H5_HOST serves web pages, and a
 * separate plain-http host and port serve messaging. Constants are initialised in textual order
 * when the class loads, so each derived field can use any constant declared above it. Most
 * endpoint fields are not final, so their values are fixed only at class initialisation.
 */
package com.sylator.accompany.common;

/**
 * Every member is static, so callers read the addresses through the class name without creating an
 * instance.
 */
public class URLs {
    /**
     * Starts with a slash and has no trailing one, so every versioned address is HTTPS + HOST +
     * API_VERSION followed by a path that itself must begin with "/".
     */
    private static final String API_VERSION = "/v1.1.0";
    /**
     * A bare domain with no scheme or slashes; the scheme constants and API_VERSION are placed
     * around it, so adding either here would double them in every endpoint.
     */
    public static final String HOST             = "service.example";
    /**
     * Bare domain like HOST; SHARE_URL_HOST below repeats the same domain as a literal instead of
     * building on this field.
     */
    public static final String SHARE_HOST = "links.example";
    // New Host, Changing with the version number.
    public static final String URL_HOST = "https://service.example" + API_VERSION + "/";
    /**
     * Uses the plain http scheme and ends with "/", so share paths appended to it should not start
     * with a slash.
     */
    public static final String SHARE_URL_HOST = "http://links.example/";

    /**
     * Scheme prefixes already include "//", so HOST can be appended directly after them.
     */
    public static final String HTTP             = "http://";
    public static final String HTTPS = "https://";
    /**
     * A single slash, the same separator that API_VERSION and each endpoint path already begin
     * with.
     */
    public static final String URL_SPLITTER = "/";

    /**
     * Only a key=value pair with no leading "?" or "&", so the caller must add the right separator
     * before appending it to an address.
     */
    public static final String NEED_SESSION = "needparams=1";
    /**
     * Ends with "?", so query pairs can be appended straight after it without a separator.
     */
    public static final String EGPJP          = "egpjp://localView/app/localJump?";

    /**
     * These fields are not final, so they are computed when the class initialises and other code
     * can reassign them; each is HTTPS + HOST + API_VERSION + path, so UPLOAD becomes scheme,
     * host, "/v1.1.0", then "/upload".
     */
    public static String UPLOAD          = HTTPS + HOST + API_VERSION + "/upload";
    /**
     * The platform name is the last path segment rather than a query parameter, so nothing needs
     * to be appended to call it.
     */
    public static String UPDATE = HTTPS + HOST + API_VERSION + "/app_version/new/android";
    // 注册时用，发送验证码
    public static String REGISTER_CHECK = HTTPS + HOST + API_VERSION + "/my/default/regcheck";
    // 注册登录用
    public static String USER_REGISTER = HTTPS + HOST + API_VERSION + "/my/default/regdone";
    /**
     * Login and logout share the "/my/default/" prefix with the registration endpoints above.
     */
    public static String USER_LOGIN = HTTPS + HOST + API_VERSION + "/my/default/login";
    public static String USER_LOGOUT = HTTPS + HOST + API_VERSION + "/my/default/logout";

    /**
     * Leaves out API_VERSION, so the H5 page addresses built on it stay the same when the version
     * string changes.
     */
    public static final String H5_HOST = HTTPS + HOST + "/";
    // 忘记密码
    public static String FINDPWD_CHECK = HTTPS + HOST + API_VERSION + "/my/findpwd/checkmobile";
    /**
     * Shares the "/my/findpwd/" prefix with FINDPWD_CHECK and differs only in the final segment.
     */
    public static String FINDPWD_RESET = HTTPS + HOST + API_VERSION + "/my/findpwd/resetpwd";
    // 客户端修改
    public static String EDIT_USERINFO = HTTPS + HOST + API_VERSION + "/my/user/user/modifyinfo";
    // 服务端修改
    public static String EDIT_SVRINFO = HTTPS + HOST + API_VERSION + "/server/user/modifyinfo";
    // 修改密码
    public static String EDIT_USERPWD = HTTPS + HOST + API_VERSION + "/my/user/user/modifypwd";
    /**
     * The two mobile-change endpoints differ only in their last path segment, "modifymobilecheck"
     * versus "modifymobiledone".
     */
    public static String EDIT_MOBILE_CHECK = HTTPS + HOST + API_VERSION + "/my/user/user/modifymobilecheck";
    public static String EDIT_MOBILE = HTTPS + HOST + API_VERSION + "/my/user/user/modifymobiledone";
    /**
     * Both fee addresses sit under the same "/my/user/user/" prefix as the profile and password
     * endpoints.
     */
    public static String GET_REMAINING = HTTPS + HOST + API_VERSION + "/my/user/user/getfee";
    public static String GET_REMAINING_RECORDS = HTTPS + HOST + API_VERSION + "/my/user/user/feehistory";
    /**
     * Unlike its neighbours it has no API_VERSION segment, so changing the version leaves this
     * address untouched.
     */
    public static String GET_NEWEST_VERSION = HTTPS + HOST + "/setting/version/index";
    public static String LAUNCH = HTTPS + HOST + API_VERSION + "/app/launch";

    /**
     * Built the same way as the other versioned endpoints, under "/my/default/" like registration
     * and login.
     */
    public static String GET_VERIFY_CODE = HTTPS + HOST + API_VERSION + "/my/default/sendverifycode";

    /**
     * 获取助护列表
     */
    public static String GET_ASSITANT_LIST = HTTPS + HOST + API_VERSION + "/home/home/server";
    /**
     * 获取助护列表-助护地图模式
     */
    public static String GET_ASSITANT_MAP = HTTPS + HOST + API_VERSION + "/home/home/servermap";
    /**
     * 用户指定城市区域信息
     */
    public static String GET_CITY_AREA = HTTPS + HOST + API_VERSION + "/region/selected";
    /**
     * 获取助护详情
     */
    public static String GET_ASSISTANT_INFO = HTTPS + HOST + API_VERSION + "/server/user/details";
    /**
     * 助护收藏
     */
    public static String ASSISTANT_FAVOR = HTTPS + HOST + API_VERSION + "/my/collect/server/collect";
    /**
     * 举报接口
     */
    public static String ASSISTANT_REPORT = HTTPS +HOST + API_VERSION + "/my/user/report/add";

    /**
     * 获取预订信息
     */
    public static String GET_SUBSCRIBE_INFO = HTTPS + HOST + API_VERSION + "/server/order/book";
    /**
     * 获取预订日期
     */
    public static String GET_SUBSCRIBE_DATE = HTTPS + HOST + API_VERSION + "/server/order/getdate";
    /**
     * 获取预订时间方法
     */
    public static String GET_SUBSCRIBE_TIME = HTTPS + HOST + API_VERSION + "/server/order/gettime";
    /**
     * 预订信息提交方法
     */
    public static String SUBSCRIBE_ORDER_COMMIT = HTTPS + HOST + API_VERSION + "/server/order/save";

    /**
     * 获取付款信息接口
     */
    public static String GET_ORDER_INFO = HTTPS + HOST + API_VERSION + "/server/order/payready";
    /**
     * 预付款调用接口
     */
    public static String ORDER_PREPAY = HTTPS + HOST + API_VERSION + "/order/pay/getpayurl";
    /**
     * 获取订单列表
     */
    public static String GET_ORDER_LIST = HTTPS + HOST + API_VERSION + "/my/order/index";
    /**
     * 获取订单详情
     */
    public static String GET_ORDER_DETAIL = HTTPS + HOST + API_VERSION + "/my/order/detail";
    /**
     * 删除订单
     */
    public static String ORDER_DELETE = HTTPS + HOST + API_VERSION + "/my/order/del";
    /**
     * 取消预订
     */
    public static String ORDER_DEBOOK = HTTPS + HOST + API_VERSION + "/my/order/applyrefund";
    /**
     * 订单评论
     */
    public static String SERVER_COMMENT = HTTPS + HOST + API_VERSION + "/my/user/comment/add";
    /**
     * 确认消费完成
     */
    public static String ORDER_CONSUME_SURE = HTTPS + HOST + API_VERSION + "/my/order/confirm";
    /**
     * 获取服务端订单列表
     */
    public static String GET_SVR_ORDER_LIST = HTTPS + HOST + API_VERSION + "/server/order/list";
    /**
     * 获取订单详情
     */
    public static String GET_SVR_ORDER_DETAIL = HTTPS + HOST + API_VERSION + "/server/order/detail";
    /**
     * 删除订单
     */
    public static String SVR_ORDER_DELETE = HTTPS + HOST + API_VERSION + "/server/order/del";
    /**
     * 订单状态操作
     */
    public static String SVR_ORDER_OPER = HTTPS + HOST + API_VERSION + "/server/order/oper";
    /**
     * 订单总数目
     */
    public static String SVR_ORDER_SUM = HTTPS + HOST + API_VERSION + "/server/order/procount";
    /**
     * 获取当前签到状态
     */
    public static String GET_SVR_SIGN = HTTPS + HOST + API_VERSION + "/server/order/getsign";
    /**
     * 签到完成
     */
    public static String SVR_SIGN = HTTPS + HOST + API_VERSION + "/server/order/signdone";
    /**
     * 获取签到记录
     */
    public static String GET_SVR_SIGN_LIST = HTTPS + HOST + API_VERSION + "/server/order/allsign";
    /**
     * 获当月签到列表
     */
    public static String SELECT_SVR_SIGN_LIST = HTTPS + HOST + API_VERSION + "/server/order/querysign";
    /**
     * 切换接单模式
     */
    public static String CHAGE_WORK_MODE = HTTPS + HOST + API_VERSION + "/server/user/setmodel";
    /**
     * 获取黑名单列表
     */
    public static String GET_BLACK = HTTPS + HOST + API_VERSION + "/server/black/list";
    /**
     * 删除黑名单
     */
    public static String DEL_BLACK = HTTPS + HOST + API_VERSION + "/server/black/del";
    /**
     * 添加到黑名单接口
     */
    public static String ADD_BLACK =  HTTPS + HOST + API_VERSION + "/server/black/add";
    /**
     * 修改资料
     */
    public static String MODIFY_INFO =  HTTPS + HOST + API_VERSION + "/server/user/modifyinfo";
    /**
     * 修改接单设置
     */
    public static String GET_SERVER_AREA =  HTTPS + HOST + API_VERSION + "/server/area/saveready";
    /**
     * 修改接单区域
     */
    public static String POST_SERVER_AREA = HTTPS + HOST + API_VERSION + "/server/area/save";
    /**
     * 获取忙时闲时
     */
    public static String GET_SERVER_TIME =  HTTPS + HOST + API_VERSION + "/server/time/manage";
    /**
     * 保存忙时闲时
     */
    public static String POST_SERVER_TIME =  HTTPS + HOST + API_VERSION + "/server/time/save";
    /**
     * 意见反馈
     */
    public static String FEED = HTTPS + HOST + API_VERSION + "/setting/feedback/save";

    /**
     * 获取收藏列表
     */
    public static String GET_FAVOR_LIST = HTTPS + HOST + API_VERSION + "/my/collect/server/index";

    /**
     * H5新手指引页面
     */
    public static String H5_GUIDE_PAGE = H5_HOST + "company/help/index.shtml";
    /**
     * H5关于我们
     */
    public static String H5_SUMMARY = H5_HOST + "company/aboutus.shtml";
    /**
     * H5协议
     */
    public static String H5_PROTOCOL = H5_HOST + "company/agreement.shtml";
    /**
     * H5钱包说明
     */
    public static String H5_MONEY_EXPLAIN = H5_HOST + "company/fees.shtml";

    /**
     * 订阅消息
     */
    public static String SUBSCRIBE_MSG = "http://203.0.113.10:6502/subscribe";

    /**
     * Host and port are kept as separate strings so MSG_HOST can be assembled from them;
     * SUBSCRIBE_MSG above and GET_ONLINE below repeat the same host and port as literals, so
     * editing these constants does not change those two.
     */
    public static final String IM_SERVER_HOST = "203.0.113.10";
    public static final String IM_HTTP_COLON = ":";
    public static final String IM_HTTP_PORT = "6502";
    /**
     * Plain http, then host, colon and port, ending with "/", so message paths appended to it must
     * not start with a slash.
     */
    public static final String MSG_HOST = "http://" + IM_SERVER_HOST + IM_HTTP_COLON + IM_HTTP_PORT + "/";

    /**
     * 拉去在线消息
     */
    public static String GET_ONLINE = "http://203.0.113.10:6502/online_pull_msg";
}
