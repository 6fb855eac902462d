/*
 * Lists IM messages whose attachment is a subscription notice about a user posting new moments.
 * Each row shows the poster's avatar, nickname, auth, VIP and level badges, a summary line from
 * buildSummary, a relative time and an unread red dot driven by the message's local extension. A
 * tap marks the message read in the local message store, hides the dot and passes the poster's
 * user id to the OnItemClickListener; a long press calls the listener's two-argument overload.
 * setMessages must be called before the list is laid out, since getItemCount reads
 * messages.size().
 */
package com.jalbevex.sime.chat.messages;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.hengwukeji.utils.view_util.utils.ImageRecyclerUtils;
import com.jalbevex.sime.R;
import com.jalbevex.sime.base.AppGlobals;
import com.jalbevex.sime.chat.bean.AvatarsBean;
import com.jalbevex.sime.chat.session.extension.SubscriptionAttachment;
import com.jalbevex.sime.util.CircleBorderTransformation;
import com.jalbevex.sime.util.DensityUtil;
import com.jalbevex.sime.util.RoundedCornerTransformation;
import com.jalbevex.sime.util.TimeUtil;
import com.jalbevex.sime.api.ApiUrls;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MessageAdapter extends RecyclerView.Adapter {
    private List<IMMessage> messages;
    private Context context;
    /**
     * Local extension key; a value of true means the row was opened and its red dot is hidden.
     */
    private String localExtensionKey = "isred";
    /**
     * Keyed by session id and compared with each message's getSessionId() during binding.
     */
    private Map<String, AvatarsBean.ChatUserInfoBean> userInfoMap;

    public MessageAdapter(Context context) {
        this.context = context;
    }

    // Summary line: "<nickname>发布了<count>" followed by the kind of moment and "动态"
    private String buildSummary(int position) {
        // For example, momentType "0", count 3 and isRed 1 build "<nickname>发布了3张私密照片动态". isRed 1
        // picks the private wording, and a momentType other than "0", "1" or "2" appends only
        // "动态".
        String content = ((SubscriptionAttachment) messages.get(position).getAttachment()).getNickname() + "发布了" + ((SubscriptionAttachment) messages.get(position).getAttachment()).getCount();
        if (((SubscriptionAttachment) messages.get(position).getAttachment()).getMomentType().equals("0")) {
            if (((SubscriptionAttachment) messages.get(position).getAttachment()).getIsRed() == 1) {
                content += "张私密照片";
            } else {
                content += "张照片";
            }
        } else if (((SubscriptionAttachment) messages.get(position).getAttachment()).getMomentType().equals("1")) {
            if (((SubscriptionAttachment) messages.get(position).getAttachment()).getIsRed() == 1) {
                content += "部私密视频";
            } else {
                content += "部视频";
            }
        } else if (((SubscriptionAttachment) messages.get(position).getAttachment()).getMomentType().equals("2")) {
            content += "条语音";
        }
        content += "动态";
        return content;
    }

    public MessageViewHolder createMessageViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without a parent, so the row keeps its layout root's own settings rather than
        // params from the RecyclerView.
        View itemView = View.inflate(context, R.layout.message_list_item, null);
        return new MessageViewHolder(itemView);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    public void bindViewHolder(final MessageViewHolder holder, final int position) {
        // Only subscription messages are filled in; a holder bound to any other message keeps the
        // content it showed before.
        if (messages.get(position).getAttachment() instanceof SubscriptionAttachment) {
            final SubscriptionAttachment attachment = (SubscriptionAttachment) messages.get(position).getAttachment();

            holder.contentView.setText(messages.get(position).getContent());
            holder.nickNameView.setText(((SubscriptionAttachment) messages.get(position).getAttachment()).getNickname());
            // The avatar URL is the COS base URL plus the image name with a "_130x130" size
            // suffix; the image is center-cropped, drawn in a bordered circle and loaded at
            // 300x300.
            Glide.with(context)
                    .load(ApiUrls.getCosBaseUrl() + ImageRecyclerUtils.recyclerImage(attachment.getAvatar(), "_130x130"))
                    .transform(new BitmapTransformation[]{new CenterCrop(context), new CircleBorderTransformation(context)})
                    .override(300, 300)
                    .into(holder.avatarView);

            if (userInfoMap != null) {
                for (Map.Entry<String, AvatarsBean.ChatUserInfoBean> entry : userInfoMap.entrySet()) {
                    String key = entry.getKey();
                    if (key.equals(messages.get(position).getSessionId())) {
                    }
                }
            }

            if ("1".equals(attachment.getIsAuth())) {
                holder.authIconView.setVisibility(View.VISIBLE);

            } else {
                holder.authIconView.setVisibility(View.GONE);
            }


            // Gender "1" takes the icon from the wealth list, and any other value takes it from
            // the charm list; both lists are indexed by getWealthLevel().
            String levelIconUrl = "1".equals(attachment.getGender()) ? AppGlobals.getResources().getWealth().get(attachment.getWealthLevel()) : AppGlobals.getResources().getCharm().get(attachment.getWealthLevel());
            // A white border is applied first, then corners rounded by one density-scaled unit.
            // SOURCE caching keeps the original download on disk.
            Glide.with(context)
                    .load(ApiUrls.getCosBaseUrl() + ImageRecyclerUtils.recyclerImage(levelIconUrl, "_140x30"))
                    .bitmapTransform(new Transformation[]{new RoundedCornerTransformation(context, 0, 1f, context.getResources().getColor(R.color.white)), new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), DensityUtil.scaleByDensity(1), 0)})
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .override(200, 200)
                    .into(holder.levelIconView);

            if ("1".equals(attachment.getIsVip())) {
                holder.vipIconView.setVisibility(View.VISIBLE);
            } else {
                holder.vipIconView.setVisibility(View.GONE);
            }

            holder.contentView.setText(buildSummary(position));
            String time = TimeUtil.formatRelativeTime(messages.get(position).getTime(), true);
            holder.timeView.setText(time);
            holder.redDotView.setBackgroundResource(R.mipmap.smail_red_hint);
            // With a non-empty local extension the dot follows the "isred" flag; with a null or
            // empty extension the dot shows with its text cleared.
            if (messages.get(position).getLocalExtension() != null && messages.get(position).getLocalExtension().size() > 0) {
                if (((Boolean) messages.get(position).getLocalExtension().get(localExtensionKey))) {
                    holder.redDotView.setVisibility(View.GONE);
                } else {
                    holder.redDotView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.redDotView.setVisibility(View.VISIBLE);
                holder.redDotView.setText("");
            }

            // The listener captures the position at bind time. It replaces the whole local
            // extension with {isred: true} and saves it through updateIMMessage, so the dot stays
            // hidden after reload; then it hides the dot at once and reports the poster's userId.
            holder.bgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, Object> map = new HashMap<>();
                    map.put(localExtensionKey, true);
                    messages.get(position).setLocalExtension(map);
                    NIMClient.getService(MsgService.class).updateIMMessage(messages.get(position));
                    holder.redDotView.setVisibility(View.GONE);
                    itemClickListener.onItemClick(view, position, attachment.getUserId());
                }
            });
            holder.bgLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemClickListener.onItemClick(view, position);
                    // Returning true consumes the long press, so releasing the touch does not
                    // also run the click handler above.
                    return true;
                }
            });
        }
    }

    private OnItemClickListener itemClickListener;

    public void setMessages(List<IMMessage> messages) {
        this.messages = messages;
    }

    public void setUserInfoMap(Map<String, AvatarsBean.ChatUserInfoBean> stringChatUserInfoBeanMap) {
        userInfoMap = stringChatUserInfoBeanMap;
    }

    @Override
    public int getItemCount() {
        // messages has no default value here, so this requires setMessages to have been called.
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MessageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    /**
     * The three-argument overload serves a tap and carries the poster's user id; the two-argument
     * one serves a long press.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
        public void onItemClick(View view, int position, String userId);
    }
    /**
     * Looks up the row's views once in the constructor, so binding does no findViewById calls.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout bgLayout;
        private ImageView avatarView;
        private TextView nickNameView;
        private TextView contentView;
        private TextView timeView;
        private TextView redDotView;
        private ImageView authIconView;
        private ImageView levelIconView;
        private ImageView vipIconView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            bgLayout = itemView.findViewById(R.id.rl_message_item_bg);
            avatarView = itemView.findViewById(R.id.iv_contact_head);
            nickNameView = itemView.findViewById(R.id.tv_contact_nickName);
            contentView = itemView.findViewById(R.id.tv_contact_texts);
            timeView = itemView.findViewById(R.id.tv_contact_time);
            redDotView = itemView.findViewById(R.id.tv_contact_tips);
            authIconView = itemView.findViewById(R.id.iv_contact_auth);
            levelIconView = itemView.findViewById(R.id.iv_message_level);
            vipIconView = itemView.findViewById(R.id.iv_message_vip);
        }
    }
}
