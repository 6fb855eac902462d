/*
 * Lists price options, each with a Glide icon from ApiUrls.getCosBaseUrl() plus the item url, a
 * price label and a minimum level label. The viewer's charm level comes from personDynamic when it
 * is set and from userInfo otherwise, so one of the two must be set before binding. Options that
 * need a higher level show a lock and are forced unchecked. Unlocked options become checked when
 * their price equals selectedPrice. Tapping a check clears every item's flag, stores the new
 * price, redraws the list and reports the price and level to priceListener, which must already be
 * set.
 */
package com.jalbevex.sime.ui.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalbevex.sime.R;
import com.jalbevex.sime.util.LogUtil;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.bean.dynamic.RedPricePopBean;
import com.jalbevex.sime.bean.person.PersonDynamicBean;
import com.jalbevex.sime.bean.user.UserInfoBean;

import java.util.List;

public class RedPriceAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<RedPricePopBean> pricesList;
    /**
     * Seeded by setSelectedPrice and overwritten on each tap. While it is left at 0 it matches
     * only an item whose price is "0".
     */
    private int selectedPrice;
    private String charmLevel;
    private PersonDynamicBean personDynamic;
    private UserInfoBean userInfo;
    /**
     * Recomputed for each bound row from charmLevel and then compared with that row's required
     * level.
     */
    private int userCharmLevel;
    private OnPriceSelectListener priceListener;

    public RedPriceAdapter(Context context, List<RedPricePopBean> pricesList) {
        this.context = context;
        this.pricesList = pricesList;
    }

    public PriceViewHolder inflateItem(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.red_price_item, null);
        PriceViewHolder holderPortrait = new PriceViewHolder(view);
        return holderPortrait;
    }

    public void setSelectedPrice(int selectedPrice) {
        this.selectedPrice = selectedPrice;
    }

    public void setPersonDynamic(PersonDynamicBean personDynamic){
        this.personDynamic = personDynamic;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public void setPriceListener(OnPriceSelectListener priceListener) {
        this.priceListener = priceListener;
    }

    public void bindItem(final PriceViewHolder holder, final int position) {
        // The icon url is the base from ApiUrls.getCosBaseUrl() joined directly to the item's url
        // string. dontAnimate stops Glide's fade when rows rebind.
        Glide.with(context).load(ApiUrls.getCosBaseUrl() + pricesList.get(position).getUrl()).dontAnimate().into(holder.icon);
        holder.priceText.setText(pricesList.get(position).getPrice() + "块饼干/张");
        holder.levelText.setText("LV." + pricesList.get(position).getLevel() + "及以上可选");

        if (personDynamic != null){
            charmLevel = personDynamic.getCharm_level();
        }else {
            charmLevel = userInfo.getCharm_level();
        }
        // Both the charm level and the item level must be decimal integer strings, because
        // Integer.valueOf throws NumberFormatException otherwise.
        userCharmLevel = Integer.valueOf(charmLevel);
        int dynamicLevel = Integer.valueOf(pricesList.get(position).getLevel());

        // The check image starts from the item's stored flag and may be overridden below by the
        // level and price rules.
        if (pricesList.get(position).isChecked()){
            holder.checkImage.setImageResource(R.mipmap.price_check_yes);
        }else {
            holder.checkImage.setImageResource(R.mipmap.price_check_no);
        }
        LogUtil.info("price", "price == " + selectedPrice);

        // Example: with charm level "3", an item needing "5" is locked, while an item needing "2"
        // priced "10" is checked when selectedPrice is 10.
        if (userCharmLevel >= dynamicLevel ){ //魅力等级大于等于该价格所需等级
            holder.lockImage.setVisibility(View.GONE);
            holder.checkImage.setVisibility(View.VISIBLE);
            if (selectedPrice == Integer.valueOf(pricesList.get(position).getPrice())){ //所选的价格刚好等于该项的价格
                // The flag is written into the shared bean, so the item stays checked on later
                // binds even after selectedPrice changes.
                pricesList.get(position).setChecked(true);
                holder.checkImage.setImageResource(R.mipmap.price_check_yes);
            }
        }else { //小于

            holder.lockImage.setVisibility(View.VISIBLE);
            holder.checkImage.setVisibility(View.INVISIBLE);
            // Clearing the flag here keeps a locked item from staying selected through an earlier
            // check or a stale flag.
            pricesList.get(position).setChecked(false);
            holder.checkImage.setImageResource(R.mipmap.price_check_no);
        }

        holder.checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All flags are cleared first. After notifyDataSetChanged, each unlocked row is
                // rechecked only if its price matches the new selectedPrice. Locked rows hide
                // checkImage as INVISIBLE, and invisible views get no touches, so only unlocked
                // rows reach this handler.
                for (int i = 0; i < pricesList.size() ;i++){
                    pricesList.get(i).setChecked(false);
                }

                // The tapped image is updated at once, before the full rebind triggered by
                // notifyDataSetChanged redraws the rows.
                holder.checkImage.setImageResource(R.mipmap.price_check_yes);
                selectedPrice = Integer.valueOf(pricesList.get(position).getPrice());
                notifyDataSetChanged();
                // The listener gets the price and level as ints parsed from the item's strings,
                // using the same parsing as in the bind.
                priceListener.onPriceSelected(selectedPrice,Integer.valueOf(pricesList.get(position).getLevel()));
            }
        });
    }


    @Override
    public int getItemCount() {
        return pricesList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PriceViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItem(parent, viewType);
    }



    class PriceViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView priceText;
        private ImageView checkImage;
        private RelativeLayout popLayout;
        private TextView levelText;
        private ImageView lockImage;

        public PriceViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_cookie_icon);
            priceText = itemView.findViewById(R.id.tv_cookie_price);
            checkImage = itemView.findViewById(R.id.iv_price_check);
            levelText = itemView.findViewById(R.id.tv_level);
            lockImage = itemView.findViewById(R.id.iv_price_lock);
            popLayout = itemView.findViewById(R.id.rl_price_pop);
        }
    }

    /**
     * Callback for a price tap, given the chosen price and the level that option requires.
     */
    public interface OnPriceSelectListener {
        void onPriceSelected(int price, int level);
    }
}
