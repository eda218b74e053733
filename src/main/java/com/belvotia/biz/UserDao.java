/*
 * Stores accounts remembered on this device in one SQLite table with a unique username, mapping
 * User objects to rows and back. Writes build their row with values(), reads go through query(),
 * which orders newest lasttime first. The public methods are synchronized on this helper, so their
 * database calls do not interleave.
 */
package com.belvotia.biz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvotia.bean.User;

import java.util.ArrayList;

/**
 * 本机保存过的账号（SQLite 表 users，按用户名唯一）
 */
public class UserDao extends SQLiteOpenHelper {
	private static final String TABLE = "users";
	/**
	 * query() reads the cursor by these positions (0 is _id, 9 is phone), so the order here and in
	 * the User constructor must agree.
	 */
	private static final String[] COLUMNS = { "_id", "uid", "username", "password", "nickname",
			"state", "isquick", "remember", "lasttime", "phone" };

	public UserDao(Context context) {
		super(context, "ledi_users.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// username UNIQUE makes a second insert with the same name fail, and insert() then gets
		// -1.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT,"
				+ " username TEXT UNIQUE, password TEXT, nickname TEXT, state INTEGER, isquick INTEGER,"
				+ " remember INTEGER, lasttime TEXT, phone TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 只有第 1 版，没有要迁移的
	}

	private ContentValues values(User user) {
		ContentValues values = new ContentValues();
		values.put("uid", user.getUid());
		values.put("username", user.getUsername());
		values.put("password", user.getPassword());
		values.put("nickname", user.getNickname());
		values.put("state", user.getState());
		values.put("isquick", user.getIsQuick());
		values.put("remember", user.getIsRemember());
		values.put("lasttime", user.getLastTime());
		values.put("phone", user.getPhone());
		return values;
	}

	public synchronized long insert(User user) {
		long id = getWritableDatabase().insert(TABLE, null, values(user));
		// Writes the new row id back into the User; on a failed insert that id is -1.
		user.setId((int) id);
		return id;
	}

	/** 按用户名更新该账号的其余各项 */
	public synchronized int update(User user) {
		// Matches by username, so the name itself never changes here; returns the number of rows
		// changed, 0 for an unknown name.
		return getWritableDatabase().update(TABLE, values(user), "username = ?",
				new String[] { user.getUsername() });
	}

	public synchronized User find(String username) {
		ArrayList<User> users = query("username = ?", new String[] { username });
		// The UNIQUE username means at most one row matches.
		return users.isEmpty() ? null : users.get(0);
	}

	/** 全部账号，最近登录的在前 */
	public synchronized ArrayList<User> findAll() {
		return query(null, null);
	}

	private ArrayList<User> query(String selection, String[] args) {
		ArrayList<User> users = new ArrayList<User>();
		Cursor c = getReadableDatabase().query(TABLE, COLUMNS, selection, args, null, null,
				"lasttime DESC, _id DESC");
		while (c.moveToNext()) {
			users.add(new User(c.getString(1), c.getString(2), c.getString(3), c.getString(4),
					c.getInt(5), c.getInt(6), c.getInt(7), c.getString(8), c.getInt(0), c.getString(9)));
		}
		c.close();
		return users;
	}
}
