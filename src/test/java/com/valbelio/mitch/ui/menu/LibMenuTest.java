/*
 * Shows an MMenu built from two captioned options on a Robolectric activity, then clicks the
 * second item of the PopupMenu it opened and checks that the callback got position 1.
 */
package com.valbelio.mitch.ui.menu;

import android.app.Activity;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibMenuTest {

	@Test
	public void thePickedOptionsPositionReachesTheCallback() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<MOption> options = new ArrayList<>();
		for (String caption : new String[] {"30分钟", "1小时"}) {
			MOption option = new MOption();
			option.setCaption(caption);
			options.add(option);
		}
		List<Integer> picked = new ArrayList<>();
		MMenu menu = new MMenu();
		menu.setData(new MenuDelegate(activity, activity.findViewById(android.R.id.content), options, picked::add));
		menu.showMenu();

		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		assertTrue(shadowOf(popup).isShowing());
		assertEquals("1小时", popup.getMenu().getItem(1).getTitle());
		// The click goes through the listener the menu set on the popup, so the 1 the callback
		// receives is the item's position in the options list.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
		assertEquals(List.of(1), picked);
	}
}
