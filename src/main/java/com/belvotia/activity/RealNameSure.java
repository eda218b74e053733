/*
 * Reuses the real-name layout as a read-only view of details that were already verified. It fills
 * the name from Conet.realName_ and a masked ID number from Conet.idCard_, disables focus on both
 * fields, and closes from either the confirm button or back.
 */
package com.belvotia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotia.floatwindow.activity.FatherActivity;
import com.belvotia.util.Conet;
import com.belvotia.util.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RealNameSure extends FatherActivity {
    private EditText realname;
    private EditText realname2;
    private LinearLayout back;
    private Button btn;
    private TextView mTextTile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(Util.getResID(this, "float_window_realname", "layout"));
	    realname=(EditText) this.findViewById(Util.getResID(this, "realname_name", "id"));
	    realname2=(EditText) this.findViewById(Util.getResID(this, "realname_name2", "id"));
	    btn=(Button) this.findViewById(Util.getResID(this, "realname_name_sure", "id"));
	    back=(LinearLayout) this.findViewById(Util.getResID(this, "renzheng1_back", "id"));
	    mTextTile=(TextView) findViewById(Util.getResID(this, "float_window_title_text_msg", "id"));
	    mTextTile.setText(Util.getResID(RealNameSure.this, "float_window_forum", "string"));
	    realname.setText(Conet.realName_);
	    // The name field is made non-focusable so the shown value cannot be edited.
	    realname.setFocusable(false); 
	    realname.setFocusableInTouchMode(false);
	    String masked = null;
	    String real=Conet.idCard_;
	    // Keeps the first and last word characters and stars out everything between them. For
	    // example, A12345B gives a middle of 12345 and becomes A*****B.
	    String regex="(\\w{1})(.*)(\\w{1})";
	    Matcher matcher = Pattern.compile(regex).matcher(real);
		String middle = null;
		// If there is no match, masked stays null and the field is given null.
		if (matcher.find()) {
			middle = matcher.group(2);
			StringBuffer sb = new StringBuffer();// 循环替换
			for (int i = 0; i < middle.length(); i++) {
				sb.append("*");
			}
			masked = real.replaceAll(middle, sb.toString());
		}
		 realname2.setText(masked);
		 // The ID field is locked the same way as the name field.
		 realname2.setFocusable(false); 
		 realname2.setFocusableInTouchMode(false);
	    btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
