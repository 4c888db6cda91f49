/*
 * Lets a signed-in user change their password. define checks the three fields with checkNull, then
 * loginPwd reads the stored user id, packs the old password, new password and user id into an
 * EncryptData payload and posts it. A loading dialog kept in the dialog field is shown before each
 * request, and dialogDismiss closes it in both callbacks. On success the saved login data and
 * cookie names are cleared and the login screen replaces this one. When the server answers 405,
 * the login screen opens for a result, and onActivityResult sends the same request again once it
 * returns 1.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.EncryptData;
import com.veldanix.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePwdActivity extends Activity{
	private static final String TAG = "UpdatePwdActivity";
    private View top_panel;
    private EditText oldpwd,pwd1,pwd2;
    private Button left_button;
    private Button right_button;
    private TextView top_title;
    private Dialog dialog = null;
    boolean flag = true;
    private String userId = "";
    
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // Window features must be requested before setContentView adds content, so this call has
		 // to come first.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.activity_update_pwd);
		 initView();
	}
	protected void initView() {
		// The top bar is an included panel, so its buttons and title are looked up inside
		// top_panel rather than in the whole layout.
		top_panel = findViewById(R.id.update_pwd_panel_top);
		left_button = (Button)top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button)top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView)top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("修改密码");
		
		oldpwd = (EditText) findViewById(R.id.update_pwd_old_pwd);
		pwd1 = (EditText) findViewById(R.id.update_pwd_pwd1);
		pwd2 = (EditText) findViewById(R.id.update_pwd_pwd2);
		
	}
	private OnClickListener clickListener = new OnClickListener(){
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_top_left:
				UpdatePwdActivity.this.finish();
				break;			
			}
		}
	};
	/**
	 * 检查数据
	 * @return
	 */
	public boolean checkNull(){
		// Checks run in order and stop at the first failure, so only one toast shows: an empty old
		// password is reported even if the new ones also differ. Comparison uses trimmed text, so
		// "abc " and "abc" count as equal.
		boolean flag=false;
		 if(oldpwd.getText().toString().trim().equals("")){
			 Util.displayToast(this, "请输入旧密码");
		 }else if(pwd1.getText().toString().trim().equals("")){
			 Util.displayToast(this, "请输入密码");			
		 }else if(pwd2.getText().toString().trim().equals("")){
			 Util.displayToast(this, "请再次输入密码");			
		 }else if(!pwd1.getText().toString().trim().equals(pwd2.getText().toString().trim())){
			 Util.displayToast(this, "两次输入的密码不一致");
		 }else{
			 flag =true;
		 }
		 return flag;
	}
	/**
     * 点击空白处隐藏键盘
     * @param view
     */
	public void allClick(View view){
		// Has the single View parameter a layout click handler needs; the decor view's token
		// covers whichever field currently has focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if(imm!=null){
		    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}
	/**
	 * 进入注册页面
	 * @param v
	 */
	public void toReg(View v){
		Intent intent = new Intent(this,RegActivity.class);
		// Request code 0 is matched in onActivityResult, where a result code of 1 opens the login
		// screen.
		startActivityForResult(intent, 0);
	}
	
	public void define(View v){
		if(checkNull()){
			loginPwd();					
		}
	}
	public void loginPwd(){
		dialog = Util.createLoadingDialog(UpdatePwdActivity.this, "请稍候。。。");
		dialog.show();
		// Values are trimmed here as in checkNull, so surrounding spaces never reach the server.
		String oldPassword = oldpwd.getText().toString().trim();
		String newPassword = pwd1.getText().toString().trim();
		RequestParams params=new RequestParams(); 
		// Must run before the payload is built because it fills userId from the "login"
		// preferences; an absent id is sent as an empty string.
		getUserInfo();
        String data = "";
		try {
   		 EncryptData enData = new EncryptData();
   		 enData.put("password", oldPassword);
   		 enData.put("newPassword", newPassword);
   		 enData.put("userId", userId);

         data = enData.toString();
			} catch (Exception e1) {
				e1.printStackTrace();
			}        
        params.put("type", "1");
        params.put("data", data);
        Client.post("http://app.shopservice.example/api/user/updatePassword", params, this, new AsyncHttpResponseHandler(){
			public void onSuccess(String response) {
		    	dialogDismiss();
		    	Log.i(TAG, "修改登录密码："+response);
				// An empty body skips parsing and shows a no-data toast instead.
				if(!"".equals(response)){
					try {
						JSONObject json = new JSONObject(response);
						int status=json.optInt("status");
						String message=json.optString("message");
						if(status ==200){
							Util.displayToast(UpdatePwdActivity.this, message);
							// Blanks the saved password and login info, then empties "names" in
							// CookiePrefsFile, so the login screen starts without the stored
							// cookie names.
							clearUserInfo();
							SharedPreferences cookiePrefs = getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
							SharedPreferences.Editor cookiePrefsEditor = cookiePrefs.edit();
							cookiePrefsEditor.putString("names", "");
							cookiePrefsEditor.commit();
							Intent intent = new Intent(UpdatePwdActivity.this, LoginActivity.class);
		                	startActivity(intent);
		                	finish();
						}else if(status ==405){
							Util.displayToast(UpdatePwdActivity.this, message);
							// Request code 10 is matched in onActivityResult: if login returns 1,
							// loginPwd runs again and rereads the fields, which still hold the
							// typed values.
							Intent intent = new Intent(UpdatePwdActivity.this, LoginActivity.class);
							intent.putExtra("flag", true);
							startActivityForResult(intent, 10);
						}else{
							Util.displayToast(UpdatePwdActivity.this, message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.displayToast(UpdatePwdActivity.this, "数据格式有误!");
					}
				}else{
					Util.displayToast(UpdatePwdActivity.this, "服务器无数据返回!");
				}
				
			}
	       // Transport failures close the dialog and leave the fields filled, so the user can
	       // press the button again.
	       public void onFailure(Throwable error, String content) {
	    	   dialogDismiss();
	    	   Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
	    	   Util.displayToast(UpdatePwdActivity.this, R.string.netNull);
	       }
	       
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult:"+requestCode+":"+resultCode);
		if(requestCode==10&&resultCode==1){
			loginPwd();
		}else if(requestCode==0&&resultCode==1){// 注册后存的是旧版登录的返回，重新登录
			startActivity(new Intent(this, LoginActivity.class).putExtra("flag", true));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Back finishes and returns true so the system does not also handle the key; other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	finish();
        	flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    public void dialogDismiss(){
    	// Guarded so it does nothing when no request has run yet or the dialog is already closed.
    	if(null!=dialog&&dialog.isShowing()){
    		dialog.dismiss();
    	}
    }
    public void getUserInfo() {
		SharedPreferences pres = getSharedPreferences("login", Context.MODE_PRIVATE);
		userId = pres.getString("userid", "");
	}
	public void clearUserInfo() {
		// Only login info and password are blanked; the user id and any other keys in "login"
		// remain. commit writes synchronously before the login screen starts.
		SharedPreferences pres = getSharedPreferences("login", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pres.edit();
		editor.putString("loginsuccessinfo", "");
		editor.putString("pwd", "");// 最后清除保存的密码
		editor.commit();
	}
}
