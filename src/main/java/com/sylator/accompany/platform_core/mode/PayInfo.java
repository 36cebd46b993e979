/*
 * Holds payment-related details for one assistant. The fields are name, sex, age, avatar, price
 * string, score and service count, plus an area name, order time, a fee with an on/off flag, and a
 * countdown. It is a mutable record filled by the twelve-argument constructor or the setters and
 * read through the getters. toString prints every field. server_price is a String while acc_fee is
 * a float, so the two amounts are not kept in one format.
 */
package com.sylator.accompany.platform_core.mode;

public class PayInfo {
    /**
     * 被陪行人
     */
	private String    server_name     ;
    
    /**
     * 被陪行人性别
     */
	private int    	  server_sex      ;
    
    /**
     * 被陪行人年龄
     */
	private int       age             ;
    
    /**
     * 被陪行人头像
     */
	private String    server_avatar   ;
    
    /**
     * 被陪行人价格
     */
	private String    server_price    ;
    
    /**
     * 被陪行人分数
     */
	private int       server_score    ; 
    
    /**
     * 被陪行人累计服务
     */
	private int       order_num       ;  
    
    /**
     * 地址
     */
	private String    area_name       ;  
    
    /**
     * 订单时间
     */
	private String    order_time      ;  
	          
    /**
     * 陪行费用
     */
	private float     acc_fee         ;  
    
    /**
     * 是否开启陪行费用
     */
	private int       is_open_accfee  ;
    
    /**
     * 倒计时
     */
	private int       countdown       ;
	
	public PayInfo() {
		super();
	}
	/**
	 * Parameters follow field declaration order. server_score, order_num and the trailing
	 * is_open_accfee and countdown are all ints, so swapping them compiles unnoticed.
	 */
	public PayInfo(String server_name, int server_sex, int age,
			String server_avatar, String server_price, int server_score,
			int order_num, String area_name, String order_time, float acc_fee,
			int is_open_accfee, int countdown) {
		super();
		this.server_name = server_name;
		this.server_sex = server_sex;
		this.age = age;
		this.server_avatar = server_avatar;
		this.server_price = server_price;
		this.server_score = server_score;
		this.order_num = order_num;
		this.area_name = area_name;
		this.order_time = order_time;
		// acc_fee is a float, so a value such as 0.1f is stored as the nearest binary value,
		// roughly 0.100000001. toString prints it as "0.1", but summing several fees can drift in
		// the last digits.
		this.acc_fee = acc_fee;
		this.is_open_accfee = is_open_accfee;
		this.countdown = countdown;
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
	public String getServer_price() {
		return server_price;
	}
	public void setServer_price(String server_price) {
		this.server_price = server_price;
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
	public String getArea_name() {
		return area_name;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
	public String getOrder_time() {
		return order_time;
	}
	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}
	/**
	 * Returns acc_fee whether or not is_open_accfee is set; nothing in this class reads the flag
	 * to gate the fee.
	 */
	public float getAcc_fee() {
		return acc_fee;
	}
	public void setAcc_fee(float acc_fee) {
		this.acc_fee = acc_fee;
	}
	/**
	 * is_open_accfee is an int flag; the setter accepts any int.
	 */
	public int getIs_open_accfee() {
		return is_open_accfee;
	}
	public void setIs_open_accfee(int is_open_accfee) {
		this.is_open_accfee = is_open_accfee;
	}
	/**
	 * countdown is not decremented here; it only changes through setCountdown.
	 */
	public int getCountdown() {
		return countdown;
	}
	public void setCountdown(int countdown) {
		this.countdown = countdown;
	}
	@Override
	public String toString() {
		return "PayInfo [server_name=" + server_name + ", server_sex="
				+ server_sex + ", age=" + age + ", server_avatar="
				+ server_avatar + ", server_price=" + server_price
				+ ", server_score=" + server_score + ", order_num=" + order_num
				+ ", area_name=" + area_name + ", order_time=" + order_time
				+ ", acc_fee=" + acc_fee + ", is_open_accfee=" + is_open_accfee
				+ ", countdown=" + countdown + "]";
	}
	
	    
	

}
