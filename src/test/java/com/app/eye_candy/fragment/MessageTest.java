/*
 * Drives the message flow under Robolectric for a user who has signed up and logged in through
 * Business. The first test follows the unread badge on the Mine tab into the message list, where
 * the row is marked, opens the row, and checks that the row and the badge clear. The second test
 * marks the message read before launch, then checks the plain row, the load-more footer paging
 * past the end, and that a read message still opens. Each test starts from the AppHost rule.
 * firstRow waits for the list's adapter before any row is read.
 */
package com.app.eye_candy.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.eye_candy.AppHost;
import com.app.eye_candy.R;
import com.app.eye_candy.activity.MainActivity;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.model.MessageInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	private static final String MOBILE = "13712345678";

	@Rule
	public AppHost host = new AppHost();

	@Test
	public void mineCountsTheUnreadMessageAndOpeningItMarksItRead() {
		// Signing up must leave exactly one message to read, which the badge below shows as 1.
		host.signUp(MOBILE);
		assertTrue(Business.login(MOBILE, "secret").getResult());
		MainActivity main = host.launch();
		AppHost.click(main, R.id.layout_mine);
		View unread = main.findViewById(R.id.layout_message_unread);
		// The badge turns visible only once the count has loaded, so the test waits instead of
		// asserting at once.
		AppHost.waitFor(() -> unread.getVisibility() == View.VISIBLE);
		assertEquals("1", ((TextView) main.findViewById(R.id.textView_message_unread)).getText().toString());

		AppHost.click(main, R.id.layout_message);
		Activity list = AppHost.next(main);
		View row = firstRow(list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageView_red_cycle).getVisibility());
		assertEquals(Typeface.BOLD, title(row).getTypeface().getStyle());
		assertEquals("欢迎注册", title(row).getText().toString());

		assertTrue(row.performClick());
		AppHost.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Activity detail = AppHost.next(list);
		assertEquals("欢迎注册", ((TextView) detail.findViewById(R.id.textView_message_title)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.textView_message_context)).getText().toString().startsWith("感谢您的注册！"));
		assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()),
				((TextView) detail.findViewById(R.id.textView_message_time)).getText().toString());
		// This is the same row view read from the list before the click, so the list updates its
		// own row in place when the message opens.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.imageView_red_cycle).getVisibility());

		// Back on the main screen the badge must hide again, because the unread count fell from 1
		// to 0.
		AppHost.comeBack(main);
		AppHost.waitFor(() -> unread.getVisibility() == View.INVISIBLE);
	}

	@Test
	public void aReadMessageStillOpensAndTheLastPageKeepsTheList() {
		host.signUp(MOBILE);
		assertTrue(Business.login(MOBILE, "secret").getResult());
		MessageInfo welcome = Business.getMessages(1, 20).getData().get(0);
		// Marking the only message read before launch makes the first row start without the red
		// dot and in normal type.
		assertTrue(Business.updateMessage(welcome).getResult());
		MainActivity main = host.launch();
		AppHost.click(main, R.id.layout_mine);
		AppHost.click(main, R.id.layout_message);
		Activity list = AppHost.next(main);
		View row = firstRow(list);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.imageView_red_cycle).getVisibility());
		assertEquals(Typeface.NORMAL, title(row).getTypeface().getStyle());

		ListView rows = list.findViewById(R.id.listView_message);
		View footer = shadowOf(rows).getFooterViews().get(0);
		// After the drag the footer shows while more rows load and hides when loading ends. The
		// last obtainmessage call asks for page 2, and the count stays 1 + 1, so that page adds no
		// row and keeps the one already loaded.
		AppHost.dragToEnd(rows);
		assertEquals(View.VISIBLE, footer.getVisibility());
		AppHost.waitFor(() -> footer.getVisibility() == View.GONE);
		List<Map<String, String>> calls = host.server.calls("user/obtainmessage");
		assertEquals("2", calls.get(calls.size() - 1).get("page"));
		assertEquals(1 + 1, rows.getCount());

		// A read row must still open its detail.
		assertTrue(rows.getChildAt(0).performClick());
		AppHost.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Activity detail = AppHost.next(list);
		assertEquals("欢迎注册", ((TextView) detail.findViewById(R.id.textView_message_title)).getText().toString());
	}

	private static View firstRow(Activity list) {
		ListView rows = list.findViewById(R.id.listView_message);
		// Waiting first keeps getChildAt(0) from running before the adapter has put its rows in
		// place.
		AppHost.waitFor(() -> rows.getAdapter() != null && rows.getCount() == 1 + 1); // and the load-more footer
		return rows.getChildAt(0);
	}

	private static TextView title(View row) {
		return row.findViewById(R.id.textView_message_title);
	}
}
