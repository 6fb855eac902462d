/*
 * Shows a dialog that loads the user agreement page from ApiUrls into a WebView and offers agree
 * and cancel. Only agree reaches the listener; cancel just dismisses the dialog.
 */
package com.jalbevex.sime.popup;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.widget.popup.PopupDialog;

public class UserAgreementPopup {

    public interface UserAgreementListener {

        void onAgree();

    }


    public static void showUserAgreement(Context context, final UserAgreementListener listener) {
        final PopupDialog dialog = new PopupDialog(context, R.layout.user_agreement_pop);
        View view = dialog.getContentView();
        // An outside touch doesn't close the dialog, so it stays open until one of the two buttons
        // is tapped.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        WebView webView = view.findViewById(R.id.wv_useragreementpop);
        webView.loadUrl(ApiUrls.userAgreementUrl());

        TextView agreeText = view.findViewById(R.id.tv_agree);
        agreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onAgree runs, so the listener sees it already
                // closed.
                dialog.dismiss();
                listener.onAgree();
            }
        });

        TextView cancelText = view.findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel skips the listener entirely, so the caller gets no signal that the user
                // refused.
                dialog.dismiss();
            }
        });
    }
}
