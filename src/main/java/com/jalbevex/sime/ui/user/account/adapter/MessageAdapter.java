/*
 * Shows a list of message rows by parsing each stored record's content string as JSON into a
 * DynamicNewMessageBean and filling one row with the sender's nickname, text, avatar, level, auth
 * and VIP badges and a relative time. RecyclerView's onCreateViewHolder and onBindViewHolder only
 * delegate to createMessageViewHolder and bindItem, so all per-row work happens in bindItem. The
 * constructor's list is held by reference, so getItemCount follows later changes to it. A row
 * click goes to the listener from setOnMessageActionListener, which must be set before rows can be
 * clicked because the click handler calls it directly.
 */
package com.jalbevex.sime.ui.user.account.adapter;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.hengwukeji.utils.view_util.utils.ImageRecyclerUtils;
import com.jalbevex.sime.R;
import com.jalbevex.sime.base.AppGlobals;
import com.jalbevex.sime.bean.dynamic.DynamicNewMessageBean;
import com.jalbevex.sime.system.dbbean.DynamicInfoBean;
import com.jalbevex.sime.util.CircleBorderTransformation;
import com.jalbevex.sime.util.DensityUtil;
import com.jalbevex.sime.util.RoundedCornerTransformation;
import com.jalbevex.sime.util.TimeUtil;
import com.jalbevex.sime.api.ApiUrls;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 消息列表adapter
 */

public class MessageAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Records whose getContent() holds the JSON for one message each; kept by reference, not
     * copied.
     */
    private List<DynamicInfoBean> messages;
    private OnMessageActionListener listener;

    public MessageAdapter(Context context, List<DynamicInfoBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    public MessageViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so layout_* attributes on the item layout's root element are
        // not applied until RecyclerView supplies its own layout params.
        View view = View.inflate(context, R.layout.message_list_item, null);
        return new MessageViewHolder(view);
    }

    public void setOnMessageActionListener(OnMessageActionListener listener) {
        this.listener = listener;
    }

    public void bindItem(MessageViewHolder messageViewHolder, final int position) {
        Gson gson = new Gson();
        // The JSON is parsed again on every bind, and the row reads every field through
        // getData().getContent().
        final DynamicNewMessageBean message = gson.fromJson(messages.get(position).getContent(), DynamicNewMessageBean.class);
        messageViewHolder.nicknameText.setText(message.getData().getContent().getNickname());
        messageViewHolder.contentText.setText(message.getData().getContent().getText());
        // The avatar URL is the COS base URL plus the path that recyclerImage returns for the
        // "_130x130" suffix; the image is center-cropped, drawn with a circular border and decoded
        // at 300x300.
        Glide.with(context).load(ApiUrls.getCosBaseUrl() + ImageRecyclerUtils.recyclerImage(message.getData().getContent().getAvatar(), "_130x130")).transform(new CenterCrop(context), new CircleBorderTransformation(context)).override(300, 300).into(messageViewHolder.avatarImage);
        // Both branches set visibility because recycled holders keep the state of the row they
        // showed before.
        if ("1".equals(message.getData().getContent().getIs_auth())) {
            messageViewHolder.authIcon.setVisibility(View.VISIBLE);
        } else {
            messageViewHolder.authIcon.setVisibility(View.GONE);
        }
        // Gender "1" selects the wealth-level image keyed by wealth_level from the global
        // resources, and any other gender selects the charm-level image keyed by charm_level.
        String levelUrl = "1".equals(message.getData().getContent().getGender()) ? AppGlobals.getResources().getWealth().get(message.getData().getContent().getWealth_level()) : AppGlobals.getResources().getCharm().get(message.getData().getContent().getCharm_level());
        // The level image gets a white border, then corners rounded by one density-scaled pixel,
        // and its source data is kept in the disk cache.
        Glide.with(context).load(ApiUrls.getCosBaseUrl() + levelUrl)
                .bitmapTransform(new RoundedCornerTransformation(context, 0, 1.0f, context.getResources().getColor(R.color.white)),
                        new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), DensityUtil.scaleByDensity(1), 0)
                )
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(messageViewHolder.levelIcon);
        if ("1".equals(message.getData().getContent().getIs_vip())) {
            messageViewHolder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            messageViewHolder.vipIcon.setVisibility(View.GONE);
        }
        // The stored time is in seconds; the 1000L factor gives milliseconds in long arithmetic,
        // so a value such as 1700000000 s becomes 1700000000000 ms without int overflow.
        String times = TimeUtil.formatRelativeTime(message.getData().getContent().getTime() * 1000L, true);
        messageViewHolder.timeText.setText(times);
        // The tips text is hidden for every message row.
        messageViewHolder.tipsText.setVisibility(View.GONE);
        messageViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time, together with the message's from
                // value as the account and the moment id from its content.
                listener.onMessageClick(v, position, message.getFrom(), message.getData().getContent().getMoment_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // onCreateViewHolder only ever returns MessageViewHolder, so this cast holds for every
        // row.
        MessageViewHolder messageViewHolder = (MessageViewHolder) viewHolder;
        bindItem(messageViewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createMessageViewHolder(viewGroup, i);
    }

    /**
     * Caches the row's child views once per inflated view, so bindItem does no lookups.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private ImageView avatarImage;
        private TextView nicknameText;
        private TextView contentText;
        private TextView timeText;
        private TextView tipsText;
        private ImageView authIcon;
        private ImageView levelIcon;
        private ImageView vipIcon;

        public MessageViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.rl_message_item_bg);
            avatarImage = view.findViewById(R.id.iv_contact_head);
            nicknameText = view.findViewById(R.id.tv_contact_nickName);
            contentText = view.findViewById(R.id.tv_contact_texts);
            timeText = view.findViewById(R.id.tv_contact_time);
            tipsText = view.findViewById(R.id.tv_contact_tips);
            authIcon = view.findViewById(R.id.iv_contact_auth);
            levelIcon = view.findViewById(R.id.iv_message_level);
            vipIcon = view.findViewById(R.id.iv_message_vip);
        }
    }

    /**
     * Receives row clicks with the clicked view, its bound position, the sender account and the
     * moment id.
     */
    public interface OnMessageActionListener {
        void onMessageClick(View view, int position, String account, String momentId);
    }
}
