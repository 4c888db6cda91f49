/*
 * A horizontal pager: children sit side by side, each one view wide, and the scroll offset is the
 * page index times the width. Touches drag the content, and on release the view picks the next,
 * previous or same page. snapToScreen then animates there with the Scroller, advanced frame by
 * frame in computeScroll, and reports the new index to the callback.
 */
package selritra.edu.cn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向翻页的图片容器：每个子view占满一屏，手指滑动或定时器翻页，翻页后回调指示点
 */
public class ImageScrollView extends ViewGroup {

	/**
	 * 切换页面时的回调
	 */
	public interface ScrollToScreenCallback {
		void callback(int currentIndex);
	}

	private Scroller scroller;
	private int currentScreenIndex = 0;
	private float downX;
	private boolean moved;
	private ScrollToScreenCallback scrollToScreenCallback;

	public ImageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		// 子view依次横排，每个一屏宽
		for (int i = 0; i < getChildCount(); i++) {
			// With a width of 720, child 2 spans x 1440 to 2160.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		scrollTo(currentScreenIndex * width, 0);
	}

	/**
	 * 翻到第whichScreen页
	 */
	public void snapToScreen(int whichScreen) {
		if (getChildCount() == 0) {
			return;
		}
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		currentScreenIndex = whichScreen;
		int delta = whichScreen * getWidth() - getScrollX();
		// Duration in milliseconds equals the distance in pixels, so a 720-pixel move takes 720
		// ms; currentScreenIndex already holds the target while it runs.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
		if (scrollToScreenCallback != null) {
			scrollToScreenCallback.callback(currentScreenIndex);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every touch goes to this view, so children never receive touches; a tap without movement
		// calls performClick here.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downX = x;
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (downX - x);
			if (Math.abs(deltaX) > 10) {
				moved = true;
			}
			if (moved) {
				// The offset follows the finger with no clamp, so a drag can pull past the first
				// or last page until release.
				scrollTo(currentScreenIndex * getWidth() + deltaX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A drag beyond a quarter of the width turns the page: at 720 wide, a 200-pixel
			// leftward drag goes forward and a 150-pixel one snaps back, and snapToScreen clamps
			// at either end.
			if (!moved) {
				// 没有滑动就是点击
				if (event.getAction() == MotionEvent.ACTION_UP) {
					performClick();
				}
			} else if (downX - x > getWidth() / 4) {
				snapToScreen(currentScreenIndex + 1);
			} else if (x - downX > getWidth() / 4) {
				snapToScreen(currentScreenIndex - 1);
			} else {
				snapToScreen(currentScreenIndex);
			}
			break;
		}
		return true;
	}

	public int getCurrentScreenIndex() {
		return currentScreenIndex;
	}

	/**
	 * 清空图片，回到第一页
	 */
	public void reset() {
		removeAllViews();
		currentScreenIndex = 0;
		scrollTo(0, 0);
	}

	public void setScrollToScreenCallback(ScrollToScreenCallback scrollToScreenCallback) {
		this.scrollToScreenCallback = scrollToScreenCallback;
	}
}
