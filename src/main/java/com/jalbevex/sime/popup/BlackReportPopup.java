/*
 * Shows a menu anchored to the bottom of the screen that closes on an outside touch and offers two
 * rows. Each row dismisses the dialog first and then hands the clicked view to the matching
 * BlackReportListener method.
 */
package com.jalbevex.sime.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.jalbevex.sime.R;
import com.jalbevex.sime.widget.popup.PopupDialog;

public class BlackReportPopup {

    public interface BlackReportListener {

        void onBlackUserClick(View v);

        void onReportUserClick(View v);

    }

    public static void showReportMenu(final Context context, final BlackReportListener listener) {
        final PopupDialog dialog = new PopupDialog(context, R.layout.black_pop);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setGravity(Gravity.BOTTOM);
        View view = dialog.getContentView();
        LinearLayout blackUserLayout = view.findViewById(R.id.ll_black_user);
        LinearLayout reportUserLayout = view.findViewById(R.id.ll_report_user);
        // The listener is called without a null check, so callers must pass one.
        blackUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onBlackUserClick(v);
            }
        });
        reportUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onReportUserClick(v);
            }
        });
        // The dialog is shown only after both click handlers are attached.
        dialog.show();
    }
}
