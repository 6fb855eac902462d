/*
 * Shows the price tiers for video or voice calls, marks the current one and sends the user's new
 * choice to the server. The starting intent supplies the call type, the current price and the
 * user's level. onContentReady fetches both tier lists and gives PriceAdapter the one that matches
 * the call type. Each row shows its cover, price and required level, and hides the checkbox behind
 * a lock when the user's level is lower. A click makes that row the only checked one and posts it.
 */
package com.jalbevex.sime.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.util.ToastUtil;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.bean.ResultBean;
import com.jalbevex.sime.bean.user.CallPriceBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class VideoAndVoicePriceActivity extends BaseActivity{

    private RecyclerView priceRecycler;
    private String callType;//视频VIDEO_TYPE，其余为语音
    private List<CallPriceBean.VideoBean> prices;
    /**
     * Decimal level string from the intent, compared as an int against each tier's level.
     */
    private String userLevel;
    /**
     * The price currently in effect, as a decimal string; rows whose price equals it are checked
     * on bind, and a click replaces it.
     */
    private String selectedPrice;
    @Override
    public View createContentView(LayoutInflater inflater, Bundle bundle) {
        return inflater.inflate(R.layout.activity_video_and_voice,null);
    }

    @Override
    public void initView(View contentView) {
        priceRecycler = findViewById(R.id.recycler_view);
        priceRecycler.setLayoutManager(new LinearLayoutManager(this));
        callType = getIntent().getStringExtra("video_and_voice");
        selectedPrice = getIntent().getStringExtra("video_and_voice_price");
        userLevel = getIntent().getStringExtra("user_level");
    }

    /**
     * Selection lives in each bean's check flag together with selectedPrice; after a click all
     * rows are rebound so every checkbox reflects the flags.
     */
    class PriceAdapter extends RecyclerView.Adapter<PriceAdapter.PriceViewHolder>{

        private List<CallPriceBean.VideoBean> prices;
        private Context context;
        public PriceAdapter(List<CallPriceBean.VideoBean> prices,Context context){
            this.prices = prices;
            this.context = context;
        }

        /**
         * Posts the chosen tier to the server; callers pass the tier's level as price_id and type
         * "0" for video or "1" for voice.
         */
        private void submitPriceSelection(String price,String type){

            Map<String,String> params = new HashMap<>();
            params.put("price_id",""+price);
            params.put("type",""+type);

            OkHttpUtils.post().url(ApiUrls.setVideoAndVoicePriceUrl()).params(params)
                    .build()
                    .execute(new Callback<BaseModel<ResultBean>>() {
                @Override
                public BaseModel<ResultBean> parseNetworkResponse(Response response) {
                    return parseJson(response);
                }

                @Override
                public void onError(Call call, Exception e) {
                    // A network failure only shows a toast; the row stays checked locally.
                    ToastUtil.showToast("网络错误，请重试");
                }

                @Override
                public void onResponse(BaseModel<ResultBean> response) {
                    // Only a response whose code equals ApiUrls.SUCCESS is checked; a false
                    // result shows the server message.
                    if (response.getC() == ApiUrls.SUCCESS){
                        if (response.getP().isResult()){
                        }else {
                            ToastUtil.showToast(""+response.getM());
                        }
                    }
                }
            });
        }

        @Override
        public PriceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.red_price_setting_item,null);
            return new PriceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PriceViewHolder holder, final int position) {
            // The bean's url is relative and is joined to the storage base URL.
            Glide.with(context).load(ApiUrls.getCosBaseUrl()
                    +prices.get(position).getUrl()).dontAnimate().into(holder.coverImage);
            holder.priceText.setText(prices.get(position).getPrice()+"块饼干/张");
            holder.levelText.setText("LV."+prices.get(position).getLevel()+"及以上可选");

            //判断是否选中
            if (prices.get(position).getPrice() == Integer.parseInt(selectedPrice)){
                prices.get(position).setCheck(true);
            }

            holder.checkBox.setChecked(prices.get(position).isCheck());
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //取消其他所有
                    for (int i =0;i<prices.size();i++){
                        // Clearing every flag first keeps this row as the only one the click
                        // checks.
                        prices.get(i).setCheck(false);
                    }
                    //选中此项
                    prices.get(position).setCheck(true);
                    //回显
                    selectedPrice = String.valueOf(prices.get(position).getPrice());

                    //提交选中
                    if (callType.equals("VIDEO_TYPE")){
                        // The call type chosen on entry decides the type code sent with the
                        // selection.
                        submitPriceSelection(""+prices.get(position).getLevel(),"0");
                    }else {
                        submitPriceSelection(""+prices.get(position).getLevel(),"1");
                    }

                    // Rebinds every row so the other checkboxes drop their checked state; the
                    // rebind also re-checks any row whose price equals the new selectedPrice.
                    notifyDataSetChanged();
                }
            });

            // 判断等级是否可以选择
            if (Integer.valueOf(userLevel) < Integer.valueOf(prices.get(position).getLevel())){
                //等级不够 隐藏CheckBox显示加锁图标
                holder.lockIcon.setVisibility(View.VISIBLE);
                // Example: user level 3 against tier level 5 gives 3 < 5, so the lock shows and
                // the invisible checkbox takes no clicks; a tier at level 3 stays selectable.
                holder.checkBox.setVisibility(View.INVISIBLE);
            }else {
                holder.lockIcon.setVisibility(View.INVISIBLE);
                holder.checkBox.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return prices.size();
        }

        class PriceViewHolder extends RecyclerView.ViewHolder{

            private ImageView coverImage;
            private TextView priceText;
            private CheckBox checkBox;
            private TextView levelText;
            private ImageView lockIcon;

            public PriceViewHolder(View itemView) {
                super(itemView);
                coverImage = itemView.findViewById(R.id.iv_cookie_icon);
                priceText = itemView.findViewById(R.id.tv_cookie_price);
                checkBox = itemView.findViewById(R.id.iv_price_check);
                levelText = itemView.findViewById(R.id.tv_level);
                lockIcon = itemView.findViewById(R.id.iv_price_lock);
            }
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initTitleBar(TitleBar mTitleBar) {
        mTitleBar.setVisibilities(true,true,false
        ,true,false,false);
        // Reads the extra itself instead of relying on the field set in initView.
        callType = getIntent().getStringExtra("video_and_voice");
        if (callType.equals("VIDEO_TYPE")){
            mTitleBar.setCenterText("视频通话收费");
        }else {
            mTitleBar.setCenterText("语音通话收费");
        }
    }

    @Override
    public void onContentReady() {
        //初始化价格
        Map<String,String > params = new HashMap<>();
        // Posts with no parameters; the response carries both the video and the voice lists.
        OkHttpUtils.post().url(ApiUrls.callPriceUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<CallPriceBean>>() {
                    @Override
                    public BaseModel<CallPriceBean> parseNetworkResponse(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast("网络错误，请重试");
                    }

                    @Override
                    public void onResponse(BaseModel<CallPriceBean> response) {
                        prices = response.getP().getVideo();
                        // The adapter gets the list for the current call type, so a voice screen
                        // shows voice tiers and its clicks submit type "1".
                        if (callType.equals("VIDEO_TYPE")){
                            //视频
                            priceRecycler.setAdapter(new PriceAdapter(response.getP().getVideo(),VideoAndVoicePriceActivity.this));
                        }else {
                            //语音
                            priceRecycler.setAdapter(new PriceAdapter(response.getP().getVoice(),VideoAndVoicePriceActivity.this));
                        }
                    }

                });
    }
}
