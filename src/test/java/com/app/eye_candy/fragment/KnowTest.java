/*
 * Robolectric tests of the article ("know") part of the app, driven from MainActivity's article
 * tab against the fake server of the AppHost rule. They check the banner pager built from the
 * cached broadcast list, the paged article list, the HTML detail page, and both ways of searching.
 * The search screen returns its choice as an activity result, which handBack delivers to the
 * caller by hand before the list reloads. Because lists fill in the background, the tests wait on
 * row counts or visible titles rather than asserting at once.
 */
package com.app.eye_candy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.eye_candy.AppHost;
import com.app.eye_candy.R;
import com.app.eye_candy.activity.ArticleDetailActivity;
import com.app.eye_candy.activity.MainActivity;
import com.app.eye_candy.activity.SearchArticleActivity;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.model.BroadcastItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KnowTest {

	@Rule
	public AppHost host = new AppHost();

	@Test
	public void knowTabListsArticlesAndOpensOneAsHtml() {
		MainActivity main = host.launch();
		AppHost.click(main, R.id.layout_article);
		ViewPager banner = main.findViewById(R.id.viewPager_broadcast);
		// The banner shows one page, built from the broadcast list cached at start-up.
		assertEquals(1, banner.getAdapter().getCount());
		// Clicking a banner page starts a web screen that carries the title and HTML content as
		// extras.
		assertTrue(banner.getChildAt(0).performClick());
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals("护眼知识", web.getStringExtra("title"));
		assertEquals("<p>每周更新护眼小知识。</p>", web.getStringExtra("content"));

		AppHost.click(main, R.id.layout_know);
		Activity list = AppHost.next(main);
		ListView rows = waitForRows(list, 5);
		View first = rows.getChildAt(0);
		assertEquals("干眼症的早期信号", text(first, R.id.textView_article_title));
		// The list shows 36 reads and the detail page 37, so opening the article counts one read.
		assertEquals("阅读量36", text(first, R.id.textView_article_read));

		assertTrue(first.performClick());
		ArticleDetailActivity detail = AppHost.next(list);
		WebView page = detail.findViewById(R.id.webView_article_detail);
		// The detail page is loaded as HTML data with a base URL, which the WebView shadow
		// records.
		AppHost.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains(">干眼症的早期信号</div>"));
		assertTrue(html.contains("阅读量：37"));
		assertTrue(html.contains("<p>干眼症常见的表现有干涩、灼热、畏光。</p>"));
	}

	@Test
	public void aBannerWithoutPictureStillShowsEveryPage() {
		MainActivity main = host.launch();
		BroadcastItem bare = new BroadcastItem();
		bare.setTitle("无图");
		bare.setPic_url("");
		// An item with an empty picture URL is added straight into the cached list before the tab
		// is opened. It still gets its own page, so the count goes from 1 to 2.
		Business.getBroadcastInfoLocal(2).add(bare);
		AppHost.click(main, R.id.layout_article);
		ViewPager banner = main.findViewById(R.id.viewPager_broadcast);
		assertEquals(2, banner.getAdapter().getCount());
	}

	@Test
	public void searchByWordFromTheTabThenByTypeFromTheList() {
		MainActivity main = host.launch();
		AppHost.click(main, R.id.layout_article);
		AppHost.click(main, R.id.layout_title_button_right);
		SearchArticleActivity search = AppHost.next(main);
		EditText word = search.findViewById(R.id.editText_search);
		word.setText("护眼");
		// The IME search action finishes the search screen with the word as its result.
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Once the main screen gets the result it opens the article list, which next returns.
		Activity list = AppHost.next(handBack(main, search));
		ListView rows = list.findViewById(R.id.listView_know);
		AppHost.waitFor(() -> titles(rows).equals(List.of("近视的孩子怎么护眼", "屏幕亮度怎样调才护眼")));

		AppHost.click(list, R.id.layout_title_button_right);
		search = AppHost.next(list);
		LinearLayout types = search.findViewById(R.id.layout_article_type);
		// The type buttons are filled in after the search screen starts; the first row's second
		// button holds one type.
		AppHost.waitFor(() -> types.getChildCount() == 1);
		Button type = types.getChildAt(0).findViewById(R.id.button_type_2);
		assertEquals("视力保健", type.getText().toString());
		assertTrue(type.performClick());
		handBack(list, search);
		AppHost.waitFor(() -> titles(rows).equals(List.of("近视的孩子怎么护眼", "每天五分钟的眼保健操")));
	}

	@Test
	public void loadMorePastTheLastPageKeepsTheList() {
		MainActivity main = host.launch();
		AppHost.click(main, R.id.layout_article);
		AppHost.click(main, R.id.layout_know);
		Activity list = AppHost.next(main);
		ListView rows = waitForRows(list, 5);

		View footer = shadowOf(rows).getFooterViews().get(0);
		// Dragging to the end shows the footer while page 2 is fetched. Once it hides, the count
		// is still five articles plus the footer, so the last page added no rows.
		AppHost.dragToEnd(rows);
		assertEquals(View.VISIBLE, footer.getVisibility());
		AppHost.waitFor(() -> footer.getVisibility() == View.GONE);
		List<Map<String, String>> calls = host.server.calls("article/obtaineyeshield");
		assertEquals("2", calls.get(calls.size() - 1).get("page"));
		assertEquals(5 + 1, rows.getCount());
	}

	private static ListView waitForRows(Activity list, int count) {
		ListView rows = list.findViewById(R.id.listView_know);
		AppHost.waitFor(() -> rows.getAdapter() != null && rows.getCount() == count + 1); // the load-more footer is a row too
		return rows;
	}

	//the search screen has finished: its result goes back to the screen that asked for it
	private static Activity handBack(Activity caller, Activity search) {
		// Only a finished search screen has a result to hand back.
		assertTrue(search.isFinishing());
		shadowOf(caller).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		AppHost.waitFor(() -> true);
		return caller;
	}

	private static List<String> titles(ListView rows) {
		List<String> titles = new ArrayList<>();
		// Only laid-out children are read. Rows without a title view, such as the footer, are
		// skipped.
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView title = rows.getChildAt(i).findViewById(R.id.textView_article_title);
			if (title != null) {
				titles.add(title.getText().toString());
			}
		}
		return titles;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
