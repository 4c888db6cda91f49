/*
 * Lets a shop owner pick up to six images and upload them to the server for the logged-in shop.
 * Each selectPicN starts SelectImgActivity with request code N-1, and onActivityResult stores the
 * returned file path in picPathN and shows a half-scale preview in imgN. tijiaorenzheng reads the
 * shop id from saved login data, attaches every chosen file, and posts them while a loading dialog
 * is shown. The dialog is closed in both response callbacks, and a reply with status "200" closes
 * the screen.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldanix.R;
import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.Util;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopUpImgActivity extends Activity {
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private TextView phone;
	private TextView www;
	/**
	 * Paths stay null (picPath6 starts as "") until a picture is picked; the upload treats null
	 * and empty alike as an unfilled slot.
	 */
	private String picPath1;
	private String picPath2;

	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	private ImageView img5;
	private ImageView img6;
	private String picPath3;
	private String picPath4;
	private String picPath5;
	private String picPath6 = "";
	private Dialog dialog = null;
	private static final String TAG = "ShopUpImgActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title-bar feature must be requested before setContentView, and initView must run
		// after it so that findViewById finds the inflated views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_up_img);
		initView();

	}

	protected void initView() {
		top_panel = this.findViewById(R.id.shop_up_img_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		// Only the left button is used, so the right one is hidden and clickListener handles only
		// the left button's id.
		right_button.setVisibility(View.GONE);

		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("店铺信息管理");

		img1 = (ImageView) findViewById(R.id.up_rz_data_img1);
		img2 = (ImageView) findViewById(R.id.up_rz_data_img2);
		img3 = (ImageView) findViewById(R.id.up_rz_data_img3);
		img4 = (ImageView) findViewById(R.id.up_rz_data_img4);
		img5 = (ImageView) findViewById(R.id.up_rz_data_img5);
		img6 = (ImageView) findViewById(R.id.up_rz_data_img6);
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			}
		}
	};

	/**
	 * 提交认证
	 * 
	 * @param view
	 */
	public void tijiaorenzheng(View view) {
		// If the saved login text can't be parsed or lacks data[0], the exception is only logged,
		// shopId stays "", and the upload is still sent with that empty id.
		String shopId = "";
		try {
			JSONObject loginInfo = new JSONObject(getSharedPreferences("login", MODE_PRIVATE).getString("loginsuccessinfo", ""));
			shopId = loginInfo.getJSONArray("data").getJSONObject(0).optString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "uploadimg");
		params.put("shopid", shopId);
		String[] picPaths = { picPath1, picPath2, picPath3, picPath4, picPath5, picPath6 };
		// Part names follow slot numbers rather than a running count, so picking only slots 2 and
		// 5 sends att2 and att5; a file that throws FileNotFoundException is silently left out.
		for (int i = 0; i < picPaths.length; i++) {
			if (picPaths[i] != null && !"".equals(picPaths[i])) {
				try {
					params.put("att" + (i + 1), new File(picPaths[i]));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		Client.post("http://203.0.113.1:1753/business/shop.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				// Dismissing first ensures the loading dialog closes even if the reply is not
				// valid JSON.
				dialogDismiss();
				Log.i(TAG, "上传店铺图片：" + content);
				try {
					JSONObject json = new JSONObject(content);
					Util.displayToast(ShopUpImgActivity.this, json.optString("message"));
					// Only the exact string "200" closes the screen; for any other status the
					// server's message is toasted and the user can retry with the chosen images
					// still set.
					if ("200".equals(json.optString("status"))) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(ShopUpImgActivity.this, "数据格式有误!");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(ShopUpImgActivity.this, R.string.netNull);
			}
		});
	}

	public void dialogDismiss() {
		// The guard makes repeated calls harmless, including before any upload has created the
		// dialog.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	/**
	 * 选择图片
	 * 
	 * @param view
	 */
	public void selectPic1(View view) {
		Intent intent = new Intent(this, SelectImgActivity.class);
		startActivityForResult(intent, 0);
	}

	public void selectPic2(View view) {
		Intent intent = new Intent(this, SelectImgActivity.class);
		startActivityForResult(intent, 1);
	}

	public void selectPic3(View view) {
		Intent intent = new Intent(this, SelectImgActivity.class);
		startActivityForResult(intent, 2);
	}

	public void selectPic4(View view) {
		Intent intent = new Intent(this, SelectImgActivity.class);
		startActivityForResult(intent, 3);
	}

	public void selectPic5(View view) {
		Intent intent = new Intent(this, SelectImgActivity.class);
		startActivityForResult(intent, 4);
	}

	public void selectPic6(View view) {
		Intent intent = new Intent(this, SelectImgActivity.class);
		startActivityForResult(intent, 5);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		// Request codes 0 to 5 map to slots 1 to 6, and resultCode 1 means the picker returned a
		// path; any other result leaves the slot unchanged.
		if (requestCode == 0 && resultCode == 1) {
			picPath1 = data.getExtras().getString("picPath");
			Util.displayToast(this, picPath1);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 decodes at half width and half height, so a 4000x3000 photo
			// becomes a 2000x1500 preview; the full file is still what gets uploaded.
			options.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeFile(picPath1, options);
			img1.setImageBitmap(bm);
		} else if (requestCode == 1 && resultCode == 1) {
			picPath2 = data.getExtras().getString("picPath");
			Util.displayToast(this, picPath2);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeFile(picPath2, options);
			img2.setImageBitmap(bm);
		} else if (requestCode == 2 && resultCode == 1) {
			picPath3 = data.getExtras().getString("picPath");
			Util.displayToast(this, picPath3);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeFile(picPath3, options);
			img3.setImageBitmap(bm);
		}
		// This starts a second chain, but because each branch tests a different request code, at
		// most one branch in either chain runs per result.
		if (requestCode == 3 && resultCode == 1) {
			picPath4 = data.getExtras().getString("picPath");
			Util.displayToast(this, picPath4);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeFile(picPath4, options);
			img4.setImageBitmap(bm);
		} else if (requestCode == 4 && resultCode == 1) {
			picPath5 = data.getExtras().getString("picPath");
			Util.displayToast(this, picPath5);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeFile(picPath5, options);
			img5.setImageBitmap(bm);
		} else if (requestCode == 5 && resultCode == 1) {
			picPath6 = data.getExtras().getString("picPath");
			Util.displayToast(this, picPath6);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeFile(picPath6, options);
			img6.setImageBitmap(bm);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
