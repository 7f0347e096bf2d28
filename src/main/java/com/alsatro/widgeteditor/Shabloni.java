/*
 * Shows eight template buttons; each one opens Vibname with an int "tip" extra from 1 to 8 and
 * then closes this screen, while the back key returns to Widgeti instead. On creation, reklama
 * reads the "my_ad" preference: "0" shows a banner every time, "1" shows one only on every third
 * visit using the "rek1" counter, and any other value shows none. The banner is a programmatically
 * created AdView added to the mainLayout container.
 */
package com.alsatro.widgeteditor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Shabloni extends Activity implements OnClickListener {
	Button sh1, sh2, sh3, sh4, sh5, sh6, sh7, sh8;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.shabloni);
		// The AdView must exist before reklama runs, because initializeLeadBolt adds this instance
		// to the layout set just above.
		adView = new AdView(this);
		reklama();
		sh1 = (Button) findViewById(R.id.button1);
		sh1.setOnClickListener(this);
		sh2 = (Button) findViewById(R.id.button2);
		sh2.setOnClickListener(this);
		sh3 = (Button) findViewById(R.id.button3);
		sh3.setOnClickListener(this);
		sh4 = (Button) findViewById(R.id.button4);
		sh4.setOnClickListener(this);
		sh5 = (Button) findViewById(R.id.button5);
		sh5.setOnClickListener(this);
		sh6 = (Button) findViewById(R.id.button6);
		sh6.setOnClickListener(this);
		sh7 = (Button) findViewById(R.id.button7);
		sh7.setOnClickListener(this);
		sh8 = (Button) findViewById(R.id.button8);
		sh8.setOnClickListener(this);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.shabloni, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item is consumed without any further action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.button1:
			Intent intent = new Intent();
			intent.setClass(this, Vibname.class);
			// Vibname receives the chosen template number as the int extra "tip".
			intent.putExtra("tip", 1);
			startActivity(intent);
			// Finishing here means leaving Vibname does not return to this list.
			finish();
			break;
		case R.id.button2:
			intent = new Intent();
			intent.setClass(this, Vibname.class);
			intent.putExtra("tip", 2);
			startActivity(intent);
			finish();
			break;
		case R.id.button3:
			intent = new Intent();
			intent.setClass(this, Vibname.class);
			intent.putExtra("tip", 3);
			startActivity(intent);
			finish();
			break;
		case R.id.button4:
			intent = new Intent();
			intent.setClass(this, Vibname.class);
			intent.putExtra("tip", 4);
			startActivity(intent);
			finish();
			break;
		case R.id.button5:
			intent = new Intent();
			intent.setClass(this, Vibname.class);
			intent.putExtra("tip", 5);
			startActivity(intent);
			finish();
			break;
		case R.id.button6:
			intent = new Intent();
			intent.setClass(this, Vibname.class);
			intent.putExtra("tip", 6);
			startActivity(intent);
			finish();
			break;

		case R.id.button7:
			intent = new Intent();
			intent.setClass(this, Vibname.class);
			intent.putExtra("tip", 7);
			startActivity(intent);
			finish();
			break;
		case R.id.button8:
			intent = new Intent();
			intent.setClass(this, Vibname.class);
			intent.putExtra("tip", 8);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}

	}
	@Override
	public void onBackPressed() {
		// The superclass call finishes this screen, after which Widgeti is opened explicitly as
		// the back destination.
		super.onBackPressed();
		Intent intent = new Intent();
		intent.setClass(this, Widgeti.class);
		startActivity(intent);
		finish();
	}
	private void initializeLeadBolt() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayout);
		// The banner is appended as the last child of mainLayout, which must be a LinearLayout in
		// the shabloni layout.
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	public void reklama() {
		SharedPreferences sp = getSharedPreferences("setings", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		String my_ad = sp.getString("my_ad", "0");
		if (my_ad.equals("0")) {
			initializeLeadBolt();
		}
		if (my_ad.equals("1")) {
			// The counter starts at -1, so visits one to three raise it to 0, 1 and 2 without an
			// ad, the fourth resets it to 0 and shows one, and after that every third visit shows
			// an ad.
			int rek = sp.getInt("rek1", -1);
			if (rek < 2) {
				rek = rek + 1;
				editor.putInt("rek1", rek);
				editor.commit();
			} else {
				rek = 0;
				editor.putInt("rek1", rek);
				editor.commit();
				initializeLeadBolt();
			}
		}
	}

}
