/*
 * Builds and shows a centered, dismiss-on-outside-touch popup that confirms a video or voice call
 * with a chat target. The isVideo flag picks the header background, icon, per-minute price and
 * praise rate, and only the video branch reads a free-time allowance. The level badge comes from
 * the wealth or charm table, and the avatar and badge load through Glide with fixed
 * transformations. The confirm button dismisses the dialog and then calls the listener, while the
 * pay button dismisses it and opens a web page for buying.
 */
package com.jalbevex.sime.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.hengwukeji.utils.view_util.utils.ImageRecyclerUtils;
import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.base.AppGlobals;
import com.jalbevex.sime.chat.bean.PriceAndPraiseBean;
import com.jalbevex.sime.ui.main.WebViewActivity;
import com.jalbevex.sime.util.CircleBorderTransformation;
import com.jalbevex.sime.util.DensityUtil;
import com.jalbevex.sime.util.RoundedCornerTransformation;
import com.jalbevex.sime.widget.popup.PopupDialog;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ChatPopupHelper {
    /**
     * The wealth argument picks the badge table: the string "1" selects the wealth table, and any
     * other value, including null or empty, selects the charm table. In both cases level is the
     * lookup key. Both the target and the user of priceAndPraiseBean are read, so both must be
     * present.
     */
    public static void show(Context context, PriceAndPraiseBean priceAndPraiseBean, boolean isVideo, ConfirmListener listener, String wealth, String level, boolean isVip) {
        final PopupDialog mDialog = new PopupDialog(context, R.layout.chat_video_pop);
        mDialog.setGravity(Gravity.CENTER);
        mDialog.setCanceledOnTouchOutside(true);
        View mDialogContentView = mDialog.getContentView();
        ImageView userHead = mDialogContentView.findViewById(R.id.iv_user_head);
        TextView userName = mDialogContentView.findViewById(R.id.tv_user_nickName);
        userName.setText(priceAndPraiseBean.getTarget().getNickname());
        TextView cookiePrice = mDialogContentView.findViewById(R.id.tv_cookie_price);
        TextView personPraise = mDialogContentView.findViewById(R.id.tv_person_praise);
        TextView myCooky = mDialogContentView.findViewById(R.id.tv_my_cookie_num);
        Button button = mDialogContentView.findViewById(R.id.bt_sure);
        RelativeLayout bgLayou = mDialogContentView.findViewById(R.id.rl_title_layout);
        ImageView iconView = mDialogContentView.findViewById(R.id.iv_phone_icon);
        TextView textview = mDialogContentView.findViewById(R.id.tv_text);
        ImageView levelIcon = mDialogContentView.findViewById(R.id.iv_level_pop);
        ImageView vipIcon = mDialogContentView.findViewById(R.id.iv_vip_pop);
        // times stays 0 in the voice branch, so voice calls always fall through to the default
        // greeting below.
        int times = 0;
        if (isVideo) {
            bgLayou.setBackgroundResource(R.drawable.yellow_pop_utils);
            iconView.setImageResource(R.mipmap.chat_pop_video);
            cookiePrice.setText(priceAndPraiseBean.getTarget().getCall_video() + "/分钟");
            personPraise.setText("好评率" + priceAndPraiseBean.getTarget().getPraise_video() + "%");
            times = priceAndPraiseBean.getUser().getFree_video();
        } else {
            bgLayou.setBackgroundResource(R.drawable.blue_pop_utils);
            iconView.setImageResource(R.mipmap.chat_pop_voice);
            cookiePrice.setText(priceAndPraiseBean.getTarget().getCall_voice() + "/分钟");
            personPraise.setText("好评率" + priceAndPraiseBean.getTarget().getPraise_voice() + "%");
        }
        if (times > 0) {
            // Free time is shown as whole minutes plus any remaining seconds: 150 shows 2 minutes
            // 30 seconds, and 59 shows 59 seconds.
            textview.setText("本次还有" + (times >= 60 ? times / 60 + "分钟" : "") + (times % 60 > 0 ? times % 60 + "秒" : "") + "免费通话时间");
        } else {
            textview.setText("祝你聊的愉快");
        }
        if (isVip) {
            vipIcon.setImageResource(R.mipmap.white_vip_yes);
        } else {
            vipIcon.setImageResource(R.mipmap.white_vip_no);
        }
        String utils;
        // TextUtils.isEmpty runs first, so a null wealth never reaches equals.
        if (!TextUtils.isEmpty(wealth) && wealth.equals("1")) {
            utils = AppGlobals.getResources().getWealth().get(level);
        } else {
            utils = AppGlobals.getResources().getCharm().get(level);
        }
        // The border transformation runs before the corner rounding, whose radius is 1 scaled by
        // screen density. SOURCE caches the downloaded original, and the image is sized to
        // 100x100.
        Glide.with(context).load(ApiUrls.getCosBaseUrl() + utils).bitmapTransform(new Transformation[]{new RoundedCornerTransformation(context, 0, 1.0F, context.getResources().getColor(R.color.white)), new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), DensityUtil.scaleByDensity(1), 0)}).diskCacheStrategy(DiskCacheStrategy.SOURCE).override(100, 100).into(levelIcon);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, so the callback can open new screens
                // without the popup over them.
                mDialog.dismiss();
                listener.onSure(v);
            }
        });
        Button btGoPay = mDialogContentView.findViewById(R.id.bt_go_pay);
        btGoPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // The web screen receives its title and target URL through the "title_name" and
                // "webview_url" extras.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title_name", "购买饼干");
                intent.putExtra("webview_url", ApiUrls.buyGoldUrl());
                context.startActivity(intent);
            }
        });
        // The gold value is concatenated with "" so that TextView.setText gets a string; an int
        // would be taken as a resource id.
        myCooky.setText(priceAndPraiseBean.getUser().getGold() + "");
        // The dialog is shown before the avatar request, so the avatar fills in asynchronously on
        // a popup that is already visible.
        mDialog.show();
        // The avatar path is rewritten by recyclerImage with the "_130x130" suffix before the base
        // URL is prepended. It is drawn with a circular border at 100x100.
        Glide.with(context).load(ApiUrls.getCosBaseUrl() + ImageRecyclerUtils.recyclerImage(priceAndPraiseBean.getTarget().getAvatar(), "_130x130")).bitmapTransform(new Transformation[]{new CircleBorderTransformation(context)}).override(100, 100).into(userHead);
    }

    /**
     * Receives the clicked confirm button after the dialog has already been dismissed.
     */
    public interface ConfirmListener {
        void onSure(View view);
    }
}
