/*
 * Shows a centered dialog for choosing a payment channel, with two selectable rows and a pay
 * button. Tapping a row swaps the choice icons and records the pick in the static payChannel. The
 * pay button dismisses the dialog and then dispatches on that value to the matching PayListener
 * method, or shows a toast when nothing was picked. Bonus labels under the rows appear only when
 * both counts are usable.
 */
package com.jalbevex.sime.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbevex.sime.R;
import com.jalbevex.sime.util.ToastUtil;
import com.jalbevex.sime.widget.popup.PopupDialog;

public class PayPopup {

    /**
     * 0 means no choice, 1 the ll_wx_pay row and 2 the ll_ali_pay row; it is static, so it holds
     * one value across all popups.
     */
    private static int payChannel;

    public interface PayListener {

        void onWeChatPay();

        void onAliPay();

    }

    public static void showPayPopup(Context context, final PayListener listener, String wxCount, String aliCount) {
        final PopupDialog dialog = new PopupDialog(context, R.layout.pay_pop_utils);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setGravity(Gravity.CENTER);
        dialog.show();
        View view = dialog.getContentView();
        LinearLayout wxPayLayout = view.findViewById(R.id.ll_wx_pay);
        LinearLayout aliPayLayout = view.findViewById(R.id.ll_ali_pay);
        final ImageView wxPayIcon = view.findViewById(R.id.iv_wx_pay);
        final ImageView aliPayIcon = view.findViewById(R.id.iv_ali_pay);
        final ImageView aliPayChoose = view.findViewById(R.id.iv_ali_pay_choose);
        final ImageView wxPayChoose = view.findViewById(R.id.iv_wx_pay_choose);

        final TextView wxAddText = view.findViewById(R.id.tv_add_wx);
        final TextView aliAddText = view.findViewById(R.id.tv_add_ali);
        // Both labels show only if both counts are non-empty and neither is "0"; for example,
        // wxCount "10" with aliCount "0" hides both labels.
        if (!TextUtils.isEmpty(wxCount) && !TextUtils.isEmpty(aliCount) && !"0".equals(wxCount) && !"0".equals(aliCount)) {
            wxAddText.setVisibility(View.VISIBLE);
            aliAddText.setVisibility(View.VISIBLE);
            wxAddText.setText("赠" + wxCount + "饼干");
            aliAddText.setText("赠" + aliCount + "饼干");
        } else {
            wxAddText.setVisibility(View.GONE);
            aliAddText.setVisibility(View.GONE);
        }

        Button payButton = view.findViewById(R.id.bt_go_pay);

        // Reset for each popup so that a choice made in an earlier dialog can't carry over into
        // this one.
        payChannel = 0;
        wxPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxPayChoose.setImageResource(R.mipmap.choose_wx_yes);
                aliPayChoose.setImageResource(R.mipmap.chose_wx_no);
                payChannel = 1;
            }
        });

        aliPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aliPayChoose.setImageResource(R.mipmap.choose_ali_yes);
                wxPayChoose.setImageResource(R.mipmap.chose_wx_no);
                payChannel = 2;
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the check, so with no choice (0) the toast appears
                // after the dialog is gone.
                dialog.dismiss();
                if (payChannel == 1) {
                    //微信支付
                    listener.onWeChatPay();
                } else if (payChannel == 2) {
                    //支付宝支付
                    listener.onAliPay();
                } else {
                    ToastUtil.showToast("请选择支付方式");
                }
            }
        });

        dialog.show();
    }
}
