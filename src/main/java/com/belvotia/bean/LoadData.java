package com.belvotia.bean;

/**
 * 应答 data 读取成功的标记（UtilBiz.getLoadData）
 */
public class LoadData {
}
