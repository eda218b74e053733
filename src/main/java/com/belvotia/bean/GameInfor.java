/*
 * Plain holder for the game data parsed by GameInforBiz: login title and notice, status flags,
 * sharing text and image, and the currency name that PayInfobean copies into a payment.
 */
package com.belvotia.bean;

/**
 * 游戏信息：登录页标题与公告、分享内容、货币名
 */
public class GameInfor {

	private String title;
	private String notice;
	/**
	 * Filled with optInt, so it is 0 when the response lacks the key, as are status and shareType.
	 */
	private int noticeStatus;
	private int status;
	private int shareType;
	private String shareText;
	private String shareImage;
	/**
	 * PayInfobean uses this only when it is not null; otherwise that payment's currency stays an
	 * empty string.
	 */
	private String currency;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public int getNoticeStatus() {
		return noticeStatus;
	}

	public void setNoticeStatus(int noticeStatus) {
		this.noticeStatus = noticeStatus;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getShareText() {
		return shareText;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public String getShareImage() {
		return shareImage;
	}

	public void setShareImage(String shareImage) {
		this.shareImage = shareImage;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
}
