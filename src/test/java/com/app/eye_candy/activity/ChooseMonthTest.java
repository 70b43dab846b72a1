/*
 * Checks the month picker. With no extras it starts at January 1990, and with year and month
 * extras it starts at that month. After the wheel drags, the OK button returns the picked year and
 * month in the same two extras.
 */
package com.app.eye_candy.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.app.eye_candy.AppHost;
import com.app.eye_candy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.app.eye_candy.activity.ChooseAreaTest.drag;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseMonthTest {

	@Test
	public void theWheelsStartAtTheGivenMonthAndThePickedOneComesBack() {
		Intent intent = new Intent(AppHost.app(), ChooseMonthActivity.class);
		assertEquals("1990年01月", shown(AppHost.start(intent)));

		Activity month = AppHost.start(intent.putExtra("PARAM_INPUT_OUTPUT_YEAR", 2000).putExtra("PARAM_INPUT_OUTPUT_MONTH", 6));
		assertEquals("2000年06月", shown(month));
		// A drag moves by rows times a fifth of the wheel height. Two rows up turns 2000 into
		// 2002, and -1 drags down one row, turning 06 into 05.
		drag(month.findViewById(R.id.wheelView_year), 2);
		drag(month.findViewById(R.id.wheelView_month), -1);
		assertEquals("2002年05月", shown(month));

		AppHost.click(month, R.id.layout_button_ok);
		assertEquals(Activity.RESULT_OK, shadowOf(month).getResultCode());
		assertEquals(2002, shadowOf(month).getResultIntent().getIntExtra("PARAM_INPUT_OUTPUT_YEAR", 0));
		assertEquals(5, shadowOf(month).getResultIntent().getIntExtra("PARAM_INPUT_OUTPUT_MONTH", 0));
	}

	private static String shown(Activity month) {
		return ((TextView) month.findViewById(R.id.textView_month)).getText().toString();
	}
}
