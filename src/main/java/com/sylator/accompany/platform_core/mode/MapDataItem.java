/*
 * Describes one assistant as a point on a map. It holds identity, sex, age, media links, score, a
 * price string, and latitude and longitude as doubles, plus two Android Bitmap slots. The
 * eleven-argument constructor or the setters fill the scalar fields. The bitmaps are filled only
 * later through setImg and setThumb, and they are the only fields left out of serialization.
 * toString prints every field, bitmaps included.
 */
package com.sylator.accompany.platform_core.mode;

import android.graphics.Bitmap;

import java.io.Serializable;

public class MapDataItem implements Serializable{
	/**
	 * Transient fields take no part in default serialization, so adding or removing them does not
	 * change the serialized form this tag guards.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 助手ID
	 */
	private int server_id;		
	
	/**
	 * 助手名字
	 */
	private String server_name;	
	
	/**
	 * 助手性别
	 */
	private int server_sex;		
	
	/**
	 * 助手年龄
	 */
	private int age;
	
	/**
	 * 助手头像
	 */
	private String server_avatar;
	/**
	 * 视频缩略图
	 */
	private String server_video_thum;
	
	/**
	 * 视频
	 */
	private String server_video;
	
	/**
	 * 助手评分
	 */
	private int server_score;
	
	/**
	 * 助手报价/小时
	 */
	private String server_price;
	
	/**
	 * 助手地点纬度
	 */
	private double lat;
	
	/**
	 * 助手地点经度
	 */
	private double lng;
	
	/**
	 * Transient: Gson and Java serialization skip the bitmaps. Neither constructor sets them; only
	 * the setters do.
	 */
	private transient Bitmap img;
	private transient Bitmap thumb;
	
	public MapDataItem() {
		super();
	}
	/**
	 * Parameters follow field declaration order, with lat before lng. Both are doubles, so
	 * swapping them compiles and silently moves the point, for example from latitude 30, longitude
	 * 120 to latitude 120, which lies outside the valid range of -90 to 90.
	 */
	public MapDataItem(int server_id, String server_name, int server_sex,
			int age, String server_avatar, String server_video_thum,
			String server_video, int server_score, String server_price,
			double lat, double lng) {
		super();
		this.server_id = server_id;
		this.server_name = server_name;
		this.server_sex = server_sex;
		this.age = age;
		this.server_avatar = server_avatar;
		this.server_video_thum = server_video_thum;
		this.server_video = server_video;
		this.server_score = server_score;
		this.server_price = server_price;
		this.lat = lat;
		this.lng = lng;
	}

	public int getServer_id() {
		return server_id;
	}
	public void setServer_id(int server_id) {
		this.server_id = server_id;
	}
	public String getServer_name() {
		return server_name;
	}
	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}
	public int getServer_sex() {
		return server_sex;
	}
	public void setServer_sex(int server_sex) {
		this.server_sex = server_sex;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public String getServer_avatar() {
		return server_avatar;
	}
	public void setServer_avatar(String server_avatar) {
		this.server_avatar = server_avatar;
	}
	public String getServer_video_thum() {
		return server_video_thum;
	}
	public void setServer_video_thum(String server_video_thum) {
		this.server_video_thum = server_video_thum;
	}
	public String getServer_video() {
		return server_video;
	}
	public void setServer_video(String server_video) {
		this.server_video = server_video;
	}
	public int getServer_score() {
		return server_score;
	}
	public void setServer_score(int server_score) {
		this.server_score = server_score;
	}
	public String getServer_price() {
		return server_price;
	}
	public void setServer_price(String server_price) {
		this.server_price = server_price;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	
	/**
	 * Returns null on any object whose setImg was never called, including every copy rebuilt by
	 * Java deserialization. Code that draws the image must handle null.
	 */
	public Bitmap getImg() {
		return img;
	}
	public void setImg(Bitmap img) {
		this.img = img;
	}
	/**
	 * Same as getImg: null until setThumb runs, and null again after a serialization round trip.
	 */
	public Bitmap getThumb() {
		return thumb;
	}
	public void setThumb(Bitmap thumb) {
		this.thumb = thumb;
	}
	@Override
	public String toString() {
		// img and thumb print as "null" when unset; otherwise their text is whatever
		// Bitmap.toString returns.
		return "MapDataItem [server_id=" + server_id + ", server_name="
				+ server_name + ", server_sex=" + server_sex + ", age=" + age
				+ ", server_avatar=" + server_avatar + ", server_video_thum="
				+ server_video_thum + ", server_video=" + server_video
				+ ", server_score=" + server_score + ", server_price="
				+ server_price + ", lat=" + lat + ", lng=" + lng + ", img="
				+ img + ", thumb=" + thumb + "]";
	}
}
