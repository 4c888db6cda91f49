/*
 * Shows one piece of text passed in the starting Intent under the "adText" extra, and closes on
 * close or on any touch that reaches the activity.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.veldanix.R;

public class AdActivity extends Activity {
	TextView ad_text_ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ad);
		initView();
		// adText is only read in initView, so this line must stay after the initView call.
		ad_text_ad.setText(adText);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Touch events that no child view consumes arrive here and dismiss the screen on the first
		// one.
		finish();
		return true;
	}

	public void rlayClick(View view) {

	}

	public void close(View view) {
		finish();
	}

	String adText;

	protected void initView() {
		ad_text_ad = (TextView) findViewById(R.id.ad_text_ad);
		adText = getIntent().getStringExtra("adText");
	}

}
