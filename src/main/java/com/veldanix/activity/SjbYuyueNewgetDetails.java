/*
 * Shows one booking's details for the card id passed in the launching intent. onCreate sets up the
 * title bar and text views first, then initData shows a loading dialog and posts a getcardinfo
 * request with that id. On a status-200 response the data object fills the text views, with the
 * numeric mark turned into a status label. Any other status shows the server message, and
 * unparsable or incomplete data shows a format-error toast.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新预约详情
 * 
 */
public class SjbYuyueNewgetDetails extends Activity {
	
	private static final String TAG = "SjbYuyueNewgetDetails";
	private Dialog dialog = null;
	
	private View top_panel;
	private TextView top_title;
	private Button left_button, right_button;
	
	private TextView yyd_phone;// 手机号
	private TextView yyd_project;// 预约项目
	private TextView yyd_date;// 预约日期
	private TextView yyd_time;// 预约时间
	private TextView yyd_states;// 状态
	private TextView yyd_intro;// 消费备注

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sjb_yuyue_newget_details);
		// initView must run first: the response callback writes into the text views it looks up.
		initView();
		initData();
	}
	
	protected void initView() {


		top_panel = findViewById(R.id.sjb_yuyue_details_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		// Only the back button is used here, so the right button is taken out of the layout
		// entirely.
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("预约详情");
		
		yyd_phone = (TextView) findViewById(R.id.sjb_yyd_phone);
		yyd_project = (TextView) findViewById(R.id.sjb_yyd_project);
		yyd_date = (TextView) findViewById(R.id.sjb_yyd_date);
		yyd_time = (TextView) findViewById(R.id.sjb_yyd_time);
		yyd_states = (TextView) findViewById(R.id.sjb_yyd_states);
		yyd_intro = (TextView) findViewById(R.id.sjb_yyd_intro);
	}
	
	/**
	 * 请求数据
	 */
   public void initData(){
	   dialog = Util.createLoadingDialog(this, "请稍候。。。");
	   dialog.show();
	   Bundle bundle = getIntent().getExtras();
	   // The id comes from the "cardid" extra and is sent unchanged.
	   String cardid = (String) bundle.get("cardid");
	   RequestParams params = new RequestParams();
	   params.put("a", "getcardinfo");
	   params.put("cardid", cardid);
	   Client.post("http://203.0.113.6:1753/business/reservationm.aspx", params, this, new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(String content) {
				dialogDismiss();
				Log.i(TAG, "最新预约详情返回：" + content);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(content);
					String status = jsonObject.optString("status");
					  if("200".equals(status)){
						  JSONObject json = jsonObject.optJSONObject("data");
						  // getString, unlike optString, throws JSONException when a key is
						  // missing, so any absent field sends control to the catch and its
						  // format-error toast before any view is filled.
						  String nickname = json.getString("nickname");
						  String phone = json.getString("phone");
						  String batch_name = json.getString("batch_name");
						  String begin_date = json.getString("begin_date");
						  String end_date = json.getString("end_date");
						  int mark = json.getInt("mark");
						  // Stays empty for any mark outside 0 to 3, so the status view is then
						  // blank; for example mark 2 maps to "已消费".
						  String states = "";
						  switch (mark) {
								case 0:
									states = "未消费";
									break;
								case 1:
									states = "消费中";
									break;
								case 2:
									states = "已消费";
									break;
								case 3:
									states = "过期";
									break;
							    default:
								    break;
							}
						  String note = json.getString("note");
						  // When the nickname is empty the phone number goes into the same view; a
						  // non-empty nickname is shown instead and the phone is not displayed.
						  if("".equals(nickname)){
							  yyd_phone.setText(phone);
						  }else{
							  yyd_phone.setText(nickname);
						  }
						  yyd_project.setText(batch_name);
						  // begin_date goes to the date view and end_date to the time view.
						  yyd_date.setText(begin_date);
						  yyd_time.setText(end_date);
						  yyd_states.setText(states);
						  yyd_intro.setText(note);
					  }else{
						  String message = jsonObject.optString("message");
						  Util.displayToast(SjbYuyueNewgetDetails.this, message);
					  }				
				  
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(SjbYuyueNewgetDetails.this, "数据格式有误！");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Unlike the list screen, a failure here keeps the screen open with its fields
				// unfilled.
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!error：" + error.toString() + "###" + "content："+content);
				Util.displayToast(SjbYuyueNewgetDetails.this, R.string.netNull);
			}
			
		});
	}
	
	/**
	 * 关闭dialog
	 */
	public void dialogDismiss(){
		if (dialog != null && dialog.isShowing()) {
		      dialog.dismiss();
		     }
	}

}
