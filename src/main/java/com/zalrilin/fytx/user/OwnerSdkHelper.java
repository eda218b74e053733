/*
 * Keeps static state for the whole process: the activity passed to init, the login type, and a
 * flag read from a per-channel JSON file. The flag decides whether the account switching screen
 * may open. init must run first, because it sets the URL that checkChangeUserStatus fetches and
 * the context that showChangeUser and record use. record writes an account through DBImpl.
 * SelectRolesActivity later lists those records and reads login_type for its own request.
 */
package com.zalrilin.fytx.user;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class OwnerSdkHelper {

    /**
     * Held statically, so it refers to the last activity passed to init until init runs again.
     */
    public static Activity context;
    private static String TAG = "ownersdk";
    private static Boolean isShowChangeUser = false;
    private static Boolean ShowOper = false;
    private static String checkIsShowChangeUserUrl = "";
    /**
     * Read by SelectRolesActivity as the ut query parameter.
     */
    public static String login_type = "";
    private static DBInterface db = new DBImpl();

    /**
     * 初始化ownersdk
     *
     * @param activity  当前activity
     * @param channel   渠道标识，用于拼接配置地址
     * @param loginType 登录类型
     */
    public static void init(Activity activity, String channel, String loginType) {
        context = activity;
        // For channel "abc" this yields ".../static/channel/abc.json"; the channel is inserted
        // without encoding.
        checkIsShowChangeUserUrl = "http://server.game.example/static/channel/" + channel + ".json";
        login_type = loginType;
        checkChangeUserStatus();
    }

    /**
     * 检测是否显示切换帐号，服务器返回
     */
    public static void checkChangeUserStatus() {
        AsyncHttpClient client = new AsyncHttpClient();
        // The request is asynchronous, so isShowChangeUser keeps its previous value (false at
        // start) until the response is handled.
        client.get(checkIsShowChangeUserUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                Log.e("owner", content);
                try {
                    JSONObject jObject = new JSONObject(content);
                    // A body without an integer openZalrilin throws JSONException, which is only
                    // printed, leaving the flag unchanged; only the value 1 enables switching.
                    int openZalrilin = jObject.getInt("openZalrilin");
                    if (openZalrilin == 1) {
                        isShowChangeUser = true;
                    } else {
                        isShowChangeUser = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String content) {
                Log.e("owner--->失败", "" + content);
            }
        });
    }


    /**
     * 显示切换帐号界面
     */
    public static void showChangeUser() {
        // Does nothing until a response with openZalrilin set to 1 has arrived.
        if (isShowChangeUser) {
            Intent intent = new Intent(context, SelectRolesActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 是否显示切换帐号
     */
    public static boolean isShowChangeUser() {
        return isShowChangeUser;
    }

    /**
     * 返回ShowOper标志
     */
    public static boolean isShowOper() {
        return ShowOper;
    }

    /**
     * 保存一条帐号记录
     *
     * @param openId    openId
     * @param userType  用户类型
     * @param serverId  服务器id
     * @param userName  角色名
     * @param userId    登录id
     * @param level     当前等级
     * @param loginType 登录类型
     * @param custom    对应的channelid
     **/
    public static void record(String openId,String userType,String serverId,String userName,String userId,String level,String loginType,String custom){
        UserInfo userInfo = new UserInfo();
        userInfo.setOpenId(openId);
        userInfo.setUserType(userType);
        userInfo.setServerId(serverId);
        userInfo.setUserName(userName);
        userInfo.setUserId(userId);
        userInfo.setLevel(level);
        userInfo.setLoginType(loginType);
        userInfo.setCustom(custom);
        // Goes through a replace, so recording the same openId and userId twice keeps one row with
        // the latest values.
        db.upDateUserInfo(context, userInfo);
    }
}
