/*
 * Checks the static screen and equipment state in app_static_variables. set_Pixels multiplies
 * width, height and bar heights by density. A later call with zero bars, or without bar arguments,
 * keeps the earlier bar heights. creat_status zeroes every metric and empties the equipment
 * string.
 */
package com.jaldemex.mycamview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class app_static_variablesTest {

	@Test
	public void set_Pixels_scales_by_density_and_keeps_bars_when_not_given() {
		// Width 360 and height 640 at density 2 become 720 by 1280, and bars 24 and 48 become 48
		// and 96.
		app_static_variables.set_Pixels(360, 640, 2.0f, 24, 48);
		assertEquals(720, app_static_variables.get_widthPixels());
		assertEquals(1280, app_static_variables.get_heightPixels());
		assertEquals(2.0f, app_static_variables.get_density(), 0);
		assertEquals(48f, app_static_variables.get_statusBarHeight(), 0);
		assertEquals(96f, app_static_variables.get_titleBarHeight(), 0);

		// Zero bar heights count as not given, so 48 and 96 stay even though density is now 3.
		app_static_variables.set_Pixels(400, 800, 3.0f, 0, 0);
		assertEquals(48f, app_static_variables.get_statusBarHeight(), 0);
		assertEquals(96f, app_static_variables.get_titleBarHeight(), 0);

		// The three-argument form also leaves the bars alone, while width 100 at density 1.5 gives
		// 150.
		app_static_variables.set_Pixels(100, 200, 1.5f);
		assertEquals(150, app_static_variables.get_widthPixels());
		assertEquals(48f, app_static_variables.get_statusBarHeight(), 0);
		assertEquals(96f, app_static_variables.get_titleBarHeight(), 0);
	}

	@Test
	public void creat_status_resets_metrics_and_equipment() {
		app_static_variables.set_Equipment("phone");
		assertEquals("phone", app_static_variables.get_Equipment());
		app_static_variables.set_Pixels(360, 640, 2.0f, 24, 48);

		// Equipment resets to an empty string rather than null.
		app_static_variables.creat_status();
		assertEquals(0, app_static_variables.get_widthPixels());
		assertEquals(0, app_static_variables.get_heightPixels());
		assertEquals(0f, app_static_variables.get_density(), 0);
		assertEquals(0f, app_static_variables.get_statusBarHeight(), 0);
		assertEquals(0f, app_static_variables.get_titleBarHeight(), 0);
		assertEquals("", app_static_variables.get_Equipment());
	}
}
