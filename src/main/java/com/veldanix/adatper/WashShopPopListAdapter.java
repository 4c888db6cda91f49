/*
 * Feeds a pop-up list of IdAndText entries. getView inflates wash_shop_pop_item afresh for every
 * row, ignoring any view offered for reuse. It writes the entry's text, type id and id into the
 * row, then colours the name by comparing the row position with the selected index fixed at
 * construction.
 */
package com.veldanix.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldanix.activity.R;
import com.veldanix.bean.IdAndText;

import java.util.List;

/**
 * Pop-up list of IdAndText entries, with the entry at i_position shown in R.color.lanse.
 */
public class WashShopPopListAdapter extends BaseAdapter   {

	private static final String TAG = "WashShopPopListAdapter";
	private Context context;
	private List<IdAndText> itemList;
	private int i_position;
	/**
	 * Applies to every row alike: when true each row shows the haschild image, and when false the
	 * image is removed from the layout.
	 */
	private Boolean hasChildren;
	public WashShopPopListAdapter(Context context, List<IdAndText> item, boolean hasChildren,int in_position){
		this.context=context;
		this.itemList=item;
		this.hasChildren=hasChildren;
		this.i_position=in_position;
		
	}
	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so ids follow list order rather than the entries.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Filled fresh on each call and never stored as a tag, since no view is reused.
		Datalist data = new Datalist();
		convertView = LayoutInflater.from(context).inflate(R.layout.wash_shop_pop_item, null);
		data.mNameTextView=(TextView)convertView.findViewById(R.id.name);
		data.countTextView=(TextView)convertView.findViewById(R.id.count);
		data.id=(TextView)convertView.findViewById(R.id.id);
		data.mImage = (ImageView)convertView.findViewById(R.id.haschild);
		data.mNameTextView.setText(itemList.get(position).getText());
		data.countTextView.setText(itemList.get(position).getTypeId());
		
		// The entry's id goes into a view of its own in the row.
		data.id.setText(itemList.get(position).getId());
		
		if(hasChildren){
			data.mImage.setVisibility(View.VISIBLE);
		}else {
			data.mImage.setVisibility(View.GONE);
		}
		// The type id is written above, but this view is always hidden.
		data.countTextView.setVisibility(View.GONE);
		// -1 means nothing is selected, so every row gets the default colour. Otherwise only the
		// row whose position equals i_position differs.
		if(i_position==-1){
			data.mNameTextView.setTextColor(context.getResources().getColor(R.color.all_big_biaoti_color));
		}
		else if(position==i_position){
			data.mNameTextView.setTextColor(context.getResources().getColor(R.color.lanse));
		}else {
			data.mNameTextView.setTextColor(context.getResources().getColor(R.color.all_big_biaoti_color));
		}
		
		
		return convertView;
	}

	private class Datalist{
		public ImageView mImage;
		public TextView mNameTextView;
		public TextView countTextView;
		public TextView id;
	}
}
