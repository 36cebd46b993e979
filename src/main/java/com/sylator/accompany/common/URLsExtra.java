/*
 * Appends device, user and app details to web-page addresses as query parameters. A helper builds
 * the query text of eight key=value pairs from the application context, login state, device info
 * and Constants; the URL helpers pick "?" or "&" depending on whether the address already contains
 * "?", then append either that text or a Base64-encoded copy of it passed as one "t" parameter.
 * Each call rebuilds the values, so they reflect the current login and device state.
 */
package com.sylator.accompany.common;

import android.content.Context;

import com.sylator.accompany.base.EGApplication;
import com.sylator.accompany.platform_general.mode.MineInfo;
import com.sylator.accompany.utils.DeviceUtil;
import com.sylator.accompany.utils.LoginStatus;
import com.sylator.accompany.volley.cookie.Base64Coder;

/**
 * Every method is static and reaches the application through EGApplication.getInstance(), so that
 * instance must exist before any of them is called.
 */
public class URLsExtra {

    /**
     * h5调本地拼接的参数Str
     */
    public static String getEGExtraParamsStr() {
        Context context = EGApplication.getInstance().getApplicationContext();
        String extraParamsStr = "";

        // Stays 0 when LoginStatus returns no info, so a logged-out user is sent as s_uid=0.
        int user_id = 0;
        MineInfo info = LoginStatus.getLoginInfo(context);
        if (info != null) {
            user_id = info.getUser_id();
        }

        // Values are appended exactly as their getters return them, with no escaping done here;
        // the pair order is fixed, with s_cid first and without a leading separator.
        extraParamsStr += "s_cid=" + DeviceUtil.getDeviceEGChannel(context);
        extraParamsStr += "&s_ua=" + DeviceUtil.getDeviceUA(context);
        extraParamsStr += "&s_imei=" + DeviceUtil.getDeviceIMEI(context);
        extraParamsStr += "&s_uid=" + user_id;
        extraParamsStr += "&s_city_id=" + Constants.CITYID;
        extraParamsStr += "&platform=2";// 2: android
        extraParamsStr += "&sys_version=" + Constants.SYS_VERSION;
        extraParamsStr += "&app_version=" + EGApplication.getAppVersionName();
        return extraParamsStr;
    }

    /**
     * h5调本地拼接的参数
     */
    public static String getEGExtraUrl(String url) {
        String uriSplit = "";
        String extraParamsUrl = "";
        // A null or empty address gives an empty string rather than an address carrying only the
        // parameters.
        if (url == null || url.equals("")) {
            return extraParamsUrl;
        }
        // Any "?" decides the separator, so "a.shtml" becomes "a.shtml?s_cid=…" and "a.shtml?x=1"
        // becomes "a.shtml?x=1&s_cid=…".
        if (url.contains("?")) {
            uriSplit += "&";
        } else {
            uriSplit += "?";
        }

        uriSplit += getEGExtraParamsStr();

        extraParamsUrl = url + uriSplit;
        return extraParamsUrl;
    }

    /**
     * h5调本地base64拼接的参数Str
     */
    public static String getEGExtraParamsBase64Str() {
        // Builds the same eight pairs in the same order as getEGExtraParamsStr, so a change to one
        // method is not reflected in the other.
        Context context = EGApplication.getInstance().getApplicationContext();
        String extraParamsStr = "";

        int user_id = 0;
        MineInfo info = LoginStatus.getLoginInfo(context);
        if (info != null) {
            user_id = info.getUser_id();
        }

        extraParamsStr += "s_cid=" + DeviceUtil.getDeviceEGChannel(context);
        extraParamsStr += "&s_ua=" + DeviceUtil.getDeviceUA(context);
        extraParamsStr += "&s_imei=" + DeviceUtil.getDeviceIMEI(context);
        extraParamsStr += "&s_uid=" + user_id;
        extraParamsStr += "&s_city_id=" + Constants.CITYID;
        extraParamsStr += "&platform=2";// 2: android
        extraParamsStr += "&sys_version=" + Constants.SYS_VERSION;
        extraParamsStr += "&app_version=" + EGApplication.getAppVersionName();

        // The whole query text is encoded as one value, so the page receives a single opaque
        // string instead of separate pairs.
        String extraParamsBase64Str = Base64Coder.encodeString(extraParamsStr);

        return extraParamsBase64Str;
    }

    /**
     * h5调本地base64拼接的参数
     */
    public static String getEGExtraBase64Url(String url) {
        String uriSplit = "";
        String extraParamsUrl = "";
        if (url == null || url.equals("")) {
            return extraParamsUrl;
        }
        if (url.contains("?")) {
            uriSplit += "&";
        } else {
            uriSplit += "?";
        }

        // Only the "t" key is visible in the address; its value is the encoded text of all eight
        // pairs.
        uriSplit += "t=" + getEGExtraParamsBase64Str();

        extraParamsUrl = url + uriSplit;
        return extraParamsUrl;
    }

    /**
     * h5调本地拼接的参数
     */
    public static String getEGExtraParams(String url) {
        // Same separator choice as getEGExtraUrl, but the returned string starts with the
        // separator and does not include the address.
        String uriSplit = "";
        String extraParamsUrl = "";
        if (url == null || url.equals("")) {
            return extraParamsUrl;
        }
        if (url.contains("?")) {
            uriSplit += "&";
        } else {
            uriSplit += "?";
        }

        uriSplit += getEGExtraParamsStr();

        // For "a.shtml?x=1" this returns "&s_cid=…", which the caller must append to the address
        // itself.
        extraParamsUrl = uriSplit;
        return extraParamsUrl;
    }


}
