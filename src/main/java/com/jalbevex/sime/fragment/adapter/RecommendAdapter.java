/*
 * Binds RecommendUserBean.ListBean entries into RecyclerView rows showing avatar, nickname, age,
 * position text, a gender icon and a verified badge. Tapping a row opens PersonDynamaicActivity
 * with that user id. The create and bind overrides hand off to createRecommendViewHolder and
 * bindRecommendItem. setItems replaces the backing list outright and does not notify the view.
 */
package com.jalbevex.sime.fragment.adapter;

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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.hengwukeji.utils.view_util.utils.ImageRecyclerUtils;
import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.util.DateUtils;
import com.jalbevex.sime.bean.recommend.RecommendUserBean;
import com.jalbevex.sime.ui.user.account.PersonDynamaicActivity;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Must be set through setItems before the view asks for a count, because getItemCount reads
     * its size without a null check.
     */
    private List<RecommendUserBean.ListBean> items;

    public RecommendAdapter(final Context context) {
        this.context = context;
    }

    public RecommendViewHolder createRecommendViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row root does not take its layout parameters from the
        // RecyclerView.
        View view = View.inflate(context,R.layout.recommend_item,null);
        return new RecommendViewHolder(view);
    }

    public void bindRecommendItem(RecommendViewHolder holder,final int position) {
        // The empty-string prefix turns the year gap computed from the birthday into text; the
        // same prefix turns the position value into a string on the next line but one.
        holder.age.setText(""+DateUtils.getYearGap(items.get(position).getBirthday()));
        holder.nickname.setText(items.get(position).getNickname());
        holder.position.setText(""+items.get(position).getPosition());
        // The avatar is center-cropped and decoded at 300 by 300 pixels.
        Glide.with(context).load(ApiUrls.getCosBaseUrl() + ImageRecyclerUtils.recyclerImage(items.get(position).getAvatar(),"_130x130"))
                .bitmapTransform(new Transformation[]{new CenterCrop(context)}).override(300,300).into(holder.avatar);
        // Only "1" selects the male icon, and only "1" shows the verified badge. Every other value
        // takes the else branch, so both settings are rewritten on each bind.
        if (items.get(position).getGender().equals("1")) {
            holder.genderIcon.setImageResource(R.mipmap.recommend_man);
        }else {
            holder.genderIcon.setImageResource(R.mipmap.recommend_woman);
        }
        if (items.get(position).getIs_auth().equals("1")){
             holder.authIcon.setVisibility(View.VISIBLE);
        }else{
            holder.authIcon.setVisibility(View.GONE);
        }
        // The click reads the user id at the bind-time position and passes it as the profile
        // screen's target-uid extra.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PersonDynamaicActivity.class);
                intent.putExtra(PersonDynamaicActivity.EXTRA_TARGET_UID,items.get(position).getUser_id());
                context.startActivity(intent);
            }
        });
    }
    /**
     * Replaces the list rather than appending to it; the caller must refresh the view afterwards.
     */
    public void setItems(List<RecommendUserBean.ListBean> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRecommendItem((RecommendViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecommendViewHolder(parent, viewType);
    }

    /**
     * Caches the row's views once per inflation, so binding does not look them up again.
     */
    class RecommendViewHolder extends RecyclerView.ViewHolder{
        private ImageView avatar;
        private LinearLayout nicknameLayout;
        private TextView nickname;
        private ImageView levelIcon;
        private TextView position;
        private ImageView genderIcon;
        private TextView age;
        private ImageView authIcon;
        private RelativeLayout itemLayout;
        public RecommendViewHolder(View view) {
            super(view);
            this.avatar = view.findViewById(R.id.iv_user_head);
            this.nicknameLayout = view.findViewById(R.id.ll_nickname);
            this.nickname = view.findViewById(R.id.tv_recommend_nickname);
            this.levelIcon = view.findViewById(R.id.iv_recommend_level);
            this.position = view.findViewById(R.id.tv_position);
            this.genderIcon = view.findViewById(R.id.iv_gender);
            this.age = view.findViewById(R.id.tv_age);
            this.authIcon = view.findViewById(R.id.iv_user_auth);
            this.itemLayout = view.findViewById(R.id.rl_recommend);
        }
    }

}
