/*
 * Checks under Robolectric, with a plain Application, that MTool.List2Json turns a list holding a
 * number, a nested list and an empty list into JSON with nested arrays and quoted strings.
 */
package com.valbelio.mitch;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibToolTest {

	@Test
	public void listInsideAListBecomesANestedArray() {
		assertEquals("[1,[2,\"a\"],[]]", MTool.List2Json(List.of(1, List.of(2, "a"), List.of()), null).getData().toString());
	}
}
