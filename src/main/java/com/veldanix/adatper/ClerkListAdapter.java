/*
 * Adapts a list of Clerk beans to rows showing name, phone, and labelled id, added date and
 * customer count, caching each row's TextViews in a Holder kept in the view's tag so recycled rows
 * skip the lookups.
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
import com.veldanix.bean.Clerk;

import java.util.List;

/**
 * 店员列表：每行显示店员姓名、手机号、编号、添加日期和接待顾客数量
 */
public class ClerkListAdapter extends ArrayAdapter<Clerk> {

	private LayoutInflater inflater;
	private ListView listView;

	public ClerkListAdapter(Activity activity, List<Clerk> clerkList, ListView listView) {
		// Resource id 0 because getView inflates the row layout itself.
		super(activity, 0, clerkList);
		this.listView = listView;
		inflater = activity.getLayoutInflater();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A new row is inflated and its views looked up once; a recycled row reuses the Holder
		// saved in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.clerk_list_item, null);
			holder = new Holder();

			holder.tv_name = (TextView) convertView.findViewById(R.id.clerk_item_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.clerk_item_phone);
			holder.tv_id = (TextView) convertView.findViewById(R.id.clerk_item_id);
			holder.tv_reg_date = (TextView) convertView.findViewById(R.id.clerk_item_reg_date);
			holder.tv_jd_count = (TextView) convertView.findViewById(R.id.clerk_item_jd_count);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Clerk clerk = getItem(position);

		holder.tv_name.setText(clerk.getClerkName());
		holder.tv_phone.setText(clerk.getClerkPhone());
		// The id, date and count are prefixed with their labels; the name and phone are shown
		// bare.
		holder.tv_id.setText("编号：" + clerk.getClerkId());
		holder.tv_reg_date.setText("添加日期：" + clerk.getClerkRegDate());
		holder.tv_jd_count.setText("接待顾客：" + clerk.getClerkJdCount());

		return convertView;
	}

	/**
	 * Holds one row's TextViews so they are looked up only when the row is first inflated.
	 */
	static class Holder {
		TextView tv_name;
		TextView tv_phone;
		TextView tv_id;
		TextView tv_reg_date;
		TextView tv_jd_count;
	}

}
