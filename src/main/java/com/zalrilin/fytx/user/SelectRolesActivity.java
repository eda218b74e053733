/*
 * Shows the stored account records as a list and, when one is tapped, asks the server for that
 * account's credentials and hands them to the game. Records come from DBImpl and are drawn by
 * SelectRoleAdapter; the request carries OwnerSdkHelper.login_type and the record's openId. On a
 * successful reply the openId, user name and password are saved through Cocos2dxHelper under fixed
 * keys, and UnionCommon.init is called before the screen closes. When the server gives no name, a
 * locally stored pair is used instead. The close button calls UnionCommon.init with the same
 * arguments without changing any stored key.
 */
package com.zalrilin.fytx.user;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalrilin.fytx.UnionCommon;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectRolesActivity extends Activity{

    private SelectRoleAdapter mAdapter;
    private ListView listView;
    private DBInterface db = new DBImpl();
    private List<UserInfo> list;
    private UserInfo userInfo;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("zalrilin_select_roles", "layout",
                getPackageName()));

        Window window = this.getWindow();
        WindowManager.LayoutParams lParams = window.getAttributes();
        Display display = getWindowManager().getDefaultDisplay();
        // Writes 90% of the display width and 80% of its height into the window's layout
        // parameters; on a 1080 by 1920 display that is 972 by 1536.
        lParams.width = (int) (display.getWidth() * 0.9);
        lParams.height = (int) (display.getHeight() * 0.8);
        // init needs the layout set above, since it finds the list view by id.
        init();

        Button bt = (Button) findViewById(getResources().getIdentifier("btn_close",
                "id", getPackageName()));
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same call as after a successful selection, so closing goes on with whatever
                // credentials are already stored.
                UnionCommon.init(true, false, false);
                finish();
            }
        });
    }

    private void init() {

        preferences = getSharedPreferences("bindsucid", Context.MODE_PRIVATE);
        editor = preferences.edit();
        listView = (ListView) findViewById(this.getResources().getIdentifier(
                "enter_role_listview", "id", this.getPackageName()));
        // Read on the main thread when the screen opens; the adapter keeps this same list.
        list = db.getUserInfo(SelectRolesActivity.this);
        mAdapter = new SelectRoleAdapter(SelectRolesActivity.this, list);
        listView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // An empty table still shows the empty list; the toast only tells the user there is
        // nothing to pick.
        if (list.size() < 1) {
            Toast.makeText(SelectRolesActivity.this, "没有帐号记录，请联系客服", 2).show();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                                    long id) {

                UserInfo mInfo = new UserInfo();
                mInfo.setOpenId(list.get(position).getOpenId());
                mInfo.setUserType(list.get(position).getUserType());
                AsyncHttpClient client = new AsyncHttpClient();
                // The openId is sent as lk without URL encoding.
                String uid = list.get(position).getOpenId();
                String url = "http://service.game.example/client/get_zalrilin_user?ut="
                        + OwnerSdkHelper.login_type + "&lk=" + uid;
                // The reply arrives asynchronously; position is final so the callback can read the
                // same record after the click handler returns.
                client.get(url, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // the response carries account credentials, so only its arrival is logged
                        Log.e("owner", "response received");
                        try {
                            JSONObject jObject = new JSONObject(content);
                            int code = jObject.getInt("code");
                            // Only code 0 counts as success; any other code shows a toast and
                            // stores nothing.
                            if (code == 0) {
                                String user = jObject.getString("u");
                                String pwd = jObject.getString("p");
                                String keep = list.get(position).getOpenId();
                                // The chosen openId is saved before the name check, so it is
                                // stored even when no credentials follow.
                                Cocos2dxHelper.setStringForKey("mangosanguo_temp_key", keep);
                                if(user.equals(""))
                                {
                                    // fall back to the locally stored "name_su_pwd" pair for this openId
                                    String bindCode = list.get(position).getOpenId();
                                    String bindUserPwd = Cocos2dxHelper.getStringForKey(bindCode, "none");
                                    // A stored value "ann_su_123" splits into "ann" and "123". The
                                    // default "none" has no separator, so it gives one element and
                                    // nothing is written.
                                    String[] bindUsers = bindUserPwd.split("_su_");
                                    if(bindUsers.length>1)
                                    {
                                        Cocos2dxHelper.setStringForKey("mangosanguo_user_name", bindUsers[0]);
                                        Cocos2dxHelper.setStringForKey("mangosanguo_user_pwd", bindUsers[1]);
                                    }

                                }
                                else
                                {
                                    Cocos2dxHelper.setStringForKey("mangosanguo_user_name", user);
                                    Cocos2dxHelper.setStringForKey("mangosanguo_user_pwd", pwd);
                                }

                                UnionCommon.init(true, false, false);

                            } else {
                                Toast.makeText(SelectRolesActivity.this, "没有帐号信息",
                                        Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after success, after a non-zero code and after a parse error, but
                        // not from onFailure, which leaves the screen open for another pick.
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable throwable, String content) {
                        Log.e("owner--->失败", "" + content);
                    }
                });
            }
        });

    }

    /**
     * 去判断返回的用户是否以绑定
     */
    private boolean toCheckBindUser(String content) {
        // Returns true only when the JSON parses and its code is 1; a parse error or any other
        // code gives false.
        try {
            JSONObject bindResult = new JSONObject(content);
            int code = bindResult.getInt("code");
            if (code == 1) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
