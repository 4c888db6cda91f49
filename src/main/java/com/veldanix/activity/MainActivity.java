/*
 * Runs the app's home screen, which loads a notice, the newest shop reviews and a rotating banner
 * of ads from the network once the views are bound. The banner is drawn from three parallel lists
 * (picture, title, url) that share one index with the ScrollImage position. The last banner
 * response is kept in the "cache" preferences and replayed at start-up, then replaced when a fresh
 * response arrives. Reviews are fetched again on every resume. The back key is handled by Exit:
 * one press arms a two-second window, and a second press inside it ends the process.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldanix.adatper.MainPingjiaListAdapter;
import com.veldanix.bean.Pingjia;
import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selritra.edu.cn.ScrollImage;

/**
 * 主页
 */
public class MainActivity extends Activity {

	private final static String TAG = "MainActivity";
	
	
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private RelativeLayout ggLay;
	private TextView gonggao;
	private ListView listview;
	
	private LinearLayout llay_new_msg;
	private TextView tv_new_msg;
	
	private View top_panel;
	
	/**
	 * Read from the "login" preferences by getUserInfo and empty until then; appended to banner
	 * urls whose item has usidflag "true".
	 */
	private String userid = "";
	double latitude;
	double longitude = 0;
	/**
	 * listTitle, listpic and listUrl must stay the same length, because the banner click handler
	 * indexes all three with one position.
	 */
	List<String> listTitle;
	List<String> listpic;
	List<String> listUrl = null;
	/**
	 * Shown by ggClick; keeps this placeholder until initGongGao gets a status-200 reply with a
	 * non-empty list.
	 */
	private String ggText="加载中。。。";
	ScrollImage scrollImage; 
	
	/**
	 * Replaced by a new adapter on every load or clear rather than updated in place.
	 */
	MainPingjiaListAdapter mainPingjiaListAdapter = null;
	/**
	 * Held in a field so its own close listener can dismiss it.
	 */
	Dialog ggDialog = null;
	

	/**
	 * Created only when postShopPingjia is called with true, so it may be null; dialogDismiss
	 * checks for that.
	 */
	public Dialog dialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Views must be bound before the requests start, because the callbacks write to gonggao,
		// ggLay, tv_new_msg, llay_new_msg and listview.
		initView();
		initGongGao();
		postShopPingjia(true);
		scrollImage = (ScrollImage) findViewById(R.id.main_simage);
		listpic = new ArrayList<String>();
		listTitle = new ArrayList<String>();
		listUrl = new ArrayList<String>();
		// Seeds one empty entry so the banner has something to show, and so a tap before data
		// arrives finds an empty title and url and opens nothing.
		for (int i = 0; i < 1; i++) {
			listpic.add("");
		}
		for (int i = 0; i < listpic.size(); i++) {
			listTitle.add("");
		}
		for (int i = 0; i < listpic.size(); i++) {
			listUrl.add("");
		}
		scrollImage.setBitmapList(listpic, listTitle);
		// 开始滚动
		scrollImage.start(3000);
		
		// Replays the last stored banner response so ads appear before the network reply;
		// getString returns "" when nothing has been stored yet.
		SharedPreferences pres = getSharedPreferences("cache", Context.MODE_PRIVATE);
		String ggCache =pres.getString("guangGao", "");
		Log.i(TAG, "广告缓存："+ggCache);
		if(!"".equals(ggCache)&&ggCache!=null){
			addGg(ggCache);
		}
		
		initGuangGao();
		
		scrollImage.setClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The position indexes the parallel lists; entries with an empty title or url,
				// such as the placeholder, are not opened.
				int position = scrollImage.getPosition();
				Log.d("scrollImage.getHeight()", "" + scrollImage.getHeight());
				Log.d("position", "" + ( position+1));
					if(!"".equals(listTitle.get(position))&&!"".equals(listUrl.get(position))){
						Intent intent = new Intent(MainActivity.this,
								PublicWebActivity.class);
						intent.putExtra("title",listTitle.get(position));
						intent.putExtra("url",listUrl.get(position));
						startActivity(intent);
					}
			}
		});
	}
	
	/**
	 * Builds a new dialog on every call, so it always shows the current ggText.
	 */
	public void ggClick(View view){
		ggDialog = Util.showDialog(this, "公告", ggText, "关闭", null, new OnClickListener(){

			@Override
			public void onClick(View v) {
				ggDialog.dismiss();
			}
			
		}, null);
		ggDialog.show();
	}
	/**
	 * 发布活动
	 * @param view
	 */
	public void fabuhuodongClick(View view){
		Intent intent = new Intent(MainActivity.this,YewuListActivity.class);
		intent.putExtra("type", "1");
		startActivity(intent);
	}
	/**
	 * 发布产品
	 * @param view
	 */
	public void fabuchanpinClick(View view){
		Intent intent = new Intent(MainActivity.this,YewuListActivity.class);
		intent.putExtra("type", "0");
		startActivity(intent);
	}
	
	
	/**
	 * Posts fixed pid and phonekind values. On success the raw response is stored under "guangGao"
	 * before parsing, so the next launch replays it even if it fails to parse. A failure is only
	 * logged, and the banner keeps its cached or placeholder content.
	 */
	public void initGuangGao() {
		RequestParams params = new RequestParams();
		params.put("pid", "2001");
		params.put("phonekind", "1");
		Client.post("http://ads.example:8080/hnxrsms/getguangao", params, this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String str) {
						Log.i(TAG, "广告数据：" + str);
						SharedPreferences pres = getSharedPreferences("cache", Context.MODE_PRIVATE);
						Editor editor = pres.edit();
						editor.putString("guangGao", str);
						editor.commit();
						addGg(str);
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						Log.e(TAG, "1服务器连接失败!" + arg0.toString() + "###" + arg1);
					}
				});
	}
	
	/**
	 * Re-reads userid first so urls carry the current login. Only a status string equal to "200"
	 * changes anything. For example, an item with usidflag "true", g_url U and userid 42 yields
	 * U?userid=42. An empty data array resets the banner to one placeholder. The banner is stopped
	 * before its lists are swapped, then restarted with 3000 ms.
	 */
	public void addGg(String str){
		getUserInfo();
		Log.i(TAG, "userid:"+userid);
		try {
			JSONObject json = new JSONObject(str);
			String statusStr = json.optString("status");
			if ("200".equals(statusStr)) {
				JSONArray dataJsonArray = json.optJSONArray("data");
				if (dataJsonArray.length() != 0) {
					listpic = new ArrayList<String>();
					listTitle = new ArrayList<String>();
					listUrl = new ArrayList<String>();
					for (int index = 0; index < dataJsonArray.length(); index++) {
						JSONObject itemJson = dataJsonArray.getJSONObject(index);
						listpic.add(itemJson.optString("l_picurl"));
						String usid_flag = itemJson.optString("usidflag");
						if("true".equals(usid_flag)){
							listUrl.add(itemJson.optString("g_url")+"?userid="+userid);
						}else{
							listUrl.add(itemJson.optString("g_url"));
						}
						listTitle.add(itemJson.optString("title"));
					}
					scrollImage.stop();
					scrollImage.setBitmapList(listpic, listTitle);
					// 开始滚动
					scrollImage.start(3000);
				} else {
					listpic = new ArrayList<String>();
					listTitle = new ArrayList<String>();
					listUrl = new ArrayList<String>();
					for (int i = 0; i < 1; i++) {
						listpic.add("");
						listTitle.add("");
						listUrl.add("");
					}
					scrollImage.stop();
					scrollImage.setBitmapList(listpic, listTitle);
					// 开始滚动
					scrollImage.start(3000);
				}
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The left button is hidden, so only the right button reaches clickListener. The new-message
	 * bar stays hidden until a review response reports a non-zero count.
	 */
	private void initView() {
		getUserInfo();
		
		top_panel = findViewById(R.id.main_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setVisibility(RelativeLayout.GONE);
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setText("致电客服");
		right_button.setOnClickListener(clickListener);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		
		top_title.setText("商行乐");
		
		ggLay = (RelativeLayout) findViewById(R.id.main_lay_ad);
		gonggao = (TextView) findViewById(R.id.main_text_gonggao);

		tv_new_msg = (TextView) findViewById(R.id.main_tv_msg_new);
		
		
		listview = (ListView) findViewById(R.id.main_listview);
		
		llay_new_msg = (LinearLayout) findViewById(R.id.main_llay_msg_new);
		llay_new_msg.setVisibility(RelativeLayout.GONE);
		
		// Every row opens the same review screen; the clicked position is not passed on.
		listview.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(MainActivity.this,CustomerPingjiaActivity.class);
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * Requests one notice of type 2. Here the status is compared as an int, while addGg compares a
	 * string. On success with a non-empty list, ggText becomes the first item's content plus a
	 * space plus its addTime. Every other outcome, including a parse error or a network failure,
	 * hides the notice bar.
	 */
	public void initGongGao(){
		RequestParams params = new RequestParams();
		params.put("type", "2");
		params.put("count", "1");
		Client.post("http://app.example/api/notice/listTops", params, this, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String str) {
				Log.i(TAG, "商家列表公告："+str);
				try {
					JSONObject json = new JSONObject(str);
					int status = json.optInt("status");
					if(status==200){
						JSONArray dataJsonArray = json.optJSONArray("list");
						if(dataJsonArray.length()!=0){
							for (int index = 0; index < dataJsonArray.length(); index++) {
								JSONObject shopObj = dataJsonArray.getJSONObject(0);
								ggText = shopObj.optString("content")+" "+shopObj.optString("addTime");
							}
							gonggao.setText(ggText);
						}else{
							ggLay.setVisibility(RelativeLayout.GONE);
						}
					}else{
						
						ggLay.setVisibility(RelativeLayout.GONE);
						
					}
				} catch (JSONException e) {
					
					ggLay.setVisibility(RelativeLayout.GONE);
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "2服务器连接失败!" + error.toString() + "###" + content);
				ggLay.setVisibility(RelativeLayout.GONE);
			}
		});
		
	}
	
	/**
	 * Requests page 1 with 3 reviews. newsCount is applied before the status check, so the message
	 * badge updates even when the status is not 200; a count of 0 hides it. Status 200 rebuilds
	 * the list from "list". Any other status, a parse error or a network failure clears the list
	 * and shows a toast. Every path dismisses the loading dialog.
	 */
	public void postShopPingjia(boolean isShowDialog){
		
		if(isShowDialog){
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
		}
		RequestParams params = new RequestParams();
		params.put("pageNo", "1");
		params.put("pageSize", "3");
		Client.post("http://app.example/api/comment/shopList", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String str) {
				
				Log.i(TAG, "店铺评价返回："+str);
				
				try {
					JSONObject json = new JSONObject(str);
					int status = json.optInt("status");
					String message = json.optString("message");
					int news_count = json.optInt("newsCount");
					tv_new_msg.setText(news_count+"");
					if(news_count==0){
						llay_new_msg.setVisibility(RelativeLayout.GONE);
					}else{
						llay_new_msg.setVisibility(RelativeLayout.VISIBLE);
					}
					
					if(status==200){
						dialogDismiss();
						if (json != null && !json.equals("")) {
							List<Pingjia> list = new ArrayList<Pingjia>();
							JSONArray jsonArray = json.optJSONArray("list");
					
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject item = jsonArray.getJSONObject(i);
								Pingjia pingjia = new Pingjia();
								pingjia.setUserName(item.optString("userName"));
								pingjia.setScore(item.optInt("score"));
								pingjia.setBusinessName(item.optString("businessName"));
								pingjia.setContent(item.optString("content"));
								pingjia.setCreateTime(item.optString("createTime"));
								pingjia.setPriceScore(item.optInt("priceScore"));
								pingjia.setQualityScore(item.optInt("qualityScore"));
								pingjia.setServiceScore(item.optInt("serviceScore"));
								list.add(pingjia);
							}
							mainPingjiaListAdapter = new MainPingjiaListAdapter(MainActivity.this, list, listview);
							listview.setAdapter(mainPingjiaListAdapter);
						
						}
					}else{
						dialogDismiss();
						clearList();
						Util.displayToast(MainActivity.this, message);
					}
				} catch (JSONException e) {
					dialogDismiss();
					e.printStackTrace();
					clearList();
					Util.displayToast(MainActivity.this, "数据格式有误!");
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "3服务器连接失败!" + error.toString() + "###" + content);
				clearList();
				Util.displayToast(MainActivity.this, R.string.netNull);
			}
		});
		
	}
	/**
	 * Installs an empty adapter so reviews from an earlier load do not stay on screen after an
	 * error.
	 */
	public void clearList(){
		List<Pingjia> list = new ArrayList<Pingjia>();
		mainPingjiaListAdapter = new MainPingjiaListAdapter(MainActivity.this, list, listview);
		listview.setAdapter(mainPingjiaListAdapter);
	}
	public void newsClick(View view){
		Intent intent = new Intent(MainActivity.this,CustomerPingjiaActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Shared by both top buttons. ACTION_CALL places the call directly instead of opening the
	 * dialer.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			
			getUserInfo();
			switch (view.getId()) {
			case R.id.btn_top_right:
				Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:01234567890"));//后面这里直接填入号码   
		        startActivity(intent);
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * Reloads the login preferences whenever a started activity returns, in case they changed
	 * there.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		getUserInfo();
		super.onActivityResult(requestCode, resultCode, data);
	}
		
	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause()");
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume()");
		// Refetches without a dialog. On the first start this follows the request from onCreate,
		// so two review requests run.
		postShopPingjia(false);
	}
	
	/**
	 * Copies of the "login" preferences, refreshed by getUserInfo.
	 */
	private String savedMobile;
	private String savedPwd;
	private String loginsuccessinfo;
	/**
	 * Missing keys read as "", so callers see empty strings rather than null.
	 */
	public void getUserInfo(){
		SharedPreferences pres = getSharedPreferences("login", Context.MODE_PRIVATE);
		savedMobile = pres.getString("phone", "");
		savedPwd = pres.getString("pwd", "");
		userid = pres.getString("userid", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}
	/**
	 * Does nothing when no dialog was created or it is already closed, so every response path can
	 * call it.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}


	/**
	 * Back always returns true and never reaches super, so the default finish on back never runs;
	 * other keys are handled by the default behaviour.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pressAgainExit();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	Exit exit = new Exit();
	/**
	 * The first press shows a toast and arms Exit. A second press within two seconds finishes the
	 * activity and kills the process.
	 */
	private void pressAgainExit() {
		if (exit.isExit()) {
			finish();
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			exit();
		} else {
			Util.displayToast(this, "再按一次退出程序");
			exit.doExitInTwoSeconds();
		}
	}
	private void exit() {
		ActivityManager actMgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		actMgr.restartPackage(getPackageName());
	}
	/**
	 * Blanks the phone, password and login-info entries; userid is left in place.
	 */
	public void clearUserInfo() {
		SharedPreferences pres = getSharedPreferences("login", Context.MODE_PRIVATE);
		Editor editor = pres.edit();
		editor.putString("loginsuccessinfo", "");
		editor.putString("phone", "");
		editor.putString("pwd", "");
		editor.commit();
	}
	/**
	 * isExit is set to true on the UI thread and reset on a background HandlerThread 2000 ms
	 * later.
	 */
	class Exit {
		private boolean isExit = false;
		private Runnable task = new Runnable() {
			@Override
			public void run() {
				isExit = false;
				// The task runs on the HandlerThread's looper, so myLooper returns that looper,
				// and quitting it ends the thread started for this press.
				Looper.myLooper().quit();// 结束本次返回键开的线程
			}
		};

		public void doExitInTwoSeconds() {
			isExit = true;
			// Each arming starts its own thread, which ends once the delayed task has reset the
			// flag.
			HandlerThread thread = new HandlerThread("doTask");
			thread.start();
			new Handler(thread.getLooper()).postDelayed(task, 2000L);
		}

		public boolean isExit() {
			return isExit;
		}

		public void setExit(boolean isExit) {
			this.isExit = isExit;
		}
	}
}
