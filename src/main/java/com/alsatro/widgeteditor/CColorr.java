/*
 * Lets the user pick a colour in two ways: freely on an HSV wheel with saturation/value and
 * opacity bars, or from a spinner of ten preset swatches. The current choice is previewed in the
 * colorprim view. Both paths write the static colorint, so whichever fired last wins. Pressing
 * button1 copies colorint into gp.colorint and returns RESULT_OK. Because colorint and color are
 * static, they keep their values between openings of this screen within the same process.
 */
package com.alsatro.widgeteditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;

public class CColorr extends Activity implements ColorPicker.OnColorChangedListener, android.view.View.OnClickListener {

	
	String[] strings = new String[] {"Google", "Google", "Microsoft", "Apple", "Yahoo", "Samsung","Yahoo", "Samsung","Yahoo", "Samsung" };
	int[] arr_images = new int[] {	 R.drawable.c0, R.drawable.c1, R.drawable.c2, R.drawable.c3, R.drawable.c4, R.drawable.c5,  R.drawable.c6, R.drawable.c7,  R.drawable.c8, R.drawable.c9 };
	ColorPicker picker;


	static int colorv=4;
	Intent inent = new Intent();
	static int colorint=-6357190;
	static String color=gp.color4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.color);
		
	        picker = (ColorPicker) findViewById(R.id.picker);
		   SVBar svBar = (SVBar) findViewById(R.id.svbar);
		   OpacityBar opacityBar = (OpacityBar) findViewById(R.id.opacitybar);
	
		    picker.addSVBar(svBar);
		    picker.addOpacityBar(opacityBar);
		    
		    Button vcolor =(Button)findViewById(R.id.button1);    
		    vcolor.setOnClickListener(this);
		    
		    
		    // The old-centre half of the wheel is zeroed and then hidden, so the centre shows only
		    // the current colour.
		    picker.setOldCenterColor(0);
		    picker.setOnColorChangedListener(this);
		    picker.setShowOldCenterColor(false);
		    
		    
		    // Resource labels overwrite the placeholder array in place before the adapter is
		    // built. Index i must match arr_images[i] so each label sits beside its own swatch.
		    strings[0] = getString(R.string.c0);
		    strings[1] = getString(R.string.c1);
		    strings[2] = getString(R.string.c2);
		    strings[3] = getString(R.string.c3);
		    strings[4] = getString(R.string.c4);
		    strings[5] = getString(R.string.c5);
		    strings[6] = getString(R.string.c6);
		    strings[7] = getString(R.string.c7);
		    strings[8] = getString(R.string.c8);
		    strings[9] = getString(R.string.c9);
		    
		    

			Spinner spinner = (Spinner) findViewById(R.id.spinner1);
			spinner.setAdapter(new MyAdapter(CColorr.this, R.layout.color_s, strings));
			// Index 4 matches the static default color = gp.color4.
			spinner.setSelection(4);
	    
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) 
				{
					// Each case maps a spinner position to its preset string and parses it with
					// Color.parseColor. That call throws IllegalArgumentException for a string it
					// does not recognise as a colour.
					switch (selectedItemPosition) {
					case 0:
						color=gp.color0;
						colorint = Color.parseColor(color);
						
						break;
					case 1:
						color=gp.color1;
						colorint = Color.parseColor(color);
						
						break;
					case 2:
						color=gp.color2;
						colorint = Color.parseColor(color);
						
						break;
					case 3:
						color=gp.color3;
						colorint = Color.parseColor(color);
						
						break;
					case 4:
						color=gp.color4;
						colorint = Color.parseColor(color);
						
						break;
					case 5:
						color=gp.color5;
						colorint = Color.parseColor(color);
						break;
					case 6:
						color=gp.color6;
						colorint = Color.parseColor(color);
						
						break;
					case 7:
						color=gp.color7;
						colorint = Color.parseColor(color);
						break;
					case 8:
						color=gp.color8;
						colorint = Color.parseColor(color);
						
						break;
					case 9:
						color=gp.color9;
						colorint = Color.parseColor(color);
						break;
					case 10:
						color=gp.color9;
						colorint = Color.parseColor(color);
						break;
					}
					
					// The preview is refreshed after every selection, so choosing a preset
					// overrides any colour set earlier on the wheel.
					ImageView im = (ImageView) findViewById(R.id.colorprim);
					im.setBackgroundColor(colorint);
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
	}
	
	


	/**
	 * Ignores its argument and reads picker.getColor() instead, updating both the preview and
	 * colorint. This is how wheel, SV-bar and opacity changes reach the value that button1
	 * publishes.
	 */
	public void onColorChanged(int color) {
		ImageView im = (ImageView) findViewById(R.id.colorprim);
		im.setBackgroundColor(picker.getColor());
		colorint =  picker.getColor();
	}
	public void onClick(View v) {
		switch (v.getId()) {			
		case R.id.button1:
			// The returned intent carries no extras; the colour is handed over only through
			// gp.colorint.
			gp.colorint = colorint;
			
			setResult(RESULT_OK, inent);
			finish();
			break;
		default:
			break;
		}
	}

	
	/**
	 * Spinner adapter that draws each row, collapsed or dropped down, from the color_s layout.
	 * Each row shows label strings[position] and swatch arr_images[position].
	 */
	public class MyAdapter extends ArrayAdapter<String> {		
		public MyAdapter(Context ctx, int txtViewResourceId, String[] objects) {
			super(ctx, txtViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
			return getCustomView(position, cnvtView, prnt);
		}

		@Override
		public View getView(int pos, View cnvtView, ViewGroup prnt) {
			return getCustomView(pos, cnvtView, prnt);
		}

		/**
		 * Inflates a fresh row on every call rather than reusing convertView. The position must be
		 * valid for both strings and arr_images, which hold ten entries each.
		 */
		public View getCustomView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			View mySpinner = inflater.inflate(R.layout.color_s, parent, false);
			
				TextView main = (TextView) mySpinner.findViewById(R.id.colors);
				main.setText(strings[position]);
				
				ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.icon);
				left_icon.setImageResource(arr_images[position]);
			
			return mySpinner;
		}
	}





/**
 * Leaving with Back skips button1, so gp.colorint keeps its previous value.
 */
public void onBackPressed() {
    super.onBackPressed();     
    finish();
}
}
