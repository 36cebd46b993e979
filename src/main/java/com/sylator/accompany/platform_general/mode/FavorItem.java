/*
 * Holds one favourites entry: the favourite record's id, the owning user's id, and the service
 * provider's id, name, avatar, order count, sex, age and satisfaction score. Every field is
 * private with a plain getter and setter. It can be built empty and filled by setters, or built in
 * one step with the full constructor.
 */
package com.sylator.accompany.platform_general.mode;

/**
 * 收藏列表
 */
public class FavorItem {
	
	private int coll_id;		// 收藏id
	private int user_id; 		// 用户user_id
	private int server_id;		// 陪练服务server_id
	private String server_name;	// 服务者姓名
	private String server_avatar;// 陪练头像
	private int order_num;		// 服务者接单量
	/**
	 * Stored as a number; the shown code never reads it, so its meaning is fixed by whoever
	 * supplies it.
	 */
	private int server_sex;
	private int age;			// 年龄
	private int server_score;	// 服务者满意度得分
	
	/**
	 * Leaves every int at 0 and both strings null until the setters run.
	 */
	public FavorItem() {}

	/**
	 * The argument order matches the field order above. Swapping two int arguments compiles
	 * silently, so check call sites against this order.
	 */
	public FavorItem(int coll_id, int user_id, int server_id, 
			String server_name, String server_avatar,
			int order_num, int server_sex, int age, int server_score) {
		super();
		this.coll_id = coll_id;
		this.user_id = user_id;
		this.server_id = server_id;
		this.server_name = server_name;
		this.server_avatar = server_avatar;
		this.order_num = order_num;
		this.server_sex = server_sex;
		this.age = age;
		this.server_score = server_score;
	}

	public int getColl_id() {
		return coll_id;
	}

	public void setColl_id(int coll_id) {
		this.coll_id = coll_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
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

	public String getServer_avatar() {
		return server_avatar;
	}

	public void setServer_avatar(String server_avatar) {
		this.server_avatar = server_avatar;
	}

	public int getOrder_num() {
		return order_num;
	}

	public void setOrder_num(int order_num) {
		this.order_num = order_num;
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

	public int getServer_score() {
		return server_score;
	}

	public void setServer_score(int server_score) {
		this.server_score = server_score;
	}

	/**
	 * Prints every field, with null strings shown as the text "null".
	 */
	@Override
	public String toString() {
		return "FavorItem [coll_id=" + coll_id + ", user_id=" + user_id
				+ ", server_id=" + server_id + ", server_name=" + server_name
				+ ", server_avatar=" + server_avatar + ", order_num="
				+ order_num + ", server_sex=" + server_sex + ", age=" + age
				+ ", server_score=" + server_score + "]";
	}
	
}
