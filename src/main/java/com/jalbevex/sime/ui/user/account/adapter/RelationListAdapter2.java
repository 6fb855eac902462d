/*
 * Lists users from a relation list. Each row shows an avatar, nickname, age, auth and VIP marks, a
 * level icon, a signature and a follow button. bindHolder fills a row from userList and wires two
 * taps: the row opens that user's dynamic page, and the button posts a follow or unfollow request.
 * On a reply, the matching user bean is found by id and its relation field is updated. The button
 * is restyled only if the holder still shows that user, because rows may be recycled while a
 * request is in flight. setUserList and setFilterType must both be called before the list is
 * bound.
 */
package com.jalbevex.sime.ui.user.account.adapter;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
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
import com.jalbevex.sime.api.ApiUrls;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import okhttp3.Call;
import okhttp3.Response;

public class RelationListAdapter2 extends RecyclerView.Adapter {

    private Context context;
    /**
     * Read as "1" or "2". In "2" each row's button shows the follow state; in "1" every button tap
     * unfollows.
     */
    private String filterType;
    private List<RelationListBean.UserListBean> userList;

    public RelationListAdapter2(Context context) {
        this.context = context;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public void setUserList(List<RelationListBean.UserListBean> userList) {
        this.userList = userList;
    }

    @Override
    public int getItemCount() {
        // Counts userList directly; there is no header or footer row.
        return userList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place holders are made.
        bindHolder((RelationViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RelationViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout_ attributes from the XML are not
        // applied.
        View view = View.inflate(context, R.layout.relation_list_item, null);
        return new RelationViewHolder(view);
    }

    /**
     * The avatar URL is the COS base plus recyclerImage(avatar, "_130x130"), center-cropped,
     * circle-bordered and requested at 300x300. The age goes through "" + so setText receives a
     * String rather than its int resource-id overload. Both tap handlers read userList at the
     * position captured here, at the moment of the tap.
     */
    public void bindHolder(final RelationViewHolder holder, final int position) {

        /*************************************** 头像 ******************************************/

        //圆角、边框
        Glide.with(context)
                .load(ApiUrls.getCosBaseUrl()
                        + ImageRecyclerUtils.recyclerImage(userList.get(position).getAvatar(), "_130x130"))
                .transform(new CenterCrop(context), new CircleBorderTransformation(context))
                .override(300, 300)
                .into(holder.avatarView);

        /*************************************** 昵称 ******************************************/

        holder.nicknameView.setText(userList.get(position).getNickname());

        /************************************** 年龄 ******************************************/

        holder.ageView.setText("" + DateUtils.getYearGap(userList.get(position).getBirthday()));

        /*************************************** 认证 *****************************************/

        if (userList.get(position).getIs_auth().equals("1")) {
            // Only an is_auth of exactly "1" shows the badge; any other string hides it.
            holder.authBadge.setVisibility(View.VISIBLE);
        } else {
            holder.authBadge.setVisibility(View.GONE);
        }

        /*************************************** vip ******************************************/

        holder.vipIcon.setImageResource(R.mipmap.white_vip_yes);
        // The VIP image is reset on every bind; is_vip of "1" alone makes it visible.
        if (userList.get(position).getIs_vip().equals("1")) {
            holder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.vipIcon.setVisibility(View.GONE);
        }

        /*************************************** 魅力等级 ***************************************/

        String levelIconPath = "";
        // Gender "1" shows a wealth-level icon and any other value a charm-level icon. Both paths
        // come from maps in AppGlobals resources, keyed by the user's level.
        if (userList.get(position).getGender().equals("1")) {
            levelIconPath = AppGlobals.getResources().getWealth().get(userList.get(position).getWealth_level());
        } else {
            levelIconPath = AppGlobals.getResources().getCharm().get(userList.get(position).getCharm_level());
        }

        // The level icon URL is the COS base plus that path. It is drawn through a white
        // RoundedCornerTransformation and then rounded corners of DensityUtil.scaleByDensity(1).
        Glide.with(context)
                .load(ApiUrls.getCosBaseUrl() + levelIconPath)
                .bitmapTransform(new RoundedCornerTransformation(context, 0, 1.0F, context.getResources().getColor(R.color.white)),
                        new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), DensityUtil.scaleByDensity(1), 0))

                .into(holder.levelIcon);

        /*************************************** 签名 ******************************************/

        holder.signatureView.setText(userList.get(position).getSignature());

        /************************************** 是否关注 *****************************************/

        if (filterType.equals("2")) {

            // Relation "1" gets the followed background and label; otherwise the follow image with
            // empty text. followUser and unfollowUser apply these same two looks.
            if (userList.get(position).getRelation().equals("1")) {
                holder.attentionButton.setBackgroundResource(R.mipmap.attention_bg);
                holder.attentionButton.setText("已关注");
            } else {
                holder.attentionButton.setBackgroundResource(R.mipmap.bt_attention_yes);
                holder.attentionButton.setText("");
            }

        }


        // 跳转到人的个人页面
        holder.relationItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user's page, passing user_id as EXTRA_TARGET_UID.
                Intent intent = new Intent(context, PersonDynamaicActivity.class);
                intent.putExtra(PersonDynamaicActivity.EXTRA_TARGET_UID, userList.get(position).getUser_id());
                context.startActivity(intent);
            }
        });

        holder.attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unfollows when the user is already followed, and always in filter type "1";
                // otherwise follows.
                if (userList.get(position).getRelation().equals("1") || filterType.equals("1")) //去掉关注
                    unfollowUser(userList.get(position).getUser_id(), holder);
                else //关注
                    followUser(userList.get(position).getUser_id(), holder);
            }
        });
    }

    /**
     * Posts target_uid to the add-focus endpoint. The "" + concatenation turns a null id into the
     * text "null".
     */
    private void followUser(final String targetUid, final RelationViewHolder holder) {
        Map<String, String> params = new HashMap<>();
        params.put("target_uid", "" + targetUid);
        String url = ApiUrls.addFocusUrl();

        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new Callback<BaseModel<FocusBean>>() {

                    @Override
                    public BaseModel<FocusBean> parseNetworkResponse(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast("网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(BaseModel<FocusBean> response) {

                        // On success the bean is looked up by id rather than by position, because
                        // the list may have changed while the request ran.
                        if (response.getP().isResult()) {
                            RelationListBean.UserListBean user = findUser(targetUid);
                            if (user != null) {
                                user.setRelation("1");
                            }
                            // isBoundTo covers the holder having been rebound to another user. The
                            // bean update above still makes a later bind of this user show the new
                            // state.
                            if (isBoundTo(holder, targetUid)) {
                                holder.attentionButton.setBackgroundResource(R.mipmap.attention_bg);
                                holder.attentionButton.setText("已关注");
                            }
                        } else if (isBoundTo(holder, targetUid)) {
                            // A failed follow puts the button back to the not-followed look.
                            holder.attentionButton.setBackgroundResource(R.mipmap.bt_attention_yes);
                            holder.attentionButton.setText("");
                        }

                        // The server message, if any, is shown for both outcomes.
                        if (!TextUtils.isEmpty(response.getM())) {
                            ToastUtil.showToast(response.getM());
                        }

                        //发送通知
                        if (response.getP().getRelation() == 1) {
                            // Whenever the reply's relation is 1, whatever the result flag, a
                            // type-1006 message carrying that relation is serialized with Gson and
                            // sent to the target user.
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
                });
    }

    /**
     * Mirror of followUser against the delete-focus endpoint. Success sets relation "0" and the
     * not-followed look, failure restores the followed look, and no notification is sent.
     */
    private void unfollowUser(final String targetUid, final RelationViewHolder holder) {
        Map<String, String> params = new HashMap<>();
        params.put("target_uid", "" + targetUid);
        String url = ApiUrls.delFocusUrl();

        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new Callback<BaseModel<ResultBean>>() {

                    @Override
                    public BaseModel<ResultBean> parseNetworkResponse(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast("网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(BaseModel<ResultBean> response) {

                        if (response.getP().isResult()) {
                            RelationListBean.UserListBean user = findUser(targetUid);
                            if (user != null) {
                                user.setRelation("0");
                            }
                            if (isBoundTo(holder, targetUid)) {
                                holder.attentionButton.setBackgroundResource(R.mipmap.bt_attention_yes);
                                holder.attentionButton.setText("");
                            }
                        } else if (isBoundTo(holder, targetUid)) {
                            holder.attentionButton.setBackgroundResource(R.mipmap.attention_bg);
                            holder.attentionButton.setText("已关注");
                        }

                        if (!TextUtils.isEmpty(response.getM())) {
                            ToastUtil.showToast(response.getM());
                        }
                    }
                });
    }

    /**
     * Linear scan that returns the first bean with this user_id, or null when the user is no
     * longer in the list. uid must be non-null because equals is called on it.
     */
    private RelationListBean.UserListBean findUser(String uid) {
        for (RelationListBean.UserListBean user : userList) {
            if (uid.equals(user.getUser_id())) {
                return user;
            }
        }
        return null;
    }

    /**
     * True only while the holder sits at a valid index that still holds this user.
     * getAdapterPosition is NO_POSITION for a holder that is removed or awaiting layout, and the
     * size check covers a list that shrank.
     */
    private boolean isBoundTo(RelationViewHolder holder, String uid) {
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && pos < userList.size()
                && uid.equals(userList.get(pos).getUser_id());
    }

    /**
     * Looks up the row's child views once, so each bind reads fields instead of searching the
     * layout.
     */
    class RelationViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout headContainer;
        private ImageView avatarView;
        private ImageView authBadge;
        private TextView nicknameView;
        private LinearLayout ageLayout;
        private ImageView genderIcon;
        private TextView ageView;
        private ImageView levelIcon;
        private ImageView vipIcon;
        private Button attentionButton;
        private TextView signatureView;
        private RelativeLayout relationItem;

        public RelationViewHolder(View view) {
            super(view);

            headContainer = view.findViewById(R.id.rl_user_head);
            avatarView = view.findViewById(R.id.iv_user_head);
            authBadge = view.findViewById(R.id.iv_user_auth);
            nicknameView = view.findViewById(R.id.tv_nickname);
            ageLayout = view.findViewById(R.id.ll_age);
            genderIcon = view.findViewById(R.id.iv_gender);
            ageView = view.findViewById(R.id.tv_age);
            levelIcon = view.findViewById(R.id.iv_level);
            vipIcon = view.findViewById(R.id.iv_vip);
            attentionButton = view.findViewById(R.id.bt_attention);
            signatureView = view.findViewById(R.id.tv_signature);
            relationItem = view.findViewById(R.id.rl_relation_item);
        }
    }
}
