/*
 * Shared mutable state for the whole SDK as public static fields: service addresses, device and
 * game identifiers, the logged-in account and session, and the current role and payment. Other
 * classes read and write them directly; PayInfobean, for example, copies server_name, money and
 * the game currency when built, so these must be set first. No field here is final or
 * synchronized.
 */
package com.belvotia.util;

import com.belvotia.bean.GameInfor;
import com.belvotia.bean.User;
import com.belvotia.floatwindow.util.Rebate;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 全局常量与运行数据
 */
public class Conet {

	/** 平台协议接口：参数 i 为 Base64 编码的请求串 */
	public static String TerraceUrl = "http://api.gameplatform.example/api/terrace";
	/** 登录、注册统计上报 */
	public static String TerraceUrl2 = "http://api.gameplatform.example/api/log";
	/** 设备激活 */
	public static String initUrl = "http://api.gameplatform.example/sdk/init";
	/** 角色信息上报及签名密钥 */
	public static String roleInfo = "http://server.game.example/role/report";
	public static String roleInfo_sign = "YOUR_ROLE_SIGN_KEY";
	/** 实名认证：提交、查询 */
	public static String getrealnameUrl = "http://api.gameplatform.example/realname/check";
	public static String getrealnameSure = "http://api.gameplatform.example/realname/query";
	/** 登录后绑定手机：验证码、绑定 */
	public static String login_bindphone = "http://api.gameplatform.example/ucenter/sendsms";
	public static String login_bindphone_sure = "http://api.gameplatform.example/ucenter/bindmobile";
	/** 手机号注册验证码 */
	public static String login_registerphone_yanzheng = "http://api.gameplatform.example/sms/register";
	/** 用户协议 */
	public static String login_userxieyi = "http://api.gameplatform.example/agreement.html";
	/** 找回密码：验证码、提交新密码 */
	public static String getIdentifyCode = "http://api.gameplatform.example/ucenter/findpass_sms";
	public static String submitNewPassword = "http://api.gameplatform.example/ucenter/findpass";
	/** 支付：钱包及绑卡列表、已绑卡列表、下单、订单状态 */
	public static String walletUrl = "http://api.pay.example/wallet/cardlist";
	public static String platformCardUrl = "http://api.pay.example/yeepayment/payment/bindList";
	/**
	 * Same address as platformCardUrl, but a separate field, so changing one leaves the other as
	 * it was.
	 */
	public static String YeeUrlBindStr = "http://api.pay.example/yeepayment/payment/bindList";
	public static String YeeUrlStr = "http://api.pay.example/yeepayment/payment/order";
	public static String AlipayUrlStr = "http://api.pay.example/alipay/order";
	public static String WXPayUrl = "http://api.pay.example/wxpay/order";
	public static String payStatusUrl = "http://api.pay.example/order/status";
	/** 微信 H5 支付链接（下单返回，无协议头） */
	public static String WXH5_url = "";

	/** 1：账号无昵称 */
	public static int userWay = 1;

	/**
	 * Strings here start empty rather than null, so they can be concatenated or sent without null
	 * checks.
	 */
	public static String gid = "";
	public static String qid = "";
	public static String packageName = "";
	public static String mainActivity = "";
	public static String imei = "";
	public static String imei2 = "";
	public static String ip = "";
	public static String ip_imei = "";
	public static String gamedata = "";
	public static int isFirstIndex = 0;

	/**
	 * Null until game info is loaded; readers such as PayInfobean check for null.
	 */
	public static GameInfor gameInfor;
	public static OperateGame operateGame;
	public static int verify = 0;
	public static int pay_verify = 0;

	public static User user;
	/**
	 * Starts as an empty list.
	 */
	public static List<User> usersData = new ArrayList<User>();
	public static String uid = "";
	public static String session_id = "";
	public static String userName = "";
	public static String nickName = "";
	public static String phone = "";
	public static String phonenumber = "";
	public static String realName_ = "";
	public static String idCard_ = "";

	/**
	 * sid, money and mMoney have no initializer and start at 0.
	 */
	public static int sid;
	public static String server_name = "";
	public static String rolename = "";
	/**
	 * Amount of the current payment; PayInfobean reads it when created and PlatformCoinActivity
	 * sends it with its wallet request.
	 */
	public static int money;
	public static int mMoney;
	public static int mReDiscount = 10;
	/** 平台返利折扣开启：按钱包返回的返利档位计算实付金额 */
	public static boolean is_discount = true;
	public static String extra = "";
	public static String mStatus = "";
	/**
	 * Null until assigned; each Rebate gives its value only for amounts in its range and -1
	 * otherwise.
	 */
	public static ArrayList<Rebate> mRebateList;
	public static String platAvailableMoney = "";
	public static String coupon = "";
	public static String WallMoney = "";
	public static int taskIndex = 0;
}
