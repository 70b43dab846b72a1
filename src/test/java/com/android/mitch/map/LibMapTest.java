/*
 * Checks MMap's keyed storage. put returns the value it replaces, or null if there was none. Keys
 * built from ints or shorts depend on argument order.
 */
package com.android.mitch.map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LibMapTest {

	@Test
	public void valuesAreKeptUnderTheirPackedKeys() {
		MMap<String> map = new MMap<>();
		assertNull(map.put(1, -1, "a"));
		assertEquals("a", map.put(1, -1, "b"));
		assertEquals("b", map.get(1, -1));
		assertNull(map.get(-1, 1));
		map.put((short) 1, (short) 2, (short) 3, (short) 4, "c");
		assertEquals("c", map.get((short) 1, (short) 2, (short) 3, (short) 4));
		assertNull(map.get((short) 4, (short) 3, (short) 2, (short) 1));
		// two ints and three shorts share one key space
		map.put((short) 1, (short) 2, (short) 3, "d");
		// 0x20003 holds 2 in its high 16 bits and 3 in its low ones, matching the put's last two
		// shorts.
		assertEquals("d", map.get(1, 0x20003));
	}
}
