/*
 * Shows the shop's accumulated usage records by sending "a=getbuy" with "mark" set to "2".
 * getUserInfo loads the saved login JSON, and the first "data" entry's id becomes the shop id. A
 * loading dialog covers the POST, and each returned "data" entry becomes an LjShiyong handed to
 * LjShiYongListAdapter. The dialog closes as soon as any response arrives. Status "201" shows the
 * server message but keeps the screen open, while other non-200 statuses, bad JSON and network
 * failures finish it.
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
import android.widget.ListView;

import com.veldanix.adatper.LjShiYongListAdapter;
import com.veldanix.bean.LjShiyong;
import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LjShiYongConsumptionActivity extends Activity{
	
	private final static String TAG = "LjShiYongConsumptionActivity";
	private ListView listView;
	private Dialog dialog = null;
	private String savedMobile;
	private String savedPwd;
	private String loginsuccessinfo;
	
	LjShiYongListAdapter ljShiYongListAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ljshiyong_list);
		
		initView();
		initData();
	}
	
	protected void initView() {
		
		// The layout is the same one LjShiYongListActivity uses, and no top bar is set up here.
		listView = (ListView)findViewById(R.id.ljsy_list_listview);
		
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_top_left:
                	
                	LjShiYongConsumptionActivity.this.finish();
                	
                	break;
                   
                
            }
        }
    };
    
	//获取数据
	public void initData() {
		dialog = Util.createLoadingDialog(LjShiYongConsumptionActivity.this, "请稍候。。。");
		dialog.show();
		
		RequestParams params = new RequestParams();
		params.put("a", "getbuy");
		
		// Loads loginsuccessinfo, which the parse below depends on.
		getUserInfo();
		
		String shopId = "";
		
		try {
			
			JSONObject loginsuccessinfoObj = new JSONObject(loginsuccessinfo);
			
			if (loginsuccessinfoObj != null && !loginsuccessinfoObj.equals("")) {
				
				JSONArray loginsuccessinfoArr = loginsuccessinfoObj.getJSONArray("data");
				
				// Always reads element 0, so the result is the first entry's id, or empty when the
				// array is empty or the JSON cannot be parsed.
				for (int i = 0; i < loginsuccessinfoArr.length(); i++) {
					
					shopId = loginsuccessinfoArr.getJSONObject(0).optString("id");
					
				}
				
				
			}
			
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		Log.i(TAG, "shopId:"+shopId);
		params.put("shopid", shopId);
		// The "mark" value "2" is the only request difference from LjShiYongListActivity, which
		// sends "0".
		params.put("mark", 2+"");
		
		Client.post("http://203.0.113.6:1753/business/washm.aspx", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				
				// Dismissed before parsing, so every onSuccess branch leaves the dialog closed.
				dialogDismiss();
				Log.i(TAG, "累计使用返回："+ response);
				
				try {
					JSONObject rootobj = new JSONObject(response);
					String status = rootobj.optString("status");
					String message = rootobj.optString("message");
					
					// optString renders a numeric status as text, so both 200 and "200" match.
					if ("200".equals(status)) {
						
						if (rootobj != null && !rootobj.equals("")) {
							
							List<LjShiyong> ljShiyongList = new ArrayList<LjShiyong>();
							
							JSONArray dataArray = rootobj.optJSONArray("data");
							
							for (int i = 0; i < dataArray.length(); i++) {
								
								JSONObject item = dataArray.getJSONObject(i);
								
								LjShiyong ljShiyong = new LjShiyong();
								
								ljShiyong.setId(""+item.optInt("id"));
								ljShiyong.setOrderTime(item.optString("addtime"));
								ljShiyong.setPhone(item.optString("phone"));
								ljShiyong.setNickName(item.optString("nickname"));
								// mark stays an int, while id becomes a string through optInt,
								// with "0" when it is missing. The text fields default to empty
								// strings.
								ljShiyong.setMark(item.optInt("mark"));
								ljShiyong.setMoney(item.optString("save_money"));
								ljShiyong.setLeixing(item.optString("config_name"));
								
								ljShiyongList.add(ljShiyong);
							}
							
							ljShiYongListAdapter = new LjShiYongListAdapter(LjShiYongConsumptionActivity.this, ljShiyongList, listView);
							listView.setAdapter(ljShiYongListAdapter);
							
						}
						
					}else {
						
						Util.displayToast(LjShiYongConsumptionActivity.this, message);
						
						// With status "201" only the toast appears and no adapter is set, so the
						// list stays empty and the screen stays open.
						if (!"201".equals(status)) {
							LjShiYongConsumptionActivity.this.finish();
						}
						
					}
					
					
					
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(LjShiYongConsumptionActivity.this, "数据格式有误!");
					
					LjShiYongConsumptionActivity.this.finish();
				}
				
				
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				// The failure path closes the dialog itself, since onSuccess does not run.
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!"+ error.toString() + "###" + content);
				Util.displayToast(LjShiYongConsumptionActivity.this, R.string.netNull);
				
				LjShiYongConsumptionActivity.this.finish();
			}
			
		});
		
		
	}
	
	public void dialogDismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and returns true so the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LjShiYongConsumptionActivity.this.finish();
			
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	public void getUserInfo() {
		SharedPreferences pres = getSharedPreferences("login", MODE_PRIVATE);
		savedMobile = pres.getString("phone", "");
		savedPwd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}
	
}
