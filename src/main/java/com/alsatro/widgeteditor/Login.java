/*
 * Shows the user's code, lets them share it and enter a code, and talks to a server by
 * form-encoded POST. onCreate lays out the screen for the saved "my_ad" mode, then starts a
 * RequestTask whose request is chosen by the static flags k_login, k_provrek and k_vvodkod; a flag
 * must be set before execute is called. The background task posts and passes the reply to JSONURL,
 * which writes id, code and ad to the "setings" preferences and to static fields and sets tip_err.
 * onPostExecute then reads those statics to redraw the screen, so state is shared by every
 * instance in the process.
 */
package com.alsatro.widgeteditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity {
	private static final String ad = "ad";
	private static final String code = "code";
	private static final String COM_KEY = "com";
	private static final String error = "error";
	private static final String id = "id";
	private static final String set = "set";
	public EditText login;
	public EditText pass;
	EditText kod;
	TextView mykod;
	Button btn;
	Button share;
	TextView err;
	TextView opis1;
	TextView opis11;
	TextView opis2;
	ProgressBar pr;
	TextView reklama;
	private ProgressDialog dialog;
	private InputStream is;
	/**
	 * "*" means no id or code has been received yet; onCreate compares against it to decide
	 * whether a login request is needed.
	 */
	private static String my_id = "*";
	private static String my_code = "*";
	private static String my_ad = "*";
	/**
	 * Each request flag is set before a task starts, read in doInBackground and cleared only after
	 * the response arrives, so if the request throws, the flag stays set and the next task sends
	 * that request again.
	 */
	private static boolean k_login = false;
	private static boolean k_vvodkod = false;
	private static boolean k_provrek = false;
	/**
	 * doInBackground clears this at the start and sets it again on any exception; onPostExecute
	 * shows the no-network message while it is true.
	 */
	private static boolean net = true;
	private static boolean perv = true;
	/**
	 * 0 means no error; 1 to 3 come from the "error" field of a "set" reply and are shown once by
	 * onPostExecute, which resets this to 0.
	 */
	private static int tip_err = 0;
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.llogin);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		btn = (Button) findViewById(R.id.button1);
		kod = (EditText) findViewById(R.id.kod);
		share = (Button) findViewById(R.id.share);
		mykod = (TextView) findViewById(R.id.mykod);
		reklama = (TextView) findViewById(R.id.reklama);
		err = (TextView) findViewById(R.id.error);
		pr = (ProgressBar) findViewById(R.id.progressBar1);
		opis1 = (TextView) findViewById(R.id.opis1);
		opis11 = (TextView) findViewById(R.id.opis11);
		opis2 = (TextView) findViewById(R.id.opis2);
		SharedPreferences sp = getSharedPreferences("setings", MODE_PRIVATE);
		my_id = sp.getString("my_id", "*");
		my_code = sp.getString("my_code", "*");
		// The default is "0" here, while the field starts at "*"; a stored value other than "0",
		// "1" or "2" matches no branch below and leaves the layout as inflated.
		my_ad = sp.getString("my_ad", "0");
		url = sp.getString("login_url", "https://widgets.example/pages/widget.php");
		mykod.setText(my_code);
		// Mode "0" keeps every control active, "1" hides code entry but keeps sharing, and "2"
		// hides everything but the ad text; onPostExecute repeats these blocks so the screen
		// follows a newly received mode.
		if (my_ad.equals("0")) {
			reklama.setText(R.string.reklam1);
			share.setEnabled(true);
			btn.setEnabled(true);
			kod.setEnabled(true);
		}
		if (my_ad.equals("1")) {
			reklama.setText(R.string.reklam2);
			share.setEnabled(true);
			btn.setEnabled(false);
			kod.setEnabled(false);
			opis2.setVisibility(View.INVISIBLE);
			kod.setVisibility(View.INVISIBLE);
			btn.setVisibility(View.INVISIBLE);
		}
		if (my_ad.equals("2")) {
			reklama.setText(R.string.reklam3);
			share.setEnabled(false);
			btn.setEnabled(false);
			kod.setEnabled(false);
			opis2.setVisibility(View.INVISIBLE);
			kod.setVisibility(View.INVISIBLE);
			btn.setVisibility(View.INVISIBLE);
			opis1.setVisibility(View.INVISIBLE);
			opis11.setVisibility(View.INVISIBLE);
			mykod.setVisibility(View.INVISIBLE);
			share.setVisibility(View.INVISIBLE);
		}
		// The non-short-circuit | evaluates both tests. If either value is missing, a login
		// request fetches an id and code; otherwise a "get" request refreshes my_ad.
		if (my_id.equals("*") | my_code.equals("*")) {
			k_login = true;
			new RequestTask().execute(url);
		} else {
			k_provrek = true;
			new RequestTask().execute(url);
		}

		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag must be set before execute because doInBackground reads it on the
				// worker thread.
				k_vvodkod = true;
				new RequestTask().execute(url);
			}
		});
		share.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				// The text is the app name, the store link, the share1 string and the user's
				// current code.
				String shareBody = getResources().getString(R.string.app_name)
						+ "\n "
						+ "http://play.google.com/store/apps/details?id=com.alsatro.widgeteditor"
						+ "\n "
						+ getResources().getString(R.string.share1)
						+ " "
						+ my_code;
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent, "Share:"));
			}
		});

	}

	/**
	 * Expects {"data":[{...}]}, where each entry's "com" value picks which fields are read. Runs
	 * on the task's background thread. On a JSONException it stops and throws, so the task counts
	 * as failed, but entries already handled stay committed.
	 */
	public void JSONURL(String result) {
		HashMap<String, Object> hm;
		SharedPreferences sp = getSharedPreferences("setings", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		try {
			// getJSONArray throws if "data" is missing, which ends the whole parse.
			JSONObject jSONObject = new JSONObject(result);
			JSONArray urls = jSONObject.getJSONArray("data");

			for (int i = 0; i < urls.length(); i++) {
				hm = new HashMap<String, Object>();
				// Every entry needs a "com" value; entries whose value is not login, set or get
				// are read and then ignored.
				hm.put(COM_KEY, urls.getJSONObject(i).getString(COM_KEY));
				// A login entry must also carry id, code and error, or getString throws; its error
				// value is stored in the map but not acted on.
				if (hm.get(COM_KEY).toString().equals("login")) {
					hm.put(id, urls.getJSONObject(i).getString(id));
					hm.put(code, urls.getJSONObject(i).getString(code));
					hm.put(error, urls.getJSONObject(i).getString(error));
					editor.putString("my_id", hm.get(id).toString());
					editor.commit();
					editor.putString("my_code", hm.get(code).toString());
					editor.commit();
					my_code = hm.get(code).toString();
					my_id = hm.get(id).toString();
				}
				// The ad value is committed even when empty, but the static my_ad changes only if
				// it is non-empty. For example, {"com":"set","ad":"","error":"2"} stores "", sets
				// tip_err to 2 and keeps the current screen mode.
				if (hm.get(COM_KEY).toString().equals("set")) {
					hm.put(ad, urls.getJSONObject(i).getString(ad));
					hm.put(error, urls.getJSONObject(i).getString(error));
					editor.putString("my_ad", hm.get(ad).toString());
					editor.commit();
					if (hm.get(error).toString().equals("1")) {
						tip_err = 1;
					}
					if (hm.get(error).toString().equals("2")) {
						tip_err = 2;
					}
					if (hm.get(error).toString().equals("3")) {
						tip_err = 3;
					}
					if (hm.get(ad).toString().length() > 0) {
						editor.putString("my_ad", hm.get(ad).toString());
						editor.commit();
						my_ad = hm.get(ad).toString();
					}
				}
				// A "get" entry stores and adopts its ad value unconditionally.
				if (hm.get(COM_KEY).toString().equals("get")) {
					hm.put(ad, urls.getJSONObject(i).getString(ad));
					hm.put(error, urls.getJSONObject(i).getString(error));
					editor.putString("my_ad", hm.get(ad).toString());
					editor.commit();
					my_ad = hm.get(ad).toString();
				}

			}
		} catch (JSONException e) {
			// Wrapped as unchecked, this reaches doInBackground's catch, which reports it as a
			// network failure; preference commits made for earlier entries remain.
			throw new RuntimeException(e);
		}
	}

	class RequestTask extends AsyncTask<String, String, String> {

		@Override

		protected String doInBackground(String... uri) {
			try {
				// Cleared first, so a run that completes without throwing shows the refresh
				// message.
				net = false;
				DefaultHttpClient hc = new DefaultHttpClient();
				ResponseHandler handler = new BasicResponseHandler();

				// One HttpPost is reused and its entity replaced for each flagged request, so
				// several set flags run in the order login, set, get within one task.
				HttpPost postMethod = new HttpPost(uri[0]);
				if (k_login) {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							2);
					nameValuePairs.add(new BasicNameValuePair(COM_KEY, "login"));
					postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					// BasicResponseHandler returns the body as a string and throws for a status of
					// 300 or above, which lands in the catch below.
					String response = (String) hc.execute(postMethod, handler);
					k_login = false;
					JSONURL(response);
				}
				if (k_vvodkod) {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							3);
					nameValuePairs.add(new BasicNameValuePair(COM_KEY, "set"));
					nameValuePairs.add(new BasicNameValuePair(code, kod
							.getText().toString()));
					// my_id is whatever the last login stored, or "*" if none has succeeded.
					nameValuePairs.add(new BasicNameValuePair(id, my_id));
					
					postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					String response = (String) hc.execute(postMethod, handler);
					k_vvodkod = false;
					JSONURL(response);
				}
				if (k_provrek) {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							2);
					nameValuePairs.add(new BasicNameValuePair(COM_KEY, "get"));
					nameValuePairs.add(new BasicNameValuePair(id, my_id));
					postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					String response = (String) hc.execute(postMethod, handler);
					k_provrek = false;
					JSONURL(response);
				}

			} catch (Exception e) {
				// Any exception, from the network or from JSONURL, marks the run as failed.
				net = true;
				System.out.println("Exp=" + e);
			}
			// The result is unused; onPostExecute reads the static fields instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			pr.setVisibility(View.INVISIBLE);
			if (net) {
				err.setText(R.string.ninet);
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.ninet),Toast.LENGTH_LONG);
				toast.show();
			} else {
				err.setText(R.string.obnov);
			}
			// These checks run after the net check, so a server error message replaces the
			// connection or refresh text.
			if (tip_err == 1) {
				err.setText(R.string.error1);
				tip_err = 0;
			}
			if (tip_err == 2) {
				err.setText(R.string.error2);
				tip_err = 0;
			}
			if (tip_err == 3) {
				err.setText(R.string.error3);
				tip_err = 0;
			}
			if (my_ad.equals("0")) {
				reklama.setText(R.string.reklam1);
				share.setEnabled(true);
				btn.setEnabled(true);
				kod.setEnabled(true);
			}
			if (my_ad.equals("1")) {
				reklama.setText(R.string.reklam2);
				share.setEnabled(true);
				btn.setEnabled(false);
				kod.setEnabled(false);
				opis2.setVisibility(View.INVISIBLE);
				kod.setVisibility(View.INVISIBLE);
				btn.setVisibility(View.INVISIBLE);
			}
			if (my_ad.equals("2")) {
				reklama.setText(R.string.reklam3);
				share.setEnabled(false);
				btn.setEnabled(false);
				kod.setEnabled(false);
				opis2.setVisibility(View.INVISIBLE);
				kod.setVisibility(View.INVISIBLE);
				btn.setVisibility(View.INVISIBLE);
				opis1.setVisibility(View.INVISIBLE);
				opis11.setVisibility(View.INVISIBLE);
				mykod.setVisibility(View.INVISIBLE);
				share.setVisibility(View.INVISIBLE);
			}
			// Refreshes the shown code, which a login reply may have just assigned.
			mykod.setText(my_code);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, showing progress until onPostExecute
			// hides it.
			err.setText(R.string.conect);
			pr.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

	}
}
