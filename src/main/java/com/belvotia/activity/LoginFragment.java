/*
 * Builds the account-login view shown inside the SDK's main dialog and runs both sign-in paths:
 * logging in with typed or stored credentials, and one-tap registration. The constructor inflates
 * the layout, wires every listener to this object and pre-fills the fields from the saved
 * preferences. A login click copies the fields into the static userName/passWord, and
 * checkUserInformation sends the request on a worker thread and posts the outcome to handler. On
 * success, handler starts the real-name check, whose replies arrive on realNameHandler. One-tap
 * registration either reuses a stored quick account or asks the server for one; quickHandler then
 * fills the fields and calls the same login routine. The static fields (credentials, uid, result,
 * strResult, mobileNum, mainDialog) are the state these threads and handlers share.
 */
package com.belvotia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.bean.User;
import com.belvotia.biz.FatherBiz;
import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.HttpRealname;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;
import com.belvotia.util.UtilOthers;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not a platform fragment: it implements the click and checked-change listeners itself and hands
 * its inflated view out through getView, so the host decides where it appears.
 */
@SuppressLint("ValidFragment")
public class LoginFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private EditText etUserName, etPassWord;
    private Button quickbtn, login;
    private CheckBox remember_password;
    private TextView loading_tv, getbackPassword;
    /**
     * Static and replaced on every construction, so all instances share the DAO built for the most
     * recent activity.
     */
    public static UserDao userDao;
    /**
     * The login path reads the credentials from these statics, not from the text fields. The login
     * button writes them, and so do quick registration and getQuickUser, each before calling
     * checkUserInformation.
     */
    public static String userName = "";
    public static String passWord = "";
    public static String uid = "";
    /**
     * Set to true when a login is launched from the button or from a successful quick
     * registration; handler clears it on every reply.
     */
    public static boolean isfirstbtn = false;
    private Activity mActivity;
    private View view;
    private ImageButton drop_down;
    /**
     * Static, so the dialog passed to the most recent constructor is the one that handler and
     * quickHandler dismiss.
     */
    private static MainPagerActivityDialog mainDialog;
    private ImageView ledi_login_close_eye;
    /**
     * Becomes 1 on a register click that finds a stored account flagged as quick; no code in this
     * class sets it back to 0.
     */
    private int quickIndex = 0;

    /**
     * Widgets are found by name and type through Util.getResID rather than by generated constants,
     * so the host package must contain the layout and ids under exactly these names.
     */
    public LoginFragment(Activity activity, MainPagerActivityDialog mainPagerActivityDialog) {
        this.mActivity = activity;
        mainDialog = mainPagerActivityDialog;
        userDao = new UserDao(activity);
        Util.GetUsersData(activity);
        view = View.inflate(activity,
                Util.getResID(mActivity, "ledi_login", "layout"), null);
        etUserName = (EditText) view.findViewById(Util.getResID(mActivity,
                "name_edit", "id"));
        etPassWord = (EditText) view.findViewById(Util.getResID(mActivity,
                "password_edit", "id"));
        remember_password = (CheckBox) view.findViewById(Util.getResID(mActivity,
                "landing_remember_password", "id"));
        drop_down = (ImageButton) view.findViewById(Util.getResID(mActivity,
                "xiala_img", "id"));
        quickbtn = (Button) view.findViewById(Util.getResID(mActivity,
                "register", "id"));
        login = (Button) view.findViewById(Util.getResID(mActivity, "load",
                "id"));
        loading_tv = (TextView) view.findViewById(Util.getResID(mActivity,
                "login_tv", "id"));
        getbackPassword = (TextView) view.findViewById(Util.getResID(mActivity,
                "landing_getback_password", "id"));
        ledi_login_close_eye = (ImageView) view.findViewById(Util.getResID(mActivity,
                "ledi_login_close_eye", "id"));

        ledi_login_close_eye.setOnClickListener(this);

        getbackPassword.setOnClickListener(this);
        // Chooses the scrolling banner text. When status is 1, the title is shown if it is
        // non-null. Any other status shows the notice repeated four times with spacing, or a fixed
        // support-contact line if the notice is null or empty. That fixed line is also used when
        // no game info is loaded.
        if (Conet.gameInfor != null) {
            if (Conet.gameInfor.getStatus() == 1) {
                if (Conet.gameInfor.getTitle() != null) {
                    loading_tv.setText(Conet.gameInfor.getTitle());
                }
            } else {
                if (Conet.gameInfor.getNotice() != null
                        && !Conet.gameInfor.getNotice().equals("")) {
                    loading_tv.setText(Conet.gameInfor.getNotice()
                            + "      " + Conet.gameInfor.getNotice() + "      "
                            + Conet.gameInfor.getNotice() + "      "
                            + Conet.gameInfor.getNotice() + "      ");
                } else {
                    loading_tv
                            .setText("客服QQ:123456789   客服QQ:123456789   客服QQ:123456789   客服QQ:123456789   客服QQ:123456789");
                }
            }
        } else {
            loading_tv
                    .setText("客服QQ:123456789   客服QQ:123456789   客服QQ:123456789   客服QQ:123456789   客服QQ:123456789");
            System.out.println("...............3");
        }
        loading_tv.setOnClickListener(this);
        quickbtn.setOnClickListener(this);
        login.setOnClickListener(this);
        remember_password.setOnCheckedChangeListener(this);
        drop_down.setOnClickListener(this);
        // Runs last so that the fields it fills are already bound.
        addUser();
    }

    /**
     * Pre-fills the fields with the last remembered username and password from pfUser; an empty
     * stored value leaves its field as it is. pfUser is read outside the try block, so it must be
     * initialised before this object is constructed.
     */
    public void addUser() {
        String pfUn = MainPagerActivityDialog.pfUser
                .getString("userName", "");
        String pfPw = MainPagerActivityDialog.pfUser
                .getString("passWord", "");
        try {
            if (!TextUtils.isEmpty(pfUn)) {
                etUserName.setText(pfUn);
            }
            if (!TextUtils.isEmpty(pfPw)) {
                etPassWord.setText(pfPw);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signs in with the account that onClick left in Conet.user. For userWay 0 with no nickname,
     * the username becomes Conet.nickName. Only when both the username and the password are
     * non-empty does it fill the fields, mark the user with state 1, persist it through userDao
     * and start the login. Otherwise nothing visible happens.
     */
    public void getQuickUser() {
        userName = Conet.user.getUsername();
        passWord = Conet.user.getPassword();
        if (Conet.userWay == 0) {
            String nick = Conet.user.getNickname();
            if (TextUtils.isEmpty(nick)) {
                Conet.nickName = userName;
            }
        }
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)) {
            this.etUserName.setText(userName);
            this.etPassWord.setText(passWord);
            Conet.user.setState(1);
            userDao.update(Conet.user);
            checkUserInformation();
        }
    }

    /**
     * Requests a new account ("g"="qr" with game, channel and device ids) only when
     * Util.checkInter(mActivity, false) returns false; otherwise the click has no effect. The
     * progress dialog is shown here and dismissed by quickHandler.
     */
    public void quickLogin() {
        if (!Util.checkInter(mActivity, false)) {
            UtilOthers.dialogShow(mActivity);
            new Thread() {
                public void run() {
                    super.run();
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("g", "qr");
                    data.put("gid", Conet.gid);
                    data.put("qid", Conet.qid);
                    data.put("imei", Conet.imei);
                    try {
                        String str = Util.SplitJointStr(data);
                        String strResult = FatherBiz.getString(str, false);
                        int result = FatherBiz.getResult(strResult);
                        System.out.println("一键注册接口：" + result);
                        // On result 0, the URL-decoded username, password and uid become the
                        // shared credentials. The new User carries Conet.nickName only for userWay
                        // 0. The account is remembered in pfUser, newUserIndex is set to 1, and
                        // the user list is reloaded so the drop-down includes it.
                        if (result == 0) {
                            try {
                                JSONObject obj = new JSONObject(strResult);
                                userName = URLDecoder.decode(obj.getString("username"));
                                passWord = URLDecoder.decode(obj.getString("password"));
                                uid = URLDecoder.decode(obj.getString("uid"));
                                Conet.uid = uid;
                                User user;
                                if (Conet.userWay == 0) {
                                    user = new User(uid, userName, passWord,
                                            Conet.nickName, 0, 1, 1, "", 0);
                                } else {
                                    user = new User(uid, userName, passWord,
                                            "", 0, 1, 1, "", 0);
                                }
                                SharedPreferences.Editor editor = MainPagerActivityDialog.pfData
                                        .edit();
                                editor.putInt("newUserIndex", 1);
                                editor.commit();

                                SharedPreferences.Editor editoruser = MainPagerActivityDialog.pfUser
                                        .edit();
                                editoruser.putString("userName", userName);
                                editoruser.putString("passWord",
                                        passWord);
                                editoruser.putBoolean("isRemember",
                                        true);
                                editoruser.commit();
                                Util.saveUserInfor(user, mActivity);
                                Util.GetUsersData(mActivity);
                                Util.saveUserInfor(strResult);
                            } catch (JSONException e) {
                                // A parse failure is only printed; the message below is still sent
                                // with result 0, so quickHandler uses whatever the credential
                                // statics already hold.
                                e.printStackTrace();
                            }
                        }

                        // Every server result, success or not, goes to quickHandler as what 0 with
                        // the code in arg1. An IOException skips the message entirely.
                        Message msg = new Message();
                        msg.arg1 = result;
                        msg.what = 0;
                        quickHandler.sendMessage(msg);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }.start();
        }
    }

    /**
     * Shows a short toast; callers are click paths and handlers, so it runs on the thread that
     * owns the views.
     */
    public void showToask(String s) {
        Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // The retrieve-password screen replaces this dialog, so the main dialog is dismissed and
        // no other branch runs.
        if (v.getId() == Util.getResID(mActivity, "landing_getback_password", "id")) {
            RetrievePassword.onCreateInit(mActivity);
            mainDialog.dismiss();
            return;
        }
        if (v.getId() == Util.getResID(mActivity, "register", "id")) {
            // Assigns every stored entry to Conet.user in turn and stops at the first quick
            // account. With no quick account, Conet.user is left as the last entry (or unchanged
            // if the list is empty), and quickLogin asks the server for a new one.
            for (int i = 0; i < Conet.usersData.size(); i++) {
                Conet.user = Conet.usersData.get(i);
                if (1 == Conet.user.getIsQuick()) {
                    quickIndex = 1;
                    break;
                }
            }
            if (quickIndex > 0) {
                getQuickUser();
            } else {
                quickLogin();
            }
            return;
        } else if(v.getId() == Util.getResID(mActivity, "ledi_login_close_eye", "id")) {
            // Toggles masking: if the field currently uses password masking, it switches to plain
            // text and shows the open-eye icon. Any other transformation, including none, switches
            // back to masking with the closed-eye icon.
            TransformationMethod type = etPassWord.getTransformationMethod();
            if(PasswordTransformationMethod.getInstance().equals(type)){
                etPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ledi_login_close_eye.setImageResource(Util.getResID(mActivity, "ledi_login_open_eye", "drawable"));
            } else{
                etPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ledi_login_close_eye.setImageResource(Util.getResID(mActivity, "ledi_login_close_eye", "drawable"));
            }
        }else if (v.getId() == Util.getResID(mActivity, "load", "id")) {

            // Trimmed so that stray spaces neither fail the emptiness check nor reach the server.
            userName = etUserName.getText().toString().trim();
            passWord = etPassWord.getText().toString().trim();
            isfirstbtn = true;
            checkUserInformation();
            return;

        } else if (v.getId() == Util.getResID(mActivity, "xiala_img", "id")) {
            // Lists stored usernames in Conet.usersData order, so the tapped index `which` maps
            // straight back to the same User. Choosing one fills both fields, saves it as the
            // remembered account and ticks the checkbox. Ticking fires onCheckedChanged only if
            // the box was unticked, and that call then uses the newly filled username.
            if (Conet.usersData.size() != 0) {
                String[] data = new String[Conet.usersData.size()];
                for (int i = 0; i < Conet.usersData.size(); i++) {
                    data[i] = Conet.usersData.get(i).getUsername();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        mActivity);
                builder.setItems(data,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface di, int which) {

                                Conet.user = Conet.usersData.get(which);

                                if (Conet.user != null) {
                                    etUserName.setText(Conet.user
                                            .getUsername());
                                    etPassWord.setText(Conet.user
                                            .getPassword());
                                    SharedPreferences.Editor editor = MainPagerActivityDialog.pfUser
                                            .edit();
                                    editor.putString("userName",
                                            Conet.user.getUsername());
                                    editor.putString("passWord", Conet.user.getPassword());
                                    editor.commit();
                                }
                                if (remember_password != null) {
                                    remember_password.setChecked(true);
                                }
                            }
                        }).show();
            } else {
                showToask("无账号信息");
            }

            return;
        }
    }

    /**
     * Checks that neither credential static is empty. A failure dismisses any progress dialog left
     * open by the quick path and shows a toast. A valid pair shows the progress dialog and sends
     * "g"="l" with the credentials and device ids from a worker thread.
     */
    private void checkUserInformation() {
        if (TextUtils.isEmpty(userName)) {
            UtilOthers.dialogDismiss();
            showToask("用户名不能为空");
            return;
        } else if (TextUtils.isEmpty(passWord)) {
            UtilOthers.dialogDismiss();
            showToask("密码不能为空");
            return;
        } else {
            UtilOthers.dialogShow(mActivity);
            new Thread() {
                public void run() {
                    super.run();
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("g", "l");
                    data.put("gid", Conet.gid);
                    data.put("username", userName);
                    data.put("password", passWord);
                    data.put("imei", Conet.imei);
                    data.put("qid", Conet.qid);
                    try {
                        String str = Util.SplitJointStr(data);
                        // Stored in statics because realNameHandler later re-parses strResult for
                        // the mobile number.
                        strResult = FatherBiz.getString(str, false);
                        result = FatherBiz.getResult(strResult);
                        System.out.println("login---："
                                + strResult.toString());
                        // Takes the mobile number and uid from a successful reply. A JSON error
                        // leaves the previous values and the login still counts as successful.
                        if (result == 0) {
                            try {
                                JSONObject obj = new JSONObject(strResult);
                                mobileNum = obj.getString("mobile");
                                Conet.phone=mobileNum;
                                uid = obj.getString("uid");
                                System.out.println("登录获取的手机号："+Conet.phone);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // When Util.updataUserLastTime returns false, the account is saved as
                            // a new User, remembered in pfUser and the list reloaded. When it
                            // returns true, only the stored password is refreshed to the one just
                            // accepted.
                            if (!Util.updataUserLastTime(mActivity, userDao,
                                    userName, 1)) {
                                SharedPreferences.Editor editor = MainPagerActivityDialog.pfData
                                        .edit();
                                editor.putInt("newUserIndex", 1);
                                editor.commit();

                                SharedPreferences.Editor editoruser = MainPagerActivityDialog.pfUser
                                        .edit();
                                editoruser.putString("userName", userName);
                                editoruser.putString("passWord", passWord);
                                editoruser.putBoolean("isRemember", true);
                                editoruser.commit();
                                User user = new User(uid, userName, passWord, "",
                                        1, 0, 1, "", 0);
                                Util.saveUserInfor(user, mActivity);
                                Util.GetUsersData(mActivity);
                            } else {
                                Util.updataUserPassword(userDao, userName, passWord);
                            }
                            Util.saveUserInfor(strResult);
                            // Result 0 goes to handler as what 0. Any other code goes as what 101
                            // with the code in arg1. For example, code 2 yields the
                            // wrong-credentials toast, while code -1 also travels as 101 but
                            // handler tests arg1 == -1 first and reports a network error.
                            Message msg = new Message();
                            msg.arg1 = result;
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                        if (result != 0) {
                            Message message = Message.obtain();
                            message.what = 101;
                            message.arg1 = result;
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Written by the login worker thread and read by handler and realNameHandler; each login
     * overwrites them.
     */
    static int result;
    static String strResult;

    // what 0: quick registration result, what 1: login with a stored account; arg1 is the server result code
    private Handler quickHandler = new Handler() {
        // An arg1 of -1 means failure whatever the what is, and it is checked before the switch.
        // For a successful registration, the fields are filled and the login starts at once from
        // the statics, so the user never has to press the login button. The password is made
        // visible, images are refreshed and a report request is fired in the background. Failures
        // of that report are ignored.
        public void handleMessage(Message msg) {
            if (msg.arg1 == -1) {
                UtilOthers.dialogDismiss();
                showToask("注册失败，请稍后");
            } else {
                UtilOthers.dialogDismiss();
                switch (msg.what) {
                    case 0:
                        switch (msg.arg1) {
                            case 0:
                                etUserName.setText(userName);
                                etPassWord.setText(passWord);
                                checkUserInformation();
                                isfirstbtn = true;
                                etPassWord.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                                Util.GetandCurrentImage(mainDialog, mActivity);
                                new Thread() {
                                    public void run() {
                                        super.run();
                                        NameValuePair[] pairs = new NameValuePair[] {
                                                new NameValuePair("g", "qr"),
                                                new NameValuePair("gid", Conet.gid),
                                                new NameValuePair("qid", Conet.qid),
                                                new NameValuePair("imei", Conet.imei),
                                                new NameValuePair("ip", Conet.ip_imei) };
                                        try {
                                            HttpUtil.getData(Conet.TerraceUrl2, pairs);
                                        } catch (Exception e) {
                                        }
                                    };
                                }.start();
                                break;
                            case 1:
                                showToask("注册失败,请稍后再试..");
                                break;
                            default:
                                break;
                        }
                        break;
                    case 1:
                        switch (msg.arg1) {
                            // Hands the session id and uid back to the host through
                            // Operate.backListener, then closes the dialog if one was supplied.
                            case 0:
                                Conet.userName = userName;
                                Operate.backListener.loginReback(Conet.session_id, Conet.uid);
                                if (mainDialog != null) {
                                    mainDialog.dismiss();
                                }
                                break;
                            case 1:
                                showToask("您的密码已经修改.请通过其他方式登录");
                                break;
                        }

                        break;
                }
            }
        }
    };

    /**
     * Runs on ticking or unticking alike, and marks whatever username is currently in the field
     * with state 1.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String userNameEt = etUserName.getText().toString().trim();
        Util.updataUserState(userDao, userNameEt, 1);
    }

    /**
     * Clears isfirstbtn and dismisses the progress dialog for every reply before deciding. On
     * success it starts the real-name check with realNameHandler, reports the login (including
     * mobileNum) in the background and dismisses the main dialog. The real-name dialogs are built
     * on mActivity, so they still appear after it closes.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            isfirstbtn = false;
            UtilOthers.dialogDismiss();
            if (msg.arg1 == -1) {
                showToask("网络连接异常");
            } else {
                if (msg.what == 101) {
                    showToask("用户名或密码不正确");
                    isfirstbtn = false;
                } else {

                    if (msg.arg1 == 0) {

                        HttpRealname.shareRealname(mActivity, realNameHandler);
                        new Thread() {
                            public void run() {
                                super.run();
                                NameValuePair[] pairs = new NameValuePair[] {
                                        new NameValuePair("g", "l"),
                                        new NameValuePair("gid", Conet.gid),
                                        new NameValuePair("username", userName),
                                        new NameValuePair("password", passWord),
                                        new NameValuePair("imei", Conet.imei),
                                        new NameValuePair("mobile", mobileNum),
                                        new NameValuePair("qid", Conet.qid),
                                        new NameValuePair("ip", Conet.ip_imei) };
                                try {
                                    HttpUtil.getData(Conet.TerraceUrl2, pairs);
                                } catch (Exception e) {
                                }
                            };
                        }.start();
                        if (mainDialog != null) {
                            mainDialog.dismiss();
                        }

                    }

                }
            }
        }
    };
    /**
     * These live beyond this view: realNameDialog must be created by message 1101 before 1104
     * dismisses it, and mobileNum is refilled by every login reply.
     */
    private static Dialog realNameDialog;
    private static String realname_name_pay, realname_name2_pay, mobileNum;
    private static View.OnClickListener mListener;

    /**
     * Returns the view inflated once in the constructor; the host adds it to its own layout.
     */
    public View getView() {
        return view;
    }

    // Real-name verification flow: 1101 asks for the real name, 1102/1104 finish the login, 1103 reports a failed check
    Handler realNameHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Builds the real-name dialog: the info section is hidden, the confirm button is
                // shown, and touching outside does not close it. Confirm reads the two trimmed
                // fields and passes them to HttpRealname.checkRealNameInformation with this same
                // handler, so the verification result returns here as 1102–1104.
                case 1101:
                    realNameDialog = new Dialog(mActivity,
                            Util.getResID(mActivity, "ledi_myDialogTheme", "style"));
                    realNameDialog.setContentView(Util.getResID(mActivity,
                            "ledi_pay_realname", "layout"));

                    LinearLayout realname_look = (LinearLayout) realNameDialog
                            .findViewById(Util.getResID(mActivity, "realname_look",
                                    "id"));
                    realname_look.setVisibility(View.GONE);

                    Button realname_yes = (Button) realNameDialog
                            .findViewById(Util.getResID(mActivity, "pay_realname_yes2",
                                    "id"));
                    realname_yes.setVisibility(Button.VISIBLE);

                    final EditText realname_name = (EditText) realNameDialog
                            .findViewById(Util.getResID(mActivity, "pay_realname",
                                    "id"));
                    final EditText realname_name2 = (EditText) realNameDialog
                            .findViewById(Util.getResID(mActivity, "pay_realname2",
                                    "id"));

                    ImageView view = (ImageView) realNameDialog
                            .findViewById(Util.getResID(mActivity, "realname_back",
                                    "id"));
                    realNameDialog.setCanceledOnTouchOutside(false);
                    mListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (v.getId() == Util.getResID(mActivity,
                                    "pay_realname_yes2", "id")) {
                                realname_name_pay = realname_name.getText()
                                        .toString().trim();
                                realname_name2_pay = realname_name2.getText()
                                        .toString().trim();
                                HttpRealname.checkRealNameInformation(mActivity,
                                        realname_name_pay, realname_name2_pay,
                                        realNameHandler);
                            }
                        }
                    };
                    realname_yes.setOnClickListener(mListener);
                    realNameDialog.show();
                    break;
                case 1102:

                    try {
                        // Re-parses the last login reply. An empty mobile number opens the
                        // bind-phone screen for userName; otherwise the login is reported to the
                        // host. A missing "mobile" key throws, and then nothing is shown.
                        JSONObject obj = new JSONObject(strResult);

                        mobileNum = obj.getString("mobile");
                        if (mobileNum == "" || mobileNum.equals("")
                                || mobileNum == null) {
                            BindPhoneDeclare.onCreateInitBindPhone(mActivity,
                                    userName);
                        } else {
                            System.out.println(">>>>>>>>>>>>>" + mobileNum);
                            Conet.userName = userName;
                            Operate.backListener.loginReback(Conet.session_id,
                                    Conet.uid);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 1103:
                    showToask("身份证号码验证失败，请重新尝试！");
                    break;
                case 1104:
                    // Closes the dialog created in case 1101. Without a stored mobile number the
                    // user is sent to bind a phone; with one, the login succeeds and is reported
                    // to the host.
                    realNameDialog.dismiss();
                    if (TextUtils.isEmpty(mobileNum)) {
                        BindPhoneDeclare.onCreateInitBindPhone(mActivity,
                                userName);
                    } else {
                        showToask("登录成功");
                        Operate.backListener.loginReback(Conet.session_id,
                                Conet.uid);
                    }
                    break;
            }
        };
    };

}
