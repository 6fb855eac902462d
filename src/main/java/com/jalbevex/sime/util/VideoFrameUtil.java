/*
 * Grabs one frame from a video file with MediaMetadataRetriever, returning null when the source
 * cannot be read.
 */
package com.jalbevex.sime.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import java.util.HashMap;

public class VideoFrameUtil {
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static Bitmap extractFrame(String filePath, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // The headers overload is given an empty map, so no extra headers accompany the
                // source.
                retriever.setDataSource(filePath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(filePath);
            }
            // With no time argument, the retriever chooses a representative frame itself.
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            // No frame could be read; null is returned.
        } catch (RuntimeException e) {
            // No frame could be read; null is returned.
        } finally {
            // release runs in every case so the retriever's native resources are freed. Any
            // failure in release is ignored, so a frame already read is still returned.
            try {
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }
        return bitmap;
    }
}
