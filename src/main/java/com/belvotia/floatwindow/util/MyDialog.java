/*
 * Menu dialog opened from the floating button: it inflates its layout by resource name, wires one
 * shared click listener to the title and six row views, and starts a different activity for each
 * row. The forum row instead runs a background request for the user's real-name record and posts a
 * message to the handler, which then starts either the real-name form or the confirmation screen.
 * Every dismiss, whichever view caused it, reports true to the key-back listener set through
 * addCallBack.
 */
package com.belvotia.floatwindow.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.belvotia.activity.RealName;
import com.belvotia.activity.RealNameSure;
import com.belvotia.floatwindow.activity.AccountCenterActivity;
import com.belvotia.floatwindow.activity.MoreGamesActivity;
import com.belvotia.floatwindow.activity.PlatformCoinActivity;
import com.belvotia.floatwindow.activity.ServiceActivity;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.Util;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

public class MyDialog
  extends Dialog
{
  private ImageView float_window_title;
  /**
   * Bound to the Looper of the thread that constructs the dialog; FloatView builds it inside a
   * click handler, so these activity starts run on the main thread rather than on the request
   * thread.
   */
  Handler handler = new Handler()
  {
    public void handleMessage(Message message)
    {
      // What 1 starts the real-name form and what 22 the confirmation screen; any other code is
      // ignored.
      switch (message.what)
      {
      case 1:
        Intent realNameIntent = new Intent(MyDialog.this.mContext, RealName.class);
        MyDialog.this.mContext.startActivity(realNameIntent);
        break;
      case 22:
        Intent realNameSureIntent = new Intent(MyDialog.this.mContext, RealNameSure.class);
        MyDialog.this.mContext.startActivity(realNameSureIntent);
        break;
      default:
        break;
      }
    }
  };
  private ImageView mBtnClose;
  private ImageView mBtnShare;
  private ImageView mBtnForum;
  private ImageView mBtnScreenShot;
  private ImageView mBtnMoreGames;
  private ImageView mBtnService;
  /**
   * Context passed to the constructor, used for every resource lookup and every activity start.
   */
  Context mContext;
  /**
   * Only one listener is held; each addCallBack call replaces the previous one.
   */
  private FloatView.KeyBackListener mKeyBackListener;
  private View mLayoutAccountCenter;
  private View mLayoutClose;
  private View mLayoutForum;
  private View mLayoutMoreGames;
  private View mLayoutScreenShot;
  private View mLayoutService;
  private View.OnClickListener mListener;
  
  public MyDialog(Context context)
  {
    super(context);
    this.mContext = context;
  }
  
  public MyDialog(Context context, int theme)
  {
    super(context, theme);
    this.mContext = context;
  }
  
  /**
   * The theme is the MyDialogs style, looked up by name.
   */
  public MyDialog(Context context, String themeName)
  {
    super(context, Util.getResID(context, "MyDialogs", "style"));
    this.mContext = context;
  }
  
  /**
   * Builds the single listener shared by every clickable view; it tells them apart by comparing
   * the view id with ids resolved by name at click time.
   */
  private void initListener()
  {
    this.mListener = new View.OnClickListener()
    {
      public void onClick(View view)
      {
        int id = view.getId();
        // A title click dismisses the menu; its id matches none of the branches below, so nothing
        // else runs.
        if (id == Util.getResID(MyDialog.this.mContext, "float_window_title", "id")) {
          MyDialog.this.dismiss();
        }
        if (id == Util.getResID(MyDialog.this.mContext, "float_window_layout_forum", "id"))
        {
          // The request runs off the main thread, and its result reaches the UI only through
          // handler messages.
          new Thread()
          {
            public void run()
            {
              super.run();
              try
              {
                NameValuePair[] pairs = new NameValuePair[1];
                // Conet.uid identifies the user to the endpoint at Conet.getrealnameSure.
                pairs[0] = new NameValuePair("uid", Conet.uid);
                String response = HttpUtil.getData(Conet.getrealnameSure, pairs);
                System.out.println("进入身份证验证接口：" + response.toString());
                JSONObject jsonObject = new JSONObject(response);
                // getString throws when a key is missing; that, a failed request or malformed JSON
                // ends in the catch below, and no screen opens.
                String id_card = jsonObject.getString("id_card");
                String realname = jsonObject.getString("realname");
                // "boom" in both fields opens the real-name form, anything else the confirmation page
                if ((id_card.equals("boom") && realname.equals("boom")) || (id_card == "boom" && realname == "boom"))
                {
                  Message formMessage = Message.obtain();
                  formMessage.what = 1;
                  MyDialog.this.handler.sendMessage(formMessage);
                }
                else
                {
                  // Stored in the shared fields before the message is sent, so they are already
                  // set when the confirmation screen starts.
                  Conet.realName_ = realname;
                  Conet.idCard_ = id_card;
                  Message sureMessage = Message.obtain();
                  sureMessage.what = 22;
                  MyDialog.this.handler.sendMessage(sureMessage);
                }
              }
              catch (Exception e) {}
            }
          }.start();
        }
        else if (id == Util.getResID(MyDialog.this.mContext, "float_window_layout_custom_service", "id"))
        {
          // The service, more-games and platform-coin rows start their screen and leave the menu
          // open.
          Intent serviceIntent = new Intent(MyDialog.this.mContext, ServiceActivity.class);
          MyDialog.this.mContext.startActivity(serviceIntent);
        }
        else if (id == Util.getResID(MyDialog.this.mContext, "float_window_layout_more_games", "id"))
        {
          Intent moreGamesIntent = new Intent(MyDialog.this.mContext, MoreGamesActivity.class);
          MyDialog.this.mContext.startActivity(moreGamesIntent);
        }
        else if (id == Util.getResID(MyDialog.this.mContext, "float_window_layout_screen_shot", "id"))
        {
          Intent platformCoinIntent = new Intent(MyDialog.this.mContext, PlatformCoinActivity.class);
          MyDialog.this.mContext.startActivity(platformCoinIntent);
        }
        else if (id == Util.getResID(MyDialog.this.mContext, "float_window_layout_account_center", "id"))
        {
          Intent accountCenterIntent = new Intent(MyDialog.this.mContext, AccountCenterActivity.class);
          MyDialog.this.mContext.startActivity(accountCenterIntent);
          // The account center row closes the menu after starting its screen.
          MyDialog.this.dismiss();
        }
        else if (id == Util.getResID(MyDialog.this.mContext, "float_window_layout_close", "id"))
        {
          // Close dismisses the menu and then hides the floating button, which stays hidden until
          // showFloatView runs again.
          MyDialog.this.dismiss();
          FloatView.destoryFloatView(MyDialog.this.mContext);
        }
      }
    };
  }
  
  public void addCallBack(FloatView.KeyBackListener listener)
  {
    this.mKeyBackListener = listener;
  }
  
  /**
   * Every dismiss, whether from a row, the title or a back press cancelling the dialog, notifies
   * the listener with true after the dialog is gone.
   */
  public void dismiss()
  {
    super.dismiss();
    if (this.mKeyBackListener != null) {
      this.mKeyBackListener.onClickBack(true);
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Transparent window background, so only the inflated layout's own drawables show.
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    setContentView(Util.getResID(this.mContext, "float_window_dialogactivity", "layout"));
    // The layout is set first because these findViewById calls would return null before
    // setContentView.
    this.mLayoutForum = findViewById(Util.getResID(this.mContext, "float_window_layout_forum", "id"));
    this.mLayoutService = findViewById(Util.getResID(this.mContext, "float_window_layout_custom_service", "id"));
    this.mLayoutScreenShot = findViewById(Util.getResID(this.mContext, "float_window_layout_screen_shot", "id"));
    this.mLayoutMoreGames = findViewById(Util.getResID(this.mContext, "float_window_layout_more_games", "id"));
    this.mLayoutAccountCenter = findViewById(Util.getResID(this.mContext, "float_window_layout_account_center", "id"));
    this.mLayoutClose = findViewById(Util.getResID(this.mContext, "float_window_layout_close", "id"));
    this.mBtnClose = ((ImageView)findViewById(Util.getResID(this.mContext, "float_window_float_close", "id")));
    this.mBtnForum = ((ImageView)findViewById(Util.getResID(this.mContext, "float_window_float_forum_image", "id")));
    this.mBtnService = ((ImageView)findViewById(Util.getResID(this.mContext, "float_window_float_custom_service_image", "id")));
    this.mBtnMoreGames = ((ImageView)findViewById(Util.getResID(this.mContext, "float_window_float_more_games_image", "id")));
    this.mBtnShare = ((ImageView)findViewById(Util.getResID(this.mContext, "float_window_float_share_image", "id")));
    this.mBtnScreenShot = ((ImageView)findViewById(Util.getResID(this.mContext, "float_window_float_screen_shot_image", "id")));
    this.float_window_title = ((ImageView)findViewById(Util.getResID(this.mContext, "float_window_title", "id")));
    // initListener has to run before the setOnClickListener calls, or they would register a null
    // listener and the rows would not respond.
    initListener();
    this.float_window_title.setOnClickListener(this.mListener);
    this.mLayoutForum.setOnClickListener(this.mListener);
    this.mLayoutService.setOnClickListener(this.mListener);
    this.mLayoutScreenShot.setOnClickListener(this.mListener);
    this.mLayoutMoreGames.setOnClickListener(this.mListener);
    this.mLayoutAccountCenter.setOnClickListener(this.mListener);
    this.mLayoutClose.setOnClickListener(this.mListener);
  }
}
