/*
 * Adapts a customer's orders, held as CustomerManage beans, to rows showing order time, business
 * and amount, using a tag-stored Holder so recycled rows skip view lookups.
 */
package com.veldanix.adatper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.activity.R;
import com.veldanix.bean.CustomerManage;

import java.util.List;

/**
 * 客户详情：消费记录（时间、业务、金额）
 */
public class CustomerDetailListAdapter extends ArrayAdapter<CustomerManage> {

	private LayoutInflater inflater;

	public CustomerDetailListAdapter(Activity activity, List<CustomerManage> list, ListView listView) {
		// Resource id 0 because getView inflates its own layout; the ListView argument is not
		// stored.
		super(activity, 0, list);
		inflater = activity.getLayoutInflater();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Views are looked up only for newly inflated rows; recycled rows take the Holder from
		// their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_customer_detail_list, null);
			holder = new Holder();
			holder.tv_ordertime = (TextView) convertView.findViewById(R.id.item_customer_detail_list_ordertime);
			holder.tv_orderje = (TextView) convertView.findViewById(R.id.item_customer_detail_list_orderje);
			holder.tv_business = (TextView) convertView.findViewById(R.id.item_customer_detail_list_business);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CustomerManage order = getItem(position);
		holder.tv_ordertime.setText(order.getOrderTime());
		holder.tv_business.setText(order.getBusiness());
		// The price is shown with a yuan sign and two decimals, e.g. 12.5 becomes "¥12.50";
		// String.format uses the device's default locale.
		holder.tv_orderje.setText("\u00a5" + String.format("%.2f", order.getPrice()));
		return convertView;
	}

	static class Holder {
		TextView tv_ordertime;
		TextView tv_orderje;
		TextView tv_business;
	}
}
