/*
 * Edits the tap action of one saved widget design, named by the "name" extra. onCreate shows the
 * stored app name and phone number and checks the radio button matching the stored action code.
 * onClick turns the checked radio button into a code (1, 2, 3 or 6). It can also open the contact
 * picker or the Apps activity, and the OK button saves the code under "widget_app_" plus the name.
 * onActivityResult stores the picked contact's phone number. If the contact has two or more
 * numbers, one is chosen from a list dialog built in onCreateDialog.
 */
package com.alsatro.widgeteditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class Dclik extends Activity { 
	public static final String WIDGET_PREF="setings";
	public static final String WIDGET_TEL="widget_tel";
	public static final String WIDGET_APP="widget_app_";
	private static final String LOG_TAG = "my_tag";
	/**
	 * Request codes 101 here and 139 in vapp let onActivityResult tell the contact pick apart from
	 * the app pick.
	 */
	private static final int CONTACT_PICK_RESULT=101;
	private final int IDD_LIST_CATS2 = 2; 
	private final int IDD_LIST_CATS3 = 3;
	String mContactId;
	 String mContactName;
	 String mPhoneNumber;
	 String mEmail;
	 RadioButton app1,app2,app3,app4;
	 /**
	  * Codes map to buttons as none=1, bat=2, ap=3, tel=6. The initial 0 matches no button.
	  */
	 int app=0;
	 Context context;
	private static final int vapp = 139;
	/**
	 * Both arrays are overwritten with a contact's numbers before their dialog is shown. Their
	 * lengths fix how many numbers each dialog can offer.
	 */
	final String[] mtell={"123345","2225522"};
	final String[] mtell3={"123345","2225522","2225522"};
	Intent resultValue;
	String name_w=null;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN  ,
		     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		SharedPreferences sp=getSharedPreferences(WIDGET_PREF, MODE_PRIVATE);
		 Intent i=getIntent();
		  // Every preference key for this screen ends with this name. For "clock" that gives
		  // "widget_telclock", "widget_app_clock" and "appsnclock".
		  name_w=(String) i.getSerializableExtra("name");
		
		setContentView(R.layout.activity_dclik);
		context=this;
		String name=sp.getString("appsn"+name_w,getString(R.string.nchoapp));
    	TextView tvt = (TextView) findViewById(R.id.nameapp);
		tvt.setText(name);
    	String tell=sp.getString(WIDGET_TEL+name_w,"номер телефона на выбран");
		// The current field value, 0, is the default, so a design with no saved code leaves every
		// radio button unchecked.
		app=sp.getInt(WIDGET_APP+name_w, app);
    	TextView tvt1 = (TextView) findViewById(R.id.textView2);
		tvt1.setText(tell);
		// All four buttons are cleared first, so the switch below leaves at most one checked. Any
		// code other than 1, 2, 3 or 6 leaves none checked.
		app1 = (RadioButton) findViewById(R.id.none);app1.setChecked(false);
		
		app2 = (RadioButton) findViewById(R.id.bat);app2.setChecked(false);
		app3 = (RadioButton) findViewById(R.id.ap);app3.setChecked(false);
		app4 = (RadioButton) findViewById(R.id.tel);app4.setChecked(false);
		switch (app){
		case 1:
			app1.setChecked(true);
		break;
		case 2:
			app2.setChecked(true);
		break;
		case 3:
			app3.setChecked(true);
		break;
		case 6:
			app4.setChecked(true);
		break;
		
		}
		
	}
	

	/**
	 * The code is recomputed from the radio group on every click, before the button is handled, so
	 * OK saves whatever is checked at that moment. If nothing is checked, the id matches no case
	 * and app keeps its earlier value.
	 */
	public void onClick(View v) {
		RadioGroup rgColor = (RadioGroup) findViewById(R.id.rgColor);
		// получаем идентификатор выбранной кнопки
		int selRBColor=rgColor.getCheckedRadioButtonId();
			switch(selRBColor){
			case R.id.none:
				app=1;
			break;
			case R.id.bat:
				app=2;
			break;
			case R.id.ap:
				app=3;
			break;
			case R.id.tel:
				app=6;
			break;
			
			}
		switch (v.getId()) {
		case R.id.kont:
			// app was already computed above, so this newly checked tel button only becomes code 6
			// on a later click, such as OK.
			RadioButton rbt=(RadioButton) findViewById(R.id.tel);
			rbt.setChecked(true);
			Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(contactPickerIntent, CONTACT_PICK_RESULT);
			break;
		case R.id.app:
			RadioButton rbt1=(RadioButton) findViewById(R.id.ap);
			rbt1.setChecked(true);
			Intent intent = new Intent();
            intent.setClass(context, Apps.class);
            intent.putExtra("name",name_w);
			startActivityForResult(intent, vapp);
			break;
			
		case R.id.ok:
			SharedPreferences sp=getSharedPreferences(WIDGET_PREF,MODE_PRIVATE);
    		SharedPreferences.Editor editor= sp.edit();
	    	editor.putInt(WIDGET_APP+name_w, app);
	    	editor.commit();
			setResult(RESULT_OK, resultValue);
			  // закрываем Activity
			  finish();
			break;
			
		}
		
	}
	/**
	 * Reloads app from "widget_app_" plus the name and keeps the current value when the key is
	 * absent.
	 */
	public void loadd(){
		SharedPreferences sp=getSharedPreferences(WIDGET_PREF, MODE_PRIVATE);
		app=sp.getInt(WIDGET_APP+name_w, app);
		
	}
	@Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	super.onActivityResult(requestCode, resultCode, data);
		
		boolean hasData = resultCode == RESULT_OK;
		boolean CONTACTpick = requestCode==CONTACT_PICK_RESULT;
		boolean aPick1 = requestCode==vapp;
		
			// The contact branch runs only when the picker returned RESULT_OK. The inner switch
			// repeats the request-code test.
			if (CONTACTpick & hasData) {
				SharedPreferences sp=getSharedPreferences(WIDGET_PREF,MODE_PRIVATE);
				switch (requestCode) {
				case CONTACT_PICK_RESULT:
					Uri contactData = data.getData();
					Cursor c = getContentResolver().query(contactData, null,
							null, null, null);
					// Only the first row of the returned contact URI is read, for its id and
					// display name.
					if (c.moveToNext()) {
						mContactId=c.getString( c.getColumnIndex( Contacts._ID ) );
					    mContactName=c.getString( c.getColumnIndexOrThrow( Contacts.DISPLAY_NAME ) );
					    // Phone numbers are looked up only when HAS_PHONE_NUMBER reads "1". The
					    // phone query then selects rows whose CONTACT_ID equals that id.
					    if (c.getString( c.getColumnIndex( Contacts.HAS_PHONE_NUMBER) ).equalsIgnoreCase("1")){
					    	Cursor phones=getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + mContactId, null, null);
					    	// With one number it is stored and shown. With zero rows the loop does
					    	// not run and the stored number is left unchanged.
					    	if (phones.getCount()<=1){
					    	while (phones.moveToNext()){
					    		mPhoneNumber=phones.getString(
					                    phones.getColumnIndex( Phone.NUMBER ) );
					    		SharedPreferences.Editor editor1= sp.edit();
					    		editor1.putString(WIDGET_TEL+name_w, mPhoneNumber);
					    		editor1.commit();
					    		TextView tvt = (TextView) findViewById(R.id.textView2);
					    		tvt.setText(mPhoneNumber);
					    	}
					    	}else{int i=0;
					    	// Two or more numbers fill mtell or mtell3 and open a picker dialog.
					    	// Both arrays are sized exactly 2 and 3. With four or more numbers the
					    	// first three are offered.
					    	if (phones.getCount()==2){
					    		// Exactly two numbers fill mtell[0] and mtell[1] in cursor order.
					    		while (phones.moveToNext()){
							    		mPhoneNumber=phones.getString(
							                    phones.getColumnIndex( Phone.NUMBER ) );
							    		mtell[i]=mPhoneNumber;
							    		i=i+1;
							    	}
					    		showDialog(IDD_LIST_CATS2);
					    	}
					    	if (phones.getCount()>=3){
						    	// The i<3 test stops the copy at mtell3's length, whatever the row
						    	// count.
						    	while (i<3 && phones.moveToNext()){
							    		mPhoneNumber=phones.getString(
							                    phones.getColumnIndex( Phone.NUMBER ) );
							    		mtell3[i]=mPhoneNumber;
							    		i=i+1;
							    	}
						    	showDialog(IDD_LIST_CATS3);
						    	}
					    	
					    	
					    	}
					    	phones.close();
					    }
					}
					c.close();
					break;
				}

			}
			// Refreshes the app name label from "appsn" plus the name, falling back to the fixed
			// text when the key is missing.
			if (aPick1 | hasData){
				SharedPreferences sp=getSharedPreferences(WIDGET_PREF,MODE_PRIVATE);
				String name=sp.getString("appsn"+name_w,"не выбранно****");
				
	    		TextView tvt = (TextView) findViewById(R.id.nameapp);
	    		tvt.setText(name);
			}
						
	      }
	    /**
	     * Builds the number-choice dialog for showDialog. Each list tap writes mtell[item] or
	     * mtell3[item] under "widget_tel" plus the name and shows it in textView2.
	     * setCancelable(false) blocks the back key, so a number must be tapped. Any other id
	     * returns null.
	     */
	    protected Dialog onCreateDialog(int id) {
	    	Dialog adb=null;
    	  switch(id) {
    	  case IDD_LIST_CATS2:
	    	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		  builder.setTitle(R.string.vtelnom); 
    		  builder.setItems(mtell, new OnClickListener() {
 			      public void onClick(DialogInterface dialog, int item) {
 			    	SharedPreferences sp=getSharedPreferences(WIDGET_PREF,MODE_PRIVATE);
 			    	SharedPreferences.Editor editor= sp.edit();
 			    	editor.putString(WIDGET_TEL+name_w, mtell[item]);
		    		editor.commit();
		    		TextView tvt = (TextView) findViewById(R.id.textView2);
		    		tvt.setText(mtell[item]);
 			      }
			    });
    		  builder.setCancelable(false);
    		  adb = builder.create();
    		  break;
    	  
    	  case IDD_LIST_CATS3:
	    	  AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
 		  builder3.setTitle(R.string.vtelnom); 
 		  builder3.setItems(mtell3, new OnClickListener() {
			      public void onClick(DialogInterface dialog, int item) {
			    	SharedPreferences sp=getSharedPreferences(WIDGET_PREF, MODE_PRIVATE);
			    	SharedPreferences.Editor editor= sp.edit();
			    	editor.putString(WIDGET_TEL+name_w, mtell3[item]);
		    		editor.commit();
		    		TextView tvt = (TextView) findViewById(R.id.textView2);
		    		tvt.setText(mtell3[item]);
			      }
			    });
 		  builder3.setCancelable(false);
 		  adb = builder3.create();
 		  break;	
    	  }
	    			      
	    			  return  adb;
	    	  }
	  }
