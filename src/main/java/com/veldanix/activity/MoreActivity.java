/*
 * Shows the shop-management screen: it reads the login response saved in the "login" preferences,
 * fills in the agent's name and phone, and asks the server for the latest app version. When a
 * newer version code comes back and the user started the check, a dialog offers the update.
 * Accepting starts a background thread that streams the APK to savePath and posts messages to a
 * main-thread Handler, which updates the percent text and, at the end, opens the installer only
 * when the archive's package name and signatures match the installed app. Other buttons open
 * further screens, dial the agent, or log out by clearing stored credentials, unregistering push
 * and calling the sign-out endpoint. The back key must be pressed twice within two seconds to end
 * the process.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.Util;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivity extends Activity{
	private static final String TAG = "MoreActivity";
	
	private View top_panel;
	private Button left_button,right_button;
	private TextView top_title,tv_new_ts,tv_dj_name,tv_dj_mobile;
	/**
	 * getUserInfo fills these from preferences and defaults each to an empty string;
	 * loginsuccessinfo is the raw JSON that display and check parse.
	 */
	private String  loginsuccessinfo,savedMobile,savedPwd;
	/**
	 * Set only in newPost's success callback and read later by doNewVersionUpdate and downFile, so
	 * an update can only start after a successful check.
	 */
	public  int newVerCode = 0; // 最新版本号
	public  String newVerName = ""; // 最新版本名称
	public  String apkURL = ""; // 最新APK下载地址
	public  String description = ""; // 最新版本介绍
	private Dialog dialogBar = null;
	/**
	 * downedFileLength is written by the download thread and read by the handler on the main
	 * thread; fileLength comes from Content-Length and is -1 when the server sends none.
	 */
	private int downedFileLength = 0,fileLength; // 收到的字节数
	Dialog showDialog;
	private TextView tipTextView = null;
	/**
	 * Computed once when the activity is built; downFile and handler message 2 both derive the APK
	 * location from it.
	 */
	private String savePath = Environment.getExternalStorageDirectory()+"/sxl/df";
	private Dialog dialog= null;
	/**
	 * Filled by display from the shop's agentPhone and dialed by callPhoneClick; stays empty if
	 * parsing fails.
	 */
	private String str_mobile="";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		setContentView(R.layout.activity_more);
		
		getUserInfo();
		initView();
		newPost(true);
		display();
	}

	protected  void initView(){
		top_panel=findViewById(R.id.more_panel_top);
		left_button=(Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		// The left button is hidden, but clickListener stays attached to it.
		left_button.setVisibility(View.GONE);
		right_button=(Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title=(TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("店铺管理");
		tv_new_ts=(TextView) findViewById(R.id.more_tv_new_ts);
		tv_dj_name=(TextView) findViewById(R.id.more_tv_djjl_name);
		tv_dj_mobile=(TextView) findViewById(R.id.more_tv_djjl_mobile);
	}
	
	/**
	 * Expects data.shop in the saved login JSON; a missing key throws JSONException, which is only
	 * printed, so the labels keep their layout text.
	 */
	public void display() {
		JSONObject json;
		try {
			json = new JSONObject(loginsuccessinfo);
			if(json!=null&&!json.equals("")){
				JSONObject jsonObject= json.getJSONObject("data").getJSONObject("shop");
				str_mobile=jsonObject.optString("agentPhone");
				tv_dj_name.setText(jsonObject.optString("agentName"));
				tv_dj_mobile.setText(str_mobile);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Layout click handler that runs the version check with feedback: loading dialog, toasts and
	 * the update prompt.
	 */
	public void checkNews(View view){
		newPost(false);
	}
	/**
	 * 新版本检测
	 */
	public void newPost(boolean pb) {
		
		// pb true means a silent check: no loading dialog, no toasts, no update dialog, only the
		// status label.
		if(!pb){
			dialog =Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
		}
		
		RequestParams params = new RequestParams();
        params.put("type", "2");
        Client.post("http://api.shop-manager.example/api/appversion/latest", params, this,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                    	// dialogDismiss does nothing when no loading dialog was created, so the
                    	// silent path can call it too.
                    	dialogDismiss();
                    	Log.i(TAG, "检查更新：" + response);
                        try {
                        	JSONObject json = new JSONObject(response);
                            int status = json.optInt("status");
                            String message = json.optString("message");
                            // Success is the status field in the body, not the HTTP code; other
                            // statuses show the server message only on manual checks.
                            if(status == 200){
                            	JSONObject dataJson = json.optJSONObject("data");
                            	newVerCode = dataJson.optInt("verCode");
                				newVerName = dataJson.optString("verName");
                				apkURL = dataJson.optString("apkURL");
                				description = dataJson.optString("description");
                				Log.i(TAG, apkURL+"  "+newVerName+"  "+newVerCode+"  "+description);
                				Log.i(TAG, Util.getVerCode(MoreActivity.this)+"");
                				// Example: a server verCode of 12 against an installed code of 11
                				// sets the new-version label and, on a manual check, opens the
                				// update prompt; 11 against 11 reports up to date.
                				if (newVerCode > Util.getVerCode(MoreActivity.this)) {
                					tv_new_ts.setText("有新版本");
                					if(!pb){
                						doNewVersionUpdate(MoreActivity.this);	
                					}
                				}else{
                					tv_new_ts.setText("已是最新版本");
                					if(!pb){
                						Util.displayToast(MoreActivity.this, "您安装的已是最新版本了！");	
                					}
                				}
                            }else if(!pb){
            					Util.displayToast(MoreActivity.this, message);
            				}
                            	
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
                                + content);
                        if(!pb){
                        	Util.displayToast(MoreActivity.this, "服务器连接失败！");
                        }
                        dialogDismiss();
                    }
    });
	}
	
	/**
	 * 发现新版本提示用户对APK进行更新
	 */
	private void doNewVersionUpdate(Context context) {

		// Builds the prompt text from the installed version name, newVerName and, when non-blank
		// after trimming, description, each on its own line.
		Log.e(TAG, "判断更新");
		// 获取当前软件版本
		String verName = Util.getVerName(context);
		// 显示提示对话框
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本:");
		sb.append(verName);
		sb.append(", 发现新版本:");
		sb.append(newVerName);
		if(!"".equals(description.trim())){
			sb.append( "\r\n" + "新版本介绍：" + description);
		}
		sb.append( "\r\n" + "是否更新?");
		
		// 读取新版本信息，提示用户是否更新
		showDialog = Util.showDialog(context, "软件更新", sb.toString(), "更新","暂不更新",
	               	new View.OnClickListener() {
		                    @Override
		                    public void onClick(View v) {
		                    	
		                    	// Reset so a second download in the same activity counts its
		                    	// progress from zero.
		                    	downedFileLength=0;
		                    	/********************进度条********************/
		                    	LayoutInflater inflater = LayoutInflater.from(MoreActivity.this);
		                		View view = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		                		LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
		                		ImageView spaceshipImage = (ImageView) view.findViewById(R.id.img);
		                		tipTextView = (TextView) view.findViewById(R.id.tipTextView);// 提示文字
		                		// 加载动画
		                		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
		                				MoreActivity.this, R.anim.loading_animation);
		                		// 使用ImageView显示动画
		                		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		                		tipTextView.setText("正在下载中0%");// 设置加载信息
		                		
		                		// Not cancelable, so the progress dialog stays up while the thread
		                		// runs; only handler messages 2 and 3 dismiss it.
		                		dialogBar = new Dialog(MoreActivity.this, R.style.loading_dialog);// 创建自定义样式dialog
		                		dialogBar.setCancelable(false);// 不可以用“返回键”取消
		                		dialogBar.setContentView(layout, new LinearLayout.LayoutParams(
		                				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		                		dialogBar.show();
		                		// Network and file I/O run off the main thread; results come back
		                		// only through handler messages.
		                		Thread t = new Thread() {  
		                            public void run() {  
		                            	downFile(apkURL); //下载文件  
		                            }   
		                        };  
		                        t.start(); 
		                        // The prompt closes after the thread starts; the progress dialog
		                        // shown above remains.
		                        showDialog.dismiss();
		                    }
		                },
		                // 设置无按钮的显示
						new View.OnClickListener() {
		                    @Override
		                    public void onClick(View v) {
		                        showDialog.dismiss();
		                    }
		                });
		showDialog.show();
	}
	
	/**
	 * Layout click handlers; each starts one screen and leaves this one on the back stack.
	 */
	public void fabuGGClick(View view){
		Intent intent=new Intent(MoreActivity.this, ShopGonggaoActivity.class);
		startActivity(intent);
	}
	
	public void dpjsClick(View view){
		Intent  intent=new Intent(MoreActivity.this, ShopDetailActivity.class);
		startActivity(intent);
	}
	
	public void pwdSetClick(View view){
		Intent  intent=new Intent(MoreActivity.this, UpdatePwdActivity.class);
		startActivity(intent);
	}
	
	public void dyglClick(View view){
		Intent  intent=new Intent(MoreActivity.this, ClerkGlActivity.class);
		startActivity(intent);
	}
	/**
	 * 拨打电话 
	 */
	public void callPhoneClick(View view){
		
		// ACTION_CALL dials at once rather than opening the dialer, which needs the CALL_PHONE
		// permission; with an empty str_mobile the URI is just "tel:".
		Uri uri = Uri.parse("tel:"+str_mobile);
		Intent call = new Intent(Intent.ACTION_CALL, uri);
		startActivity(call);
	}
	
	
	public void yjfkClick(View view){
		Intent  intent=new Intent(MoreActivity.this, FeedBackActivity.class);
		startActivity(intent);
	}
	
	
	public void aqtcClick(View view) {
		// Clears the password and login response but keeps the saved phone, then blanks "names" in
		// the cookie preferences.
		clearUserpwd();
		SharedPreferences pres = getSharedPreferences("CookiePrefsFile",MODE_PRIVATE);		
		SharedPreferences.Editor editor = pres.edit();
		editor.putString("names", "");
		editor.commit();
		
		Intent intent = new Intent(MoreActivity.this, LoginActivity.class);
		startActivity(intent);
		// finish only schedules the close, so the unregister and sign-out calls below still run.
		MoreActivity.this.finish();
		XGPushManager.unregisterPush(MoreActivity.this);
		logOut();
	}
	
	 /**
	 * 退出登录
	 */
	public void logOut() {

		// Reloads the fields after clearUserpwd, so savedPwd and loginsuccessinfo are now empty.
		getUserInfo();
        RequestParams params = new RequestParams();
        params.put("type", "1");
        String str_token=XGPushConfig.getToken(MoreActivity.this);
        Log.i(TAG, "str_token:"+str_token);
        // The push token tells the server which device is signing out; type "1" is sent with it.
        params.put("pushToken",str_token );
        Client.post("http://api.shop-manager.example/api/user/signOut", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                    	Log.i(TAG, "logOut:"+response);
                    	
                    }

					// Sign-out failures are ignored, and success is only logged; local state is
					// already cleared either way.
					@Override
					public void onFailure(Throwable error, String content) {
					}
              });
	}
	
	 @Override 
	  protected  void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Only logs the result codes before passing them to the superclass.
		 Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		 super.onActivityResult(requestCode, resultCode, data);	
	 }
	 
	 /**
	  * Unlike clearUserpwd, this also clears the saved phone; commit writes synchronously.
	  */
	 public void clearUserInfo() {
			SharedPreferences pres = getSharedPreferences("login",MODE_PRIVATE);
			SharedPreferences.Editor editor = pres.edit();
			editor.putString("loginsuccessinfo", "");
			editor.putString("phone", "");
			editor.putString("pwd", "");
			editor.commit();
		}
	 
	 public void clearUserpwd() {
			SharedPreferences pres = getSharedPreferences("login",MODE_PRIVATE);
			SharedPreferences.Editor editor = pres.edit();
			editor.putString("pwd", "");
			editor.putString("loginsuccessinfo", "");
			editor.commit();
		}
        
	public void getUserInfo(){
		SharedPreferences pres = getSharedPreferences("login",MODE_PRIVATE);
		savedMobile = pres.getString("phone", "");
		savedPwd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}
	
	/**
	 * Returns true when no entry in the login JSON's data array has btype "2", and false on the
	 * first one that does or when parsing fails.
	 */
	public   boolean check() {
	
		JSONObject json;
		try {
			json = new JSONObject(loginsuccessinfo);
			JSONArray jsonArray = json.optJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				String btype = jsonArray.getJSONObject(i).optString("btype");
				if ("2".equals(btype)) {
					return false;
				}
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	 
	 
	 private View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			// Only the top-left button is handled: result code 2 with no data goes to the caller,
			// then the screen closes.
			switch (v.getId()) {
			case R.id.btn_top_left:
				setResult(2,null);
				MoreActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
	
	Exit exit = new Exit();

	/**
	 * Arms a two-second window for the second back press.
	 */
	class Exit {
		private boolean isExit = false;

		/**
		 * Runs on the HandlerThread started in doExitInTwoSeconds; quitting that thread's looper
		 * lets the thread end once the flag is cleared.
		 */
		private Runnable task = new Runnable() {
			public void run() {
				isExit = false;
				Looper.myLooper().quit();// 结束本次返回键开的线程
			}
		};

		public void doExitInTwoSeconds() {

			isExit = true;
			// Each arming starts a new HandlerThread, which the task above ends after 2000 ms.
			HandlerThread thread = new HandlerThread("doTask");
			thread.start();

			new Handler(thread.getLooper()).postDelayed(task, 2000);
		}

		public boolean isExit() {
			return isExit;
		}

		public void setExit(boolean isExit) {
			this.isExit = isExit;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;

		// The back key is always consumed, so it never navigates back; every other key goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pressAgainExit();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void pressAgainExit() {
		// First press shows a toast and arms the window; a second press within two seconds
		// finishes and kills the process.
		if (exit.isExit() == false) {
			Util.displayToast(MoreActivity.this, "再按一次退出程序");
			exit.doExitInTwoSeconds();
		} else {
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			exit();
		}
	}

	private void exit() {
		// Asks ActivityManager to restart this app's package by name.
		ActivityManager actMgr = (ActivityManager) MoreActivity.this.getSystemService(ACTIVITY_SERVICE);
		actMgr.restartPackage(MoreActivity.this.getPackageName());
	}
	
	
	@Override
	public void onResume() {
		// Lifecycle hooks only log before calling the superclass.
		Log.w("Baidu Mobstat", "OnResume()");
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "onPause()");
		super.onPause();
	}
    
    /**
	 * 下载apk
	 * @param urlPath
	 */
	public void downFile(String urlPath) {
		
		// This first connection to urlPath is only opened to read its timeout; its exceptions are
		// printed and the download below goes on.
		try {
			URL url = new URL(urlPath);
			URLConnection connection = url.openConnection();
			if(connection.getReadTimeout()==5){
				Util.displayToast(MoreActivity.this, "当前网络有问题!");
				Log.i(TAG, "当前网络有问题");
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		File filePath = new File(savePath);
		boolean is_exists = filePath.exists();
		// mkdirs creates any missing parent folders of savePath.
		if (!is_exists) {
			filePath.mkdirs();
		}
		
		try {
			URL url = new URL(apkURL);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// getContentLength returns -1 when the length is unknown; the handler then shows 0%.
			fileLength= connection.getContentLength();
			Message msg = new Message();
			// what 0 marks the start; the handler has no case for it.
			msg.what = 0;
			handler.sendMessage(msg);
			InputStream is = connection.getInputStream(); // 输入流
			FileOutputStream fos = null;
			if (is != null) {
				// The file name is fixed, so each download overwrites the previous one. Message 2
				// rebuilds the same path from savePath.
				File file = new File(savePath, "shangxingle.apk");
				fos = new FileOutputStream(file);
				// Reads in 4096-byte chunks; for example a 1638400-byte file takes 400 reads, each
				// followed by a progress message.
				byte[] b = new byte[1024 * 4];
				int ch = -1;
				while (true) {
					ch = is.read(b);
					// read returns -1 at end of stream; message 2 is sent before the loop breaks.
					if (ch == -1){
						Message msg1 = new Message();
		                msg1.what = 2;
		                handler.sendMessage(msg1);
		                
						break;
					}
					fos.write(b, 0, ch);
					downedFileLength+=ch;
					Log.i(TAG,"下载长度："+downedFileLength);
					
					Message msg2 = new Message();
	                msg2.what = 1;
	                handler.sendMessage(msg2);
				}
			}
			fos.flush();
			if (fos != null) {
				fos.close();
				fos = null;
			}
			is.close();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// Every I/O failure posts message 3, so the handler can close the non-cancelable
			// progress dialog.
			handler.sendEmptyMessage(3);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(3);
		}
		
		
	}
	
	/**
	 * Hands the file to the package installer through ACTION_VIEW with the APK MIME type; NEW_TASK
	 * starts it in its own task.
	 */
	private void openFile(String fileName)
	{
	    Log.i(TAG, fileName);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(fileName)),
			"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Returns false when the archive can't be parsed, has no signatures, or declares another
	 * package name; otherwise Arrays.equals must find the same signatures, in the same order and
	 * count, as the non-empty set of the installed app.
	 */
	private boolean matchesInstalledPackage(String fileName) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(fileName, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && installed.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Created on the main thread, so messages sent from the download thread are handled here,
	 * where views may be touched. A what of 0 marks the start and does nothing here, 1 is a
	 * progress tick after each chunk, 2 means the end of the stream, and 3 a failed download.
	 */
	private Handler handler = new Handler() {
    	
        @Override
        public void handleMessage(Message msg) {
            // This handler runs on the main thread, so the check tests the main thread's interrupt
            // flag.
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                case 1:
					// Integer percent of bytes received against the Content-Length read at the
					// start. For example, 409600 of 1638400 bytes gives 409600 * 100 / 1638400 =
					// 25; 0 while the server sends no length.
					int percent = fileLength > 0 ? (int) (downedFileLength * 100L / fileLength) : 0;
					tipTextView.setText("正在下载中" + percent + "%");
                	break;
                case 2:
                	Util.displayToast(MoreActivity.this, "下载完成!");
                	dialogBar.dismiss();
                	// Same path downFile wrote: savePath plus the fixed file name.
                	String fileName=savePath+"/shangxingle.apk";
                	if (matchesInstalledPackage(fileName)) {
                		openFile(fileName);
                	} else {
                		// A mismatched archive is deleted rather than kept on external storage.
                		new File(fileName).delete();
                		Util.displayToast(MoreActivity.this, "安装包校验失败!");
                	}
                	break;
                case 3:
                	dialogBar.dismiss();
                	Util.displayToast(MoreActivity.this, "下载失败!");
                	break;
                default:
                	break;
                }
            }
        }
    };
	
	/**
	 * Dismisses the loading dialog only when newPost created it and it is still showing.
	 */
	public void dialogDismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	
}
