/*
 * Holds one assistant's full profile as plain mutable state. Strings carry media links, price and
 * free text; ints carry the id, score, counts, age and sex; a list holds ServerAreaItem entries.
 * Values enter through the all-field constructor or the setters and leave through the matching
 * getters. No method here validates, converts or derives a value. toString joins every field, the
 * list included, in declaration order.
 */
package com.sylator.accompany.platform_core.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * 助手详情实体
 */
public class AssistantInfo {
	
	
	/**
	 * 头像信息
	 */
	private String server_avatar;
	
	/*用户酒水*/
	private String server_drink;
	
	/*用户ID*/
	private int server_id;
	
	/*视频缩略图*/
	private String server_video_thum;
	
	/*个人分数*/
	private int server_score;
	
	/*个人视频*/
	private String server_video;
	
	/*服务价格*/
	private String server_price;
	
	/*用户名称*/
	private String server_name;
	
	/*是否已收藏*/
	private int is_collect;
	
	/*陪行订单次数*/
	private int order_num;
	
	/*公告*/
	private String server_extra;
	
	/*用户年龄*/
	private int age;
	
	/*用户酒量*/
	private String server_wine;
	
	/*用户性别*/
	private int server_sex;
	
	/*身体类型*/
	private String server_type;
	
	/*用户身高*/
	private String height ;
	
	/*用户体重*/
	private String coll ;
	
	/*用户技能*/
	private String skill ;
	
	/*描述*/
	private String server_desc;
	
	/*当前的服务区域*/
	private List<ServerAreaItem> server_area = new ArrayList<ServerAreaItem>();

	/**
	 * Leaves every String null and every int 0. server_area keeps the empty ArrayList from its
	 * initializer, so getServer_area returns a non-null list on a default-built object.
	 */
	public AssistantInfo() {
		super();
	}

	/**
	 * Assigns each argument to the field of the same name. Nothing is checked: null strings,
	 * negative ints and out-of-range codes are all stored unchanged. Several int parameters sit
	 * side by side, such as is_collect and order_num, so swapping them still compiles.
	 */
	public AssistantInfo(String server_avatar, String server_drink,
			int server_id, String server_video_thum, int server_score,
			String server_video, String server_price, String server_name,
			int is_collect, int order_num, String server_extra, int age,
			String server_wine, int server_sex, String server_type,
			String height, String coll, String skill, String server_desc,
			List<ServerAreaItem> server_area) {
		super();
		this.server_avatar = server_avatar;
		this.server_drink = server_drink;
		this.server_id = server_id;
		this.server_video_thum = server_video_thum;
		this.server_score = server_score;
		this.server_video = server_video;
		this.server_price = server_price;
		this.server_name = server_name;
		this.is_collect = is_collect;
		this.order_num = order_num;
		this.server_extra = server_extra;
		this.age = age;
		this.server_wine = server_wine;
		this.server_sex = server_sex;
		this.server_type = server_type;
		this.height = height;
		this.coll = coll;
		this.skill = skill;
		this.server_desc = server_desc;
		// Keeps the caller's list reference, not a copy, so later changes to that list show up in
		// this object. Passing null here replaces the default empty list with null, and later
		// reads of server_area then return null.
		this.server_area = server_area;
	}

	public String getServer_avatar() {
		return server_avatar;
	}

	public void setServer_avatar(String server_avatar) {
		this.server_avatar = server_avatar;
	}

	public String getServer_drink() {
		return server_drink;
	}

	public void setServer_drink(String server_drink) {
		this.server_drink = server_drink;
	}

	public int getServer_id() {
		return server_id;
	}

	public void setServer_id(int server_id) {
		this.server_id = server_id;
	}

	public String getServer_video_thum() {
		return server_video_thum;
	}

	public void setServer_video_thum(String server_video_thum) {
		this.server_video_thum = server_video_thum;
	}

	public int getServer_score() {
		return server_score;
	}

	public void setServer_score(int server_score) {
		this.server_score = server_score;
	}

	public String getServer_video() {
		return server_video;
	}

	public void setServer_video(String server_video) {
		this.server_video = server_video;
	}

	public String getServer_price() {
		return server_price;
	}

	public void setServer_price(String server_price) {
		this.server_price = server_price;
	}

	public String getServer_name() {
		return server_name;
	}

	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}

	/**
	 * is_collect is an int, not a boolean, and the setter below accepts any int, not only 0 and 1.
	 */
	public int getIs_collect() {
		return is_collect;
	}

	public void setIs_collect(int is_collect) {
		this.is_collect = is_collect;
	}

	public int getOrder_num() {
		return order_num;
	}

	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}

	public String getServer_extra() {
		return server_extra;
	}

	public void setServer_extra(String server_extra) {
		this.server_extra = server_extra;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getServer_wine() {
		return server_wine;
	}

	public void setServer_wine(String server_wine) {
		this.server_wine = server_wine;
	}

	public int getServer_sex() {
		return server_sex;
	}

	public void setServer_sex(int server_sex) {
		this.server_sex = server_sex;
	}

	public String getServer_type() {
		return server_type;
	}

	public void setServer_type(String server_type) {
		this.server_type = server_type;
	}

	/**
	 * height is stored as a String, so its unit and format are whatever the caller supplied;
	 * nothing parses it.
	 */
	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getColl() {
		return coll;
	}

	public void setColl(String coll) {
		this.coll = coll;
	}

	public String getSkill() {
		return skill;
	}

	public void setSkill(String skill) {
		this.skill = skill;
	}

	public String getServer_desc() {
		return server_desc;
	}

	public void setServer_desc(String server_desc) {
		this.server_desc = server_desc;
	}

	/**
	 * Returns the internal list itself, so adding to or removing from the result changes this
	 * object's areas directly.
	 */
	public List<ServerAreaItem> getServer_area() {
		return server_area;
	}

	/**
	 * Same reference semantics as the constructor: the list is not copied, and null is accepted
	 * and stored.
	 */
	public void setServer_area(List<ServerAreaItem> server_area) {
		this.server_area = server_area;
	}

	@Override
	public String toString() {
		// Null String fields print as the text "null". server_area prints through the list's own
		// toString, which in turn calls toString on each ServerAreaItem.
		return "AssistantInfo [server_avatar=" + server_avatar
				+ ", server_drink=" + server_drink + ", server_id="
				+ server_id + ", server_video_thum=" + server_video_thum
				+ ", server_score=" + server_score + ", server_video="
				+ server_video + ", server_price=" + server_price
				+ ", server_name=" + server_name + ", is_collect=" + is_collect
				+ ", order_num=" + order_num + ", server_extra=" + server_extra
				+ ", age=" + age + ", server_wine=" + server_wine
				+ ", server_sex=" + server_sex + ", server_type=" + server_type
				+ ", height=" + height + ", coll=" + coll + ", skill=" + skill
				+ ", server_desc=" + server_desc + ", server_area="
				+ server_area + "]";
	}
	
	
	
}
