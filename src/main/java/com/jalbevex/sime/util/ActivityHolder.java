package com.jalbevex.sime.util;

import android.app.Activity;

public class ActivityHolder {
    public static int mode = 1;
    private static ActivityHolder instance;
    private Activity activity;
    private int requestCode = 291;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only the first call creates the holder. Later calls return it and ignore their activity
     * argument.
     */
    public static ActivityHolder getInstance(Activity activity) {
        if (instance == null) {
            instance = new ActivityHolder(activity);
        }
        return instance;
    }

    /**
     * resId is not used; only the text is shown.
     */
    public void showMessage(String message,int resId) {
        ToastUtil.showToast(message);
    }
}
