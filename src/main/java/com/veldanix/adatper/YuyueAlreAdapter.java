package com.veldanix.adatper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.activity.R;
import com.veldanix.bean.YuyueAlre;

import java.util.List;

/**
 * Lists YuyueAlre entries with id, title and a begin-end range. getView builds all rows, so the
 * base class's layout id of 0 is unused.
 */
public class YuyueAlreAdapter extends ArrayAdapter<YuyueAlre> {
	private LayoutInflater inflater;

	public YuyueAlreAdapter(Activity activity,
			List<YuyueAlre> list, ListView listView) {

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
			convertView = inflater.inflate(R.layout.item_yuyue_alre, null);

			holder = new Holder();
			holder.id = (TextView) convertView
					.findViewById(R.id.scny_yuyue_id);
			holder.title = (TextView) convertView.findViewById(R.id.scny_yuyue_title);
			holder.date = (TextView) convertView.findViewById(R.id.scny_yuyue_date);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// get the current item to be displayed
		final YuyueAlre yuyueAlre = getItem(position);



        holder.id.setText(yuyueAlre.getId());
        holder.title.setText(yuyueAlre.getTitle());
        // Begin and end are joined with a hyphen, e.g. "A" and "B" give "A-B".
        // YuyueAlreItemAdapter shows only the begin time.
        holder.date.setText(yuyueAlre.getBegin_datetime()+"-"+yuyueAlre.getEnd_datetime());

		return convertView;

	}

	/**
	 * View holder for the views we need access to
	 */
	private class Holder {
		private TextView id;
		private TextView title;
		private TextView date;
	}
}
