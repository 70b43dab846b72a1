/*
 * Checks the choice tab. It loads keywords and a first page of goods, adds the next page at the
 * end of the list, and filters by a picked keyword whose colour changes. It then checks that a
 * good with a url opens that url while one without opens its HTML content. Clicking the picked
 * keyword again clears the filter. goods unwraps the list's header adapter so every count and row
 * is read from the goods themselves.
 */
package com.app.eye_candy.fragment;

import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.eye_candy.AppHost;
import com.app.eye_candy.R;
import com.app.eye_candy.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabChoiceTest {

	@Rule
	public AppHost host = new AppHost();

	@Test
	public void choiceShowsKeywordsAndGoodsPageByPageAndOpensAGood() {
		MainActivity main = host.launch();
		AppHost.click(main, R.id.layout_choice);
		LinearLayout keywords = main.findViewById(R.id.layout_choice_type);
		ListView list = main.findViewById(R.id.listView_choice);
		// The first load brings 3 keywords and a first page of 10 goods.
		AppHost.waitFor(() -> keywords.getChildCount() == 3 && list.getAdapter() != null && goods(list).getCount() == 10);
		assertEquals("护眼灯", ((TextView) keywords.getChildAt(0)).getText().toString());
		assertEquals("无频闪护眼台灯", title(goods(list), 0));
		assertEquals("￥199.00", ((TextView) goods(list).getView(0, null, list).findViewById(R.id.textView_choice_price)).getText().toString());

		// scrolled to the end: the next page is added
		list.smoothScrollToPosition(list.getCount() - 1);
		// The next page adds two goods at the end, so 12 in all, and the last is at index 11.
		AppHost.waitFor(() -> goods(list).getCount() == 12);
		assertEquals("电脑护目镜", title(goods(list), 11));

		// a keyword picks its goods, in black; picked again, all goods
		TextView glasses = (TextView) keywords.getChildAt(1);
		assertEquals("眼镜", glasses.getText().toString());
		glasses.performClick();
		AppHost.waitFor(() -> goods(list).getCount() == 5);
		// The picked keyword turns black and the others stay grey.
		assertEquals(main.getResources().getColor(R.color.colorTextBlack), ((TextView) keywords.getChildAt(1)).getCurrentTextColor());
		assertEquals(main.getResources().getColor(R.color.colorTextGrey), ((TextView) keywords.getChildAt(0)).getCurrentTextColor());

		// a good with a url opens it; one without shows its content
		goods(list).getView(0, null, list).performClick();
		AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		// TabHomeTest.web checks the page caption before the loaded url is read.
		assertEquals("http://api.vision-app.example/pic/good.png", shadowOf(TabHomeTest.web(AppHost.next(main), "防蓝光眼镜")).getLastLoadedUrl());
		goods(list).getView(1, null, list).performClick();
		AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertTrue(shadowOf(TabHomeTest.web(AppHost.next(main), "老花镜")).getLastLoadDataWithBaseURL().data.contains("<p>轻薄镜架。</p>"));

		keywords.getChildAt(1).performClick();
		// Clicking the picked keyword again drops the filter and reloads the first 10 goods.
		AppHost.waitFor(() -> goods(list).getCount() == 10);
	}

	private static ListAdapter goods(ListView list) {
		// The list wraps its goods in a HeaderViewListAdapter because of its footer, so counts and
		// rows come from the wrapped adapter.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String title(ListAdapter goods, int i) {
		return ((TextView) goods.getView(i, null, null).findViewById(R.id.textView_choice_title)).getText().toString();
	}
}
