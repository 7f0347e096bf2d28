/*
 * Drives the four widget providers, their configure screen and the format picker inside
 * Robolectric's widget host, and checks the pictures they put into the widF image. setUp saves one
 * design named w in the setings preferences and fixes gp's size fields with loadd 1. Tests then
 * bind host ids to w through WIDGET_NAME<id>. Pixels are checked by exact colour in has() or by
 * the box of pixels unlike the corner in box(), and taps through the intents Robolectric records.
 */
package com.alsatro.widgeteditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {
	/**
	 * Opaque, distinct colours let has() find each element by an exact pixel. DN's element is
	 * switched off, so its colour must stay absent.
	 */
	static final int VREM = 0xff123456, TEMP = 0xff654321, DN = 0xff0000fe;
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences sp = app.getSharedPreferences("setings", Context.MODE_PRIVATE);
	AppWidgetManager awm = AppWidgetManager.getInstance(app);
	ShadowAppWidgetManager swm = shadowOf(awm);

	@Before
	public void setUp() {
		// saved widget "w": template 3, time in VREM, temperature on in TEMP, weekday off
		sp.edit().putInt("gp.M_w_name_kol", 1).putString("gp.M_w_name0", "w").putInt("wtip_w", 3)
				.putInt("wcolor_Vrem", VREM).putBoolean("we_Temp", true).putInt("wcolor_Temp", TEMP)
				.putBoolean("we_Dn", false).putInt("wcolor_Dn", DN).commit();
		// With loadd 1, drawing is expected to keep these gp values rather than reread
		// preferences. The last test expects loadd 0 to force that reload.
		gp.loadd = 1;
		// Width sh_w with heights vs1, vs2 and vs3 sizes the first three providers, and sh_w78
		// sizes the square fourth: 300x100, 300x400, 300x150 and 120x120.
		gp.sh_w = 300; gp.vs1 = 100; gp.vs2 = 400; gp.vs3 = 150; gp.sh_w78 = 120;
	}

	ImageView widF(int id) {
		return (ImageView) swm.getViewFor(id).findViewById(R.id.widF);
	}

	Bitmap bitmap(int id) {
		// A null drawable makes this call throw, so tests that expect no picture check
		// getDrawable() instead.
		return ((BitmapDrawable) widF(id).getDrawable()).getBitmap();
	}

	static boolean has(Bitmap bm, int color) {
		// Compares full ARGB values, so blended edge pixels never match; a solid area of the exact
		// colour is needed.
		int[] p = new int[bm.getWidth() * bm.getHeight()];
		bm.getPixels(p, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		for (int c : p) if (c == color) return true;
		return false;
	}

	@Test
	public void hostPlacesWidgetAndConfigurePickDrawsIt() {
		int id = swm.createWidget(claswidget2.class, R.layout.widget2);
		assertNull(widF(id).getDrawable()); // no name saved for this id yet: left alone
		Activity a = Robolectric.buildActivity(ConfigActivity2.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lvMain);
		shadowOf(lv).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("w", sp.getString("WIDGET_NAME" + id, null));
		Bitmap bm = bitmap(id);
		assertEquals(300, bm.getWidth());
		assertEquals(400, bm.getHeight());
		// wtip_w is 3, so p3_fp is the background. The picture's top-right corner, where no
		// element lies, must show that background's colour.
		int fon = BitmapFactory.decodeResource(app.getResources(), R.drawable.p3_fp).getPixel(0, 0);
		assertEquals(fon, bm.getPixel(bm.getWidth() - 1, 0));
		assertTrue(has(bm, VREM));
		assertTrue(has(bm, TEMP));
		assertFalse(has(bm, DN));

		// every element on, at the four sizes of a 480x800 screen, both time formats, °C and °F:
		// each one drawn alone lies inside the picture and clear of the others
		gp.tip_date = 2;
		int[][] size = {{446, 272}, {446, 557}, {446, 415}, {223, 223}};
		// 4 sizes × 2 time formats × 2 units give 16 rounds. Minus signs and 100% make the text
		// wide.
		for (int[] s : size) for (int tip : new int[] {1, 2}) for (String u : new String[] {"°C", "°F"}) {
			gp.tip_time = tip;
			gp.temp = "-12" + u; gp.min_s = "-10" + u; gp.max_s = "-3" + u; gp.vlazh = "100%";
			gp.veter = u.equals("°F") ? "6 mph" : "10 km/h";
			gp.min_d1 = gp.min_d2 = gp.min_d3 = "-10" + u; gp.max_d1 = gp.max_d2 = gp.max_d3 = "-12" + u;
			Rect[] r = new Rect[claswidget.KEYS.length];
			for (int i = 0; i < r.length; i++) {
				SharedPreferences.Editor e = sp.edit();
				// Only KEYS[i] stays on, so the box below holds that element alone.
				for (String k : claswidget.KEYS) e.putBoolean("we_" + k, k.equals(claswidget.KEYS[i]));
				e.commit();
				r[i] = box(claswidget.risunok(app, sp, "w", s[0], s[1]));
				String at = claswidget.KEYS[i] + " " + r[i] + " at " + s[0] + "x" + s[1] + " " + tip + u;
				// Rect right and bottom are exclusive, so these bounds demand at least one clear
				// row and column on every side.
				assertTrue(at, !r[i].isEmpty() && r[i].left > 0 && r[i].top > 0 && r[i].right < s[0] && r[i].bottom < s[1]);
				// Checking each element against the earlier ones covers every pair once.
				for (int j = 0; j < i; j++) assertFalse(at + " meets " + claswidget.KEYS[j], Rect.intersects(r[i], r[j]));
			}
		}
	}

	/** Bounds of the pixels that differ from the solid background. */
	static Rect box(Bitmap bm) {
		int w = bm.getWidth(), h = bm.getHeight();
		int[] p = new int[w * h];
		bm.getPixels(p, 0, w, 0, 0, w, h);
		// Starts inverted, which Rect counts as empty, so the first union takes that pixel's rect
		// as it is. If no pixel differs, the rect stays empty and the caller's isEmpty check
		// fails.
		Rect r = new Rect(w, h, 0, 0);
		for (int i = 0; i < p.length; i++)
			if (p[i] != p[0]) r.union(new Rect(i % w, i / w, i % w + 1, i / w + 1));
		return r;
	}

	@Test
	public void tapActionFollowsDclikMode() {
		int id = swm.createWidget(claswidget.class, R.layout.widget);
		sp.edit().putString("WIDGET_NAME" + id, "w").putString("appsw", app.getPackageName())
				.putString("widget_telw", "5551234").commit();
		// Mode 3 opens appsw, 6 dials widget_telw, 2 opens the battery usage screen and 1 starts
		// nothing, so mode 1's expected action is null.
		int[] mode = {3, 6, 2, 1};
		String[] action = {Intent.ACTION_MAIN, Intent.ACTION_DIAL, Intent.ACTION_POWER_USAGE_SUMMARY, null};
		for (int i = 0; i < mode.length; i++) {
			sp.edit().putInt("widget_app_w", mode[i]).commit();
			claswidget.updateWidget(app, awm, sp, id);
			widF(id).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// getNextStartedActivity removes what it returns, so each round sees only its own tap.
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(action[i], started == null ? null : started.getAction());
			if (mode[i] == 3) assertEquals(app.getPackageName(), started.getPackage() == null
					? started.getComponent().getPackageName() : started.getPackage());
			if (mode[i] == 6) assertEquals("tel:5551234", started.getDataString());
		}
	}

	@Test
	public void formatsFromTipDateTimeReloadedOnNextDrawing() {
		Activity t = Robolectric.buildActivity(tip_date_time.class).setup().get();
		((RadioButton) t.findViewById(R.id.time2)).setChecked(true);
		((RadioButton) t.findViewById(R.id.date3)).setChecked(true);
		t.findViewById(R.id.ok).performClick();
		assertEquals(0, gp.loadd);
		gp.tip_time = 1; gp.tip_date = 1; // as in a widget process that has not read them yet
		// sh_w 250 exists only in preferences, so a 250-wide picture proves that the drawing
		// reloaded them.
		sp.edit().putInt("sh_w", 250).commit();
		int id = swm.createWidget(claswidget.class, R.layout.widget);
		sp.edit().putString("WIDGET_NAME" + id, "w").commit();
		claswidget.updateWidget(app, awm, sp, id);

		assertEquals(1, gp.loadd);
		assertEquals(250, bitmap(id).getWidth());
		assertTrue(claswidget.tekst("Vrem").matches("\\d{1,2}:\\d\\d \\S+"));
		assertTrue(claswidget.tekst("Dat").matches("\\d\\d/\\d\\d/\\d{4}"));
		// Reset without a reload, these fields change tekst's output at once, which shows tekst
		// reads them on each call.
		gp.tip_time = 1; gp.tip_date = 1;
		assertTrue(claswidget.tekst("Vrem").matches("\\d\\d:\\d\\d"));
		assertTrue(claswidget.tekst("Dat").matches("\\d\\d\\.\\d\\d\\.\\d{4}"));
		gp.tip_date = 2;
		assertTrue(claswidget.tekst("Dat").matches("\\d{1,2} \\S+"));
	}

	@Test
	public void updateAllAndTickRedrawEachProviderAndWeatherByHour() {
		Class[] prov = {claswidget.class, claswidget2.class, claswidget3.class, claswidget4.class};
		int[] ids = new int[4];
		for (int i = 0; i < 4; i++) {
			ids[i] = swm.createWidget(prov[i], R.layout.widget);
			sp.edit().putString("WIDGET_NAME" + ids[i], "w").commit();
		}
		// Sent to claswidget3 only, the broadcast should redraw that provider's widget alone:
		// height 150 from vs3, while claswidget's widget stays blank.
		new claswidget3().onReceive(app, new Intent("update_all_widgets"));
		assertEquals(150, bitmap(ids[2]).getHeight());
		assertNull(widF(ids[0]).getDrawable());

		Robolectric.buildService(claswidget.UpdateServiceW1.class).create();
		Robolectric.buildService(claswidget2.UpdateServiceW2.class).create();
		Robolectric.buildService(claswidget3.UpdateServiceW3.class).create();
		Robolectric.buildService(claswidget4.UpdateServiceW4.class).create();
		// Drops the services started during create, so the last checks see only what the tick
		// started.
		shadowOf(app).clearStartedServices();
		// -30 matches no hour from 0 to 23, so this tick must start servpogoda.
		gp.chasob = -30;
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		int[][] size = {{300, 100}, {300, 400}, {300, 150}, {120, 120}};
		for (int i = 0; i < 4; i++) {
			assertEquals(size[i][0], bitmap(ids[i]).getWidth());
			assertEquals(size[i][1], bitmap(ids[i]).getHeight());
		}
		assertEquals(servpogoda.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		shadowOf(app).clearStartedServices();
		// Once chasob holds the current hour, the tick must start no weather fetch.
		gp.chasob = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
	}
}
