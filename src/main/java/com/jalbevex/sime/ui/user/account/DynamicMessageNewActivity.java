/*
 * Lists the dynamic messages stored on the device through LitePal and opens DynamicDetailActivity
 * for whichever message is tapped. The rows are read once when the view is set up. Pulling to
 * refresh or to load more only ends the gesture, and no new rows are fetched. Tapping passes the
 * message's moment id and target id, and forwards this screen's own "detail_color" extra, which
 * the detail screen needs in order to colour its bars.
 */
package com.jalbevex.sime.ui.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.jalbevex.sime.R;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.system.dbbean.DynamicInfoBean;
import com.jalbevex.sime.ui.user.account.adapter.MessageAdapter;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

import org.litepal.crud.DataSupport;

public class DynamicMessageNewActivity extends BaseActivity {

    private PullLoadMoreRecyclerView messageList;
    private RecyclerView recyclerView;
    private List<DynamicInfoBean> messages;
    private MessageAdapter messageAdapter;

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_subscription, null);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setVisibilities(true, true, false, true,
                false, false);
        titleBar.setCenterText("新消息");
    }

    @Override
    public void onContentReady() {

    }

    @Override
    public void initView(View view) {
        messageList = findViewById(R.id.subscription_recycler);
        recyclerView = messageList.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A single snapshot of every stored row; this same list is what onDestroy deletes, so rows
        // added later are not touched.
        messages = DataSupport.findAll(DynamicInfoBean.class);
        messageAdapter = new MessageAdapter(this,messages);
        messageList.setAdapter(messageAdapter);
        messageAdapter.setOnMessageActionListener(new MessageAdapter.OnMessageActionListener() {
            @Override
            public void onMessageClick(View view, int position, String targetId,String momentId) {
                Intent intent = new Intent(DynamicMessageNewActivity.this,DynamicDetailActivity.class);
                // Passing MOMENT_ID_EXTRA makes the detail screen look the moment up by id,
                // because no moment bean is available here.
                intent.putExtra(DynamicDetailActivity.MOMENT_ID_EXTRA,momentId);
                intent.putExtra("target_uid",targetId);
                // Whoever starts this screen has to supply a valid colour string, since
                // DynamicDetailActivity parses it with Color.parseColor.
                intent.putExtra("detail_color",getIntent().getStringExtra("detail_color"));
                startActivity(intent);
            }
        });
        messageList.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Nothing is fetched here; the call only stops the footer so the list does not
                // stay in a loading state.
                messageList.setPullLoadMoreCompleted();
            }

            @Override
            public void onRefresh() {
                messageList.setPullLoadMoreCompleted();
            }

        });
    }

    @Override
    protected void onDestroy() {
        // The rows shown here are deleted when the screen closes, so they appear only the first
        // time; rows stored while it was open, and a screen turned rather than closed, keep theirs.
        if (!isChangingConfigurations()) {
            for (DynamicInfoBean message : messages) {
                message.delete();
            }
        }
        super.onDestroy();
    }
}
