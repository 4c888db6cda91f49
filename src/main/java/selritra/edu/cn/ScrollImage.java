// SHELL (issue 3 writes it): compiles only.
package selritra.edu.cn;

import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ScrollImage extends LinearLayout {
	public ScrollImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBitmapList(List<String> pics, List<String> titles) {
	}

	public void start(int millis) {
	}

	public void stop() {
	}

	public void setClickListener(OnClickListener listener) {
	}

	public int getPosition() {
		return 0;
	}
}
