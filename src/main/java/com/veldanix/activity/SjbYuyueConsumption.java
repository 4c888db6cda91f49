/*
 * Lists the shop's reservations fetched with a getdraw request carrying mark "2", and opens
 * SjbYuyueNewgetDetails for a tapped row, passing that row's cardid. The click listener is set in
 * onCreate before initData sends the request. Rows appear only after a successful reply fills
 * yuyueList, so a click always finds the list populated. initData loads the stored login info
 * itself, takes the shop id from it and builds one YuyueNew per returned item.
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

public class SjbYuyueConsumption extends Activity{

	private String loginsuccessinfo;
	private Dialog dialog =null;
	
	private static final String TAG = "SjbYuyueConsumption";
	private ListView yuyuenew_list;
	private List<YuyueNew> yuyueList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sjb_yuyue_newget);
		
		initView();
		yuyuenew_list.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// arg2 indexes yuyueList, the same list the adapter was built from.
				YuyueNew yuyueNew = yuyueList.get(arg2);
				Intent intent = new Intent(SjbYuyueConsumption.this,
						SjbYuyueNewgetDetails.class);
				intent.putExtra("cardid", yuyueNew.getCardid());
				startActivity(intent);
			}
		});
		
		initData();
	}
	
	public void initView(){
		yuyuenew_list = (ListView) findViewById(R.id.syuyuenew_list);
	}
	
	public void initData(){
		dialog =Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		 RequestParams params=new RequestParams();
		 params.put("a", "getdraw");
		 // Login info is reloaded on each call, so a changed stored value is picked up.
		 getUserInfo();
		 String shopid="";
 		try {
		 	JSONObject obj = new JSONObject(loginsuccessinfo);
			if(!"".equals(obj) && obj!=null){
				// Uses getJSONArray, so a missing data array throws and is caught. shopid then
				// stays empty and the request is still sent.
				shopid =  obj.getJSONArray("data").getJSONObject(0).optString("id");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
 		Log.i(TAG, "最预约已消费中shopid："+shopid);
		params.put("shopid", shopid);
		params.put("mark", "2");

		Client.post("http://203.0.113.10:1753/business/reservationm.aspx", params, this,new AsyncHttpResponseHandler(){
		@Override
		public void onSuccess(String content) {
			dialogDismiss();
			
			Log.i(TAG, "最新预约(已消费)返回："+ content);
			
			try {
				JSONObject json = new JSONObject(content);
				String message = "";
				String status = "";
				if(json!=null && !json.equals("")){
					status = json.optString("status");
					message = json.optString("message");

					if ("200".equals(status)) {

						// Replaced wholesale on each successful reply, so repeated loads never
						// duplicate rows.
						yuyueList= new ArrayList<YuyueNew>();
						JSONArray data = json.optJSONArray("data");
						for (int i=0;i<data.length();i++) {
							JSONObject jsonitem = data.getJSONObject(i);
							String id = jsonitem.optString("id");
							String name = jsonitem.optString("nickname");
							String number = jsonitem.optString("phone");
							String title = jsonitem.optString("batch_name");
							String cardid = jsonitem.optString("cardid");
							YuyueNew yuyueNew = new YuyueNew(id, name, number, title, cardid);
							yuyueList.add(yuyueNew);
						}
						YuyueNewAdapter manageCYListAdapter = new YuyueNewAdapter(SjbYuyueConsumption.this, yuyueList,yuyuenew_list);
						yuyuenew_list.setAdapter(manageCYListAdapter);

					}  else {
						// Any non-200 status only shows the server message, and the list stays as
						// it was.
						Util.displayToast(SjbYuyueConsumption.this, message);
					}
				}			

			} catch (JSONException e) {
				e.printStackTrace();
				Util.displayToast(SjbYuyueConsumption.this,"数据格式有误!");
			}
		}
		
		@Override
		public void onFailure(Throwable error, String content) {
			dialogDismiss();
			Log.e(TAG, "服务器连接失败!error："+error.toString()+"###content："+content);
			Util.displayToast(SjbYuyueConsumption.this, R.string.netNull);
			// A network failure closes the screen after the toast.
			SjbYuyueConsumption.this.finish();
		}
		 });
		
	}
	
	public void getUserInfo(){
		SharedPreferences pres=getSharedPreferences("login", MODE_PRIVATE);
		loginsuccessinfo=pres.getString("loginsuccessinfo","");
	}
	
	//关闭dialog
	public void dialogDismiss(){
		if(dialog!=null && dialog.isShowing()==true) {
			dialog.dismiss();
		}
	}
}
