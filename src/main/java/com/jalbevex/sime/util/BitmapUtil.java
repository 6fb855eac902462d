/*
 * Compresses a bitmap to JPEG at quality 90 straight into the given file path and reports whether
 * it succeeded.
 */
package com.jalbevex.sime.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap to a file as JPEG.
 */
public class BitmapUtil {

    public static boolean saveBitmap(String path, Bitmap bitmap) {
        // try-with-resources closes the stream; a path that can't be opened or a write error
        // returns false.
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
