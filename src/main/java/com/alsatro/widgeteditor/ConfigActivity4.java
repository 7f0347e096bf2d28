/*
 * Lets the user pick one of the saved widget designs for a home-screen widget that is being
 * placed. onCreate reads the widget id from the launching intent, sets a cancelled result, starts
 * claswidget4.UpdateServiceW4 and resets the widget's app code to 0. It then fills gp.M_w_name
 * from the "setings" preferences and shows it in a list with an icon per entry. Tapping an entry
 * stores that name for the widget id, asks claswidget.updateWidget to redraw it and finishes with
 * RESULT_OK.
 */
package com.alsatro.widgeteditor;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ConfigActivity4 extends Activity {
	public static final String WIDGET_PREF="setings";
	public static final String WIDGET_NAME = "WIDGET_NAME";
	public static final String WIDGET_APP = "widget_app_";
	
	/**
	 * Stays INVALID_APPWIDGET_ID when the intent has no extras or no id extra, which sends
	 * onCreate into finish().
	 */
	int widgetID = AppWidgetManager.INVALID_APPWIDGET_ID;
	Intent resultValue;
	Context context;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN  ,
	     WindowManager.LayoutParams.FLAG_FULLSCREEN);
	// получаем Intent, на основании которого Activity было запущено
	Intent intent = getIntent();
	Bundle extras = intent.getExtras();
	if (extras != null) {
	    widgetID = extras.getInt(
	            AppWidgetManager.EXTRA_APPWIDGET_ID,
	            AppWidgetManager.INVALID_APPWIDGET_ID);
	}
	if (widgetID == AppWidgetManager.INVALID_APPWIDGET_ID) {
	    finish();
	}
	resultValue = new Intent();
	resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
	// The cancelled result is set before any choice is made, so leaving the screen without tapping
	// an entry reports RESULT_CANCELED for this widget id.
	setResult(RESULT_CANCELED, resultValue);
	// получаем настройки
	SharedPreferences sp=getSharedPreferences(WIDGET_PREF, MODE_PRIVATE);
	Intent updateWidget = new Intent(this, claswidget4.UpdateServiceW4.class);
	startService(updateWidget);
	setContentView(R.layout.config);
	context=this;
	SharedPreferences.Editor editor= sp.edit();
	// The key joins the prefix and the id, so widget id 7 writes 0 under "widget_app_7".
	editor.putInt(WIDGET_APP+Integer.toString(widgetID), 0);
	editor.commit();
	load_spis();
	TextView tv = (TextView) findViewById(R.id.textView1);
	// An empty gp.M_w_name means no designs were saved, and the label shows the netw string
	// instead.
	if (gp.M_w_name.size()==0){
		tv.setText(R.string.netw);
	}
	
	ListView lvMain = (ListView) findViewById(R.id.lvMain);
	
	ArrayAdapter<String> adapter = new MyAdapter3(this,
			R.layout.list_widget, gp.M_w_name);
	lvMain.setAdapter(adapter);
	
	lvMain.setOnItemClickListener(new OnItemClickListener(){
	      public void onItemClick(AdapterView<?> parent,
	      		View itemClicked,int position,long id){
	    		String name_w=gp.M_w_name.get(position).toString();
	    	  // создаем объект для данных
	    	  		SharedPreferences sp=getSharedPreferences(WIDGET_PREF,
	    	            MODE_PRIVATE);
	    	  		SharedPreferences.Editor editor= sp.edit();
	    	  		// The chosen name is keyed by widget id, for example "WIDGET_NAME7" for id 7,
	    	  		// and claswidget.updateWidget gets the same preferences and id.
	    	  		editor.putString(WIDGET_NAME+widgetID, name_w );
	    	  		editor.commit();
	    	  		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	    	  		// обновляем widget
	    	  		claswidget.updateWidget(context, appWidgetManager, sp,
	    	  		        widgetID);
	    	  		// положительный ответ
	    	  		setResult(RESULT_OK, resultValue);
	    	  		// закрываем Activity
	    	  		finish();
	      }
	    });
	};
	/**
	 * Rebuilds gp.M_w_name from a stored count and numbered entries. With "gp.M_w_name_kol" = 2 it
	 * reads "gp.M_w_name0" and "gp.M_w_name1", and any missing entry becomes "error". Clearing
	 * first keeps repeated calls from adding duplicates.
	 */
	public void load_spis(){
			SharedPreferences sp=getSharedPreferences(WIDGET_PREF, MODE_PRIVATE);
			gp.M_w_name.clear();
			int name_kol=sp.getInt("gp.M_w_name_kol",0);
			for (int i=0;i<name_kol;i++){
				gp.M_w_name.add(sp.getString("gp.M_w_name"+Integer.toString(i),"error"));
				
			}
			}
	 /**
	  * Returns the preview for a design name. Name "clock" looks for "<external
	  * storage>/.widget/clock_fp.png" and decodes it if the file exists, otherwise it decodes the
	  * app's ic_launcher drawable.
	  */
	 public static Bitmap getIcon(Context  context, String name_w)
	    {
	    	Bitmap fon;
			String root = Environment.getExternalStorageDirectory().toString();
			String put_wz="/.widget/"+name_w+"_fp.png";
			String put_wz_n=name_w+"_fp.png";
			String put=root+put_wz;
			File myDir = new File(root + "/.widget");
			File file = new File(myDir, put_wz_n);
			if (file.exists () ){fon=BitmapFactory.decodeFile(put);
			
			}
			else{Resources res = context.getResources();
			fon = BitmapFactory.decodeResource(res, R.drawable.ic_launcher);
			}
			return fon;
	    }
	/**
	 * Draws both normal and drop-down rows through getCustomView, so each row shows the name and
	 * icon from gp.M_w_name at the same position as the adapter's list.
	 */
	public class MyAdapter3 extends ArrayAdapter<String> {

		public MyAdapter3(Context context, int textViewResourceId, ArrayList M_w_name2) {
			super(context, textViewResourceId, M_w_name2);
	}

	@Override
		public View getDropDownView(int position, View convertView,
	    		ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	public View getCustomView(int position, View convertView,
	    		ViewGroup parent) {

		// A new row is inflated on every call, and the icon is decoded from storage each time
		// through getIcon.
		View row = getLayoutInflater().inflate(R.layout.list_widget, parent, false);
		TextView label = (TextView) row.findViewById(R.id.textView1);
		label.setText(gp.M_w_name.get(position).toString());
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		icon.setImageBitmap(getIcon(context, gp.M_w_name.get(position).toString()));
		return row;
	}
}

}
