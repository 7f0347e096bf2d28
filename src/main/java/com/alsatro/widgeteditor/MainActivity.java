/*
 * Acts as the main menu: it starts the servpogoda service, loads the time and date format integers
 * into gp, and restores the layout sizes saved in "setings". On the first run, marked by a missing
 * "disp" key, disp_f computes those sizes from the screen height and density and saves them with
 * "disp" set to 1, so later launches only reload them. Four buttons open the store page, the
 * Widgeti editor (restarting the service), a help video and the Login screen.
 */
package com.alsatro.widgeteditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class MainActivity extends Activity implements OnClickListener {
	private Context context;
	int set_d_t = 0;
	int disp = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// The service is started on every creation; starting a service that is already running
		// only delivers another start command to it.
		Intent servI = new Intent(MainActivity.this,servpogoda.class);
		startService(servI);

		context = this;

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Resources res = getResources();
		gp.tip_time = res.getInteger(R.integer.time_format);
		gp.tip_date = res.getInteger(R.integer.date_format);
		// loadd must run first because it reads the "disp" flag that decides whether disp_f
		// recomputes the sizes.
		loadd();
		if (disp == 0) {disp_f();}
		// определяем свойства
		Button rate = (Button) findViewById(R.id.button1);
		Button edit = (Button) findViewById(R.id.button2);
		Button help = (Button) findViewById(R.id.button3);
		Button rek = (Button) findViewById(R.id.button4);
		help.setOnClickListener(this);
		edit.setOnClickListener(this);
		rate.setOnClickListener(this);
		rek.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Ends the whole process, so static fields such as Login's saved state start fresh on the
		// next launch.
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			Uri address = Uri.parse("http://play.google.com/store/apps/details?id=com.alsatro.widgeteditor");
			Intent openlink = new Intent(Intent.ACTION_VIEW, address);
			startActivity(openlink);
			break;
		case R.id.button2:
			Intent intent = new Intent();
			intent.setClass(this, Widgeti.class);
			startActivity(intent);
			Intent servI = new Intent(MainActivity.this,servpogoda.class);
			startService(servI);
			break;
		case R.id.button3:
			Uri address1 = Uri
					.parse("https://www.youtube.com/watch?v=Nw_0IyJIVic");
			Intent openlink1 = new Intent(Intent.ACTION_VIEW, address1);
			startActivity(openlink1);
			break;
		case R.id.button4:
			startActivity(new Intent(this, Login.class));
			break;

		default:
			break;
		}
	}

	public void loadd() {
		SharedPreferences sp = getSharedPreferences("setings", MODE_PRIVATE);
		// Each default is the current gp value, so a missing key leaves that value unchanged.
		disp = sp.getInt("disp", 0);
		gp.sh_w = sp.getInt("sh_w", gp.sh_w);
		gp.vs1 = sp.getInt("vs1", gp.vs1);
		gp.vs2 = sp.getInt("vs2", gp.vs2);
		gp.vs3 = sp.getInt("vs3", gp.vs3);
		gp.sh_w78 = sp.getInt("sh_w78", gp.sh_w78);
		gp.indx_w = sp.getFloat("indx_w", gp.indx_w);
	}
	public void disp_f() {
		SharedPreferences sp = getSharedPreferences("setings", MODE_PRIVATE);
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metricsB = new DisplayMetrics();
		display.getMetrics(metricsB);
		// The height is capped at gp.shir_d, so larger screens get the same sizes as a screen of
		// that height.
		gp.sh = context.getResources().getDisplayMetrics().heightPixels;
		float densityMultiplier =context.getResources().getDisplayMetrics().density;

		// sizes are scaled against a 720px height and rounded down to whole dp
		if (gp.sh > gp.shir_d) {
			gp.sh = gp.shir_d;
		}
		gp.sh_w = (int) (gp.sh * 0.95);
		// Dividing by density, truncating and multiplying back floors the width to whole dp. For
		// example, a cap of 720 at density 2.625 gives 684, then 260 dp, then 682.
		int temp2 = (int) (gp.sh_w / densityMultiplier);
		gp.sh_w = (int) (temp2 * densityMultiplier);
		// indx_w is the final width divided by the cap, such as 682/720 ≈ 0.947, and each other
		// size scales its base value by this ratio before being floored to whole dp in the same
		// way.
		gp.indx_w = (float) gp.sh_w / gp.shir_d;
		gp.sh_w78=(int)(360f*gp.indx_w);
		temp2 = (int) (gp.sh_w78 / densityMultiplier);
		gp.sh_w78 = (int) (temp2 * densityMultiplier);
		gp.vs1=(int)(gp.vs1_d*gp.indx_w);
		temp2 = (int) (gp.vs1 / densityMultiplier);
		gp.vs1 = (int) (temp2 * densityMultiplier);
		gp.vs2=(int)(gp.vs2_d*gp.indx_w);
		temp2 = (int) (gp.vs2 / densityMultiplier);
		gp.vs2 = (int) (temp2 * densityMultiplier);
		gp.vs3=(int)(gp.vs3_d*gp.indx_w);
		temp2 = (int) (gp.vs3 / densityMultiplier);
		gp.vs3 = (int) (temp2 * densityMultiplier);

		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("sh_w", gp.sh_w);
		editor.putInt("vs1", gp.vs1);
		editor.putInt("vs2", gp.vs2);
		editor.putInt("vs3", gp.vs3);
		editor.putInt("sh_w78", gp.sh_w78);
		editor.putFloat("indx_w", gp.indx_w);
		// Setting "disp" to 1 makes later launches skip this calculation, so the sizes stay as
		// they were computed on the first run.
		editor.putInt("disp", 1);
		editor.commit();
	}
}
