/*
 * Opens the local SQLite file youaisu.db at version 1 and creates its single user table of text
 * columns the first time the file is made. DBImpl opens it through the one-argument constructor.
 */
package com.zalrilin.fytx.user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DBNAME = "youaisu.db";
	private static final int DBVERSION = 1;
	
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public DBHelper(Context context) {
		super(context, DBNAME, null, DBVERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// UNIQUE(openid,userid) is what lets DBImpl's "replace into" overwrite an existing record
		// instead of adding a second row for the same pair.
		db.execSQL("create table if not exists user(openid varchar,username varchar," +
				"userid varchar,serverid varchar,usertype varchar,level varchar,logintype varchar,custom varchar,UNIQUE(openid,userid))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
