/*
 * Shows a white splash screen with the logo centred, then after two seconds opens fytx2 and closes
 * itself.
 */
package com.zalrilin.fytx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelmebex.sanguo15.R;

public class WelcomeView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		lp.gravity = Gravity.CENTER;


		 LinearLayout layout = new LinearLayout(this);
		layout.setGravity(Gravity.CENTER);
		
		
		layout.setLayoutParams(lp);
		layout.setBackgroundColor(Color.WHITE);
		
		
		ImageView image = new ImageView(this);
		image.setImageResource(R.drawable.logo);
		
			
		layout.addView(image);

		this.setContentView(layout);

		Handler handler = new Handler();
		// The Handler belongs to the main thread that runs onCreate, so the delayed Runnable also
		// runs there.
		handler.postDelayed(new splashhandler(), 2000);
	}

	class splashhandler implements Runnable {
		public void run() {
			Intent intent = new Intent(WelcomeView.this, fytx2.class);
			WelcomeView.this.startActivity(intent);
			// Finishing removes the splash from the back stack, so pressing Back in the game never
			// returns to it.
			WelcomeView.this.finish();
		}
	}

}
