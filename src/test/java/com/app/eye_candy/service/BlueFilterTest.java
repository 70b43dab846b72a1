/*
 * Robolectric tests of the blue-light filter. Turning the switch on, or moving the brightness and
 * contrast sliders, makes OverlayService put up one TYPE_PHONE window, tinted with the colour
 * ColorUtil.filter gives for the settings. Turning the switch off removes that window. The sliders
 * and the switch keep their values when the screen is opened again. After each user action the
 * test runs the services the screen asked for, since the overlay changes only then.
 */
package com.app.eye_candy.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.app.eye_candy.AppHost;
import com.app.eye_candy.EyesApplication;
import com.app.eye_candy.R;
import com.app.eye_candy.ShadowContextImplTargetSdk;
import com.app.eye_candy.activity.FragmentActivity;
import com.app.eye_candy.activity.MainActivity;
import com.app.eye_candy.business.Business;
import com.app.util.ColorUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowContextImplTargetSdk.class)
public class BlueFilterTest {

	private static final String MOBILE = "13800000004";

	@Rule
	public AppHost host = new AppHost();

	@Test
	public void switchAndSlidersPutUpTintAndTakeDownTheOverlay() {
		Business.sendVerityCode4Register(MOBILE);
		assertTrue(Business.register("小明", MOBILE, "secret", host.server.code(MOBILE), "北京", "", 1).getResult());
		assertTrue(Business.login(MOBILE, "secret").getResult());
		// Grants the permission to draw over other apps before the app starts.
		ShadowSettings.setCanDrawOverlays(true);
		MainActivity main = host.launch();
		host.runStartedServices();
		// No overlay exists while the filter is off.
		assertTrue(overlays().isEmpty());
		AppHost.click(main, R.id.layout_mine);
		AppHost.click(main, R.id.layout_blue_filter);
		Activity filter = AppHost.next(main);

		AppHost.click(filter, R.id.layout_switch);
		host.runStartedServices();
		assertEquals(1, overlays().size());
		// The tint for the default settings.
		assertEquals(new ColorUtil(50, 20, 10).filter(), colour(overlays().get(0)));

		((SeekBar) filter.findViewById(R.id.seekbar_setting_brightness)).setProgress(70);
		((SeekBar) filter.findViewById(R.id.seekbar_setting_contrast)).setProgress(60);
		// A condition already true, passed to waitFor before the services are run.
		AppHost.waitFor(() -> true);
		host.runStartedServices();
		// Moving the sliders recolours the one overlay instead of adding a second window.
		assertEquals(1, overlays().size());
		assertEquals(new ColorUtil(50, 60, 30).filter(), colour(overlays().get(0)));

		AppHost.click(filter, R.id.layout_switch);
		host.runStartedServices();
		assertTrue(overlays().isEmpty());
	}

	@Test
	public void slidersShowWhatTheySaved() {
		Activity filter = open();
		SeekBar brightness = (SeekBar) filter.findViewById(R.id.seekbar_setting_brightness);
		SeekBar contrast = (SeekBar) filter.findViewById(R.id.seekbar_setting_contrast);
		// The sliders start at 90 and 20 before anything is saved.
		assertEquals(90, brightness.getProgress());
		assertEquals(20, contrast.getProgress());
		AppHost.click(filter, R.id.layout_switch);
		brightness.setProgress(35);
		contrast.setProgress(80);

		Activity again = open();
		// The switch image's tag records that the filter is on.
		assertEquals(Boolean.TRUE, again.findViewById(R.id.imageView_switch).getTag());
		assertEquals(35, ((SeekBar) again.findViewById(R.id.seekbar_setting_brightness)).getProgress());
		assertEquals(80, ((SeekBar) again.findViewById(R.id.seekbar_setting_contrast)).getProgress());
	}

	private static Activity open() {
		// The fragment index 69, placed in the global map, selects the filter settings fragment
		// that FragmentActivity opens.
		EyesApplication.C_GLOAL_MAP.put(FragmentActivity.C_PARAM_INPUT_FRAGMENT_INDEX, 69);
		return AppHost.start(new Intent(AppHost.app(), FragmentActivity.class));
	}

	/** The app's full-screen windows over other apps. */
	private static List<View> overlays() {
		List<View> result = new ArrayList<>();
		// The shadow of the window manager lists every view added to it.
		ShadowWindowManagerImpl windows = Shadow.extract(AppHost.app().getSystemService(Context.WINDOW_SERVICE));
		for (View view : windows.getViews()) {
			// The overlay is the only view whose window type is TYPE_PHONE.
			if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_PHONE) {
				result.add(view);
			}
		}
		return result;
	}

	private static int colour(View view) {
		// The overlay's background must be a ColorDrawable; any other background would throw here.
		return ((ColorDrawable) view.getBackground()).getColor();
	}
}
