/*
 * Shows a help screen whose header offers only a back action and whose body holds seven
 * collapsible sections. onCreate inflates the layout with no title bar, and then initView looks up
 * the header widgets plus each section's detail layout and arrow image. Every toggle method relies
 * on those lookups having run first. Each toggle flips one detail layout between VISIBLE and GONE
 * and swaps its arrow, showing ic_up when open and ic_down when closed.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HelpActivity extends Activity {
	private static final String TAG = "HelpActivity";
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	
	private RelativeLayout rLayout1;
	private ImageView img1;
	private RelativeLayout rLayout2;
	private ImageView img2;
	private RelativeLayout rLayout3;
	private ImageView img3;
	private RelativeLayout rLayout4;
	private ImageView img4;
	private RelativeLayout rLayout5;
	private ImageView img5;
	private RelativeLayout rLayout6;
	private ImageView img6;
	private RelativeLayout rLayout7;
	private ImageView img7;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because the platform
		// throws once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_help);
		initView();
	}
	protected void initView() {
		// The header widgets are looked up inside the panel view, so the ids btn_top_left,
		// btn_top_right and tv_top_center resolve to this screen's header.
		top_panel = findViewById(R.id.help_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		// GONE rather than INVISIBLE also frees the right button's space in the header.
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("使用帮助");

		// Each detail layout is paired with the arrow image of the same section, and the toggle
		// methods below depend on these pairs matching.
		rLayout1 = (RelativeLayout)findViewById(R.id.help_capture_detail);
		img1 = (ImageView)findViewById(R.id.help_capture_img);
		
		rLayout2 = (RelativeLayout)findViewById(R.id.help_fbyhq_detail);
		img2 = (ImageView)findViewById(R.id.help_fbyhq_img);
		
		rLayout3 = (RelativeLayout)findViewById(R.id.help_ckxcq_detail);
		img3 = (ImageView)findViewById(R.id.help_ckxcq_img);
		
		rLayout4 = (RelativeLayout)findViewById(R.id.help_sendmsg_detail);
		img4 = (ImageView)findViewById(R.id.help_sendmsg_img);
		
		rLayout5 = (RelativeLayout)findViewById(R.id.help_adddy_detail);
		img5 = (ImageView)findViewById(R.id.help_adddy_img);
		
		rLayout6 = (RelativeLayout)findViewById(R.id.help_fbgg_detail);
		img6 = (ImageView)findViewById(R.id.help_fbgg_img);
		
		rLayout7 = (RelativeLayout)findViewById(R.id.help_yjfk_detail);
		img7 = (ImageView)findViewById(R.id.help_yjfk_img);
	}

	/**
	 * 页面button或者图片监听.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The listener is attached only to the header's left button, which closes the screen;
			// any other id falls through and does nothing.
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 扫一扫介绍
	 * @param view
	 */
	public void capture(View view){
		// The public void name(View) form is the form an android:onClick attribute in a layout
		// requires. Example: an open section (VISIBLE) becomes GONE and shows ic_down, and a
		// second call reopens it with ic_up. A section set to INVISIBLE matches neither branch and
		// is left unchanged.
		if (rLayout1.getVisibility() == View.VISIBLE) {
			rLayout1.setVisibility(View.GONE);
			img1.setImageResource(R.drawable.ic_down);
		} else if (rLayout1.getVisibility() == View.GONE) {
			rLayout1.setVisibility(View.VISIBLE);
			img1.setImageResource(R.drawable.ic_up);
		}
	}
	/**
	 * 发布优惠券介绍
	 * @param view
	 */
	public void fabuYhq(View view){
		// This uses the same open/close rule as capture, applied to the second layout and image
		// pair.
		if (rLayout2.getVisibility() == View.VISIBLE) {
			rLayout2.setVisibility(View.GONE);
			img2.setImageResource(R.drawable.ic_down);
		} else if (rLayout2.getVisibility() == View.GONE) {
			rLayout2.setVisibility(View.VISIBLE);
			img2.setImageResource(R.drawable.ic_up);
		}
	}
	/**
	 * 查看洗车券介绍
	 * @param view
	 */
	public void searchXcq(View view){
		if (rLayout3.getVisibility() == View.VISIBLE) {
			rLayout3.setVisibility(View.GONE);
			img3.setImageResource(R.drawable.ic_down);
		} else if (rLayout3.getVisibility() == View.GONE) {
			rLayout3.setVisibility(View.VISIBLE);
			img3.setImageResource(R.drawable.ic_up);
		}
	}
	/**
	 * 短信营销介绍
	 * @param view
	 */
	public void sendMsg(View view){
		if (rLayout4.getVisibility() == View.VISIBLE) {
			rLayout4.setVisibility(View.GONE);
			img4.setImageResource(R.drawable.ic_down);
		} else if (rLayout4.getVisibility() == View.GONE) {
			rLayout4.setVisibility(View.VISIBLE);
			img4.setImageResource(R.drawable.ic_up);
		}
	}
	/**
	 * 增添店员介绍
	 * @param view
	 */
	public void addDianYuan(View view){
		if (rLayout5.getVisibility() == View.VISIBLE) {
			rLayout5.setVisibility(View.GONE);
			img5.setImageResource(R.drawable.ic_down);
		} else if (rLayout5.getVisibility() == View.GONE) {
			rLayout5.setVisibility(View.VISIBLE);
			img5.setImageResource(R.drawable.ic_up);
		}
	}
	/**
	 * 发布广告介绍
	 * @param view
	 */
	public void fabuGg(View view){
		if (rLayout6.getVisibility() == View.VISIBLE) {
			rLayout6.setVisibility(View.GONE);
			img6.setImageResource(R.drawable.ic_down);
		} else if (rLayout6.getVisibility() == View.GONE) {
			rLayout6.setVisibility(View.VISIBLE);
			img6.setImageResource(R.drawable.ic_up);
		}
	}
	/**
	 * 意见反馈介绍
	 * @param view
	 */
	public void yiJianFanKui(View view){
		// The last section follows the same rule, and each branch updates both the layout and its
		// arrow so the two stay in step.
		if (rLayout7.getVisibility() == View.VISIBLE) {
			rLayout7.setVisibility(View.GONE);
			img7.setImageResource(R.drawable.ic_down);
		} else if (rLayout7.getVisibility() == View.GONE) {
			rLayout7.setVisibility(View.VISIBLE);
			img7.setImageResource(R.drawable.ic_up);
		}
	}
	
}
