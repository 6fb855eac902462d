/*
 * Runs the app once under Robolectric from a plain main method and prints the screen it lands on.
 * main hands the class to JUnitCore. The @BeforeClass step makes sure "sime.server" holds a base
 * URL, starting a SimeServer when the property is unset or empty. launch then builds the launcher
 * activity, follows any activity it starts, lets the main looper run, and walks the visible view
 * tree.
 */
package com.jalbevex.sime;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalbevex.sime.base.MyApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

import standin.SimeServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric outside Surefire: MyApp and the launcher against the
 * stand-in server (the one "sime.server" names, or one started here), then prints what the first
 * screen shows. README: mvn -q test-compile exec:exec@launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /**
     * Prints each failure's stack trace and exits 0 only if every test passed, so a shell can
     * check the status.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void server() throws IOException {
        if (System.getProperty("sime.server", "").isEmpty()) {
            // A property the caller already set is kept; only an empty or absent one gets a newly
            // started server's URL.
            System.setProperty("sime.server", new SimeServer(0).baseUrl());
        }
    }

    @Test
    public void launch() throws Exception {
        // as an install that grants what the manifest asks for (the app requests none of it itself)
        shadowOf(MyApp.getInstance()).grantPermissions(MyApp.getInstance().getPackageManager()
                .getPackageInfo(MyApp.getInstance().getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS)
                .requestedPermissions);
        // If the launcher forwards to another activity, that one is built from the forwarded
        // intent and becomes the screen printed.
        Activity shown = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(MyApp.getInstance()).getNextStartedActivity();
        if (next != null) {
            shown = Robolectric.buildActivity(shadowOf(next).getIntentClass().asSubclass(Activity.class), next).setup().get();
        }
        // Fifty rounds of idling with 20 ms real sleeps give background replies about one second
        // to post back and be handled on the main thread.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        System.out.println("server: " + System.getProperty("sime.server"));
        System.out.println("first screen: " + shown.getClass().getName());
        print(shown.getWindow().getDecorView());
    }

    /**
     * A view that is not VISIBLE is skipped with its whole subtree. Every TextView with non-empty
     * text, buttons and edit fields included, is printed indented, in depth-first order.
     */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
