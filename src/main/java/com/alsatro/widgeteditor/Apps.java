/*
 * Lists each launcher activity on the device by app label. When one is tapped, it saves that app's
 * package name and label into the "setings" preferences under keys suffixed with the "name" extra,
 * then returns RESULT_OK and closes. The two lists filled in onCreate stay parallel, so one list
 * position maps to both stored values.
 */
package com.alsatro.widgeteditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class Apps extends Activity{
	SharedPreferences sp;
	private ListView lView;
	Intent resultValue;
	private ArrayList results = new ArrayList();
	private ArrayList results_p = new ArrayList();


	String name_w = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		name_w = (String) intent.getSerializableExtra("name");

		setContentView(R.layout.activity_apps);
		sp = this.getSharedPreferences("setings", Context.MODE_PRIVATE);
		lView = (ListView) findViewById(R.id.listView1);

		final PackageManager pm = getPackageManager();
		Intent intent1 = new Intent(Intent.ACTION_MAIN, null);
		intent1.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> list = pm.queryIntentActivities(intent1, 0);
		// Index i of results and results_p describes the same entry. An app with several launcher
		// activities appears once per activity, with the same label and package each time.
		for (ResolveInfo rInfo : list) {
			results.add(rInfo.activityInfo.applicationInfo.loadLabel(pm).toString());
			results_p.add(rInfo.activityInfo.applicationInfo.packageName);
		}	
		lView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, results));

		lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences.Editor ed = sp.edit();
				// If the "name" extra is absent, name_w is null, and string concatenation turns
				// the keys into "appsnull" and "appsnnull".
				ed.putString("apps"+name_w, results_p.get(position).toString());
				ed.putString("appsn"+name_w, results.get(position).toString());
				ed.commit();

				setResult(RESULT_OK, resultValue);
				finish();
			}
		});
	}
}
