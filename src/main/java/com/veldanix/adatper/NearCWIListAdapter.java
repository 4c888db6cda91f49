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
import com.veldanix.bean.NearCarWash;

import java.util.List;

/**
 * Lists NearCarWash shops with id, name, address and distance. The 0 layout id given to the base
 * class is unused because getView inflates rows itself.
 */
public class NearCWIListAdapter extends ArrayAdapter<NearCarWash> {

	private LayoutInflater inflater;
	private ListView listView;
	private static final String TAG = "NearCWIListAdapter";
	private Context context;

	public NearCWIListAdapter(Activity activity, List<NearCarWash> ncwList,
			ListView listView) {
		super(activity, 0, ncwList);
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
			convertView = inflater.inflate(R.layout.near_car_wash_item, null);

			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.n_c_w_i_name);
			holder.id = (TextView) convertView.findViewById(R.id.n_c_w_i_shop_id);
			holder.address = (TextView) convertView
					.findViewById(R.id.n_c_w_i_address);
			holder.distance = (TextView) convertView
					.findViewById(R.id.n_c_w_i_meter);

			// Tagging the holder lets a recycled row reuse the four looked-up TextViews; the else
			// branch assumes every convertView was made here.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// get the current item to be displayed
		final NearCarWash ncWash = getItem(position);

		holder.id.setText(ncWash.getShopId());
		holder.name.setText(ncWash.getShopName());
		holder.address.setText(ncWash.getShopAddress());
		// The distance is shown with an M suffix, e.g. 250 becomes "250M".
		holder.distance.setText(ncWash.getDistance() + "M");
		return convertView;

	}

	/**
	 * View holder for the views we need access to
	 */
	static class Holder {
		TextView id;
		TextView name;
		TextView address;
		TextView distance;
	}
}
