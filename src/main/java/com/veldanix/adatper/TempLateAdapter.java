package com.veldanix.adatper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.activity.R;
import com.veldanix.bean.TempLate;

import java.util.List;

/**
 * Lists TempLate entries by id and name. getView inflates each row, so the 0 layout id given to
 * the base class is never used.
 */
public class TempLateAdapter extends ArrayAdapter<TempLate> {

	private LayoutInflater inflater;

	public TempLateAdapter(Activity activity, List<TempLate> list,
			ListView listView) {

		super(activity, 0, list);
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
			convertView = inflater.inflate(R.layout.item_template, null);

			holder = new Holder();
			holder.id = (TextView) convertView
					.findViewById(R.id.sjb_yytp_id);
			holder.name = (TextView) convertView.findViewById(R.id.sjb_yytp_name);
			// The holder stored as tag lets recycled rows skip the two findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// get the current item to be displayed
		final TempLate tempLate = getItem(position);


        // Both fields are reset on every call, since a recycled row keeps the prior item's text.
        holder.id.setText(tempLate.getId());
        holder.name.setText(tempLate.getName());

		return convertView;

	}

	/**
	 * View holder for the views we need access to
	 */
	static class Holder {
		TextView id;
		TextView name;
	}
}
