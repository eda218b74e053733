/*
 * Shows a dialog after login that offers to bind a phone number. The quit button and the quit
 * image both finish login without a phone: they record userName in Conet, clear Conet.phone, pass
 * Conet.session_id and Conet.uid to Operate.backListener.loginReback, then dismiss. The confirm
 * button opens BindPhoneDialog with the same userName and dismisses this dialog.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;

public class BindPhoneDeclare {
	private static Activity mActivity;
	private static Dialog mDialog;
	private static Button declare_phone_quit;
	private static Button declare_phone_sure;
	private static OnClickListener mListener;
	private static ImageView declare_phone_qiut_img;
	public static void onCreateInitBindPhone(Activity activity,final String userName) {
		mActivity = activity;
		mDialog = new Dialog(mActivity, Util.getResID(mActivity,"ledi_myDialogTheme", "style"));
		mDialog.setContentView(Util.getResID(mActivity, "ledi_login_declare_phone","layout"));
	    declare_phone_quit=(Button) mDialog.findViewById(Util.getResID(mActivity, "declare_phone_quit", "id"));
	    declare_phone_sure=(Button) mDialog.findViewById(Util.getResID(mActivity, "declare_phone_sure", "id"));
	    declare_phone_qiut_img=(ImageView) mDialog.findViewById(Util.getResID(mActivity, "declare_phone_qiut_img", "id"));
	    
	    // One listener serves all three views, telling them apart by comparing the clicked id with
	    // ids looked up by name; any other id is ignored.
	    mListener=new OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == Util.getResID(mActivity, "declare_phone_quit", "id")) {
					Toast.makeText(mActivity, "登录成功", Toast.LENGTH_SHORT).show();
					Conet.userName=userName;
					Conet.phone="";
					Operate.backListener.loginReback(Conet.session_id, Conet.uid);
					mDialog.dismiss();
				}else if(v.getId() == Util.getResID(mActivity, "declare_phone_qiut_img", "id")){
					Toast.makeText(mActivity, "登录成功", Toast.LENGTH_SHORT).show();
					Conet.userName=userName;
					Conet.phone="";
					Operate.backListener.loginReback(Conet.session_id, Conet.uid);
					mDialog.dismiss();
				}else if(v.getId() == Util.getResID(mActivity, "declare_phone_sure", "id")){
					// The bind dialog is created before this one closes, and both use the same
					// activity.
					BindPhoneDialog.onCreateInit(mActivity, userName);
					mDialog.dismiss();
				}
			}
		};
		declare_phone_quit.setOnClickListener(mListener);
		declare_phone_sure.setOnClickListener(mListener);
		declare_phone_qiut_img.setOnClickListener(mListener);
	    mDialog.show();
	}
}
