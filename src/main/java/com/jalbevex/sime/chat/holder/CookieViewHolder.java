/*
 * Renders a cookie-gift message from a CookieAttachment. bind aligns the row by direction, pushes
 * both head avatars down by fixed density-scaled margins, shows the count, and picks a VIP or
 * normal gift image for that count. For received messages it also adds a points notice. The
 * isIncoming flag set at the start of bind is read later in the same call to decide whether
 * tipText2 shows. A long press on the cookie item opens a delete dialog that calls the
 * CookieDeleteCallback set through setDeleteListener, which must be set before that happens.
 */
package com.jalbevex.sime.chat.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbevex.sime.R;
import com.jalbevex.sime.chat.dialog.ChatDialogs;
import com.jalbevex.sime.chat.session.extension.CookieAttachment;
import com.jalbevex.sime.util.DensityUtil;
import com.jalbevex.sime.util.LogUtil;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class CookieViewHolder extends BaseMessageViewHolder {
    private ImageView cookieIcon;
    private TextView countText;
    private boolean isIncoming;
    private Context context;
    private RelativeLayout cookieItem;
    /**
     * The cookie views come from chat_item_cookie, which the superclass constructor inflates into
     * the content frame before these lookups run.
     */
    public CookieViewHolder(View itemView, Context context) {
        super(itemView);

        this.context = context;
        cookieItem = findViewById(R.id.rl_cookie_item);

        cookieIcon = findViewById(R.id.iv_chat_cookie);
        countText = findViewById(R.id.tv_cookie_num);

    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_item_cookie;
    }

    public void bind(int position, BaseMessageViewHolder contentViewHolder, IMMessage message) {
        if (message.getDirect() == MsgDirectionEnum.In) { //接收
            leftHead.setVisibility(View.VISIBLE);
            rightHead.setVisibility(View.GONE);
            messageFrame.setPadding(0, 0, 59, 0);

            applyAlignment(true);

            isIncoming = true;
        } else { //发送
            leftHead.setVisibility(View.GONE);
            rightHead.setVisibility(View.VISIBLE);
            messageFrame.setPadding(59, 0, 0, 0);

            applyAlignment(false);

            isIncoming = false;
        }


        // The same LayoutParams object is changed and set back, so the margins apply on every bind
        // regardless of direction; both heads must carry RelativeLayout.LayoutParams or the casts
        // throw.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftHead.getLayoutParams();
        layoutParams.setMargins(DensityUtil.scaleByDensity(10), DensityUtil.scaleByDensity(65)
                , 0, 0);
        leftHead.setLayoutParams(layoutParams);

        final RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) rightHead.getLayoutParams();
        layoutParams2.setMargins(0, DensityUtil.scaleByDensity(65)
                , 0, 0);
        rightHead.setLayoutParams(layoutParams2);

        if(message.getAttachment() != null){
            if (message.getAttachment() instanceof CookieAttachment) {
                CookieAttachment attachment = (CookieAttachment) message.getAttachment();

                countText.setText("x" + attachment.getCookie());

                // A luck value of 0 leaves tipText untouched; otherwise it names the sender's
                // nickname and the luck count.
                if(attachment.getLuck() != 0){
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText("恭喜" + attachment.getFromNickName() + "中得" + attachment.getLuck() + "块饼干");
                }

                // Only an isVip of exactly 1 picks the VIP set. For example, cookie 520 with isVip
                // 1 shows vip_chat_send_cookie520, while isVip 0 shows normal_chat_send_cookie520.
                if(attachment.getIsVip() == 1){
                    // Only counts 1, 11, 99, 520 and 1314 have images; any other count leaves
                    // cookieIcon with whatever image it had before.
                    switch (attachment.getCookie()){
                        case 1:
                            cookieIcon.setImageResource(R.mipmap.vip_chat_send_cookie1);
                            break;
                        case 11:
                            cookieIcon.setImageResource(R.mipmap.vip_chat_send_cookie11);
                            break;
                        case 99:
                            cookieIcon.setImageResource(R.mipmap.vip_chat_send_cookie99);
                            break;
                        case 520:
                            cookieIcon.setImageResource(R.mipmap.vip_chat_send_cookie520);
                            break;
                        case 1314:
                            cookieIcon.setImageResource(R.mipmap.vip_chat_send_cookie1314);
                            break;
                    }

                }else{
                    switch (attachment.getCookie()){
                        case 1:
                            cookieIcon.setImageResource(R.mipmap.normal_chat_send_cookie1);
                            break;
                        case 11:
                            cookieIcon.setImageResource(R.mipmap.normal_chat_send_cookie11);
                            break;
                        case 99:
                            cookieIcon.setImageResource(R.mipmap.normal_chat_send_cookie99);
                            break;
                        case 520:
                            cookieIcon.setImageResource(R.mipmap.normal_chat_send_cookie520);
                            break;
                        case 1314:
                            cookieIcon.setImageResource(R.mipmap.normal_chat_send_cookie1314);
                            break;
                    }
                }


                // Received messages show the cookie count as points, so 99 cookies gives
                // "你已获得99积分"; sent messages hide this line.
                if(isIncoming){
                    tipText2.setVisibility(View.VISIBLE);
                    tipText2.setText("你已获得" + attachment.getCookie() + "积分");
                }else{
                    tipText2.setVisibility(View.GONE);
                }

                cookieItem.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ChatDialogs.showConfirmDialog(context, "删除", null, new ChatDialogs.ChatDialogListener() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onCancel() {
                                deleteListener.onDelete();
                            }
                        });

                        return true;
                    }
                });

            } else {
                // Attachments of other types are only logged; the row keeps its previous content
                // and listener.
                LogUtil.info("TAG", "tv_chat_text == ");
            }
        }
    }

    /**
     * Null until setDeleteListener runs; the dialog callback calls it without a null check.
     */
    private CookieDeleteCallback deleteListener;
    public interface CookieDeleteCallback {
        void onDelete();
    }

    public void setDeleteListener(CookieDeleteCallback deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public int getReceiveBackground() {
        return R.mipmap.chat_receiver_cookie;
    }

    @Override
    public int getSendBackground() {
        return R.mipmap.chat_send_cookie;

    }
}
