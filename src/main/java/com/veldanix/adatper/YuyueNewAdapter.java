package com.veldanix.adatper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.activity.R;
import com.veldanix.bean.YuyueNew;

import java.util.List;

/**
 * Lists YuyueNew entries by nickname or phone, and batch name. getView inflates every row, so the
 * 0 layout id given to the base class is unused.
 */
public class YuyueNewAdapter extends ArrayAdapter<YuyueNew> {
	private LayoutInflater inflater;

	public YuyueNewAdapter(Activity activity,
			List<YuyueNew> list, ListView listView) {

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
			convertView = inflater.inflate(R.layout.item_yuyue_new, null);

			holder = new Holder();
			holder.phone = (TextView) convertView
					.findViewById(R.id.scny_item_phone);
			holder.batch_name = (TextView) convertView.findViewById(R.id.scny_item_batch_name);
			// Tagging the holder lets a recycled row skip both lookups; the else branch assumes
			// every convertView was made here.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// get the current item to be displayed
		final YuyueNew yuyueNew = getItem(position);



        // show the phone number when no nickname is set
        if("".equals(yuyueNew.getNickname())){
            holder.phone.setText(yuyueNew.getPhone());
        }else {
            // A null nickname is not equal to "" and also lands here, so null is passed to
            // setText.
            holder.phone.setText(yuyueNew.getNickname());
        }
        holder.batch_name.setText(yuyueNew.getBatch_name());

		return convertView;

	}

	/**
	 * View holder for the views we need access to
	 */
	static class Holder {
		private TextView phone;
		private TextView batch_name;
	}
}
