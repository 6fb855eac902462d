/*
 * Stand-in for LitePal (org.litepal), an ORM whose version the app used isn't published: rows
 * of DataSupport subclasses kept in one SQLite database, a table per class, a column per field.
 */
package org.litepal;

import android.content.Context;

public class LitePalApplication {
    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
