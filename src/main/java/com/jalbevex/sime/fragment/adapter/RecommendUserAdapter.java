/*
 * Shows recommended users in a RecyclerView, one recommend_round_item card per entry of the list
 * given to setUsers. Binding fills each card from its RecommendUserBean.ListBean: age text,
 * nickname, position, a Glide-loaded round avatar, a gender icon and an auth badge. Tapping a card
 * opens PersonDynamaicActivity with that user's id. The adapter keeps the caller's list by
 * reference and setUsers does not notify the RecyclerView, so callers must call setUsers before
 * the first layout and notify the adapter themselves after swapping lists.
 */
package com.jalbevex.sime.fragment.adapter;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.hengwukeji.utils.view_util.utils.ImageRecyclerUtils;
import com.jalbevex.sime.R;
import com.jalbevex.sime.util.CircleBorderTransformation;
import com.jalbevex.sime.util.DateUtils;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.bean.recommend.RecommendUserBean;
import com.jalbevex.sime.ui.user.account.PersonDynamaicActivity;

import java.util.List;

/**
 * 推荐用户的adapter
 */

public class RecommendUserAdapter extends RecyclerView.Adapter<RecommendUserAdapter.RecommendViewHolder> {

    /**
     * Holds the list reference passed to setUsers, not a copy, so later changes the caller makes
     * to that list appear here.
     */
    private List<RecommendUserBean.ListBean> users;
    private Context context;

    /**
     * The context is also used to start PersonDynamaicActivity without FLAG_ACTIVITY_NEW_TASK, so
     * it should be an activity.
     */
    public RecommendUserAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the item root's own layout params, so the
        // RecyclerView applies its default item params instead.
        View view = View.inflate(context, R.layout.recommend_round_item, null);
        return new RecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecommendViewHolder holder, final int position) {
        // The age and position values are concatenated with an empty string so setText gets text
        // and never treats a number as a resource id.
        holder.ageView.setText("" + DateUtils.getYearGap(users.get(position).getBirthday()));
        holder.nicknameView.setText(users.get(position).getNickname());
        holder.positionView.setText("" + users.get(position).getPosition());

        // The avatar URL is the COS base URL plus the avatar path passed through
        // ImageRecyclerUtils.recyclerImage with the "_130x130" suffix. Glide center-crops first,
        // so the CircleBorderTransformation (border argument 1, color_dddddd) gets a square input,
        // and decodes at 300x300.
        Glide.with(context).load(ApiUrls.getCosBaseUrl() + ImageRecyclerUtils.recyclerImage(users.get(position).getAvatar(), "_130x130"))
                .bitmapTransform(new Transformation[]{new CenterCrop(context),
                        new CircleBorderTransformation(context, 1, context.getResources().getColor(R.color.color_dddddd))})
                .override(300, 300)
                .into(holder.avatarView);

        // A gender of "1" picks the man icon; any other value, including an empty string, picks
        // the woman icon. A null gender throws here.
        if (users.get(position).getGender().equals("1")) {
            holder.genderView.setImageResource(R.mipmap.recommend_man);
        } else {
            holder.genderView.setImageResource(R.mipmap.recommend_woman);
        }

        // Both branches are needed because a recycled holder keeps the previous row's badge
        // visibility.
        if (users.get(position).getIs_auth().equals("1")) {
            holder.authView.setVisibility(View.VISIBLE);
        } else {
            holder.authView.setVisibility(View.GONE);
        }

        // The position is captured at bind time, but the user is read from the current list when
        // the click happens.
        holder.recommendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonDynamaicActivity.class);
                intent.putExtra(PersonDynamaicActivity.EXTRA_TARGET_UID, users.get(position).getUser_id());
                context.startActivity(intent);
            }
        });
    }

    public void setUsers(List<RecommendUserBean.ListBean> users) {
        this.users = users;
    }

    @Override
    public int getItemCount() {
        // Reads the size of the list set by setUsers; until setUsers runs, users is null.
        return users.size();
    }

    /**
     * Looks up the card's views once per holder so that binding only sets their values.
     */
    class RecommendViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout recommendLayout;
        private ImageView avatarView;
        private LinearLayout nicknameLayout;
        private TextView nicknameView;
        private ImageView levelView;
        private TextView positionView;
        private ImageView genderView;
        private TextView ageView;
        private ImageView authView;

        public RecommendViewHolder(View view) {
            super(view);
            recommendLayout = view.findViewById(R.id.rl_recommend);
            avatarView = view.findViewById(R.id.iv_user_head);
            nicknameLayout = view.findViewById(R.id.ll_nickname);
            nicknameView = view.findViewById(R.id.tv_recommend_nickname);
            levelView = view.findViewById(R.id.iv_recommend_level);
            positionView = view.findViewById(R.id.tv_position);
            genderView = view.findViewById(R.id.iv_gender);
            ageView = view.findViewById(R.id.tv_age);
            authView = view.findViewById(R.id.iv_user_auth);
        }
    }
}
