/*
 * Shows one reservation entry, passed in as a serialized YuyueAlre under the key yuyueAlre, and
 * lets the user delete its batch. onCreate reads the stored login info first, because initView
 * calls check() to decide whether the delete button shows. initView must run before initData,
 * which writes into the views it finds. yuyuedelete posts a deletebatch request with the entry's
 * id; on status 200 it sets result code 2 and finishes, which makes SjbYuyueAlreadyResaleItem
 * reload its list.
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
import android.widget.TextView;

import com.veldanix.bean.YuyueAlre;
import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SjbYuyueAresaleDetails extends Activity{
     
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private String savedMobile;
	private String savedPwd;
	private String loginsuccessinfo;
	
	private static final String TAG = "SjbYuyueAresaleDetails";
	private TextView batch_name;
	private TextView begin_datetime;
	private TextView end_datetime;
	private TextView time;
	private TextView status;
	private TextView note;
	/**
	 * Set from the entry's id in initData and sent by yuyuedelete, so initData must have run
	 * before a delete.
	 */
	private String batchid;
	private Dialog dialog=null;
	//删除按钮
	private Button btn_del;
	/**
	 * Kept so the delete callback can hand the launching intent back through setResult.
	 */
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sjb_yuyue_aresale_details);
		
		getUserInfo();
		initView();	
		initData();
	}

     public void initView(){
    	 top_panel = findViewById(R.id.sjb_yuyue_details_panel_top);
 		
 		left_button =(Button) top_panel.findViewById(R.id.btn_top_left);
 		left_button.setText("返回");
 		left_button.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View arg0) {
 				SjbYuyueAresaleDetails.this.finish();
 			}
 		});
 		right_button =(Button) top_panel.findViewById(R.id.btn_top_right);
 		right_button.setVisibility(View.GONE);
 		top_title =(TextView) top_panel.findViewById(R.id.tv_top_center);
 		top_title.setText("预约项详情");	
 		
 		batch_name = (TextView) findViewById(R.id.sjb_yyar_batch_name);
 		begin_datetime = (TextView) findViewById(R.id.sjb_yyar_begin_datetime);
 		end_datetime = (TextView) findViewById(R.id.sjb_yyar_end_datetime);
 		time = (TextView) findViewById(R.id.sjb_yyar_time);
 		status = (TextView) findViewById(R.id.sjb_yyar_status);
 		note = (TextView) findViewById(R.id.sjb_yyar_note);
 		
 		btn_del = (Button) findViewById(R.id.sjb_yyar_btn_delete);
        // check() reads loginsuccessinfo, so getUserInfo must already have run.
        if(check()==false){
        	btn_del.setVisibility(View.GONE);
        }
	 }
     
     public void initData(){
    	 intent = getIntent();
         // The launching intent must carry the entry. Its fields go to the views as the list
         // screen formatted them, for example the newline-joined time spans and the date part
         // before the space.
         YuyueAlre yuyueAlre= (YuyueAlre) intent.getExtras().getSerializable("yuyueAlre");
    	 batch_name.setText(yuyueAlre.getTitle());
    	 begin_datetime.setText(yuyueAlre.getBegin_datetime());
    	 end_datetime.setText(yuyueAlre.getEnd_datetime());
    	 time.setText(yuyueAlre.getTime());
    	 status.setText(yuyueAlre.getStatus());
    	 note.setText(yuyueAlre.getNote());
    	 batchid = yuyueAlre.getId();
     }
     
     public void yuyuedelete(View view){
    	 dialog =Util.createLoadingDialog(this, "请稍候。。。");
 		 dialog.show();
 		 RequestParams params=new RequestParams();
 		 params.put("a", "deletebatch");
 		 params.put("batchid", batchid);
 		Client.post("http://203.0.113.10:1753/business/reservationm.aspx", params, this,new AsyncHttpResponseHandler(){
 		@Override
 		public void onSuccess(String content) {
 			dialogDismiss();
 			
 			Log.i(TAG, "删除预约："+ content);
 			
 			try {
 				JSONObject json = new JSONObject(content);
 				String status = json.optString("status");
 				String message = json.optString("message");
 				if ("200".equals(status)) {
 					
 					Util.displayToast(SjbYuyueAresaleDetails.this, message);
 					// Result code 2 is the value SjbYuyueAlreadyResaleItem checks before it
 					// queries its batch again.
 					setResult(2, SjbYuyueAresaleDetails.this.intent);
 					SjbYuyueAresaleDetails.this.finish();
 					
 				}else {
 					// Any non-200 status only shows the message and keeps the screen open for
 					// another try.
 					Util.displayToast(SjbYuyueAresaleDetails.this, message);
 				}

 			} catch (JSONException e) {
 				e.printStackTrace();
 				Util.displayToast(SjbYuyueAresaleDetails.this,"数据格式有误!");
 			}
 		}
 		
 		@Override
 		public void onFailure(Throwable error, String content) {
 			dialogDismiss();
 			Log.e(TAG, "服务器连接失败!error："+error.toString()+"###content："+content);
 			// Unlike the list screens, a failure here does not finish the activity.
 			Util.displayToast(SjbYuyueAresaleDetails.this, R.string.netNull);
 		}
 		 });
     }
	//关闭dialog
		public void dialogDismiss(){
			if(dialog!=null && dialog.isShowing()==true) {
				dialog.dismiss();
			}
		}
		
		//btype为"2"的账号不能删除
		public boolean check(){
			try {
				// Returns false as soon as any element of data has btype "2", and true if none
				// does. It also returns false when the login info is missing or not valid JSON, so
				// the button is hidden whenever the account cannot be checked.
				JSONObject jsonOb = new JSONObject(loginsuccessinfo);
				JSONArray jsonArray = jsonOb.getJSONArray("data");
				for(int i=0;i<jsonArray.length();i++){
					String btype="";
					btype = jsonArray.getJSONObject(i).optString("btype");
					if("2".equals(btype)){
						return false;
					}
				}
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	return false;
	    }
			
		public void getUserInfo(){
			SharedPreferences pres=getSharedPreferences("login", MODE_PRIVATE);
			savedMobile=pres.getString("phone","");
			savedPwd=pres.getString("pwd","");
			loginsuccessinfo=pres.getString("loginsuccessinfo","");
		}
}
