/*
 * Holds the signed-in user's profile. The full constructor sets every field, and the setters
 * change only the name, mobile, password, sex, age and service state. The password has a setter
 * but no getter, and toString leaves it out, so printing the object shows no password.
 */
package com.sylator.accompany.platform_general.mode;

import java.io.Serializable;

/**
 * 登录用户信息，字段名与登录/注册返回的 d 对象一致；userPwd 仅本地保存
 */
public class MineInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int user_id;
	private String real_name;
	private String mobile;
	private String userPwd;
	private int sex; // 0 女，1 男，2 保密
	private int is_svr; // 0 用户，1 服务者
	private String avatar;
	private int age;
	private int is_service; // 1 接单，0 休息

	/**
	 * Leaves every int at 0 and every string null; by the field comments, sex 0, is_svr 0 and
	 * is_service 0 read as female, user and resting.
	 */
	public MineInfo() {}

	public MineInfo(int user_id, String real_name, String mobile,
			String userPwd, int sex, int is_svr, String avatar, int age,
			int is_service) {
		this.user_id = user_id;
		this.real_name = real_name;
		this.mobile = mobile;
		this.userPwd = userPwd;
		this.sex = sex;
		this.is_svr = is_svr;
		this.avatar = avatar;
		this.age = age;
		this.is_service = is_service;
	}

	public int getUser_id() {
		return user_id;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getIs_svr() {
		return is_svr;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getIs_service() {
		return is_service;
	}

	public void setIs_service(int is_service) {
		this.is_service = is_service;
	}

	@Override
	public String toString() {
		return "MineInfo [user_id=" + user_id + ", real_name=" + real_name
				+ ", mobile=" + mobile + ", sex=" + sex + ", is_svr=" + is_svr
				+ ", avatar=" + avatar + ", age=" + age + ", is_service="
				+ is_service + "]";
	}
}
