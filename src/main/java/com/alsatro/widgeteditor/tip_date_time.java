/*
 * Activity that lets the user pick a time format (1 or 2) and a date format (1 to 3) with radio
 * buttons. On creation it takes defaults from integer resources and replaces them with any values
 * saved in the "setings" preferences, then checks the matching buttons. When OK is pressed it
 * copies the checked choices into gp.tip_time and gp.tip_date and saves them. It then asks the
 * widget class chosen by gp.tip_v to refresh and returns RESULT_OK.
 */
package com.alsatro.widgeteditor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class tip_date_time extends Activity implements View.OnClickListener {

    /**
     * time1 and time2 stand for tip_time values 1 and 2; date1 to date3 stand for tip_date values
     * 1 to 3.
     */
    RadioButton time1; RadioButton time2;
    RadioButton date1; RadioButton date2; RadioButton date3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tip_d_t);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Button ok = (Button) findViewById(R.id.ok);

        ok.setOnClickListener(this);

        // Every button is cleared first, so after the switches below only the button for the
        // loaded value is checked, or none if the value is out of range.
        time1 = (RadioButton) findViewById(R.id.time1);
        time1.setChecked(false);

        time2 = (RadioButton) findViewById(R.id.time2);
        time2.setChecked(false);



        date1 = (RadioButton) findViewById(R.id.date1);
        date1.setChecked(false);

        date2 = (RadioButton) findViewById(R.id.date2);
        date2.setChecked(false);

        date3 = (RadioButton) findViewById(R.id.date3);
        date3.setChecked(false);





        // The resource defaults are set before loadd() because loadd() uses the current gp values
        // as fallbacks for keys that were never saved.
        Resources res = getResources();
        gp.tip_time = res.getInteger(R.integer.time_format);
        gp.tip_date = res.getInteger(R.integer.date_format);


        loadd();

        // A saved value other than 1 or 2 matches no case, so neither time button is checked.
        switch (gp.tip_time) {

            case 1:
                time1.setChecked(true);
                time2.setChecked(false);

                break;
            case 2:
                time1.setChecked(false);
                time2.setChecked(true);

                break;


        }
        switch (gp.tip_date) {

            case 1:
                date1.setChecked(true);
                date2.setChecked(false);
                date3.setChecked(false);
                break;
            case 2:
                date1.setChecked(false);
                date2.setChecked(true);
                date3.setChecked(false);
                break;
            case 3:
                date1.setChecked(false);
                date2.setChecked(false);
                date3.setChecked(true);
                break;


        }


    }

    Intent inent = new Intent();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok: {

                // getCheckedRadioButtonId returns -1 when nothing is checked; then no case matches
                // and gp.tip_time keeps the value it had.
                int ttime = ((RadioGroup) findViewById(R.id.ttime))
                        .getCheckedRadioButtonId();
                switch (ttime) {

                    case R.id.time1:
                        gp.tip_time=1;
                        break;
                    case R.id.time2:
                        gp.tip_time=2;
                        break;


                }
                int tdate = ((RadioGroup) findViewById(R.id.tdate))
                        .getCheckedRadioButtonId();
                switch (tdate) {

                    case R.id.date1:
                        gp.tip_date=1;
                        break;
                    case R.id.date2:
                        gp.tip_date=2;
                        break;
                    case R.id.date3:
                        gp.tip_date=3;
                        break;


                }

                // Saving comes before finish(), so the widget refresh broadcast goes out while the
                // activity is still running.
                savee();
                setResult(RESULT_OK,inent);
                finish();}
            break;
        }
    }
    /**
     * Each commit() writes synchronously, so the stored values are in place before the widget
     * broadcast further down is sent.
     */
    public void savee(){

//Запись данных
        SharedPreferences sp = getSharedPreferences("setings", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("tip_time", gp.tip_time);
        editor.commit();
        editor.putInt("tip_date", gp.tip_date);
        editor.commit();


        // set_d_t is always stored as 1 here, whatever formats were chosen.
        editor.putInt("set_d_t", 1);
        editor.commit();

        gp.loadd = 0;
        gp.loadd2 = 0;
        gp.loadd3 = 0;
        // Only tip_v values 1 to 4 pick a target; for example, 3 sends "update_all_widgets" to
        // claswidget3. Any other value sends nothing.
        if (gp.tip_v == 1) {
            Intent intent = new Intent(this,claswidget.class);
            intent.setAction("update_all_widgets");
            sendBroadcast(intent);

        }

        if (gp.tip_v == 2) {
            Intent intent = new Intent(this,claswidget2.class);
            intent.setAction("update_all_widgets");
            sendBroadcast(intent);

        }
        if (gp.tip_v == 3) {
            Intent intent = new Intent(this,claswidget3.class);
            intent.setAction("update_all_widgets");
            sendBroadcast(intent);

        }
        if (gp.tip_v == 4) {
            Intent intent = new Intent(this,claswidget4.class);
            intent.setAction("update_all_widgets");
            sendBroadcast(intent);

        }

    }


    /**
     * Reads the saved formats, passing the current gp values as defaults. For example, if only
     * tip_time was saved as 2, tip_time becomes 2 and tip_date keeps its resource default.
     */
    public void loadd(){
        SharedPreferences sp = getSharedPreferences("setings", MODE_PRIVATE);
        gp.tip_time= sp.getInt("tip_time", gp.tip_time);
        gp.tip_date= sp.getInt("tip_date", gp.tip_date);

    }





}
