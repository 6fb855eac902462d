/*
 * Stand-in for the com.hengwukeji.utils helper library, which is not published: the helpers the
 * app calls.
 */
package com.hengwukeji.utils.view_util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class SDCardHelper {

    /** The app's folder on external storage (its cache folder when there is none). */
    public static String getPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
    }

    public static String getSDCardBaseDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
