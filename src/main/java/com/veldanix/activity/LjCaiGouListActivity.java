/*
 * Shows the logged-in shop's accumulated purchase records. onCreate builds the top bar and list
 * before initData runs. initData reads the saved login JSON to find the shop id, shows a loading
 * dialog and posts an "a=getbatchall" request. On success each "data" entry becomes an LjCaigou
 * and goes to LjCaiGouListAdapter. A non-200 status, malformed JSON or a network failure closes
 * the dialog, shows a toast and finishes the activity.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.adatper.LjCaiGouListAdapter;
import com.veldanix.bean.LjCaigou;
import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LjCaiGouListActivity extends Activity{
	
	private final static String TAG = "LjCaiGouListActivity";
	private ListView listView;
	private Dialog dialog = null;
	private String savedMobile;
	private String savedPwd;
	/**
	 * Raw JSON string saved at login, which initData parses for the shop id; it is empty when
	 * nothing was stored.
	 */
	private String loginsuccessinfo;
	private View top_panel;
	
	private Button left_button, right_button;
	private TextView top_title;
	
	LjCaiGouListAdapter ljCaiGouListAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ljcaigou_list);
		
		// initView must run first so listView exists before the request callback attaches the
		// adapter to it.
		initView();
		initData();
	}
	
	protected void initView() {
		
		top_panel = findViewById(R.id.ljcg_panel_top);
		left_button = (Button)top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(clickListener);
		right_button = (Button)top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView)top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("累计采购明细");
		
		listView = (ListView)findViewById(R.id.ljcg_list_listview);
		
	}
	
	/**
	 * Attached only to the top-left button, so that button closes the screen.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_top_left:
                	
                	LjCaiGouListActivity.this.finish();
                	
                	break;
                   
                
            }
        }
    };
    
	//获取数据
	public void initData() {
		// The dialog stays up until a callback reaches dialogDismiss, covering the whole round
		// trip.
		dialog = Util.createLoadingDialog(LjCaiGouListActivity.this, "请稍候。。。");
		dialog.show();
		
		RequestParams params = new RequestParams();
		params.put("a", "getbatchall");
		
		// Fills loginsuccessinfo, so it must come before the parse below.
		getUserInfo();
		
		// Stays empty and is still sent when the saved JSON is empty, unparsable or has no "data"
		// array, because the JSONException is only logged.
		String shopId = "";
		
		try {
			
			JSONObject loginsuccessinfoObj = new JSONObject(loginsuccessinfo);
			
			if (loginsuccessinfoObj != null && !loginsuccessinfoObj.equals("")) {
				
				JSONArray loginsuccessinfoArr = loginsuccessinfoObj.getJSONArray("data");
				
				// Every pass reads element 0, so shopId ends as the first entry's id; with an
				// empty array the loop never runs.
				for (int i = 0; i < loginsuccessinfoArr.length(); i++) {
					
					shopId = loginsuccessinfoArr.getJSONObject(0).optString("id");
					
				}
				
				
			}
			
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		Log.i(TAG, "shopId:"+shopId);
		params.put("shopid", shopId);
		
		Client.post("http://203.0.113.6:1753/business/washm.aspx", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				
				Log.i(TAG, "累计采购返回："+ response);
				
				try {
					JSONObject rootobj = new JSONObject(response);
					String status = rootobj.optString("status");
					String message = rootobj.optString("message");
					
					// optString renders a numeric status as text, so both 200 and "200" match.
					if ("200".equals(status)) {
						
						dialogDismiss();
						
						if (rootobj != null && !rootobj.equals("")) {
							
							List<LjCaigou> ljCaigouList = new ArrayList<LjCaigou>();
							
							JSONArray dataArray = rootobj.optJSONArray("data");
							
							for (int i = 0; i < dataArray.length(); i++) {
								
								JSONObject item = dataArray.getJSONObject(i);
								
								LjCaigou ljCaigou = new LjCaigou();
								
								// optInt yields 0 for a missing field, so such a row shows "0";
								// the "" prefix turns the int into the String the bean takes.
								ljCaigou.setId(""+item.optInt("id"));
								ljCaigou.setDate(item.optString("date"));
								ljCaigou.setTotal(""+item.optInt("total"));
								ljCaigou.setFiveCount(""+item.optInt("number5"));
								ljCaigou.setSevenCount(""+item.optInt("number7"));
								
								ljCaigouList.add(ljCaigou);
							}
							
							ljCaiGouListAdapter = new LjCaiGouListAdapter(LjCaiGouListActivity.this, ljCaigouList, listView);
							listView.setAdapter(ljCaiGouListAdapter);
							
						}
						
					}else {
						
						// Any status other than "200" closes the screen after showing the server
						// message; the usage screens instead stay open on "201".
						dialogDismiss();
						
						Util.displayToast(LjCaiGouListActivity.this, message);
						
						LjCaiGouListActivity.this.finish();
						
					}
					
					
					
				} catch (JSONException e) {
					dialogDismiss();
					e.printStackTrace();
					Util.displayToast(LjCaiGouListActivity.this, "数据格式有误!");
					
					LjCaiGouListActivity.this.finish();
				}
				
				
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!"+ error.toString() + "###" + content);
				Util.displayToast(LjCaiGouListActivity.this, R.string.netNull);
				
				LjCaiGouListActivity.this.finish();
			}
			
		});
		
		
	}
	
	/**
	 * Checks for null and isShowing, so any callback branch can call it even if the dialog is
	 * already closed.
	 */
	public void dialogDismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and returns true to consume the event; other keys
		// take the default path.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LjCaiGouListActivity.this.finish();
			
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Each key falls back to an empty string when the "login" preferences lack it.
	 */
	public void getUserInfo() {
		SharedPreferences pres = getSharedPreferences("login", MODE_PRIVATE);
		savedMobile = pres.getString("phone", "");
		savedPwd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}
	
}
