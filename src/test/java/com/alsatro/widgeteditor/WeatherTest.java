/*
 * Runs servpogoda in Robolectric against a WeatherServer on a free local port, whose URL each test
 * stores under pogoda_url in the setings preferences. fetch() resets gp.chasob, starts the
 * service, waits until the value changes, and then judges success by the last broadcast. The tests
 * then read the values servpogoda left in gp's fields.
 */
package com.alsatro.widgeteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servers.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
	WeatherServer server;
	SharedPreferences sp;
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		server = new WeatherServer(0);
		sp = app.getSharedPreferences("setings", Context.MODE_PRIVATE);
		sp.edit().putString("pogoda_url", server.url).commit();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Starts servpogoda as the app does and waits for its task; true if it broadcast. */
	boolean fetch() throws InterruptedException {
		// -1 marks an unfinished fetch. The loop below waits for servpogoda to replace it, and the
		// tests expect the hour on success or -30 on failure.
		gp.chasob = -1;
		Robolectric.buildService(servpogoda.class, new Intent(app, servpogoda.class)).create().startCommand(0, 1);
		// Waits at most 500 passes of 10 ms, about five seconds. Each idle() runs whatever the
		// service posted to the main looper.
		for (int i = 0; i < 500 && gp.chasob == -1; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Robolectric keeps every broadcast sent during the test, so only the last one can show
		// that this fetch ended with update_all_widgets.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return !sent.isEmpty() && "update_all_widgets".equals(sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void fetchFillsWeather() throws Exception {
		// This woeid must be a row of stubs/pogoda.txt. The expected strings below are that row as
		// the server renders it without u=f, in Celsius.
		sp.edit().putString("woeid", "2122265").commit();
		assertTrue(fetch());
		assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), gp.chasob);
		assertEquals("-5°C", gp.temp);
		assertEquals("-10°C -3°C", gp.min_s + " " + gp.max_s);
		assertEquals("80%", gp.vlazh);
		assertEquals("10 km/h", gp.veter);
		assertEquals("-12°C -5°C -8°C -2°C -6°C 0°C",
				gp.min_d1 + " " + gp.max_d1 + " " + gp.min_d2 + " " + gp.max_d2 + " " + gp.min_d3 + " " + gp.max_d3);
		assertEquals("16", gp.icon_s);
		assertEquals("14 13 16", gp.icon_d1 + " " + gp.icon_d2 + " " + gp.icon_d3);
		assertEquals(claswidget.class.getName(), shadowOf(app).getBroadcastIntents().get(0).getComponent().getClassName());
	}

	@Test
	public void unitSwitchAndSigns() throws Exception {
		// ed 1 is expected to switch to Fahrenheit and mph, and gradus false to drop the letter
		// after the degree sign. No woeid is stored, yet the fetch must succeed.
		sp.edit().putInt("ed", 1).putBoolean("gradus", false).commit();
		assertTrue(fetch());
		assertEquals("68°", gp.temp);
		assertEquals("59° 77°", gp.min_s + " " + gp.max_s);
		assertEquals("10 mph", gp.veter);
		assertEquals("F", gp.ed);
	}

	@Test
	public void failureLeavesHourUnset() throws Exception {
		// A woeid missing from pogoda.txt gets RSS without yweather elements. The service must
		// then send no broadcast and set chasob to -30 rather than an hour.
		sp.edit().putString("woeid", "1").commit();
		assertTrue(!fetch());
		assertEquals(-30, gp.chasob);
		server.stop();
		sp.edit().remove("woeid").commit();
		assertTrue(!fetch());
		assertEquals(-30, gp.chasob);
	}

	@Test
	public void dayNightIcons() {
		servpogoda s = new servpogoda();
		// With true, each odd code from 27 to 33 must move up to the next even code; with false,
		// each even code from 28 to 34 moves down one. 26, and codes already on the requested
		// side, come back unchanged.
		assertEquals("28 30 32 34 26", s.prov_den("27", true) + " " + s.prov_den("29", true) + " "
				+ s.prov_den("31", true) + " " + s.prov_den("33", true) + " " + s.prov_den("26", true));
		assertEquals("27 29 31 33 26", s.prov_den("28", false) + " " + s.prov_den("30", false) + " "
				+ s.prov_den("32", false) + " " + s.prov_den("34", false) + " " + s.prov_den("26", false));
		assertEquals("32 31", s.prov_den("32", true) + " " + s.prov_den("31", false));
	}
}
