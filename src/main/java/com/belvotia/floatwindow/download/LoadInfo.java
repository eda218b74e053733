/*
 * Progress of one download: total file size and bytes done, both ints, plus the source address.
 */
package com.belvotia.floatwindow.download;

/**
 * 一个下载的进度：文件大小、已下载字节数及地址
 */
public class LoadInfo {
	public int fileSize;
	public int complete;
	public String urlstring;

	public LoadInfo(int fileSize, int complete, String urlstring) {
		this.fileSize = fileSize;
		this.complete = complete;
		this.urlstring = urlstring;
	}
}
