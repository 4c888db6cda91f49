/*
 * Shows one customer's details, identified by the "id" extra of the launching intent. onCreate
 * binds the views, then postCustomer posts that id to the details endpoint behind a loading
 * dialog. A status of 200 fills the order list, the summary labels and the avatar. A status of 405
 * opens LoginActivity for result, and onActivityResult repeats the request when login reports
 * success. Every other outcome closes the dialog, empties the list and shows a toast; sendMsgClick
 * forwards the loaded customer's name and id to SendMsgActivity.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.adatper.CustomerDetailListAdapter;
import com.veldanix.bean.CustomerManage;
import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.AsyncImageLoader;
import com.veldanix.utils.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerDetailActivity extends Activity
{
	private View top_panel;
	private TextView top_title;
	private Button left_button, right_button;
	private ListView listView;
	private TextView tv_phone,tv_byxfcs,tv_byje,tv_ljxfcs,tv_ljje,tv_xxwhcs,tv_scwh;
	private CircleImageView img_logo;
	private static final String TAG="CustomerDetailActivity";
	private Dialog dialog = null;
	/**
	 * These three fields are filled only by getUserInfo from the "login" preferences.
	 */
	private String savedMobile;
	private String savedPwd;
	private String loginsuccessinfo = "";
	String str_cut_id="";
	/**
	 * Holds the customer's id with a trailing comma, set only after a successful load; until then
	 * it stays empty.
	 */
	private String str_ids="";
	CustomerDetailListAdapter customerDetailListAdapter=null;
	private String str_names;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_customer_detail);
		// getExtras() returns null when the intent carries no extras, so any caller starting this
		// screen must put an "id" string extra.
		str_cut_id=getIntent().getExtras().getString("id");
		initView();
		// Must run after initView, because the response handler writes into the views bound there.
		postCustomer();
	}

	public void initView()
	{
		top_panel = findViewById(R.id.customer_detail_panel_top);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("客户详情");
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		listView=(ListView)findViewById(R.id.customer_detail_listview);
		tv_phone=(TextView)findViewById(R.id.customer_detail_tv_phone);
		tv_byxfcs=(TextView)findViewById(R.id.customer_detail_tv_byxfcs);
		tv_byje=(TextView)findViewById(R.id.customer_detail_tv_byje);
		tv_ljxfcs=(TextView)findViewById(R.id.customer_detail_tv_ljxfcs);
		tv_ljje=(TextView)findViewById(R.id.customer_detail_tv_ljje);
		tv_xxwhcs=(TextView)findViewById(R.id.customer_detail_tv_xxwhcs);
		tv_scwh=(TextView)findViewById(R.id.customer_detail_tv_scwh);
		img_logo=(CircleImageView)findViewById(R.id.customer_detail_img_logo);
	}
	public void postCustomer()
	{
		
		// The dialog is kept in a field so that every response path can close it through
		// dialogDismiss.
		dialog = Util.createLoadingDialog(CustomerDetailActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		// The id from the intent is sent unchanged; when the extra is missing it is sent as null.
		params.put("userId", str_cut_id);
		Log.i(TAG, "userId:"+ str_cut_id);
		String url="http://shop.example/shopapi/customer/details";
		Client.post(url, params,new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(String s)
			{
				Log.i(TAG, "Custemer返回："+s);
				try
				{
					JSONObject jsonObject=new JSONObject(s);
					int status=jsonObject.optInt("status");
					String message = jsonObject.optString("message");
					if (status == 200)
					{
						// The dialog closes before parsing, so a later JSONException from
						// getJSONObject still reaches the catch, which calls dialogDismiss again
						// harmlessly.
						dialogDismiss();
						JSONObject data=jsonObject.getJSONObject("data");
						// When "orders" is absent, the list keeps whatever adapter it already had.
						if (data.optJSONArray("orders")!=null)
						{
							List<CustomerManage> customerManage =new ArrayList<CustomerManage>();
							JSONArray array=data.optJSONArray("orders");
							for (int i=0;i<array.length(); i++)
							{
								JSONObject jsonObject2=array.getJSONObject(i);
								CustomerManage cust = new CustomerManage();
								String date = jsonObject2.optString("orderTime");
								String business = jsonObject2.optString("business");
								// optDouble yields NaN for a missing price, and that NaN is stored
								// as is.
								double price = jsonObject2.optDouble("price");
								cust.setOrderTime(date);
								cust.setBusiness(business);
								cust.setPrice(price);
								customerManage.add(cust);
							}
							customerDetailListAdapter =new CustomerDetailListAdapter(CustomerDetailActivity.this, customerManage,listView);
							listView.setAdapter(customerDetailListAdapter);
						}
						// Both values end with a comma, so a single customer looks like "name,"
						// and "12,"; a missing userId becomes "0,".
						str_names=data.optString("userName")+",";
						str_ids=data.optInt("userId")+",";
						tv_phone.setText(data.optString("userName"));
						tv_byxfcs.setText("本月消费次数："+data.optInt("monthOrderCount"));
						// Two decimals are forced, so a monthAmount of 12.5 shows as 12.50.
						tv_byje.setText("金额：\u00a5"+String.format("%.2f", data.optDouble("monthAmount")));
						tv_ljxfcs.setText("累计消费次数："+data.optInt("orderCount"));
						tv_ljje.setText("金额：\u00a5"+String.format("%.2f", data.optDouble("totalAmount")));
						tv_xxwhcs.setText("消息维护次数："+data.optInt("messageCount"));
						tv_scwh.setText("上次维护："+data.optString("lastMessageTime"));
						String str_image=data.optString("image");
						if (str_image.length() == 0)
						{
							img_logo.setImageResource(R.drawable.touxiang);
						} else
						{
							// The tag is set to the URL so the callback can find this view again
							// with findViewWithTag and match it only while the tag still equals
							// that URL.
							img_logo.setTag(str_image);
							AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
							Drawable cachedImage = asyncImageLoader.loadDrawable(
									CustomerDetailActivity.this, str_image,new AsyncImageLoader.ImageCallback()
									{
										@Override
										public void imageLoaded(Drawable imageDrawable,
												String imageUrl)
										{
											ImageView imageViewByTag = (ImageView) img_logo.findViewWithTag(imageUrl);
											// A null result means the view now carries another URL
											// or the load failed, and the image is then dropped.
											if (imageViewByTag!= null&& imageDrawable != null)
											{
												imageViewByTag.setImageDrawable(imageDrawable);
												
											}
										}
									});
							// A null return means the image was not cached yet, so the default
							// avatar stays until the callback replaces it.
							if (cachedImage == null)
							{
								img_logo.setImageResource(R.drawable.touxiang);
							}
							else
							{
								img_logo.setImageDrawable(cachedImage);
							}
						}

					} else if (status == 405)
					{
						// Session expired: log in again, the result reloads the details
						dialogDismiss();
						Util.displayToast(CustomerDetailActivity.this, message);
						Intent intent =new Intent(CustomerDetailActivity.this, LoginActivity.class);
						intent.putExtra("flag", true);
						// Request code 10 pairs with the check in onActivityResult.
						startActivityForResult(intent,10);
					} else
					{
						dialogDismiss();
						// On a failed load the list is replaced by an empty adapter, so rows from
						// an earlier customer do not remain.
						clearList();
						Util.displayToast(CustomerDetailActivity.this, message);
					}
				}
				catch (JSONException e)
				{
					dialogDismiss();
					e.printStackTrace();
					clearList();
					Util.displayToast(CustomerDetailActivity.this, "数据格式有误!");
				}
			}
			
			@Override
			public void onFailure(Throwable arg0, String arg1)
			{
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + arg0.toString()+ "###" + arg1);
				clearList();
				Util.displayToast(CustomerDetailActivity.this, R.string.netNull);
			}
			
			
		});
			
	}
	public void sendMsgClick(View v)
	{
		Intent intent=new Intent(CustomerDetailActivity.this,SendMsgActivity.class);
		// The receiving screen gets the comma-ended strings built in the success handler; before a
		// successful load the names are null and the ids are empty.
		intent.putExtra("userNames", str_names);
		intent.putExtra("userIds", str_ids);
		startActivity(intent);
	}
	
	public void clearList()
	{
		List<CustomerManage> customerManages = new ArrayList<CustomerManage>();
		// A fresh adapter over an empty list is installed rather than clearing the old one.
		customerDetailListAdapter =new CustomerDetailListAdapter(CustomerDetailActivity.this, customerManages,listView);
		listView.setAdapter(customerDetailListAdapter);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.i(TAG, "onActivityResult:"+requestCode+":"+resultCode);
		// Only a result code of 1 from the login screen triggers a reload; cancelling the login
		// leaves the screen as it is.
		if (requestCode==10&&resultCode==1)
		{
			postCustomer();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	public void getUserInfo()
	{
		// Missing keys fall back to empty strings.
		SharedPreferences pres = getSharedPreferences("login",Context.MODE_PRIVATE);
		savedMobile = pres.getString("phone","");
		savedPwd = pres.getString("pwd","");
		loginsuccessinfo = pres.getString("loginsuccessinfo","");
	}
	public void dialogDismiss()
	{
		// The dialog is null until the first request and may already be closed, so both cases are
		// checked before dismissing.
		if (null != dialog && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}
}
