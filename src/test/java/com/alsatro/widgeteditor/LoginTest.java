/*
 * Runs the Login screen against a local CodeServer whose address is written to "login_url". It
 * checks the code exchange between two installs, the error texts and the offline state. One
 * Robolectric application holds a single "setings" store, so device() simulates a second install
 * by clearing it. The first install is restored by writing its my_id and my_code back.
 */
package com.alsatro.widgeteditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import servers.CodeServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	CodeServer server;
	SharedPreferences sp;

	@Before
	public void start() throws Exception {
		// Each test gets its own server, which stop() shuts down afterwards.
		server = new CodeServer(0);
		sp = RuntimeEnvironment.getApplication().getSharedPreferences("setings", Context.MODE_PRIVATE);
		sp.edit().putString("login_url", server.url).commit();
	}

	@After
	public void stop() {
		server.stop();
	}

	static void await(Login a) throws InterruptedException {
		// Polls up to 500 times at 10 ms, about five seconds, while a.pr stays visible. Each pass
		// idles the main looper so that work posted back from other threads gets run.
		for (int i = 0; i < 500 && a.pr.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static Login open() throws InterruptedException {
		return open(null);
	}

	static Login open(Intent from) throws InterruptedException {
		Login a = Robolectric.buildActivity(Login.class, from).setup().get();
		await(a);
		return a;
	}

	/** A fresh device: settings cleared but still pointed at the server. */
	Login device() throws InterruptedException {
		// Reads the current server field, so after a restart the new server's address is the one
		// stored.
		sp.edit().clear().putString("login_url", server.url).commit();
		return open();
	}

	/**
	 * Types the code into kod, presses btn and returns the err text once a.pr is no longer visible
	 * or the wait runs out.
	 */
	static String enter(Login a, String code) throws InterruptedException {
		a.kod.setText(code);
		a.btn.performClick();
		await(a);
		return a.err.getText().toString();
	}

	@Test
	public void codeExchange() throws Exception {
		sp.edit().clear().putString("login_url", server.url).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button4).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Login.class.getName(), started.getComponent().getClassName());
		Login owner = open(started);
		String code = owner.mykod.getText().toString(), id = sp.getString("my_id", "");
		assertEquals(code, sp.getString("my_code", ""));
		assertEquals(5, code.length());

		Login friend = device();
		assertEquals(View.VISIBLE, friend.kod.getVisibility());
		// Entering the first install's code gives the second install the obnov message and level
		// "1" in "my_ad".
		assertEquals(friend.getString(R.string.obnov), enter(friend, code));
		assertEquals("1", sp.getString("my_ad", ""));
		assertEquals(friend.getString(R.string.reklam2), friend.reklama.getText().toString());
		assertEquals(View.INVISIBLE, friend.kod.getVisibility());

		// Restores the first install with level "0"; reopening Login then raises the level to "2"
		// and hides mykod.
		sp.edit().putString("my_id", id).putString("my_code", code).putString("my_ad", "0").commit();
		Login again = open();
		assertEquals("2", sp.getString("my_ad", ""));
		assertEquals(again.getString(R.string.reklam3), again.reklama.getText().toString());
		assertEquals(View.INVISIBLE, again.mykod.getVisibility());
	}

	@Test
	public void errorReplies() throws Exception {
		String other = device().mykod.getText().toString();
		// stale is opened on a's settings before a enters the other install's code; entering that
		// same code from stale then gives error3.
		Login a = device(), stale = open();
		String own = a.mykod.getText().toString();
		assertEquals(a.getString(R.string.error2), enter(a, own));
		assertEquals(a.getString(R.string.error1), enter(a, "1"));
		enter(a, other);
		assertEquals(a.getString(R.string.error3), enter(stale, other));
	}

	@Test
	public void unreachableServerThenBackOnline() throws Exception {
		server.stop();
		Login a = device();
		assertEquals(a.getString(R.string.ninet), a.err.getText().toString());
		assertEquals(a.getString(R.string.ninet), ShadowToast.getTextOfLatestToast());
		// With no server, mykod shows "*" instead of a five-character code.
		assertEquals("*", a.mykod.getText().toString());

		server = new CodeServer(0);
		assertEquals(5, device().mykod.getText().length());
	}
}
