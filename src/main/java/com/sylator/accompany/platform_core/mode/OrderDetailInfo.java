/*
 * Holds the details of one order as 21 independent fields. These cover payment and order ids,
 * time, price and order code, and the assistant's name, sex, age, id, avatar, phone, score and
 * order count. They also cover area id and name, two address strings, status, the current user's
 * score, a refund flag and a countdown. State enters through the all-field constructor or the
 * setters and is read back through the getters. Nothing links or validates the fields against each
 * other. toString joins all 21 in declaration order.
 */
package com.sylator.accompany.platform_core.mode;

public class OrderDetailInfo {
	/**
	 * 支付ID
	 */
	private int   pay_id       ;
	/**
	 * 订单Id
	 */
	private int   order_id	   ;
	/**
	 * 订单时间
	 */
	private String order_time  ;
	
	/**
	 * 助手Name
	 */
	private String server_name ;
	    
	/**
	 * 订单价格
	 */
	private String order_price ;
	    
	/**
	 * 助手性别
	 */
	private int    server_sex  ;
	
	    
	/**
	 * 助手年龄
	 */
	private int    age         ;
	    
	/**
	 * 助手ID
	 */
	private int    server_id   ;
	    
	/**
	 * 助手头像链接
	 */
	private String  server_avatar;
	    
	/**
	 * 助手电话
	 */
	private String  mobile      ;
	    
	/**
	 * 助手分数
	 */
	private int    server_score;
	    
	/**
	 * 陪行数量
	 */
	private int    order_num    ;
	    
	/**
	 * 订单编号
	 */
	private String  order_code   ;
	    
	/**
	 * 地区Id
	 */
	private int    area_id     ;
	    
	/**
	 * 地区名称
	 */
	private String  area_name    ;
	    
	/**
	 * 地址
	 */
	private String  address      ;
	    
	/**
	 * 订单地址
	 */
	private String  order_area   ;
	    
	/**
	 * 订单状态
	 */
	private int    order_status ;
	    
	/**
	 * 当前用户对该助手的评分
	 */
	private int    my_score     ;
	    
	/**
	 * 是否退款
	 */
	private int    is_refund    ;
	    
	/**
	 * 倒计时
	 */
	private int    countdown    ;
	
	
	public OrderDetailInfo() {
		super();
	}
	/**
	 * Parameter order equals field order. Runs of same-typed parameters compile even when two are
	 * swapped: server_sex, age and server_id, or order_status, my_score, is_refund and countdown.
	 * Check argument positions against the field list when calling.
	 */
	public OrderDetailInfo(int pay_id, int order_id, String order_time,
			String server_name, String order_price, int server_sex, int age,
			int server_id, String server_avatar, String mobile,
			int server_score, int order_num, String order_code, int area_id,
			String area_name, String address, String order_area,
			int order_status, int my_score, int is_refund, int countdown) {
		super();
		// pay_id and order_id are separate ints; nothing here derives one from the other or checks
		// that they match.
		this.pay_id = pay_id;
		this.order_id = order_id;
		this.order_time = order_time;
		this.server_name = server_name;
		// order_price is kept as a String, so any arithmetic needs parsing by the caller, and a
		// non-numeric value is stored as-is.
		this.order_price = order_price;
		this.server_sex = server_sex;
		this.age = age;
		this.server_id = server_id;
		this.server_avatar = server_avatar;
		this.mobile = mobile;
		this.server_score = server_score;
		this.order_num = order_num;
		// order_code is a String held alongside the int order_id; the two are stored
		// independently.
		this.order_code = order_code;
		this.area_id = area_id;
		this.area_name = area_name;
		// address and order_area are two separate strings, and area_id and area_name are stored
		// apart from both; nothing keeps the four in agreement.
		this.address = address;
		this.order_area = order_area;
		this.order_status = order_status;
		this.my_score = my_score;
		this.is_refund = is_refund;
		this.countdown = countdown;
	}
	
	public int getPay_id() {
		return pay_id;
	}
	public void setPay_id(int pay_id) {
		this.pay_id = pay_id;
	}
	public int getOrder_id() {
		return order_id;
	}
	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}
	public String getOrder_time() {
		return order_time;
	}
	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}
	public String getServer_name() {
		return server_name;
	}
	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}
	public String getOrder_price() {
		return order_price;
	}
	public void setOrder_price(String order_price) {
		this.order_price = order_price;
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
	public int getServer_id() {
		return server_id;
	}
	public void setServer_id(int server_id) {
		this.server_id = server_id;
	}
	public String getServer_avatar() {
		return server_avatar;
	}
	public void setServer_avatar(String server_avatar) {
		this.server_avatar = server_avatar;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public int getServer_score() {
		return server_score;
	}
	public void setServer_score(int server_score) {
		this.server_score = server_score;
	}
	public int getOrder_num() {
		return order_num;
	}
	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}
	public String getOrder_code() {
		return order_code;
	}
	public void setOrder_code(String order_code) {
		this.order_code = order_code;
	}
	public int getArea_id() {
		return area_id;
	}
	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}
	public String getArea_name() {
		return area_name;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getOrder_area() {
		return order_area;
	}
	public void setOrder_area(String order_area) {
		this.order_area = order_area;
	}
	/**
	 * Returns the raw int code; this class defines no meaning for its values.
	 */
	public int getOrder_status() {
		return order_status;
	}
	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}
	/**
	 * my_score is stored separately from server_score; changing one leaves the other untouched.
	 */
	public int getMy_score() {
		return my_score;
	}
	public void setMy_score(int my_score) {
		this.my_score = my_score;
	}
	/**
	 * is_refund is an int flag; any int, not only 0 and 1, can be stored and returned.
	 */
	public int getIs_refund() {
		return is_refund;
	}
	public void setIs_refund(int is_refund) {
		this.is_refund = is_refund;
	}
	/**
	 * countdown is a plain int with no unit or decrement logic here; it changes only when
	 * setCountdown is called.
	 */
	public int getCountdown() {
		return countdown;
	}
	public void setCountdown(int countdown) {
		this.countdown = countdown;
	}
	@Override
	public String toString() {
		// Null Strings print as "null", and every int prints as its decimal value.
		return "OrderDetailInfo [pay_id=" + pay_id + ", order_id=" + order_id
				+ ", order_time=" + order_time + ", server_name=" + server_name
				+ ", order_price=" + order_price + ", server_sex=" + server_sex
				+ ", age=" + age + ", server_id=" + server_id
				+ ", server_avatar=" + server_avatar + ", mobile=" + mobile
				+ ", server_score=" + server_score + ", order_num=" + order_num
				+ ", order_code=" + order_code + ", area_id=" + area_id
				+ ", area_name=" + area_name + ", address=" + address
				+ ", order_area=" + order_area + ", order_status="
				+ order_status + ", my_score=" + my_score + ", is_refund="
				+ is_refund + ", countdown=" + countdown + "]";
	}
	
	    
}
