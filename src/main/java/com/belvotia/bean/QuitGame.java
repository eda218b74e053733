/*
 * Record of one recommended game with no setters: icon address shown by QuitGameAdapter, display
 * name, and package url given to the downloader.
 */
package com.belvotia.bean;

/**
 * 退出框里推荐的游戏
 */
public class QuitGame {
	private String icon;
	private String name;
	private String url;// 安装包地址

	public QuitGame(String icon, String name, String url) {
		this.icon = icon;
		this.name = name;
		this.url = url;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
