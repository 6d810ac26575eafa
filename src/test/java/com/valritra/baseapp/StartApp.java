/*
 * Runs the launcher, builds Home from the intent it returns, and waits three seconds of wall-clock
 * time for images. It then prints the toolbar title, each tab title and each row title, and saves
 * a PNG of the whole window. It asserts nothing, so it passes unless a step throws.
 */
package com.valritra.baseapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.valritra.baseapp.view.HomeActivity;
import com.valritra.kimyonglim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start under Robolectric (README: the start command): runs the launcher against the
 * stand-in servers, follows it to Home, prints what Home shows and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent next = App.launch();
        System.out.println("launcher started " + next.getComponent().getClassName());
        // visible() attaches the window, so the decor view has a size to give the bitmap below.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().visible().get();
        RecyclerView list = App.rows(App.list(home, "Main"));
        // The deadline is three seconds ahead on the real clock; the condition handed to
        // App.waitFor turns true only after it passes.
        long images = System.currentTimeMillis() + 3000;
        App.waitFor(() -> System.currentTimeMillis() > images);

        System.out.println("title: " + ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        BottomNavigationView tabs = (BottomNavigationView) home.findViewById(R.id.navigation);
        for (int i = 0; i < tabs.getMenu().size(); i++)
            System.out.println("tab: " + tabs.getMenu().getItem(i).getTitle());
        for (String title : App.texts(list, R.id.title_text))
            System.out.println("row: " + title);

        View screen = home.getWindow().getDecorView();
        // The bitmap matches the decor view's own size; NATIVE graphics mode makes draw render
        // real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The thumbnails fade in from the first draw on: draw again once the fade is over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and try-with-resources closes the stream
        // even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/home.png");
    }
}
