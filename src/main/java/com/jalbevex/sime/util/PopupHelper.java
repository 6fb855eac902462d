/*
 * Shows full-screen confirmation popups over an activity's content view and reports button taps to
 * a PopupListener. Each call inflates a fresh layout and fills in only the texts it is given. It
 * then opens a focusable PopupWindow sized to MyApp's screen dimensions and wires the buttons.
 * Tapping a button dismisses the window before calling the listener, while tapping the background
 * layer dismisses it without any callback.
 */
package com.jalbevex.sime.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbevex.sime.R;
import com.jalbevex.sime.base.MyApp;

public class PopupHelper {

    /**
     * args are positional: 0 and 1 are the two hint lines, 2 is the cancel label and 3 is the ok
     * label. A missing or empty entry keeps what the layout defines, and icon 0 keeps the layout's
     * icon. popupListener must be non-null, because both buttons call it.
     */
    public static void showHintPopup(final Activity activity, int icon, final PopupListener popupListener, String... args) {
        final View view = View.inflate(activity, R.layout.hint_pop_smail, null);
        ImageView iv_hint_icon = view.findViewById(R.id.iv_hint_icon);
        TextView tv_hint_text_one = view.findViewById(R.id.tv_hint_text_one);
        TextView tv_hint_text_two = view.findViewById(R.id.tv_hint_text_two);
        Button bt_cancel = view.findViewById(R.id.bt_cancel);
        Button bt_ok = view.findViewById(R.id.bt_ok);
        RelativeLayout rl_bg_pop = view.findViewById(R.id.rl_bg_pop);


        if (icon != 0) {
            iv_hint_icon.setImageResource(icon);
        }

        // The length checks let callers pass fewer than four strings; e.g. one message alone shows
        // only the first line, with default button labels.
        if (args.length >= 1 && !TextUtils.isEmpty(args[0])) {
            tv_hint_text_one.setVisibility(View.VISIBLE);
            tv_hint_text_one.setText("" + args[0]);
        }
        if (args.length >= 2 && !TextUtils.isEmpty(args[1])) {
            tv_hint_text_two.setVisibility(View.VISIBLE);
            tv_hint_text_two.setText("" + args[1]);
        }

        if (args.length >= 3 && !TextUtils.isEmpty(args[2])) {
            bt_cancel.setText(args[2]);
        }
        if (args.length >= 4 && !TextUtils.isEmpty(args[3])) {
            bt_ok.setText(args[3]);
        }
        // The window covers the whole screen, so the background layer can catch taps around the
        // dialog.
        final PopupWindow popupWindow = new PopupWindow(view, MyApp.screenWidth, MyApp.screenHeight);
        // 使其聚集
        popupWindow.setFocusable(true);
        //设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation((View) activity.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.CENTER, 0, 0);

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popupListener.onCancel(v);
            }
        });
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popupListener.onOk(v);
            }
        });
        // Closing the popup through the background calls neither onCancel nor onOk.
        rl_bg_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * One-button variant: s1 and s2 are the hint lines and sureText is the ok label, each applied
     * only when non-empty. Only onOk is called from here, so a listener used only with this popup
     * never receives onCancel.
     */
    public static void showSinglePopup(final Activity activity, String s1, String s2, String sureText, int icon, final PopupListener popupListener) {
        final View view = View.inflate(activity, R.layout.single_pop_smail, null);
        ImageView iv_hint_icon = view.findViewById(R.id.iv_hint_icon);
        TextView tv_hint_text_one = view.findViewById(R.id.tv_hint_text_one);
        TextView tv_hint_text_two = view.findViewById(R.id.tv_hint_text_two);
        Button bt_ok = view.findViewById(R.id.bt_ok);
        RelativeLayout rl_bg_pop = view.findViewById(R.id.rl_bg_pop);


        if (icon != 0) {
            iv_hint_icon.setImageResource(icon);
        }

        if (!TextUtils.isEmpty(s1)) {
            tv_hint_text_one.setVisibility(View.VISIBLE);
            tv_hint_text_one.setText("" + s1);
        }
        if (!TextUtils.isEmpty(s2)) {
            tv_hint_text_two.setVisibility(View.VISIBLE);
            tv_hint_text_two.setText("" + s2);
        }

        if (!TextUtils.isEmpty(sureText)) {
            bt_ok.setText(sureText);
        }
        final PopupWindow popupWindow = new PopupWindow(view, MyApp.screenWidth, MyApp.screenHeight);
        // 使其聚集
        popupWindow.setFocusable(true);
        //设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation((View) activity.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.CENTER, 0, 0);

        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popupListener.onOk(v);
            }
        });
        rl_bg_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Callbacks run after the popup has been dismissed, and the view passed is the button that was
     * tapped.
     */
    public interface PopupListener {

        void onCancel(View view);

        void onOk(View view);
    }
}
