/*
 * Inflates the given layout with no parent, through either constructor, and installs it as the
 * dialog's whole content under a title-less window. setGravity positions that window.
 */
package com.jalbevex.sime.widget.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A dialog showing one layout, with no title; callers look its views up through
 * getContentView().
 */
public class PopupDialog extends Dialog {
    private View contentView;

    public PopupDialog(Context context, int layoutRes) {
        super(context);
        init(layoutRes);
    }

    public PopupDialog(Context context, int style, int layoutRes) {
        super(context, style);
        init(layoutRes);
    }

    private void init(int layoutRes) {
        // The framework requires window features to be requested before content is set, so this
        // must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = View.inflate(getContext(), layoutRes, null);
        setContentView(contentView);
    }

    public View getContentView() {
        return contentView;
    }

    public void setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }
}
