/*
 * Edits how one saved widget looks, then publishes it. onCreate loads each element's on/off flag
 * from the "setings" preferences under name + "e_" + key. Each checkbox click writes its flag
 * straight back and redraws the preview through claswidget.risunok. Colour and format choices go
 * through CColorr and tip_date_time, started for a result, and onActivityResult stores the colour
 * for the element remembered in el. OK renders the same picture to a PNG file, tells all four
 * widget providers to redraw, and returns to Widgeti.
 */
package com.alsatro.widgeteditor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Editor of saved widget "name": element on/off and colours, time/date format, tap action. OK
 * saves the list icon <external storage>/.widget/<name>_fp.png and redraws the placed widgets.
 */
public class RedaktorF extends Activity implements View.OnClickListener {
	// в порядке claswidget.KEYS
	int[] check = {R.id.checkBox1, R.id.checkBoxDN, R.id.checkBoxDAT, R.id.checkBoxPOGTEMPS, R.id.checkBoxPOGTEMPMINMAX,
			R.id.checkBoxPOGVLAZH, R.id.veter, R.id.checkPOGD1, R.id.checkPOGD3};
	/**
	 * Indexed like check, so color[i] and check[i] both refer to claswidget.KEYS[i]; the onClick
	 * loop relies on all three arrays staying in step.
	 */
	int[] color = {R.id.colorV, R.id.colorDN, R.id.colorDAT, R.id.colorPOGTEMPS, R.id.colorPOGTEMPMINMAX,
			R.id.colorPOGVLAZH, R.id.colorveter, R.id.colorPOGD1, R.id.colorPOGD3};
	/**
	 * Request codes; only a COLOR result is stored, while a FORMAT result only triggers a preview
	 * redraw.
	 */
	static final int COLOR = 1, FORMAT = 2;
	String name_w;
	SharedPreferences sp;
	int el = 0; // элемент, для которого выбирается цвет

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_redaktor_f);
		name_w = getIntent().getStringExtra("name");
		sp = getSharedPreferences("setings", MODE_PRIVATE);
		claswidget.loadd(sp);
		for (int i = 0; i < check.length; i++) {
			CheckBox cb = (CheckBox) findViewById(check[i]);
			// The default of true for i < 3 matches risunok, so the first three KEYS show until
			// switched off; for widget "w" the Temp flag lives under "we_Temp".
			cb.setChecked(sp.getBoolean(name_w + "e_" + claswidget.KEYS[i], i < 3));
			cb.setOnClickListener(this);
			findViewById(color[i]).setOnClickListener(this);
		}
		findViewById(R.id.setvremidata).setOnClickListener(this);
		findViewById(R.id.dclik).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
		pokaz();
	}

	void pokaz() {
		ImageView iv = (ImageView) findViewById(R.id.imageView1);
		// The preview always uses widget 1's size, gp.sh_w x gp.vs1, whichever provider later
		// shows the widget; the PNG in sohranit uses the same size.
		iv.setImageBitmap(claswidget.risunok(this, sp, name_w, gp.sh_w, gp.vs1));
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < check.length; i++) {
			if (v.getId() == check[i]) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean(name_w + "e_" + claswidget.KEYS[i], ((CheckBox) v).isChecked());
				editor.commit();
				pokaz();
			}
			if (v.getId() == color[i]) {
				el = i;
				// el must be set before the chooser starts, because onActivityResult reads it to
				// build the key, for example "wcolor_Temp" for element 3 of widget "w".
				startActivityForResult(new Intent(this, CColorr.class), COLOR);
			}
		}
		switch (v.getId()) {
		case R.id.setvremidata:
			startActivityForResult(new Intent(this, tip_date_time.class), FORMAT);
			break;
		case R.id.dclik:
			Intent intent = new Intent(this, Dclik.class);
			intent.putExtra("name", name_w);
			startActivity(intent);
			break;
		case R.id.ok:
			sohranit();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == COLOR && resultCode == RESULT_OK) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(name_w + "color_" + claswidget.KEYS[el], gp.colorint);
			editor.commit();
		}
		// Runs after every result, including a cancelled one or a FORMAT return.
		pokaz();
	}

	void sohranit() {
		File dir = new File(Environment.getExternalStorageDirectory().toString() + "/.widget");
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, name_w + "_fp.png"));
			claswidget.risunok(this, sp, name_w, gp.sh_w, gp.vs1).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each provider class handles the custom action by redrawing only its own placed widgets,
		// so all four must be told.
		Class[] vse = {claswidget.class, claswidget2.class, claswidget3.class, claswidget4.class};
		for (Class c : vse) {
			Intent upd = new Intent(this, c);
			upd.setAction("update_all_widgets");
			sendBroadcast(upd);
		}
		Intent intent = new Intent();
		intent.setClass(this, Widgeti.class);
		startActivity(intent);
		finish();
	}
}
