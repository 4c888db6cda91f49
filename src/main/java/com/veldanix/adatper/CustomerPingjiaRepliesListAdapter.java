/*
 * Renders each Pingjia reply as a list row: getView inflates item_replies only when no view is
 * offered for reuse, keeps its three TextViews in a Holder set as the row's tag, and on reuse
 * reads them back from the tag before filling in who replied, when and what.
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
import com.veldanix.bean.Pingjia;

import java.util.List;

public class CustomerPingjiaRepliesListAdapter extends ArrayAdapter<Pingjia> {

	private static final String TAG = "CustomerPingjiaRepliesListAdapter";
	private LayoutInflater inflater;
	public CustomerPingjiaRepliesListAdapter(Activity activity, List<Pingjia> list,ListView listView) {
		super(activity, 0, list);
		inflater = activity.getLayoutInflater();
		
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_replies, null);
			holder = new Holder();
			
			holder.tv_name =(TextView)convertView.findViewById(R.id.item_replies_name);
			holder.tv_datetime =(TextView)convertView.findViewById(R.id.item_replies_datetime);
			holder.tv_content =(TextView)convertView.findViewById(R.id.item_replies_content);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Pingjia pingjia = getItem(position);
		
		
		// shopToUser picks the label: 0 gives the user-reply label and 1 the shop-reply label. Any
		// other value sets no text, so a reused row keeps the label it showed before.
		int shopToUser = pingjia.getShopToUser();
		if(shopToUser==0)
		{
			holder.tv_name.setText("用户回复：");
		}
		else if(shopToUser==1)
		{
			holder.tv_name.setText("商家回复：");
		}
		// Concatenation turns the creation time into text, whatever its type.
		holder.tv_datetime.setText(""+pingjia.getCreateTime());
		holder.tv_content.setText(pingjia.getContent());
		
		return convertView;
	}

	static class Holder {
		TextView tv_name;//评论人
		TextView tv_datetime;
		TextView tv_content;
	}

}
