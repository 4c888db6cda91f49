/*
 * Publishes and validates shop notices on ShopGonggaoActivity against ShopServer. A signed-in shop
 * posts a notice padded with spaces and expects the trimmed text as the list's first row, a
 * success toast and a cleared field.
 */
package com.veldanix.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.veldanix.Host;
import com.veldanix.bean.ShopNotice;

@RunWith(RobolectricTestRunner.class)
public class ShopGonggaoActivityTest {

	@Test
	public void publishesANoticeThatListsFirst() {
		Host.signIn();
		ShopGonggaoActivity gg = Host.start(ShopGonggaoActivity.class);
		ListView list = (ListView) gg.findViewById(R.id.shop_gg_listview);
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

		String notice = "周末洗车八折 " + System.nanoTime();
		Host.type(gg, R.id.shop_gg_content, "  " + notice + " ");
		gg.fabuClick(null);
		Host.waitFor(() -> list.getAdapter().getCount() > 0
				&& notice.equals(((ShopNotice) list.getAdapter().getItem(0)).getContent()));
		assertEquals("公告发布成功", Host.toast());
		assertEquals("", ((android.widget.EditText) gg.findViewById(R.id.shop_gg_content)).getText().toString());
	}

	@Test
	public void refusesAnEmptyOrTooLongNotice() {
		ShopGonggaoActivity gg = Host.start(ShopGonggaoActivity.class);
		// Three spaces count as empty, so the input is trimmed before the empty check; no sign-in
		// is needed because both refusals come before any request.
		Host.type(gg, R.id.shop_gg_content, "   ");
		gg.fabuClick(null);
		assertEquals("请输入发布的公告内容！", Host.toast());

		// 201 copies of one character, one past the 200 limit.
		Host.type(gg, R.id.shop_gg_content, new String(new char[201]).replace('\0', '告'));
		gg.fabuClick(null);
		assertEquals("最多输入200字，请精简！", Host.toast());
	}
}
