/*
 * Shows a list of items of which at most three can be picked at once. Each position has two
 * images: the one from bodyItems when unselected and the one at the same index in selectedImages
 * when selected, so selectedImages must be at least as long as bodyItems. Picked positions are
 * kept in selectedPositions, which callers read through getSelectedPositions. Each tap toggles
 * that row's check mark and icon directly and swaps nextButton's background according to whether
 * anything is picked, so setNextButton must be called before the first tap.
 */
package com.jalbevex.sime.ui.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbevex.sime.R;
import com.jalbevex.sime.util.ToastUtil;
import com.jalbevex.sime.bean.BodyBean;
import com.jalbevex.sime.bean.user.ProfileBean;

import java.util.ArrayList;
import java.util.List;

public class BodyAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<BodyBean> bodyItems;
    /**
     * This list runs parallel to bodyItems, index for index, and supplies the icon shown while a
     * position is selected.
     */
    private List<BodyBean> selectedImages;
    //选中的位置
    private List<Integer> selectedPositions = new ArrayList<>();
    private Activity activity;
    private Button nextButton;
    private ProfileBean profile;

    public BodyAdapter(Context context, List<BodyBean> bodyItems, List<BodyBean> selectedImages) {
        this.context = context;
        this.bodyItems = bodyItems;
        this.selectedImages = selectedImages;
    }

    public BodyViewHolder inflateItem(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.body_item, null);
        BodyViewHolder holderPortrait = new BodyViewHolder(view);
        return holderPortrait;
    }

    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public void setActivity(Activity activity){
        this.activity = activity;
    }

    public void setNextButton(Button button){
        this.nextButton = button;
    }

    public void setProfile(ProfileBean profile){
        this.profile = profile;
    }

    /**
     * The click listener captures this position and is replaced on every bind, so a recycled
     * holder always acts for the row it currently shows.
     */
    public void bindItem(final BodyViewHolder holder, final int position) {
        // The row's state is rebuilt from selectedPositions on each bind, so rows scrolled back
        // into view keep their selection.
        if (selectedPositions.contains(position)) {
            holder.checkImage.setVisibility(View.VISIBLE);
            holder.iconImage.setImageResource(selectedImages.get(position).getResid());
        } else {
            holder.checkImage.setVisibility(View.INVISIBLE);
            holder.iconImage.setImageResource(bodyItems.get(position).getResid());
        }
        // The label always comes from bodyItems, whatever the selection state.
        holder.nameText.setText(bodyItems.get(position).getText());

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current state is read from the check mark's visibility, which this method
                // keeps in step with selectedPositions.
                if (holder.checkImage.getVisibility() == View.VISIBLE){
                    holder.checkImage.setVisibility(View.INVISIBLE);
                    holder.iconImage.setImageResource(bodyItems.get(position).getResid());
                    // get(i) is unboxed and compared as an int, and remove(i) removes by index.
                    // Example: with [4, 1, 7], tapping position 1 removes index 1 and leaves [4,
                    // 7].
                    for (int i = 0; i < selectedPositions.size() ;i++){
                        if (selectedPositions.get(i) == position){
                            selectedPositions.remove(i);
                        }
                    }
                    // Only when the last selection is cleared does the button switch back to its
                    // disabled image.
                    if (selectedPositions.size() == 0){
                        nextButton.setBackgroundResource(R.mipmap.prefect_next_no);
                    }
                }else if (holder.checkImage.getVisibility() == View.INVISIBLE){
                    // The cap is three. Example: with [0, 2, 5] already picked, tapping position 6
                    // only shows the toast and changes nothing.
                    if (selectedPositions.size() < 3){
                        selectedPositions.add(position);
                        nextButton.setBackgroundResource(R.mipmap.prefect_next_yes);
                        holder.checkImage.setVisibility(View.VISIBLE);
                        holder.iconImage.setImageResource(selectedImages.get(position).getResid());
                    }else {
                        ToastUtil.showToast("最多能选择3个");
                    }
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return bodyItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder here only ever returns BodyViewHolder.
        bindItem((BodyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItem(parent, viewType);
    }

    class BodyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ImageView iconImage;
        private ImageView checkImage;
        private RelativeLayout rootLayout;

        public BodyViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_body_name);
            iconImage = itemView.findViewById(R.id.iv_body_item);
            rootLayout = itemView.findViewById(R.id.rl_body_item);
            checkImage = itemView.findViewById(R.id.iv_body_check);
        }
    }
}
