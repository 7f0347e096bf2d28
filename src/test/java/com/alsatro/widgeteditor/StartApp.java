package com.alsatro.widgeteditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import servers.CodeServer;
import servers.WeatherServer;

/**
 * The start command (see README): starts the code and weather servers of stubs/ on this machine,
 * points the app's settings at them, launches MainActivity as the launcher does, runs the weather
 * service it starts, and saves the screen to target/start-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        CodeServer code = new CodeServer(0);
        WeatherServer weather = new WeatherServer(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("setings", 0).edit()
                .putString("login_url", code.url).putString("pogoda_url", weather.url).commit();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(main).getNextStartedService();
        Robolectric.buildService(servpogoda.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 500 && gp.chasob == -30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Weather: " + gp.temp + ", " + gp.min_s + "/" + gp.max_s + ", fetched at hour " + gp.chasob);
        View screen = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream(new File("target", "start-screen.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start-screen.png");
        code.stop();
        weather.stop();
    }
}
