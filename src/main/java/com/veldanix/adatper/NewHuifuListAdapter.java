/*
 * Lists Pingjia replies with the replier's avatar. getView fills a new or recycled item_new_huifu
 * row, then asks AsyncImageLoader for the user image. A drawable returned at once is shown
 * directly. Otherwise the touxiang placeholder goes in, and the callback later looks up the row's
 * ImageView in the ListView by its URL tag. Because the tag is reset on every bind, an image that
 * arrives after its row was rebound to another URL is not applied to that row.
 */
package com.veldanix.adatper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.activity.R;
import com.veldanix.bean.Pingjia;
import com.veldanix.utils.AsyncImageLoader;

import java.util.List;

public class NewHuifuListAdapter extends ArrayAdapter<Pingjia> {

	private static final String TAG = "NewHuifuListAdapter";
	private LayoutInflater inflater;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Kept so the image callback can search the list's rows by tag.
	 */
	private ListView listView;
	private Context context;
	public NewHuifuListAdapter(Activity activity, List<Pingjia> list,ListView listView) {
		super(activity, 0, list);
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		// One loader per adapter, shared by every row it binds.
		asyncImageLoader = new AsyncImageLoader();
		context=activity;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_new_huifu, null);
			holder = new Holder();
			
			holder.img_logo =(ImageView)convertView.findViewById(R.id.item_new_huifu_img_logo);
			holder.tv_user_name =(TextView)convertView.findViewById(R.id.item_new_huifu_tv_username);
			holder.tv_content =(TextView)convertView.findViewById(R.id.item_new_huifu_tv_content);
			holder.tv_commentContent =(TextView)convertView.findViewById(R.id.item_new_huifu_tv_content_content);
			holder.tv_creattime =(TextView)convertView.findViewById(R.id.item_new_huifu_tv_creattime);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Pingjia pingjia = getItem(position);
		// 获取网络图片：视图以图片地址为标记，加载完成后按标记找回对应视图
		String imUrl = pingjia.getUserImage();
		holder.img_logo.setTag(imUrl);
		Drawable cachedImage = asyncImageLoader.loadDrawable(context,imUrl,  
				new AsyncImageLoader.ImageCallback() {  
					public void imageLoaded(Drawable imageDrawable,  
							String imageUrl) {  
						ImageView imageViewByTag = (ImageView) listView  
								.findViewWithTag(imageUrl);  
						Log.i(TAG, "Drawable cachedImage = asyncImageLoader.loadDrawable( )-->");
						// Both checks are needed. The row may have scrolled away or been rebound,
						// and a load may deliver no drawable. In either case the placeholder
						// stays.
						if (imageViewByTag != null&& imageDrawable != null) {  
						imageViewByTag.setImageDrawable(imageDrawable);
					}   
					}
				});		
		// A null result means no image is ready yet. Setting the placeholder stops a reused row
		// from showing the previous item's avatar.
		if (cachedImage==null) {
			holder.img_logo.setImageResource(R.drawable.touxiang);
		} else {
			holder.img_logo.setImageDrawable(cachedImage);
		} 
		
		holder.tv_user_name.setText(pingjia.getUserName());
		holder.tv_content.setText(pingjia.getContent());
		holder.tv_commentContent.setText(pingjia.getCommentContent());
		holder.tv_creattime.setText(pingjia.getCreateTime());
		
		return convertView;
	}

	static class Holder {
		ImageView img_logo;
		TextView tv_user_name;
		TextView tv_content;
		TextView tv_commentContent;
		TextView tv_creattime;
	}

}
