// SHELL (issue 3 writes it): compiles only.
package selritra.edu.cn;

public class ImageScrollView {
	public interface ScrollToScreenCallback {
		void callback(int currentIndex);
	}
}
