/*
 * Renders an image message from an ImageAttachment. bind sets the heads and progress by direction,
 * resolves the display URL, loads it with Glide as a center-cropped, rounded 500x500 image or as a
 * GIF, and toggles the resend alert. It wires three listeners: the alert offers to resend by
 * deleting the stored message and sending it again through MyApp, a tap opens PreviewPhotoActivity
 * on the resolved URL, and a long press opens a delete dialog that calls the ImageDeleteCallback.
 * The resend path casts the context to ChatRoomActivity, so this holder must be created with that
 * activity.
 */
package com.jalbevex.sime.chat.holder;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hengwukeji.utils.view_util.utils.ImageRecyclerUtils;
import com.jalbevex.sime.R;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.chat.ChatRoomActivity;
import com.jalbevex.sime.chat.dialog.ChatDialogs;
import com.jalbevex.sime.chat.session.extension.ImageAttachment;
import com.jalbevex.sime.ui.preview.PreviewPhotoActivity;
import com.jalbevex.sime.util.LogUtil;
import com.jalbevex.sime.util.RoundedCornerTransformation;
import com.jalbevex.sime.api.ApiUrls;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;

public class ImageViewHolder extends BaseMessageViewHolder {
    private ImageView imageView;
    private Context context;
    private boolean isIncoming;
    public ImageViewHolder(View itemView, Context context) {
        super(itemView);

        this.context = context;

        imageView = findViewById(R.id.iv_chat_img);
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_item_image;
    }

    public void bind(int position, BaseMessageViewHolder contentViewHolder, IMMessage message) {
        // Received rows never show progress or the alert. Sent rows start with the progress bar
        // visible, and it is hidden again below once an ImageAttachment is found.
        if (message.getDirect() == MsgDirectionEnum.In) { //接收
            leftHead.setVisibility(View.VISIBLE);
            rightHead.setVisibility(View.GONE);
            alertIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            isIncoming = true;
            applyAlignment(true);
        } else { //发送
            leftHead.setVisibility(View.GONE);
            rightHead.setVisibility(View.VISIBLE);
            applyAlignment(false);

            isIncoming = false;

            progressBar.setVisibility(View.VISIBLE);
        }

        if(message.getAttachment() != null ){
            if(message.getAttachment() instanceof ImageAttachment){
              final   ImageAttachment attachment = (ImageAttachment) message.getAttachment();

                LogUtil.info("TAG", "url =" + attachment.getUrl());

                String imgUrl;
                // A URL starting with "chat" is treated as a relative key: it is prefixed with the
                // COS base URL and passed through ImageRecyclerUtils.recyclerImage with
                // "_500x500". For example, "chat/a.jpg" becomes getCosBaseUrl() + "chat/a.jpg"
                // before that call. Any other URL, including an empty one, is loaded as given.
                if (!TextUtils.isEmpty(attachment.getUrl()) && attachment.getUrl().startsWith("chat")) {
                    imgUrl=ApiUrls.getCosBaseUrl()+attachment.getUrl();

                    Glide.with(context)
                            .load(ImageRecyclerUtils.recyclerImage(imgUrl, "_500x500"))
                            .transform(new BitmapTransformation[]{new CenterCrop(context),
                                    new RoundedCornerTransformation(context, 18)})
                            .placeholder(R.mipmap.chat_load_faild)
                            .override(500, 500)
                            .error(R.mipmap.chat_load_faild)
                            .into(imageView);
                } else {

                    imgUrl=attachment.getUrl();
                    Glide.with(context)
                            .load(imgUrl)
                            .transform(new BitmapTransformation[]{new CenterCrop(context),
                                    new RoundedCornerTransformation(context, 18)})
                            .placeholder(R.mipmap.chat_load_faild)
                            .override(500, 500)
                            .error(R.mipmap.chat_load_faild)
                            .into(imageView);

                }

                // GIFs get a second Glide request into the same ImageView, which replaces the
                // static load above. The check uses the resolved imgUrl, so a relative "chat…gif"
                // key is loaded from the full prefixed URL without the size suffix.
                if(imgUrl != null && imgUrl.endsWith("gif")){
                    Glide.with(context)
                            .load(imgUrl)
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(imageView);
                }else if(!TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("chat")){
                }

                // The alert shows only for a sent message whose attachment reports getIsUpload as
                // true; in every case the progress bar ends up hidden.
                if (attachment.getIsUpload() && !isIncoming) {
                    alertIcon.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    alertIcon.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }

                alertIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatDialogs.showRetryConfirm(context, "重新发送消息?", "是", "否", new ChatDialogs.ChatDialogListener() {
                            @Override
                            public void onConfirm() {
                                // Before resending, the attachment gets the current uid as sender
                                // and the session id as recipient; the send call casts context to
                                // ChatRoomActivity.
                                attachment.setFrom(MyApp.getUserUid());
                                attachment.setTo(message.getSessionId());

                                //重新发送 先删除该条消息
                                NIMClient.getService(MsgService.class).deleteChattingHistory(MyApp.getInstance().storedMessage(message));

                                MyApp.getInstance().sendImageMessage(context, "3", "0", attachment.getUrl(), (ChatRoomActivity) context, attachment);

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                });

                // Copied to a local so the click listener can capture it; for a relative key this
                // is the prefixed base URL, not the "_500x500" variant.
                String finalImgUrl = imgUrl;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> list = new ArrayList<>();
                        list.add(finalImgUrl);
                        Intent intent = new Intent(context, PreviewPhotoActivity.class);
                        // The preview screen receives a single-element list under
                        // "select_list_photo".
                        intent.putStringArrayListExtra("select_list_photo", list);
                        context.startActivity(intent);

                    }
                });

                imageView.setOnLongClickListener(new View.OnLongClickListener() {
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
    }

    /**
     * Null until setDeleteListener runs; the long-press dialog calls it without a check.
     */
    private ImageDeleteCallback deleteListener;
    public interface ImageDeleteCallback {
        void onDelete();
    }

    public void setDeleteListener(ImageDeleteCallback deleteListener) {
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
