/*
 * Shows a two-column, pull-to-refresh list of activities loaded from the meet-list endpoint in
 * pages of 20. onCreateView builds the views once, wires the pull listener and starts the first
 * load with no filters. loadActives saves the gender, auth and high-pay filters in fields, so
 * later refreshes and load-more requests repeat them. Load-more pages by sending the publish_time
 * of the last item in the most recent reply as last_time. Every reply or error stops the pull
 * indicator.
 */
package com.jalbevex.sime.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalbevex.sime.MainActivity;
import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.util.DensityUtil;
import com.jalbevex.sime.base.BaseFragment;
import com.jalbevex.sime.bean.active.ActiveBean;
import com.jalbevex.sime.fragment.adapter.ActiveAdapter;
import com.jalbevex.sime.widget.AlternatingSpacingDecoration;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ActiveFragment extends BaseFragment {
    public PullLoadMoreRecyclerView recyclerLayout;
    public ActiveAdapter adapter;
    /**
     * Page from the latest successful reply; onLoadMore takes its last item as the paging cursor.
     */
    public ActiveBean activeBean;
    private Context context;
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Filters from the last loadActives call; a null or empty value leaves that filter out of the
     * request.
     */
    private String gender;
    private String isAuth;
    private String isHighPay;

    private void initListeners() {
        recyclerLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Drops the items on screen, then asks for the first page again with the same
                // filters and no last_time cursor.
                if (adapter != null) {
                    adapter.clear();
                }
                loadActives(gender, isAuth, isHighPay, null);
            }

            @Override
            public void onLoadMore() {
                // Example: if the last reply held 20 items, the publish_time of item 19 becomes
                // last_time. With no reply yet, or an empty one, there is nothing to page from, so
                // only the indicator is stopped.
                if (activeBean != null && activeBean.getList().size() != 0) {
                    loadActives(gender, isAuth, isHighPay, ((ActiveBean.ListBean) activeBean.getList().get(activeBean.getList().size() - 1)).getPublish_time());
                } else {
                    recyclerLayout.setPullLoadMoreCompleted();
                }
            }
        });
    }

    private void initViews(View rootView) {
        recyclerLayout = rootView.findViewById(R.id.pull_recycler);
        recyclerView = recyclerLayout.getRecyclerView();
        // Two columns per row, separated by the decoration using 2 passed through
        // DensityUtil.scaleByDensity.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new ActiveAdapter(getContext());
        recyclerLayout.setAdapter(adapter);
        recyclerView.addItemDecoration(new AlternatingSpacingDecoration(DensityUtil.scaleByDensity(2)));
    }

    /**
     * 获取活动列表数据
     */
    public void loadActives(String gender, String isAuth, String isHighPay, String lastTime) {
        // Saved before the request is built, so onRefresh and onLoadMore reuse exactly these
        // filters.
        this.gender = gender;
        this.isAuth = isAuth;
        this.isHighPay = isHighPay;

        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(gender)) {
            params.put("gender", gender);
        }

        if (!TextUtils.isEmpty(isAuth)) {
            params.put("is_auth", isAuth);
        }
        if (!TextUtils.isEmpty(lastTime)) {
            params.put("last_time", lastTime);
        }
        if (!TextUtils.isEmpty(isHighPay)) {
            params.put("is_highpay", isHighPay);
        }

        // Page size is fixed at 20 for the first page and for every later page.
        params.put("count", "20");

        OkHttpUtils.post()
                .url(ApiUrls.getMeetListUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<ActiveBean>>() {
                    public BaseModel<ActiveBean> parseResponse(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Without this call the pull spinner would keep running after a failed
                        // request.
                        recyclerLayout.setPullLoadMoreCompleted();
                    }

                    @Override
                    public void onResponse(BaseModel<ActiveBean> response) {
                        handleResult((BaseModel<ActiveBean>) response);
                    }

                    public void handleResult(BaseModel<ActiveBean> bean) {
                        // Runs before the result code is checked, so the indicator stops on
                        // failure codes too.
                        recyclerLayout.setPullLoadMoreCompleted();

                        // activeBean is replaced only when getC() equals ApiUrls.SUCCESS. An
                        // empty list still replaces it but leaves the adapter untouched.
                        if (bean.getC() == ApiUrls.SUCCESS) {
                            activeBean = bean.getP();
                            if (bean.getP().getList().size() > 0) {
                                adapter.setItems(bean.getP().getList());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public BaseModel<ActiveBean> parseNetworkResponse(Response response) {
                        return parseResponse(response);
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view re-creation, so the views, the listener and the first load
        // are set up only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_active, null);
            initViews(rootView);
            initListeners();
            // First load with no filters and no cursor. The host is then told the content is
            // ready; the cast requires the host to be a MainActivity.
            loadActives(null, null, null, null);
            ((MainActivity)getActivity()).onContentReady();
        }
        return rootView;
    }
}
