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
import com.veldanix.bean.LjShiyong;

import java.util.List;

public class LjShiYongListAdapter extends ArrayAdapter<LjShiyong> {

	private LayoutInflater inflater;
	private ListView listView;
	private static final String TAG = "LjShiYongListAdapter";
	private Context context;

	public LjShiYongListAdapter(Activity activity, List<LjShiyong> list,
			ListView listView) {
		super(activity, 0, list);
		this.listView = listView;
		// cache the LayoutInflater to avoid asking for a new one each time
		inflater = activity.getLayoutInflater();
		this.context = activity;

	}

	/**
	 * Provides a view for an AdapterView (ListView, GridView, etc.)
	 * 
	 * @param position The position in the list of data that should be displayed
	 *            in the list item view.
	 * @param convertView The view to recycle, if it is not null.
	 * @param parent The ViewGroup that is used for inflation.
	 * @return A view for the ListView, TextView etc.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// holder pattern
		final Holder holder;
		// All six views are looked up once per new row; recycled rows reuse them through the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ljshiyong_list_item, null);

			holder = new Holder();
			holder.id = (TextView) convertView.findViewById(R.id.ljsy_id);
			holder.date = (TextView) convertView.findViewById(R.id.ljsy_date);
			holder.phone = (TextView) convertView.findViewById(R.id.ljsy_phone);
			holder.money = (TextView) convertView.findViewById(R.id.ljsy_money);
			holder.leixing = (TextView) convertView
					.findViewById(R.id.ljsy_leixing);
			holder.state = (TextView) convertView.findViewById(R.id.ljsy_state);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// get the current item to be displayed
		final LjShiyong ljShiyong = getItem(position);

		// Concatenating with "" passes a String, so the CharSequence overload of setText is used
		// rather than setText(int), which would look up a resource id.
		holder.id.setText("" + ljShiyong.getId());

		// The nickname must not be null here; an empty one falls back to the masked phone.
		if (ljShiyong.getNickName().length() > 0) {
			holder.phone.setText(ljShiyong.getNickName());
		} else {
			// mask the middle digits of the phone number
			String ph = ljShiyong.getPhone();
			// Keeps the first three characters and everything from index 7 on, e.g. "12345678901"
			// becomes "123****8901". The phone needs at least 7 characters or substring throws.
			ph = ph.substring(0, 3) + "****"
					+ ph.substring(7, ph.length());
			holder.phone.setText(ph);
		}
		holder.date.setText(ljShiyong.getOrderTime());
		holder.leixing.setText("普通洗车" + "("+ljShiyong.getLeixing()+")");
		holder.money.setText(ljShiyong.getMoney() + "元");
		// Marks 0, 1 and 2 map to three state labels. Any other mark leaves the text as it was,
		// which on a recycled row is the previous item's state.
		if (ljShiyong.getMark() == 0) {
			holder.state.setText("未消费");
		} else if (1 == ljShiyong.getMark()) {
			holder.state.setText("消费中");
		} else if (2 == ljShiyong.getMark()) {
			holder.state.setText("已消费");
		}
		return convertView;

	}

	/**
	 * View holder for the views we need access to
	 */
	static class Holder {
		TextView id;
		TextView date;
		TextView phone;
		TextView money;
		TextView leixing;
		TextView state;
	}
}
