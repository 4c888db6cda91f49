/*
 * Displays Product items as rows of name, price, stock and status time, and marks products whose
 * status is -2. getView reuses rows through a Holder tag. On every call it sets both the llay_cu
 * badge and all four text colours from the product's ty_id and status, so a recycled row never
 * keeps the look of the product it showed before.
 */
package com.veldanix.adatper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.activity.R;
import com.veldanix.bean.Product;

import java.util.List;

public class YewuListAdapter extends ArrayAdapter<Product> {

	private static final String TAG = "YewuListAdapter";
	private LayoutInflater inflater;
	private ListView listView;
	private Context context;
	public YewuListAdapter(Activity activity, List<Product> list,ListView listView) {
		super(activity, 0, list);
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		context=activity;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_yewu_list, null);
			holder = new Holder();
			
			holder.tv_name =(TextView)convertView.findViewById(R.id.item_yewu_list_tv_name);
			holder.tv_price =(TextView)convertView.findViewById(R.id.item_yewu_list_tv_price);
			holder.tv_count =(TextView)convertView.findViewById(R.id.item_yewu_list_tv_count);
			holder.tv_time =(TextView)convertView.findViewById(R.id.item_yewu_list_tv_time);
			holder.llay_cu =(LinearLayout)convertView.findViewById(R.id.item_yewu_list_llay_cu);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Product product = getItem(position);
		
		holder.tv_name.setText(product.getBusinessName());
		// A sale price of 12.5 shows as "¥12.5".
		holder.tv_price.setText("¥"+product.getSalePrice());
		// Concatenation makes the stock a string, so setText shows it as text.
		holder.tv_count.setText(product.getStock()+"");
		// Two spaces separate the status time from its note.
		holder.tv_time.setText(product.getStatusTime()+"  "+product.getStatusNote());
		int i_status = product.getStatus();
		String str_typeid = product.getTy_id();
		// Comparing from the literal side means a null ty_id just hides the badge. Only type "1"
		// shows it: status -2 uses cu_h and any other status uses cu.
		if("1".equals(str_typeid)){
			holder.llay_cu.setVisibility(View.VISIBLE);
			if(i_status==-2){
				holder.llay_cu.setBackgroundResource(R.drawable.cu_h);
			}else {
				holder.llay_cu.setBackgroundResource(R.drawable.cu);
			}
		}else {
			holder.llay_cu.setVisibility(View.GONE);
		}
		// This uses the same status test as the badge. Any other status gets the normal colours,
		// with the price in pricecolor and the count and time in all_biaoti_two_color.
		if(i_status==-2){//下架
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.all_biaoti_three_color));
			holder.tv_price.setTextColor(context.getResources().getColor(R.color.all_biaoti_three_color));
			holder.tv_count.setTextColor(context.getResources().getColor(R.color.all_biaoti_three_color));
			holder.tv_time.setTextColor(context.getResources().getColor(R.color.all_biaoti_three_color));
		}else {
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.all_big_biaoti_color));
			holder.tv_price.setTextColor(context.getResources().getColor(R.color.pricecolor));
			holder.tv_count.setTextColor(context.getResources().getColor(R.color.all_biaoti_two_color));
			holder.tv_time.setTextColor(context.getResources().getColor(R.color.all_biaoti_two_color));
		}
		
		return convertView;
	}

	static class Holder {
		TextView tv_name;
		TextView tv_price;
		TextView tv_count;
		TextView tv_time;
		LinearLayout llay_cu;
	}

}
