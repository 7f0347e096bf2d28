/*
 * Lists the widget names kept in the "setings" preferences and lets the user open, create or
 * delete them. onCreate loads the names into gp.M_w_name through load_spis, may ask once for a
 * store rating, and binds the list to MyAdapter3. MyAdapter3 wraps that same list, so removals
 * show after notifyDataSetChanged. Tapping a row passes its name to RedaktorF and closes this
 * screen, the button opens Shabloni, and the context menu deletes a widget: the dell_wid task
 * removes its image files and settings while save_spis rewrites the list. reklama decides from
 * stored values whether to attach a banner ad.
 */
package com.alsatro.widgeteditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class Widgeti extends Activity implements View.OnClickListener {
    ArrayAdapter<String> adapter;
    Context cnt;
    Button create;
    /**
     * Empty until the first deletion; each dell_wid instance keeps its own copy, so a later
     * deletion that overwrites this field does not change a task already running.
     */
    String name_w_d = "";
    /**
     * Mirrors the "golos" preference, which load_spis reads with a default of true when it was
     * never stored; onCreate uses it once to decide on the rating dialog.
     */
    private Boolean golos=false;
    private AdView adView;
    /**
     * Id of the only context menu entry; onContextItemSelected matches on it and passes any other
     * id to the superclass.
     */
    private static final int CM_DELETE_ID = 1;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  // полноэкр
        setContentView(R.layout.widgeti);
        // adView must exist before reklama runs, because initializeLeadBolt adds it to the layout,
        // and setContentView must come first so R.id.mainLayout can be found.
        adView = new AdView(this);
        reklama();

        create = (Button) findViewById(R.id.create);
        create.setOnClickListener(this);

         // Used by the anonymous click listener and by the adapter, where this would refer to the
         // inner object instead of the activity.
         cnt = this;

        load_spis();

        // The prompt needs at least three widgets and a stored flag that is still true; the flag
        // is written as false before the dialog appears, so the next load_spis reads false and the
        // prompt does not come back.
        if ((gp.M_w_name.size()>2)&golos) {
            // сохр настройки
            SharedPreferences sp = getSharedPreferences("setings", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("golos", false);
            editor.commit();
            // вопос
            AlertDialog.Builder builder_pi = new AlertDialog.Builder(this);
            builder_pi.setTitle(getString(R.string.ratemi))
                    .setIcon(R.drawable.ic_launcher)
                    .setCancelable(false)
                    .setPositiveButton(R.string.saven,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();

                                }
                            })
                    .setNegativeButton(R.string.savey,
                            new DialogInterface.OnClickListener() {
                                // Only this button leads anywhere: it opens the app's store page
                                // through ACTION_VIEW, while the other button just closes the
                                // dialog.
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();
                                    //вызов
                                    Uri address = Uri.parse("http://play.google.com/store/apps/details?id=com.alsatro.widgeteditor");
                                    Intent openlink = new Intent(Intent.ACTION_VIEW, address);
                                    startActivity(openlink);
                                }

                            });
            AlertDialog alert_pi = builder_pi.create();
            alert_pi.show();

        }


        ListView lvMain = (ListView) findViewById(R.id.lvMain);

        // The adapter is built on gp.M_w_name itself, so removing from that list and calling
        // notifyDataSetChanged is enough to update the rows.
        adapter = new MyAdapter3(this, R.layout.list_widget,
                gp.M_w_name);

        lvMain.setAdapter(adapter);

        // регистрируем для ListView контекстное меню
        registerForContextMenu(lvMain);
        // устанавливаем обработчик нажатия
        lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes gp.M_w_name directly, matching the adapter rows; the name goes
                // both into gp.Wname and into the "name" extra.
                gp.Wname  = gp.M_w_name.get(position).toString();
                Intent intent = new Intent();
                intent.setClass(cnt, RedaktorF.class);
                intent.putExtra("name",  gp.Wname);
                startActivity(intent);
                // Closes this list; a later start of this activity runs onCreate and load_spis
                // again.
                finish();

            }
        });



    }

    // создание контекстного меню
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, CM_DELETE_ID, 0, "Удалить запись");
    }

    // обработка нажатия на пункт контекстного меню
    public boolean onContextItemSelected(MenuItem item) {
        // The entry is removed from the list right after execute returns, without waiting for the
        // background deletion to finish.
        if (item.getItemId() == CM_DELETE_ID) {
            // получаем инфу о пункте списка
            AdapterContextMenuInfo acmi = (AdapterContextMenuInfo) item
                    .getMenuInfo();

            // The name must be stored in name_w_d before dell_wid is created, because it copies
            // this field, not an argument.
            name_w_d = gp.M_w_name.get(acmi.position).toString();
            dell_wid dw = new dell_wid();
            dw.execute();
            // удаляем пункт из спиписка
            gp.M_w_name.remove(acmi.position);
            // Rewrites the count and the remaining names, so names after the removed one shift
            // down by one index: deleting B from [A, B, C] stores count 2 with A at 0 and C at 1.
            save_spis();
            // оповещаем адаптер об изменении данных
            adapter.notifyDataSetChanged();
            return true;
        }
        return super.onContextItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only redraws from the in-memory list; names are read from preferences only in onCreate
        // through load_spis.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

        // R.id.create is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.create:
                Intent intent = new Intent();
                intent.setClass(this, Shabloni.class);
                startActivity(intent);
                break;

        }
    }



    /**
     * Reads the count under "gp.M_w_name_kol" (0 when absent, which leaves an empty list) and then
     * the entries "gp.M_w_name0", "gp.M_w_name1" and so on. An entry missing below the count comes
     * back as "error". The list is cleared first so repeated calls do not duplicate names, and
     * golos is refreshed here as well.
     */
    public void load_spis()
    {int name_kol;
        SharedPreferences sp = getSharedPreferences("setings", MODE_PRIVATE);
        golos = sp.getBoolean("golos", true);

        gp.M_w_name.clear();
        name_kol = sp.getInt("gp.M_w_name_kol", 0);
        for (int i = 0; i<name_kol; i++)
        {
            gp.M_w_name.add(sp.getString("gp.M_w_name"+Integer.toString(i), "error"));
        }



    }

    /**
     * Writes the count and then each name under the indexed keys that load_spis reads. Keys at or
     * above the new count are left in place, and load_spis never reads them: after shrinking from
     * 3 to 2 names, "gp.M_w_name2" stays but is ignored.
     */
    public void save_spis()
    {
        SharedPreferences sp = getSharedPreferences("setings", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        int name_kol = gp.M_w_name.size();
        editor.putInt("gp.M_w_name_kol", name_kol);
        editor.commit();

            for (int i = 0; i<name_kol; i++)
            {
                editor.putString("gp.M_w_name"+Integer.toString(i), gp.M_w_name.get(i).toString());
                editor.commit();
            }


    }

    /**
     * Looks for <name>_fp.png in the .widget folder under external storage, so name "clock" gives
     * root/.widget/clock_fp.png, and falls back to the launcher icon when that file is absent. put
     * and file point to the same path, one as a string for decodeFile and one as a File for
     * exists.
     */
    public static Bitmap getIcon (Context context, String name_w){
        String root = Environment.getExternalStorageDirectory().toString();
        String put_wz = "/.widget/"+name_w+"_fp.png";
        String put_wz_n = name_w+"_fp.png";
        final String put = root +put_wz;
        File myDir = new File(root + "/.widget");
        File file = new File (myDir, put_wz_n);
        Bitmap fon;
        if (file.exists ()) fon = BitmapFactory.decodeFile(put);
        else  fon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        return fon;
    }

    /**
     * The list rows and the dropdown rows are both built by getCustomView, so they look the same.
     */
    public class MyAdapter3 extends ArrayAdapter<String> {

        public MyAdapter3(Context context, int textViewResourceId,
                          ArrayList  m_w_name) {
            super(context, textViewResourceId,  m_w_name);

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

        /**
         * Inflates a new row on each call without reusing convertView, and reads the label and
         * icon from gp.M_w_name by position; this gives the same entry as getItem because the
         * adapter wraps that list.
         */
        public View getCustomView(int position, View convertView,
                                  ViewGroup parent) {
            View row = getLayoutInflater().inflate(R.layout.list_widget, parent,
                    false);

            TextView label = (TextView) row.findViewById(R.id.textView1);

                label.setText(gp.M_w_name.get(position).toString());


            ImageView icon = (ImageView) row.findViewById(R.id.icon);

            // getIcon decodes the bitmap from storage every time a row is built.
            icon.setImageBitmap(getIcon (cnt, gp.M_w_name.get(position).toString()));

            return row;

        }

    }

    /**
     * Deletes a widget's stored data off the UI thread: three PNG variants and its per-widget
     * preference keys. name_w is fixed when the task is constructed, taken from name_w_d.
     */
    protected class dell_wid extends AsyncTask<Void, String, String> {
        String name_w = name_w_d;

        @Override
        protected void onPreExecute() {



        }

        @Override
        protected String doInBackground(Void... arg0) {
            File file;
            String root = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(root + "/.widget");

            String fname;
            // mkdirs creates the folder if it is missing; the deletes below then simply find no
            // files.
            myDir.mkdirs();

            try {

                try {
                    // Each image variant is deleted only if it is present, so a widget that lacks
                    // some of its files is still handled.
                    fname = name_w+ ".png";
                    file = new File(myDir, fname);
                    if (file.exists()) file.delete();
                    fname = name_w+ "_fp.png";
                    file = new File(myDir, fname);
                    if (file.exists()) file.delete();
                    fname = name_w+ "_f.png";
                    file = new File(myDir, fname);
                    if (file.exists()) file.delete();

                        // All removals go through one editor and take effect together at the
                        // single commit. Each key is the widget name followed by a suffix, so
                        // widget "clock" loses "clockx_Vrem", "clocky_Vrem" and so on.
                        SharedPreferences sp = getSharedPreferences("setings", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.remove(name_w+"tip_w");
                        editor.remove(name_w + "ten");
                        editor.remove(name_w + "ramka");
                        editor.remove(name_w + "fontv");
                        editor.remove(name_w + "batK");
                        editor.remove(name_w + "smsK");
                        editor.remove(name_w + "zvK");
                        editor.remove(name_w + "pogK");
                        editor.remove(name_w + "color_Vrem");
                        editor.remove(name_w + "color_Dn");
                        editor.remove(name_w + "color_Dat");
                        editor.remove(name_w + "color_Bat");
                        editor.remove(name_w + "color_Psms");
                        editor.remove(name_w + "color_Pzv");
                        editor.remove(name_w + "color_Pog");
                        editor.remove(name_w + "color_Temp");
                        editor.remove(name_w + "color_Veter");
                        editor.remove(name_w + "color_Vlazh");
                        editor.remove(name_w + "color_minmax");
                        editor.remove(name_w + "color_POGD1");
                        editor.remove(name_w + "color_POGD3");
                        editor.remove(name_w + "x_Vrem");
                        editor.remove(name_w + "x_Dn");
                        editor.remove(name_w + "x_Dat");
                        editor.remove(name_w + "x_Bat");
                        editor.remove(name_w + "x_BatK");
                        editor.remove(name_w + "x_Psms");
                        editor.remove(name_w + "x_Pzv");
                        editor.remove(name_w + "x_PogK");
                        editor.remove(name_w + "x_Pog");
                        editor.remove(name_w + "x_Temp");
                        editor.remove(name_w + "x_Veter");
                        editor.remove(name_w + "x_Vlazh");
                        editor.remove(name_w + "x_minmax");
                        editor.remove(name_w + "x_POGD1");
                        editor.remove(name_w + "x_POGD3");
                        editor.remove(name_w + "y_Vrem");
                        editor.remove(name_w + "y_Dn");
                        editor.remove(name_w + "y_Dat");
                        editor.remove(name_w + "y_Bat");
                        editor.remove(name_w + "y_BatK");
                        editor.remove(name_w + "y_Psms");
                        editor.remove(name_w + "y_Pzv");
                        editor.remove(name_w + "y_PogK");
                        editor.remove(name_w + "y_Pog");
                        editor.remove(name_w + "y_Temp");
                        editor.remove(name_w + "y_Veter");
                        editor.remove(name_w + "y_Vlazh");
                        editor.remove(name_w + "y_minmax");
                        editor.remove(name_w + "y_POGD1");
                        editor.remove(name_w + "y_POGD3");
                        editor.remove(name_w + "raz_Vrem");
                        editor.remove(name_w + "raz_Dn");
                        editor.remove(name_w + "raz_Dat");
                        editor.remove(name_w + "raz_Bat");
                        editor.remove(name_w + "raz_BatK");
                        editor.remove(name_w + "raz_Psms");
                        editor.remove(name_w + "raz_Pzv");
                        editor.remove(name_w + "raz_PogK");
                        editor.remove(name_w + "raz_Pog");
                        editor.remove(name_w + "raz_Temp");
                        editor.remove(name_w + "raz_Veter");
                        editor.remove(name_w + "raz_Vlazh");
                        editor.remove(name_w + "raz_minmax");
                        editor.remove(name_w + "raz_POGD1");
                        editor.remove(name_w + "raz_POGD3");
                        editor.remove(name_w + "e_Vrem");
                        editor.remove(name_w + "e_Dn");
                        editor.remove(name_w + "e_Dat");
                        editor.remove(name_w + "e_Bat");
                        editor.remove(name_w + "e_BatK");
                        editor.remove(name_w + "e_Psms");
                        editor.remove(name_w + "e_Pzv");
                        editor.remove(name_w + "e_PogK");
                        editor.remove(name_w + "e_Pog");
                        editor.remove(name_w + "e_Temp");
                        editor.remove(name_w + "e_Veter");
                        editor.remove(name_w + "e_Vlazh");
                        editor.remove(name_w + "e_Pogmm");
                        editor.remove(name_w + "e_minmax");
                        editor.remove(name_w + "e_POGD1");
                        editor.remove(name_w + "e_POGD3");

                        editor.commit();

                }catch (Exception e) {
                    e.printStackTrace();

                }


            } catch (Throwable e) {
            }

            // The result is always null, and onPostExecute does nothing with it.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    /**
     * Attaches the banner to mainLayout and requests an ad with default settings; reklama calls it
     * at most once per onCreate, after the layout is set.
     */
    private void initializeLeadBolt() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayout);
        layout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * With "my_ad" absent or "0" an ad is shown on every start; with "1" the counter "rek1"
     * decides; any other value shows none. Trace for "1": rek1 starts at -1, so the first three
     * starts store 0, 1 and 2 without an ad. The fourth start sees 2, resets it to 0 and shows the
     * ad, after which every third start shows one.
     */
    public void reklama(){
        SharedPreferences sp = getSharedPreferences("setings", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        String my_ad = sp.getString("my_ad", "0");

        if (my_ad.equals("0")) initializeLeadBolt();

        if (my_ad.equals("1")) {
            int rek = sp.getInt("rek1", -1);
            // Values below 2 only advance the counter, so the starts that see 0 and 1 show no ad.
            if (rek < 2) {
                rek++;
                editor.putInt("rek1", rek);
                editor.commit();
            }
            else {
                rek = 0;
                editor.putInt("rek1", rek);
                editor.commit();
                initializeLeadBolt();
            }

        }

    }
}
