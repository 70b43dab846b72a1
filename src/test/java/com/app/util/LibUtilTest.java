/*
 * Checks two helpers: CryptoUtil.md5 returns the hex MD5 digest in the case it is asked for, and
 * SystemStatics reads per-app usage stats from UsageStatsManager and names the settings screen
 * where usage access is granted.
 */
package com.app.util;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;

import com.app.eye_candy.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibUtilTest {

	@Test
	public void md5IsTheHexDigestInTheAskedCase() {
		// The second argument picks upper case when true and lower case when false.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptoUtil.md5("abc", false));
		assertEquals("900150983CD24FB0D6963F7D28E17F72", CryptoUtil.md5("abc", true));
	}

	@Test
	public void usageStatsComeFromTheSystemOnceAllowed() {
		SystemStatics statics = new SystemStatics(AppHost.app());
		// The settings screen where the user grants usage access.
		assertEquals("android.settings.USAGE_ACCESS_SETTINGS", statics.getSettingIntent().getAction());
		// the system's record of an app used for a minute
		shadowOf(AppHost.app().getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
				ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.app.eye_candy")
						.setFirstTimeStamp(1000).setLastTimeStamp(2000).setTotalTimeInForeground(60000).build());
		// The range 0 to 3000 ms covers the record's time stamps of 1000 and 2000, so exactly that
		// record is returned.
		List<UsageStats> stats = statics.getUsageStatics(UsageStatsManager.INTERVAL_DAILY, 0, 3000);
		assertEquals(1, stats.size());
		assertEquals("com.app.eye_candy", stats.get(0).getPackageName());
		assertEquals(60000, stats.get(0).getTotalTimeInForeground());
	}
}
