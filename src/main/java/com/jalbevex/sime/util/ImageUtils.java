/*
 * Maps a file's EXIF orientation tag to a clockwise rotation in degrees.
 */
package com.jalbevex.sime.util;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * The rotation a photo's EXIF data asks for, in degrees (0 when it has none).
 */
public class ImageUtils {

    public static int getRotationDegree(String path) {
        try {
            // A missing tag reads as ORIENTATION_NORMAL and returns 0, and the mirrored
            // orientations also fall to the default of 0, so flips are not reported.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
