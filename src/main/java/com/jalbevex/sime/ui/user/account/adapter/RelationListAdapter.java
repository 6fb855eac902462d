/*
 * Shows profile visitors in a RecyclerView as two sections, new visitors then history visitors,
 * laid end to end from two lists the caller sets. Entries with an empty user id render as section
 * headers; the others render as cards with avatar, age, badges, signature and a follow button. The
 * button sends a follow or unfollow request depending on whether the visitor's uid is in the
 * shared followedUids list. On reply the list is updated, and the button is repainted only if the
 * holder still shows that uid. All three setters must run before the adapter is queried, since
 * counting, binding and clicks read the lists directly.
 */
package com.jalbevex.sime.ui.user.account.adapter;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hengwukeji.utils.view_util.utils.ImageRecyclerUtils;
import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.base.AppGlobals;
import com.jalbevex.sime.bean.ResultBean;
import com.jalbevex.sime.bean.user.focus.FocusBean;
import com.jalbevex.sime.bean.user.relation.RelationListBean;
import com.jalbevex.sime.chat.NotificationSender;
import com.jalbevex.sime.chat.bean.RecommendBean;
import com.jalbevex.sime.ui.user.account.PersonDynamaicActivity;
import com.jalbevex.sime.util.CircleBorderTransformation;
import com.jalbevex.sime.util.DateUtils;
import com.jalbevex.sime.util.DensityUtil;
import com.jalbevex.sime.util.RoundedCornerTransformation;
import com.jalbevex.sime.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import okhttp3.Response;

/**
 * Positions run through newVisitors first and then historyVisitors. A position p below
 * newVisitors.size() maps to newVisitors[p]; otherwise it maps to historyVisitors[p -
 * newVisitors.size()]. Example: 4 new entries and 3 history entries give 7 items, and position 5
 * is historyVisitors[1].
 */
public class RelationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Entries of the first section, header included: the entry with an empty user id becomes the
     * section header, which is why the header's count subtracts one.
     */
    private List<RelationListBean.UserListBean> newVisitors;

    /**
     * Entries of the second section, also carrying their header as an empty-user-id entry; their
     * indexes are offset by newVisitors.size().
     */
    private List<RelationListBean.UserListBean> historyVisitors;

    /**
     * Uids the current user follows. The setter keeps the caller's list by reference, so the add
     * and remove after a successful request change that same list, and every later bind and click
     * reads it.
     */
    private List<String> followedUids;

    /**
     * View type constants returned by getItemViewType and matched in onCreateViewHolder; they only
     * need to be distinct.
     */
    private final int typeNewUser = 1;

    private final int typeNewHeader = 2;

    private final int typeHistoryHeader = 3;

    private final int typeHistoryUser = 4;

    /**
     * Used to inflate rows, start Glide loads and launch the profile activity.
     */
    private Context context;

    public RelationListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Tells whether a holder still shows the given uid when an async reply arrives, since the
     * holder may have been recycled for another row meanwhile. It maps the holder's current
     * adapter position back through the two lists. NO_POSITION, meaning the holder is removed or
     * awaiting layout, counts as not showing.
     */
    private boolean showsUid(RecyclerView.ViewHolder holder, String uid) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        String shown = position < newVisitors.size() ? newVisitors.get(position).getVisitor_uid()
                : historyVisitors.get(position - newVisitors.size()).getVisitor_uid();
        return TextUtils.equals(shown, uid);
    }

    // 关注
    private void followUser(final String targetUid, final RecyclerView.ViewHolder holder) {
        Map<String, String> params = new HashMap<>();
        params.put("target_uid", "" + targetUid);
        // The reply's p carries the result flag and relation; m is a message shown as a toast when
        // non-empty.
        OkHttpUtils.post().url(ApiUrls.addFocusUrl()).params(params).build().execute(new Callback<BaseModel<FocusBean>>() {
            @Override
            public void onResponse(BaseModel<FocusBean> response) {
                // On success the followed look is applied only if showsUid confirms the holder
                // still displays targetUid. The uid is added to followedUids either way, so a
                // recycled row picks up the right state at its next bind.
                if (response.getP().isResult()) {
                    if (holder instanceof NewUserHolder && showsUid(holder, targetUid)) {
                        ((NewUserHolder) holder).attentionButton.setBackgroundResource(R.mipmap.attention_bg);
                        ((NewUserHolder) holder).attentionButton.setText("已关注");
                    } else if (holder instanceof HistoryUserHolder && showsUid(holder, targetUid)) {
                        ((HistoryUserHolder) holder).attentionButton.setBackgroundResource(R.mipmap.attention_bg);
                        ((HistoryUserHolder) holder).attentionButton.setText("已关注");
                    }
                    followedUids.add(targetUid);
                } else {
                    // On refusal the unfollowed look is restored, again only for a holder still
                    // showing targetUid; followedUids stays as it was.
                    if (holder instanceof NewUserHolder && showsUid(holder, targetUid)) {
                        ((NewUserHolder) holder).attentionButton.setBackgroundResource(R.mipmap.bt_attention_yes);
                        ((NewUserHolder) holder).attentionButton.setText("");
                    } else if (holder instanceof HistoryUserHolder && showsUid(holder, targetUid)) {
                        ((HistoryUserHolder) holder).attentionButton.setBackgroundResource(R.mipmap.bt_attention_yes);
                        ((HistoryUserHolder) holder).attentionButton.setText("");
                    }
                }
                if (!TextUtils.isEmpty(response.getM())) {
                    ToastUtil.showToast(response.getM());
                }
                // This check sits outside the result branch, so it runs whether or not the follow
                // succeeded. When relation is 1, a RecommendBean with data type 1006 and that
                // relation in its content is serialized with Gson and sent to targetUid through
                // NotificationSender.
                if (response.getP().getRelation() == 1) {
                    RecommendBean recommendBean = new RecommendBean();
                    RecommendBean.DataBean dataBean = new RecommendBean.DataBean();
                    RecommendBean.DataBean.ContentBean contentBean = new RecommendBean.DataBean.ContentBean();
                    dataBean.setType(1006);
                    dataBean.setContent(contentBean);
                    contentBean.setRelation(response.getP().getRelation());
                    recommendBean.setData(dataBean);

                    NotificationSender.sendNotification(new Gson().toJson(recommendBean), targetUid);
                }
            }

            @Override
            public void onError(okhttp3.Call call, Exception e) {

            }

            @Override
            public BaseModel<FocusBean> parseNetworkResponse(Response response) {
                // Parsing into the BaseModel type is delegated to the callback's parseJson.
                return parseJson(response);
            }
        });
    }

    // 取消关注
    private void unfollowUser(final String targetUid, final RecyclerView.ViewHolder holder) {
        Map<String, String> params = new HashMap<>();
        params.put("target_uid", "" + targetUid);
        OkHttpUtils.post().url(ApiUrls.delFocusUrl()).params(params).build().execute(new Callback<BaseModel<ResultBean>>() {
            @Override
            public void onResponse(BaseModel<ResultBean> response) {
                if (response.getP().isResult()) {
                    if (holder instanceof NewUserHolder && showsUid(holder, targetUid)) {
                        ((NewUserHolder) holder).attentionButton.setBackgroundResource(R.mipmap.bt_attention_yes);
                        ((NewUserHolder) holder).attentionButton.setText("");
                    } else if (holder instanceof HistoryUserHolder && showsUid(holder, targetUid)) {
                        ((HistoryUserHolder) holder).attentionButton.setBackgroundResource(R.mipmap.bt_attention_yes);
                        ((HistoryUserHolder) holder).attentionButton.setText("");
                    }
                    // List.remove(Object) drops only the first matching uid, so a uid stored twice
                    // would still test as followed.
                    followedUids.remove(targetUid);
                } else {
                    if (holder instanceof NewUserHolder && showsUid(holder, targetUid)) {
                        ((NewUserHolder) holder).attentionButton.setBackgroundResource(R.mipmap.attention_bg);
                        ((NewUserHolder) holder).attentionButton.setText("已关注");
                    } else if (holder instanceof HistoryUserHolder && showsUid(holder, targetUid)) {
                        ((HistoryUserHolder) holder).attentionButton.setBackgroundResource(R.mipmap.attention_bg);
                        ((HistoryUserHolder) holder).attentionButton.setText("已关注");
                    }
                }
                if (!TextUtils.isEmpty(response.getM())) {
                    ToastUtil.showToast(response.getM());
                }
            }

            @Override
            public void onError(okhttp3.Call call, Exception e) {

            }

            @Override
            public BaseModel<ResultBean> parseNetworkResponse(Response response) {
                return parseJson(response);
            }
        });
    }

    /**
     * Must be called before the first bind; binds and click handlers call contains on this list
     * directly.
     */
    public void setFollowedUids(List<String> followedUids) {
        this.followedUids = followedUids;
    }

    /**
     * Only the reference is stored and no notify call is made, so the caller must refresh the
     * RecyclerView after replacing a list.
     */
    public void setNewVisitors(List<RelationListBean.UserListBean> newVisitors) {
        this.newVisitors = newVisitors;
    }

    public void setHistoryVisitors(List<RelationListBean.UserListBean> historyVisitors) {
        this.historyVisitors = historyVisitors;
    }

    @Override
    public int getItemCount() {
        // Header entries are counted as items, since they live inside the two lists.
        return newVisitors.size() + historyVisitors.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // The section comes from whether the position falls before newVisitors.size(), and header
        // versus user from an empty user id. Example: newVisitors = [header, A, B] and
        // historyVisitors = [header, C]. Position 3 gives history index 0, whose user id is empty,
        // so the type is typeHistoryHeader.
        if (position < newVisitors.size()) {
            type = TextUtils.isEmpty(newVisitors.get(position).getUser_id()) ? typeNewHeader : typeNewUser;
        } else {
            int index = position - newVisitors.size();
            type = TextUtils.isEmpty(historyVisitors.get(index).getUser_id()) ? typeHistoryHeader : typeHistoryUser;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The count is newVisitors.size() - 1 because the header is itself one of the entries; a
        // header plus three visitors reads 3人.
        if (holder instanceof NewHeaderHolder) {
            ((NewHeaderHolder) holder).nameText.setText("新增访客");
            ((NewHeaderHolder) holder).countText.setText(newVisitors.size() - 1 + "人");
            ((NewHeaderHolder) holder).countText.setVisibility(View.VISIBLE);
        } else if (holder instanceof NewUserHolder) {
            // Avatar URL is the base URL plus what recyclerImage returns for the avatar path and
            // the _130x130 argument. The bitmap is center-cropped, then given a circular border,
            // at 300x300.
            Glide.with(context).load(ApiUrls.getCosBaseUrl()+ ImageRecyclerUtils.recyclerImage(newVisitors.get(position).getAvatar(),"_130x130"))
                    .transform(new BitmapTransformation[] {new CenterCrop(context), new CircleBorderTransformation(context)})
                    .override(300,300)
                    .into(((NewUserHolder) holder).userHead);
            ((NewUserHolder) holder).nickname.setText(newVisitors.get(position).getNickname());
            ((NewUserHolder) holder).ageText.setText(DateUtils.getYearGap(newVisitors.get(position).getBirthday())+"");
            // Auth and VIP icons are set to visible or gone on every bind, because reused holders
            // would otherwise keep the previous row's state.
            if (!TextUtils.isEmpty(newVisitors.get(position).getIs_auth()) && newVisitors.get(position).getIs_auth().equals("1")) {
                ((NewUserHolder) holder).authIcon.setVisibility(View.VISIBLE);
            } else {
                ((NewUserHolder) holder).authIcon.setVisibility(View.GONE);
            }
            ((NewUserHolder) holder).vipIcon.setImageResource(R.mipmap.white_vip_yes);
            if ("1".equals(newVisitors.get(position).getIs_vip())) {
                ((NewUserHolder) holder).vipIcon.setVisibility(View.VISIBLE);
            } else {
                ((NewUserHolder) holder).vipIcon.setVisibility(View.GONE);
            }
            String customProfileKey;
            // With gender "1" the level badge path comes from the wealth table keyed by wealth
            // level; otherwise it comes from the charm table keyed by charm level. The looked-up
            // string is appended to the base URL.
            if ("1".equals(newVisitors.get(position).getGender())) {
                customProfileKey = AppGlobals.getResources().getWealth().get(newVisitors.get(position).getWealth_level());
            } else {
                customProfileKey = AppGlobals.getResources().getCharm().get(newVisitors.get(position).getCharm_level());
            }
            Glide.with(context).load(ApiUrls.getCosBaseUrl() + customProfileKey)
                    .bitmapTransform(new Transformation[]{new RoundedCornerTransformation(context, 0, 1f, context.getResources().getColor(R.color.white)),
                            new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), DensityUtil.scaleByDensity(1), 0)})
                    .into(((NewUserHolder) holder).levelIcon);
            ((NewUserHolder) holder).signature.setText(newVisitors.get(position).getSignature());
            // The button has two looks, reused by the follow callbacks: bt_attention_yes with no
            // text when not followed, and attention_bg with 已关注 when followed.
            if (!followedUids.contains(newVisitors.get(position).getVisitor_uid())) {
                ((NewUserHolder) holder).attentionButton.setBackgroundResource(R.mipmap.bt_attention_yes);
                ((NewUserHolder) holder).attentionButton.setText("");
            } else {
                ((NewUserHolder) holder).attentionButton.setBackgroundResource(R.mipmap.attention_bg);
                ((NewUserHolder) holder).attentionButton.setText("已关注");
            }

            ((NewUserHolder) holder).itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The profile screen receives the visitor uid, the same value used for follow
                    // requests.
                    Intent explicitIntent = new Intent(context, PersonDynamaicActivity.class);
                    explicitIntent.putExtra(PersonDynamaicActivity.EXTRA_TARGET_UID, newVisitors.get(position).getVisitor_uid());
                    context.startActivity(explicitIntent);
                }
            });
            ((NewUserHolder) holder).attentionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Whether to follow or unfollow is decided at click time from followedUids, so
                    // a state change after binding still sends the right request. The entry is
                    // read at the position captured when the row was bound.
                    if (!followedUids.contains(newVisitors.get(position).getVisitor_uid())) {
                        followUser(newVisitors.get(position).getVisitor_uid(), holder);
                    } else {
                        unfollowUser(newVisitors.get(position).getVisitor_uid(), holder);
                    }
                }
            });
        } else if (holder instanceof HistoryHeaderHolder) {
            ((HistoryHeaderHolder) holder).countText.setVisibility(View.GONE);
            ((HistoryHeaderHolder) holder).nameText.setText("历史访客");
        } else if (holder instanceof HistoryUserHolder) {
            // History entries are addressed by subtracting the new-section length; with 4 new
            // entries, position 6 reads historyVisitors[2].
            final int index = position - newVisitors.size();
            if (historyVisitors != null && historyVisitors.size() > 0) {
                Glide.with(context).load(ApiUrls.getCosBaseUrl()+
                        ImageRecyclerUtils.recyclerImage(historyVisitors.get(index).getAvatar(),"_130x130"))
                        .transform(new BitmapTransformation[] {new CenterCrop(context), new CircleBorderTransformation(context)})
                        .override(300,300)
                        .into(((HistoryUserHolder) holder).userHead);
                ((HistoryUserHolder) holder).nickname.setText(historyVisitors.get(index).getNickname());
                ((HistoryUserHolder) holder).ageText.setText(DateUtils.getYearGap(historyVisitors.get(index).getBirthday())+"");
                if (historyVisitors != null && historyVisitors.size() != 0) {
                    if ("1".equals(historyVisitors.get(index).getIs_auth())) {
                        ((HistoryUserHolder) holder).authIcon.setVisibility(View.VISIBLE);
                    } else {
                        ((HistoryUserHolder) holder).authIcon.setVisibility(View.GONE);
                    }
                    ((HistoryUserHolder) holder).vipIcon.setImageResource(R.mipmap.user_vip_icon);
                    // History cards use the user_vip_icon image where new cards use white_vip_yes;
                    // visibility follows is_vip in both.
                    if ("1".equals(historyVisitors.get(index).getIs_vip())) {
                        ((HistoryUserHolder) holder).vipIcon.setVisibility(View.VISIBLE);
                    } else {
                        ((HistoryUserHolder) holder).vipIcon.setVisibility(View.GONE);
                    }
                    String customProfileKey;
                    if ("1".equals(historyVisitors.get(index).getGender())) {
                        customProfileKey = AppGlobals.getResources().getWealth().get(historyVisitors.get(index).getWealth_level());
                    } else {
                        customProfileKey = AppGlobals.getResources().getCharm().get(historyVisitors.get(index).getCharm_level());
                    }
                    Glide.with(context).load(ApiUrls.getCosBaseUrl() + customProfileKey)
                            .bitmapTransform(new Transformation[]{new RoundedCornerTransformation(context, 0, 1f, context.getResources().getColor(R.color.white)),
                                    new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), DensityUtil.scaleByDensity(1), 0)})
                            .into(((HistoryUserHolder) holder).levelIcon);
                    ((HistoryUserHolder) holder).signature.setText(historyVisitors.get(index).getSignature());
                    if (!followedUids.contains(historyVisitors.get(index).getVisitor_uid())) {
                        ((HistoryUserHolder) holder).attentionButton.setBackgroundResource(R.mipmap.bt_attention_yes);
                        ((HistoryUserHolder) holder).attentionButton.setText("");
                    } else {
                        ((HistoryUserHolder) holder).attentionButton.setBackgroundResource(R.mipmap.attention_bg);
                        ((HistoryUserHolder) holder).attentionButton.setText("已关注");
                    }

                    ((HistoryUserHolder) holder).itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent explicitIntent = new Intent(context, PersonDynamaicActivity.class);
                            explicitIntent.putExtra(PersonDynamaicActivity.EXTRA_TARGET_UID, historyVisitors.get(index).getVisitor_uid());
                            context.startActivity(explicitIntent);
                        }
                    });
                    ((HistoryUserHolder) holder).attentionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same click-time toggle as the new section, reading the history entry
                            // at the index fixed during bind.
                            if (!followedUids.contains(historyVisitors.get(index).getVisitor_uid())) {
                                followUser(historyVisitors.get(index).getVisitor_uid(), holder);
                            } else {
                                unfollowUser(historyVisitors.get(index).getVisitor_uid(), holder);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Both header types inflate caller_head_item and both user types inflate
        // relation_list_item. Separate holder classes keep the section, so bind and the follow
        // callbacks can branch with instanceof. A viewType outside the four constants would return
        // null, but getItemViewType produces only those four.
        if (viewType == typeNewHeader) {
            View view = View.inflate(context, R.layout.caller_head_item, null);
            holder = new NewHeaderHolder(view);
        } else if (viewType == typeNewUser) {
            View view = View.inflate(context, R.layout.relation_list_item, null);
            holder = new NewUserHolder(view);
        } else if (viewType == typeHistoryHeader) {
            View view = View.inflate(context, R.layout.caller_head_item, null);
            holder = new HistoryHeaderHolder(view);
        } else if (viewType == typeHistoryUser) {
            View view = View.inflate(context, R.layout.relation_list_item, null);
            holder = new HistoryUserHolder(view);
        }

        return holder;
    }

    /**
     * Title and count views of a section header row.
     */
    class NewHeaderHolder extends RecyclerView.ViewHolder {

        private TextView nameText;

        private TextView countText;

        public NewHeaderHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_head_name);
            countText = view.findViewById(R.id.tv_head_num);
        }
    }

    /**
     * Looks up each view of a visitor card once, so binding only sets values.
     */
    class NewUserHolder extends RecyclerView.ViewHolder {

        private RelativeLayout userHeadLayout;

        private ImageView userHead;

        private ImageView authIcon;

        private TextView nickname;

        private LinearLayout ageLayout;

        private ImageView genderIcon;

        private TextView ageText;

        private ImageView levelIcon;

        private ImageView vipIcon;

        private Button attentionButton;

        private TextView signature;

        private RelativeLayout itemLayout;

        public NewUserHolder(View view) {
            super(view);
            userHeadLayout = view.findViewById(R.id.rl_user_head);
            userHead = view.findViewById(R.id.iv_user_head);
            authIcon = view.findViewById(R.id.iv_user_auth);
            nickname = view.findViewById(R.id.tv_nickname);
            ageLayout = view.findViewById(R.id.ll_age);
            genderIcon = view.findViewById(R.id.iv_gender);
            ageText = view.findViewById(R.id.tv_age);
            levelIcon = view.findViewById(R.id.iv_level);
            vipIcon = view.findViewById(R.id.iv_vip);
            attentionButton = view.findViewById(R.id.bt_attention);
            signature = view.findViewById(R.id.tv_signature);
            itemLayout = view.findViewById(R.id.rl_relation_item);
        }
    }

    class HistoryHeaderHolder extends RecyclerView.ViewHolder {

        private TextView nameText;

        private TextView countText;

        public HistoryHeaderHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_head_name);
            countText = view.findViewById(R.id.tv_head_num);
        }
    }

    /**
     * Same lookups as NewUserHolder; the distinct class lets code tell a history card from a new
     * one.
     */
    class HistoryUserHolder extends RecyclerView.ViewHolder {

        private RelativeLayout userHeadLayout;

        private ImageView userHead;

        private ImageView authIcon;

        private TextView nickname;

        private LinearLayout ageLayout;

        private ImageView genderIcon;

        private TextView ageText;

        private ImageView levelIcon;

        private ImageView vipIcon;

        private Button attentionButton;

        private TextView signature;

        private RelativeLayout itemLayout;

        public HistoryUserHolder(View view) {
            super(view);
            userHeadLayout = view.findViewById(R.id.rl_user_head);
            userHead = view.findViewById(R.id.iv_user_head);
            authIcon = view.findViewById(R.id.iv_user_auth);
            nickname = view.findViewById(R.id.tv_nickname);
            ageLayout = view.findViewById(R.id.ll_age);
            genderIcon = view.findViewById(R.id.iv_gender);
            ageText = view.findViewById(R.id.tv_age);
            levelIcon = view.findViewById(R.id.iv_level);
            vipIcon = view.findViewById(R.id.iv_vip);
            attentionButton = view.findViewById(R.id.bt_attention);
            signature = view.findViewById(R.id.tv_signature);
            itemLayout = view.findViewById(R.id.rl_relation_item);
        }
    }
}
