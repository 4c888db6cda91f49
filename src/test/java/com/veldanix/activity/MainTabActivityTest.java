/*
 * Checks MainTabActivity's bottom bar. Tab "a" is the default, and its content is MainActivity.
 * Each tab click changes the TabHost's current tag, the tab's icon and the colour of its label.
 * The middle button opens the scanner as a separate activity and leaves the current tab as it is.
 */
package com.veldanix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.veldanix.Host;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

	@Test
	public void theBottomBarSwitchesAndHighlightsTheTabs() {
		MainTabActivity tabs = Host.signIn();
		assertEquals("a", tabs.tab.getCurrentTabTag());
		assertEquals(MainActivity.class.getName(), shadowOf(shadowOf(tabs.tab).getCurrentTabSpec()).getContentAsIntent()
				.getComponent().getClassName());
		// Each row holds the tab to click, its icon, its label, and the drawable the icon must
		// show afterwards; the order b, c, d, a makes every click a real change from the previous
		// tab.
		int[][] bar = { { R.id.m_tab_b, R.id.m_tab_b_img, R.id.m_tab_b_tv, R.drawable.tab_main_b_n },
				{ R.id.m_tab_c, R.id.m_tab_c_img, R.id.m_tab_c_tv, R.drawable.tab_main_c_n },
				{ R.id.m_tab_d, R.id.m_tab_d_img, R.id.m_tab_d_tv, R.drawable.tab_main_d_n },
				{ R.id.m_tab_a, R.id.m_tab_a_img, R.id.m_tab_a_tv, R.drawable.tab_main_a_n } };
		String[] tags = { "b", "c", "d", "a" };
		int chosen = tabs.getResources().getColor(R.color.lanse);
		for (int i = 0; i < bar.length; i++) {
			Host.click(tabs, bar[i][0]);
			assertEquals(tags[i], tabs.tab.getCurrentTabTag());
			assertEquals(bar[i][3], shadowOf(((ImageView) tabs.findViewById(bar[i][1])).getDrawable()).getCreatedFromResId());
			assertEquals(chosen, ((TextView) tabs.findViewById(bar[i][2])).getCurrentTextColor());
			// (i + 1) % 4 picks the following row, whose tab is not selected and must keep the
			// normal colour; at i = 3 it wraps to row 0, tab b.
			assertEquals(tabs.getResources().getColor(R.color.all_biaoti_two_color),
					((TextView) tabs.findViewById(bar[(i + 1) % 4][2])).getCurrentTextColor());
		}
	}

	@Test
	public void theMiddleButtonOpensTheScanner() {
		MainTabActivity tabs = Host.signIn();
		Host.click(tabs, R.id.tab_middle);
		assertEquals(CaptureActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
		// The tag is still "a" because the scanner starts as its own activity rather than as a
		// tab.
		assertEquals("a", tabs.tab.getCurrentTabTag());
	}
}
