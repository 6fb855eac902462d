/*
 * Stand-in for the photo picker fork (me.crosswall.photo.pick), which is not published: the
 * video list of its video picker, from the platform media store.
 */
package me.crosswall.photo.pick.data.normal;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import me.crosswall.photo.pick.model.VideoBean;

public class PhotoData {

    /** The videos of the media store, newest first. */
    public static List<VideoBean> getVideo(Context context) {
        List<VideoBean> videos = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME}, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                videos.add(new VideoBean(c.getString(0), c.getString(1)));
            }
        }
        return videos;
    }
}
