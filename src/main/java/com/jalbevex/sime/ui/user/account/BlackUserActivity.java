/*
 * Shows the user's block list in a pull-to-refresh recycler and lets each entry be unblocked.
 * loadBlackList fetches 20 entries at a time and uses the id of the last entry held as the cursor
 * for the next page; the first request sends no cursor. After the first page, the activity's
 * blackList and the adapter's blackList are the same list object, so appended pages and removals
 * after an unblock are visible to both. Pull-to-refresh only ends the refresh animation and does
 * not request data.
 */
package com.jalbevex.sime.ui.user.account;

import com.bumptech.glide.load.Transformation;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.hengwukeji.utils.view_util.utils.ImageRecyclerUtils;
import com.jalbevex.sime.R;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.bean.ResultBean;
import com.jalbevex.sime.bean.user.relation.BlackListBean;
import com.jalbevex.sime.util.CircleBorderTransformation;
import com.jalbevex.sime.util.DateUtils;
import com.jalbevex.sime.api.ApiUrls;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/*
* 黑名单
*/
public class BlackUserActivity extends BaseActivity {

    private PullLoadMoreRecyclerView listView;
    private RecyclerView recyclerView;
    /**
     * Null until the first response arrives, then shared with the adapter. The load-more handler
     * does not page while it is null or empty.
     */
    private List<BlackListBean.BlackBean> blackList;
    private Context context;
    private BlackUserAdapter adapter;
    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_black_user, null);
    }

    @Override
    public void loadData() {

        listView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh just stops the indicator; no request is made.
                listView.setPullLoadMoreCompleted();
            }

            @Override
            public void onLoadMore() {
                listView.setPullLoadMoreCompleted();
                // No loaded entry to page from yet
                if (blackList == null || blackList.isEmpty()) {
                    return;
                }
                // For example, with 20 entries loaded, the 20th entry's id is sent as last_id to
                // ask for the next 20.
                loadBlackList(blackList.get(blackList.size()-1).getId());
            }
        });
        // The first load passes no cursor, so firstPage is true and the response replaces any list
        // held.
        loadBlackList(null);
    }

    @Override
    public void initTitleBar(TitleBar title) {
        title.setVisibilities(true, true, false, true, false, false);
        title.setCenterText("黑名单");
    }

    @Override
    public void onContentReady() {

    }

    @Override
    public void initView(View container) {
        context = this;
        listView = findViewById(R.id.pull_recycler);
        recyclerView = listView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listView.setFooterViewText("加载更多");

        listView.setPullRefreshEnable(true);
        listView.setFooterViewBackgroundColor(R.color.eaeaea);
        adapter = new BlackUserAdapter();

        listView.setAdapter(adapter);




    }

    /**
     * count is fixed at 20, and last_id is sent only when non-empty. A null or empty lastId counts
     * as the first page. Transport errors are ignored.
     */
    private void loadBlackList(String lastId) {
        final boolean firstPage = TextUtils.isEmpty(lastId);
        Map<String,String>map=new HashMap<>();
        map.put("count","20");
        if (!TextUtils.isEmpty(lastId)){
            map.put("last_id",lastId);
        }

        OkHttpUtils.post().url(ApiUrls.getBlackListUrl()).params(map).build().execute(new Callback<BaseModel<BlackListBean>>() {
            @Override
            public BaseModel<BlackListBean> parseNetworkResponse(Response response) throws Exception {
                return parseJson(response);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(BaseModel<BlackListBean> response) {
                // The first page replaces the list and later pages are appended to it. The activity
                // and the adapter hold the same list object, so the next cursor comes from the last
                // entry loaded.
                List<BlackListBean.BlackBean> page = response.getP().getBlackList();
                // If the first page comes back null, blackList becomes null and getItemCount
                // reports 0.
                if (firstPage || blackList == null) {
                    blackList = page;
                    adapter.setBlackList(blackList);
                } else if (page != null) {
                    blackList.addAll(page);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
    class BlackUserAdapter extends RecyclerView.Adapter<BlackUserAdapter.BlackUserViewHolder>{

        /**
         * Null until setBlackList runs, then the same list object as the activity's field.
         */
        private  List<BlackListBean.BlackBean> blackList;

        /**
         * The entry is captured before the request, so success removes that object rather than
         * whatever sits at the index by then. Removal happens only when the payload result is
         * true; errors change nothing.
         */
        private void unblockUser(final int position) {
            Map<String,String>map=new HashMap<>();
            final BlackListBean.BlackBean target = blackList.get(position);
            map.put("target_uid",target.getUser_id());
            OkHttpUtils.post().url(ApiUrls.delBlackUrl()).params(map).build().execute(new Callback<BaseModel<ResultBean>>() {
                @Override
                public BaseModel<ResultBean> parseNetworkResponse(Response response) throws Exception {
                    return parseJson(response);
                }

                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onResponse(BaseModel<ResultBean> response) {
                    if (response.getP().isResult()) {
                        blackList.remove(target);
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public BlackUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.black_list_item, null);
            return new BlackUserViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BlackUserViewHolder holder, final int position) {
            // Rows are bound only when the list has data.
            if (blackList != null && blackList.size() > 0) {
                holder.nicknameView.setText(blackList.get(position).getNickname()+"");
                // The avatar path goes through ImageRecyclerUtils.recyclerImage with the
                // "_130x130" suffix and is drawn with a circular border.
                Glide.with(context).load(ApiUrls.getCosBaseUrl() + ImageRecyclerUtils.recyclerImage(blackList.get(position).getAvatar(),"_130x130"))
                        .transform(new BitmapTransformation[]{new CircleBorderTransformation(BlackUserActivity.this)})
                        .into(holder.avatarView);
                // Gender "1" shows the male icon; any other value, including null, shows the
                // female icon.
                if("1".equals(blackList.get(position).getGender()))
                {
                    holder.genderView.setImageResource(R.mipmap.gender_man_icon);
                }else {
                    holder.genderView.setImageResource(R.mipmap.gender_woman_icon);
                }
                holder.signatureView.setText(blackList.get(position).getSignature());
                // Age is the year gap DateUtils computes from the stored birthday.
                holder.ageView.setText(DateUtils.getYearGap(blackList.get(position).getBirthday()) + "");
                holder.clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is the one captured when the row was bound.
                        unblockUser(position);
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null or empty list, otherwise the list size.
            return blackList == null || blackList.size() == 0 ? 0 : blackList.size();
        }

        public void setBlackList(List<BlackListBean.BlackBean> blackList) {
            this.blackList = blackList;
        }


        class BlackUserViewHolder extends RecyclerView.ViewHolder{

            private ImageView avatarView;
            private TextView nicknameView;
            private LinearLayout ageLayout;
            private ImageView genderView;
            private TextView ageView;
            private TextView levelView;
            private TextView vipView;
            private Button clearButton;
            private TextView signatureView;
            public BlackUserViewHolder(View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(R.id.iv_user_head);
                nicknameView = itemView.findViewById(R.id.tv_nickname);
                ageLayout = itemView.findViewById(R.id.ll_age);
                genderView =itemView.findViewById(R.id.iv_gender);
                ageView = itemView.findViewById(R.id.tv_age);
                levelView = itemView.findViewById(R.id.tv_level);
                vipView = itemView.findViewById(R.id.tv_vip);
                clearButton = itemView.findViewById(R.id.bt_clear);
                signatureView = itemView.findViewById(R.id.tv_signature);
            }
        }
    }
}
