/*
 * Builds a recharge list from a MyCookieBean with these rows: a head row showing the user's
 * balance, an optional first-charge section (a title row plus one row per product), a gold section
 * (a title row plus product rows), and a closing contact row. getItemCount and getItemViewType
 * work out each row's kind from its position and the section sizes. onCreateViewHolder inflates a
 * layout for each kind, and onBindViewHolder maps each position back to an index inside its
 * section. setCookieData has to be called before the list is laid out, because counting reads the
 * bean without a null check. A click listener has to be set before any buy button is tapped.
 */
package com.jalbevex.sime.ui.user.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbevex.sime.R;
import com.jalbevex.sime.bean.user.MyCookieBean;

public class CookieAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder.
     * First-charge and gold rows get separate ids even though both inflate cookie_item, so a
     * holder set up for one section is never recycled into the other.
     */
    private final int TYPE_HEAD = 1;
    private final int TYPE_TITLE = 2;
    private final int TYPE_FIRST_ITEM = 3;
    private final int TYPE_CONTACT = 4;
    private final int TYPE_GOLD_ITEM = 5;
    /**
     * Every counting and binding call reads this bean live, so after replacing it the caller must
     * notify the adapter for the rows to refresh.
     */
    private MyCookieBean cookieData;
    private Context context;
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {

        this.listener = listener;
    }

    /**
     * Receives the tapped buy button, whose tag holds the product_id, and the product's index
     * within its own section. Index 0 therefore occurs in both sections, and the tag tells them
     * apart.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public CookieAdapter(Context context) {
        this.context = context;
    }

    public void setCookieData(MyCookieBean cookieData) {
        this.cookieData = cookieData;
    }

    @Override
    public int getItemCount() {
        // With first-charge data the count is first.size + gold.size + 4. For example, 1 first
        // product and 4 gold products give 1+1+4+1+1+1 = 9 rows. Gold must be non-null here too.
        if (cookieData.getFirst() != null && cookieData.getGold() != null) {
            return cookieData.getFirst().getProduct().size() + 1 + cookieData.getGold().getProduct().size() + 1 + 1 + 1;
        } else if (cookieData.getGold() != null) {
            return cookieData.getGold().getProduct().size() + 1 + 1 + 1;
        }
        // A bean that has first-charge data but no gold section yields no rows at all.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // Example with 2 first-charge and 3 gold products (9 rows): 0 head, 1 first title, 2–3
        // first items, 4 gold title, 5–7 gold items, 8 contact. Without first-charge data and with
        // 3 gold products (6 rows): 0 head, 1 gold title, 2–4 gold items, 5 contact.
        if (position == 0) {
            type = TYPE_HEAD;
        } else if (cookieData.getFirst() != null && position - 1 == 0) {  //首充类型的头部
            type = TYPE_TITLE;
        } else if (cookieData.getFirst() != null && position - 1 - 1 < cookieData.getFirst().getProduct().size()) { //  首充类型的item
            type = TYPE_FIRST_ITEM;
        } else if (cookieData.getFirst() != null && position - cookieData.getFirst().getProduct().size() - 1 - 1 == 0) {  //普通类型的头部
            type = TYPE_TITLE;
        } else if (cookieData.getFirst() == null && position - 1 == 0) {// 只有普通类型的头部
            type = TYPE_TITLE;
        } else if (position == getItemCount() - 1) {  //  联系客服
            type = TYPE_CONTACT;
        } else {
            type = TYPE_GOLD_ITEM;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The head row only shows the gold value from user_info.
        if (holder instanceof HeadViewHolder) {
            ((HeadViewHolder) holder).priceText.setText(cookieData.getUser_info().getGold());
        } else if (holder instanceof TitleViewHolder) {
            // Position 1 is always a title. It is the first-charge title with the gift icon when
            // that section exists, otherwise the gold title with the money icon.
            if (position - 1 == 0) {
                if (cookieData.getFirst() != null) {
                    ((TitleViewHolder) holder).iconView.setImageResource(R.mipmap.gift_icon);
                    ((TitleViewHolder) holder).titleText.setText(cookieData.getFirst().getTitle());
                } else {
                    ((TitleViewHolder) holder).iconView.setImageResource(R.mipmap.money_icon);
                    ((TitleViewHolder) holder).titleText.setText(cookieData.getGold().getTitle());
                }
            } else if (cookieData.getFirst() != null && position - cookieData.getFirst().getProduct().size() - 2 == 0) {
                ((TitleViewHolder) holder).iconView.setImageResource(R.mipmap.money_icon);
                ((TitleViewHolder) holder).titleText.setText(cookieData.getGold().getTitle());

            }
        } else if (holder instanceof FirstItemViewHolder) {
            // Index within the first-charge list is the adapter position minus the head and title
            // rows, so position 3 gives product 1.
            int pos = 0;
            if (cookieData.getFirst() != null && position - 2 < cookieData.getFirst().getProduct().size()) {
                // Money arrives as a string. It is parsed and divided by 100 with integer
                // division, so "650" is shown as "¥ 6".
                pos = position - 2;
                ((FirstItemViewHolder) holder).buyButton.setText("¥ " + Integer.valueOf(cookieData.getFirst().getProduct().get(pos).getMoney()) / 100);
                ((FirstItemViewHolder) holder).priceText.setText(cookieData.getFirst().getProduct().get(pos).getGold() + "块");
                ((FirstItemViewHolder) holder).vipText.setText(cookieData.getFirst().getProduct().get(pos).getVip_title());
                ((FirstItemViewHolder) holder).plusText.setVisibility(View.VISIBLE);
                ((FirstItemViewHolder) holder).buyButton.setTag(cookieData.getFirst().getProduct().get(pos).getProduct_id());
                ((FirstItemViewHolder) holder).vipText.setVisibility(View.VISIBLE);
            }
            // Captured for the click callback. It is the section index, not the adapter position,
            // and it is recomputed on every rebind.
            final int newPos = pos;
            ((FirstItemViewHolder) holder).buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, newPos);
                }
            });
        } else if (holder instanceof GoldItemViewHolder) {
            int pos = 0;
            if (cookieData.getFirst() != null && position >= cookieData.getFirst().getProduct().size() + 3 && position < cookieData.getFirst().getProduct().size() + 3 + cookieData.getGold().getProduct().size()) {
                // The gold index subtracts the head, both titles and the first-charge rows: with 2
                // first products, position 5 maps to gold product 0.
                pos = position - cookieData.getFirst().getProduct().size() - 3;
                ((GoldItemViewHolder) holder).priceText.setText(cookieData.getGold().getProduct().get(pos).getGold() + "块");
                ((GoldItemViewHolder) holder).buyButton.setText("¥ " + Integer.valueOf(cookieData.getGold().getProduct().get(pos).getMoney()) / 100);
                ((GoldItemViewHolder) holder).actionText.setText("(含赠送" + cookieData.getGold().getProduct().get(pos).getAction_gold() + "快饼干)");
                // A bonus of "0" hides the text with INVISIBLE, which keeps its space in the row
                // layout.
                if(cookieData.getGold().getProduct().get(pos).getAction_gold().equals("0") ){
                    ((GoldItemViewHolder) holder).actionText.setVisibility(View.INVISIBLE);
                } else {
                    ((GoldItemViewHolder) holder).actionText.setVisibility(View.VISIBLE);
                }
            } else if (cookieData.getFirst() == null && position >= 2 && position < cookieData.getGold().getProduct().size() + 2) {
                // Without first-charge data only the head and one title come before the gold
                // products, so position 2 is product 0.
                pos = position - 2;
                ((GoldItemViewHolder) holder).priceText.setText(cookieData.getGold().getProduct().get(pos).getGold() + "块");
                ((GoldItemViewHolder) holder).buyButton.setText("¥ " + Integer.valueOf(cookieData.getGold().getProduct().get(pos).getMoney()) / 100);
                ((GoldItemViewHolder) holder).actionText.setText("(含赠送" + cookieData.getGold().getProduct().get(pos).getAction_gold() + "快饼干)");
                ((GoldItemViewHolder) holder).actionText.setVisibility(cookieData.getGold().getProduct().get(pos).getAction_gold().equals("0") ? View.INVISIBLE : View.VISIBLE);
            }
            final int newPos = pos;
            ((GoldItemViewHolder) holder).buyButton.setTag(cookieData.getGold().getProduct().get(pos).getProduct_id());
            ((GoldItemViewHolder) holder).buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, newPos);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEAD) {
            // Items are inflated without a parent, so the root's layout_ attributes from the XML
            // are not applied.
            View view = View.inflate(context, R.layout.activity_cookie_head, null);
            holder = new HeadViewHolder(view);
        } else if (viewType == TYPE_TITLE) {
            View view = View.inflate(context, R.layout.cookie_item_title, null);
            holder = new TitleViewHolder(view);
        } else if (viewType == TYPE_FIRST_ITEM) {
            View view = View.inflate(context, R.layout.cookie_item, null);
            holder = new FirstItemViewHolder(view);
        } else if (viewType == TYPE_CONTACT) {
            View view = View.inflate(context, R.layout.cookie_contact, null);
            holder = new ContactViewHolder(view);
        } else if (viewType == TYPE_GOLD_ITEM) {
            View view = View.inflate(context, R.layout.cookie_item, null);
            holder = new GoldItemViewHolder(view);
        }
        return holder;
    }


    /**
     * Head row; only its balance text is bound.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {

        private TextView priceText;

        public HeadViewHolder(View view) {
            super(view);
            priceText = view.findViewById(R.id.tv_num);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView titleText;

        public TitleViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.iv_first_icon);
            titleText = view.findViewById(R.id.tv_title_text);
        }
    }


    class FirstItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView priceText;
        private TextView plusText;
        private TextView vipText;
        private Button buyButton;
        private TextView actionText;

        public FirstItemViewHolder(View view) {
            super(view);

            iconView = view.findViewById(R.id.iv_cookie_icon);
            priceText = view.findViewById(R.id.tv_cookie_price);
            plusText = view.findViewById(R.id.tv_jia);
            vipText = view.findViewById(R.id.tv_mycookie_vip);
            buyButton = view.findViewById(R.id.bt_cookie_price);
            actionText = view.findViewById(R.id.tv_cookie_action);
            // actionText is hidden once here and the bind code never touches it for this type, so
            // first-charge rows never show a bonus line.
            actionText.setVisibility(View.GONE);
        }
    }

    class GoldItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView priceText;
        private TextView plusText;
        private TextView vipText;
        private Button buyButton;
        private TextView actionText;

        public GoldItemViewHolder(View view) {
            super(view);

            iconView = view.findViewById(R.id.iv_cookie_icon);
            priceText = view.findViewById(R.id.tv_cookie_price);
            plusText = view.findViewById(R.id.tv_jia);
            vipText = view.findViewById(R.id.tv_mycookie_vip);
            buyButton = view.findViewById(R.id.bt_cookie_price);
            // Hides the plus and VIP views, which only first-charge rows bind. Shows the bonus
            // line, which binding may later make INVISIBLE.
            plusText.setVisibility(View.GONE);
            vipText.setVisibility(View.GONE);
            actionText = view.findViewById(R.id.tv_cookie_action);
            actionText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The contact row is static; onBindViewHolder binds nothing into it.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {

        public ContactViewHolder(View view) {
            super(view);
        }
    }
}
