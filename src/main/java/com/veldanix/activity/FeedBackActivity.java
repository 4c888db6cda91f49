/*
 * Collects a feedback text of at most 200 characters and posts it to the server as feedback type
 * "1". submitFeed goes through initData, which runs checkNull before sending anything; a 200 reply
 * shows the message and closes the screen. A 405 reply opens LoginActivity with request code 10,
 * and onActivityResult resends the current text once login returns result 1. Saved login values
 * are read into fields while the views are set up.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends Activity{

	private static final String TAG = "FeedBackActivity";
	private View top_panel;                                         //顶部栏View
	private Button left_button;                                     //顶部栏左按钮
	private Button right_button;                                    //顶部栏右按钮
	private TextView top_title;                                     //顶部栏标题
	
	private Dialog dialog = null;		                            //对话框
	
	private EditText contentEt;                                     //内容
	private String loginsuccessinfo = "";                           //登录成功信息
	private String savedMobile;
	private String savedPwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_feed_back);
		
		initView();
		
	}
	
	//初始化View
	public void initView(){
		top_panel = findViewById(R.id.feed_back_panel_top);
		top_title = ((TextView) this.top_panel.findViewById(R.id.tv_top_center));
		top_title.setText("意见反馈");
		left_button = ((Button) this.top_panel.findViewById(R.id.btn_top_left));
		left_button.setText("");
		left_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		right_button = ((Button) this.top_panel.findViewById(R.id.btn_top_right));
		right_button.setVisibility(View.GONE);
		
		contentEt = (EditText) findViewById(R.id.feed_back_content);
		
		// 获取登录信息
		getUserInfo();
	}
	
	//提交
	public void submitFeed(View view){
		// All submission goes through initData, so a retry after login repeats the same
		// validation.
		initData();
	}
	
	//初始化数据
	public void initData(){
		// Nothing is sent and no dialog appears when validation fails; the text is read at send
		// time, so edits made before a retry are included.
		if (checkNull()) {
			dialog = Util.createLoadingDialog(FeedBackActivity.this, "请稍候。。。");
			dialog.show();
			
			// 参数
			RequestParams params = new RequestParams();
			params.put("type", "1"); // 反馈类型
			params.put("content", contentEt.getText().toString().trim()); // 内容
			
			Client.post("http://app.example/api/feedback/add", params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(String content) {
					dialogDismiss();
					Log.i(TAG, "提交反馈：" + content);
					
					int status; // 状态
					String message; // 消息
					
					try {
						// An empty or non-JSON body makes the JSONObject constructor throw, which
						// ends in the format-error toast.
						JSONObject json = new JSONObject(content);
						status = json.optInt("status");
						message = json.optString("message"); // 消息

						// The server's message is shown for every status, success included.
						if (status == 200) {
							Util.displayToast(FeedBackActivity.this, message);
							finish();
						} 
						//登录过期，重新登录
						else if (status == 405) {
							Util.displayToast(FeedBackActivity.this, message);
							
							//跳转到登录界面，登录成功后重新发布反馈
							Intent intent = new Intent(FeedBackActivity.this, LoginActivity.class);
							intent.putExtra("flag", true);
							// Request code 10 is the only one onActivityResult handles here, and
							// only together with result 1.
							startActivityForResult(intent, 10);
						} else {
							Util.displayToast(FeedBackActivity.this, message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.displayToast(FeedBackActivity.this, "数据格式有误!");
					}

				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					dialogDismiss();
					Log.e(TAG, "服务器连接失败!" + error.toString() + "###"+ content);
					Util.displayToast(FeedBackActivity.this, R.string.netNull);
				}
			});

		}
	}
	
	/**
	 * 返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult:" + requestCode + ":" + resultCode);
		
		//登录后返回
		if (requestCode == 10 && resultCode == 1) {
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	//检查空
	public boolean checkNull(){
		// Both checks use the trimmed text: input of only whitespace counts as empty, and 201
		// characters after trimming are rejected while 200 pass.
		if ("".equals(contentEt.getText().toString().trim())) {
			Util.displayToast(this, "请输入想对我们说的！");
			return false;
		}else if (contentEt.getText().toString().trim().length() > 200) {
			Util.displayToast(this, "最多输入200字，请精简！");
			return false;
		}
		return true;
	}
	
	//获取登录信息
	public void getUserInfo(){
		// Missing keys default to empty strings, so these fields are never null after this runs.
		SharedPreferences pres = getSharedPreferences("login", Context.MODE_PRIVATE);
		this.savedMobile = pres.getString("phone", "");//手机号
        this.savedPwd = pres.getString("pwd", "");//密码
        this.loginsuccessinfo = pres.getString("loginsuccessinfo", "");//登录成功信息
	}
	
	/**
	 * 关闭Loading界面
	 */
	public void dialogDismiss() {
		// Safe to call from either callback even if the dialog is already closed, since it checks
		// isShowing first.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
