/*
 * Feeds a RecyclerView with rows built from ActiveBean.ListBean entries: a large background image,
 * a circular avatar, gender, age, nickname, position text, call icons, a colored strip and a
 * verified badge. onCreateViewHolder and onBindViewHolder hand off to createActiveViewHolder and
 * bindActiveItem. Those read from the items list that setItems fills and clear empties. Tapping a
 * row opens PersonDynamaicActivity for that entry's user id. No method here calls a notify method,
 * so the owner must refresh the view after changing the list.
 */
package com.jalbevex.sime.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hengwukeji.utils.view_util.utils.ImageRecyclerUtils;
import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.util.CircleBorderTransformation;
import com.jalbevex.sime.util.DateUtils;
import com.jalbevex.sime.util.LogUtil;
import com.jalbevex.sime.bean.active.ActiveBean;
import com.jalbevex.sime.ui.user.account.PersonDynamaicActivity;

import java.util.List;

public class ActiveAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Entries shown as rows; null until the first setItems, and getItemCount treats null as zero
     * rows.
     */
    private List<ActiveBean.ListBean> items;

    public ActiveAdapter(final Context context) {
        this.context = context;
    }

    public ActiveViewHolder createActiveViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching lets the row root take its layout parameters
        // from the RecyclerView, while the RecyclerView itself does the attaching.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_activie_item, parent, false);
        ActiveViewHolder holder = new ActiveViewHolder(view);
        return holder;
    }

    /**
     * Empties the current list in place; with no list yet it does nothing. setItems may have
     * stored the caller's own list object, so that list is emptied too. Since the size is then 0,
     * the next setItems adopts its argument instead of appending.
     */
    public void clear(){
        if (items != null){
            items.clear();
        }
    }

    public void bindActiveItem(ActiveViewHolder holder, final int position) {
        // Built here for the log line below; the load call builds the same string again.
        String url = ApiUrls.getCosBaseUrl() + ImageRecyclerUtils.recyclerImage(items.get(position).getFirst(),"_500x500");
        // Loads the background image, decoded at 500 by 500 pixels.
        Glide.with(context)
                .load(ApiUrls.getCosBaseUrl() + ImageRecyclerUtils.recyclerImage(items.get(position).getFirst(),"_500x500"))
                .override(500,500)
                .into(holder.activeBg);
        LogUtil.info("TAG","url == " + url);
        // The avatar is drawn as a circle with a one-unit white border, and the default head image
        // shows both while loading and when the load fails.
        Glide.with(context)
                .load(ApiUrls.getCosBaseUrl() + ImageRecyclerUtils.recyclerImage(items.get(position).getAvatar(),"_130x130"))
                .transform(new CircleBorderTransformation(context, 1, Color.WHITE))
                .error(R.mipmap.default_head)
                .placeholder(R.mipmap.default_head)
                .override(300,300)
                .into(holder.head);
        // Only the value "1" picks the male icon; every other gender value shows the female icon.
        if (items.get(position).getGender().equals("1")) {
            holder.genderIcon.setImageResource(R.mipmap.gender_man_icon);
        }else {
            holder.genderIcon.setImageResource(R.mipmap.gender_woman_icon);
        }
        // The year gap computed from the birthday is shown as the age; the empty-string prefix
        // turns the number into text.
        holder.age.setText(""+ DateUtils.getYearGap(items.get(position).getBirthday()));
        holder.nickname.setText(items.get(position).getNickname());
        holder.position.setText(items.get(position).getPosition());
        // The video, voice and verified flags each show their icon only for "1" and set GONE
        // otherwise, so a reused row does not keep icon state from its previous item.
        if (items.get(position).getVideo_switch().equals("1")) {
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.videoIcon.setVisibility(View.GONE);
        }

        if (items.get(position).getVoice_switch().equals("1")) {
            holder.phoneIcon.setVisibility(View.VISIBLE);
        } else {
            holder.phoneIcon.setVisibility(View.GONE);
        }
        // parseColor expects a value such as "#RRGGBB"; the concatenation turns the stored color
        // into a string first.
        holder.bgColor.setBackgroundColor(Color.parseColor("" + items.get(position).getColor()));
        // The listener captures the bind-time position. On tap it reads that entry's user id and
        // starts the profile screen with it as the target-uid extra.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PersonDynamaicActivity.class);
                intent.putExtra(PersonDynamaicActivity.EXTRA_TARGET_UID,items.get(position).getUser_id());
                context.startActivity(intent);
            }
        });
        if (items.get(position).getIs_auth().equals("1")){
            holder.authIcon.setVisibility(View.VISIBLE);
        }else{
            holder.authIcon.setVisibility(View.GONE);
        }

    }

    /**
     * With no list or an empty one, the argument itself becomes the backing list; otherwise its
     * entries are appended. For example, 10 stored plus 10 passed gives 20 rows, which fits
     * page-by-page loading.
     */
    public void setItems(List<ActiveBean.ListBean> items) {
        if (this.items == null || this.items.size() == 0){
            this.items = items;
        }else {
            this.items.addAll(items);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindActiveItem((ActiveViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createActiveViewHolder(parent, viewType);
    }

    /**
     * Holds one row's views, looked up once per inflated layout so binding does not search the
     * view hierarchy again.
     */
    class ActiveViewHolder extends RecyclerView.ViewHolder {
        private ImageView activeBg;
        private ImageView bgColor;
        private ImageView head;
        private TextView nickname;
        private ImageView genderIcon;
        private TextView age;
        private ImageView positionIcon;
        private TextView position;
        private ImageView phoneIcon;
        private ImageView videoIcon;
        private RelativeLayout itemLayout;
        private RelativeLayout shapeLayout;
        private ImageView authIcon;
        public ActiveViewHolder(View view) {
            super(view);
            this.activeBg = view.findViewById(R.id.iv_active_bg);
            this.bgColor = view.findViewById(R.id.iv_bg_color);
            this.head = view.findViewById(R.id.iv_active_head);
            this.nickname = view.findViewById(R.id.tv_nickname);
            this.genderIcon = view.findViewById(R.id.iv_active_gender);
            this.age = view.findViewById(R.id.tv_active_age);
            this.positionIcon = view.findViewById(R.id.iv_active_position);
            this.position = view.findViewById(R.id.tv_active_position);
            this.phoneIcon = view.findViewById(R.id.iv_active_phone);
            this.videoIcon = view.findViewById(R.id.iv_active_video);
            this.itemLayout = view.findViewById(R.id.rl_active_item);
            this.shapeLayout = view.findViewById(R.id.rl_shape);
            this.authIcon = view.findViewById(R.id.active_auth);
        }
    }
}
