/*
 * Creates a new saved widget entry. Once a non-empty, unused name is typed, it appends the name to
 * the list kept in the "setings" preferences, records the template number under name + "tip_w",
 * and opens RedaktorF for that name.
 */
package com.alsatro.widgeteditor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Names a new widget of template "tip" (1..8 from Shabloni), adds it to the saved list and opens
 * the editor for it.
 */
public class Vibname extends Activity implements View.OnClickListener {
	int tip = 1;
	EditText name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vibname);
		// Defaults to template 1 when the caller passes no "tip"; risunok later uses tip - 1 as an
		// index into claswidget.FON.
		tip = getIntent().getIntExtra("tip", 1);
		name = (EditText) findViewById(R.id.editText1);
		Button ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String name_w = name.getText().toString();
		if (name_w.length() == 0) {
			Toast.makeText(this, R.string.v_name, Toast.LENGTH_SHORT).show();
			return;
		}
		SharedPreferences sp = getSharedPreferences("setings", MODE_PRIVATE);
		// список как его читает Widgeti.load_spis
		gp.M_w_name.clear();
		int name_kol = sp.getInt("gp.M_w_name_kol", 0);
		for (int i = 0; i < name_kol; i++)
			gp.M_w_name.add(sp.getString("gp.M_w_name" + Integer.toString(i), "error"));
		if (gp.M_w_name.contains(name_w)) {
			Toast.makeText(this, R.string.v_name2, Toast.LENGTH_SHORT).show();
			return;
		}
		gp.M_w_name.add(name_w);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("gp.M_w_name_kol", gp.M_w_name.size());
		// New names go at the end: with one saved name, the count becomes 2 and the new name is
		// written to "gp.M_w_name1".
		editor.putString("gp.M_w_name" + Integer.toString(gp.M_w_name.size() - 1), name_w);
		editor.putInt(name_w + "tip_w", tip);
		editor.commit();
		Intent intent = new Intent();
		intent.setClass(this, RedaktorF.class);
		intent.putExtra("name", name_w);
		startActivity(intent);
		finish();
	}
}
