package com.jalbevex.sime.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * File sizes, and the file path behind a picked content or file uri.
 */
public class FileUtils {

    /** 0 when the file doesn't exist. */
    public static long getFileSize(String path) {
        return path == null ? 0 : new File(path).length();
    }

    public static String getPath(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    /** A file uri's path, or the media store's DATA column of a content uri (null if unknown). */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                null, null, null)) {
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        }
        return null;
    }
}
