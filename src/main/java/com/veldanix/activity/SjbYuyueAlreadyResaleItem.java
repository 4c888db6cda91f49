/*
 * Shows the reservation entries of one batch for the logged-in shop. It reads the stored login
 * JSON, posts a getbatch request with the shop id and the batch id from the launching intent, and
 * fills the list from the reply. onCreate must run getUserInfo, initView and initData in that
 * order, because the request needs loginsuccessinfo and batchid. Tapping a row opens
 * SjbYuyueAresaleDetails for a result with request code 0; when that screen returns result code 2,
 * the batch is queried again.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.adatper.YuyueAlreItemAdapter;
import com.veldanix.bean.YuyueAlre;
import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.ConstantString;
import com.veldanix.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SjbYuyueAlreadyResaleItem extends Activity {

	private String loginsuccessinfo;
	private Dialog dialog =null;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private View top_panel;
	private ListView listView ;
	/**
	 * Rebuilt on every successful reply. Row positions index into it, so it must stay the same
	 * list the current adapter was built from.
	 */
	private List<YuyueAlre> yuyueList ;
	private static final String TAG = "SjbYuyueAlreadyResaleItem";
	private String batchid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sjb_yuyue_alresale_item);
		
		getUserInfo();
		initView();
		initData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0, used by the row click, is handled. Result 2 is what the details
		// screen sets after a successful delete, so the batch is fetched again.
		if(requestCode == 0){
			if(2 == resultCode){//删除了
				//重新查询。。。
				initData();
			}
		}
	}

	public void initView() {
		top_panel = findViewById(R.id.sjb_yuyue_details_panel_top);
		left_button =(Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SjbYuyueAlreadyResaleItem.this.finish();
			}
		});
		right_button =(Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title =(TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("预约批次管理");
		
		listView = (ListView) findViewById(R.id.syuyuealre_list);
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// arg2 is the row position, and it matches yuyueList because the adapter is built
				// from that same list.
				YuyueAlre yuyueAlre = yuyueList.get(arg2);
				Intent intent = new Intent(SjbYuyueAlreadyResaleItem.this,
						SjbYuyueAresaleDetails.class);
				Bundle b=new Bundle();
			    b.putSerializable("yuyueAlre", yuyueAlre);
				intent.putExtras(b);
				startActivityForResult(intent, 0);
			}
		});
		
		// Read last in initView and used by initData, so the launching intent must carry a batchid
		// extra.
		batchid = getIntent().getExtras().getString("batchid");
	}
	
	public void initData() {
		// Each call creates a new loading dialog and stores it in the field, and dialogDismiss
		// closes it in both callbacks.
		dialog =Util.createLoadingDialog(this, "请稍等。。。");
		dialog.show();
		 RequestParams params=new RequestParams();
		 params.put("a", "getbatch");
		 String shopid="";
 		try {
		 	JSONObject obj = new JSONObject(loginsuccessinfo);
			if(!"".equals(obj) && obj!=null){
				// Takes the id of the first element of the data array. If the login JSON cannot be
				// parsed, shopid stays empty and the request is still sent with it.
				shopid =  obj.optJSONArray("data").getJSONObject(0).optString("id");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
 		Log.i(TAG, "shopid："+shopid);
		params.put("shopid", shopid);
		params.put("batchid", batchid);
		Client.post("http://203.0.113.10:1753/business/reservationm.aspx", params, this,new AsyncHttpResponseHandler(){
		@Override
		public void onSuccess(String content) {
			dialogDismiss();
			
			Log.i(TAG,"每项预约批次返回："+ content);
			
			try {
				JSONObject json = new JSONObject(content);
				String message = json.optString("message");
				String status = json.optString("status");

				if ("200".equals(status)) {

					yuyueList= new ArrayList<YuyueAlre>();
					JSONArray data = json.optJSONArray("data");
					for (int i=0;i<data.length();i++) {
						 JSONObject jsonitem = data.optJSONObject(i);
						 
						 String id =  jsonitem.optString("id");
						 String configid =  jsonitem.optString("configid");
						 String title =  jsonitem.optString("batch_name");
						 String generate_time =  jsonitem.optString("build_time");
						 // Only the part before the first space is kept, so a value "A B" becomes
						 // "A". A value without a space is kept whole.
						 String begin_datetime =  jsonitem.optString("begin_datetime").split(" ")[0];
						 String end_datetime =  jsonitem.optString("end_datetime").split(" ")[0];
						 String time="";
						 JSONArray timespan = jsonitem.optJSONArray("timespan");
						 // Each span's time is appended with a trailing newline, so spans "x" and
						 // "y" give "x\ny\n", shown as one multi-line string.
						 for (int j = 0; j < timespan.length(); j ++) {
							 JSONObject js = timespan.getJSONObject(j);
							 String spanTime = js.optString("time");
							 time=time+spanTime+"\n";
						 }
						 int istatus =  jsonitem.optInt("status");
						 String statusText="";
						 // Maps the numeric status 0, 1, 200 or 420 to a fixed label, and any
						 // other value leaves statusText empty.
						 switch (istatus) {
						case 0:
							statusText="未开始生成";
							break;
						case 1:
							statusText="开始生成";
							break;
						case 200:
							statusText="生成成功";
							break;
						case 420:
							statusText="生成失败";
							break;

						default:
							break;
						}
						 
						 String note  = jsonitem.optString("note");
						 YuyueAlre yuyueAlre = new YuyueAlre(id, title, configid, generate_time, begin_datetime, end_datetime, time, statusText, note);
						 yuyueList.add(yuyueAlre);
					}
					YuyueAlreItemAdapter adapter = new YuyueAlreItemAdapter(SjbYuyueAlreadyResaleItem.this, yuyueList,listView);
					listView.setAdapter(adapter);
					
				}  else if ("201".equals(status)) {
					// On status 201 this screen reports result 2 with its own launching intent to
					// its caller, closes, shows the server message and sets the shared static flag
					// ConstantString.IS_REFRESH_HOME.
					setResult(2, SjbYuyueAlreadyResaleItem.this.getIntent());
					SjbYuyueAlreadyResaleItem.this.finish();
					Util.displayToast(SjbYuyueAlreadyResaleItem.this, message);
					ConstantString.IS_REFRESH_HOME = true;
				}else {
					// Any other status only shows the server message and keeps the current list.
					Util.displayToast(SjbYuyueAlreadyResaleItem.this, message);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Util.displayToast(SjbYuyueAlreadyResaleItem.this,"数据格式有误!");
			}
		}
		
		@Override
		public void onFailure(Throwable error, String content) {
			dialogDismiss();
			Log.e(TAG, "服务器连接失败!error："+error.toString()+"###content："+content);
			Util.displayToast(SjbYuyueAlreadyResaleItem.this, R.string.netNull);
			// A network failure closes the screen after the toast.
			SjbYuyueAlreadyResaleItem.this.finish();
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
