/*
 * Lists the shop's customer reviews page by page. postShopPingjia(true) loads the first page under
 * a loading dialog; the scroll listener requests the next page without a dialog once the last row
 * is visible. pageNo, isLoading and hasMore together make sure only one request runs at a time and
 * that loading stops after a short page, an error status, bad JSON or a network failure. Each
 * successful page is appended to the shared list, and the adapter is told to redraw.
 */
package com.veldanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.adatper.MainPingjiaListAdapter;
import com.veldanix.bean.Pingjia;
import com.veldanix.http.AsyncHttpResponseHandler;
import com.veldanix.http.RequestParams;
import com.veldanix.request.Client;
import com.veldanix.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户评价：店铺的全部评价，分页加载，滑到底部加载下一页
 */
public class CustomerPingjiaActivity extends Activity {

	private final static String TAG = "CustomerPingjiaActivity";
	/**
	 * A page with fewer than this many rows is taken as the last one.
	 */
	private final static int PAGE_SIZE = 5;

	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private ListView listview;

	private List<Pingjia> list = new ArrayList<Pingjia>();
	private MainPingjiaListAdapter mainPingjiaListAdapter = null;
	/**
	 * Number of the next page to request; starts at 1 and advances only after a successful page.
	 */
	private int pageNo = 1;
	/**
	 * Set while a request is running so repeated onScroll calls don't start overlapping loads.
	 */
	private boolean isLoading = false;
	/**
	 * Once false it is never reset, so scrolling loads nothing more for the rest of the activity's
	 * life.
	 */
	private boolean hasMore = true;

	public Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_customer_pingjia);

		top_panel = findViewById(R.id.customer_pingjia_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("客户评价");

		listview = (ListView) findViewById(R.id.customer_pingjia_listview);
		// The adapter wraps the same list that every page is appended to.
		mainPingjiaListAdapter = new MainPingjiaListAdapter(this, list, listview);
		listview.setAdapter(mainPingjiaListAdapter);
		listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 滑到最后一条时加载下一页
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && hasMore && !isLoading) {
					postShopPingjia(false);
				}
			}
		});

		// Only this first page shows the loading dialog.
		postShopPingjia(true);
	}

	public void postShopPingjia(boolean isShowDialog) {
		if (isShowDialog) {
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
		}
		// Set before the request is sent so a scroll event arriving meanwhile cannot send a second
		// one.
		isLoading = true;
		RequestParams params = new RequestParams();
		params.put("pageNo", pageNo + "");
		params.put("pageSize", PAGE_SIZE + "");
		Client.post("http://app.example/api/comment/shopList", params, this, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String str) {
				Log.i(TAG, "店铺评价第" + pageNo + "页：" + str);
				dialogDismiss();
				isLoading = false;
				try {
					JSONObject json = new JSONObject(str);
					int status = json.optInt("status");
					if (status == 200) {
						JSONArray jsonArray = json.optJSONArray("list");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item = jsonArray.getJSONObject(i);
							Pingjia pingjia = new Pingjia();
							pingjia.setUserName(item.optString("userName"));
							pingjia.setScore(item.optInt("score"));
							pingjia.setBusinessName(item.optString("businessName"));
							pingjia.setContent(item.optString("content"));
							pingjia.setCreateTime(item.optString("createTime"));
							pingjia.setPriceScore(item.optInt("priceScore"));
							pingjia.setQualityScore(item.optInt("qualityScore"));
							pingjia.setServiceScore(item.optInt("serviceScore"));
							list.add(pingjia);
						}
						// 5 rows keep loading on; 3 rows stop it. A last page of exactly 5 costs
						// one extra request, which returns 0 rows and ends loading.
						hasMore = jsonArray.length() == PAGE_SIZE;
						pageNo++;
						mainPingjiaListAdapter.notifyDataSetChanged();
					} else {
						// Any status other than 200 also ends paging.
						hasMore = false;
						Util.displayToast(CustomerPingjiaActivity.this, json.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hasMore = false;
					Util.displayToast(CustomerPingjiaActivity.this, "数据格式有误!");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				dialogDismiss();
				isLoading = false;
				// A network failure ends paging too; scrolling will not retry it.
				hasMore = false;
				Util.displayToast(CustomerPingjiaActivity.this, R.string.netNull);
			}
		});
	}

	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
