/*
 * Shows a fixed loading message and ignores touches outside itself. Each show records the dialog
 * in DialogHelper.current so dismissDialog can close it later.
 */
package com.jalbevex.sime.widget.loading;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinner shown while a request runs.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setMessage("加载中...");
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        // Set only after super.show, so the helper is pointed at a dialog that is actually
        // showing.
        DialogHelper.current = this;
    }
}
