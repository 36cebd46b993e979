/*
 * Extends MineInfo with a provider's serving details: available time text, a list of service
 * areas, a service flag and a remaining value. It also keeps its own age and is_service fields,
 * and overrides their accessors to read and write these fields instead of the inherited ones. The
 * first constructor fills both the superclass and the local copies. The second sets only the local
 * fields.
 */
package com.sylator.accompany.platform_general.mode;

import java.util.ArrayList;

public class SvrInfoMode extends MineInfo {

    private static final long serialVersionUID = 7320696676739273572L;
    /**
     * This class keeps its own age. The overrides below use this field, so the full constructor
     * sets it as well as the superclass's one.
     */
    private int age; // 年龄
	private String server_time; // 服务者可服务时间
	private ArrayList<ServerAreaInfo> server_area; // 服务者可服务区域
	/**
	 * Shadows the superclass's value in the same way age does; the overridden getter and setter
	 * below use only this field.
	 */
	private int is_service;
	private String remaining;



	public SvrInfoMode() {}

	public SvrInfoMode(int user_id, String real_name, String mobile,
			String userPwd, int sex, int is_svr, String avatar, int age,
			int is_service) {
		// The superclass receives age and is_service too, but the overridden getters never read
		// its copies. Setting the local ones keeps getAge and getIs_service in line with what was
		// passed.
		super(user_id, real_name, mobile, userPwd, sex, is_svr, avatar, age, is_service);
		this.age = age;
		this.is_service = is_service;
	}

	/**
	 * Implicitly runs MineInfo's no-argument constructor, so any inherited fields keep whatever
	 * that constructor gives them.
	 */
	public SvrInfoMode(int age, String server_time,
			ArrayList<ServerAreaInfo> server_area, int is_service) {
		this.age = age;
		this.server_time = server_time;
		this.server_area = server_area;
		this.is_service = is_service;
	}

	@Override
	public int getAge() {
		return age;
	}

	@Override
	public void setAge(int age) {
		this.age = age;
	}

	public String getServer_time() {
		return server_time;
	}

	public void setServer_time(String server_time) {
		this.server_time = server_time;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this object.
	 */
	public ArrayList<ServerAreaInfo> getServer_area() {
		return server_area;
	}

	public void setServer_area(ArrayList<ServerAreaInfo> server_area) {
		this.server_area = server_area;
	}

	@Override
	public int getIs_service() {
		return is_service;
	}

	@Override
	public void setIs_service(int is_service) {
		this.is_service = is_service;
	}

	public String getRemaining() {
		return remaining;
	}

	public void setRemaining(String remaining) {
		this.remaining = remaining;
	}

	/**
	 * Lists only this class's own fields; inherited details such as the user id do not appear.
	 */
	@Override
	public String toString() {
		return "SvrInfoMode [age=" + age + ", server_time=" + server_time
				+ ", server_area=" + server_area + ", is_service="
				+ is_service + ", remaining=" + remaining + "]";
	}

}
