package com.jalbevex.sime;

import android.app.Application;
import android.content.Context;

import com.jalbevex.sime.base.MyApp;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.SimeServer;

import static org.junit.Assert.assertTrue;

/**
 * Starts the stand-in server once and points the app at it before MyApp starts; waits for
 * replies by running the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static SimeServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = new SimeServer(0);
            System.setProperty("sime.server", server.baseUrl());
        }
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until cond holds (10 s at most). */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out waiting", cond.getAsBoolean());
    }
}
