/*
 * Shows a chat row for a video that the receiver must pay for before viewing, and runs the same
 * pay-to-view flow as the image holder. bind sets heads, alignment and the incoming flag, then
 * reads the RedVideoAttachment and the local extension to set the resend icon, progress bar and
 * cost tip. A tap calls checkPaidStatus; its reply leads to loadRedContent either directly or
 * after showPayPrompt is confirmed. loadRedContent may notify the sender and then opens
 * PlayVideoActivity with the first returned URL. The paid flag passes the check result to
 * loadRedContent, and long-press deletion goes to the listener set through setDeleteListener.
 */
package com.jalbevex.sime.chat.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.bean.ResultBean;
import com.jalbevex.sime.chat.ChatRoomActivity;
import com.jalbevex.sime.chat.bean.RedContentBean;
import com.jalbevex.sime.chat.dialog.ChatDialogs;
import com.jalbevex.sime.chat.session.extension.CheckRedAttachment;
import com.jalbevex.sime.chat.session.extension.RedVideoAttachment;
import com.jalbevex.sime.ui.video.PlayVideoActivity;
import com.jalbevex.sime.util.ToastUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class RedVideoHolder extends BaseMessageViewHolder {

    /**
     * Cast in bind without a type check, so the attachment of any message bound here must be a
     * RedVideoAttachment.
     */
    private RedVideoAttachment attachment;
    private ImageView imageView;
    private boolean incoming;

    /**
     * Set from the order-check result; it stays false on the pay-prompt path, so loadRedContent
     * sends a viewed notice after payment.
     */
    private boolean paid;
    private Context context;
    /**
     * Filled from the "red_img" local extension and used only when the message is resent.
     */
    private List<String> redVideos = null;
    /**
     * Null until setDeleteListener is called; the long-press handler calls it directly.
     */
    private VideoDeleteListener deleteListener;

    /**
     * The context is cast to ChatRoomActivity when resending, so that path needs the holder to be
     * built with that activity.
     */
    public RedVideoHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        imageView = findViewById(R.id.iv_sime_red);
    }

    @Override
    public int getLayoutId() {
        // Uses the same row layout as the image holder; only the icon set in bind differs.
        return R.layout.chat_item_red_image;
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


        // Direction is settled first because the extension loop and the cost tip below read
        // incoming.
        if (message.getDirect() == MsgDirectionEnum.In) {
            leftHead.setVisibility(View.VISIBLE);
            rightHead.setVisibility(View.GONE);
            alertIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            incoming = true;
            applyAlignment(true);
        } else {
            leftHead.setVisibility(View.GONE);
            rightHead.setVisibility(View.VISIBLE);
            applyAlignment(false);
            progressBar.setVisibility(View.VISIBLE);
            incoming = false;
        }

        // Reset on each bind because the holder may have shown another message.
        imageView.setImageResource(R.mipmap.chat_sime_video);

        if (message.getAttachment() != null) {
            attachment = (RedVideoAttachment) message.getAttachment();
            // Cleared so a previous message's list is never reused on resend.
            redVideos = null;

            Map<String, Object> myMap = message.getLocalExtension();
            if (myMap != null && myMap.size() != 0) {
                for (Map.Entry<String, Object> entry : myMap.entrySet()) {

                    if (entry.getKey().equals("is_upload")) {
                        // The value must be a Boolean for this cast. When it is true on an
                        // outgoing message, the resend icon shows; every other case hides both the
                        // icon and the progress bar.
                        if ((boolean) entry.getValue() && !incoming) {
                            alertIcon.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        } else {
                            alertIcon.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }

                    } else if (entry.getKey().equals("red_img")) {
                        // The extension is a JSON string array, parsed with Gson into a list of
                        // paths.
                        redVideos = new Gson().fromJson((String) entry.getValue(), new TypeToken<List<String>>() {
                        }.getType());
                    }
                }

            } else {
                // Without local extension data, the progress bar shown earlier for outgoing
                // messages is hidden.
                alertIcon.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

            //显示要支付多少饼干
            if (incoming) {
                tipText.setVisibility(View.VISIBLE);
                // Shows the total as num times price; for example, 2 videos at 15 each show 30.
                tipText.setText("查看这" + attachment.getNum() + "部视频,需支付" + (attachment.getNum() * attachment.getPrice()) + "饼干");
            } else {
                tipText.setVisibility(View.GONE);
            }


            alertIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatDialogs.showConfirmDialog(context, "重新发送消息?", "是", "否", new ChatDialogs.ChatDialogListener() {
                        @Override
                        public void onPositive() {
                            // Resending resets from and to, removes the stored old message from
                            // history, then sends the attachment again with redVideos.
                            attachment.setFrom(MyApp.getUserUid());
                            attachment.setTo(message.getSessionId());

                            NIMClient.getService(MsgService.class).deleteChattingHistory(MyApp.getInstance().storedMessage(message));
                            MyApp.getInstance().sendMultipleAttachments(context, "3", "0", redVideos, (ChatRoomActivity) context, attachment);
                        }

                        @Override
                        public void onNegative() {

                        }
                    });
                }
            });
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The tap is ignored while no attachment has been bound.
                if (attachment != null) {

                    checkPaidStatus(attachment.getOrderId(), attachment.getPrice(), attachment.getNum());

                }
            }
        });


        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only onNegative does anything, and it forwards the delete request to
                // deleteListener.
                ChatDialogs.showMenuDialog(context, "删除", null, new ChatDialogs.ChatDialogListener() {
                    @Override
                    public void onPositive() {

                    }

                    @Override
                    public void onNegative() {
                        deleteListener.onConfirm();
                    }
                });
                return true;
            }
        });

    }

    private void showPayPrompt(int price, int num, String orderId) {
        // The dialog shows price times num as the cost, for example 15 times 2 giving 30.
        // Confirming loads the content while paid is still false.
        ChatDialogs.showConfirmDialog(context, "支付" + (price * num) + "块饼干可以查看这部视频", "是", "否", new ChatDialogs.ChatDialogListener() {
            @Override
            public void onPositive() {
                loadRedContent(orderId);
            }

            @Override
            public void onNegative() {

            }
        });
    }


    /**
     * Posts the order id to the chat-order URL and, on success, plays the first returned video.
     */
    private void loadRedContent(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);

        OkHttpUtils.post().url(ApiUrls.getChatOrderUrl()).params(params).build().execute(new Callback<BaseModel<RedContentBean>>() {
            @Override
            public BaseModel<RedContentBean> parseNetworkResponse(Response response) {
                return parseJson(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast("网络异常,请稍后重试");
            }

            @Override
            public void onResponse(BaseModel<RedContentBean> response) {

                // Unlike the image holder, a non-empty getM() only produces a toast, and nothing
                // further happens.
                if (!TextUtils.isEmpty(response.getM())) {
                    ToastUtil.showToast(response.getM());
                } else {
                    if (response.getC() == ApiUrls.SUCCESS) {

                        if (TextUtils.isEmpty(response.getM())) {

                            // The viewed notice goes to the sender only after the pay-prompt path.
                            // It is a custom P2P message of type 106 carrying num and price.
                            if (!paid) {
                                CheckRedAttachment checkRedAttachment = new CheckRedAttachment();
                                checkRedAttachment.setTo(attachment.getFrom());
                                checkRedAttachment.setFrom(MyApp.getUserUid());
                                checkRedAttachment.setType(106);
                                checkRedAttachment.setNum(attachment.getNum());
                                checkRedAttachment.setPrice(attachment.getPrice());
                                checkRedAttachment.setText("私密视频已付费查看");

                                IMMessage msg = MessageBuilder.createCustomMessage(attachment.getFrom(), SessionTypeEnum.P2P, "对方查看了你的红包视频", checkRedAttachment);
                                NIMClient.getService(MsgService.class).sendMessage(msg, false);
                            }

                            List<String> content = new ArrayList<>();
                            // Every returned path gets getCosBaseUrl() as a prefix to form a full
                            // URL.
                            for (int i = 0; i < response.getP().getContent().size(); i++) {
                                content.add(ApiUrls.getCosBaseUrl() + response.getP().getContent().get(i));
                            }

                            Intent intent = new Intent(context, PlayVideoActivity.class);
                            // Only the first URL is played, so the reply must hold at least one
                            // path.
                            intent.putExtra(PlayVideoActivity.VIDEO_PATH_EXTRA, content.get(0));
                            context.startActivity(intent);

                        } else {
                            ToastUtil.showToast(response.getM());
                        }
                    }
                }
            }
        });

    }

    /**
     * Posts the order id to the order-check URL. The final parameters are captured by the callback
     * for the prompt or the load.
     */
    private void checkPaidStatus(final String orderId, final int price, final int num) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        OkHttpUtils.post().url(ApiUrls.checkChatOrderUrl()).params(params).build().execute(new Callback<BaseModel<ResultBean>>() {

            @Override
            public BaseModel<ResultBean> parseNetworkResponse(Response response) {
                return parseJson(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast("网络异常,请稍后重试");
            }

            @Override
            public void onResponse(BaseModel<ResultBean> response) {
                // Saved before the branch so that loadRedContent knows whether this viewer had
                // already paid.
                paid = response.getP().isResult();
                if (response.getP().isResult()) {
                    loadRedContent(orderId);
                } else {
                    showPayPrompt(price, num, orderId);
                }
            }
        });
    }

    public void setDeleteListener(VideoDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }


    /**
     * The callback has no arguments, so the caller must track which message it refers to.
     */
    public interface VideoDeleteListener {
        void onConfirm();
    }

}
