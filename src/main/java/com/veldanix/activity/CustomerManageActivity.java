/*
 * Shows the shop's customer counts and list, lets the user tick customers, and passes the ticked
 * ones to SendMsgActivity. postCustomerList fetches counts and list in one request and hands the
 * rows to setList, which swaps in a new list and adapter. customerList is the single state that
 * the select-all box, the row checkboxes, showSelectCount and sendMsgClick all read or change. An
 * expired login (status 405) opens LoginActivity for result, and onActivityResult reloads the list
 * when login succeeds.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.bean.CustomerManage;
import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.ConstantString;
import com.veldanix.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户管理：客户数量（全部、本月新增、本月消费）、客户列表；勾选客户后发送消息
 */
public class CustomerManageActivity extends Activity
{
	private static final String TAG = "CustomerManageActivity";

	private View top_panel;
	private TextView top_title;
	private Button left_button, right_button;
	private TextView tv_all_count, tv_byxz_count, tv_byxf_count, tv_count;
	private CheckBox cb_allselect;
	private ListView listView;
	private Dialog dialog = null;
	/**
	 * Replaced wholesale by setList; the select-all handler, the row checkboxes and sendMsgClick
	 * all work on whichever list is current.
	 */
	private List<CustomerManage> customerList = new ArrayList<CustomerManage>();
	/**
	 * Rebuilt on every load, so it always wraps the current customerList.
	 */
	CustomerListAdapter customerListAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_customer_manage);
		initView();
		postCustomerList();
	}

	public void initView()
	{
		top_panel = findViewById(R.id.customer_manage_panel_top);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("客户管理");
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setVisibility(View.GONE);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		tv_all_count = (TextView) findViewById(R.id.customer_manage_tv_all_count);
		tv_byxz_count = (TextView) findViewById(R.id.customer_manage_tv_byxz_count);
		tv_byxf_count = (TextView) findViewById(R.id.customer_manage_tv_byxf_count);
		tv_count = (TextView) findViewById(R.id.cuma_tv_count);
		cb_allselect = (CheckBox) findViewById(R.id.cuma_allselect);
		cb_allselect.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 全选/全不选
				for (CustomerManage cust : customerList)
				{
					// When onClick runs the box has already toggled, so its new state is copied to
					// every customer.
					cust.setSelect(cb_allselect.isChecked());
				}
				customerListAdapter.notifyDataSetChanged();
				// Refreshes the "selected" count and sets the select-all box again from the actual
				// selection.
				showSelectCount();
			}
		});
		listView = (ListView) findViewById(R.id.cuma_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// 客户详情
				TextView tv_id = (TextView) view.findViewById(R.id.cuma_id);
				Intent intent = new Intent(CustomerManageActivity.this, CustomerDetailActivity.class);
				intent.putExtra("id", tv_id.getText().toString());
				startActivity(intent);
			}
		});
	}

	// 获取客户列表
	public void postCustomerList()
	{
		dialog = Util.createLoadingDialog(CustomerManageActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		// Sends no parameters; the endpoint path is built from a fixed host and
		// ConstantString.SHOPAPICUSTOMER.
		Client.post("http://shop.example" + ConstantString.SHOPAPICUSTOMER + "list", params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(String s)
			{
				// Dismissed first so the loading dialog closes whatever the response holds.
				dialogDismiss();
				Log.i(TAG, "客户列表返回：" + s);
				try
				{
					JSONObject jsonObject = new JSONObject(s);
					int status = jsonObject.optInt("status");
					String message = jsonObject.optString("message");
					if (status == 200)
					{
						JSONObject data = jsonObject.getJSONObject("data");
						// optInt yields 0 for a missing count, so absent fields show as "0".
						tv_all_count.setText("" + data.optInt("allCount"));
						tv_byxz_count.setText("" + data.optInt("newCount"));
						tv_byxf_count.setText("" + data.optInt("buyCount"));
						List<CustomerManage> list = new ArrayList<CustomerManage>();
						// getJSONArray throws if "list" is missing, which the catch below turns
						// into an empty list.
						JSONArray array = data.getJSONArray("list");
						for (int i = 0; i < array.length(); i++)
						{
							JSONObject item = array.getJSONObject(i);
							CustomerManage cust = new CustomerManage();
							// A missing userId becomes the string "0".
							cust.setUserId(item.optInt("userId") + "");
							cust.setPhone(item.optString("phone"));
							cust.setOrderCount(item.optInt("orderCount"));
							list.add(cust);
						}
						setList(list);
					} else if (status == 405)
					{
						// 过期，弹出登陆界面，登录后重新加载
						Util.displayToast(CustomerManageActivity.this, message);
						// Request code 10 with flag true; onActivityResult reloads the list when
						// this login returns result code 1.
						Intent intent = new Intent(CustomerManageActivity.this, LoginActivity.class);
						intent.putExtra("flag", true);
						startActivityForResult(intent, 10);
					} else
					{
						// Any other status clears the list and shows the server's message.
						setList(new ArrayList<CustomerManage>());
						Util.displayToast(CustomerManageActivity.this, message);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					// Malformed JSON also clears the list so old rows never remain under a failed
					// load.
					setList(new ArrayList<CustomerManage>());
					Util.displayToast(CustomerManageActivity.this, "数据格式有误!");
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1)
			{
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + arg0.toString() + "###" + arg1);
				// A network failure likewise leaves an empty list.
				setList(new ArrayList<CustomerManage>());
				Util.displayToast(CustomerManageActivity.this, R.string.netNull);
			}
		});
	}

	public void setList(List<CustomerManage> list)
	{
		// New rows arrive unselected, so after this the count reads 0 and select-all ends
		// unchecked.
		customerList = list;
		customerListAdapter = new CustomerListAdapter(list);
		listView.setAdapter(customerListAdapter);
		cb_allselect.setChecked(false);
		showSelectCount();
	}

	// 已选客户数
	public void showSelectCount()
	{
		int count = 0;
		for (CustomerManage cust : customerList)
		{
			if (cust.isSelect())
			{
				count++;
			}
		}
		tv_count.setText("已选" + count + "人");
		// Checked only when the list is non-empty and every row is ticked: 3 of 3 checks it, 2 of
		// 3 or 0 of 0 leaves it clear.
		cb_allselect.setChecked(count > 0 && count == customerList.size());
	}

	// 给选中的客户发消息
	public void sendMsgClick(View v)
	{
		// Both strings end with a comma, e.g. two selected customers give "p1,p2," and "11,12,".
		String str_names = "";
		String str_ids = "";
		for (CustomerManage cust : customerList)
		{
			if (cust.isSelect())
			{
				str_names += cust.getPhone() + ",";
				str_ids += cust.getUserId() + ",";
			}
		}
		// An empty id string means no customer is ticked.
		if ("".equals(str_ids))
		{
			Util.displayToast(CustomerManageActivity.this, "请选择客户！");
			return;
		}
		Intent intent = new Intent(CustomerManageActivity.this, SendMsgActivity.class);
		intent.putExtra("userNames", str_names);
		intent.putExtra("userIds", str_ids);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.i(TAG, "onActivityResult:" + requestCode + ":" + resultCode);
		// Only the login started with request code 10 that returns result code 1 triggers a
		// reload.
		if (requestCode == 10 && resultCode == 1)
		{
			postCustomerList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void dialogDismiss()
	{
		if (null != dialog && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}

	// 客户列表：勾选框、手机号、消费次数
	class CustomerListAdapter extends ArrayAdapter<CustomerManage>
	{
		private LayoutInflater inflater;

		public CustomerListAdapter(List<CustomerManage> list)
		{
			// Resource id 0 because getView inflates its own layout and never uses the default
			// one.
			super(CustomerManageActivity.this, 0, list);
			inflater = getLayoutInflater();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.item_customer_manage, null);
			}
			final CustomerManage cust = getItem(position);
			final CheckBox cb_select = (CheckBox) convertView.findViewById(R.id.cuma_itemselect);
			// The box's state is set from the bean on every bind because rows are recycled and may
			// carry another customer's check.
			cb_select.setChecked(cust.isSelect());
			// A fresh listener is attached each bind so it refers to the customer now shown in the
			// recycled row.
			cb_select.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Only the bean changes here; the checkbox already shows the new state, so no
					// list refresh is needed.
					cust.setSelect(cb_select.isChecked());
					showSelectCount();
				}
			});
			((TextView) convertView.findViewById(R.id.cuma_phone)).setText(cust.getPhone());
			((TextView) convertView.findViewById(R.id.cuma_count)).setText("消费" + cust.getOrderCount() + "次");
			((TextView) convertView.findViewById(R.id.cuma_id)).setText(cust.getUserId());
			return convertView;
		}
	}
}
