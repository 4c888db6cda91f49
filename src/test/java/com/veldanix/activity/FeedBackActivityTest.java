/*
 * Checks the feedback screen: a message reaches the server's feedback list, and an empty message
 * or one over 200 characters is refused.
 */
package com.veldanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.veldanix.Host;

import stub.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	@Test
	public void sendsTheFeedback() throws Exception {
		Host.signIn();
		FeedBackActivity fb = Host.start(FeedBackActivity.class);
		// nanoTime makes the text unique, so the server check finds this run's entry.
		String text = "希望增加会员积分功能 " + System.nanoTime();
		Host.type(fb, R.id.feed_back_content, text);
		fb.submitFeed(null);
		Host.waitFor(fb::isFinishing);
		assertEquals("感谢您的反馈！", Host.toast());
		assertTrue(ShopServer.db.getJSONArray("feedbacks").toString().contains(text));
	}

	@Test
	public void refusesAnEmptyOrTooLongMessage() {
		FeedBackActivity fb = Host.start(FeedBackActivity.class);
		fb.submitFeed(null);
		assertEquals("请输入想对我们说的！", Host.toast());

		// 201 copies of one character, one past the limit.
		Host.type(fb, R.id.feed_back_content, new String(new char[201]).replace('\0', '好'));
		fb.submitFeed(null);
		assertEquals("最多输入200字，请精简！", Host.toast());
		assertFalse(fb.isFinishing());
	}
}
