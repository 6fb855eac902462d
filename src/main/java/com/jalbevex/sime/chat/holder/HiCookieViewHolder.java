/*
 * Renders a greeting-cookie message from a HiCookieAttachment, using the same chat_item_cookie
 * layout and head-margin adjustment as the plain cookie row. bind shows the count and image,
 * invites a reply for points when the current user is not the sender, and wires a delete dialog to
 * the HiCookieDeleteCallback. It then writes an "isHiCookie" flag into the message's local
 * extension and saves it through MsgService.updateIMMessage. It also sets the global
 * MyApp.loggingEnabled flag on each bind that reaches this attachment type.
 */
package com.jalbevex.sime.chat.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbevex.sime.R;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.chat.dialog.ChatDialogs;
import com.jalbevex.sime.chat.session.HiCookieAttachment;
import com.jalbevex.sime.util.DensityUtil;
import com.jalbevex.sime.util.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

public class HiCookieViewHolder extends BaseMessageViewHolder {
    private ImageView hiCookieIcon;
    private TextView countText;
    private boolean isIncoming;
    private Context context;
    private RelativeLayout cookieItem;

    public HiCookieViewHolder(View itemView, Context context) {
        super(itemView);

        this.context = context;

        hiCookieIcon =  findViewById(R.id.iv_chat_cookie);
        countText =  findViewById(R.id.tv_cookie_num);
        cookieItem = findViewById(R.id.rl_cookie_item);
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

        // The head margins match CookieViewHolder: 10 and 65 units scaled through DensityUtil,
        // applied on every bind.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftHead.getLayoutParams();
        layoutParams.setMargins(DensityUtil.scaleByDensity(10), DensityUtil.scaleByDensity(65)
                , 0, 0);
        leftHead.setLayoutParams(layoutParams);

        final RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) rightHead.getLayoutParams();
        layoutParams2.setMargins(0, DensityUtil.scaleByDensity(65)
                , 0, 0);
        rightHead.setLayoutParams(layoutParams2);

        if(message.getAttachment() != null){
            if (message.getAttachment() instanceof HiCookieAttachment) {

                HiCookieAttachment attachment = (HiCookieAttachment) message.getAttachment();

                // Only counts 1, 11 and 99 have images here; other counts leave the previous image
                // in place.
                switch (attachment.getCookie()){
                    case 1:
                        hiCookieIcon.setImageResource(R.mipmap.hi_send_cookie1);
                        break;
                    case 11:
                        hiCookieIcon.setImageResource(R.mipmap.hi_send_cookie11);
                        break;
                    case 99:
                        hiCookieIcon.setImageResource(R.mipmap.hi_send_cookie99);
                        break;

                }

                countText.setText("x" + attachment.getCookie());

                // The sender check compares the logged-in uid with the message's from-account
                // rather than the direction enum. For example, a message from another account with
                // 11 cookies shows "回复可得11积分".
                if(!MyApp.getUserUid().equals(message.getFromAccount())){
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText("回复可得" + attachment.getCookie() + "积分");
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

                // Set to true on every bind that reaches this point; nothing in this holder resets
                // it.
                MyApp.loggingEnabled = true;

                // 标记本地扩展，记录该消息已展示过
                Map<String , Object> map = new HashMap<>();
                map.put("isHiCookie",true);

                // With no extension the map is set on this message and saved with updateIMMessage.
                if(message.getLocalExtension() == null || message.getLocalExtension().size() == 0){
                    message.setLocalExtension(map);
                    NIMClient.getService(MsgService.class).updateIMMessage(message);

                }else{
                    // An extension that already holds other keys but not isHiCookie is replaced by
                    // the one-key map, so those keys are not merged. Once the key exists no
                    // further update is written, so rebinding the row does not repeat the save.
                    if(!message.getLocalExtension().containsKey("isHiCookie")){
                        message.setLocalExtension(map);
                        NIMClient.getService(MsgService.class).updateIMMessage(message);
                    }
                }

            } else {
                // Other attachment types are only logged; the row keeps its previous views and
                // listener.
                LogUtil.info("TAG", "tv_chat_text == ");
            }
        }
    }

    /**
     * Null until setDeleteListener runs; the dialog callback calls it directly.
     */
    private HiCookieDeleteCallback deleteListener;
    public interface HiCookieDeleteCallback {
        void onDelete();
    }

    public void setDeleteListener(HiCookieDeleteCallback deleteListener) {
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
