package com.veldanix.adatper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.activity.R;
import com.veldanix.bean.AccountYue;

import java.util.List;

/**
 * Binds each AccountYue to a three-field row. getView builds every row itself, so the base class
 * never inflates a layout for the 0 resource id.
 */
public class AccountYueAdapter extends ArrayAdapter<AccountYue> {

	private LayoutInflater inflater;

	public AccountYueAdapter(Activity activity, List<AccountYue> accountList,
			ListView yueListView) {

		super(activity, 0, accountList);
		// cache the LayoutInflater to avoid asking for a new one each time
		inflater = activity.getLayoutInflater();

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
			convertView = inflater.inflate(R.layout.item_account_yue, null);

			holder = new Holder();
			holder.yue = (TextView) convertView.findViewById(R.id.accma_item_yue);
			holder.time = (TextView) convertView
                    .findViewById(R.id.accma_item_time);
			holder.type = (TextView) convertView
					.findViewById(R.id.accma_item_type);
			// The holder stored as tag lets a recycled convertView skip these findViewById lookups
			// next time.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// get the current item to be displayed
		final AccountYue accountYue = getItem(position);

		// All three fields are set on every call, since a recycled row still shows the previous
		// item's text.
		holder.yue.setText(accountYue.getYue());
        holder.time.setText(accountYue.getTime());
		holder.type.setText(accountYue.getType());
		return convertView;

	}

	/**
	 * View holder for the views we need access to
	 */
	static class Holder {
		TextView yue;
		TextView time;
		TextView type;
	}
}
