/*
 * Read-only detail screen for one claim, received as a serialized NewClaim under the "NewClaim"
 * extra. It shows the customer's name (or phone when the name is empty), the coupon name, the
 * usage period, a status label and the usage notes. The only action wired in this class is the
 * back button, which finishes the activity.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.veldanix.bean.NewClaim;

public class SjbCouponNewgetDetails extends Activity{
	private static final String TAG="SjbCouponNewgetDetails";
	private View top_panel;
	private Button left_button,right_button,cngd_delete;
	private TextView top_title,cngd_phone,cngd_coupon,cngd_date,cngd_status,cngd_intro;
	
	/**
	 * Only the top-left back button is handled here.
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
		setContentView(R.layout.activity_sjb_coupon_newget_details);
		// Views are looked up first, because the code below writes straight into them.
		initView();
		Intent intent = getIntent();
		Bundle bundle=intent.getExtras();
		// The extras must hold a NewClaim under "NewClaim", otherwise the calls below cannot run.
		NewClaim newClaim=(NewClaim)bundle.getSerializable("NewClaim");
		//显示客户姓名，无姓名时显示手机号
		if("".equals(newClaim.getName())){
			cngd_phone.setText(newClaim.getPhone());
		}else{
			cngd_phone.setText(newClaim.getName());
		}
		//优惠劵名称
		cngd_coupon.setText(newClaim.getCoupon_name());
		//使用期限
		cngd_date.setText(newClaim.getDate());
		//使用状态
		String state=newClaim.getState();
		Log.i(TAG, "state:"+state);
		// State codes map to labels: "0" not consumed, "1" consuming, "2" consumed, "3" expired.
		// Any other value, including null, leaves the status view's layout text unchanged.
		if("0".equals(state)){//未消费
			cngd_status.setText("未消费");
		}else if("1".equals(state)){
			cngd_status.setText("消费中");
		}else if("2".equals(state)){
			cngd_status.setText("已消费");
		}else if("3".equals(state)){
			cngd_status.setText("过期");
		}
		
		//使用说明
		cngd_intro.setText(newClaim.getCoupon_content());	
	}
	
	protected void initView(){
		// 顶部标题
		top_panel = findViewById(R.id.sjb_cng_details_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(clickListener);
		// The right header button is hidden because this screen offers no action there.
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("认领详情");
		cngd_phone=(TextView)findViewById(R.id.sjb_cngd_phone);
		cngd_coupon=(TextView)findViewById(R.id.sjb_cngd_coupon_name);
		cngd_date=(TextView)findViewById(R.id.sjb_cngd_date);
		cngd_status=(TextView)findViewById(R.id.sjb_cngd_status);
		cngd_intro=(TextView)findViewById(R.id.sjb_cngd_intro);
		cngd_delete=(Button)findViewById(R.id.sjb_cngd_delete);
	}
}
