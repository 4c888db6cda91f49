/*
 * Lets the user name a new booking template, pick time slots from the yuyue_times string array in
 * a multi-choice dialog, and submit both to the server. initData sizes two parallel checked-state
 * arrays to that string array. selectTime lets the dialog edit checkedItems and, on confirm,
 * copies it into checkedItemsOld and rebuilds the display text and the comma-separated selectTimes
 * value. add_ok first calls checkNull, which reads the name and requires both fields. It then
 * posts addconfig with the shop id from stored login data and finishes with result code 2 on
 * status 200.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 增加预约模板
 * 
 */
public class SjbYuyueTemplateAdd extends Activity{
	
	private static final String TAG 	= "SjbYuyueTemplateAdd";
	private Dialog dialog = null;
	
	private View top_panel;
	private TextView top_title;
	private Button left_button, right_button;
	
	private EditText yyt_add_name;//模板名称
	private Button yyt_add_times; // 选择时间
	
	/**
	 * Comma-separated first two characters of each checked entry, sent as the time parameter;
	 * empty until the user confirms at least one slot.
	 */
	private String selectTimes = "";// 选中的时间值
	private String nameStr = "";//名称值
	private String timesStr = "";// 选中的时间显示
	/**
	 * Live checked state that the dialog edits in place, while checkedItemsOld holds the last
	 * confirmed state so Cancel can restore it; both match yuyueTimesStrs in length.
	 */
	private boolean[] checkedItems = null;
	private boolean[] checkedItemsOld = null;
	private String[] yuyueTimesStrs = null;
	private String loginsuccessinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sjb_yyt_add);
		initView();
		initData();
	}
	
	/**
	 * 初始化控件
	 */
	protected void initView() {
		top_panel = findViewById(R.id.sjb_yyt_add_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("增加预约模板");
		
		yyt_add_name = (EditText) findViewById(R.id.sjb_yyt_add_name);
		yyt_add_times  = (Button) findViewById(R.id.sjb_yyt_add_times);
	}
	
	/**
	 * 初始化数据
	 */
	public void initData(){
		yuyueTimesStrs = getResources().getStringArray(R.array.yuyue_times);
		// Both arrays start all false, so the first dialog opens with nothing ticked.
		checkedItems = new boolean[yuyueTimesStrs.length];
		checkedItemsOld = new boolean[yuyueTimesStrs.length];
	}
	
	/**
	 * 选择时间段
	 */
	public void selectTime(View view){
		// These are null only if initData hasn't run; in that case a format-error toast is shown
		// instead of the dialog.
		if(checkedItems!=null && checkedItemsOld!=null && yuyueTimesStrs!=null){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle("选择可预约时段");
	        // The dialog writes each tick into checkedItems itself, which is why this listener can
	        // stay empty.
	        builder.setMultiChoiceItems(R.array.yuyue_times, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
				//用户选择一个Item后触发
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {	
				}
			});
				
	        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() { // 取消
	       	@Override
	        	public void onClick(DialogInterface dialog, int which) {
	       		         // Copies the last confirmed state back, undoing ticks made while the
	       		         // dialog was open.
	       		         for (int i = 0; i < checkedItems.length; i++) {
	       		              checkedItems[i] = checkedItemsOld[i];
	       		         }
	       	}
	        });
	        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {// 确定			
	       	@Override
	       	public void onClick(DialogInterface dialog, int which) { 
	       		        // Both strings are rebuilt from scratch on each confirm, so unticked slots
	       		        // drop out.
	       		        timesStr  = "";
	       		        selectTimes = "";
	       		        for (int i = 0; i < checkedItems.length; i++) {
	       		        	checkedItemsOld[i] = checkedItems[i];
	       		        }
	       		        for (int i = 0; i < yuyueTimesStrs.length; i++) {
		       		       if (checkedItems[i]) {	       		    	   
			       				timesStr  = timesStr + yuyueTimesStrs[i] +"\n";
			       				// Each entry must be at least two characters long; for example,
			       				// ticked entries starting with 08 and 14 build "08,14," before
			       				// trimming.
			       				selectTimes = selectTimes + yuyueTimesStrs[i].substring(0, 2) + ",";
		       			}
	       		        }
	       		        
	       		        	if(!"".equals(timesStr)){
	       		        		// Drops the trailing newline so the button text has no blank last
	       		        		// line.
	       		        		timesStr = timesStr.substring(0, timesStr.length()-1);
	       		        		yyt_add_times.setText(timesStr);
	       		        		Log.i(TAG, "timesStr：" + timesStr);
	       		        	}else{
	       		        		yyt_add_times.setText("选择可预约时段");
	       		        	}
	       		        
	       		        	if (!"".equals(selectTimes)) {	       		        		
	       		        		// Removes the trailing comma, so the example above becomes
	       		        		// "08,14".
	       		        		selectTimes = selectTimes.substring(0,
	       		        				selectTimes.length() - 1);
	       		        	}
	       		        	Log.i(TAG, "selectTimes：" + selectTimes);
	       		        } 		
	                });      
	           AlertDialog alertDialog = builder.create();
	           alertDialog.show(); 
		}else{
			Util.displayToast(this, "数据格式有误！");
		}	
	}
	
	/**
	 * 确认添加
	 */
	public void add_ok(View view){
		// checkNull also stores the trimmed name in nameStr, which the request below sends.
		if(checkNull()){
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("a", "addconfig");
			getUserInfo();
			String shopid = "";
			try {
				 // As on the list screen, empty or unparsable login data is caught and the
				 // template is posted with an empty shopid.
				 JSONObject jsonObject = new JSONObject(loginsuccessinfo);
				if (!"".equals(jsonObject) && jsonObject != null) {
					JSONArray jsonArray1 = jsonObject.getJSONArray("data");
					JSONObject jsonObject2 = jsonArray1.getJSONObject(0);
					shopid = jsonObject2.optString("id");
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			params.put("shopid", shopid);
			params.put("name", nameStr);
			params.put("time", selectTimes);
			Client.post("http://203.0.113.6:1753/business/reservationm.aspx", params, this, new AsyncHttpResponseHandler(){
				
				@Override
				public void onSuccess(String content) {
					dialogDismiss();
					Log.i(TAG, "增加模板返回：" + content);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(content);
						Log.i(TAG, content);
						String status = jsonObject.optString("status");
						String message = jsonObject.optString("message");
						  if("200".equals(status)){
							  Util.displayToast(SjbYuyueTemplateAdd.this, message);
							  // The caller receives result code 2 with the launching intent; no
							  // result is set for any other status, and the screen stays open.
							  setResult(2, getIntent()); 
							  finish(); 
						  }else{
							  Util.displayToast(SjbYuyueTemplateAdd.this, message);
						  }
					} catch (JSONException e) {
						e.printStackTrace();
						Util.displayToast(SjbYuyueTemplateAdd.this, "数据格式有误!");
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					dialogDismiss();
					Log.e(TAG, "服务器连接失败!error：" + error.toString() + "###" + "content："+ content);
					Util.displayToast(SjbYuyueTemplateAdd.this, R.string.netNull);
				}
				
			});
		}
	}
	
	
	/**
	 * Returns true only when the trimmed name and selectTimes are both non-empty, otherwise
	 * toasting the first missing one; a name of only spaces counts as empty.
	 */
	public boolean checkNull() {
		nameStr = yyt_add_name.getText().toString().trim();
		if("".equals(nameStr)){
			Util.displayToast(this, "模板名称不能为空！");
		}else if("".equals(selectTimes)){
			Util.displayToast(this, "时间段不能为空！");
		}else{
			return true;
		}	
		return false;
	}
	
	public void getUserInfo() {
		SharedPreferences preferences = getSharedPreferences("login",
				MODE_PRIVATE);
		loginsuccessinfo = preferences.getString("loginsuccessinfo", "");
	}
	
	/**
	 * 关闭dialog
	 */
	public void dialogDismiss(){
		// Checks both conditions so either callback can call it whatever state the dialog is in.
		if (dialog != null && dialog.isShowing()) {
		      dialog.dismiss();
		     }
	}

}
