/*
 * Shows the confirmation page after a successful certification upload. Whether the user leaves
 * through backHome or the back key, it finishes with result 1, which UploadRzDataActivity takes as
 * the signal to close as well. The top-left button is hidden, and its listener does nothing.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.veldanix.R;

public class UploadRzDataSuccessActivity extends Activity{

	private View top_panel; // 顶部栏
	private Button left_button; // 返回
	private Button right_button; // 右边Button
	private TextView top_title;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_up_rz_dt_success);
		initView();
	}
	
	protected void initView() {
		top_panel = findViewById(R.id.up_rz_dt_success_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setVisibility(View.GONE);
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("上传认证资料");
	}
	
	/**
	 * Called from the layout's click handler; result 1 makes the upload form finish too, so the
	 * user returns past it.
	 */
	public void backHome(View view) {
		this.setResult(1,null);
		finish();
	}
	/*
     * 按钮点击监听器
     */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				
				break;
		    }
		}
    };
    
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
     // Back is intercepted so it also yields result 1 rather than the default cancelled result,
     // which skips the upload form on the way back.
     if (keyCode == KeyEvent.KEYCODE_BACK) { //监控/拦截/屏蔽返回键
    	 setResult(1,null);
		 finish();
		 return true; 
     }else { 
    	return super.onKeyDown(keyCode, event); 
     }
    }
}
