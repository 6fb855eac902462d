/*
 * Builds and shows a bottom-anchored PopupDialog from the bottom_pop layout with two
 * caller-labelled options. Choosing an option runs the matching listener method and then closes
 * the dialog, while cancel, the rv_bottom_pop view or a touch outside only close it.
 */
package com.jalbevex.sime.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalbevex.sime.R;
import com.jalbevex.sime.widget.popup.PopupDialog;

/**
 * 底部弹出对话框
 */
public class BottomPopupHelper {
    /**
     * 底部和底部弹出，两个字可修改，点击事件为接口，可灵活使用
     */
    public static void showBottomDialog(View view, Context context, String textOne, String textTwo, final PopupClickListener listener) {

        // A new dialog is built on every call; nothing is cached between calls.
        final PopupDialog dialog = new PopupDialog(context, R.layout.bottom_pop);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setGravity(Gravity.BOTTOM);
        View view1 = dialog.getContentView();
        view1.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView textOneTv = view1.findViewById(R.id.tv_text_one);

        TextView textTwoTv = view1.findViewById(R.id.tv_text_two);
        // An empty or null label leaves the layout's own text in place.
        if (!TextUtils.isEmpty(textOne)) {
            textOneTv.setText(textOne);
        }
        if (!TextUtils.isEmpty(textTwo)) {
            textTwoTv.setText(textTwo);
        }
        view1.findViewById(R.id.rv_bottom_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        textOneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismissal and must not be null, or the click throws
                // NullPointerException.
                listener.onFirstClick(v);
                dialog.dismiss();
            }
        });
        textTwoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSecondClick(v);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    public interface PopupClickListener {
        void onFirstClick(View view);

        void onSecondClick(View view);

    }
}
