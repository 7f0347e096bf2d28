/*
 * Configuration screen shown for a home-screen widget. It reads the widget id from the launching
 * intent, lists the saved widget designs, and binds the tapped design name to that id in the
 * "setings" preferences. load_spis copies the design names from preferences into the shared list
 * gp.M_w_name. The adapter wraps that list directly, so load_spis must run before the adapter is
 * built. After a pick, it calls claswidget.updateWidget for the id and returns RESULT_OK;
 * otherwise the result stays RESULT_CANCELED.
 */
package com.alsatro.widgeteditor;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ConfigActivity extends Activity { // activity настроек виджета
	public static final String WIDGET_PREF = "setings"; // имя настроек
	public static final String WIDGET_APP = "widget_app_"; // текущий виджет в настройках
	public static final String WIDGET_NAME = "WIDGET_NAME"; // текущий виджет в настройках
	int widgetID = AppWidgetManager.INVALID_APPWIDGET_ID; // ID текущего виджета
	Intent resultValue; // Intent	
	Context context;// Context

	@Override
	protected void onCreate(Bundle savedInstanceState) { // Создание
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getWindow().
		setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		 WindowManager.LayoutParams.FLAG_FULLSCREEN);

		
		Intent intent = getIntent(); // получаем ID виджета
		Bundle extras = intent.getExtras();
		if (extras != null) {
			widgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		if (widgetID == AppWidgetManager.INVALID_APPWIDGET_ID) { // проверяем
			// ID
			finish();
		}
		resultValue = new Intent(); // формируем Intent
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
		// Setting RESULT_CANCELED up front means that backing out of the screen reports a
		// cancellation to the widget host, with the id attached.
		setResult(RESULT_CANCELED, resultValue); // ставим дефолтный результат

		SharedPreferences sp = getSharedPreferences(WIDGET_PREF,
				MODE_PRIVATE); // читаем настройки в SharedPreferences

		startService(new Intent(ConfigActivity.this, claswidget.UpdateServiceW1.class));
		setContentView(R.layout.config); // создаем View

		// This field must be set before the list renders or is clicked. The adapter's getIcon call
		// and the click handler both read it, not the adapter's own context.
		this.context = this;
		
		// Writes 0 under widget_app_ plus the id (for example, key widget_app_17 for widget 17)
		// and commits it before the list loads.
		SharedPreferences.Editor ed = sp.edit(); // правим настройки
		// и сохраняем
		ed.putInt(WIDGET_APP + widgetID, 0);
		ed.commit();

		load_spis();
		TextView tv = (TextView) findViewById(R.id.textView1);
		// With no saved designs, the list is empty and textView1 shows the netw string instead.
		if(gp.M_w_name.size()==0) {
			tv.setText(R.string.netw);
		}

		ListView lvMain = (ListView) findViewById(R.id.lvMain);
		ArrayAdapter<String> adapterw = new MyAdapter3(ConfigActivity.this,
				R.layout.list_widget, gp.M_w_name);
		lvMain.setAdapter(adapterw);

		lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos,
					long arg3) {
				String name_w = gp.M_w_name.get(pos).toString();
				SharedPreferences sp = getSharedPreferences(WIDGET_PREF, MODE_PRIVATE);
				SharedPreferences.Editor ed = sp.edit(); 
				// The key is WIDGET_NAME followed by the id, for example WIDGET_NAME17. commit()
				// finishes the write before updateWidget is handed the same preferences.
				ed.putString(WIDGET_NAME + widgetID, name_w); 
				ed.commit();

				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				claswidget.updateWidget(context, appWidgetManager, sp, widgetID);

				setResult(RESULT_OK, resultValue); // положительный ответ
				finish(); // заканчиваем
			}
		});
	}


	public class MyAdapter3 extends ArrayAdapter<String> {
		public MyAdapter3(Context context, int textViewResourceId,   ArrayList m_w_name) {
			super(context, textViewResourceId, m_w_name);
		}

		@Override
		public View getDropDownView(int position, View convertView,android.view.ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		/**
		 * Inflates a new row every time rather than reusing the passed row, and loads that row's
		 * icon from storage on each call.
		 */
		public View getCustomView(final int position, View row, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			row = inflater.inflate(R.layout.list_widget, parent, false);
			TextView label = (TextView) row.findViewById(R.id.textView1);
			label.setText(gp.M_w_name.get(position).toString());
			
			ImageView icon = (ImageView) row.findViewById(R.id.icon);
	        icon.setImageBitmap(getIcon(context, gp.M_w_name.get(position).toString()));

			return row;

		}
	}





	/**
	 * Rebuilds gp.M_w_name from a count stored under gp.M_w_name_kol and entries gp.M_w_name0,
	 * gp.M_w_name1 and so on. A missing entry becomes "error", and a missing count yields an empty
	 * list.
	 */
	public void load_spis(){
		SharedPreferences sp = getSharedPreferences(WIDGET_PREF, MODE_PRIVATE);
		gp.M_w_name.clear();
		int name_kol =  sp.getInt("gp.M_w_name_kol", 0);
		for (int i=0; i<name_kol; i++) {
			gp.M_w_name.add(sp.getString("gp.M_w_name"+ Integer.toString(i), "error"));
		}
	}
	
	/**
	 * Looks for <external storage>/.widget/<name>_fp.png and decodes it; for example, the name
	 * "clock" gives .../.widget/clock_fp.png. If the file does not exist, it returns the app's
	 * ic_launcher bitmap.
	 */
	public static Bitmap getIcon(Context context, String name_w){
		Bitmap fon;
		String root =  Environment.getExternalStorageDirectory().toString();
		String put_wz = "/.widget/"+name_w+"_fp.png";
		String put_wz_n = name_w+"_fp.png";
		String put = root+put_wz;
		File dir = new File (root + "/.widget");
		File points = new File(dir, put_wz_n);			        	  		     	
		if(points.exists()){
			fon =  BitmapFactory.decodeFile(put);
		}else{
			fon =  BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		}
		return fon;
	};
}
