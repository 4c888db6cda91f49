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
import com.veldanix.bean.NewClaim;

import java.util.List;

/**
 * Lists NewClaim entries. Rows come only from getView, so the base class's layout id of 0 is never
 * inflated.
 */
public class NewClaimListAdapter extends ArrayAdapter<NewClaim> {

	private LayoutInflater inflater;
	private ListView listView;
	private static final String TAG = "NewClaimListAdapter";
	private Context context;

	public NewClaimListAdapter(Activity activity, List<NewClaim> list,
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
		if (convertView == null) {
			// With a null root, the row is not attached here; the ListView adds it itself.
			convertView = inflater.inflate(R.layout.newclaim_list_item, null);

			holder = new Holder();
			holder.id = (TextView) convertView
					.findViewById(R.id.newclaim_item_id);
			holder.name = (TextView) convertView
					.findViewById(R.id.newclaim_item_name);
			holder.phone = (TextView) convertView
					.findViewById(R.id.newclaim_item_phone);
			holder.date = (TextView) convertView
					.findViewById(R.id.newclaim_item_coupon_date);
			holder.state = (TextView) convertView
					.findViewById(R.id.newclaim_item_state);
			holder.content = (TextView) convertView
					.findViewById(R.id.newclaim_item_content);
			holder.couponType = (TextView) convertView
					.findViewById(R.id.newclaim_item_type);
			// Recycled rows carry this holder. All seven fields are rewritten below, so no text
			// from a previous item remains.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// get the current item to be displayed
		final NewClaim newClaim = getItem(position);

		holder.id.setText(newClaim.getId());
		// An empty name falls back to the phone, so the phone then shows in both fields. A null
		// name is not equal to "" and takes the else branch.
		if ("".equals(newClaim.getName())) {
			holder.name.setText(newClaim.getPhone());
		} else {
			holder.name.setText(newClaim.getName());
		}
		holder.phone.setText(newClaim.getPhone());
		holder.date.setText(newClaim.getDate());
		holder.state.setText(newClaim.getState());
		holder.content.setText(newClaim.getCoupon_content());
		holder.couponType.setText(newClaim.getCoupon_name());
		return convertView;

	}

	/**
	 * View holder for the views we need access to
	 */
	static class Holder {
		TextView id;
		TextView name;
		TextView phone;
		TextView date;
		TextView state;
		TextView content;
		TextView couponType;
	}
}
