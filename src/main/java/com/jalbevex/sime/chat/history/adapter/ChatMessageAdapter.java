/*
 * Renders every kind of chat message in one RecyclerView. getItemViewType maps each message's
 * attachment class to a numeric code, and onCreateViewHolder maps that code to a holder class
 * built on the same chat_item layout. onBindViewHolder then binds the message and wires delete
 * callbacks. It also loads both avatars with Glide, decides whether the row shows its time, and
 * hooks avatar clicks to the user dynamic screen. The list comes from the caller through
 * setMessages and is changed in place by addMessage and deleteMessage. lastShownMessage carries
 * state from one bind call to the next, so the time labels depend on the order in which rows are
 * bound.
 */
package com.jalbevex.sime.chat.history.adapter;

import com.bumptech.glide.load.Transformation;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.hengwukeji.utils.view_util.utils.ImageRecyclerUtils;
import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.util.CircleBorderTransformation;
import com.jalbevex.sime.util.LogUtil;
import com.jalbevex.sime.util.TimeUtil;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.chat.holder.AvChatViewHolder;
import com.jalbevex.sime.chat.holder.BaseMessageViewHolder;
import com.jalbevex.sime.chat.holder.CookieViewHolder;
import com.jalbevex.sime.chat.holder.HiCookieViewHolder;
import com.jalbevex.sime.chat.holder.ImageViewHolder;
import com.jalbevex.sime.chat.holder.RedImageHolder;
import com.jalbevex.sime.chat.holder.RedVideoHolder;
import com.jalbevex.sime.chat.holder.TextHolder;
import com.jalbevex.sime.chat.holder.VideoMessageHolder;
import com.jalbevex.sime.chat.holder.VoiceMessageHolder;
import com.jalbevex.sime.chat.holder.PointsViewHolder;
import com.jalbevex.sime.chat.bean.AvatarsBean;
import com.jalbevex.sime.chat.session.HiCookieAttachment;
import com.jalbevex.sime.chat.session.extension.CheckRedAttachment;
import com.jalbevex.sime.chat.session.extension.CookieAttachment;
import com.jalbevex.sime.chat.session.extension.ImageAttachment;
import com.jalbevex.sime.chat.session.extension.RedImageAttachMent;
import com.jalbevex.sime.chat.session.extension.RedVideoAttachment;
import com.jalbevex.sime.chat.session.extension.TextAttachment;
import com.jalbevex.sime.chat.session.extension.VideoAttachment;
import com.jalbevex.sime.chat.session.extension.VoiceAttachment;
import com.jalbevex.sime.ui.user.account.PersonDynamaicActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;
import java.util.Map;

/**
 * 聊天信息，各种各样的消息都放在一个RecyclerView，用一个Adapter控制
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set through setMessages and not copied, so the caller's list and this field are the same
     * object; it is null until setMessages runs.
     */
    private List<IMMessage> messages;

    /**
     * 上一条显示了时间的消息
     */
    private IMMessage lastShownMessage;
    /**
     * Keyed by session id; onBindViewHolder loads the left avatar from the entry whose key equals
     * the row's session id.
     */
    private Map<String, AvatarsBean.ChatUserInfoBean> avatars;
    private Context context;

    /**
     * The context is used to inflate rows, for Glide loads and to start activities.
     */
    public ChatMessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Removes the message from local NIM history first and from the list second. It then rebinds
     * every row, so the positions captured by delete listeners line up again after the list
     * shifts.
     */
    private void deleteMessage(int positon) {
        NIMClient.getService(MsgService.class).deleteChattingHistory(messages.get(positon));
        messages.remove(positon);
        //通知数据与界面重新绑定
        notifyDataSetChanged();
    }

    /**
     * 加载更多历史消息后保持滚动位置
     */
    public void keepScrollPosition(RecyclerView recyclerView, int queryCountOnce) {
        // Rebinds row 0, which after a prepend holds the first message of the new batch.
        this.notifyItemChanged(0);
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int firstVisibleItemIndex = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                // Jumps only while the top row is visible. Example: a page of 20 loaded while row
                // 0 shows scrolls to position 21, just past the message that was on top and now
                // sits at 20.
                if (firstVisibleItemIndex == 0) {
                    recyclerView.scrollToPosition(queryCountOnce + 1);
                }
            } else {
                // Other layout managers get the plain offset, with no +1 and no visibility check.
                recyclerView.scrollToPosition(queryCountOnce);
            }
        }
    }

    public void setLastShownMessage(IMMessage message) {
        lastShownMessage = message;
    }

    /**
     * Launches PersonDynamaicActivity with the uid as EXTRA_TARGET_UID; both avatar click handlers
     * use it.
     */
    public void openUserDynamic(String uid) {
        Intent personDynamaicIntent = new Intent(context, PersonDynamaicActivity.class);
        personDynamaicIntent.putExtra(PersonDynamaicActivity.EXTRA_TARGET_UID, uid);
        context.startActivity(personDynamaicIntent);
    }

    public void setMessages(List<IMMessage> messages) {
        // Stores the reference only; callers trigger the redraw themselves.
        this.messages = messages;
    }

    public void setAvatars(Map<String, AvatarsBean.ChatUserInfoBean> avatars) {
        this.avatars = avatars;
    }

    /**
     * Does nothing when no list has been set. Otherwise it grows the shared list, and the caller
     * must notify the change.
     */
    public void addMessage(IMMessage message) {
        if (messages != null) {
            messages.add(message);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is missing or empty.
        return messages != null && messages.size() != 0 ? messages.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Attachment classes are tested in a fixed order and the first match wins. A message with
        // no attachment, or with an unlisted one, gets the default type 0, which
        // onCreateViewHolder turns into a TextHolder.
        return messages.get(position).getAttachment() != null ?
                (messages.get(position).getAttachment() instanceof TextAttachment ? 100 :
                        (messages.get(position).getAttachment() instanceof ImageAttachment ?
                                101 : (messages.get(position).getAttachment() instanceof VideoAttachment ?
                                102 : (messages.get(position).getAttachment() instanceof VoiceAttachment ?
                                103 : (messages.get(position).getAttachment() instanceof RedImageAttachMent ?
                                104 : (messages.get(position).getAttachment() instanceof RedVideoAttachment ?
                                105 : (messages.get(position).getAttachment() instanceof CheckRedAttachment ?
                                106 : (messages.get(position).getAttachment() instanceof CookieAttachment ?
                                108 : (messages.get(position).getAttachment() instanceof HiCookieAttachment ?
                                109 : (messages.get(position).getAttachment() instanceof AVChatAttachment ?
                                111 : super.getItemViewType(position))))))))))) : super.getItemViewType(position);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch binds by holder class, and every type except voice and points also gets a
        // delete listener that captures this position.
        if (holder instanceof TextHolder) {
            ((TextHolder) holder).bind(position, (TextHolder) holder, messages.get(position));
            ((TextHolder) holder).setDeleteListener(new TextHolder.TextDeleteListener() {
                @Override
                public void onConfirm() {
                    // Uses the position from bind time, which stays valid because deleteMessage
                    // rebinds every row and so replaces these listeners.
                    deleteMessage(position);
                }
            });
        } else if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).bind(position, (ImageViewHolder) holder, messages.get(position));
            ((ImageViewHolder) holder).setDeleteListener(new ImageViewHolder.ImageDeleteCallback() {
                @Override
                public void onDelete() {
                    deleteMessage(position);
                }
            });
        } else if (holder instanceof VideoMessageHolder) {
            ((VideoMessageHolder) holder).bind(position, (VideoMessageHolder) holder, messages.get(position));
            ((VideoMessageHolder) holder).setDeleteListener(new VideoMessageHolder.DeleteListener() {
                @Override
                public void onDelete() {
                    deleteMessage(position);
                }
            });
        } else if (holder instanceof VoiceMessageHolder) {
            ((VoiceMessageHolder) holder).bind(position, (VoiceMessageHolder) holder, messages.get(position));
        } else if (holder instanceof RedImageHolder) {
            ((RedImageHolder) holder).bind(position, (RedImageHolder) holder, messages.get(position));
            ((RedImageHolder) holder).setDeleteListener(new RedImageHolder.ImageDeleteListener() {
                @Override
                public void onConfirm() {
                    deleteMessage(position);
                }
            });
        } else if (holder instanceof RedVideoHolder) {
            ((RedVideoHolder) holder).bind(position, (RedVideoHolder) holder, messages.get(position));
            ((RedVideoHolder) holder).setDeleteListener(new RedVideoHolder.VideoDeleteListener() {
                @Override
                public void onConfirm() {
                    deleteMessage(position);
                }
            });
        } else if (holder instanceof PointsViewHolder) {
            ((PointsViewHolder) holder).bind(position, (PointsViewHolder) holder, messages.get(position));
        } else if (holder instanceof CookieViewHolder) {
            ((CookieViewHolder) holder).bind(position, (CookieViewHolder) holder, messages.get(position));
            ((CookieViewHolder) holder).setDeleteListener(new CookieViewHolder.CookieDeleteCallback() {
                @Override
                public void onDelete() {
                    deleteMessage(position);
                }
            });
        } else if (holder instanceof HiCookieViewHolder) {
            ((HiCookieViewHolder) holder).bind(position, (HiCookieViewHolder) holder, messages.get(position));
            ((HiCookieViewHolder) holder).setDeleteListener(new HiCookieViewHolder.HiCookieDeleteCallback() {
                @Override
                public void onDelete() {
                    deleteMessage(position);
                }
            });
        } else if (holder instanceof AvChatViewHolder) {
            ((AvChatViewHolder) holder).bind(position, (AvChatViewHolder) holder, messages.get(position));
            ((AvChatViewHolder) holder).setDeleteListener(new AvChatViewHolder.AvChatDeleteCallback() {
                @Override
                public void onDelete() {
                    deleteMessage(position);
                }
            });
        }


        if (avatars != null) {
            // Scans every entry and loads the left avatar only from the entry matching this row's
            // session id.
            for (Map.Entry<String, AvatarsBean.ChatUserInfoBean> entry : avatars.entrySet()) {
                if (entry.getKey().equals(messages.get(position).getSessionId())) {
                    // The URL is getCosBaseUrl plus the avatar path passed through recyclerImage
                    // with the _130x130 suffix. The image goes through CenterCrop and then
                    // CircleBorderTransformation and is sized 300x300.
                    Glide.with(context).load(ApiUrls.getCosBaseUrl() + ImageRecyclerUtils.recyclerImage(entry.getValue().getAvatar(), "_130x130"))
                            .transform(new BitmapTransformation[]{new CenterCrop(context), new CircleBorderTransformation(context)})
                            .override(300, 300)
                            .into(((BaseMessageViewHolder) holder).leftHead);
                }
            }
        }


        // The right avatar always shows the current user, loaded the same way; it is skipped while
        // no user is set.
        if (MyApp.currentUser != null) {
            Glide.with(context).load(ApiUrls.getCosBaseUrl() + ImageRecyclerUtils.recyclerImage(MyApp.currentUser.getAvatar(), "_130x130"))
                    .transform(new BitmapTransformation[]{new CenterCrop(context), new CircleBorderTransformation(context)})
                    .override(300, 300)
                    .into(((BaseMessageViewHolder) holder).rightHead);
        }

        // Hides the label when the message is within 300000 ms (5 minutes) of the last shown one.
        // Example: reference at 10:00:00, message at 10:04:59 hides it, while 10:05:01 shows it
        // and becomes the new reference. The reference changes as rows bind, so the labels depend
        // on binding order. Position 0, and the first row bound (a long history binds from its
        // end), always show their time.
        if (position != 0 && lastShownMessage != null && Math.abs(messages.get(position).getTime() - lastShownMessage.getTime()) <= 300000) {
            ((BaseMessageViewHolder) holder).timeText.setVisibility(View.GONE);
        } else {
            lastShownMessage = messages.get(position);
            String relativeTime = TimeUtil.formatRelativeTime(messages.get(position).getTime(), true);
            ((BaseMessageViewHolder) holder).timeText.setText(relativeTime);
            ((BaseMessageViewHolder) holder).timeText.setVisibility(View.VISIBLE);
        }

        ((BaseMessageViewHolder) holder).leftHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the dynamic screen for this row's session id.
                openUserDynamic(messages.get(position).getSessionId());
            }
        });

        ((BaseMessageViewHolder) holder).rightHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right avatar always opens the screen for MyApp.getUserUid.
                openUserDynamic(MyApp.getUserUid());
            }
        });

        ((BaseMessageViewHolder) holder).contentFrame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so nothing further handles it.
                return true;
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Despite its name, the second parameter receives the view type from getItemViewType.
        LogUtil.info("TAG", "viewtype == " + position);
        // Every type inflates the same chat_item layout with no parent; the holder class decides
        // how the row is filled.
        View rootView = View.inflate(context, R.layout.chat_item, null);
        // Codes map back to the holders matching getItemViewType, so 106, which comes from
        // CheckRedAttachment, builds a PointsViewHolder. Any other code, including the default 0,
        // gets a TextHolder.
        return position == 100 ? new TextHolder(rootView, context) :
                position == 101 ? new ImageViewHolder(rootView, context) :
                        position == 102 ? new VideoMessageHolder(rootView, context) :
                                position == 103 ? new VoiceMessageHolder(rootView, context) :
                                        position == 104 ? new RedImageHolder(rootView, context) :
                                                position == 105 ? new RedVideoHolder(rootView, context) :
                                                        position == 106 ? new PointsViewHolder(rootView, context) :
                                                                position == 108 ? new CookieViewHolder(rootView, context) :
                                                                        position == 109 ? new HiCookieViewHolder(rootView, context) :
                                                                                position == 111 ? new AvChatViewHolder(rootView, context) :
                                                                                        new TextHolder(rootView, context);

    }


}
