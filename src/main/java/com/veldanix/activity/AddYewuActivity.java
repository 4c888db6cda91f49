/*
 * Collects the fields of a new product or promotion entry and posts them to a server. onCreate
 * reads the "type" and "flag" extras, starts the category request (initType) and builds the views
 * (initView), which also loads an existing product through initData when flag is true. The two
 * replies can arrive in either order: initType caches its reply in str_response, and whichever
 * reply comes last runs fillTypeSpinner with s_businessId known, so the right category gets
 * preselected. Choosing a category sets str_businessId and du_feeRate, which jisuan combines with
 * ed_thj for a settlement preview; define runs checkNull and then addPost. A 405 status opens
 * LoginActivity, and onActivityResult repeats the matching request when it returns result 1.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldanix.bean.IdAndText;
import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//业务（添加产品，添加促销）
public class AddYewuActivity extends Activity {

	private static final String TAG = "AddYewuActivity";
	/**
	 * Loading dialog shown by initData and addPost, replaced on each call; dialogDismiss closes
	 * whichever one is current.
	 */
	private Dialog dialog= null;
	/**
	 * Filled only by getUserInfo from the "login" preferences.
	 */
	private String userId = "";  //用户id
	private EditText ed_scj,ed_thj,ed_sl,ed_tsld,ed_fwms,ed_zysx;
	private Spinner sp;
	/**
	 * Rebuilt by fillTypeSpinner on every successful list reply; index 0 is always the placeholder
	 * whose id is "-1".
	 */
	List<IdAndText> cphList;
	private ArrayAdapter<IdAndText> cphAdapter = null;
	
	/**
	 * str_businessId comes from the selected spinner item and stays "" until a selection is made;
	 * str_type comes from the "type" extra, where "0" means product mode and any other value, null
	 * included, means promotion mode.
	 */
	private String str_businessId = "",str_type="";  //业务id，分类id
	/**
	 * Taken from the selected item; while it is 0.0, jisuan leaves the settlement text unchanged.
	 */
	private double du_feeRate = 0.0;  //结算费率
	/**
	 * From the "flag" extra; when true, initView loads the product named by the "productId" extra,
	 * and fillTypeSpinner preselects its category.
	 */
	private boolean flag = false;
	private String str_productId = ""; //产品id
	private Button btn_gqsj; //过期时间
	/**
	 * Captured once in onCreate; its date is where the expiry picker opens.
	 */
	Calendar calendar = null;
	
	private TextView tv_jsts; //结算提示
	private LinearLayout llay_xjsj; //下架时间（促销）	
	private TextView tv_fwlb; //服务类别
	/**
	 * businessId of the loaded product, built as ""+optInt so it compares as a string with the
	 * spinner item ids built the same way.
	 */
	private String s_businessId = ""; //产品所属业务id
		
	/**
	 * Raw category reply, empty until initType succeeds; lets initData's handler rebuild the
	 * spinner once s_businessId is known.
	 */
	private String str_response = "";
	
	/** 控件 **/
	private View top_panel;					// 顶部控件
	private Button left_button;				// 左上角按钮
	private Button right_button;			// 右上角按钮
	private TextView top_title;				// 标题
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_yewu);
		calendar = Calendar.getInstance();
		
		// getExtras() must not be null, so the launching intent has to carry extras; both values
		// are read before initType and initView because both branch on them.
		str_type = getIntent().getExtras().getString("type");
		flag = getIntent().getExtras().getBoolean("flag",false);
		// fillTypeSpinner uses sp, which is set in initView, so initView must have finished before
		// the category reply is handled.
		initType();
		initView();
		
		// Every edit of ed_thj recalculates the preview; when jisuan clears the field, the
		// listener fires again with empty text and hides tv_jsts.
		ed_thj.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				jisuan();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	
		
	}

	/**
	 * Shows ed_thj × (1 − du_feeRate) in tv_jsts, rounded to two decimals. For example, "80" with
	 * a rate of 0.1 gives 80 × 0.9 = 72, shown as "结算72.00元". Empty text hides the preview, a
	 * leading "." or unparsable text clears the field, and a value or rate of 0 shows the view but
	 * keeps its previous text.
	 */
	public void jisuan(){
		
		if(ed_thj.getText().toString().trim().equals(""))
		{
			Log.i(TAG, "daozhele!");
			tv_jsts.setVisibility(View.GONE);
			
		}else{
			tv_jsts.setVisibility(View.VISIBLE);
			String str_thj = ed_thj.getText().toString().trim();
			if(str_thj.startsWith("."))
			{
				Log.i(TAG, "daozhele!aaaaaaaa");
				ed_thj.setText("");
			}else{
				Log.i(TAG, "daozhele!bbbbbbb");
				try
				{
					// Rounding before the multiplication means "9.999" is used as 10.00.
					String str_temp = String.format("%.2f",Double.parseDouble(str_thj));//保留小数点后面两位数
					double du_thj = Double.parseDouble(str_temp);
					if(du_thj == 0.0 || du_feeRate == 0.0)
					{
						Log.i(TAG, "daozhele!cccccc");
					}else{
						Log.i(TAG, "daozhele!ddddddddd");				
						double settle = du_thj*(1-du_feeRate);
						String settleText = String.format("%.2f", settle);
						tv_jsts.setText("结算"+settleText+"元");
					}
				}catch (Exception e) {
					ed_thj.setText("");
				}
			}			
			
		}
	}

	//------------选择：有效期------------
	public void selectDateClick(View view)
	{
		// The picker opens at the date captured in onCreate, not at the date already on btn_gqsj.
		DatePickerDialog datePicker = new DatePickerDialog(this, new OnDateSetListener() {
		    @Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
		    	// monthOfYear is zero-based, hence +1; parts are not zero-padded, so month index 2
		    	// and day 5 give year+"-3-5".
		    	String bgDate = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
		    	Log.i(TAG,"开始日期："+bgDate);
		    	int differDays = Util.getDifferDays(Util.GetNowDay(), bgDate);
		    	Log.i(TAG,"跟今天的时间差:"+differDays);
		    	// Only a result of 0 or more reaches btn_gqsj, which checkNull and addPost read
		    	// later; otherwise the button keeps its old text.
		    	if(differDays >= 0){
		    		btn_gqsj.setText(bgDate);
		    	}else{
		    		Util.displayToast(AddYewuActivity.this, "请选择不小于今天的日期！");
		    	}
		    	
			}
			
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		datePicker.show();
	}
	
	/**
	 * Must run after str_type and flag are set, since both choose how the form is laid out.
	 */
	protected void initView()
	{
		top_panel = findViewById(R.id.add_yewu_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		// The top-left button shows no text, and clicking it finishes the screen through
		// clickListener.
		left_button.setText("");
		left_button.setOnClickListener(clickListener);

		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);

		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		
		llay_xjsj = (LinearLayout)findViewById(R.id.add_yewu_llay_xjsj);
		btn_gqsj = (Button)findViewById(R.id.add_yewu_btn_xjsj);
		sp = (Spinner)findViewById(R.id.add_yewu_sp_fwlb);
		ed_scj = (EditText)findViewById(R.id.add_yewu_ed_scj);
		ed_thj = (EditText)findViewById(R.id.add_yewu_ed_thj);
		ed_sl = (EditText)findViewById(R.id.add_yewu_ed_sl);
		ed_tsld = (EditText)findViewById(R.id.add_yewu_ed_tsld);
		ed_fwms = (EditText)findViewById(R.id.add_yewu_ed_fwms);
		ed_zysx = (EditText)findViewById(R.id.add_yewu_ed_zysx);
		
		tv_jsts = (TextView)findViewById(R.id.add_yewu_tv_jsts);
		tv_fwlb = (TextView)findViewById(R.id.add_yewu_tv_fwlb);
		

		//0产品，其他促销
		if("0".equals(str_type))
		{
			top_title.setText("新增产品");
			tv_fwlb.setText("产品类别：");
			llay_xjsj.setVisibility(View.GONE);
		}else{
			top_title.setText("新增促销");
			tv_fwlb.setText("促销类别：");
			llay_xjsj.setVisibility(View.VISIBLE);
		}
		
		// When loading an existing product, tv_jsts starts visible so the server's settlePrice
		// text can be seen.
		if(flag)
		{
			str_productId = getIntent().getExtras().getString("productId");
			initData();
			tv_jsts.setVisibility(View.VISIBLE);
		}else{
			tv_jsts.setVisibility(View.GONE);			
		}		
		
		
		// Choosing the placeholder sets str_businessId to "-1" and the rate to 0.0, which
		// checkNull then rejects.
		sp.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				String id1 = ((IdAndText)sp.getSelectedItem()).getId();
				String text = ((IdAndText)sp.getSelectedItem()).getText();
				String typeID = ((IdAndText)sp.getSelectedItem()).getTypeId();
				double feeRate = ((IdAndText)sp.getSelectedItem()).getFeeRate();
				boolean shopPromote = ((IdAndText)sp.getSelectedItem()).isShopPromote();
				Log.i(TAG,"id:"+id1+"\ntext:"+text+"\ntypeID"+typeID+"\nfeeRate"+feeRate+"\nshopPromote"+shopPromote);
				
				str_businessId = id1;
				du_feeRate = feeRate;
				
				// Recompute with the new rate so the preview follows the chosen category.
				jisuan();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	
	/**
	 * Posts productId and, on status 200, fills every form field from the "data" object.
	 */
	public void initData()
	{
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("productId", str_productId);
		Client.post("http://app.shop.example/shopapi/product/get", params, this,
				new AsyncHttpResponseHandler() {
					
				@Override
					public void onSuccess(String response) {
						dialogDismiss();					
						Log.i(TAG, "返回：" + response);
						int status;
						String message;
						JSONObject json;
						try {
							json = new JSONObject(response);
							status = json.optInt("status");
							message = json.optString("message");
							if (200 == status) {
								JSONObject dataJsonObject = json.optJSONObject("data");
									
								// Setting ed_thj fires the watcher and jisuan; the settlePrice
								// text written just after replaces any preview that call produced.
								ed_scj.setText(dataJsonObject.optString("marketPrice"));
								ed_thj.setText(dataJsonObject.optString("salePrice"));
								// optInt turns a missing "total" into 0, so the field shows "0".
								ed_sl.setText(""+dataJsonObject.optInt("total"));
								tv_jsts.setText("结算"+String.format("%.2f", dataJsonObject.optDouble("settlePrice"))+"元");
								ed_tsld.setText(dataJsonObject.optString("features"));
								ed_fwms.setText(dataJsonObject.optString("details"));
								ed_zysx.setText(dataJsonObject.optString("notes"));
								
								s_businessId = ""+dataJsonObject.optInt("businessId");
								if (!"".equals(str_response)) fillTypeSpinner(str_response); // 类别未返回时由 initType 填充


							} else if (405 == status) {
								// Request code 11: after a successful login, onActivityResult
								// calls initData again.
								Util.displayToast(AddYewuActivity.this,message);
								Intent intent = new Intent(AddYewuActivity.this,LoginActivity.class);
								intent.putExtra("flag", true);
								startActivityForResult(intent, 11);
							} else {
								Util.displayToast(AddYewuActivity.this,message);
								// Any other status, a parse error or a network failure closes the
								// screen, because the form cannot be filled without the product.
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(AddYewuActivity.this,"数据格式有误!");
							finish();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG,"服务器连接失败!"+error.toString()+"###"+content);
						Util.displayToast(AddYewuActivity.this,R.string.netNull);
						finish();
					}	
				});
	}
	
	/**
	 * Posts empty params. It shows no dialog of its own, but its callbacks still call
	 * dialogDismiss, which closes whichever loading dialog is current.
	 */
	public void initType()
	{
		RequestParams params = new RequestParams();
		Client.post("http://app.shop.example/shopapi/Business/list", params, this,
				new AsyncHttpResponseHandler() {
					
				@Override
					public void onSuccess(String response) {
						dialogDismiss();					
						Log.i(TAG, "返回：" + response);
						// Cached before parsing so initData's later reply can rebuild the spinner
						// with s_businessId set.
						str_response = response;
						
						fillTypeSpinner(response);		
										
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG,"服务器连接失败!"+error.toString()+"###"+content);
						// On failure the screen stays open and the spinner has no adapter.
						Util.displayToast(AddYewuActivity.this,R.string.netNull);
					}	
				});
	}
	
	
	// 解析业务类别列表并填充下拉框
	public void fillTypeSpinner(String response)
	{
		int status;
		String message;
		JSONObject json;
		// An empty reply only shows a toast and leaves the spinner unchanged.
		if (!"".equals(response)) {
			try {
				json = new JSONObject(response);
				status = json.optInt("status");
				message = json.optString("message");
				if (200 == status) {
					
					// A new list on each call, so repeated replies replace the items instead of
					// adding to them.
					cphList = new ArrayList<IdAndText>();
					JSONArray array = json.optJSONArray("list");						
					IdAndText idAndText = new IdAndText();
					idAndText.setId("-1");
					idAndText.setTypeId("-1");
					if("0".equals(str_type)){
						idAndText.setText("请选择产品类别");
					}else{
						idAndText.setText("请选择促销类别");
					}
					idAndText.setFeeRate(0.0);
					idAndText.setShopPromote(flag);
					cphList.add(idAndText);
					// Product mode keeps items whose int "type" is above 0; promotion mode keeps
					// items with shopPromote true and adds "促销" to their names. An item with type
					// 0 and shopPromote true therefore appears only in the promotion list.
					for (int j = 0; j < array.length(); j++) {
						
						IdAndText idAndText1 = new IdAndText();
						JSONObject item = array.getJSONObject(j);
						Log.i(TAG, "str_type:"+j+","+str_type);
						if("0".equals(str_type))
						{
							int i_type = item.optInt("type");
							if(i_type > 0){
								
								idAndText1.setId(""+item.optInt("id"));
								idAndText1.setTypeId(""+item.optString("type"));
								idAndText1.setText(item.optString("name"));
								idAndText1.setFeeRate(item.optDouble("feeRate"));
								idAndText1.setShopPromote(item.optBoolean("shopPromote"));
								cphList.add(idAndText1);
							}
						}else{
							boolean bool_sp = item.optBoolean("shopPromote");
							if(bool_sp){
								
								idAndText1.setId(""+item.optInt("id"));
								idAndText1.setTypeId(""+item.optString("type"));
								idAndText1.setText(item.optString("name")+"促销");
								idAndText1.setFeeRate(item.optDouble("feeRate"));
								idAndText1.setShopPromote(item.optBoolean("shopPromote"));
								cphList.add(idAndText1);
							}
						}
					}

					// ArrayAdapter shows each IdAndText through its toString().
					cphAdapter = new ArrayAdapter<IdAndText>(this, android.R.layout.simple_spinner_item, cphList);
					cphAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					sp.setAdapter(cphAdapter);
					// Selects the first item whose id equals s_businessId; with no match, the
					// current selection stays. A businessId of 7 matches the item with id "7".
					if(flag){
						for (int i = 0; i < cphAdapter.getCount(); i++) {
							Log.i(TAG, cphAdapter.getItem(i).getId()+"*"+s_businessId+"*"+i);
							if (cphAdapter.getItem(i).getId().equals(s_businessId)) {
								
								sp.setSelection(i);
								break;
							}
						}
					}
						
				//登录返回
				} else if (405 == status) {
					// Request code 101: after a successful login, onActivityResult calls initType
					// again.
					Util.displayToast(this, message);
					Intent intent = new Intent(this,LoginActivity.class);
					intent.putExtra("flag", true);
					startActivityForResult(intent, 101);
				} else {
					Util.displayToast(this, message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Util.displayToast(this, "数据格式有误!");
			}
		} else {
			Util.displayToast(this, "服务器无数据返回!");
		}
	}

	// 检查输入内容
	public boolean checkNull() {
		// Checks run in order, and the first failure shows its toast and returns false.
		boolean result = false;
		// Only the placeholder id "-1" is rejected here; an empty str_businessId passes this
		// check.
		if("-1".equals(str_businessId)){
			
			Util.displayToast(this, "请选择产品类别");
		}else if (ed_scj.getText().toString().trim().equals("") || ".".equals(ed_scj.getText().toString().trim())){ 
			
			Util.displayToast(this, "请输入市场价");
		}else if (ed_thj.getText().toString().trim().equals("")){ 
			
			Util.displayToast(this, "请输入销售价");
		}else if (ed_sl.getText().toString().trim().equals("")){ 
			
			Util.displayToast(this, "请输入数量");
		}else if (ed_tsld.getText().toString().trim().equals("")){ 
			
			Util.displayToast(this, "请输入特色亮点");
		}else if (ed_fwms.getText().toString().trim().equals("")){ 
			
			Util.displayToast(this, "请输入服务描述");
		}else if (ed_zysx.getText().toString().trim().equals("")){ 
			
			Util.displayToast(this, "请输入注意事项");
		}else if ((btn_gqsj.getText().toString().trim().equals("")) && !"0".equals(str_type)) {
			Util.displayToast(this, "请选择下架时间");
		}else{
			
			// Writes ed_thj back in two-decimal form before comparing and posting, so "99.5"
			// becomes "99.50"; this setText also runs jisuan again.
			String str_thj = ed_thj.getText().toString().trim();
			String str_temp = String.format("%.2f",Double.parseDouble(str_thj));//保留小数点后面两位数
			ed_thj.setText(str_temp);
			
			double d_thj = Double.parseDouble(ed_thj.getText().toString().trim());
			double d_scj = Double.parseDouble(ed_scj.getText().toString().trim());		
			Log.i(TAG, "thj:"+d_thj+",scj:"+d_scj);
			// An equal price passes, so 120 against 120 is accepted while 130 against 120 is
			// rejected.
			if(d_thj > d_scj){
				
				Util.displayToast(this,"销售价不应大于市场价");
			}else{				
				result = true;
			}			
		}
		
		return result;       
	}
	
	public void allClick(View view) {

		// Hides the soft keyboard by using the decor view's window token.
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
		}
	}

	public void toReg(View v) {

		Intent intent = new Intent(this, RegActivity.class);
		// Request code 0: when RegActivity returns result 1, onActivityResult opens LoginActivity.
		startActivityForResult(intent, 0);
	}

	public void define(View v) {

		// The post runs only after every check in checkNull has passed.
		if (checkNull()) {
			addPost();
		}
	}

	// http请求添加业务
	public void addPost() {

		// All fields are trimmed; expireDate is always sent, even in product mode where the button
		// may be blank.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("businessId", str_businessId); //业务ID
		params.put("type", str_type); //0产品，其他促销
		params.put("marketPrice", ed_scj.getText().toString().trim());
		params.put("salePrice", ed_thj.getText().toString().trim());
		params.put("total", ed_sl.getText().toString().trim());		
		params.put("features", ed_tsld.getText().toString().trim());
		params.put("details", ed_fwms.getText().toString().trim());
		params.put("notes", ed_zysx.getText().toString().trim());		
		params.put("expireDate", btn_gqsj.getText().toString().trim());	
		
		Log.i(TAG,"businessId:"+str_businessId
				+"\ntype:"+str_type+"\nmarketPrice:"+ed_scj.getText().toString().trim()
				+"\nsalePrice:"+ed_thj.getText().toString().trim()
				+"\ntotal:"+ed_sl.getText().toString().trim()+"\nfeatures:"+ed_tsld.getText().toString().trim()
				+"\ndetails:"+ed_fwms.getText().toString().trim()+"\nnotes:"+ed_zysx.getText().toString().trim());
		Client.post("http://app.shop.example/shopapi/product/add", params, this,
				new AsyncHttpResponseHandler() {
					
				@Override
					public void onSuccess(String response) {
						dialogDismiss();					
						Log.i(TAG, "返回：" + response);
						int status;
						String message;
						JSONObject json;
						try {
							json = new JSONObject(response);
							status = json.optInt("status");
							message = json.optString("message");
							if (200 == status) {
								Util.displayToast(AddYewuActivity.this,message);

								// Result code 110 tells the caller that the add succeeded, and it
								// is set before finish.
								AddYewuActivity.this.setResult(110);
								AddYewuActivity.this.finish();

							} else if (405 == status) {
								Util.displayToast(AddYewuActivity.this,message);
								Intent intent = new Intent(AddYewuActivity.this,LoginActivity.class);
								intent.putExtra("flag", true);
								// Request code 10: after a successful login, addPost runs again
								// with the current fields, without calling checkNull.
								startActivityForResult(intent, 10);
							} else {
								// Other statuses, parse errors and network failures keep the
								// screen open so the user can try again.
								Util.displayToast(AddYewuActivity.this,message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(AddYewuActivity.this,"数据格式有误!");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG,"服务器连接失败!"+error.toString()+"###"+content);
						Util.displayToast(AddYewuActivity.this,R.string.netNull);
					}	
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result 1 from the launched screen reruns the request that got 405: 10 runs addPost, 101
		// runs initType, 11 runs initData, and 0 opens LoginActivity.
		Log.i(TAG, "onActivityResult:" + requestCode+":"+resultCode);
		// 登录返回，重新登录
		if (requestCode == 10 && resultCode == 1) {

			addPost();
		}else if (requestCode == 101 && resultCode == 1){
			
			initType();
		}else if (requestCode == 11 && resultCode == 1){

			initData();
		}else if (requestCode == 0 && resultCode == 1){// 注册后存的是旧版登录的返回，重新登录
			startActivity(new Intent(this, LoginActivity.class).putExtra("flag", true));
		}

		super.onActivityResult(requestCode, resultCode, data);
	}	
	// 返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen at once and consumes the event; all other keys get default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	// 按钮事件监听器
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) { // 单击事件

			// Only the top-left button's id is handled; any other view passed here does nothing.
			switch (v.getId()) {

			case R.id.btn_top_left:
				finish();
				break;	
			}
		}

	};

	public void dialogDismiss(){
		// The null check is needed because initType's callbacks can run before any dialog has been
		// created.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}

	// 获取用户信息
	public void getUserInfo() {

		SharedPreferences pres = getSharedPreferences("login",Activity.MODE_PRIVATE);
		// userId falls back to "" when "userid" has never been stored.
		userId = pres.getString("userid", "");
	}

	// 清除用户信息
	public void clearUserInfo() {

		// Blanks "loginsuccessinfo" and "pwd" in the "login" preferences; commit writes them
		// synchronously.
		SharedPreferences pres = getSharedPreferences("login",Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pres.edit();
		editor.putString("loginsuccessinfo", "");
		editor.putString("pwd", "");
		editor.commit();
	}
}
