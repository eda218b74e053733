/*
 * ORMLite open helper for download_info.db, which stores one SqliteDownload row per range thread
 * per URL. Creation makes the table, and an upgrade drops and recreates it, so stored progress is
 * lost. initDownloadDao must run before the other methods. Until then the query, update and delete
 * methods return defaults (false, an empty list, 0 or -1) without touching the database, while
 * saveInfos and insert use the DAO without that check. SQL failures are printed and swallowed.
 */
package com.belvotia.floatwindow.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SQLiteHelper  extends OrmLiteSqliteOpenHelper{
	public static final String DATABASE_NAME = "download_info.db";
	Dao<SqliteDownload, Integer> mDownloadDao = null;
	public SQLiteHelper(Context context) {
		// Schema version 1; raising it triggers onUpgrade.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, SqliteDownload.class);
		} catch (SQLException e) {
			Log.e(SQLiteHelper.class.getName(), "Failed to create database!");
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// The true flag ignores errors, so a missing table does not stop the recreate.
			TableUtils.dropTable(connectionSource, SqliteDownload.class, true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the DAO lazily and returns this for chaining.
	 */
	public SQLiteHelper initDownloadDao() throws SQLException {
		if (mDownloadDao == null) {
			mDownloadDao = getDao(SqliteDownload.class);
		}
		return this;
	}

	public boolean hasNoInfos(String urlstr) {
		if (mDownloadDao != null) {
			try {
				List<SqliteDownload> result = mDownloadDao.queryForEq(
						"url", urlstr);
				return result.size() == 0;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// False also when the DAO is missing or the query fails, so true comes only from a
		// successful query that found no rows.
		return false;
	}
	
	public int saveInfos(List<SqliteDownload> downloads) {
		int result = 0;
		for (SqliteDownload download : downloads) {
			// Counted before create, so a row that fails to insert is still counted.
			result++;
			try {
				mDownloadDao.create(download);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public int insert(SqliteDownload download) {
		int result = -1;
		try {
			// ORMLite create returns the number of rows created; -1 remains on failure.
			result = mDownloadDao
					.create(download);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public List<SqliteDownload> getInfos(String urlstr) {
		List<SqliteDownload> list = new ArrayList<SqliteDownload>();
		if (mDownloadDao != null) {
			try {
				list = mDownloadDao.queryForEq(
						"url", urlstr);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	public int updataInfos(int threadId, int compeleteSize, String urlstr) {
		int result = 0;
		if (mDownloadDao != null) {
			try {
				// The ints are concatenated into the SQL while the URL is bound as a parameter;
				// returns the number of rows changed.
				result = mDownloadDao
						.updateRaw(
								"update download_info"
										+ " set compelete_size = "
										+ compeleteSize
										+ " where thread_id = "
										+ threadId
										+ " and url = ?", urlstr);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	public int delete(String deleteUrl) {
		int result = -1;
		if (mDownloadDao != null) {
			try {
				// Removes every range row stored for that URL.
				result = mDownloadDao.executeRaw(
						"delete from download_info where url = ?", deleteUrl);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	public int delete(SqliteDownload download) {
		int result = 0;
		if (mDownloadDao != null) {
			try {
				// Deletes the row whose generated id matches the object's.
				result = mDownloadDao.delete(download);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
