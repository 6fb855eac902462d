/*
 * Renders a chat row for an audio or video call record carried as an AVChatAttachment on an
 * IMMessage. bind first sets head visibility, a side padding and the bubble alignment from the
 * message direction. It then picks the icon from the call type and builds the label from the call
 * state. A long press on the label opens a delete dialog that reports back through the
 * AvChatDeleteCallback registered with setDeleteListener, so that listener must be set before the
 * user can long-press.
 */
package com.jalbevex.sime.chat.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbevex.sime.R;
import com.jalbevex.sime.chat.dialog.ChatDialogs;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class AvChatViewHolder extends BaseMessageViewHolder {

    private Context context;
    private ImageView iconView;
    private TextView textView;
    /**
     * The superclass constructor has already inflated chat_item_avchat into the content frame,
     * which is why the icon and text views can be looked up here.
     */
    public AvChatViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;

        iconView = findViewById(R.id.iv_avchat_icon);
        textView = findViewById(R.id.tv_avchat_text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_item_avchat;
    }

    public void bind(int position, BaseMessageViewHolder contentViewHolder, IMMessage message) {
        if (message.getDirect() == MsgDirectionEnum.In) { //接收
            leftHead.setVisibility(View.VISIBLE);
            rightHead.setVisibility(View.GONE);
            // 59 is passed as raw pixels, not density-scaled, leaving space on the side away from
            // the visible head.
            messageFrame.setPadding(0, 0, 59, 0);
            applyAlignment(true);
        } else { //发送
            leftHead.setVisibility(View.GONE);
            rightHead.setVisibility(View.VISIBLE);
            messageFrame.setPadding(59, 0, 0, 0);
            applyAlignment(false);
        }

        if(message.getAttachment() != null){
            // Cast without a type check: any non-null attachment on a message routed to this
            // holder must be an AVChatAttachment, or a ClassCastException is thrown.
            AVChatAttachment avChatAttachment = (AVChatAttachment)message.getAttachment();

            String type;
            // Only AUDIO gets the voice icon; every other call type falls to the video branch.
            if(avChatAttachment.getType() == AVChatType.AUDIO){//语音
                iconView.setImageResource(R.mipmap.avchat_voice_icon);
                type = "语音通话";

            }else {//视频
                //设置视频icon
                iconView.setImageResource(R.mipmap.avchat_video_icon);
                type = "视频通话";
            }
            String text = null;

            // The label is the call-type prefix plus a state suffix. For example, a video call in
            // state Rejected yields "视频通话对方已拒绝", and any state not listed falls to the default
            // suffix.
            switch (avChatAttachment.getState()){
                case Success://通话结束
                    text = type + "已结束";
                    break;

                case Missed:
                    text = type + "结束";
                    break;

                case Rejected://对方拒绝
                    text = type + "对方已拒绝";
                    break;

                case Canceled:
                    text = type + "已取消";
                    break;
                default:
                    text = type + "未接通";
            }

            textView.setText(text);
            textView.setOnLongClickListener(new View.OnLongClickListener() {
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
        }
    }

    /**
     * Null until setDeleteListener runs; the dialog callback dereferences it without a check.
     */
    private AvChatDeleteCallback deleteListener;
    public interface AvChatDeleteCallback {
        void onDelete();
    }

    public void setDeleteListener(AvChatDeleteCallback deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public int getReceiveBackground() {
        return R.drawable.chat_to_bg;
    }

    @Override
    public int getSendBackground() {
        return R.drawable.chat_from_bg;
    }
}
