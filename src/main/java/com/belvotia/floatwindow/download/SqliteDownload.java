/*
 * ORMLite entity for the download_info table, one row per byte range of a download: thread index,
 * inclusive start and end offsets, bytes already written, and URL. The id is generated on insert,
 * so it has only a getter.
 */
package com.belvotia.floatwindow.download;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "download_info")
public class SqliteDownload {
	@DatabaseField(generatedId = true,columnName = "_id")
	private int mId;

	@DatabaseField(columnName = "thread_id")
	private int mThread_id;

	@DatabaseField(columnName = "start_pos")
	private int mStart_pos;

	@DatabaseField(columnName = "end_pos")
	private int mEnd_pos;

	/**
	 * Counts bytes from start_pos, not an absolute offset; a resume starts at start_pos plus this.
	 */
	@DatabaseField(columnName = "compelete_size")
	private int mCompelete_size;
	
	@DatabaseField(columnName = "url")
	private String mUrl;

	public int getThreadId() {
		return mThread_id;
	}

	public void setThreadId(int mThread_id) {
		this.mThread_id = mThread_id;
	}

	public int getStartPos() {
		return mStart_pos;
	}

	public void setStartPos(int mStart_pos) {
		this.mStart_pos = mStart_pos;
	}

	public int getEndPos() {
		return mEnd_pos;
	}

	public void setEndPos(int mEnd_pos) {
		this.mEnd_pos = mEnd_pos;
	}

	public int getCompeleteSize() {
		return mCompelete_size;
	}

	public void setCompeleteSize(int mCompelete_size) {
		this.mCompelete_size = mCompelete_size;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public int getmId() {
		return mId;
	}
}
