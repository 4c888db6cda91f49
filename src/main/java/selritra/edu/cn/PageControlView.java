/*
 * Draws page indicator dots for an image scroller. As the scroll callback, it rebuilds one dot per
 * page on each page change and highlights the current index. When titles were given through
 * setPicTitle, it also shows the matching title. setCount must be called first, otherwise no dots
 * are drawn.
 */
package selritra.edu.cn;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldanix.activity.R;

import java.util.List;

/**
 * 页面指示点
 */
public class PageControlView extends LinearLayout implements
		ImageScrollView.ScrollToScreenCallback {

	private List<String> listTitle = null;
	/**
	 * This is the number of dots drawn; it stays zero until setCount is called.
	 */
	private int count;
	private Context context;
	private TextView txtTitleTextView;

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 重写接口的方法,切换页面时刷新指示点
	 */
	public void callback(int currentIndex) {
		generatePageControl(currentIndex);
	}

	
	public void generatePageControl(int currentIndex) {
		// 移除之前的view
		this.removeAllViews();
		if (listTitle != null) {
			// currentIndex must be within listTitle's size; txtTitleTextView is set together with
			// listTitle, so it is non-null here.
			txtTitleTextView.setText(listTitle.get(currentIndex));
		}
		/*
		 * 循环添加点点点ImageView
		 */
		for (int i = 0; i < this.count; i++) {
			ImageView imageView = new ImageView(context);
			/*
			 * 设置图片
			 */
			// 当前页
			if (currentIndex == i) {
				imageView.setImageResource(R.drawable.page_now);
			} else {
				// 其他页
				imageView.setImageResource(R.drawable.page);
			}
			imageView.setLayoutParams(new LayoutParams(1, 0));
			/*
			 * 设置间距
			 */
			LayoutParams mParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Margins are in pixels, so neighbouring dots sit 16 px apart.
			mParams.leftMargin = 8;
			mParams.rightMargin = 8;
			imageView.setLayoutParams(mParams);
			this.addView(imageView);
		}
	}

	/*
	 * 设定图片个数
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * 设置图片title
	 */
	public void setPicTitle(TextView txttitle, List<String> list) {
		txtTitleTextView = txttitle;
		listTitle = list;
	}

}
