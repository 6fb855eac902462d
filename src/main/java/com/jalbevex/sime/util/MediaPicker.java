/*
 * Opens media pickers for an activity. Two methods configure a multi-image picker from the
 * photo-pick library. The third opens a multi-video picker whose result comes back under the
 * caller's request code.
 */
package com.jalbevex.sime.util;

import android.app.Activity;

import com.jalbevex.sime.R;

import java.util.ArrayList;

import me.crosswall.photo.pick.PickConfig;

import vn.soltarix.mediapicker.MediaOptions;
import vn.soltarix.mediapicker.activities.MediaPickerActivity;

public class MediaPicker {


    public static void pickImages(final Activity activity, int maxPickSize) {
        // Sets multi-pick mode, a three-column grid and a white toolbar; maxPickSize caps how many
        // images may be chosen.
        new PickConfig.Builder(activity)
                .pickMode(PickConfig.MODE_MULTIP_PICK)
                .maxPickSize(maxPickSize)
                .spanCount(3)
                .checkImage(true)
                .useCursorLoader(true)
                .toolbarColor(R.color.white)
                .build();
    }


    public static void pickImagesWithList(final Activity activity, int maxPickSize, ArrayList<String> s) {

        // Uses the same settings as pickImages, with the list s handed to build.
        new PickConfig.Builder(activity)
                .pickMode(PickConfig.MODE_MULTIP_PICK)
                .maxPickSize(maxPickSize)
                .spanCount(3)
                .checkImage(true)
                .useCursorLoader(true)
                .toolbarColor(R.color.white)
                .build(s);
    }

    public static void pickVideos(final Activity activity, int requestCode) {
        // Limits the picker to videos and allows several to be selected.
        MediaPickerActivity.open(activity, requestCode, new MediaOptions.Builder().selectVideo().canSelectMultiVideo(true).build());
    }
}
