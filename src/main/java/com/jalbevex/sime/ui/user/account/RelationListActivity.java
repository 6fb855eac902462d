/*
 * Shows a paged, pull-to-refresh list of users in one of two modes chosen by the relation_type
 * extra. Type "3" lists visitors: loadCallers pages by visit time and splits each batch into new
 * and history lists against a cutoff kept in shared preferences, then stores the newest time for
 * the next opening. Any other type lists relations through loadRelations, which pages by the last
 * user's id and appends to a single list. initView builds the lists and the matching adapter that
 * loadData and every network callback use, and the pull listener either picks the next cursor or
 * starts again from the top.
 */
package com.jalbevex.sime.ui.user.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.bean.user.relation.RelationListBean;
import com.jalbevex.sime.ui.user.account.adapter.RelationListAdapter;
import com.jalbevex.sime.ui.user.account.adapter.RelationListAdapter2;
import com.jalbevex.sime.util.SharedPrefs;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 用戶訪問歷史及關係列表
 */
public class RelationListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private RelationListAdapter2 relationAdapter;
    private RelationListAdapter callerAdapter;
    private String relationType;
    private String fileName;

    private PullLoadMoreRecyclerView pullLoadMoreView;
    private List<RelationListBean.UserListBean> userList;
    private List<RelationListBean.UserListBean> newUsers;
    private List<RelationListBean.UserListBean> oldUsers;
    private Context context;
    /**
     * Stays true until the first visitor response that has entries, so the cutoff is read and
     * saved only once per screen.
     */
    private boolean firstLoad = true;
    /**
     * Visit-time boundary read from preferences on the first non-empty visitor response, then kept
     * for every later page and refresh of this screen.
     */
    private long callerCutoff;


    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_relation_list, null);
    }

    @Override
    public void loadData() {

        // The first page is requested without a cursor.
        if (relationType.equals("3")) {  //3為查詢我的訪客列表
            loadCallers(null);
        } else {
            loadRelations(relationType, null);
        }
        pullLoadMoreView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (relationType.equals("3")) {
                    // The next visitor page starts from the last history entry's time when it has
                    // one, otherwise from the last new entry's time; with neither, the footer is
                    // closed and nothing is requested.
                    String oldLast = (oldUsers != null && oldUsers.size() > 0) ? oldUsers.get(oldUsers.size() - 1).getVisit_time() : null;
                    String newLast = (newUsers != null && newUsers.size() > 0) ? newUsers.get(newUsers.size() - 1).getVisit_time() : null;
                    if (!TextUtils.isEmpty(oldLast)) {
                        loadCallers(oldLast);
                    } else if (!TextUtils.isEmpty(newLast)) {
                        loadCallers(newLast);
                    } else {
                        pullLoadMoreView.setPullLoadMoreCompleted();
                    }
                } else {
                    if (userList != null && userList.size() > 0) {
                        // Relation pages use the id of the last user already shown as the last_id
                        // cursor.
                        loadRelations(relationType, userList.get(userList.size() - 1).getId());
                    } else {
                        pullLoadMoreView.setPullLoadMoreCompleted();
                    }
                }
            }

            @Override
            public void onRefresh() {

                // Both response handlers only add entries, so the lists are cleared first to keep
                // the refreshed first page from landing after the old entries.
                if (userList != null && userList.size() > 0) {
                    userList.clear();
                }
                if (oldUsers != null && oldUsers.size() > 0) {
                    oldUsers.clear();
                }
                if (newUsers != null && newUsers.size() > 0) {
                    newUsers.clear();
                }
                if (relationType.equals("3")) {
                    loadCallers(null);
                } else {
                    loadRelations(relationType, null);
                }
            }
        });
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setVisibilities(true, true, false, true, false, false);
        // The title is taken straight from the file_name extra.
        titleBar.setCenterText(getIntent().getStringExtra("file_name"));
    }

    public void loadCallers(final String lastId) {
        Map<String, String> map = new HashMap<>();
        // Pages hold 20 entries; a null or empty lastId leaves last_time out, so the request
        // carries no cursor.
        map.put("count", 20 + "");
        if (!TextUtils.isEmpty(lastId)) {
            map.put("last_time", lastId + "");
        }
        OkHttpUtils.post().url(ApiUrls.getVisitorListUrl()).params(map).build()
                .execute(new Callback<BaseModel<RelationListBean>>() {
                    @Override
                    public BaseModel<RelationListBean> parseNetworkResponse(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Closing the pull state here keeps the refresh or load-more indicator
                        // from staying on after a failed request.
                        pullLoadMoreView.setPullLoadMoreCompleted();
                    }

                    @Override
                    public void onResponse(BaseModel<RelationListBean> baseModel) {
                        handleResponse(baseModel);
                    }

                    void handleResponse(BaseModel<RelationListBean> baseModel) {
                        // Closed before the empty check, so an empty page also ends the indicator.
                        pullLoadMoreView.setPullLoadMoreCompleted();
                        if (baseModel.getP().getUserList() != null && baseModel.getP().getUserList().size() > 0) {

                            if (firstLoad) {
                                // Read before the split below, which depends on it, and before
                                // this handler writes a new value at its end.
                                callerCutoff = SharedPrefs.getInstance(context, "user_caller_file").getLong("user_caller_name", 0);
                            }
                            // Splits entries against the cutoff stored before this screen's first
                            // load, whose default is 0. Times
                            // at or below the cutoff go to history, later ones are new. Example:
                            // with cutoff 1000, times 1200, 1000 and 900 put 1200 in new and the
                            // other two in history. visit_time must parse as a long, or
                            // NumberFormatException is thrown.
                            for (int i = 0; i < baseModel.getP().getUserList().size(); i++) {
                                if (Long.parseLong(baseModel.getP().getUserList().get(i).getVisit_time()) <= callerCutoff) {
                                    oldUsers.add(baseModel.getP().getUserList().get(i));
                                } else {
                                    newUsers.add(baseModel.getP().getUserList().get(i));
                                }
                            }
                            // The adapter gets the same list objects each time and is then told
                            // that the whole data set changed.
                            callerAdapter.setNewVisitors(newUsers);
                            callerAdapter.setHistoryVisitors(oldUsers);
                            callerAdapter.setFollowedUids(baseModel.getP().getRelation());
                            callerAdapter.notifyDataSetChanged();
                            if (firstLoad) {
                                firstLoad = false;
                                // Saves the time of this first batch's first entry as the cutoff
                                // for the next time the screen opens. Example: if that time is
                                // 1500, the next opening files 1500 and earlier as history and
                                // anything later as new.
                                SharedPrefs.getInstance(context, "user_caller_file").putLong("user_caller_name", Long.parseLong(baseModel.getP().getUserList().get(0).getVisit_time()));
                            }
                        }
                    }
                });
    }

    /**
     * The relationType parameter is sent as type and hides the field of the same name inside this
     * method.
     */
    public void loadRelations(String relationType, final String lastId) {
        Map<String, String> map = new HashMap<>();
        map.put("type", relationType + "");
        map.put("count", 20 + "");
        if (!TextUtils.isEmpty(lastId)) {
            // Without lastId no last_id is sent, so the request carries no cursor.
            map.put("last_id", lastId + "");
        }
        OkHttpUtils.post().url(ApiUrls.getFocusListUrl()).params(map).build()
                .execute(new Callback<BaseModel<RelationListBean>>() {
                    @Override
                    public BaseModel<RelationListBean> parseNetworkResponse(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        pullLoadMoreView.setPullLoadMoreCompleted();
                    }

                    @Override
                    public void onResponse(BaseModel<RelationListBean> baseModel) {
                        handleResponse(baseModel);
                    }

                    void handleResponse(BaseModel<RelationListBean> baseModel) {
                        pullLoadMoreView.setPullLoadMoreCompleted();
                        if (baseModel.getP().getUserList() != null && baseModel.getP().getUserList().size() > 0) {
                            // Pages are appended with no duplicate check; only a refresh clears
                            // the list.
                            userList.addAll(baseModel.getP().getUserList());
                            relationAdapter.setUserList(userList);
                            relationAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onContentReady() {

    }

    @Override
    public void initView(View view) {
        context = this;
        Intent intent = getIntent();
        // relation_type sets the mode for the whole screen, and "3" selects visitors; loadData,
        // the pull listener and the adapter choice below all test it.
        relationType = intent.getStringExtra("relation_type");
        userList = new ArrayList<>();
        newUsers = new ArrayList<>();
        oldUsers = new ArrayList<>();
        // Each visitor list starts with one blank entry before anything is loaded.
        newUsers.add(new RelationListBean.UserListBean());
        oldUsers.add(new RelationListBean.UserListBean());
        fileName = intent.getStringExtra("file_name");
        pullLoadMoreView = findViewById(R.id.pull_recycler);
        recyclerView = pullLoadMoreView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        pullLoadMoreView.setFooterViewText("加载更多");
        pullLoadMoreView.setPullRefreshEnable(true);
        pullLoadMoreView.setFooterViewBackgroundColor(R.color.eaeaea);

        // Only the adapter for the chosen mode is created; the other stays null, and none of this
        // mode's code paths touch it.
        if (relationType.equals("3")) {
            callerAdapter = new RelationListAdapter(this);
            callerAdapter.setNewVisitors(newUsers);
            callerAdapter.setHistoryVisitors(oldUsers);
            pullLoadMoreView.setAdapter(callerAdapter);
        } else {
            relationAdapter = new RelationListAdapter2(this);
            relationAdapter.setUserList(userList);
            relationAdapter.setFilterType(relationType);
            pullLoadMoreView.setAdapter(relationAdapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
