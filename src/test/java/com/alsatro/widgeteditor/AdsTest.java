/*
 * Checks that the number of banners on Widgeti and Shabloni follows the "my_ad" level stored in
 * the "setings" preferences.
 */
package com.alsatro.widgeteditor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/** Opens the screen with the given level and tells whether it shows the banner. */
	static String opened(Class<? extends Activity> screen, String level, int times) {
		RuntimeEnvironment.getApplication().getSharedPreferences("setings", Context.MODE_PRIVATE)
				.edit().putString("my_ad", level).commit();
		// Each opening adds one digit, the count of AdView children directly under mainLayout, so
		// "0001001" means a banner only on the fourth and seventh of seven openings.
		String shown = "";
		for (int i = 0; i < times; i++) {
			ViewGroup main = (ViewGroup) Robolectric.buildActivity(screen).setup().get().findViewById(R.id.mainLayout);
			int ads = 0;
			for (int c = 0; c < main.getChildCount(); c++)
				if (main.getChildAt(c) instanceof AdView) ads++;
			shown += ads;
		}
		return shown;
	}

	@Test
	public void bannerFollowsLevel() {
		// Level "0" shows the banner on every opening and "2" on none; level "1" on Widgeti leaves
		// most openings without it.
		assertEquals("11", opened(Widgeti.class, "0", 2));
		assertEquals("11", opened(Shabloni.class, "0", 2));
		assertEquals("0001001", opened(Widgeti.class, "1", 7));
		assertEquals("00", opened(Shabloni.class, "2", 2));
	}
}
