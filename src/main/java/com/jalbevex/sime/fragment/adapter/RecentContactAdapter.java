/*
 * Shows the NIM SDK's recent conversations as RecyclerView rows, matching RecentContact entries
 * from setContacts to profile data from setUserInfos by contact id. bindMessageItem resets each
 * reused row, then fills avatar, name, badges and level icon from the matching profile. It builds
 * the preview line from the last message's attachment through getSummary. A long press opens a
 * dialog that either deletes the conversation or toggles the pinned tag bit. Deleting also removes
 * the SDK history and stored HiCookieBean rows; toggling saves the tag through the SDK, re-sorts
 * with the comparator and refreshes. Taps go to the registered OnItemClickListener.
 */
package com.jalbevex.sime.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.hengwukeji.utils.view_util.utils.ImageRecyclerUtils;
import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.util.CircleBorderTransformation;
import com.jalbevex.sime.util.DensityUtil;
import com.jalbevex.sime.util.RoundedCornerTransformation;
import com.jalbevex.sime.util.TimeUtil;
import com.jalbevex.sime.base.AppGlobals;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.chat.bean.AvatarsBean;
import com.jalbevex.sime.chat.dialog.ChatDialogs;
import com.jalbevex.sime.chat.session.HiCookieAttachment;
import com.jalbevex.sime.chat.session.extension.CheckRedAttachment;
import com.jalbevex.sime.chat.session.extension.CookieAttachment;
import com.jalbevex.sime.chat.session.extension.ImageAttachment;
import com.jalbevex.sime.chat.session.extension.RedImageAttachMent;
import com.jalbevex.sime.chat.session.extension.RedVideoAttachment;
import com.jalbevex.sime.chat.session.extension.SubscriptionAttachment;
import com.jalbevex.sime.chat.session.extension.TextAttachment;
import com.jalbevex.sime.chat.session.extension.VideoAttachment;
import com.jalbevex.sime.chat.session.extension.VoiceAttachment;
import com.jalbevex.sime.system.dbbean.HiCookieBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.litepal.crud.DataSupport;

public class RecentContactAdapter extends RecyclerView.Adapter {
    // tag bit that marks a pinned contact
    private static final long RECENT_TAG_STICKY = 1L;
    private Context context;
    /**
     * Rows in display order. getItemCount reads its size without a null check, so setContacts must
     * run before the RecyclerView asks for the count.
     */
    private List<RecentContact> contacts;
    private OnItemClickListener listener;
    /**
     * Profiles keyed by contact id. A contact with no entry keeps the blank name and cleared
     * images set at the start of binding.
     */
    private Map<String,AvatarsBean.ChatUserInfoBean> userInfos;
    /**
     * Written during a bind just before it is used, so it holds the last level path looked up
     * rather than per-row state.
     */
    private String levelUrl;
    String lastNickname=null;
    public RecentContactAdapter(Context context) {
        this.context = context;
    }
    /**
     * Sets the bits of tag and keeps the others, e.g. tag 0b100 with 1 gives 0b101.
     */
    private void addTag(RecentContact recent, long tag) {
        recent.setTag(recent.getTag() | tag);
    }
    /**
     * Clears only the bits of tag, e.g. 0b101 with 1 gives 0b100.
     */
    private void removeTag(RecentContact recent, long tag) {
        recent.setTag(recent.getTag() & (~tag));
    }

    //将置顶的消息排序到前面
    private void sortContacts(List<RecentContact> contacts) {
        // An empty list has nothing to order, so the method returns at once.
        if (contacts.size() == 0) {
            return;
        }
        Collections.sort(contacts, recentContactComparator);
    }

    /**
     * Puts pinned contacts before unpinned ones, then newer before older by time. The long
     * differences are mapped to -1, 0 or 1 rather than cast to int, which could flip the sign for
     * large gaps. Example: A pinned and B not gives 1 - 0 = 1, so A sorts first. With both
     * unpinned and times 200 and 100, the difference is 100, so the 200 one sorts first.
     */
    private static Comparator<RecentContact> recentContactComparator = new Comparator<RecentContact>() {
        @Override
        public int compare(RecentContact recentContact, RecentContact recentContact1) {
            // 先比较置顶tag
            long sticky = (recentContact.getTag() & RECENT_TAG_STICKY) - (recentContact1.getTag() & RECENT_TAG_STICKY);
            if (sticky != 0) {
                return sticky > 0 ? -1 : 1;
            } else {
                long time = recentContact.getTime() - recentContact1.getTime();
                return time == 0 ? 0 : (time > 0 ? -1 : 1);
            }
        }
    };

    /**
     * True only when every bit of tag is set; for the one-bit pin tag this is a plain bit test.
     */
    private boolean hasTag(RecentContact recent, long tag) {
        return (recent.getTag() & tag) == tag;
    }
    public MessageViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        // Inflating with no parent means the row root does not take its layout parameters from the
        // RecyclerView.
        View view = View.inflate(context,R.layout.message_list_item,null);
        MessageViewHolder holder = new MessageViewHolder(view);
        return holder;
    }

    /**
     * Builds a row's preview text from its attachment type and does not read the content string. A
     * null attachment, or a type that no branch matches, gives an empty string. Only
     * TextAttachment and type-107 CheckRedAttachment use text from the message itself; the other
     * types map to fixed bracketed labels, some of which carry the cookie count.
     */
    public String getSummary(int position) {
        String summary = "";
        if (contacts.get(position).getAttachment() != null){
            if (contacts.get(position).getAttachment() instanceof TextAttachment) {
                summary += ((TextAttachment) contacts.get(position).getAttachment()).getText();
            }else if (contacts.get(position).getAttachment() instanceof ImageAttachment){
                summary = "[图片]";
            }else if (contacts.get(position).getAttachment() instanceof VideoAttachment){
                summary = "[视频]";
            }else if (contacts.get(position).getAttachment() instanceof VoiceAttachment){
                summary = "[语音]";
            }else if (contacts.get(position).getAttachment() instanceof RedImageAttachMent){
                summary = "[红包照片]";
            }else if (contacts.get(position).getAttachment() instanceof RedVideoAttachment){
                summary = "[红包视频]";
            }else if (contacts.get(position).getAttachment() instanceof CheckRedAttachment){
                // Type 107 shows the attachment's own text; any other type shows a fixed prompt
                // about a red packet message.
                if (((CheckRedAttachment)contacts.get(position).getAttachment()).getType() == 107){
                    summary += ((CheckRedAttachment)contacts.get(position).getAttachment()).getText();
                }else{
                    summary = "查看你的红包消息";
                }
            }else if (contacts.get(position).getAttachment() instanceof CookieAttachment){
                summary = "[" + ((CookieAttachment)contacts.get(position).getAttachment()).getCookie() +"块饼干]";
            }else if (contacts.get(position).getAttachment() instanceof HiCookieAttachment){
                // When the current user is the recipient, the label adds that replying earns
                // points and repeats the cookie count as the point count. For example, 5 cookies
                // reads as 5 Hi cookies, reply to earn 5 points.
                if (((HiCookieAttachment)contacts.get(position).getAttachment()).getTo().equals(MyApp.getUserUid())){
                    summary = "[" + ((HiCookieAttachment)contacts.get(position).getAttachment()).getCookie() +"块Hi饼干]回复可得" +
                            ((HiCookieAttachment)contacts.get(position).getAttachment()).getCookie() + "积分";
                }else{
                    summary = "[" + ((HiCookieAttachment)contacts.get(position).getAttachment()).getCookie() +"块Hi饼干]";
                }
            }else if (contacts.get(position).getAttachment() instanceof AVChatAttachment){
                // Audio calls get the voice-call label; every other call type is labeled as a
                // video call.
                if (((AVChatAttachment)contacts.get(position).getAttachment()).getType() == AVChatType.AUDIO){
                    summary = "[语音通话]";
                }else{
                    summary = "[视频通话]";
                }
            }else if (contacts.get(position).getAttachment() instanceof SubscriptionAttachment){
                // Starts as nickname + "发布了" + count; a unit is then picked by moment type and
                // "动态" is appended in every case. Example: nickname A, count 3, type "0" and isRed
                // 1 give A发布了3张私密照片动态. A type other than "0", "1" or "2" gets no unit.
                String word = ((SubscriptionAttachment)contacts.get(position).getAttachment()).getNickname() + "发布了" + ((SubscriptionAttachment)contacts.get(position).getAttachment()).getCount();

                if (((SubscriptionAttachment)contacts.get(position).getAttachment()).getMomentType().equals("0")){
                    if (((SubscriptionAttachment)contacts.get(position).getAttachment()).getIsRed() == 1){
                        word += "张私密照片";
                    }else{
                        word += "张照片";
                    }
                }else if (((SubscriptionAttachment)contacts.get(position).getAttachment()).getMomentType().equals("1")){
                    if (((SubscriptionAttachment)contacts.get(position).getAttachment()).getIsRed() == 1){
                        word += "张私密视频";
                    }else{
                        word += "部视频";
                    }
                }else if (((SubscriptionAttachment)contacts.get(position).getAttachment()).getMomentType().equals("2")){
                    word += "条语音";
                }
                word += "动态";
                summary =  word;
            }

        }else{
            summary = "";
        }
        return summary;
    }

    /**
     * Must be set before any row is tapped, because the click handler calls it without a null
     * check.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Fills one row in three steps. It clears what a reused view showed and applies the profile
     * matching the contact id. It then sets the summary, time, unread badge, pin background and
     * the click and long-press handlers.
     */
    public void bindMessageItem(final MessageViewHolder holder,final int position) {
        holder.texts.setText(contacts.get(position).getContent());
        // A reused row drops the name it showed until this contact's name is known.
        holder.nickname.setText("");
        // Clearing cancels any load still pending for this view, so an image requested for an
        // earlier contact cannot land after this bind.
        Glide.clear(holder.avatar);
        holder.avatar.setImageDrawable(null);
        Glide.clear(holder.levelIcon);
        holder.levelIcon.setImageDrawable(null);
        holder.authIcon.setVisibility(View.GONE);
        holder.vipIcon.setVisibility(View.GONE);
        // Scans every profile entry for the contact id; map keys are unique, so at most one entry
        // matches.
        if (userInfos != null){
            for (Map.Entry<String, AvatarsBean.ChatUserInfoBean> entry: userInfos.entrySet()) {
                if (entry.getKey().equals(contacts.get(position).getContactId())){
                    // The two ids held in AppGlobals get their avatar with no circular crop and no
                    // fade animation; all other avatars are center-cropped and drawn as a circle.
                    if (contacts.get(position).getContactId().equals(AppGlobals.secondaryToken) || contacts.get(position).getContactId().equals(AppGlobals.primaryToken)){
                        Glide.with(context)
                                .load(ApiUrls.getCosBaseUrl() + ImageRecyclerUtils.recyclerImage(entry.getValue().getAvatar(),"_130x130"))
                                .override(300,300)
                                .dontAnimate()
                                .into(holder.avatar);
                    }else {
                        Glide.with(context)
                                .load(ApiUrls.getCosBaseUrl() + ImageRecyclerUtils.recyclerImage(entry.getValue().getAvatar(),"_130x130"))
                                .transform(new CenterCrop(context),new CircleBorderTransformation(context))
                                .override(300,300)
                                .into(holder.avatar);
                    }
                    holder.nickname.setText(entry.getValue().getNickname());
                    lastNickname=entry.getValue().getNickname();
                    if (entry.getValue().getIs_auth().equals("1")){
                        holder.authIcon.setVisibility(View.VISIBLE);
                    }else{
                        holder.authIcon.setVisibility(View.GONE);
                    }
                        // Without loaded resources only the level icon is skipped; the rest of
                        // the bind still runs for this row.
                        if (AppGlobals.getResources() != null && AppGlobals.getResources().getWealth() != null){
                        // Gender "1" looks up the wealth level in the wealth table; any other
                        // value looks up the charm level in the charm table. The result is a path
                        // appended to the base url.
                        if (entry.getValue().getGender().equals("1")){
                            levelUrl = AppGlobals.getResources().getWealth().get(entry.getValue().getWealth_level());
                        }else{
                            levelUrl = AppGlobals.getResources().getCharm().get(entry.getValue().getCharm_level());
                        }
                        // The level icon gets a white border transformation and then corners
                        // rounded by one density-scaled unit. SOURCE disk caching keeps the
                        // downloaded original.
                        Glide.with(context)
                                .load(ApiUrls.getCosBaseUrl() + levelUrl)
                                .bitmapTransform(new Transformation[]{new RoundedCornerTransformation(context, 0, 1.0F, context.getResources().getColor(R.color.white)),
                                        new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), DensityUtil.scaleByDensity(1),0)})
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(holder.levelIcon);
                        }


                    if (entry.getValue().getIs_vip().equals("1")){
                        holder.vipIcon.setVisibility(View.VISIBLE);
                    }else{
                        holder.vipIcon.setVisibility(View.GONE);
                    }
                }
            }
        }
        // The summary replaces the content text set at the top of the bind.
        holder.texts.setText(getSummary(position));
        String time= TimeUtil.formatRelativeTime(contacts.get(position).getTime(),true);
        holder.time.setText(time);
        // A count of zero hides the badge; otherwise the badge shows the count as text.
        if (contacts.get(position).getUnreadCount() == 0){
            holder.tips.setVisibility(View.GONE);
        }else{
            holder.tips.setVisibility(View.VISIBLE);
            holder.tips.setText(contacts.get(position).getUnreadCount()+"");
        }
            // The click passes the nickname currently on screen, so a contact without a profile is
            // reported with an empty name. The position is the one captured at bind time.
            holder.itemBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view,position, holder.nickname.getText().toString());
                }
            });
            //设置置顶的背景
            if (hasTag(contacts.get(position), RECENT_TAG_STICKY)) {
                // Pinned rows get a light tinted background and others white. Both branches set
                // it, so a recycled row does not keep its old color.
                holder.itemBg.setBackgroundColor(Color.parseColor("#f2fbfe"));
            } else {
                holder.itemBg.setBackgroundColor(Color.WHITE);
            }
        // The dialog label follows the current pinned state. Returning true reports the long
        // press as consumed.
        holder.itemBg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The contact is fetched when the long press happens and captured for the dialog
                // callbacks, so they act on that object even if the list is reordered later.
                final RecentContact contact = contacts.get(position);
                String  toggleText = hasTag(contacts.get(position), RECENT_TAG_STICKY) ?
                        "取消置顶" : "置顶";
                ChatDialogs.show(context, toggleText, "删除", new ChatDialogs.ChatDialogListener() {
                    @Override
                    public void onDelete() {
                        // Deleting removes the SDK recent entry and clears the SDK chat history
                        // for the same id and session type. It also deletes stored HiCookieBean
                        // rows whose session_id equals the contact id, and only then changes the
                        // adapter list.
                        NIMClient.getService(MsgService.class).deleteRecentContact(contact);
                        NIMClient.getService(MsgService.class).clearChattingHistory(contact.getContactId(), contact.getSessionType());
                        DataSupport.deleteAll(HiCookieBean.class,"session_id = ?", contact.getContactId());
                        // remove(int) drops the row at the captured position. The full refresh
                        // after notifyItemRemoved rebinds every row, so each captured position
                        // matches the shifted list.
                        contacts.remove(position);
                        RecentContactAdapter.this.notifyItemRemoved(position);
                        RecentContactAdapter.this.notifyDataSetChanged();
                    }

                    @Override
                    public void onToggleTop() {
                        // Flips the pin bit on the captured object, and updateRecent hands the
                        // changed tag to the SDK. The list is then re-sorted so the row moves into
                        // or out of the pinned block before a full refresh.
                        if (hasTag(contact, RECENT_TAG_STICKY)){
                            removeTag(contact, RECENT_TAG_STICKY);
                        }else{
                            addTag(contact, RECENT_TAG_STICKY);
                        }


                        NIMClient.getService(MsgService.class).updateRecent(contact);
                        RecentContactAdapter.this.sortContacts(contacts);
                        RecentContactAdapter.this.notifyDataSetChanged();
                    }
                });
                return true;
            }
        });
    }



    /**
     * Keeps the caller's list object, so later deletes and re-sorts change that same list in
     * place.
     */
    public void setContacts(List<RecentContact> contacts) {
        this.contacts = contacts;

    }
    /**
     * Stores the map reference; rows pick up changes only when they are rebound.
     */
    public void setUserInfos(Map<String,AvatarsBean.ChatUserInfoBean> infos){
        this.userInfos = infos;
    }
    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessageItem((MessageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    /**
     * Static, so it holds no reference to the adapter; the adapter can still reach its private
     * fields because the class is nested.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemBg;
        private ImageView avatar;
        private TextView nickname;
        private TextView texts;
        private TextView time;
        private TextView tips;
        private ImageView authIcon;
        private ImageView levelIcon;
        private ImageView vipIcon;
        public MessageViewHolder(View view) {
            super(view);
            this.itemBg = view.findViewById(R.id.rl_message_item_bg);
            this.avatar = view.findViewById(R.id.iv_contact_head);
            this.nickname = view.findViewById(R.id.tv_contact_nickName);
            this.texts = view.findViewById(R.id.tv_contact_texts);
            this.time = view.findViewById(R.id.tv_contact_time);
            this.tips = view.findViewById(R.id.tv_contact_tips);
            this.authIcon = view.findViewById(R.id.iv_contact_auth);
            this.levelIcon = view.findViewById(R.id.iv_message_level);
            this.vipIcon = view.findViewById(R.id.iv_message_vip);
        }
    }

    /**
     * Receives the tapped view, the bind-time position and the nickname text shown in the row.
     */
    public interface OnItemClickListener {
         void onItemClick(View v, int position,String nickname);
    }
}
