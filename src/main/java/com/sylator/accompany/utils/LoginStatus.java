/*
 * Stores the logged-in user's MineInfo through FileUtils under one key. It is read back as a
 * LinkedHashSet, whose first element counts as the current user. The login account name is kept
 * separately in SharePreferenceUtil. Every query rereads storage, and saving first deletes any
 * stored login, so at most one remains.
 */
package com.sylator.accompany.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sylator.accompany.common.presenter.AsyncPresenter;
import com.sylator.accompany.common.task.StoreTask;
import com.sylator.accompany.platform_general.mode.MineInfo;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * 登陆状态检查类， 有两个功能 1. 登录状态 读写 2. 用户帐号读写
 * 
 * 
 */
public class LoginStatus {

	/**
	 * 存储登录状态的唯一标识
	 */
	private static final String USER_ACCOUNT_INFO = "user_account_info";

	/**
	 * 判断是否已经登录过
	 * 
	 * @param context
	 * @return
	 */
	public static <T> boolean isLogin(Context context) {
		MineInfo mLoginInfo = null;
		LinkedHashSet<T> lhsUserInfo = (LinkedHashSet<T>) FileUtils
				.readObject(context, USER_ACCOUNT_INFO);
		// A missing file or an empty set leaves mLoginInfo null, giving false. Only the first
		// element is examined.
		if (lhsUserInfo != null) {
			Iterator<T> i = lhsUserInfo.iterator();
			while (i.hasNext()) {
				mLoginInfo = (MineInfo) i.next();
				break;
			}
		}
		if (mLoginInfo != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 保存登录状态
	 * 
	 * @param context
	 * @param mineInfo
	 * @param asyncPresenter
	 */
	public static void saveMineInfo(Context context, MineInfo mineInfo,
			AsyncPresenter asyncPresenter) {
		if (mineInfo == null) {
			// A null user is reported to the presenter, and nothing in storage is touched.
			asyncPresenter.onError("params error, exit");
			return;
		}

		// Delete login object before store.
		removeLoginStatus(context);
		// StoreTask writes under the same key the readers use and reports its outcome to
		// asyncPresenter.
		StoreTask<MineInfo> tkStoreMineInfo = new StoreTask<MineInfo>(context,
				USER_ACCOUNT_INFO, asyncPresenter);
		tkStoreMineInfo.execute(mineInfo);
	}

	/**
	 * 删除所有保存的登录状态，注:时目前只保留一个登录状态
	 * 
	 * @param context
	 */
	public static <T> void removeLoginStatus(Context context) {
		MineInfo mLoginInfo = null;
		LinkedHashSet<T> lhsUserInfo = (LinkedHashSet<T>) FileUtils
				.readObject(context, USER_ACCOUNT_INFO);
		if (lhsUserInfo != null) {
			Iterator<T> i = lhsUserInfo.iterator();
			while (i.hasNext()) {
				mLoginInfo = (MineInfo) i.next();
				break;
			}
		}
		// The file is deleted only when a first element exists. With no file or an empty set,
		// nothing happens.
		if (mLoginInfo != null) {
			FileUtils.deleteFile(context, USER_ACCOUNT_INFO);
		}
	}

	/**
	 * 获取登录信息
	 * 
	 * @param context
	 * @return
	 */
	public static MineInfo getLoginInfo(Context context) {
		MineInfo mLoginInfo = null;
		LinkedHashSet<MineInfo> lhsUserInfo = (LinkedHashSet<MineInfo>) FileUtils
				.readObject(context, USER_ACCOUNT_INFO);
		if (lhsUserInfo != null) {
			Iterator<MineInfo> i = lhsUserInfo.iterator();
			while (i.hasNext()) {
				// Only the first element is returned. Null means no file or an empty set.
				mLoginInfo = i.next();
				break;
			}
		}
		return mLoginInfo;
	}

	/**
	 * 获取用户手机号
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserMobile(Context context) {
		MineInfo mLoginInfo = null;
		LinkedHashSet<MineInfo> lhsUserInfo = (LinkedHashSet<MineInfo>) FileUtils
				.readObject(context, USER_ACCOUNT_INFO);
		if (lhsUserInfo != null) {
			Iterator<MineInfo> i = lhsUserInfo.iterator();
			while (i.hasNext()) {
				mLoginInfo = i.next();
				break;
			}
		}
		String strmobile = null;
		// Null when no user is stored; otherwise the mobile carried by the stored MineInfo.
		if (mLoginInfo != null){
			strmobile = mLoginInfo.getMobile();
		}
		
		return strmobile;
	}

	/**
	 * 存储用户登录的帐号(手机号)
	 * 
	 * @param context
	 *            上下文
	 * @param strUserLoginAccount
	 *            用户登录的帐号名
	 */
	public static void saveUserLoginAccount(Context context,
			String strUserLoginAccount) {
		// A null or empty account is ignored, so the previously saved account stays.
		if (!TextUtils.isEmpty(strUserLoginAccount)) {
			SharePreferenceUtil shareInfo = new SharePreferenceUtil(context);
			shareInfo.saveUserLoginAccount(strUserLoginAccount);
		}
	}

	/**
	 * 提取用户登录的帐号(手机号)
	 * 
	 * @param context
	 *            上下文
	 * @return
	 */
	public static String getUserLoginAccount(Context context) {
		SharePreferenceUtil shareInfo = new SharePreferenceUtil(context);
		// A new SharePreferenceUtil is built on each call, so the value always comes from the
		// preferences written by saveUserLoginAccount.
		return shareInfo.getUserLoginAccount();
	}
}
