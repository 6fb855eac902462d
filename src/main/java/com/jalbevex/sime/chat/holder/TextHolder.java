/*
 * Shows a plain text chat row with emoji rendering and a long-press menu to copy or delete. bind
 * pads and aligns the bubble by direction, then takes the text from a TextAttachment when there is
 * one, or from the message content otherwise. Only the TextAttachment path gets the menu; copying
 * places the trimmed text on the clipboard, and deleting calls the listener given to
 * setDeleteListener.
 */
package com.jalbevex.sime.chat.holder;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalbevex.sime.R;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.chat.dialog.ChatDialogs;
import com.jalbevex.sime.chat.emoji.EmojiTextHelper;
import com.jalbevex.sime.chat.session.extension.TextAttachment;
import com.jalbevex.sime.util.LogUtil;
import com.jalbevex.sime.util.ToastUtil;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class TextHolder extends BaseMessageViewHolder {

    private Context context;

    private TextView textView;
    private TextView cookieNumView;

    private TextDeleteListener deleteListener;

    public TextHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.textView = itemView.findViewById(R.id.tv_chat_text);
        this.cookieNumView = itemView.findViewById(R.id.tv_chat_cookie_num);
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_item_text;
    }

    @Override
    public int getReceiveBackground() {
        return R.drawable.chat_to_bg;
    }

    @Override
    public int getSendBackground() {
        return R.drawable.chat_from_bg;
    }

    public void bind(int layoutPosition, BaseMessageViewHolder holder, IMMessage message) {



        // The 59-pixel padding sits on the side away from the sender, so the bubble never spans
        // the full row.
        if (message.getDirect() == MsgDirectionEnum.In) {
            leftHead.setVisibility(View.VISIBLE);
            rightHead.setVisibility(View.GONE);
            messageFrame.setPadding(0, 0, 59, 0);
            applyAlignment(true);
        } else {
            leftHead.setVisibility(View.GONE);
            rightHead.setVisibility(View.VISIBLE);
            messageFrame.setPadding(59, 0, 0, 0);
            applyAlignment(false);
        }


        // Cleared first because holders are reused; messages without a TextAttachment must not
        // keep an earlier message's menu.
        textView.setOnLongClickListener(null);
        if (message.getAttachment() != null) {

            if (message.getAttachment() instanceof TextAttachment){

                final TextAttachment textAttachment=(TextAttachment) message.getAttachment();
                renderText(textView, textAttachment.getText());
                LogUtil.info("TAG","textAttachment == " + textAttachment.getText());
                textView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // onPositive deletes through deleteListener, which must be set by then;
                        // onNegative copies the trimmed attachment text.
                        ChatDialogs.showMenuDialog(context, "复制", "删除", new ChatDialogs.ChatDialogListener() {
                            @Override
                            public void onPositive() {
                                deleteListener.onConfirm();
                            }

                            @Override
                            public void onNegative() {
                                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(textAttachment.getText().trim());
                                ToastUtil.showToast("以复制到剪切板");
                            }
                        });
                        return true;
                    }
                });
            }else{
                renderText(textView, message.getContent());
                LogUtil.info("TAG","tv_chat_text == ");
            }

        } else {
            renderText(textView, message.getContent());
        }

        textView.setVisibility(View.VISIBLE);

        LogUtil.info("TAG","value == " + message.getMsgType().getValue());

        // The cookie count view is hidden for every text message.
        cookieNumView.setVisibility(View.GONE);
    }

    /**
     * Emoji rendering uses the application context rather than the holder's context.
     */
    private void renderText(View textView, String textSource) {
        EmojiTextHelper.showEmojiText(MyApp.getAppContext(), textView, textSource, 0);
    }


    public void setDeleteListener(TextDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface TextDeleteListener {
        void onConfirm();
    }

}
