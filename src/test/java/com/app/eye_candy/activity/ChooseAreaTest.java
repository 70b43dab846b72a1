package com.app.eye_candy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.app.eye_candy.AppHost;
import com.app.eye_candy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kankan.wheel.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseAreaTest {

	@Rule
	public AppHost host = new AppHost();

	@Test
	public void theWheelsFollowTheInputAndTheDragsAndTheAreaComesBack() {
		host.launch();
		Activity area = choose("广东省|广州市|天河区");
		assertEquals("广东省 广州市 天河区", shown(area));

		// another province: its first city and that city's first district
		drag(area.findViewById(R.id.wheelView_province), 1);
		assertEquals("浙江省 杭州市 上城区", shown(area));
		drag(area.findViewById(R.id.wheelView_city), 1);
		drag(area.findViewById(R.id.wheelView_area), 2);
		assertEquals("浙江省 宁波市 北仑区", shown(area));
		assertEquals("浙江省|宁波市|北仑区", complete(area));

		// no input: the first of each wheel
		assertEquals("广东省|广州市|越秀区", complete(choose(null)));
		// a city or district not under the one above: the wheel at its first place, the name kept as given
		area = choose("浙江省|温州市|");
		assertEquals("浙江省 杭州市 ", shown(area));
		assertEquals("浙江省|温州市|", complete(area));
		assertEquals("江苏省 苏州市 虎丘区", shown(choose("江苏省|苏州市|鼓楼区")));
	}

	private static Activity choose(String input) {
		return AppHost.start(new Intent(AppHost.app(), ChooseAreaActivity.class).putExtra("INPUT_PARAM", input));
	}

	/** What the three wheels show in their middle rows. */
	private static String shown(Activity area) {
		return middle(area, R.id.wheelView_province) + " " + middle(area, R.id.wheelView_city) + " "
				+ middle(area, R.id.wheelView_area);
	}

	private static String middle(Activity area, int id) {
		TextView item = ((WheelView) area.findViewById(id)).getChildAt(2).findViewById(R.id.textView_item);
		return item == null ? "" : item.getText().toString();
	}

	private static String complete(Activity area) {
		AppHost.click(area, R.id.textView_button_complete);
		assertEquals(Activity.RESULT_OK, shadowOf(area).getResultCode());
		return shadowOf(area).getResultIntent().getStringExtra("OUTPUT_PARAM");
	}

	/** A finger drags the wheel up by that many rows, holds still and lets go. */
	static void drag(WheelView wheel, int rows) {
		long t = SystemClock.uptimeMillis();
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, end = y - rows * wheel.getHeight() / 5f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, end, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, end, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 550, MotionEvent.ACTION_UP, x, end, 0));
	}
}
