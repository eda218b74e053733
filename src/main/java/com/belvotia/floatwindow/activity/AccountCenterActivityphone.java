package com.belvotia.floatwindow.activity;

/**
 * 账号中心的绑定手机页：界面与处理是 AccountCenterActivity 的 initViewAccountBondPhone
 * 和它的 Handler（HANDLER_BINDMOBILE、HANDLER_BINDMOBILE_GETIDENTIFYCODE），由 onCreate 按页面类选出；
 * 回到账号页时关闭本页
 */
public class AccountCenterActivityphone extends AccountCenterActivity {
}
