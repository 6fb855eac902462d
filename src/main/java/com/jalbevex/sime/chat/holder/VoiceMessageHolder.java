/*
 * Binds one voice chat message to a list row and plays it on tap. bind arranges the row for the
 * message direction, shows the recorded duration and offers a resend dialog from the alert icon.
 * It then builds a NIM AudioPlayer for the attachment's URL and makes a tap on the bubble start or
 * stop it. While playing, the time text shows the current position and the animation runs.
 * Completion, interruption or error stop the animation and restore the play icon. Incoming
 * messages show an unread marker until the first tap stores an "isplay" entry in the message's
 * local extension.
 */
package com.jalbevex.sime.chat.holder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbevex.sime.R;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.chat.ChatRoomActivity;
import com.jalbevex.sime.chat.dialog.ChatDialogs;
import com.jalbevex.sime.chat.session.extension.VoiceAttachment;
import com.jalbevex.sime.media.TimeFormatter;
import com.jalbevex.sime.api.ApiUrls;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 音频消息处理 （接收和发送）
 */

public class VoiceMessageHolder extends BaseMessageViewHolder {
    private Context context;
    private boolean isIncoming;
    private RelativeLayout bubbleLayout;
    private ImageView voiceAnimIcon;
    private ImageView playIcon;
    private TextView durationText;
    private ImageView unreadIcon;
    /**
     * Holds the player built by the most recent bind. The next bind stops it if it is still
     * playing, so reusing this holder for another row ends the old clip.
     */
    private AudioPlayer currentPlayer;

    public VoiceMessageHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        bubbleLayout = findViewById(R.id.rl_chat_voice);
        unreadIcon = findViewById(R.id.iv_voice_right);
        durationText = findViewById(R.id.tv_time);
        playIcon = findViewById(R.id.iv_start_voice);
        unreadIcon = findViewById(R.id.iv_voice_right);
        voiceAnimIcon = findViewById(R.id.iv_voice_anim);
        playIcon = findViewById(R.id.iv_start_voice);
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_item_voice;
    }

    /**
     * Runs on every bind of a recycled holder. Each call rebuilds the player and all listeners for
     * the given message.
     */
    public void bind(int position, BaseMessageViewHolder mAdapter, final IMMessage message) {
        if(message.getDirect() == MsgDirectionEnum.In) {
            //接收的消息
            leftHead.setVisibility(View.VISIBLE);
            rightHead.setVisibility(View.GONE);
            alertIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            isIncoming = true;
            applyAlignment(true);
            // The bubble background is set directly here. getReceiveBackground and
            // getSendBackground return 0 for this holder.
            bubbleLayout.setBackgroundResource(R.drawable.chat_to_bg);
            // Provisional. When an attachment is present, the unread marker is recomputed from the
            // local extension at the end of bind.
            unreadIcon.setVisibility(View.VISIBLE);

        } else  {
            //发送的消息
            leftHead.setVisibility(View.GONE);
            rightHead.setVisibility(View.VISIBLE);
            applyAlignment(false);
            isIncoming = false;
            progressBar.setVisibility(View.VISIBLE);
            bubbleLayout.setBackgroundResource(R.drawable.chat_from_bg);
            unreadIcon.setVisibility(View.GONE);

        }
        // 处理音频消息
        if(message.getAttachment() != null) {
            if(message.getAttachment() instanceof VoiceAttachment) {
                // 展示音频布局
                final VoiceAttachment attachment = (VoiceAttachment) message.getAttachment();
                // 从附件中读取录音时长，显示到 UI 上
                durationText.setText(TimeFormatter.formatDuration(attachment.getDuration()) + "");

                // The alert icon appears only for outgoing messages whose attachment reports
                // getIsUpload() true. The progress bar ends hidden either way.
                if (attachment.getIsUpload() && !isIncoming) {
                    alertIcon.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    alertIcon.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
                // Reassigned on every bind, so the resend dialog targets the current message and
                // attachment.
                alertIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatDialogs.showConfirmDialog(context, "重新发送消息?", "是", "否", new ChatDialogs.ChatDialogListener() {
                            @Override
                            public void onConfirm() {
                                // The attachment is re-addressed from the current user to this
                                // session before the stored local copy is deleted from NIM history
                                // and the voice message is sent again.
                                attachment.setFrom(MyApp.getUserUid());
                                attachment.setTo(message.getSessionId());
                                NIMClient.getService(MsgService.class).deleteChattingHistory(MyApp.getInstance().storedMessage(message));
                                // Upload type "3" (chat) with extend "2" (voice). context must be a
                                // ChatRoomActivity, or the cast throws.
                                MyApp.getInstance().sendVoiceMessage(context, "3", "2", attachment.getUrl(), (ChatRoomActivity) context, attachment);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });

                    }
                });
                // 获取音频文件
                String url = "";
                // Example: "chat/a.aac" becomes getCosBaseUrl() + "chat/a.aac". An absolute URL or
                // an empty value is used unchanged.
                if (!TextUtils.isEmpty(attachment.getUrl()) && attachment.getUrl().startsWith("chat")){
                    url = ApiUrls.getCosBaseUrl() + attachment.getUrl();
                }else {
                   url = attachment.getUrl();
                }

                // 创建一个 AudioPlayer 并且设置文件路径和监听者
                final AnimationDrawable drawable = (AnimationDrawable) voiceAnimIcon.getDrawable();
                // Stops only the player created by this holder's previous bind.
                if (currentPlayer != null && currentPlayer.isPlaying()) {
                    currentPlayer.stop();
                }
                // onPrepared is empty. onCompletion, onInterrupt and onError share one reset of
                // animation and icon. onPlaying rewrites the time text from curPosition.
                final AudioPlayer player = new AudioPlayer(context, url, new OnPlayListener() {
                    @Override
                    public void onPrepared() {

                    }

                    @Override
                    public void onCompletion() {
                        drawable.stop();
                        playIcon.setImageResource(R.mipmap.play_voice_icon);

                    }

                    @Override
                    public void onInterrupt() {
                        drawable.stop();
                        playIcon.setImageResource(R.mipmap.play_voice_icon);

                    }

                    @Override
                    public void onError(String error) {
                        drawable.stop();
                        playIcon.setImageResource(R.mipmap.play_voice_icon);

                    }

                    @Override
                    public void onPlaying(long curPosition) {
                        durationText.setText(TimeFormatter.formatDuration(curPosition) + "");
                    }
                });
                currentPlayer = player;
                // Created once per bind and captured by the click listener. The map attached to
                // the message is this one, filled on the first tap.
                final Map<String, Object> localExtension = new HashMap<String, Object>();

                bubbleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first tap on an unread incoming message hides the marker and
                        // attaches the map holding "isplay". Later taps skip this step because the
                        // extension is no longer empty, and a rebind then keeps the marker hidden.
                        if (unreadIcon.getVisibility() == View.VISIBLE && (message.getLocalExtension() == null || message.getLocalExtension().size() == 0)){
                            unreadIcon.setVisibility(View.GONE);
                            localExtension.put("isplay", true);
                            // The message's local extension is replaced with this bind's map on
                            // the first tap.
                            message.setLocalExtension(localExtension);
                        }
                        // Toggles playback. An idle player starts on STREAM_MUSIC and shows the
                        // pause icon. A tap while playing stops the player instead.
                        if (!player.isPlaying()){
                            player.start(AudioManager.STREAM_MUSIC);
                            drawable.start();
                            playIcon.setImageResource(R.mipmap.pause_voice_icon);

                        }else {
                            player.stop();
                        }
                    }
                });
            }

            // Final rule for the marker: it is visible only for incoming messages whose local
            // extension is null or empty. When the attachment is null, this block is skipped and
            // the direction branch's setting stands.
            if (isIncoming && (message.getLocalExtension() == null || message.getLocalExtension().size() == 0)){
                unreadIcon.setVisibility(View.VISIBLE);
            }else {
                unreadIcon.setVisibility(View.GONE);
            }

        }




    }

    /**
     * Returns 0. This holder sets its bubble background in bind instead.
     */
    @Override
    public int getReceiveBackground() {
        return 0;
    }

    @Override
    public int getSendBackground() {
        return 0;
    }
}
