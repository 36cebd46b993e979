/*
 * Holds a short assistant record of eight fields: id, name, sex, avatar link, video thumbnail
 * link, video link, order count and score. Each field has a getter and setter named after it, and
 * the constructor fills all eight in one call. Several fields share names and types with those in
 * AssistantInfo, but no code here converts between the two. toString lists the fields in
 * declaration order.
 */
package com.sylator.accompany.platform_core.mode;

/**
 * 商圈里的地图助手
 */
public class AssitantItem {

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
	 * 订单数量
	 */
	private int order_num;
	
	/**
	 * 服务分数
	 */
	private int server_score;

	
	/**
	 * Leaves Strings null and ints 0 until the setters fill them.
	 */
	public AssitantItem() {
		super();
	}
	
	/**
	 * Parameters follow field declaration order. order_num and server_score are both trailing
	 * ints, so passing them swapped compiles silently and stores the values in the wrong fields.
	 */
	public AssitantItem(int server_id, String server_name, int server_sex,
			String server_avatar, String server_video_thum,
			String server_video, int order_num, int server_score) {
		super();
		this.server_id = server_id;
		this.server_name = server_name;
		this.server_sex = server_sex;
		this.server_avatar = server_avatar;
		this.server_video_thum = server_video_thum;
		this.server_video = server_video;
		this.order_num = order_num;
		this.server_score = server_score;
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

	public int getOrder_num() {
		return order_num;
	}

	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}

	public int getServer_score() {
		return server_score;
	}

	public void setServer_score(int server_score) {
		this.server_score = server_score;
	}
	
	@Override
	public String toString() {
		// Null Strings appear as "null"; ints appear as their decimal value, so an unset score
		// shows as 0.
		return "AssitantItem [server_id=" + server_id + ", server_name="
				+ server_name + ", server_sex=" + server_sex
				+ ", server_avatar=" + server_avatar + ", server_video_thum="
				+ server_video_thum + ", server_video=" + server_video
				+ ", order_num=" + order_num + ", server_score=" + server_score
				+ "]";
	}

}
