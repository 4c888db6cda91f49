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
import com.veldanix.bean.LjCaigou;

import java.util.List;

/**
 * Lists LjCaigou records. Rows come only from getView, so the 0 resource id passed to the base
 * class is never used.
 */
public class LjCaiGouListAdapter extends ArrayAdapter<LjCaigou> {

	private LayoutInflater inflater;
	private ListView listView;
	private static final String TAG = "LjCaiGouListAdapter";
	private Context context;

	public LjCaiGouListAdapter(Activity activity, List<LjCaigou> list,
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
			convertView = inflater.inflate(R.layout.ljcaigou_list_item, null);

			holder = new Holder();
			holder.id = (TextView) convertView.findViewById(R.id.ljcg_id);
			holder.date = (TextView) convertView.findViewById(R.id.ljcg_date);
			holder.total = (TextView) convertView.findViewById(R.id.ljcg_jine);
			holder.five_count = (TextView) convertView
					.findViewById(R.id.ljcg_five);
			holder.seven_count = (TextView) convertView
					.findViewById(R.id.ljcg_seven);
			// Recycled rows come back with this holder as tag; the cast in the else branch relies
			// on every row having been made here.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// get the current item to be displayed
		final LjCaigou ljCaigou = getItem(position);

		holder.id.setText(ljCaigou.getId());
		holder.date.setText(ljCaigou.getDate());
		// The total gets a 元 suffix, e.g. 30 becomes "30元".
		holder.total.setText(ljCaigou.getTotal() + "元");
		// Each count is prefixed to a fixed label, e.g. a five-seat count of 3 becomes
		// "3次普通洗车(5座)".
		holder.five_count.setText(ljCaigou.getFiveCount() + "次普通洗车(5座)");
		holder.seven_count.setText(ljCaigou.getSevenCount() + "次普通洗车(7座)");
		return convertView;

	}

	/**
	 * View holder for the views we need access to
	 */
	static class Holder {
		TextView id;
		TextView date;
		TextView total;
		TextView five_count;
		TextView seven_count;
	}
}
