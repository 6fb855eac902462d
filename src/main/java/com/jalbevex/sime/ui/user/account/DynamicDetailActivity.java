/*
 * Shows one moment's details and a paged list of the users who liked it, and lets the user delete
 * that moment. The moment is identified either by a non-empty "moment_id" string extra, which
 * takes priority, or by the id inside a parcelable moment bean extra. initView reads the extras
 * and builds the adapter, onContentReady requests the details and the first page of likes, and
 * loadData attaches the refresh, load-more and delete listeners to that adapter. A successful
 * delete returns RESULT_DELETED with the caller's "delete_position" and closes the screen.
 */
package com.jalbevex.sime.ui.user.account;

import android.content.Intent;
import android.graphics.Color;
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
import com.jalbevex.sime.bean.ResultBean;
import com.jalbevex.sime.bean.dynamic.DetailDynamicBean;
import com.jalbevex.sime.bean.dynamic.DynamicDetailBean;
import com.jalbevex.sime.bean.dynamic.DynamicListBean;
import com.jalbevex.sime.ui.user.account.adapter.MomentAdapter;
import com.jalbevex.sime.util.PopupHelper;
import com.jalbevex.sime.util.StatusBarUtil;
import com.jalbevex.sime.util.ToastUtil;
import com.jalbevex.sime.widget.loading.LoadingDialog;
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

public class DynamicDetailActivity extends BaseActivity {


    /**
     * Result code handed back to the caller once the server confirms the deletion, together with
     * the "delete_position" extra.
     */
    public static  int RESULT_DELETED = 4;
    /**
     * Extra key for a bare moment id; when it holds a non-empty value it is used in place of the
     * moment bean's id for every request.
     */
    public static  String MOMENT_ID_EXTRA = "moment_id";


    private PullLoadMoreRecyclerView likeRecycler;
    private RecyclerView recyclerView;
    private List<DetailDynamicBean.UserBean> likeUsers;
    private MomentAdapter likeAdapter;
    /**
     * Starts as the parcelable extra, which can be null when only a moment id was passed, and is
     * replaced by a bean built from the server reply in loadMoment.
     */
    private DynamicListBean.MomentListBean momentBean;
    private String targetUid;
    private String detailColor;
    LoadingDialog loadingDialog;
    /**
     * Read from the "delete_position" extra (default -1) and only echoed back unchanged after a
     * delete, so the caller can find its own row.
     */
    private int deletePosition;
    private String momentId;
    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_detail_dynamic, null);
    }

    @Override
    public void loadData() {
        // likeAdapter and likeRecycler are created in initView, so that must have run before these
        // listeners are attached.
        likeRecycler.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {

            @Override
            public void onLoadMore() {
                if (TextUtils.isEmpty(momentId)) {
                    // Paging is keyed by the like_id of the last user already shown, so the server
                    // returns the next page after that like rather than by page number.
                    loadLikes(likeAdapter.getUsers().get(likeAdapter.getUsers().size() - 1).getLike_id(), momentBean.getMoment_id());
                } else {
                    loadLikes(likeAdapter.getUsers().get(likeAdapter.getUsers().size() - 1).getLike_id(),momentId);
                }
            }
            @Override
            public void onRefresh() {
                // Refresh empties the list and reloads from the start; an empty like_id makes
                // loadLikes omit the cursor parameter.
                if (likeAdapter != null)
                    likeAdapter.clearUsers();
                if (TextUtils.isEmpty(momentId)) {
                    loadLikes("",momentBean.getMoment_id());
                } else {
                    loadLikes("",momentId);
                }
            }
        });
        likeAdapter.setOnDeleteListener(new MomentAdapter.OnDeleteListener() {  //删除帖子
            @Override
            public void onDeleteClick(View view) {
                PopupHelper.showHintPopup(DynamicDetailActivity.this, R.mipmap.hint_warn_icon, new PopupHelper.PopupListener() {
                    @Override
                    public void onCancel(View view) {

                    }

                    @Override
                    public void onOk(View view) {
                        // A new dialog is made for each confirmation and dismissed in both the
                        // error and the response callbacks of deleteMoment.
                        loadingDialog =  new LoadingDialog(DynamicDetailActivity.this);
                        loadingDialog.show();
                        // Takes the id from momentBean, which after a successful detail load holds
                        // the server's copy of the moment.
                        deleteMoment(momentBean.getMoment_id());
                    }
                }, "确定删除这条状态吗？", "", "取消", "确定");

            }
        });
    }
    /**
     * Posts the moment id to the delete endpoint; only a success code with a true result reports
     * the deletion back and finishes the screen.
     */
    private void deleteMoment(final String momentId) {
        Map<String, String> map = new HashMap<>();
        map.put("moment_id", momentId);
        OkHttpUtils.post()
                .url(ApiUrls.deleteMomentUrl())
                .params(map)
                .build()
                .execute(new Callback<BaseModel<ResultBean>>() {

                    @Override
                    public BaseModel<ResultBean> parseNetworkResponse(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed request only closes the dialog; the screen stays open and no
                        // message is shown.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(BaseModel<ResultBean> response) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if (response.getC() == ApiUrls.SUCCESS) {
                            if (response.getP().isResult()) {
                                Intent intent = new Intent();
                                intent.putExtra("delete_position", deletePosition);
                                setResult(RESULT_DELETED,intent);
                                finish();
                            } else {
                                // When the server declines the delete, its message is shown if it
                                // sent one; a non-success code leaves the screen as it is.
                                if (!TextUtils.isEmpty(response.getM())){
                                    ToastUtil.showToast("" + response.getM());
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        // This value must be a colour string that Color.parseColor accepts, such as "#RRGGBB",
        // because parseColor throws on anything else.
        detailColor = getIntent().getStringExtra("detail_color");
        titleBar.setVisibilities(true, true, false, true,
                false, true);
        titleBar.setCenterTextColor(Color.WHITE);
        titleBar.setCenterText("详情");
        titleBar.setBackgroundColorHex(detailColor);
        titleBar.setLeftIconResource(R.mipmap.white_back);
        titleBar.setRightIconResource(R.mipmap.title_point_white);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor(detailColor),0);

    }

    @Override
    public void onContentReady() {
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string, and in both
        // cases the id falls back to the parcelable bean.
        if (TextUtils.isEmpty(momentId)) {
            loadMoment(momentBean.getMoment_id() + "", targetUid);
            loadLikes("",momentBean.getMoment_id());
        } else {
            loadMoment(momentId + "", targetUid);
            loadLikes("",momentId);
        }
    }

    @Override
    public void initView(View view) {
        likeRecycler = findViewById(R.id.like_recycler);
        // The adapter gets a moment here only when the bean extra was passed; otherwise it first
        // receives one when loadMoment succeeds.
        momentBean = getIntent().getParcelableExtra("detail_dynamic_bean");
        targetUid = getIntent().getStringExtra("target_uid");
        recyclerView = likeRecycler.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        likeAdapter = new MomentAdapter(this);
        if (momentBean != null)
            likeAdapter.setMoment(momentBean);
        likeRecycler.setFooterViewText("加载更多");
        likeRecycler.setPullRefreshEnable(true);
        likeRecycler.setFooterViewBackgroundColor(R.color.eaeaea);
        likeRecycler.setAdapter(likeAdapter);
        deletePosition = getIntent().getIntExtra("delete_position", -1);
        momentId = getIntent().getStringExtra(MOMENT_ID_EXTRA);
    }

    /**
     * Network errors and non-success codes are ignored, so the screen keeps whatever it showed
     * before.
     */
    private void loadMoment(final String momentId, String targetUid) { //加载详情
        Map<String, String> map = new HashMap<>();
        map.put("moment_id", "" + momentId);
        // String concatenation turns a null targetUid into the text "null" in the request.
        map.put("target_uid", "" + targetUid);
        OkHttpUtils.post()
                .url(ApiUrls.getMomentDetailUrl())
                .params(map)
                .build()
                .execute(new Callback<BaseModel<DynamicDetailBean>>() {

                    @Override
                    public BaseModel<DynamicDetailBean> parseNetworkResponse(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(BaseModel<DynamicDetailBean> response) {
                        if (response.getC() != ApiUrls.SUCCESS) {
                            return;
                        }
                       // A fresh bean is filled field by field from the reply and handed to the
                       // adapter, replacing the one that came with the intent.
                       momentBean = new DynamicListBean.MomentListBean();
                        momentBean.setContent(response.getP().getMoment().getContent());
                        momentBean.setComment_count(response.getP().getMoment().getComment_count());
                        momentBean.setCreate_time(response.getP().getMoment().getCreate_time());
                        momentBean.setIs_red(response.getP().getMoment().getIs_red());
                        momentBean.setMedia(response.getP().getMoment().getMedia());
                        momentBean.setLike_count(response.getP().getMoment().getLike_count());
                        momentBean.setMoney(response.getP().getMoment().getMoney());
                        momentBean.setPay_count(response.getP().getMoment().getPay_count());
                        momentBean.setPlay_count(response.getP().getMoment().getPlay_count());
                        momentBean.setMoment_id(response.getP().getMoment().getMoment_id());
                        momentBean.setType(response.getP().getMoment().getType());
                        likeAdapter.setMoment(momentBean);
                        likeAdapter.notifyDataSetChanged();

                    }

                });
    }

//    获取点赞列表
    private void loadLikes(String like_id,String momentId) {
        Map<String, String> map = new HashMap<>();
        map.put("target_uid", ""+targetUid);
        map.put("moment_id", ""+momentId);
        if (!TextUtils.isEmpty(like_id)) {
            map.put("like_id", like_id);
        }
        map.put("count", "20");
        OkHttpUtils.post()
                .url(ApiUrls.getMomentLikeListUrl())
                .params(map)
                .build()
                .execute(new Callback<BaseModel<DetailDynamicBean>>() {

                    @Override
                    public BaseModel<DetailDynamicBean> parseNetworkResponse(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        likeRecycler.setPullLoadMoreCompleted();
                        likeRecycler.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(BaseModel<DetailDynamicBean> response) {
                        if (response.getC() == ApiUrls.SUCCESS) {
                            // The like and user lists in the reply are paired by index: entry i of
                            // the like list supplies the like_id and entry i of the user list
                            // supplies the profile. For this reason the user list must be at least
                            // as long as the like list.
                            int size = response.getP().getLike().size();
                            // An empty page adds nothing but still falls through to stop the
                            // footer and the refresh spinner.
                            if (size != 0) {
                                likeUsers = new ArrayList<>();
                                for (int i = 0;i < size;i ++) {
                                    DetailDynamicBean.UserBean userBean = new DetailDynamicBean.UserBean();
                                    userBean.setAvatar(response.getP().getUser().get(i).getAvatar());
                                    userBean.setLike_id(response.getP().getLike().get(i).getLike_id());
                                    userBean.setNickname(response.getP().getUser().get(i).getNickname());
                                    userBean.setUser_id(response.getP().getUser().get(i).getUser_id());
                                    likeUsers.add(userBean);
                                }
                                // Each page is collected into a new list and appended, so earlier
                                // pages stay until onRefresh clears them.
                                likeAdapter.addUsers(likeUsers);
                                likeAdapter.notifyDataSetChanged();
                            }
                            likeRecycler.setPullLoadMoreCompleted();
                            likeRecycler.setRefreshing(false);
                        }
                    }

                });
    }

}
