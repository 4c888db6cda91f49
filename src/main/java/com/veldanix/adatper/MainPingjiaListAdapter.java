/*
 * Shows Pingjia items as rating rows. getView inflates item_main_pingjia for new rows, keeps the
 * seven child views in a Holder tagged on the row, and reuses them when the ListView passes back a
 * recycled view. Every field is written on each call, so a reused row shows none of its previous
 * item's values.
 */
package com.veldanix.adatper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.veldanix.activity.R;
import com.veldanix.bean.Pingjia;

import java.util.List;

public class MainPingjiaListAdapter extends ArrayAdapter<Pingjia> {

	private static final String TAG = "MainPingjiaListAdapter";
	private LayoutInflater inflater;
	private ListView listView;
	private Context context;
	public MainPingjiaListAdapter(Activity activity, List<Pingjia> list,ListView listView) {
		super(activity, 0, list);
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		context=activity;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// The else branch casts the tag back to Holder, so any view handed in must have been built
		// by this branch.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_main_pingjia, null);
			holder = new Holder();
			
			holder.tv_user_name =(TextView)convertView.findViewById(R.id.item_main_pingjia_username);
			holder.tv_score =(TextView)convertView.findViewById(R.id.item_main_pingjia_score);
			holder.tv_business =(TextView)convertView.findViewById(R.id.item_main_pingjia_businessname);
			holder.tv_content =(TextView)convertView.findViewById(R.id.item_main_pingjia_content);
			holder.tv_creattime =(TextView)convertView.findViewById(R.id.item_main_pingjia_creattime);
			holder.tv_service_score =(TextView)convertView.findViewById(R.id.item_main_pingjia_sevice_score);
			holder.rb_score =(RatingBar)convertView.findViewById(R.id.item_main_pingjia_rb_score);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Pingjia pingjia = getItem(position);
		
		holder.tv_user_name.setText(pingjia.getUserName());
		// One score drives both the star bar and the text beside it: a score of 4 sets the bar to
		// 4 and the text to "4分".
		holder.rb_score.setRating(pingjia.getScore());
		
		holder.tv_score.setText(pingjia.getScore()+"分");
		holder.tv_business.setText(pingjia.getBusinessName());
		holder.tv_content.setText(pingjia.getContent());
		holder.tv_creattime.setText(pingjia.getCreateTime());
		// Packs the three sub-scores into one line: price 5, service 4 and quality 3 give "价格：5分
		// 服务：4分 质量：3分".
		holder.tv_service_score.setText("价格："+pingjia.getPriceScore()+"分 服务："+pingjia.getServiceScore()+"分 质量："+pingjia.getQualityScore()+"分");
		
		return convertView;
	}

	static class Holder {
		TextView tv_user_name;
		TextView tv_score;
		TextView tv_business;
		TextView tv_content;
		TextView tv_creattime;
		TextView tv_service_score;
		RatingBar rb_score;
	}

}
