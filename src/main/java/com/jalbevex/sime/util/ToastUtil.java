/*
 * Shows a short toast through the application context, so no activity is needed.
 */
package com.jalbevex.sime.util;

import android.widget.Toast;

import com.jalbevex.sime.base.MyApp;

public class ToastUtil {
    public static void showToast(String toast) {
        Toast.makeText(MyApp.appContext, toast, Toast.LENGTH_SHORT).show();
    }
}
