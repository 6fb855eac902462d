/*
 * Shows a chat row for a set of images that the receiver must pay for before viewing, and runs the
 * pay-to-view flow. bind reads the message direction first, then the RedImageAttachMent and the
 * message's local extension, and from them sets the resend icon, the progress bar and the cost
 * tip. A tap on the image calls checkPaidStatus; its reply either calls loadRedContent directly or
 * goes through showPayPrompt, which calls loadRedContent when the user confirms. loadRedContent
 * fetches the image paths, may notify the sender, and opens PreviewPhotoActivity. The paid field
 * carries checkPaidStatus's answer into loadRedContent, and long-press deletion is handed to the
 * listener given to setDeleteListener.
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
import com.jalbevex.sime.chat.session.extension.RedImageAttachMent;
import com.jalbevex.sime.ui.preview.PreviewPhotoActivity;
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

public class RedImageHolder extends BaseMessageViewHolder {

    private ImageView imageView;
    /**
     * Assigned in bind only when the attachment is a RedImageAttachMent; otherwise it keeps
     * whatever an earlier bind stored.
     */
    private RedImageAttachMent attachment;
    /**
     * Paths parsed from the "red_img" local extension, used only when the message is sent again.
     */
    private List<String> redImages = null;
    /**
     * Set by bind from the message direction; later parts of bind use it to choose the resend icon
     * and the cost tip.
     */
    private boolean incoming;
    /**
     * Written by checkPaidStatus from the server result and read by loadRedContent; it stays false
     * on the pay-prompt path, so a notice goes to the sender after paying.
     */
    private boolean paid;
    private Context context;
    /**
     * Null until setDeleteListener is called; the long-press menu calls it without a null check.
     */
    private ImageDeleteListener deleteListener;

    /**
     * The context opens dialogs and starts activities, and the resend path casts it to
     * ChatRoomActivity, so that path needs the holder to be created with that activity.
     */
    public RedImageHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        imageView = findViewById(R.id.iv_sime_red);
    }

    @Override
    public int getLayoutId() {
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

        // Direction is handled first because the local-extension loop and the cost tip below both
        // read incoming.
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


        // The placeholder icon is reset on each bind because holders are reused for other
        // messages.
        imageView.setImageResource(R.mipmap.chat_sime_image);
        if (message.getAttachment() != null) {
            if (message.getAttachment() instanceof RedImageAttachMent) {
                attachment = (RedImageAttachMent) message.getAttachment();
            }

            // Cleared so that a list from a previously bound message cannot be sent again with
            // this one.
            redImages = null;
            Map<String, Object> myMap = message.getLocalExtension();
            if (myMap != null && myMap.size() != 0) {
                for (Map.Entry<String, Object> entry : myMap.entrySet()) {

                    // The value is cast to boolean, so this entry must hold a Boolean. When it is
                    // true on an outgoing message, the resend icon shows and the progress bar
                    // hides; every other case hides both.
                    if (entry.getKey().equals("is_upload")) {

                        if ((boolean) entry.getValue() && !incoming) {
                            alertIcon.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        } else {
                            alertIcon.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }

                    } else if (entry.getKey().equals("red_img")) {
                        // The extension holds a JSON array of strings, so for example
                        // ["a.jpg","b.jpg"] gives a two-item list.
                        redImages = new Gson().fromJson((String) entry.getValue(), new TypeToken<List<String>>() {
                        }.getType());
                    }
                }
            } else {
                // With no local extension the progress bar shown above for outgoing messages is
                // hidden as well.
                alertIcon.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

            //显示要支付多少饼干
            if (incoming) {
                tipText.setVisibility(View.VISIBLE);
                // The total is num times price; for example, 3 photos at 10 each show 30.
                tipText.setText("查看这" + attachment.getNum() + "张照片,需支付" + (attachment.getNum() * attachment.getPrice()) + "饼干");
            } else {
                tipText.setVisibility(View.GONE);
            }

            // The handler is replaced on every bind, so it always resends the message bound last.
            alertIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatDialogs.showConfirmDialog(context, "重新发送消息?", "是", "否", new ChatDialogs.ChatDialogListener() {
                        @Override
                        public void onPositive() {
                            // The stored copy of the old message is deleted from history before
                            // the attachment goes out again through sendMultipleAttachments with
                            // redImages.
                            attachment.setFrom(MyApp.getUserUid());
                            attachment.setTo(message.getSessionId());
                            NIMClient.getService(MsgService.class).deleteChattingHistory(MyApp.getInstance().storedMessage(message));
                            MyApp.getInstance().sendMultipleAttachments(context, "3", "0", redImages, (ChatRoomActivity) context, attachment);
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
                // While no attachment has been seen, a tap does nothing.
                if (attachment != null) {
                    checkPaidStatus(attachment.getOrderId(), attachment.getPrice(), attachment.getNum());
                }
            }
        });


        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only onNegative acts, and it passes the delete request to deleteListener.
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


    /**
     * Shows the total cost as price times num; for example, price 5 and num 4 show 20. Confirming
     * calls loadRedContent while paid is still false.
     */
    private void showPayPrompt(int price, int num, String orderId) {

        ChatDialogs.showConfirmDialog(context, "支付" + (price * num) + "块饼干可以查看这" + num + "张照片", "是", "否", new ChatDialogs.ChatDialogListener() {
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
     * Posts the order id to the chat-order URL; the callback turns the returned paths into full
     * URLs and opens the photo preview.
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
                // Any server message is toasted first. Content is shown only when the code equals
                // ApiUrls.SUCCESS and the message is empty.
                if (!TextUtils.isEmpty(response.getM())) {
                    ToastUtil.showToast(response.getM());
                }
                if (response.getC() == ApiUrls.SUCCESS) {
                    if (TextUtils.isEmpty(response.getM())) {
                        // The notice goes to the original sender only when checkPaidStatus
                        // reported false, which means the viewer has just confirmed paying. It is
                        // a custom P2P message of type 106 that carries num and price.
                        if (!paid) {
                            CheckRedAttachment checkRedAttachment = new CheckRedAttachment();
                            checkRedAttachment.setTo(attachment.getFrom());
                            checkRedAttachment.setFrom(MyApp.getUserUid());
                            checkRedAttachment.setType(106);
                            checkRedAttachment.setNum(attachment.getNum());
                            checkRedAttachment.setPrice(attachment.getPrice());
                            checkRedAttachment.setText("私密照片以付费查看");

                            IMMessage msg = MessageBuilder.createCustomMessage(attachment.getFrom(), SessionTypeEnum.P2P, "对方查看了你的红包照片", checkRedAttachment);
                            NIMClient.getService(MsgService.class).sendMessage(msg, false);
                        }

                        List<String> content = new ArrayList<>();
                        // Each returned path gets getCosBaseUrl() as a prefix; for example, base
                        // plus "x.jpg" gives the full image URL.
                        for (int i = 0; i < response.getP().getContent().size(); i++) {
                            content.add(ApiUrls.getCosBaseUrl() + response.getP().getContent().get(i));
                        }

                        Intent intent = new Intent(context, PreviewPhotoActivity.class);
                        // The cast holds because content was created as an ArrayList just above.
                        intent.putStringArrayListExtra("select_list_photo", (ArrayList<String>) content);
                        context.startActivity(intent);

                    } else {
                        ToastUtil.showToast(response.getM());
                    }
                }

            }
        });

        // This runs as soon as the request is queued, before any reply arrives.
        timeText.setVisibility(View.GONE);
    }


    /**
     * Posts the order id to the order-check URL. The parameters are final because the anonymous
     * callback captures them for the later prompt or load.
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
                // The result is stored before the branch so that loadRedContent can tell an
                // already-paid viewer, who sends no notice, from one who just paid.
                paid = response.getP().isResult();
                if (response.getP().isResult()) {
                    loadRedContent(orderId);
                } else {
                    showPayPrompt(price, num, orderId);
                }
            }
        });
    }


    public void setDeleteListener(ImageDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * The callback carries no arguments, so whoever sets it must already know which message is to
     * be deleted.
     */
    public interface ImageDeleteListener {
        void onConfirm();
    }
}
