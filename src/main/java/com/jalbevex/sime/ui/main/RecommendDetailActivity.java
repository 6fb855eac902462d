/*
 * Requests 20 users from the endpoint named in the Intent and shows them in a two-column grid. The
 * RecyclerView is made in createContentView and the layout manager and adapter in initView, but
 * the adapter is attached only when the request succeeds, so the list stays empty until then.
 */
package com.jalbevex.sime.ui.main;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.bean.recommend.RecommendUserBean;
import com.jalbevex.sime.fragment.adapter.RecommendUserAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * All users of one recommendation section: the section's endpoint ("recommend_url") under its
 * title ("title_name").
 */
public class RecommendDetailActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private RecommendUserAdapter adapter;

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(this);
        return recyclerView;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setVisibilities(true, true, false, true, false, false);
        // The title comes from the Intent, like the endpoint used in loadData.
        titleBar.setCenterText(getIntent().getStringExtra("title_name"));
    }

    @Override
    public void initView(View view) {
        // recyclerView is assigned in createContentView, so this relies on that method having run
        // first.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new RecommendUserAdapter(this);
    }

    @Override
    public void loadData() {
        Map<String, String> params = new HashMap<>();
        // Asks for 20 users; no further page is requested here.
        params.put("count", "20");
        OkHttpUtils.post().url(getIntent().getStringExtra("recommend_url")).params(params).build()
                .execute(new Callback<BaseModel<RecommendUserBean>>() {
                    @Override
                    public BaseModel<RecommendUserBean> parseNetworkResponse(Response response) {
                        // Parsing is delegated to parseJson from the base activity.
                        return parseJson(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed request only shows the exception message, and the grid stays
                        // without an adapter.
                        Toast.makeText(RecommendDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(BaseModel<RecommendUserBean> response) {
                        // The adapter holds no list until it is given one.
                        adapter.setUsers(response.getP().getList());
                        // Attaching the adapter here, after its list is set, fills the grid in one
                        // step when the data arrives.
                        recyclerView.setAdapter(adapter);
                    }
                });
    }

    @Override
    public void onContentReady() {
    }
}
