/*
 * Shows one coupon batch, received as a serialized Coupon under the "Coupon" extra, and lets the
 * user delete it with a "deletebatch" POST. onCreate must load the saved login reply before
 * initView, because initView calls check(), which parses that reply to decide whether the delete
 * button is shown. A successful delete sets the global home-refresh flag, returns result code 3
 * with the launching intent, and closes the screen. Any other status, an unparsable reply or a
 * network failure only closes the loading dialog and shows a toast.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.veldanix.bean.Coupon;
import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.ConstantString;
import com.veldanix.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SjbCouponAresaleDetails extends Activity{
	private static final String TAG="SjbCouponAresaleDetails";
	private View top_panel;
	private Button left_button,right_button,btn_del;
	private TextView top_title,cad_date,cad_name,cad_fx,cad_lq,cad_sy,cad_kc,cad_des;
	private Coupon coupon=null;
	private Intent intent;
	private Dialog dialog = null;
	/**
	 * Read from the "login" preferences in getUserInfo but not used anywhere else in this class.
	 */
	private String savedMobile;// 获取手机号
	private String savedPwd;// 获取密码
	private String loginsuccessinfo;//获取登录返回的信息
	
	/**
	 * Only the top-left back button is handled; clicks on any other view are ignored.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sjb_coupon_aresale_details);
		// Must run before initView, because check() inside initView parses loginsuccessinfo.
		getUserInfo();
		initView();
		intent=getIntent();
		Bundle bundle=intent.getExtras();
		coupon=new Coupon();
		// The bundle must hold a Coupon under "Coupon", because every line below reads from it.
		coupon=(Coupon)bundle.getSerializable("Coupon");
		cad_name.setText(coupon.getName());
		// Start and end dates are joined with a hyphen into one range label.
		cad_date.setText(coupon.getKaishiDate()+"-"+coupon.getDaoqiDate());
		cad_fx.setText("发行量："+coupon.getFaxingliang());
		cad_lq.setText("领取量："+coupon.getLingquliang());
		cad_sy.setText("使用量："+coupon.getShiyongliang());
		cad_kc.setText("库存量："+coupon.getKucunliang());
		cad_des.setText(coupon.getDcp());
	}
	
	/**
	 * 初始化控件
	 */
	protected void initView() {
		// 顶部标题
		top_panel = findViewById(R.id.sjb_coupon_aresale_details_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("优惠劵详情");
		cad_date=(TextView) findViewById(R.id.sjb_cad_date);
		cad_name=(TextView) findViewById(R.id.sjb_cad_name);
		cad_fx=(TextView) findViewById(R.id.sjb_cad_fx);
		cad_lq=(TextView) findViewById(R.id.sjb_cad_lq);
		cad_sy=(TextView) findViewById(R.id.sjb_cad_sy);
		cad_kc=(TextView) findViewById(R.id.sjb_cad_kc);
		cad_des=(TextView) findViewById(R.id.sjb_cad_intro);
		btn_del=(Button) findViewById(R.id.sjb_cad_btn_del);
		// When check() fails, the delete button is removed from the layout, so delete cannot be
		// reached from it.
		if(check()==false){
			btn_del.setVisibility(View.GONE);
		}
	}

	public void delete(View v){
		// This dialog is shown until a response or a failure arrives, and dialogDismiss then
		// closes it.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "deletebatch");
		Log.i(TAG, "coupon.getId()"+coupon.getId());
		params.put("batchid", coupon.getId());
		Client.post("http://203.0.113.6:1753/business/couponm.aspx", params, new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				Log.i(TAG, "删除优惠券返回："+content);
				dialogDismiss();
				try {
					JSONObject json=new JSONObject(content);
					String status=json.optString("status");
					String message=json.optString("message");//返回的提示信息
					// Only the string status "200" counts as success. The server's message is
					// shown in both branches.
					if("200".equals(status)){
				    	Util.displayToast(SjbCouponAresaleDetails.this,message);
				    	ConstantString.IS_REFRESH_HOME = true;
				    	// Result code 3 tells the calling screen that this batch was deleted.
				    	setResult(3,intent);
				    	finish();
				    }else{
				    	Util.displayToast(SjbCouponAresaleDetails.this,message);			    	
				    }
				} catch (JSONException e) {
					dialogDismiss();
					e.printStackTrace();
					Util.displayToast(SjbCouponAresaleDetails.this, "数据格式有误!");
				}
			}
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
				Util.displayToast(SjbCouponAresaleDetails.this, R.string.netNull);
			}
		});
	}
	
	/* 隐藏提示对话框 */
	public void dialogDismiss() {
		// The null check covers a call before any dialog exists. The isShowing check makes
		// repeated calls do nothing.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}
	
	/**
	 * Returns true only if the saved login reply parses and its "data" array has no entry whose
	 * btype is "2". For example, [{btype:"1"}] gives true, [{btype:"1"},{btype:"2"}] gives false,
	 * and an empty array gives true. A parse error or a missing "data" key gives false.
	 */
	public boolean check(){
		boolean b=false;
		try {
			JSONObject loginjson=new JSONObject(loginsuccessinfo);
			JSONArray logininfoa=loginjson.getJSONArray("data");
			b=true;
			for(int i=0;i<logininfoa.length();i++){
				if("2".equals(logininfoa.getJSONObject(i).optString("btype"))){
					b=false;
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			b=false;
		}
		return b;
	}
	
	/**
	 * 获取保存的手机号、密码和登录返回信息
	 */
	public void getUserInfo() {
		// All three values default to empty strings when nothing was saved under these keys.
		SharedPreferences pres = getSharedPreferences("login", MODE_PRIVATE);
		savedMobile = pres.getString("phone", "");
		savedPwd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}
	
}
