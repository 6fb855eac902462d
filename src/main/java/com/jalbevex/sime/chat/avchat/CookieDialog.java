/*
 * Builds and shows a bottom-anchored popup for sending one of five cookie amounts during a video
 * chat, with the icon set and hint text chosen by VIP status. The five amount rows, the recharge
 * image and the tv_go_cookie text all report to one caller-supplied click listener. The count
 * TextView is kept in a static field so that setBottomNum can refresh it after the dialog is open.
 * That field always points at the view of the most recently shown dialog.
 */
package com.jalbevex.sime.chat.avchat;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbevex.sime.R;
import com.jalbevex.sime.widget.popup.PopupDialog;

public class CookieDialog {

    /**
     * Starts as null and is set by each showCookieDialog call, so setBottomNum can only reach a
     * dialog that has already been shown.
     */
    private static TextView bottomNumText;//对方总得到饼干

    /**
     * The isVip flag picks one of two icon sets and hints, and bottomNum is shown as text at the
     * bottom. Taps on the send options go to the given listener, not to this class.
     */
    public static void showCookieDialog(Context context, boolean isVip, String bottomNum, View.OnClickListener listener) {
        final PopupDialog dialog = new PopupDialog(context, R.style.activity_dialog_no, R.layout.chat_video_send_cookie);
        dialog.setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        View contentView = dialog.getContentView();

        View dismisView = contentView.findViewById(R.id.dismis_view);
        TextView tvCookieTitle = contentView.findViewById(R.id.tv_cookie_title);
        LinearLayout mLlText = contentView.findViewById(R.id.ll_text);
        TextView tvCookieHint = contentView.findViewById(R.id.tv_cookie_hint);
        TextView tvBecomeVip = contentView.findViewById(R.id.tv_become_vip);
        LinearLayout llSendCookie = contentView.findViewById(R.id.ll_send_cookie);
        LinearLayout llSendCookie1 = contentView.findViewById(R.id.ll_send_cookie1);
        ImageView ivCookieIc1 = contentView.findViewById(R.id.iv_cookie_icon1);
        LinearLayout llSendCookie11 = contentView.findViewById(R.id.ll_send_cookie11);
        ImageView ivCookieIc11 = contentView.findViewById(R.id.iv_cookie_icon11);
        LinearLayout llSendCookie99 = contentView.findViewById(R.id.ll_send_cookie99);
        ImageView ivCookieIc99 = contentView.findViewById(R.id.iv_cookie_icon99);
        LinearLayout llSendCookie520 = contentView.findViewById(R.id.ll_send_cookie520);
        ImageView ivCookieIc520 = contentView.findViewById(R.id.iv_cookie_icon520);
        LinearLayout llSendCookie1314 = contentView.findViewById(R.id.ll_send_cookie1314);
        ImageView ivCookieIc1314 = contentView.findViewById(R.id.iv_cookie_icon1314);
        bottomNumText = contentView.findViewById(R.id.tv_bottom_num);
        ImageView ivGoRecharge = contentView.findViewById(R.id.iv_go_recharge);
        TextView bPushQuanZi = contentView.findViewById(R.id.tv_go_cookie);
        // When isVip is false, the become-VIP text is hidden and the plain cookie icons are used;
        // when it is true, that text is shown and the luck cookie icons replace them.
        if (!isVip) {
            tvCookieTitle.setText("");
            tvCookieHint.setText("每送出一块饼干最该可中得500块饼干");
            ivCookieIc1.setImageResource(R.mipmap.send_cookie1);
            ivCookieIc11.setImageResource(R.mipmap.send_cookie_11);
            ivCookieIc99.setImageResource(R.mipmap.send_cookie99);
            ivCookieIc520.setImageResource(R.mipmap.send_cookie500);
            ivCookieIc1314.setImageResource(R.mipmap.send_cookie1314);
            tvBecomeVip.setVisibility(View.GONE);
        } else {
            tvCookieTitle.setText("");
            tvCookieHint.setText("VIP用户每送出一块饼干最该可中得500块饼干");
            tvBecomeVip.setVisibility(View.VISIBLE);
            ivCookieIc1.setImageResource(R.mipmap.send_luck_cookie1);
            ivCookieIc11.setImageResource(R.mipmap.send_luck_cookie11);
            ivCookieIc99.setImageResource(R.mipmap.send_luck_cookie99);
            ivCookieIc520.setImageResource(R.mipmap.send_luck_cookie520);
            ivCookieIc1314.setImageResource(R.mipmap.send_luck_cookie1314);
        }
        // All seven views share one listener, so the caller must tell them apart, for example by
        // v.getId().
        llSendCookie1.setOnClickListener(listener);
        llSendCookie11.setOnClickListener(listener);
        llSendCookie99.setOnClickListener(listener);
        llSendCookie520.setOnClickListener(listener);
        llSendCookie1314.setOnClickListener(listener);
        ivGoRecharge.setOnClickListener(listener);
        bPushQuanZi.setOnClickListener(listener);

        // Besides this view, touches outside the dialog also close it because
        // setCanceledOnTouchOutside(true) was set above.
        dismisView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Concatenating with "" turns a null bottomNum into the text "null" instead of throwing.
        bottomNumText.setText(bottomNum + "");
        dialog.show();
    }

    /**
     * 对方一共发送多少块饼干
     */
    public static void setBottomNum(String bottomNum) {
        // Before any dialog has been shown, the field is null and the call does nothing. After a
        // dialog closes, the call still writes to that dialog's old view.
        if (bottomNumText != null) {
            bottomNumText.setText(bottomNum + "");
        }
    }
}
