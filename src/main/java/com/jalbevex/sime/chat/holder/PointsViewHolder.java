/*
 * Renders a notice row for a CheckRedAttachment: the content frame, heads, time and progress are
 * hidden, and only tipText carries the message. getLayoutId and both backgrounds return 0, so the
 * superclass inflates nothing and applyAlignment only sets gravity.
 */
package com.jalbevex.sime.chat.holder;

import android.content.Context;
import android.view.View;

import com.jalbevex.sime.chat.session.extension.CheckRedAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class PointsViewHolder extends BaseMessageViewHolder {
    private boolean isIncoming;
    private Context context;
    public PointsViewHolder(View itemView, Context context) {
        super(itemView);

        this.context = context;

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * Outgoing rows hide tipText at first, but any non-null attachment makes it visible again at
     * the end of bind.
     */
    public void bind(int position, BaseMessageViewHolder contentViewHolder, IMMessage message) {
        if (message.getDirect() == MsgDirectionEnum.In) { //接收
            leftHead.setVisibility(View.GONE);
            rightHead.setVisibility(View.GONE);
            alertIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            contentFrame.setVisibility(View.GONE);
            tipText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.GONE);

            isIncoming = true;
            applyAlignment(true);

        } else { //发送
            leftHead.setVisibility(View.GONE);
            rightHead.setVisibility(View.GONE);

            applyAlignment(false);

            progressBar.setVisibility(View.GONE);
            contentFrame.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);

            isIncoming = false;

            timeText.setVisibility(View.GONE);

        }

        if(message.getAttachment() != null){
            // Cast without a type check: a non-null attachment of another type throws a
            // ClassCastException.
            CheckRedAttachment   attachment = (CheckRedAttachment)message.getAttachment();

            // Type 106 concatenates with "", so a null text shows as "null". Type 107 sets the
            // text as is. Any other type shows the points count, so num 5 gives "您已获得5积分".
            if(attachment.getType() == 106){
                tipText.setText(""+attachment.getText());
            }else if(attachment.getType() == 107){
                tipText.setText(attachment.getText());
            }else{
                tipText.setText("您已获得"+attachment.getNum()+"积分");
            }

            tipText.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public int getReceiveBackground() {
        return 0;
    }

    @Override
    public int getSendBackground() {
        return 0;
    }
}
