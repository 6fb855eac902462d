package com.jalbevex.sime.widget.loading;

/**
 * Dismisses the loading dialog shown last.
 */
public class DialogHelper {
    static LoadingDialog current;

    public static void dismissDialog() {
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
        current = null;
    }
}
