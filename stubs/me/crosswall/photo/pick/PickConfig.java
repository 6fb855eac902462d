/*
 * Stand-in for the photo picker fork (me.crosswall.photo.pick), which is not published: the
 * builder the app calls. build() opens PickPhotoActivity for result under request code 1; the
 * picked paths come back as the string list "extra_string_array_list".
 */
package me.crosswall.photo.pick;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class PickConfig {
    public static final int MODE_SINGLE_PICK = 1;
    public static final int MODE_MULTIP_PICK = 2;
    public static final int PICK_REQUEST_CODE = 1;
    public static final String EXTRA_STRING_ARRAY_LIST = "extra_string_array_list";
    static final String EXTRA_MAX = "extra_max_pick_size";

    public static class Builder {
        private final Activity activity;
        private int pickMode = MODE_SINGLE_PICK;
        private int maxPickSize = 1;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder pickMode(int pickMode) {
            this.pickMode = pickMode;
            return this;
        }

        public Builder maxPickSize(int maxPickSize) {
            this.maxPickSize = maxPickSize;
            return this;
        }

        public Builder spanCount(int spanCount) {
            return this;
        }

        public Builder checkImage(boolean checkImage) {
            return this;
        }

        public Builder useCursorLoader(boolean useCursorLoader) {
            return this;
        }

        public Builder toolbarColor(int colorRes) {
            return this;
        }

        public PickConfig build() {
            return build(null);
        }

        /** selected: paths already picked, shown as checked. */
        public PickConfig build(ArrayList<String> selected) {
            Intent intent = new Intent(activity, PickPhotoActivity.class);
            intent.putExtra(EXTRA_MAX, pickMode == MODE_SINGLE_PICK ? 1 : maxPickSize);
            intent.putStringArrayListExtra(EXTRA_STRING_ARRAY_LIST, selected);
            activity.startActivityForResult(intent, PICK_REQUEST_CODE);
            return new PickConfig();
        }
    }
}
