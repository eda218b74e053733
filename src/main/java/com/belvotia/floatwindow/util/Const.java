package com.belvotia.floatwindow.util;

import android.os.Environment;

/**
 * SDK 在外部存储上的目录
 */
public class Const {
	/** 分享图片、账号截图 */
	public static final String BOOTPATH = Environment.getExternalStorageDirectory().getPath() + "/belvotia";
	/** 下载的游戏安装包 */
	public static final String EXTRA_BOOTPATH = BOOTPATH + "/download";
}
