/*
 * Shows a list of bookings for the logged-in shop and opens a detail screen for a tapped row.
 * onCreate binds the list view, attaches the click handler and then calls initData. initData reads
 * the stored login JSON to get the shop id, shows a loading dialog and posts a getdraw request
 * with mark 0. The success callback turns the response's data array into YuyueNew objects held in
 * yuyueList, which the click handler indexes by row position to pass a card id on.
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.veldanix.adatper.YuyueNewAdapter;
import com.veldanix.bean.YuyueNew;
import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新预约
 * 
 */
public class SjbYuyueNewget extends Activity {
	
	private static final String TAG = "SjbYuyueNewget";
	private Dialog dialog = null;
	
	private ListView yuyuenew_list;
	private String loginsuccessinfo;
	/**
	 * Built anew on each status-200 response and handed to the adapter; the click handler reads it
	 * by row position, so it must stay in step with what the adapter shows.
	 */
	private List<YuyueNew> yuyueList ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sjb_yuyue_newget);
		initView();
		yuyuenew_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				YuyueNew yuyueNew = yuyueList.get(position);
				String cardid = yuyueNew.getCardid();
		    	Intent intent = new Intent(SjbYuyueNewget.this,
						SjbYuyueNewgetDetails.class);
				// The details screen reads this extra under the same key "cardid" to make its own
				// request.
				intent.putExtra("cardid", cardid); 	
				startActivity(intent);
			}
		});
		
		initData();
	}
	
	
	public void initView(){
		yuyuenew_list = (ListView) findViewById(R.id.syuyuenew_list);
	}
	
	/**
	 * 请求数据
	 */
   public void initData(){
	   dialog = Util.createLoadingDialog(this, "请稍候。。。");
	   dialog.show();
	   RequestParams params = new RequestParams();
	   params.put("a", "getdraw");
	   // Must run before parsing because it loads loginsuccessinfo, which is "" when nothing was
	   // stored; new JSONObject("") then throws, the catch logs it and shopid stays empty, so the
	   // request is still sent.
	   getUserInfo();
	   String shopid = "";
		try {
			 JSONObject jsonObject = new JSONObject(loginsuccessinfo);
			if (!"".equals(jsonObject) && jsonObject != null) {
				JSONArray jsonArray1 = jsonObject.getJSONArray("data");
				// The shop id is taken from the first element of the stored data array.
				JSONObject jsonObject2 = jsonArray1.getJSONObject(0);
				shopid = jsonObject2.optString("id");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.i(TAG, "最新预约中shopid：" + shopid);
		params.put("shopid", shopid);
		params.put("mark", "0");
		Client.post("http://203.0.113.6:1753/business/reservationm.aspx", params, this, new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(String content) {
				// The loading dialog is closed before parsing so it goes away on every outcome,
				// including a malformed response.
				dialogDismiss();
				Log.i(TAG, "最新预约(未消费)返回：" + content);
				try {
					  JSONObject jsonObject = new JSONObject(content);
					  if(jsonObject != null && !jsonObject.equals("")){
						  String status = jsonObject.optString("status");
						  String message = jsonObject.optString("message");
						  // Status is compared as a string, so a numeric 200 read through
						  // optString also matches; any other status shows the server's message
						  // and leaves the list as it was.
						  if("200".equals(status)){
							  yuyueList = new ArrayList<YuyueNew>();
							  YuyueNew yuyueNew = null;
							  JSONArray jsonArray = jsonObject.optJSONArray("data");
							  for(int i=0; i< jsonArray.length(); i++){
								  JSONObject json = jsonArray.getJSONObject(i);
								  String id = json.optString("id");
								  String nickname = json.optString("nickname");
								  String phone = json.optString("phone");
								  String batch_name = json.optString("batch_name");
								  String cardid = json.optString("cardid");
								  yuyueNew = new YuyueNew(id, nickname, phone, batch_name, cardid);
								  yuyueList.add(yuyueNew);
							  }						  
							YuyueNewAdapter manageCYListAdapter = new YuyueNewAdapter(SjbYuyueNewget.this, yuyueList, yuyuenew_list); 			
							yuyuenew_list.setAdapter(manageCYListAdapter);
						  }else{
							  Util.displayToast(SjbYuyueNewget.this, message);
						  }
					  }
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(SjbYuyueNewget.this, "数据格式有误!");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!error：" + error.toString() + "###" + "content："+ content);
				Util.displayToast(SjbYuyueNewget.this, R.string.netNull);
				// On network failure the screen closes after the toast rather than staying empty.
				finish();
			}
			
		});
	}
   
	public void getUserInfo() {
		SharedPreferences preferences = getSharedPreferences("login",
				MODE_PRIVATE);
		// Reads from the private "login" preferences; the default argument makes a missing key
		// yield an empty string rather than null.
		loginsuccessinfo = preferences.getString("loginsuccessinfo", "");
	}
	
	/**
	 * 关闭dialog
	 */
	public void dialogDismiss(){
		// Checks both conditions so either callback can call it whether the dialog was never shown
		// or is already closed.
		if (dialog != null && dialog.isShowing()) {
		      dialog.dismiss();
		     }
	}

}
