package com.belvotia.util;

/**
 * 游戏方交给 SDK 的对象（Operate.setOperateGame 保存于 Conet.operateGame），SDK 不调用其方法
 */
public interface OperateGame {
}
