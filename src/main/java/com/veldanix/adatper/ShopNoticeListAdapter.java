/*
 * Binds ShopNotice items to item_shop_notice rows, showing each notice's creation time and
 * content. getView inflates a row only when the ListView supplies none to reuse, stores the two
 * TextViews in a Holder as the row's tag, and on later calls reads them back from the tag. Both
 * fields are written on every call, so a recycled row never keeps an older notice's text.
 */
package com.veldanix.adatper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.activity.R;
import com.veldanix.bean.ShopNotice;

import java.util.List;

public class ShopNoticeListAdapter extends ArrayAdapter<ShopNotice> {

	private static final String TAG = "ShopNoticeListAdapter";
	private LayoutInflater inflater;
	private ListView listView;
	private Context context;
	public ShopNoticeListAdapter(Activity activity, List<ShopNotice> list,ListView listView) {
		super(activity, 0, list);
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		context=activity;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_shop_notice, null);
			holder = new Holder();
			
			holder.tv_date =(TextView)convertView.findViewById(R.id.item_shop_notice_date);
			holder.tv_content =(TextView)convertView.findViewById(R.id.item_shop_notice_content);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ShopNotice shopNotice = getItem(position);
		
		holder.tv_date.setText(shopNotice.getCreateTime());
		holder.tv_content.setText(shopNotice.getContent());
		
		return convertView;
	}

	static class Holder {
		TextView tv_date;
		TextView tv_content;
	}

}
