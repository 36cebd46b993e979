/*
 * Reads and writes app settings in the private "setting" preferences file through one editor made
 * in the constructor. Each setter writes synchronously with commit before it returns.
 */
package com.sylator.accompany.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SharedPreference
 * 
 */
public class SharePreferenceUtil {
	private String file = "setting";
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public SharePreferenceUtil(Context context) {
		this.sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public String getShareVersion() {
		// Both version getters return "0" until a value is saved.
		return this.sp.getString("local_version", "0");
	}

	public void setShareVersion(String verison) {
		this.editor.putString("local_version", verison);
		this.editor.commit();
	}

	public String getAddVersion() {
		return this.sp.getString("ad_new_version", "0");
	}

	public void setAddVersion(String verison) {
		this.editor.putString("ad_new_version", verison);
		this.editor.commit();
	}

	public boolean isFirstLaunch() {
		// Returns true until setIsFirstLaunch(false) has been saved.
		return this.sp.getBoolean("isFirstLaunch", true);
	}

	public void setIsFirstLaunch(boolean isFirstLaunch) {
		this.editor.putBoolean("isFirstLaunch", isFirstLaunch);
		this.editor.commit();
	}

	public String getUserLoginAccount() {
		return this.sp.getString("userLoginAccount", "");
	}

	public void saveUserLoginAccount(String loginAccount) {
		this.editor.putString("userLoginAccount", loginAccount);
		this.editor.commit();
	}

	public String getUserRemaining() {
		return this.sp.getString("userRemaining", "");
	}

	public void saveUserRemaining(String remaining) {
		this.editor.putString("userRemaining", remaining);
		this.editor.commit();
	}

	/**
	 * 清除本地余额信息
	 */
	public void removeUserRemaining() {
		// Stores an empty string instead of removing the key, so getAll still lists userRemaining.
		saveUserRemaining("");
	}
	
	/**
	 * 获取所有保存在sp中内容信息
	 * 
	 * @return
	 */
	public Map<String, ?> getAll() {
		return sp.getAll();
	}
	
	/**
	 * 清除本地保存的会话id
	 */
	public void removeSession(){
		// Writes an empty value under the "PHPSESSID" key rather than removing it; this class has
		// no getter for that key.
		this.editor.putString("PHPSESSID","");
		this.editor.commit();
	}
}
