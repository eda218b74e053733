package com.belvotia.floatwindow.activity;

/**
 * 账号中心的修改密码页：界面与处理是 AccountCenterActivity 的 initViewAccountModifyPwd
 * 和它的 Handler（HANDLER_CHANGEPWD），由 onCreate 按页面类选出；回到账号页时关闭本页
 */
public class AccountCenterActivitypwd extends AccountCenterActivity {
}
