/*
 * Follows the article tab into the article list and the first article's detail screen, then checks
 * what the share button sends. It must be a system chooser wrapping a plain-text ACTION_SEND
 * intent with a fixed subject, whose text is the article title and its page link on two lines.
 */
package com.app.eye_candy.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.app.eye_candy.AppHost;
import com.app.eye_candy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Rule
	public AppHost host = new AppHost();

	@Test
	public void articleIsSharedThroughTheSystemChooser() {
		MainActivity main = host.launch();
		AppHost.click(main, R.id.layout_article);
		AppHost.click(main, R.id.layout_know);
		Activity list = AppHost.next(main);
		ListView rows = list.findViewById(R.id.listView_know);
		// The list loads asynchronously, so the test waits until the adapter is set and more than
		// one row is laid out before clicking the first.
		AppHost.waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 1);
		assertTrue(rows.getChildAt(0).performClick());
		ArticleDetailActivity detail = AppHost.next(list);

		AppHost.click(detail, R.id.layout_title_button_right);
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("护眼知识", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("干眼症的早期信号\nhttp://app.host.example/Wap/page6/index.html?article_id=5", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
