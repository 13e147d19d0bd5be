/*
 * Holds one account's profile as loose fields. uid is the only int; every other field, including
 * counters such as point, addpoint, logindays and exchangetimes, is kept as a string. Access is
 * uneven: some fields have both accessors, source and partner_id are read-only, and the four
 * counters after partner_id are write-only.
 */
package com.selrivel.tvhunter_Enitiy;

public class User {

	/**
	 * No setter and no constructor assigns uid, so it stays 0 unless code that reaches private
	 * fields, such as reflection-based deserialization, fills it.
	 */
	private int uid;
	private String name;
	private String pass;
	private String mobile;
	private String mail;
	private String icon;
	/**
	 * Kept as text, so callers must parse it before doing any arithmetic on points.
	 */
	private String point;
	private String addpoint;
	private String source;
	private String sex;
	private String birthday;
	private String zone;
	private String qq;
	private String weibo;
	private String partner_id;
	private String activitytimes;
	private String adtimes;
	private String exchangetimes;
	private String logindays;

	public int getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getAddpoint() {
		return addpoint;
	}

	public void setAddpoint(String addpoint) {
		this.addpoint = addpoint;
	}

	public String getSource() {
		return source;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public String getPartner_id() {
		return partner_id;
	}

	/**
	 * The four setters from here on have no matching getters in this class, so these values can be
	 * stored but not read back through it.
	 */
	public void setActivitytimes(String activitytimes) {
		this.activitytimes = activitytimes;
	}

	public void setAdtimes(String adtimes) {
		this.adtimes = adtimes;
	}

	public void setExchangetimes(String exchangetimes) {
		this.exchangetimes = exchangetimes;
	}

	public void setLogindays(String logindays) {
		this.logindays = logindays;
	}

}
