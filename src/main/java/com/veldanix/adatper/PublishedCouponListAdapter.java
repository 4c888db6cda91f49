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
import com.veldanix.bean.Coupon;

import java.util.List;

/**
 * Lists published Coupon entries with dates, state and four quantities. getView builds every row,
 * so the 0 layout id given to the base class is unused.
 */
public class PublishedCouponListAdapter extends ArrayAdapter<Coupon> {

	private LayoutInflater inflater;
	private ListView listView;
	private static final String TAG = "PublishedListAdapter";
	private Context context;

	public PublishedCouponListAdapter(Activity activity,
			List<Coupon> list, ListView listView) {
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
			convertView = inflater.inflate(R.layout.ph_coupon_list_item, null);

			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.published_coupon_item_name);
			holder.id = (TextView) convertView.findViewById(R.id.published_coupon_item_id);
			holder.daoqiDate = (TextView) convertView.findViewById(R.id.published_coupon_item_daoqiDate);
			holder.createtime = (TextView) convertView.findViewById(R.id.published_coupon_item_createtime);
			holder.status = (TextView) convertView.findViewById(R.id.published_coupon_item_status);
			
			holder.faxingliang = (TextView) convertView.findViewById(R.id.published_coupon_item_faxingliang);
			holder.lingquliang = (TextView) convertView.findViewById(R.id.published_coupon_item_lingquliang);
			holder.shiyongliang = (TextView) convertView.findViewById(R.id.published_coupon_item_shiyongliang);
			holder.kucunliang = (TextView) convertView.findViewById(R.id.published_coupon_item_kucunliang);
			holder.begin_datetime=(TextView) convertView.findViewById(R.id.published_coupon_item_begin_datetime);
			holder.end_datetime=(TextView) convertView.findViewById(R.id.published_coupon_item_end_datetime);
			holder.item_note=(TextView) convertView.findViewById(R.id.published_coupon_item_note);
			// Eleven views are looked up once per new row and cached on the tag; a recycled row
			// skips all these findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// get the current item to be displayed
		final Coupon coupon = getItem(position);
		holder.id.setText(coupon.getId());
		holder.name.setText(coupon.getName());
		// Shows start and expiry as one range, e.g. start "A" and expiry "B" give "A-B". The same
		// two dates also go to begin_datetime and end_datetime below.
		holder.daoqiDate.setText(coupon.getKaishiDate()+"-"+coupon.getDaoqiDate());
		holder.createtime.setText(coupon.getCreateDate());
		holder.status.setText(coupon.getState());
		
		// Every field is set on each call because a recycled row still holds the last item's text.
		holder.faxingliang.setText(coupon.getFaxingliang());	
		holder.lingquliang.setText(coupon.getLingquliang());	
		holder.shiyongliang.setText(coupon.getShiyongliang());
		holder.kucunliang.setText(coupon.getKucunliang());
		holder.begin_datetime.setText(coupon.getKaishiDate());
		holder.end_datetime.setText(coupon.getDaoqiDate());
		holder.item_note.setText(coupon.getDcp());
		return convertView;

	}

	/**
	 * View holder for the views we need access to
	 */
	static class Holder {
		TextView id;
		TextView name;
		TextView daoqiDate;
		TextView createtime;
		TextView status;
		
		
		TextView faxingliang;               //发行量
		TextView lingquliang;               //领取量
		TextView shiyongliang;              //使用量
		TextView kucunliang;                //库存量
		TextView begin_datetime;
		TextView end_datetime;
		TextView item_note;
	}
}
