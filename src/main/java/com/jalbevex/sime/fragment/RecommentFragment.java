/*
 * Builds a home recommendation page from six separate requests: a banner carousel and five
 * horizontal user lists (composite recommend, charm stars, video, voice and new stars).
 * onCreateView inflates the layout once, binds the views, starts all six requests and wires the
 * "more" links. The requests run asynchronously and can finish in any order; each reply fills only
 * its own section. Each list section follows the same path: a load method posts count=10 to its
 * URL, and its callback passes the reply to a show method. That method hides the section when the
 * list is null or empty, or otherwise attaches a new horizontal adapter. A "more" link opens
 * RecommendDetailActivity with the section's title and the same URL the section loaded from.
 */
package com.jalbevex.sime.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.base.BaseFragment;
import com.jalbevex.sime.bean.recommend.RecommendUserBean;
import com.jalbevex.sime.bean.system.BannerBean;
import com.jalbevex.sime.fragment.adapter.RecommendAdapter;
import com.jalbevex.sime.fragment.adapter.RecommendUserAdapter;
import com.jalbevex.sime.fragment.adapter.RecommendViewPagerAdapter;
import com.jalbevex.sime.ui.main.RecommendDetailActivity;
import com.jalbevex.sime.widget.AutoScrollViewPager;
import com.jalbevex.sime.widget.CircleIndicator;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class RecommentFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    /**
     * Banner carousel; its adapter, interval and auto scroll are set only when the banner reply
     * arrives.
     */
    private AutoScrollViewPager bannerPager;
    private RelativeLayout bannerLayout;
    /**
     * hotCharmLayout and hotCharmLayoutAlt are both looked up by R.id.rl_hot_charm, so they refer
     * to the same view; showCharm hides it through hotCharmLayoutAlt.
     */
    private RelativeLayout hotCharmLayout;
    private RecyclerView charmRecycler;
    private RecyclerView recommendRecycler;
    private RecyclerView videoRecycler;
    private RecyclerView audioRecycler;
    private RecyclerView newRecycler;
    private CircleIndicator pageIndicator;
    /**
     * Section header layouts. Each is hidden together with its recycler when that section's reply
     * has no items.
     */
    private RelativeLayout hotNewLayout;
    private RelativeLayout hotCharmLayoutAlt;
    private RelativeLayout hotVideoLayout;
    private RelativeLayout hotVoiceLayout;
    private RelativeLayout hotRecommendLayout;

    /**
     * Reassigned by every show method, so it ends up as the manager of whichever list was filled
     * last; each recycler still keeps its own instance.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Set in onActivityCreated and passed to the banner adapter when banners arrive.
     */
    private Context context;

    /**
     * The "more" links; onClick compares the clicked view against these fields by identity to pick
     * the section.
     */
    private TextView charmMoreText;
    private TextView recommendMoreText;
    private TextView videoMoreText;
    private TextView audioMoreText;
    private TextView newMoreText;

    /**
     * All five links share this fragment as their listener. This must run after initViews, which
     * binds these fields; otherwise each call here would hit a null field.
     */
    private void setClickListeners() {
        charmMoreText.setOnClickListener(this);
        audioMoreText.setOnClickListener(this);
        videoMoreText.setOnClickListener(this);
        newMoreText.setOnClickListener(this);
        recommendMoreText.setOnClickListener(this);
    }

    /**
     * Only binds views; every section stays as inflated until its own reply arrives.
     */
    private void initViews(View rootView) {
        bannerLayout = rootView.findViewById(R.id.rl_banner);
        bannerPager = rootView.findViewById(R.id.person_viewpager);
        hotCharmLayout = rootView.findViewById(R.id.rl_hot_charm);
        charmMoreText = rootView.findViewById(R.id.tv_charm_more);
        charmRecycler = rootView.findViewById(R.id.recycler_charm);
        recommendMoreText = rootView.findViewById(R.id.tv_recommend_more);
        recommendRecycler = rootView.findViewById(R.id.recycler_recommend);
        videoMoreText = rootView.findViewById(R.id.tv_video_more);
        videoRecycler = rootView.findViewById(R.id.recycler_video);
        audioMoreText = rootView.findViewById(R.id.tv_audio);
        audioRecycler = rootView.findViewById(R.id.recycler_audio);
        newMoreText = rootView.findViewById(R.id.tv_new_more);
        newRecycler = rootView.findViewById(R.id.recycler_new);

        // Attached to the banner pager once banners arrive.
        pageIndicator = rootView.findViewById(R.id.productdetail_pagerindicator);

        hotNewLayout = rootView.findViewById(R.id.rl_hot_new);
        hotCharmLayoutAlt = rootView.findViewById(R.id.rl_hot_charm);
        hotVideoLayout = rootView.findViewById(R.id.rl_hot_video);
        hotVoiceLayout = rootView.findViewById(R.id.rl_hot_voice);
        hotRecommendLayout = rootView.findViewById(R.id.rl_hot_recommend);
    }

    /**
     * A null or empty list hides the charm recycler and its header. Otherwise a
     * RecommendUserAdapter is filled through setUsers and attached.
     */
    private void showCharm(BaseModel<RecommendUserBean> bean) {
        if (bean.getP().getList() == null || bean.getP().getList().size() == 0) {
            charmRecycler.setVisibility(View.GONE);
            hotCharmLayoutAlt.setVisibility(View.GONE);
        } else {
            RecommendUserAdapter adapter = new RecommendUserAdapter(getContext());
            // A new manager is created on each call because a RecyclerView's layout manager cannot
            // be attached to a second RecyclerView.
            layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            charmRecycler.setLayoutManager(layoutManager);
            adapter.setUsers(bean.getP().getList());
            charmRecycler.setAdapter(adapter);
        }
    }

    /**
     * Same pattern as showCharm but with RecommendAdapter.setItems, for the composite recommend
     * list and its header.
     */
    private void showRecommend(BaseModel<RecommendUserBean> bean) {
        if (bean.getP().getList() == null || bean.getP().getList().size() == 0) {
            recommendRecycler.setVisibility(View.GONE);
            hotRecommendLayout.setVisibility(View.GONE);
        } else {
            RecommendAdapter adapter = new RecommendAdapter(getContext());
            layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recommendRecycler.setLayoutManager(layoutManager);
            adapter.setItems(bean.getP().getList());
            recommendRecycler.setAdapter(adapter);
        }
    }
    /**
     * 获取banner列表数据
     */
    private void loadBanners() {
        // The banner request sends no parameters, unlike the five list requests.
        HashMap<String, String> params = new HashMap<>();
        OkHttpUtils.post()
                .url(ApiUrls.getBannerListUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<List<BannerBean>>>() {
                    public BaseModel<List<BannerBean>> parseResponse(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(BaseModel<List<BannerBean>> response) {
                        handleResult((BaseModel<List<BannerBean>>) response);
                    }

                    public void handleResult(BaseModel<List<BannerBean>> bean) {
                        // getP() here is the banner list itself. The adapter receives the context
                        // field set in onActivityCreated.
                        bannerPager.setAdapter(new RecommendViewPagerAdapter(bean.getP(), context));

                        // Interval of 3000 with cycling on; auto scroll starts only after the
                        // adapter has been set.
                        bannerPager.setInterval(3000);
                        bannerPager.setCycle(true);
                        bannerPager.startAutoScroll();
                        // The indicator is attached after the pager has its adapter.
                        pageIndicator.setViewPager(bannerPager);
                    }

                    @Override
                    public BaseModel<List<BannerBean>> parseNetworkResponse(Response response) {
                        return parseResponse(response);
                    }
                });
    }

    /**
     * 获取复合推荐数据
     */
    private void loadRecommend() {
        Map<String, String> params = new HashMap<>();
        // Ten items per section on this page; the detail screen gets only the URL, not this count.
        params.put("count", "10");
        OkHttpUtils.post()
                .url(ApiUrls.getComplexRecommendListUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<RecommendUserBean>>() {
                    public BaseModel<RecommendUserBean> parseResponse(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(BaseModel<RecommendUserBean> response) {
                        handleResult((BaseModel<RecommendUserBean>) response);
                    }

                    public void handleResult(BaseModel<RecommendUserBean> bean) {
                        // The reply goes straight to showRecommend with no result-code check,
                        // unlike the code check in ActiveFragment.
                        showRecommend(bean);
                    }

                    @Override
                    public BaseModel<RecommendUserBean> parseNetworkResponse(Response response) {
                        return parseResponse(response);
                    }
                });
    }

    /**
     * Uses RecommendAdapter, like the composite and voice lists; the charm and new-star lists use
     * RecommendUserAdapter instead.
     */
    private void showVideo(BaseModel<RecommendUserBean> bean) {
        if (bean.getP().getList() == null || bean.getP().getList().size() == 0) {
            videoRecycler.setVisibility(View.GONE);
            hotVideoLayout.setVisibility(View.GONE);
        } else {
            RecommendAdapter adapter = new RecommendAdapter(getContext());
            layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            videoRecycler.setLayoutManager(layoutManager);
            adapter.setItems(bean.getP().getList());
            videoRecycler.setAdapter(adapter);
        }
    }

    /**
     * 获取魅力之星数据
     */
    private void loadCharm() {
        Map<String, String> params = new HashMap<>();
        // Same request shape as the other list sections: count=10, with only the URL differing.
        params.put("count", "10");
        OkHttpUtils.post()
                .url(ApiUrls.getCharmStarListUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<RecommendUserBean>>() {
                    public BaseModel<RecommendUserBean> parseResponse(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(BaseModel<RecommendUserBean> response) {
                        handleResult((BaseModel<RecommendUserBean>) response);
                    }

                    public void handleResult(BaseModel<RecommendUserBean> bean) {
                        // Fills or hides the charm section; the header it hides is the one bound
                        // to R.id.rl_hot_charm.
                        showCharm(bean);
                    }

                    @Override
                    public BaseModel<RecommendUserBean> parseNetworkResponse(Response response) {
                        return parseResponse(response);
                    }
                });
    }

    /**
     * A null or empty voice list hides the recycler and hotVoiceLayout; otherwise a horizontal
     * RecommendAdapter is attached.
     */
    private void showAudio(BaseModel<RecommendUserBean> bean) {
        if (bean.getP().getList() == null || bean.getP().getList().size() == 0) {
            audioRecycler.setVisibility(View.GONE);
            hotVoiceLayout.setVisibility(View.GONE);
        } else {
            RecommendAdapter adapter = new RecommendAdapter(getContext());
            layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            audioRecycler.setLayoutManager(layoutManager);
            adapter.setItems(bean.getP().getList());
            audioRecycler.setAdapter(adapter);
        }
    }

    /**
     * 获取视频推荐数据
     */
    private void loadVideo() {
        Map<String, String> params = new HashMap<>();
        // Video recommendations, limited to 10 items like the other sections.
        params.put("count", "10");
        OkHttpUtils.post()
                .url(ApiUrls.getVideoRecommendListUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<RecommendUserBean>>() {
                    public BaseModel<RecommendUserBean> parseResponse(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(BaseModel<RecommendUserBean> response) {
                        handleResult((BaseModel<RecommendUserBean>) response);
                    }

                    public void handleResult(BaseModel<RecommendUserBean> bean) {
                        // Fills or hides the video section.
                        showVideo(bean);
                    }

                    @Override
                    public BaseModel<RecommendUserBean> parseNetworkResponse(Response response) {
                        return parseResponse(response);
                    }
                });
    }

    /**
     * A null or empty new-star list hides the recycler and hotNewLayout; otherwise users are set
     * on a horizontal RecommendUserAdapter.
     */
    private void showNew(BaseModel<RecommendUserBean> bean) {
        if (bean.getP().getList() == null || bean.getP().getList().size() == 0) {
            newRecycler.setVisibility(View.GONE);
            hotNewLayout.setVisibility(View.GONE);
        } else {
            RecommendUserAdapter adapter = new RecommendUserAdapter(getContext());
            layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            newRecycler.setLayoutManager(layoutManager);
            adapter.setUsers(bean.getP().getList());
            newRecycler.setAdapter(adapter);
        }
    }

    /**
     * 获取语音推荐数据
     */
    private void loadAudio() {
        Map<String, String> params = new HashMap<>();
        params.put("count", "10");
        // The voice section loads from the same URL that audioMoreText passes to the detail
        // screen.
        OkHttpUtils.post()
                .url(ApiUrls.getVoiceRecommendListUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<RecommendUserBean>>() {
                    public BaseModel<RecommendUserBean> parseResponse(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(BaseModel<RecommendUserBean> response) {
                        handleResult((BaseModel<RecommendUserBean>) response);
                    }

                    public void handleResult(BaseModel<RecommendUserBean> bean) {
                        // Fills or hides the voice section.
                        showAudio(bean);
                    }

                    @Override
                    public BaseModel<RecommendUserBean> parseNetworkResponse(Response response) {
                        return parseResponse(response);
                    }
                });
    }

    /**
     * 获取新人推荐数据
     */
    private void loadNew() {
        Map<String, String> params = new HashMap<>();
        // New-star list; its URL is also the one the newMoreText link passes on.
        params.put("count", "10");
        OkHttpUtils.post()
                .url(ApiUrls.getNewStarListUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<RecommendUserBean>>() {
                    public BaseModel<RecommendUserBean> parseResponse(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(BaseModel<RecommendUserBean> response) {
                        handleResult((BaseModel<RecommendUserBean>) response);
                    }

                    public void handleResult(BaseModel<RecommendUserBean> bean) {
                        // Fills or hides the new-star section.
                        showNew(bean);
                    }

                    @Override
                    public BaseModel<RecommendUserBean> parseNetworkResponse(Response response) {
                        return parseResponse(response);
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has started the requests; the banner callback reads this field
        // when its reply arrives.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached, so showing the fragment again reuses the filled sections
        // without sending the six requests again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recomment, null);
            initViews(rootView);
            // The six requests start in this order but may complete in any order; each writes only
            // to its own views.
            loadBanners();
            loadRecommend();
            loadCharm();
            loadVideo();
            loadAudio();
            loadNew();
            // Wired after initViews so the link fields are already bound.
            setClickListeners();
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Each branch builds the same intent and differs only in the title and the URL. Each URL
        // matches the one the section's own load method used, so the detail screen lists the same
        // source.
        if (view == charmMoreText) {
            Intent intent = new Intent(getContext(), RecommendDetailActivity.class);
            // title_name carries the section's label; recommend_url carries the list endpoint.
            intent.putExtra("title_name", "魅力之星");
            intent.putExtra("recommend_url", ApiUrls.getCharmStarListUrl());
            startActivity(intent);
        } else if (view == audioMoreText) {
            Intent intent = new Intent(getContext(), RecommendDetailActivity.class);
            intent.putExtra("title_name", "语音");
            intent.putExtra("recommend_url", ApiUrls.getVoiceRecommendListUrl());
            startActivity(intent);
        } else if (view == videoMoreText) {
            Intent intent = new Intent(getContext(), RecommendDetailActivity.class);
            intent.putExtra("title_name", "视频");
            intent.putExtra("recommend_url", ApiUrls.getVideoRecommendListUrl());
            startActivity(intent);
        } else if (view == newMoreText) {
            Intent intent = new Intent(getContext(), RecommendDetailActivity.class);
            intent.putExtra("title_name", "私密新秀");
            intent.putExtra("recommend_url", ApiUrls.getNewStarListUrl());
            startActivity(intent);
        } else if (view == recommendMoreText) {
            Intent intent = new Intent(getContext(), RecommendDetailActivity.class);
            intent.putExtra("title_name", "推荐");
            intent.putExtra("recommend_url", ApiUrls.getComplexRecommendListUrl());
            startActivity(intent);
        }
    }
}
