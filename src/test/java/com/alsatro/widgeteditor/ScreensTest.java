/*
 * Covers the remaining screens with Robolectric: MainActivity's first-run size computation and
 * later restore and its two link buttons. It also covers the Widgeti list with icons, rating
 * prompt and long-press delete, CColorr's preset colour, and tip_date_time's format save and
 * broadcast. The last parts are Dclik's contact and app tap actions and the boot receiver's log.
 * Results are read from the shared "setings" preferences, the static gp fields, files under
 * external storage, and the intents and dialogs recorded by the shadows.
 */
package com.alsatro.widgeteditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    Application app;
    SharedPreferences sp;

    @Before public void reset() {
        app = RuntimeEnvironment.getApplication();
        sp = app.getSharedPreferences("setings", Context.MODE_PRIVATE);
        // The gp fields are static, so each test starts from the same sizes and an empty name
        // list; gp.loadd at 1 stops claswidget.loadd from reloading them.
        gp.sh_w = 360; gp.vs1 = 440; gp.vs2 = 900; gp.vs3 = 670; gp.sh_w78 = 360; gp.indx_w = 1;
        gp.M_w_name.clear(); gp.tip_v = 1; gp.loadd = 1; gp.colorint = 0;
    }

    /**
     * Runs everything posted to the main looper so far, so that list rows, dialogs and callbacks
     * exist before they are inspected.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    @Test @Config(qualifiers = "420dpi")
    public void firstRunComputesSizesAndStartsWeather() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // disp becomes 1 on the first run, which is the value laterRunRestoresSavedSizes stores to
        // skip the computation.
        assertEquals(1, sp.getInt("disp", 0));
        // MainActivity's comment: height over 720 at density 2.625 gives sh_w 682
        assertEquals(682, sp.getInt("sh_w", 0));
        assertEquals(682, gp.sh_w);
        assertEquals(gp.vs1, sp.getInt("vs1", 0));
        assertEquals(servpogoda.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test public void laterRunRestoresSavedSizes() {
        // With disp already 1, every size comes from these stored values rather than from the
        // screen, including the float indx_w.
        sp.edit().putInt("disp", 1).putInt("sh_w", 101).putInt("vs1", 102).putInt("vs2", 103)
                .putInt("vs3", 104).putInt("sh_w78", 105).putFloat("indx_w", 0.5f).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(101, gp.sh_w); assertEquals(102, gp.vs1); assertEquals(103, gp.vs2);
        assertEquals(104, gp.vs3); assertEquals(105, gp.sh_w78); assertEquals(0.5f, gp.indx_w, 0);
    }

    @Test public void rateAndHelpLinks() {
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // button1 and button3 each open a fixed web address with ACTION_VIEW.
        a.findViewById(R.id.button1).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.alsatro.widgeteditor", i.getDataString());
        a.findViewById(R.id.button3).performClick();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://www.youtube.com/watch?v=Nw_0IyJIVic", i.getDataString());
    }

    /**
     * Writes the name list in the form Vibname and Widgeti use: a count under "gp.M_w_name_kol"
     * and one string per index.
     */
    void saveNames(String... names) {
        SharedPreferences.Editor e = sp.edit().putInt("gp.M_w_name_kol", names.length);
        for (int i = 0; i < names.length; i++) e.putString("gp.M_w_name" + i, names[i]);
        e.commit();
    }

    @Test public void widgetListShowsNamesIconsAndPromptsOnce() throws Exception {
        saveNames("a", "b", "c");
        File dir = new File(Environment.getExternalStorageDirectory(), ".widget");
        dir.mkdirs();
        // A 7 x 5 PNG written through ImageIO makes b's icon recognisable; rows without a file
        // fall back to a default image of another width.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_ARGB), "png", new File(dir, "b_fp.png"));
        Activity a = Robolectric.buildActivity(Widgeti.class).setup().get();
        idle();
        ListView lv = a.findViewById(R.id.lvMain);
        assertEquals(3, lv.getChildCount());
        assertEquals("b", ((TextView) lv.getChildAt(1).findViewById(R.id.textView1)).getText().toString());
        Bitmap own = ((BitmapDrawable) ((ImageView) lv.getChildAt(1).findViewById(R.id.icon)).getDrawable()).getBitmap();
        Bitmap dflt = ((BitmapDrawable) ((ImageView) lv.getChildAt(0).findViewById(R.id.icon)).getDrawable()).getBitmap();
        assertEquals(7, own.getWidth());
        assertNotEquals(7, dflt.getWidth());
        // The first opening asks for a rating and stores golos as false, so the second opening
        // adds no dialog and the shown count stays 1.
        assertEquals(a.getString(R.string.ratemi), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(sp.getBoolean("golos", true));
        Robolectric.buildActivity(Widgeti.class).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test public void longPressDeleteRemovesNameFilesAndSettings() throws Exception {
        saveNames("a", "b");
        // Setting golos to false keeps the rating prompt away, so the latest dialog is the
        // long-press menu. btip_w and bcolor_Vrem are b's own settings, which the delete must
        // remove.
        sp.edit().putBoolean("golos", false).putInt("btip_w", 3).putInt("bcolor_Vrem", 5).commit();
        File dir = new File(Environment.getExternalStorageDirectory(), ".widget");
        dir.mkdirs();
        File fp = new File(dir, "b_fp.png"), f = new File(dir, "b.png");
        fp.createNewFile(); f.createNewFile();
        Activity a = Robolectric.buildActivity(Widgeti.class).setup().get();
        idle();
        ListView lv = a.findViewById(R.id.lvMain);
        // Long-pressing row 1, name b, opens a menu whose first item deletes the entry.
        assertTrue(lv.getChildAt(1).performLongClick());
        idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Удалить запись", menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        idle();
        // The remaining name moves to index 0 and the count drops to 1.
        assertEquals(1, sp.getInt("gp.M_w_name_kol", 0));
        assertEquals("a", sp.getString("gp.M_w_name0", ""));
        assertEquals(1, lv.getAdapter().getCount());
        // Waits up to about five seconds for b's file and btip_w to go before asserting, since the
        // removal may finish after the click returns.
        for (int i = 0; i < 100 && (fp.exists() || sp.contains("btip_w")); i++) Thread.sleep(50);
        assertFalse(fp.exists()); assertFalse(f.exists());
        assertFalse(sp.contains("btip_w")); assertFalse(sp.contains("bcolor_Vrem"));
    }

    @Test public void colourPresetReturnedOnOk() {
        Activity a = Robolectric.buildActivity(CColorr.class).setup().get();
        ((Spinner) a.findViewById(R.id.spinner1)).setSelection(7);
        idle();
        a.findViewById(R.id.button1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // OK leaves the parsed preset in gp.colorint, the value RedaktorF stores after a COLOR
        // result.
        assertEquals(Color.parseColor(gp.color7), gp.colorint);
        assertTrue(a.isFinishing());
    }

    @Test public void timeDateFormatSavedAndWidgetsTold() {
        Activity a = Robolectric.buildActivity(tip_date_time.class).setup().get();
        // time2 and date3 store 2 and 3, which claswidget.tekst turns into the 12-hour clock and
        // the MM/dd/yyyy date.
        a.findViewById(R.id.time2).performClick();
        a.findViewById(R.id.date3).performClick();
        a.findViewById(R.id.ok).performClick();
        assertEquals(2, sp.getInt("tip_time", 0));
        assertEquals(3, sp.getInt("tip_date", 0));
        // With gp.loadd back at 0, the next claswidget.loadd reads the new formats; the broadcast
        // to claswidget triggers the redraw.
        assertEquals(0, gp.loadd);
        Intent b = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("update_all_widgets", b.getAction());
        assertEquals(claswidget.class.getName(), b.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** Contacts provider holding contact 7 with two numbers. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String sel, String[] a, String o) {
            // Paths under /contacts/ return the single contact, id 7, marked as having a phone.
            // Every other query returns phone rows, which are filled only when the selection is
            // exactly "contact_id = 7".
            if (u.getPath().startsWith("/contacts/")) {
                MatrixCursor c = new MatrixCursor(new String[]{"_id", "display_name", "has_phone_number"});
                c.addRow(new Object[]{"7", "Иван", "1"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{"contact_id", "data1"});
            if ("contact_id = 7".equals(sel)) { c.addRow(new Object[]{"7", "111"}); c.addRow(new Object[]{"7", "222"}); }
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    Activity dclik() {
        // Opens Dclik for widget "w", so its keys end in w, as in "widget_telw" and
        // "widget_app_w".
        return Robolectric.buildActivity(Dclik.class, new Intent(app, Dclik.class).putExtra("name", "w")).setup().get();
    }

    @Test public void tapActionContactWithTwoNumbers() {
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        Activity a = dclik();
        a.findViewById(R.id.kont).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"111", "222"}, shadowOf(d).getItems());
        // Choosing item 1 stores "222" as the number. OK then saves mode 6, which
        // claswidget.risovat turns into a dial intent for that number.
        shadowOf(d).clickOnItem(1);
        assertEquals("222", sp.getString("widget_telw", null));
        assertEquals("222", ((TextView) a.findViewById(R.id.textView2)).getText().toString());
        a.findViewById(R.id.ok).performClick();
        assertEquals(6, sp.getInt("widget_app_w", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test public void tapActionAppPick() {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        // An extra launcher entry with a known package and label is registered so that Apps lists
        // it.
        ri.activityInfo.packageName = ri.activityInfo.name = "org.clock";
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        ri.activityInfo.applicationInfo.packageName = "org.clock";
        ri.activityInfo.applicationInfo.nonLocalizedLabel = "Часы";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
        Activity a = dclik();
        a.findViewById(R.id.app).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        Activity apps = Robolectric.buildActivity(Apps.class, pick).setup().get();
        idle();
        ListView lv = apps.findViewById(R.id.listView1);
        int pos = 0;
        while (!"Часы".equals(lv.getAdapter().getItem(pos))) pos++;
        lv.performItemClick(lv.getChildAt(pos), pos, pos);
        // Apps stores the package and the label under "appsw" and "appsnw", then finishes with
        // RESULT_OK.
        assertEquals("org.clock", sp.getString("appsw", null));
        assertEquals("Часы", sp.getString("appsnw", null));
        assertEquals(Activity.RESULT_OK, shadowOf(apps).getResultCode());
        assertTrue(apps.isFinishing());
        // The result carries no data, so the label shown in nameapp does not come from the result
        // intent.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals("Часы", ((TextView) a.findViewById(R.id.nameapp)).getText().toString());
        a.findViewById(R.id.ok).performClick();
        // Mode 3 makes claswidget.risovat launch the package stored under "appsw".
        assertEquals(3, sp.getInt("widget_app_w", 0));
    }

    @Test public void restartReceiverLogsOnBoot() {
        // The boot broadcast must reach a receiver declared for it, which logs "onRestartReciever"
        // under the tag "amid".
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals("onRestartReciever", ShadowLog.getLogsForTag("amid").get(0).msg);
    }
}
