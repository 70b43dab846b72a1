/*
 * Drives MShowManager on a Robolectric activity. When a row starts an activity for a result, the
 * manager hands out a request code from a set range. Each result is routed by its code back to the
 * row that started it, and only once. A plain startActivity goes straight to the activity without
 * a code.
 */
package com.valbelio.mitch.data;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibShowManagerTest {

	@Test
	public void eachResultGoesBackOnceToTheRowThatAskedForIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MShowManager manager = new MShowManager();
		manager.setActivity(activity);
		// The range 10 to 11 holds two codes, so the third start below reuses 10.
		assertTrue(manager.setRequestCodeRange(10, 11));
		Row first = new Row(), second = new Row();
		Intent intent = manager.getIntent(Activity.class);

		assertTrue(manager.startActivityForResult(intent, first));
		assertTrue(manager.startActivityForResult(intent, second));
		assertTrue(manager.startActivityForResult(intent, first));
		// the codes go round the range
		assertEquals(10, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		assertEquals(11, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		assertEquals(10, shadowOf(activity).getNextStartedActivityForResult().requestCode);

		// Code 11 belongs to second, so its first result reaches second and the repeat is dropped;
		// code 10 was last given to first, which gets the cancel.
		manager.onActivityResult(11, Activity.RESULT_OK, null);
		manager.onActivityResult(11, Activity.RESULT_OK, null);
		manager.onActivityResult(10, Activity.RESULT_CANCELED, null);
		assertEquals(List.of(Activity.RESULT_OK), second.results);
		assertEquals(List.of(Activity.RESULT_CANCELED), first.results);

		assertTrue(manager.startActivity(intent));
		assertEquals(intent, shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * Records each result code it is handed; getView is never needed, since no list is shown.
	 */
	private static class Row extends MColumnDesc {

		final List<Integer> results = new ArrayList<>();

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			results.add(resultCode);
		}
	}
}
