package com.valritra.baseapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valritra.baseapp.view.HomeActivity;
import com.valritra.baseapp.view.SplashActivity;
import com.valritra.kimyonglim.R;

import org.robolectric.Robolectric;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: waiting on the stand-in servers and reading what a screen shows. */
public final class App {

    private App() {
    }

    /** Runs the main looper until the condition holds; network answers arrive from other threads. */
    public static void waitFor(BooleanSupplier condition) {
        // Each wait is limited to 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs the tasks posted to the main thread, such as network callbacks, before each
            // check.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            try {
                // A short sleep lets the network threads make progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the given one starts, once it has. */
    public static Intent next(Activity activity) {
        // peek leaves the intent queued so that the get below returns it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the launcher against the stand-in servers and returns the Home intent it starts. */
    public static Intent launch() {
        return next(Robolectric.setupActivity(SplashActivity.class));
    }

    /** Home as the launcher opens it, visible. */
    public static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class, launch()).setup().visible().get();
    }

    /**
     * Captured when the class loads so that through can restore it afterwards.
     */
    private static final ProxySelector DIRECT = ProxySelector.getDefault();

    /** Runs the code with every HTTP connection that it opens failing. */
    public static void offline(Runnable code) {
        // A proxy on loopback port 1, where connections are normally refused, so requests fail at
        // once.
        through(new InetSocketAddress("127.0.0.1", 1), code);
    }

    /** Runs the code with every HTTP request answered by a server error with no body. */
    public static void serverError(Runnable code) throws IOException {
        // Port 0 picks a free port; getAddress reports the one chosen.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            // The server acts as the HTTP proxy, so every request reaches it whatever its host.
            through(server.getAddress(), code);
        } finally {
            // stop(0) closes the server without waiting for open exchanges.
            server.stop(0);
        }
    }

    private static void through(InetSocketAddress proxy, Runnable code) {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every URI goes through the one proxy.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, proxy));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            code.run();
        } finally {
            // Restored in finally so a failing test does not leave later tests routed through the
            // proxy.
            ProxySelector.setDefault(DIRECT);
        }
    }

    /**
     * Finds the tab by its fragment tag; throws if the tag is missing or the fragment has no view.
     */
    public static RecyclerView list(AppCompatActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
    }

    /** Waits for the list of a visible activity to lay out rows. */
    public static RecyclerView rows(RecyclerView list) {
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /** The texts of the given view id in each laid-out row. */
    public static List<String> texts(RecyclerView list, int id) {
        // Only the laid-out children count, not the whole adapter. Rows without the view, such as
        // ad rows, are skipped.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null)
                texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }
}
