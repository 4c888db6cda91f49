/*
 * Fills a horizontal pager with one image per URL and shows a page indicator and a title under it.
 * Each page starts with a loading drawable. A background thread per URL downloads and decodes the
 * picture, then posts the bitmap to the main thread. setBitmapList builds the pages. start and
 * stop control a self-rescheduling turnPage runnable on the same main-looper handler, so pages
 * only turn automatically after start and until stop.
 */
package selritra.edu.cn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldanix.activity.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 广告轮播：图片按网址在后台加载，定时翻页，下方显示标题和指示点
 */
public class ScrollImage extends LinearLayout {

	private final static String TAG = "ScrollImage";

	private ImageScrollView imageScrollView;
	private PageControlView pageControlView;
	private TextView tvTitle;
	/**
	 * Bound to the main looper. It carries both the decoded bitmaps back to the UI thread and the
	 * turnPage ticks, so removeCallbacks(turnPage) leaves pending bitmap posts untouched.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Delay between automatic page turns. start sets it, and turnPage reads it again each time it
	 * reschedules itself.
	 */
	private int millis;

	public ScrollImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.scroll_image, this);
		imageScrollView = (ImageScrollView) findViewById(R.id.myImageScrollView);
		pageControlView = (PageControlView) findViewById(R.id.myPageControlView);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		// 翻页时刷新指示点和标题
		imageScrollView.setScrollToScreenCallback(pageControlView);
	}

	/**
	 * 设置图片网址和标题，网址为空的显示默认图
	 */
	public void setBitmapList(List<String> listpic, List<String> listTitle) {
		// Runs before any of this list's pages are added.
		imageScrollView.reset();
		for (String url : listpic) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Every page shows the loading drawable first. It keeps it when the URL is null or
			// empty, or when the download fails or yields no bitmap.
			imageView.setImageResource(R.drawable.public_loadding);
			imageScrollView.addView(imageView);
			// Pages with no URL are still added, so page index always equals the index into
			// listpic and listTitle.
			if (url != null && !"".equals(url)) {
				loadImage(imageView, url);
			}
		}
		// The count is the full list size, including pages that never load. The indicator then
		// starts with page 0 as current.
		pageControlView.setCount(listpic.size());
		pageControlView.setPicTitle(tvTitle, listTitle);
		pageControlView.generatePageControl(0);
	}

	private void loadImage(final ImageView imageView, final String url) {
		// One new thread per URL. The threads share only the handler, and finished downloads can
		// arrive in any order.
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Only the connect phase has a 10 s limit; no read timeout is set here.
					conn.setConnectTimeout(10000);
					InputStream in = conn.getInputStream();
					// decodeStream answers null when the bytes are not a decodable image, which
					// the check below turns into keeping the loading image.
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap != null) {
						// The bitmap is applied on the main thread because views may only be
						// changed there.
						handler.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					// Any failure (bad URL, timeout, I/O) ends up here. The page keeps its loading
					// drawable and nothing is retried.
					Log.e(TAG, "图片加载失败：" + url + " " + e);
				}
			}
		}.start();
	}

	private Runnable turnPage = new Runnable() {
		@Override
		public void run() {
			int count = imageScrollView.getChildCount();
			// Example: with 3 pages and page 2 showing, (2 + 1) % 3 = 0 wraps back to the first
			// page. With 0 or 1 page nothing moves, but the tick keeps running.
			if (count > 1) {
				imageScrollView.snapToScreen((imageScrollView.getCurrentScreenIndex() + 1) % count);
			}
			// Reschedules itself, so turns continue every millis until stop removes the pending
			// tick.
			handler.postDelayed(this, millis);
		}
	};

	/**
	 * 开始定时翻页
	 */
	public void start(int millis) {
		this.millis = millis;
		// Clearing any pending tick first means calling start twice leaves one chain of turns, not
		// two running at double speed.
		handler.removeCallbacks(turnPage);
		handler.postDelayed(turnPage, millis);
	}

	public void stop() {
		handler.removeCallbacks(turnPage);
	}

	public void setClickListener(OnClickListener listener) {
		// The listener goes on the pager, not on this layout. A handler can use getPosition to
		// learn which page was tapped.
		imageScrollView.setOnClickListener(listener);
	}

	/**
	 * 当前页
	 */
	public int getPosition() {
		return imageScrollView.getCurrentScreenIndex();
	}
}
