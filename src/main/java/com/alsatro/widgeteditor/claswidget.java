/*
 * Draws and refreshes the home-screen widgets. risunok paints a template background from FON, then
 * the text of each enabled element at its MESTO position, reading flags and colours from the
 * preferences by widget name. risovat puts that picture into RemoteViews with a tap action chosen
 * by the Dclik mode. Subclasses override only shir, vys, layout and servis, so the same drawing
 * serves four sizes. Redraws come from onUpdate, from the "update_all_widgets" broadcast and from
 * the per-minute receiver of UpdateServiceW1.
 */
package com.alsatro.widgeteditor;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Home-screen widget 1 (gp.sh_w x gp.vs1). claswidget2..4 extend it and change only the size, the
 * layout and the service; the picture itself is drawn by risunok, also used by RedaktorF.
 */
public class claswidget extends AppWidgetProvider {
	// элементы картинки; Vrem, Dn, Dat включены по умолчанию
	static final String[] KEYS = {"Vrem", "Dn", "Dat", "Temp", "minmax", "Vlazh", "Veter", "POGD1", "POGD3"};
	// x, y (доли ширины и высоты картинки), размер шрифта, правый край места (доли ширины)
	static final float[][] MESTO = {{0.05f, 0.32f, 0.18f, 0.58f}, {0.05f, 0.50f, 0.08f, 0.58f}, {0.05f, 0.66f, 0.08f, 0.58f},
			{0.62f, 0.22f, 0.10f, 0.95f}, {0.62f, 0.36f, 0.06f, 0.95f}, {0.62f, 0.50f, 0.06f, 0.95f}, {0.62f, 0.64f, 0.06f, 0.95f},
			{0.05f, 0.80f, 0.06f, 0.95f}, {0.05f, 0.93f, 0.05f, 0.95f}};
	/**
	 * Template backgrounds indexed by the stored tip minus one, so tip values 1 to 8 are the valid
	 * ones.
	 */
	static final int[] FON = {R.drawable.p1_fp, R.drawable.p2_fp, R.drawable.p3_fp, R.drawable.p4_fp,
			R.drawable.p5_fp, R.drawable.p6_fp, R.drawable.p7_fp, R.drawable.p8_fp};

	int shir() { return gp.sh_w; }
	int vys() { return gp.vs1; }
	int layout() { return R.layout.widget; }
	Class servis() { return UpdateServiceW1.class; }

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		SharedPreferences sp = context.getSharedPreferences(ConfigActivity.WIDGET_PREF, Context.MODE_PRIVATE);
		for (int id : appWidgetIds) risovat(context, appWidgetManager, sp, id);
		// Starting the service on every update keeps the minute redraw running; onCreate, which
		// registers the tick receiver, runs only once per service instance.
		context.startService(new Intent(context, servis()));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// RedaktorF and tip_date_time send this action with an explicit component;
		// AppWidgetProvider still handles the standard widget broadcasts through super.
		if ("update_all_widgets".equals(intent.getAction())) obnovit_vse(context);
	}

	/** Redraws every widget of this provider. */
	void obnovit_vse(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		SharedPreferences sp = context.getSharedPreferences(ConfigActivity.WIDGET_PREF, Context.MODE_PRIVATE);
		// getClass() resolves to the subclass, so each provider looks up only the ids placed with
		// its own component.
		for (int id : appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass())))
			risovat(context, appWidgetManager, sp, id);
	}

	/** Draws widget widgetID with the provider that owns that id. */
	static void updateWidget(Context context, AppWidgetManager appWidgetManager, SharedPreferences sp, int widgetID) {
		// A widget id belongs to one provider, so at most one of the four draws it, with that
		// provider's size and layout; an id found in none of them is left untouched.
		claswidget[] vse = {new claswidget(), new claswidget2(), new claswidget3(), new claswidget4()};
		for (claswidget w : vse)
			for (int id : appWidgetManager.getAppWidgetIds(new ComponentName(context, w.getClass())))
				if (id == widgetID) w.risovat(context, appWidgetManager, sp, widgetID);
	}

	void risovat(Context context, AppWidgetManager appWidgetManager, SharedPreferences sp, int widgetID) {
		String name_w = sp.getString(ConfigActivity.WIDGET_NAME + widgetID, null);
		// Ids not yet bound to a saved name through ConfigActivity are skipped.
		if (name_w == null) return;
		loadd(sp);
		RemoteViews rv = new RemoteViews(context.getPackageName(), layout());
		rv.setImageViewBitmap(R.id.widF, risunok(context, sp, name_w, shir(), vys()));
		// действие по нажатию, режим из Dclik
		int app = sp.getInt(Dclik.WIDGET_APP + name_w, 0);
		Intent intent = null;
		// Modes 2, 3 and 6 open battery usage, the app stored under "apps" + name, or the dialer
		// with the stored number. Any other mode, or a stored package that has no launch intent,
		// leaves intent null.
		if (app == 2) intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
		if (app == 3) intent = context.getPackageManager().getLaunchIntentForPackage(sp.getString("apps" + name_w, ""));
		if (app == 6) intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sp.getString(Dclik.WIDGET_TEL + name_w, "")));
		PendingIntent pi = null; // без действия прежнее нажатие снимается
		if (intent != null)
			pi = PendingIntent.getActivity(context, widgetID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		rv.setOnClickPendingIntent(R.id.widF, pi);
		appWidgetManager.updateAppWidget(widgetID, rv);
	}

	/** After tip_date_time resets gp.loadd, reloads the formats and the saved sizes. */
	static void loadd(SharedPreferences sp) {
		// gp.loadd acts as a once-only guard: after the first read it is 1, and calls return at
		// once until something sets it back to 0. Keys missing from the preferences keep the
		// current gp values.
		if (gp.loadd != 0) return;
		gp.tip_time = sp.getInt("tip_time", gp.tip_time);
		gp.tip_date = sp.getInt("tip_date", gp.tip_date);
		gp.sh_w = sp.getInt("sh_w", gp.sh_w);
		gp.vs1 = sp.getInt("vs1", gp.vs1);
		gp.vs2 = sp.getInt("vs2", gp.vs2);
		gp.vs3 = sp.getInt("vs3", gp.vs3);
		gp.sh_w78 = sp.getInt("sh_w78", gp.sh_w78);
		gp.loadd = 1;
	}

	/** The picture of saved widget name_w: template background and the enabled elements. */
	static Bitmap risunok(Context context, SharedPreferences sp, String name_w, int shir, int vys) {
		Bitmap bm = Bitmap.createBitmap(shir, vys, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		Drawable fon = context.getResources().getDrawable(FON[sp.getInt(name_w + "tip_w", 1) - 1]);
		fon.setBounds(0, 0, shir, vys);
		fon.draw(canvas);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (int i = 0; i < KEYS.length; i++) {
			// Uses the same default as RedaktorF, so only the first three KEYS are on when no flag
			// is stored; the colour defaults to white.
			if (!sp.getBoolean(name_w + "e_" + KEYS[i], i < 3)) continue;
			paint.setColor(sp.getInt(name_w + "color_" + KEYS[i], Color.WHITE));
			paint.setTextSize(MESTO[i][2] * shir);
			String t = tekst(KEYS[i]);
			// Text that would overrun its slot is scaled down in proportion. For Vrem at shir 300,
			// the size is 54 and the slot is 159 pixels, so a 200-pixel measurement gives size 54
			// * 159 / 200, about 42.9.
			float mesto = (MESTO[i][3] - MESTO[i][0]) * shir; // не шире своего места
			float dlina = paint.measureText(t);
			if (dlina > mesto) paint.setTextSize(paint.getTextSize() * mesto / dlina);
			// The y value is the text baseline.
			canvas.drawText(t, MESTO[i][0] * shir, MESTO[i][1] * vys, paint);
		}
		return bm;
	}

	static String tekst(String key) {
		Date d = new Date();
		// tip_time 2 gives a 12-hour clock with AM/PM and any other value a 24-hour one; tip_date
		// 1 and 3 pick numeric dates, and every other value gives the day with the month name.
		if (key.equals("Vrem")) return new SimpleDateFormat(gp.tip_time == 2 ? "h:mm a" : "HH:mm").format(d);
		if (key.equals("Dn")) return new SimpleDateFormat("EEEE").format(d);
		if (key.equals("Dat"))
			return new SimpleDateFormat(gp.tip_date == 1 ? "dd.MM.yyyy" : gp.tip_date == 3 ? "MM/dd/yyyy" : "d MMMM").format(d);
		if (key.equals("Temp")) return gp.temp;
		if (key.equals("minmax")) return gp.min_s + " / " + gp.max_s;
		if (key.equals("Vlazh")) return gp.vlazh;
		if (key.equals("Veter")) return gp.veter;
		if (key.equals("POGD1")) return gp.min_d1 + " / " + gp.max_d1;
		// POGD3, and any key not matched above, shows three min/max pairs.
		return gp.min_d1 + "/" + gp.max_d1 + "  " + gp.min_d2 + "/" + gp.max_d2 + "  " + gp.min_d3 + "/" + gp.max_d3;
	}

	/** While running, redraws the provider's widgets every minute and refreshes the weather hourly. */
	public static class UpdateServiceW1 extends Service {
		claswidget provider() { return new claswidget(); }

		BroadcastReceiver tick = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// provider() is overridden in each subclass service, so each service redraws only
				// its own provider's widgets.
				provider().obnovit_vse(context);
				// Starts servpogoda on every tick in which gp.chasob differs from the current hour
				// of day.
				if (gp.chasob != Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
					context.startService(new Intent(context, servpogoda.class));
			}
		};

		@Override
		public void onCreate() {
			super.onCreate();
			// ACTION_TIME_TICK arrives once a minute and only to receivers registered at run time,
			// so the receiver lives as long as the service and is removed in onDestroy.
			registerReceiver(tick, new IntentFilter(Intent.ACTION_TIME_TICK));
		}

		@Override
		public void onDestroy() {
			unregisterReceiver(tick);
			super.onDestroy();
		}

		@Override
		public IBinder onBind(Intent intent) {
			// The service is only started, never bound.
			return null;
		}
	}
}
