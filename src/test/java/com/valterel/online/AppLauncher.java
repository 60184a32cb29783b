/*
 * Follows the app from MainActivity through up to five chained activity starts, building each
 * started activity from its intent and letting it settle. It then prints the top screen's name and
 * texts, draws its decor view into an ARGB bitmap under native graphics and saves it as a PNG.
 */
package com.valterel.online;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.valterel.online.Constans.URLS;
import com.valterel.online.UI.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Runs the app (README): builds the launcher activity with the real Application against the server
 * at URLS.HOST (-Dvalterel.server=...), prints the screen on top with its texts and writes
 * target/screen.png. Kept out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        System.out.println("server: " + URLS.HOST);
        Activity top = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the launcher's startup work and network replies time to finish before checking for
        // a follow-on activity.
        AppTestSupport.settle(3000);
        Intent next = AppTestSupport.nextStarted();
        // The limit of five stops a chain of screens that keep starting each other from looping
        // forever.
        for (int i = 0; next != null && i < 5; i++) {
            top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            AppTestSupport.settle(2000);
            next = AppTestSupport.nextStarted();
        }
        View root = top.getWindow().getDecorView();
        System.out.println("screen: " + top.getClass().getSimpleName());
        System.out.println("texts: " + AppTestSupport.texts(root));
        // Sized from the decor view after setup has laid it out, so the picture matches the
        // rendered window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getAbsolutePath());
    }
}
