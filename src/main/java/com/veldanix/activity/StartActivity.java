/*
 * Acts as the splash screen: it registers for push messages, may check for an update, and then
 * hands off to LoginActivity. When the stored versionName in the set preferences equals the
 * running version, it asks the server for the latest version code. If that code is higher, it
 * offers a download; otherwise it waits two seconds and moves on. downFile runs the download on a
 * background thread and reports to the main thread through handler messages 0 to 3. The handler
 * then either opens the saved package or gives up, and in both cases calls toActivity.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.Util;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity {

	private static final String TAG = "StartActivity";
	private int fileLength;
	private String set_verName;
	Dialog showDialog;

	public int newVerCode = 0;
	public String newVerName = "";
	public String apkURL = "";
	public String description = "";
	private String savePath = Environment.getExternalStorageDirectory()
			+ "/shangxingle/downFile";
	/**
	 * Bytes written so far. The download thread writes it and the handler reads it, and it is
	 * reset to 0 each time a download starts.
	 */
	private int downedFileLength = 0;
	private TextView tipTextView = null;
	private Dialog dialogBar = null;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				// Message codes: 0 means the connection opened (no action), 1 is progress, 2 is
				// finished and 3 is failed.
				switch (msg.what) {
				case 0:
					break;
				case 1:
					// Uses long arithmetic so the product cannot overflow int. For example,
					// 30,000,000 of 40,000,000 bytes gives 3,000,000,000 / 40,000,000 = 75%,
					// whereas int multiplication would wrap. An unknown length of -1 shows 0%.
					int percent = fileLength > 0 ? (int) (downedFileLength * 100L / fileLength) : 0;
					tipTextView.setText("正在下载中" + percent + "%");
					break;
				case 2:
					Util.displayToast(StartActivity.this, "下载完成!");
					dialogBar.dismiss();

					// Must match the directory and file name that downFile writes to.
					String openFilePath = savePath + "/"
							+ "shangxingle.apk";
					openFile(openFilePath);

					// The installer was started in a new task, so this screen can move on to login
					// right away.
					toActivity();
					break;
				case 3:
					dialogBar.dismiss();
					Util.displayToast(StartActivity.this, "下载失败!");
					toActivity();
					break;
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_start);

		Context context = getApplicationContext();
		XGPushManager.registerPush(context);
		String str_token = XGPushConfig.getToken(context);
		Log.i(TAG, "222token:" + str_token);

		Intent serviceIntent = new Intent(context, XGPushService.class);
		context.startService(serviceIntent);

		SharedPreferences pres = getSharedPreferences("set",
				Context.MODE_PRIVATE);
		// The default "0" means that, unless the running version name is also "0", a missing value
		// skips the update check and goes to login after two seconds.
		set_verName = pres.getString("versionName", "0");

		Log.i(TAG, "@@@" + Util.getVerName(StartActivity.this) + "   "
				+ set_verName);

		if (Util.getVerName(StartActivity.this).equals(set_verName)) {
			RequestParams params = new RequestParams();
			params.put("type", "2");
			Client.post("http://server.example/api/appversion/latest", params,
					StartActivity.this,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							Log.i(TAG, "检查更新：" + response);
							try {
								JSONObject json = new JSONObject(response);
								int status = json.optInt("status");
								if (status == 200) {
									JSONObject dataJson = json
											.optJSONObject("data");
									newVerCode = dataJson.optInt("verCode");
									newVerName = dataJson.optString("verName");
									apkURL = dataJson.optString("apkURL");
									description = dataJson
											.optString("description");
									Log.i(TAG, apkURL + "  " + newVerName
											+ "  " + newVerCode + "  "
											+ description);
									Log.i(TAG, Util.getVerCode(StartActivity.this) + "");
									// Compares integer version codes, not names. For example, a
									// server code of 12 against an installed 11 prompts for an
									// update, while 11 or lower continues after the pause.
									if (newVerCode > Util.getVerCode(StartActivity.this)) {
										doNewVersionUpdate(StartActivity.this);
									} else {
										// Sleeps on its own thread so the main thread keeps
										// drawing the splash screen during the two-second delay.
										new Thread() {
											public void run() {
												try {
													sleep(2000);
													toActivity();
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}.start();
									}
								} else {
									toActivity();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								toActivity();
							}

						}

						@Override
						public void onFailure(Throwable error, String content) {
							Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
									+ content);
							toActivity();
						}
					});

		} else {
			new Thread() {
				public void run() {
					try {
						sleep(2000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(StartActivity.this,
							LoginActivity.class);
					StartActivity.this.startActivity(intent);
					StartActivity.this.finish();
				}

			}.start();
		}

	}


	/**
	 * 更新最新版本的询问
	 * 
	 * @param context
	 */
	private void doNewVersionUpdate(Context context) {
		// Builds the prompt from the current and new version names and adds the description only
		// when it is not blank. The update button shows a progress dialog and starts downFile on a
		// new thread, and the other button goes straight to login.
		Log.e(TAG, "判断更新");
		String verName = Util.getVerName(context);
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本:");
		sb.append(verName);
		sb.append(", 发现新版本:");
		sb.append(newVerName);
		if (!"".equals(description.trim())) {
			sb.append("\r\n新版本介绍：" + description);
		}
		sb.append("\r\n是否更新?");

		showDialog = Util.showDialog(context, "软件更新", sb.toString(), "更新",
				"暂不更新", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reset before each download so the percentage starts from zero instead of
						// continuing an earlier count.
						downedFileLength = 0;

						View loadingview = LayoutInflater.from(
								StartActivity.this).inflate(
								R.layout.loading_dialog, null);
						LinearLayout layout = (LinearLayout) loadingview
								.findViewById(R.id.dialog_view);
						ImageView spaceshipImage = (ImageView) loadingview
								.findViewById(R.id.img);
						tipTextView = (TextView) loadingview
								.findViewById(R.id.tipTextView);
						Animation hyperspaceJumpAnimation = AnimationUtils
								.loadAnimation(StartActivity.this,
										R.anim.loading_animation);
						spaceshipImage.startAnimation(hyperspaceJumpAnimation);
						tipTextView.setText("正在下载中0%");
						dialogBar = new Dialog(StartActivity.this,
								R.style.loading_dialog);
						// Not cancelable, so only handler messages 2 and 3 close this progress
						// dialog.
						dialogBar.setCancelable(false);
						dialogBar
								.setContentView(layout, new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.MATCH_PARENT));
						dialogBar.show();

						Thread thread = new Thread() {
							@Override
							public void run() {
								downFile(apkURL);
							}
						};
						thread.start();
						showDialog.dismiss();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						toActivity();
						showDialog.dismiss();
					}
				});
		showDialog.show();
	}

	public void downFile(String urlPath) {
		try {
			URL url = new URL(urlPath);
			URLConnection conn = url.openConnection();
			if (conn.getReadTimeout() == 5) {
				Util.displayToast(StartActivity.this, "当前网络有问题!");
				Log.i(TAG, "当前网络有问题");
			}

		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Creates the download directory, including any missing parents, before a file is opened
		// inside it.
		File filePath = new File(savePath);
		if (!filePath.exists()) {
			filePath.mkdirs();
		}

		URL url;
		try {
			url = new URL(apkURL);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// getContentLength returns -1 when the server sends no length, and the handler then
			// reports 0%.
			fileLength = conn.getContentLength();
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);

			InputStream is = conn.getInputStream();
			FileOutputStream pos = null;
			if (is != null) {
				File file = new File(savePath, "shangxingle.apk");
				pos = new FileOutputStream(file);
				// Copies in 4096-byte chunks. It posts message 1 after every chunk and message 2
				// once read returns -1 at the end of the stream.
				byte[] buf = new byte[4096];
				int ch = -1;
				while (true) {
					ch = is.read(buf);
					if (ch != -1) {
						pos.write(buf, 0, ch);
						downedFileLength += ch;
						Log.i(TAG, "下载长度：" + downedFileLength);
						msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
						break;
					}

				}

			}

			pos.flush();
			if (pos != null) {
				pos.close();
			}
			is.close();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// An I/O failure while connecting, reading or writing posts message 3, so the handler
			// closes the dialog and continues to login.
			handler.sendEmptyMessage(3);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * Every path out of this screen ends here, which starts LoginActivity and finishes this
	 * activity so back does not return to the splash.
	 */
	public void toActivity() {
		Intent intent = new Intent(StartActivity.this, LoginActivity.class);
		StartActivity.this.startActivity(intent);
		StartActivity.this.finish();
	}

	private void openFile(String path) {
		Log.i(TAG, path);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);

		// The package-archive MIME type makes the system hand the file to the package installer.
		Uri uri = Uri.fromFile(new File(path));
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}
}
