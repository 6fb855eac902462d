/*
 * Binds one video chat message to a list row. It arranges the row for an incoming or outgoing
 * message, loads a rounded thumbnail of the attachment, and wires the row's taps. A tap on the
 * thumbnail opens PlayVideoActivity, the alert icon offers to resend, and a long press opens a
 * delete dialog wired to the DeleteListener set through setDeleteListener. URLs that start with
 * "chat" are made absolute by prefixing ApiUrls.getCosBaseUrl(), both for the thumbnail and for
 * playback.
 */
package com.jalbevex.sime.chat.holder;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.Transformation;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.jalbevex.sime.R;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.chat.ChatRoomActivity;
import com.jalbevex.sime.chat.dialog.ChatDialogs;
import com.jalbevex.sime.chat.session.extension.VideoAttachment;
import com.jalbevex.sime.ui.video.PlayVideoActivity;
import com.jalbevex.sime.util.ImageLoader;
import com.jalbevex.sime.util.LogUtil;
import com.jalbevex.sime.util.RoundedCornerTransformation;
import com.jalbevex.sime.api.ApiUrls;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 视频消息处理 （接收和发送）
 */

public class VideoMessageHolder extends BaseMessageViewHolder {

    private Context context;
    private ImageView videoView;
    private ImageView playButton;
    private ImageLoader videoLoader;
    /**
     * Set in bind from the message direction and read when deciding whether to show the alert
     * icon. Holders are reused, so it reflects the last message bound.
     */
    private boolean isIncoming;
    /**
     * Stays null until setDeleteListener is called. The long-press dialog callback calls it
     * directly.
     */
    private DeleteListener deleteListener;
    public VideoMessageHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        videoView = findViewById(R.id.iv_chat_video);
        playButton = findViewById(R.id.iv_play_video);
        videoLoader = new ImageLoader();
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_item_video;
    }

    /**
     * Called for each bound row. The holder is recycled, so every view state and listener is set
     * again here rather than once in the constructor.
     */
    public void bind(final int position, BaseMessageViewHolder mAdapter, final IMMessage message) {
        if(message.getDirect() == MsgDirectionEnum.In) {
            //接收的消息
            leftHead.setVisibility(View.VISIBLE);
            rightHead.setVisibility(View.GONE);
            alertIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            isIncoming = true;
            applyAlignment(true);

        } else  {
            //发送的消息
            leftHead.setVisibility(View.GONE);
            rightHead.setVisibility(View.VISIBLE);
            applyAlignment(false);
            isIncoming = false;
            // The progress bar shown here for outgoing messages is hidden again below once a
            // VideoAttachment is found, in both branches of the upload check.
            progressBar.setVisibility(View.VISIBLE);
        }
        // 处理视频消息
        if(message.getAttachment() != null &&message.getAttachment() instanceof VideoAttachment) {
            // 展示视频画面
            final VideoAttachment attachment = (VideoAttachment) message.getAttachment();
            LogUtil.info("TAG", "video ="+attachment.getUrl());
            // Example: url "chat/abc.mp4" becomes base + "chat/abc.mp4", with file name "abc" (the
            // segment after the first slash, up to its first dot). The path must contain a slash
            // for the [1] index to exist.
            if (!TextUtils.isEmpty(attachment.getUrl()) && attachment.getUrl().startsWith("chat")){
                String url = ApiUrls.getCosBaseUrl() + attachment.getUrl();
                String fileName = attachment.getUrl().split("/")[1].split("\\.")[0];
                videoLoader.loadRoundedImage(url, fileName, videoView, context, String.valueOf(attachment.getIsRed()), 20);
            }else {
                // Any other URL goes straight to Glide. CenterCrop runs first, then
                // RoundedCornerTransformation with 18, so the corners are cut from the cropped
                // frame. The same image serves as placeholder and error drawable.
                String url = attachment.getUrl();
                Glide.with(context).load(url)
                        .transform(new BitmapTransformation[] {
                                new CenterCrop(context),
                                new RoundedCornerTransformation(context, 18)
                        })
                        .placeholder(R.mipmap.chat_load_faild)
                        .error(R.mipmap.chat_load_faild)
                        .into(videoView);
            }
            // The alert icon appears only for outgoing messages whose attachment reports
            // getIsUpload() true. In every case the progress bar ends hidden.
            if (attachment.getIsUpload() && !isIncoming) {
                alertIcon.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                alertIcon.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

            // Set on every bind, even when the icon is hidden, replacing the listener from the
            // previous message bound to this holder.
            alertIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ChatDialogs.showConfirmDialog(context, "重新发送消息?", "是", "否", new ChatDialogs.ChatDialogListener() {
                        @Override
                        public void onConfirm() {
                            // Before resending, the attachment is re-addressed from the current
                            // user to this session. The message returned by storedMessage is
                            // removed from local NIM history. The cast requires context to be a
                            // ChatRoomActivity, or it throws ClassCastException.
                            attachment.setFrom(MyApp.getUserUid());
                            attachment.setTo(message.getSessionId());
                            NIMClient.getService(MsgService.class).deleteChattingHistory(MyApp.getInstance().storedMessage(message));
                            MyApp.getInstance().sendVideoMessage(context, "3", "1", attachment.getUrl(), (ChatRoomActivity) context, attachment);

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            });
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resolves the playback URL the same way as the thumbnail. A "chat" prefix
                    // gets the COS base URL. Anything else, including an empty or null url, is
                    // passed as is.
                    String videoUrl = "";
                    if (!TextUtils.isEmpty(attachment.getUrl()) && attachment.getUrl().startsWith("chat")){
                        videoUrl = ApiUrls.getCosBaseUrl() + attachment.getUrl();
                    }else {
                       videoUrl = attachment.getUrl();
                    }
                    Intent intent = new Intent(context, PlayVideoActivity.class);
                    intent.putExtra(PlayVideoActivity.VIDEO_PATH_EXTRA, videoUrl);
                    context.startActivity(intent);


                }
            });

            /**
             * 视频长按删除消息
             */
            videoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // deleteListener.onDelete runs from the dialog's onCancel callback, while
                    // onConfirm does nothing. Returning true consumes the long press, so the click
                    // listener does not also fire.
                    ChatDialogs.showDeleteDialog(context, "删除", null, new ChatDialogs.ChatDialogListener() {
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
     * Must be called before a long press reaches the delete dialog's onCancel, because that
     * callback calls the listener without a check.
     */
    public void setDeleteListener(DeleteListener deleteListener){
        this.deleteListener = deleteListener;
    }

    public interface DeleteListener{
        void onDelete();
    }


    /**
     * Incoming rows use chat_to_bg and outgoing rows use chat_from_bg. VoiceMessageHolder sets the
     * same drawables directly in its bind.
     */
    @Override
    public int getReceiveBackground() {
        return R.drawable.chat_to_bg;
    }

    @Override
    public int getSendBackground() {
        return R.drawable.chat_from_bg;
    }
}
