/*
 * Lets the user type a verification serial number by hand rather than scan it. onCreate builds the
 * title bar and text field in initView, then loads stored login values with getUserInfo. define
 * checks the field through checkNull and, while the field flag is 0, starts XcDefineActivity with
 * the trimmed text under "result" and "xcText" under "flag". saomiaoEWM just finishes this screen
 * so the one below it shows again.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldanix.utils.Util;

public class CaptureInputActivity extends Activity {

	private final static String TAG = "CaptureInputActivity";
	private EditText et_xlh;			//输入序列号
	private Button right_button;
	private TextView top_title;			//标题TextView
	private Button btn_yh;
	private Button btn_yy;
	ImageView imageView;
	private Button btn_xc;
	private Dialog dialog=null;
	private String savedPwd;				//密码
	private String savedMobile;				//登录账号
	private String loginsuccessinfo;	//登录信息
	private View top_panel;				//标题顶部
	private int flag=0;
	private Button left_button;			//返回键
	private RelativeLayout layout=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_capture_input);
		initView();
		getUserInfo();
	}
	/* 隐藏键盘的方法 */
	public void exitJp(View v){
		// Uses the decor view's token, so the keyboard closes whichever view holds focus; a null
		// service is skipped.
		InputMethodManager  imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	    if(imm!=null){
	    	imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	    }
	}
	
	private OnClickListener clickListener = new OnClickListener(){
		public void onClick(View v){
			switch(v.getId()){
			case R.id.btn_top_left:
				CaptureInputActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	protected void initView() {
		
		top_panel = findViewById(R.id.capture_input_panel_top);
		left_button=(Button)top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("输入序列号");

		et_xlh = (EditText) findViewById(R.id.capture_input_et_xlh);

		
		
	}

	/**
	 * @category 使用扫描二维码点击事件
	 * @param v
	 */
	public void saomiaoEWM(View v) {
		this.finish();
	}

	/**
	 * @category 判断文本框是否为空
	 * @return  boolean
	 */
	public boolean checkNull() {
		boolean flag = true;
		// Trimming makes whitespace-only input count as empty: "  " becomes "", a toast asks for
		// the number and false is returned.
		if ("".equals(et_xlh.getText().toString().trim())) {
			Util.displayToast(this, "请输入验证序列号！");
			flag = false;
		} 
		return flag;
	}
	/**
	 * @category 确定按钮
	 * @param v
	 */
	public void define(View v) {
		// This reads the field flag, which starts at 0, not the local flag declared inside
		// checkNull.
		if (checkNull() && flag == 0) {
			Intent intent = new Intent(this, XcDefineActivity.class);
			intent.putExtra("flag", "xcText");
			// Trimmed again so the value sent matches the one checkNull tested.
			intent.putExtra("result",et_xlh.getText().toString().trim());
			startActivity(intent);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult:"+requestCode+":"+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void dialogDismiss(){
		// Checks for null and isShowing so it can be called any number of times, even before a
		// dialog exists.
		if (this.dialog!=null && this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
	}
	public void getUserInfo(){
		// Missing keys fall back to "", so a user who never logged in gets empty strings rather
		// than null.
		SharedPreferences sp=this.getSharedPreferences("login",this.MODE_PRIVATE);
		savedMobile=sp.getString("phone", "");
		savedPwd=sp.getString("pwd", "");
		loginsuccessinfo=sp.getString("loginsuccessinfo", "");
	}
}
