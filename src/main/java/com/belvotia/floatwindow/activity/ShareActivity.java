/*
 * Shows a share screen whose title, text and image come from Conet.gameInfor, then hands the
 * content to the system share chooser. For share types 2 and 3, onResume downloads the share image
 * through HttpUtil into fileImage and disables the confirm button. It stays disabled until
 * mHandler receives HANDLER_FINISH_DOWNLOAD with arg1 set to 1, which also shows the image. The
 * confirm button calls shareMsg, which builds an ACTION_SEND intent according to the share type.
 */
package com.belvotia.floatwindow.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.floatwindow.util.Const;
import com.belvotia.util.Conet;
import com.belvotia.util.Util;

import java.io.File;

public class ShareActivity extends FatherActivity {
	private Button mBtnSure;
	private Button mBtnCancle;
	private TextView mTextTile;
	private TextView mTextShare;
	private ImageView mImageView;
	/**
	 * One fixed path used by the download in onResume, the preview in the handler and the stream
	 * attached in shareMsg.
	 */
	private String fileImage=Const.BOOTPATH+"/share.img";
	private Handler mHandler;
	/**
	 * Message code passed to HttpUtil.downLoadData and matched in handleMessage.
	 */
	private static int HANDLER_FINISH_DOWNLOAD=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Util.getResID(ShareActivity.this, "float_window_shareactivity", "layout"));
		mTextTile=(TextView)findViewById(Util.getResID(ShareActivity.this, "float_window_title_text_msg", "id"));
		mTextShare=(TextView)findViewById(Util.getResID(ShareActivity.this, "float_window_share_content", "id"));
		mBtnCancle=(Button)findViewById(Util.getResID(ShareActivity.this, "float_window_title_btn_backgame", "id"));
		mBtnSure=(Button)findViewById(Util.getResID(ShareActivity.this, "float_window_share_btn_sure", "id"));
		mImageView=(ImageView)findViewById(Util.getResID(ShareActivity.this, "float_window_share_image", "id"));
		// Created on the UI thread in onCreate, so handleMessage runs on the main thread and may
		// touch views; onResume uses it, and onCreate always runs first.
		mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				int what=msg.what;
				if(what==HANDLER_FINISH_DOWNLOAD){
					// arg1 of 1 means the image is on disk; any other value leaves the button
					// disabled and the image hidden.
					if(msg.arg1==1){
						mBtnSure.setEnabled(true);
						mImageView.setImageURI(Uri.fromFile(new File(fileImage)));
						mImageView.setVisibility(View.VISIBLE);
						Toast.makeText(getApplicationContext(), "图片加载成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getApplicationContext(), "图片加载失败", Toast.LENGTH_SHORT).show();
					}
				}
			}	
		};
		mTextTile.setText(Util.getResID(ShareActivity.this, "float_window_share", "string"));
		mBtnCancle.setText(Util.getResID(ShareActivity.this, "float_window_cancel", "string"));
		// With no gameInfor the layout's default text stays, and onResume disables the button so
		// shareMsg is not reached from it.
		if(Conet.gameInfor!=null){
			mTextShare.setText(Conet.gameInfor.getShareText());
		}
		mBtnSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareMsg();
			}
		});
	}
	public void shareMsg(){
		// A share type other than 1, 2 or 3, or a missing image file, still opens the chooser with
		// an intent that carries no type and no extras.
		Intent intent = new Intent(Intent.ACTION_SEND);
		//1 纯文本分享，2 图片分享，3 文本复制到剪切板并附带图片分享
		if(Conet.gameInfor.getShareType()==1){
			intent.setType("text/plain"); 
			intent.putExtra(Intent.EXTRA_TEXT,Conet.gameInfor.getShareText());
		}else if(Conet.gameInfor.getShareType()==2){
			File file = new File(fileImage);  
			if (file != null && file.exists() && file.isFile()) {  		
				intent.setType("image/jpg"); 
				Uri u = Uri.fromFile(file); 
				intent.putExtra(Intent.EXTRA_STREAM, u); 
			}
		}else if(Conet.gameInfor.getShareType()==3){
			// Type 3 sends only the image stream, so the text travels through the clipboard
			// instead of EXTRA_TEXT.
			setClipboard(Conet.gameInfor.getShareText());
			Toast.makeText(getApplicationContext(), "分享文本已复制到剪切板", Toast.LENGTH_SHORT).show();
			File file = new File(fileImage);  
			if (file != null && file.exists() && file.isFile()) {  	
				intent.setType("image/jpg"); 
				Uri u = Uri.fromFile(file); 
				intent.putExtra(Intent.EXTRA_STREAM, u); 
			}
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, getTitle()));
	}
	public void setClipboard(String _text){
		ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(_text);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(Conet.gameInfor!=null){
			// Type 1 needs no image, so the button stays enabled; for the image types the download
			// reruns on every resume, including the return from the chooser.
			if(Conet.gameInfor.getShareType()==2||Conet.gameInfor.getShareType()==3){
				String _url=Conet.gameInfor.getShareImage();
				mBtnSure.setEnabled(false);
				HttpUtil.downLoadData(_url,mHandler,HANDLER_FINISH_DOWNLOAD,fileImage);	
			}
		}else{
			mBtnSure.setEnabled(false);
		}
	}
}
