package com.zalrilin.push;

/**
 * One notification: the local pushes build it, the notice server sends a JSON array of them
 * (fields id, title, message, time in ms, url, versions).
 */
public class PushInfo {
	private int id;
	private String title;
	private String message;
	private long time;
	private String url;
	private int[] versions;

	public PushInfo(String title, String message) {
		this(0, title, message);
	}

	public PushInfo(int id, String title, String message) {
		this.id = id;
		this.title = title;
		this.message = message;
		this.time = System.currentTimeMillis();
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	/** When the notice was sent, in ms. */
	public long getTime() {
		return time;
	}

	/** The page the notification opens; null opens the game. */
	public String getUrl() {
		return url;
	}

	/** The version codes the notice is for; null or empty for all. */
	public int[] getVersions() {
		return versions;
	}
}
