/*
 * Lazily keeps one shared holder whose activity is held through a WeakReference, so the holder
 * does not keep that activity alive; showMessage hands its text to ToastUtil.showToast.
 */
package com.jalbevex.sime.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityHolder {
    public static int mode = 1;
    private static ActivityHolder instance;
    private WeakReference<Activity> activityRef;
    private int requestCode = 291;

    public ActivityHolder(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Only the first call's activity is stored; later calls return that same holder and ignore
     * their argument.
     */
    public static ActivityHolder getInstance(Activity activity) {
        if (instance == null) {
            instance = new ActivityHolder(activity);
        }
        return instance;
    }

    public void showMessage(String message,int resId) {
        ToastUtil.showToast(message);
    }
}
