/*
 * Stand-in for the photo picker fork (me.crosswall.photo.pick), which is not published: the
 * video list of its video picker, from the platform media store.
 */
package me.crosswall.photo.pick.data.normal;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.os.Environment;

public class PhotoObserver {

    /** Asks the media scanner to bring the camera folder's videos into the media store. */
    public static void getVideo(Activity activity) {
        MediaScannerConnection.scanFile(activity, new String[]{
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()}, null, null);
    }
}
