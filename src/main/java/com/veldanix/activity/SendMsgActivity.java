/*
 * Lets the user write a private message to the recipients passed in the launching Intent and post
 * it. onCreate reads the "userNames" and "userIds" extras, drops the last character of each and
 * shows the names. submit calls initData, which validates the text and posts the ids and content.
 * A 405 status opens LoginActivity, and a successful login (result 1) makes onActivityResult send
 * the same message again. getUserInfo reads the credentials that RegActivity saves under the
 * "login" preferences.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.Dialog;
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

// 车友队 发私信
public class SendMsgActivity extends Activity
{
	private static final String TAG = "SendMsgActivity";
	
	private EditText et_content;
	private TextView tv_username;
	
	private View top_panel;
	private TextView top_title;
	private Button left_button;
	private Button right_button;
	
	private String savedMobile;
	private String savedPwd;
	
	private Dialog dialog = null;
	private String loginsuccessinfo = "";
	
	/**
	 * Both lists come from the Intent and are stored without their final character.
	 */
	private String str_userNames = "";
	private String str_userIds = "";
	int zs_count = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_send_msg);
		
		// Both extras must be present and non-empty; otherwise the substring calls below throw.
		str_userNames = getIntent().getExtras().getString("userNames");
		str_userIds = getIntent().getExtras().getString("userIds");
		Log.i(TAG, "userNames:"+str_userNames+"\r\n"+"userIds:"+str_userIds);
		
		initView();
		
		// Drops exactly one trailing character: a 6-character value keeps its first 5.
		str_userNames = str_userNames.substring(0, str_userNames.length()-1);
		str_userIds = str_userIds.substring(0, str_userIds.length()-1);
		
		Log.i(TAG, "userNames:"+str_userNames+"\r\n"+"userIds:"+str_userIds);
		
		tv_username.setText(""+str_userNames);
	}

	// 初始化
	public void initView()
	{
		top_panel = findViewById(R.id.send_msg_panel_top);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("发送消息");
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);

		et_content = (EditText)findViewById(R.id.send_msg_et_content);
		tv_username = (TextView) findViewById(R.id.send_msg_tv_username);
	}
	
	/**
	 * Takes a View so it can act as a click handler; all the work is in initData.
	 */
	public void submit(View view){
		initData();
	}

	// 发送消息
	public void initData()
	{
		// Both the button and the retry after re-login pass through this check, so the content is
		// validated each time.
		if (checkNull())
		{
			// 发送后，还要判断是否过期
			dialog = Util.createLoadingDialog(SendMsgActivity.this, "请稍候。。。");
			dialog.show();
			
			RequestParams params = new RequestParams();
			params.put("userIds", str_userIds);
			params.put("content", et_content.getText().toString().trim());
			
			Log.i(TAG, "userIds:"+str_userIds+"@@@"+"remark:"+et_content.getText().toString().trim());
			
			Client.post("http://api.carservice.example/api/message/add", params, new AsyncHttpResponseHandler()
			{
				@Override
				public void onSuccess(String content)
				{
					dialogDismiss();
					Log.i(TAG, "发：" + content);
					try
					{
						JSONObject json = new JSONObject(content);
						// Read with optInt, so a missing or non-numeric status becomes 0 and falls
						// to the last branch, which only shows the message.
						int status = json.optInt("status");
						String message = json.optString("message");
						
						//请求成功
						if (status ==200)
						{
							Util.displayToast(SendMsgActivity.this, message);
							
							finish();
						}
						else if(status == 405)
						{
							// Status 405 opens the login screen under request code 10; the loading
							// dialog has already been closed.
							Util.displayToast(SendMsgActivity.this, message);
							//过期，弹出登陆界面
							Intent intent = new Intent(SendMsgActivity.this,LoginActivity.class);
							intent.putExtra("flag", true);
							startActivityForResult(intent, 10);
						}
						else
						{
							Util.displayToast(SendMsgActivity.this, message);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						Util.displayToast(SendMsgActivity.this, "数据格式有误!");
					}
				}

				@Override
				public void onFailure(Throwable error, String content)
				{
					dialogDismiss();
					Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
					
					Util.displayToast(SendMsgActivity.this, R.string.netNull);
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.i(TAG, "onActivityResult:"+requestCode+":"+resultCode);
		// Only a successful login (result 1) resends. The text field still holds the message, so
		// checkNull passes again.
		if(requestCode==10 && resultCode==1)
		{
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Length is counted after trimming, in Java chars: 200 passes and 201 is rejected.
	 */
	public boolean checkNull()
	{
		boolean flag = false;
		if ("".equals(et_content.getText().toString().trim()))
		{
			Util.displayToast(SendMsgActivity.this, "请输入消息内容！");
		}
		else if(et_content.getText().toString().trim().length()>200)
		{
			Util.displayToast(SendMsgActivity.this, "最多输入200字，请精简！");
		}
		else
		{
			flag = true;
		}
		return flag;
	}
	
	public void getUserInfo()
	{
		// Reads the keys RegActivity writes after login; each falls back to "" when nothing has
		// been saved.
		SharedPreferences pres = getSharedPreferences("login", MODE_PRIVATE);
		savedMobile = pres.getString("phone", "");
		savedPwd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}
	
	public void dialogDismiss()
	{
		// Same guard as in RegActivity: it closes only a dialog that exists and is still showing.
		if(dialog!=null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}
}
