/*
 * Walks the widget creation and editing screens end to end with Robolectric: Shabloni to Vibname
 * to RedaktorF, Vibname's name checks, and RedaktorF's colour, element, format, tap-action and OK
 * paths. Results are read back from the shared "setings" preferences, from the intents the shadows
 * record, from the file written on OK and from the preview bitmap.
 */
package com.alsatro.widgeteditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics make bitmaps hold really drawn pixels, so the preview and the saved PNG can be
 * checked for a colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences sp = app.getSharedPreferences("setings", Context.MODE_PRIVATE);

	@Before
	public void setUp() {
		// With gp.loadd at 1, claswidget.loadd does not read sizes or formats from the
		// preferences, so the 300 x 200 set here is the size risunok draws.
		gp.loadd = 1;
		gp.sh_w = 300; gp.vs1 = 200;
	}

	Vibname vibname(Intent intent, String name) {
		Vibname v = Robolectric.buildActivity(Vibname.class, intent).setup().get();
		((EditText) v.findViewById(R.id.editText1)).setText(name);
		v.findViewById(R.id.ok).performClick();
		return v;
	}

	@Test
	public void createThroughShabloniVibnameRedaktorF() {
		Activity s = Robolectric.buildActivity(Shabloni.class).setup().get();
		s.findViewById(R.id.button3).performClick();
		// button3 leads to Vibname with template 3, as the later "clocktip_w" check confirms.
		Vibname v = vibname(shadowOf(s).getNextStartedActivity(), "clock");

		Intent ed = shadowOf(v).getNextStartedActivity();
		assertEquals(RedaktorF.class.getName(), ed.getComponent().getClassName());
		assertEquals("clock", ed.getStringExtra("name"));
		assertTrue(v.isFinishing());
		assertEquals(3, sp.getInt("clocktip_w", 0));
		RedaktorF r = Robolectric.buildActivity(RedaktorF.class, ed).setup().get();
		assertNotNull(((ImageView) r.findViewById(R.id.imageView1)).getDrawable());
		gp.M_w_name.clear(); // the list is read back from the settings
		Activity w = Robolectric.buildActivity(Widgeti.class).setup().get();
		ListView lv = (ListView) w.findViewById(R.id.lvMain);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("clock", lv.getAdapter().getItem(0));
	}

	@Test
	public void vibnameRefusesEmptyAndDuplicateName() {
		// With one saved name, "clock" is a duplicate, and the count must still be 1 after both
		// refused attempts.
		sp.edit().putInt("gp.M_w_name_kol", 1).putString("gp.M_w_name0", "clock").commit();
		Intent i = new Intent(app, Vibname.class).putExtra("tip", 2);
		String[] name = {"", "clock"};
		int[] msg = {R.string.v_name, R.string.v_name2};
		// The empty name and the duplicate each show their own toast and leave Vibname open with
		// nothing started.
		for (int k = 0; k < 2; k++) {
			Vibname v = vibname(i, name[k]);
			assertEquals(app.getString(msg[k]), ShadowToast.getTextOfLatestToast());
			assertFalse(v.isFinishing());
			assertNull(shadowOf(v).getNextStartedActivity());
		}
		assertEquals(1, sp.getInt("gp.M_w_name_kol", 0));
	}

	@Test
	public void editTogglesElementColoursItAndOkSavesIcon() throws Exception {
		sp.edit().putInt("gp.M_w_name_kol", 1).putString("gp.M_w_name0", "w").putInt("wtip_w", 2).commit();
		RedaktorF r = Robolectric.buildActivity(RedaktorF.class, new Intent().putExtra("name", "w")).setup().get();
		ShadowActivity sr = shadowOf(r);
		// temperature colour through CColorr
		r.findViewById(R.id.colorPOGTEMPS).performClick();
		// The chooser's intent is kept so that receiveResult can later match it to the COLOR
		// request.
		Intent c = sr.getNextStartedActivityForResult().intent;
		assertEquals(CColorr.class.getName(), c.getComponent().getClassName());
		Activity cc = Robolectric.buildActivity(CColorr.class, c).setup().get();
		// Runs the tasks CColorr posted during setup before OK is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		cc.findViewById(R.id.button1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(cc).getResultCode());
		// Feeds the OK result into RedaktorF.onActivityResult, which stores gp.colorint under
		// "wcolor_Temp" for the element remembered from the click.
		sr.receiveResult(c, Activity.RESULT_OK, new Intent());
		int color = gp.colorint;
		assertEquals(color, sp.getInt("wcolor_Temp", 0));
		// The colour is stored even while the element is off; it only shows once the checkbox
		// turns Temp on.
		assertFalse(WidgetTest.has(preview(r), color)); // temperature is off by default
		r.findViewById(R.id.checkBoxPOGTEMPS).performClick();
		assertTrue(sp.getBoolean("we_Temp", false));
		assertTrue(WidgetTest.has(preview(r), color));

		r.findViewById(R.id.setvremidata).performClick();
		assertEquals(tip_date_time.class.getName(), sr.getNextStartedActivityForResult().intent.getComponent().getClassName());
		r.findViewById(R.id.dclik).performClick();
		Intent d = sr.getNextStartedActivity();
		assertEquals(Dclik.class.getName(), d.getComponent().getClassName());
		assertEquals("w", d.getStringExtra("name"));

		r.findViewById(R.id.ok).performClick();
		File f = new File(Environment.getExternalStorageDirectory(), ".widget/w_fp.png");
		// OK renders the same picture into .widget/w_fp.png, so the Temp colour must appear in the
		// file too.
		assertTrue(WidgetTest.has(BitmapFactory.decodeStream(new FileInputStream(f)), color));
		List<String> upd = new ArrayList<String>();
		for (Intent b : shadowOf(app).getBroadcastIntents())
			if ("update_all_widgets".equals(b.getAction())) upd.add(b.getComponent().getShortClassName());
		// The broadcasts go out in the order of RedaktorF's provider array.
		assertEquals("[.claswidget, .claswidget2, .claswidget3, .claswidget4]", upd.toString());
		assertEquals(Widgeti.class.getName(), sr.getNextStartedActivity().getComponent().getClassName());
		assertTrue(r.isFinishing());
	}

	Bitmap preview(Activity r) {
		return ((BitmapDrawable) ((ImageView) r.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
	}
}
