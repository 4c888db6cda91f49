/*
 * Collects up to three certification images for one shop and uploads them. Each image slot opens
 * SelectImgActivity with request code 0, 1 or 2. onActivityResult stores the returned path in the
 * matching picPath field and shows a half-resolution preview. tijiaorenzheng posts the shop id and
 * every chosen file in one request; on a "200" status it opens UploadRzDataSuccessActivity with
 * request code 3. When that page returns result 1, this activity also finishes with 1, while
 * leaving by the back key or the top-left button returns 2.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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

public class UploadRzDataActivity extends Activity{
	
	private static final String TAG="UploadRzDataActivity";

	private View top_panel; // 顶部栏
	private Button left_button; // 返回
	private Button right_button; // 右边Button
	private TextView top_title;
	/**
	 * An empty string means no image has been chosen for that slot; tijiaorenzheng skips empty
	 * paths, so any subset of the three slots may be uploaded.
	 */
	private String picPath1="",picPath2="",picPath3="";
	private ImageView img1,img2,img3;
	private Dialog dialog = null;
	/**
	 * Replaced in onCreate by the "shopId" intent extra and sent as the shopid request parameter.
	 */
	private String shopId = "";
	private TextView www,phone;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_upload_renzheng_data);
		initView();
		shopId = this.getIntent().getStringExtra("shopId");
        Log.i(TAG, "shopId:"+shopId);
	}
	
	protected void initView() {
		top_panel = findViewById(R.id.up_rz_data_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("上传认证资料");
		img1 = (ImageView) findViewById(R.id.up_rz_data_img1);
		img2 = (ImageView) findViewById(R.id.up_rz_data_img2);
		img3 = (ImageView) findViewById(R.id.up_rz_data_img3);
	}
	public void tijiaorenzheng(View view) {
		// The loading dialog stays up until one of the response callbacks calls dialogDismiss.
		dialog = Util.createLoadingDialog(UploadRzDataActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "claim");
		params.put("shopid", shopId);
		if(!"".equals(picPath1)) {
			File myFile = new File(picPath1); 
			// If the file cannot be opened, the exception is only printed and the request goes on
			// without this attachment.
			try {
				params.put("att1", myFile);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		}
		if(!"".equals(picPath2)) {
			File myFile = new File(picPath2); 
			try {
				params.put("att2", myFile);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		}
		if(!"".equals(picPath3)) {
			File myFile = new File(picPath3); 
			try {
				params.put("att3", myFile);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		}
		// Both callbacks dismiss the dialog before doing anything else, so it closes on success
		// and on failure alike.
		Client.post("http://203.0.113.10:1753/business/shoppost.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				dialogDismiss();
				Log.i(TAG, "上传认证图片：" + content);
				try {
					JSONObject json = new JSONObject(content);
					String status = json.optString("status");
					String message = json.optString("message");
					// optString turns a numeric status into its text, so both 200 and "200" in the
					// JSON match here.
					if ("200".equals(status)) {
						 Intent intent = new Intent (UploadRzDataActivity.this,UploadRzDataSuccessActivity.class);
				         // Request code 3 is matched in onActivityResult, where result 1 from the
				         // success page closes this screen too.
				         startActivityForResult(intent, 3);
					} else {
						Util.displayToast(UploadRzDataActivity.this, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(UploadRzDataActivity.this, "数据格式有误!");
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(UploadRzDataActivity.this, R.string.netNull);
			}

		});
    }
	/**
	 * Request codes 0, 1 and 2 decide which slot (picPath1/img1, picPath2/img2, picPath3/img3)
	 * receives the picked image.
	 */
	public void selectPic1(View view) {
		Intent intent = new Intent (this,SelectImgActivity.class);
        startActivityForResult(intent, 0);
	}
	public void selectPic2(View view) {
		Intent intent = new Intent (this,SelectImgActivity.class);
        startActivityForResult(intent, 1);
	}
	public void selectPic3(View view) {
		Intent intent = new Intent (this,SelectImgActivity.class);
        startActivityForResult(intent, 2);
	}
	
	/*
     * 按钮点击监听器
     */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				// Result 2 marks leaving without success, as opposed to result 1, which is relayed
				// from the success page.
				setResult(2,null);
				finish();
				break;
		    }
		}
    };

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
	    // Only result code 1 from the picker counts; any other result leaves the slot and its
	    // preview unchanged.
	    if (requestCode==0 && resultCode==1) {
            picPath1 = data.getExtras().getString("picPath");
            BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 2 halves each dimension, so a 2000x1500 photo decodes to a 1000x750
			// preview using a quarter of the pixels; the full-size file at the stored path is what
			// gets uploaded.
			options.inSampleSize = 2;
            Bitmap bm = BitmapFactory.decodeFile(picPath1, options);
            img1.setImageBitmap(bm);
        }else if (requestCode==1 && resultCode==1) {
        	picPath2 = data.getExtras().getString("picPath");
            BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
            Bitmap bm = BitmapFactory.decodeFile(picPath2, options);
            img2.setImageBitmap(bm);
        }else if (requestCode==2 && resultCode==1) {
        	picPath3 = data.getExtras().getString("picPath");
            BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
            Bitmap bm = BitmapFactory.decodeFile(picPath3, options);
            img3.setImageBitmap(bm);
        }else if (requestCode==3 && resultCode==1) {
        	setResult(1,null);
			finish();
        }
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
	
	 @Override 
	 public boolean onKeyDown(int keyCode, KeyEvent event) { 
	  // Back is consumed so that the caller receives result 2 instead of the default cancelled
	  // result.
	  if (keyCode == KeyEvent.KEYCODE_BACK) { //监控/拦截/屏蔽返回键
		  setResult(2,null);
		  finish();
		  return true; 
	  }else {
		return super.onKeyDown(keyCode, event); 
	  }
	 }
}
