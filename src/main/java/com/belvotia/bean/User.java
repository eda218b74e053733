/*
 * One saved account as stored by UserDao, one row per username. The int flags use 1 for yes, as
 * their comments note. lastTime holds milliseconds as a string, and UserDao sorts rows by that
 * string.
 */
package com.belvotia.bean;

/**
 * 本地保存的账号（UserDao 的一行）
 */
public class User {
	/**
	 * SQLite row id; UserDao.insert writes it back after inserting, and UserDao's query fills it
	 * when reading rows.
	 */
	private int id;
	private String uid;
	private String username;
	private String password;
	private String nickname;
	private int state;// 1：已登录过
	private int isQuick;// 1：一键注册的账号
	private int isRemember;// 1：记住密码
	private String lastTime;// 最近登录时间（毫秒）
	private String phone;

	public User() {
	}

	/**
	 * id comes last among the arguments, matching the order UserDao reads columns; phone stays
	 * null with this constructor.
	 */
	public User(String uid, String username, String password, String nickname,
			int state, int isQuick, int isRemember, String lastTime, int id) {
		this.uid = uid;
		this.username = username;
		this.password = password;
		this.nickname = nickname;
		this.state = state;
		this.isQuick = isQuick;
		this.isRemember = isRemember;
		this.lastTime = lastTime;
		this.id = id;
	}

	/**
	 * Same as the constructor above, then also sets phone; UserDao's query uses this one.
	 */
	public User(String uid, String username, String password, String nickname,
			int state, int isQuick, int isRemember, String lastTime, int id, String phone) {
		this(uid, username, password, nickname, state, isQuick, isRemember, lastTime, id);
		this.phone = phone;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getIsQuick() {
		return isQuick;
	}

	public void setIsQuick(int isQuick) {
		this.isQuick = isQuick;
	}

	public int getIsRemember() {
		return isRemember;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
