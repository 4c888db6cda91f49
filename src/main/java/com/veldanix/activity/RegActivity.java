/*
 * Runs a two-step phone registration screen: it first requests a verification code, then submits
 * the password and, once that is accepted, logs in at once with the same phone and password. Each
 * request builds a JSON string, AES-encrypts it, rewrites '+' and '/' in the ciphertext, and posts
 * it as "j" with an action name under "a" and ConstantString.C under "c". One loading-dialog field
 * is shown before each request, and dialogDismiss closes it on every outcome. After a code is
 * sent, the Handler counts down 120 seconds on the code button, and onDestroy drops any pending
 * tick. The caller gets result 1 after registration and login, or 2 when the user backs out.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.AES;
import com.veldanix.utils.ConstantString;
import com.veldanix.utils.Util;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

//注册
public class RegActivity extends Activity
{
	private static final String TAG = "RegActivity";

	private View top_panel;
	private TextView top_title;
	private Button left_button;
	private Button right_button;
	
	private EditText phone;
	private EditText yanzhengma;
	private EditText pwd;
	private EditText pwd2;
	
	/**
	 * Set by getYZM to the number the code was requested for; reg reads the phone field again
	 * instead of this value.
	 */
	public String mobile = "";
	
	/**
	 * Holds only the dialog shown most recently, because each request overwrites it, so
	 * dialogDismiss can close only that one.
	 */
	private Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reg);
		initView();
	}

	/**
	 * Must run after setContentView, since every lookup searches the inflated layout; it also
	 * assigns get_yzm_button, which is declared further down.
	 */
	protected void initView()
	{
		top_panel = findViewById(R.id.reg_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("注册");
		
		phone = (EditText)findViewById(R.id.reg_et_phone);
		yanzhengma = (EditText)findViewById(R.id.reg_et_yanzhengma);
		pwd = (EditText)findViewById(R.id.reg_et_pwd);
		pwd2 = (EditText)findViewById(R.id.reg_et_pwd2);
		
		get_yzm_button = (Button)findViewById(R.id.reg_btn_yzm);
	}
	
	/**
	 * Checks run in order, so the first failure wins: "2138000000" fails the leading-'1' test, and
	 * the 10-digit "1380000000" fails the length test. substring(0, 1) cannot throw because an
	 * empty value returns at the first check.
	 */
	private boolean checkYzmNull()
	{
		boolean flag = false;
		if (phone.getText().toString().trim().equals(""))
		{
			Util.displayToast(RegActivity.this, "请输入电话号码！");
		}
		else if (!"1".equals(phone.getText().toString().trim().substring(0, 1)))
		{
			Util.displayToast(RegActivity.this, "请输入正确的电话号段！");
		}
		else if (phone.getText().toString().trim().length() != 11)
		{
			Util.displayToast(RegActivity.this, "请输入正确的电话号码！");
		}
		else 
		{
			flag = true;
		}
		return flag;
	}
	
	// 获取验证码
	public void getYZM(View v)
	{
		if (checkYzmNull())
		{
			dialog = Util.createLoadingDialog(RegActivity.this, "请稍候。。。");
			dialog.show();
			
			mobile = phone.getText().toString().trim();
			
			RequestParams params = new RequestParams();
			params.put("a", "userreg_getsms");
			params.put("c", ConstantString.C);
			
			String userTime = Util.GetNowDate();
			String uuid = UUID.randomUUID().toString();
			Log.i(TAG, "uuid:"+uuid);
			// A fresh random guid and the current time from Util.GetNowDate make each request body
			// differ, even for the same number.
			String j = "{\"cpkey\":\"123456\",\"phone\":\"" + mobile + "\",\"guid\":\"" + uuid + "\",\"userdate\":\"" +userTime+"\"}";
			Log.i(TAG, "j未加密：" + j);

			try
			{
				String enString = AES.Encrypt(j, "YOUR_AES_KEY_16B");
				Log.i(TAG, "j加密过后：" + enString);
				// Neither '+' nor '/' appears in the posted value. '+' is replaced first, and
				// neither replacement adds a '+', so "ab+c/d" becomes "ab[a]c[/]d".
				String jj = enString.replace("+", "[a]").replace("/", "[/]");
				Log.i(TAG, "j加密过后替换后：" + jj);
				params.put("j", jj);
				
				Client.post("http://api.carservice.example/user/userreg.aspx", params, RegActivity.this, new AsyncHttpResponseHandler()
				{
					@Override
					public void onSuccess(String response)
					{
						Log.i(TAG, "取验证码：" + response);
						// Closed as soon as any reply arrives; the later dialogDismiss calls then
						// do nothing because of the isShowing test.
						dialogDismiss();
						
						if (!"".equals(response))
						{
							try
							{
								JSONObject json = new JSONObject(response);
								String status = json.optString("status");
								json.optString("vcode");
								String message = json.optString("message");
								
								// 成功
								if("200".equals(status))
								{
									// 取消对话框
									dialogDismiss();
									// 弹出提示
									Util.displayToast(RegActivity.this, message);
									
									// Removing any pending tick first means a repeated successful
									// request never runs two countdown chains that would each
									// decrement recLen.
									handler.removeMessages(1);
									Message msg = handler.obtainMessage(1);// 发送消息
									// Only the first tick is scheduled here; handleMessage
									// reschedules each later one itself.
									handler.sendMessageDelayed(msg, 1000);//每隔1秒执行一次
								}
								else
								{
									Util.displayToast(RegActivity.this, message);
									dialogDismiss();
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
								Util.displayToast(RegActivity.this, "数据格式有误!");
								dialogDismiss();
							}
						}
						else
						{
							// An empty body gets the same netNull message as a connection failure.
							Util.displayToast(RegActivity.this, R.string.netNull);
							dialogDismiss();
						}
						
					}

					@Override
					public void onFailure(Throwable error, String content)
					{
						Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
						
						Util.displayToast(RegActivity.this, R.string.netNull);
						dialogDismiss();
					}
				});
			}
			catch (Exception e1)
			{
				dialogDismiss();
				Log.i(TAG,"AES加密组件报错！");
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Passwords are compared after trimming, so "abc " and "abc" count as matching.
	 */
	private boolean checkNull()
	{
		boolean flag = false;
		if (yanzhengma.getText().toString().trim().equals(""))
		{
			Util.displayToast(RegActivity.this, "请输入验证码");
		}
		else if (pwd.getText().toString().trim().equals(""))
		{
			Util.displayToast(RegActivity.this, "请输入密码");
		}
		else if(pwd2.getText().toString().trim().equals(""))
		{
			Util.displayToast(RegActivity.this, "请再次输入密码");
		}
		else if(!pwd.getText().toString().trim().equals(pwd2.getText().toString().trim()))
		{
			Util.displayToast(RegActivity.this, "两次密码输入不一致");
		}
		else
		{
			flag = true;
		}
		return flag;
	}
	
	/**
	 * On success this chains a login request inside the registration callback; only a successful
	 * login finishes the activity.
	 */
	public void reg(View v)
	{
		if (checkNull())
		{
			dialog = Util.createLoadingDialog(RegActivity.this, "请稍候。。。");
			dialog.show();
			
			// Declared final so the nested callbacks can reuse them for the login request and for
			// saving the credentials.
			final String vcode = yanzhengma.getText().toString().trim();
			final String password = pwd.getText().toString().trim();
			final String phoneNumber = phone.getText().toString().trim();
			
			RequestParams params = new RequestParams();
			params.put("a", "create_password");
			params.put("c", ConstantString.C);
			
			String userTime = Util.GetNowDate();
			String uuid = UUID.randomUUID().toString();
			Log.i(TAG, "uuid:"+uuid);
			// Only the password goes through JSONObject.quote, so quotes or backslashes in it stay
			// valid JSON; the code, phone, guid and date are inserted as they are.
			String j = "{\"cpkey\":\"123456\",\"password\":" + JSONObject.quote(password) + ",\"guid\":\"" + uuid + "\",\"userdate\":\"" +userTime+"\",\"vcode\":\"" +vcode+"\",\"phone\":\"" +phoneNumber+"\"}";

			try
			{
				String enString = AES.Encrypt(j, "YOUR_AES_KEY_16B");
				Log.i(TAG, "j加密过后：" + enString);
				String jj = enString.replace("+", "[a]").replace("/", "[/]");
				Log.i(TAG, "j加密过后替换后：" + jj);
				params.put("j", jj);
				
				Client.post("http://api.carservice.example/user/userreg.aspx", params, RegActivity.this, new AsyncHttpResponseHandler()
				{
					@Override
					public void onSuccess(String response)
					{
						Log.i(TAG, "注册：" + response);
						dialogDismiss();
						
						if (!"".equals(response))
						{
							try
							{
								JSONObject json = new JSONObject(response);
								String status = json.optString("status");
								String message = json.optString("message");
								
								// 成功
								if("200".equals(status))
								{
									/****************************注册成功后**再**登录***************************/
									// 子线程
									new Thread(){
										@Override
										public void run()
										{
											try
											{
												sleep(1000);
											}
											catch (Exception e)
											{
												e.printStackTrace();
											}
										}
									}.start();
									
									// Login uses the phone and password just registered, with its
									// own guid and timestamp, and adds checkshop=true.
									RequestParams params = new RequestParams();
									params.put("a", "userlogin");
									params.put("c", ConstantString.C);
									params.put("checkshop", "true");
									
									String userTime = Util.GetNowDate();
									String uuid = UUID.randomUUID().toString();
									Log.i(TAG, "uuid:"+uuid);
									String j = "{\"cpkey\":\"123456\",\"phone\":\"" + phoneNumber + "\",\"password\":" + JSONObject.quote(password) + ",\"guid\":\"" + uuid + "\",\"userdate\":\"" +userTime+"\"}";
									
									try
									{
										String enString = AES.Encrypt(j, "YOUR_AES_KEY_16B");
										Log.i(TAG, "j加密过后：" + enString);
										String jj = enString.replace("+", "[a]").replace("/", "[/]");
										Log.i(TAG, "j加密过后替换后：" + jj);
										params.put("j", jj);
										
										Client.post("http://api.carservice.example/user/login.aspx", params, RegActivity.this, new AsyncHttpResponseHandler()
										{
											@Override
											public void onSuccess(String response)
											{
												Log.i(TAG, "登陆：" + response);
												
												try
												{
													JSONObject json = new JSONObject(response);
													String status = json.optString("status");
													String message = json.optString("message");
													
													//请求成功
													if ("200".equals(status))
													{
														dialogDismiss();
														
														// 保存登陆后返回的数据
														SharedPreferences pres = getSharedPreferences("login", MODE_PRIVATE);
														SharedPreferences.Editor editor = pres.edit();
														editor.putString("loginsuccessinfo", response);
														editor.putString("phone", phoneNumber);
														editor.putString("pwd", password);
														editor.commit();

														// Result 1 tells the caller the user is registered
														// and logged in; the back paths return 2.
														setResult(1, null);
														finish();
													}
													else
													{
														dialogDismiss();
														Util.displayToast(RegActivity.this, message);
													}
												}
												catch (JSONException e)
												{
													dialogDismiss();
													e.printStackTrace();
													Util.displayToast(RegActivity.this, "数据格式有误!");
												}
											}

											@Override
											public void onFailure(Throwable error, String content)
											{
												dialogDismiss();
												Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
												
												Util.displayToast(RegActivity.this, R.string.netNull);
											}
										});
									}
									catch (Exception e1)
									{
										dialogDismiss();
										Log.i(TAG,"AES加密组件报错！");
										e1.printStackTrace();
									}										
									
									// 取消对话框
									dialogDismiss();
								}
								else
								{
									dialogDismiss();
									Util.displayToast(RegActivity.this, message);
								}
							}
							catch (JSONException e)
							{
								dialogDismiss();
								e.printStackTrace();
								Util.displayToast(RegActivity.this, "数据格式有误!");
							}
						}
						else
						{
							dialogDismiss();
							Util.displayToast(RegActivity.this, "服务器无数据返回！");
						}
						
					}

					@Override
					public void onFailure(Throwable error, String content)
					{
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
						
						Util.displayToast(RegActivity.this, R.string.netNull);
					}
				});
			}
			catch (Exception e1)
			{
				dialogDismiss();
				Log.i(TAG,"AES加密组件报错！");
				e1.printStackTrace();
			}
		}
	}
	
	private Button get_yzm_button;//验证码按钮
	// 发送验证码后，要隔两分钟再取
	private int recLen = 120;
	// 验证码按钮倒计时
	final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Each message 1 decrements recLen before showing it, so the button reads 119秒 on the
			// first tick. It keeps rescheduling itself every second while recLen is above 0. At 0
			// the button text and clickability come back, and recLen is reset to 120 for the next
			// request. The no-argument Handler is created while the activity is built on the main
			// thread, so these view updates run on that thread.
			switch (msg.what)
			{
				case 1:
					Log.i(TAG, "倒计时："+recLen);
					recLen--;
					get_yzm_button.setText(recLen + "秒");
					if (recLen > 0)
					{
						Message message = handler.obtainMessage(1);
						handler.sendMessageDelayed(message, 1000);
						// Disabled again on every tick, so the button stays unusable for the whole
						// countdown.
						get_yzm_button.setFocusable(false);
						get_yzm_button.setClickable(false);
					}
					else
					{
						get_yzm_button.setText("获取验证码");
						recLen = 120;
						get_yzm_button.setFocusable(true);
						get_yzm_button.setClickable(true);
					}
					break;
			}

			super.handleMessage(msg);
		}
	};
	
	/**
	 * Initialised with the activity instance, so it already exists when initView attaches it to
	 * the left button.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			switch (v.getId())
			{
				// Same result code as the hardware back key, so the caller cannot tell the two
				// apart.
				case R.id.btn_top_left://返回键
					setResult(2, null);
					finish();
					break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Handled here so that result 2 is set before finishing; returning true stops the default
		// back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			setResult(2, null);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void dialogDismiss()
	{
		// The null test covers calls made before any request; the isShowing test makes repeated
		// calls harmless, since several paths dismiss more than once.
		if(dialog!=null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}

	// 离开界面时停止验证码倒计时
	@Override
	protected void onDestroy()
	{
		// Pending countdown ticks would otherwise still fire and update the button after the
		// activity is destroyed.
		handler.removeMessages(1);
		super.onDestroy();
	}
}
