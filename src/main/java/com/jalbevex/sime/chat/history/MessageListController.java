/*
 * Drives the chat history list for one P2P session. On construction it sets up a RecyclerView that
 * stacks from the bottom, attaches a ChatMessageAdapter, and asks the NIM MsgService for 20 older
 * messages. Each swipe-to-refresh asks for 20 more. Every result reaches messageCallback, which
 * stops the refresh spinner and then either shows a toast for an empty page or hands the page to
 * prependMessages. The controller and the adapter share one message list, so adding to either side
 * changes both, and each query's pivot is read from that list.
 */
package com.jalbevex.sime.chat.history;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalbevex.sime.R;
import com.jalbevex.sime.util.ToastUtil;
import com.jalbevex.sime.chat.history.adapter.ChatMessageAdapter;
import com.jalbevex.sime.chat.bean.AvatarsBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageListController {

    private View rootView;
    private Context context;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Used as the starting point of the first query when it is not null; otherwise getPivotMessage
     * builds an empty message instead.
     */
    private IMMessage anchorMessage;
    private List<IMMessage> messages;
    /**
     * Stays true until some query returns at least one message, and picks which of two toasts an
     * empty older-direction result shows.
     */
    private boolean isFirstQuery = true;
    private String sessionId;
    private ChatMessageAdapter adapter;

    /**
     * 当前消息查询的方向
     */
    private QueryDirectionEnum queryDirection;


    /**
     * 消息查询结果回调
     */
    private RequestCallback<List<IMMessage>> messageCallback = new RequestCallbackWrapper<List<IMMessage>>() {
        @Override
        public void onResult(int code, List<IMMessage> result, Throwable throwable) {
            handleResult(code, result, throwable);
        }

        // Runs for success and failure alike through RequestCallbackWrapper.onResult. The code and
        // throwable are not read, so a failed query is handled the same way as an empty page.
        public void handleResult(int code, List<IMMessage> result, Throwable throwable) {
            // Stops the spinner started by swipe-to-refresh; on the initial load isRefreshing is
            // false and this is skipped.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            if (result == null || result.size() == 0) {
                //没有查到消息时，只在往旧方向查询时提示
                if (queryDirection != QueryDirectionEnum.QUERY_NEW) {
                    if (isFirstQuery) {
                        ToastUtil.showToast("初次遇见勇敢say HI");
                    } else {
                        ToastUtil.showToast("没有数据了");
                    }
                }
            } else {
                // Any non-empty page goes to the front of the list, whatever the query direction
                // was.
                isFirstQuery = false;
                prependMessages(result);

            }
        }

    };

    public MessageListController(View rootView, Context context, IMMessage anchorMessage, String sessionId) {
        this.rootView = rootView;
        this.context = context;
        this.anchorMessage = anchorMessage;
        this.sessionId = sessionId;
        // Loading starts inside the constructor, so rootView must already contain both views when
        // the controller is created.
        initViews();

    }

    private void queryMessages(QueryDirectionEnum direction) {
        // Stored before the request so that getPivotMessage and the callback both read the same
        // direction.
        this.queryDirection = direction;

        MsgService msgService = NIMClient.getService(MsgService.class);
        msgService.queryMessageListEx(getPivotMessage(), queryDirection, 20, true).setCallback(messageCallback);

    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.chat_root_recycler);
        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        layoutManager = new LinearLayoutManager(context);
        //调用了该方法会使此后添加到 RecyclerView 里面的布局 item 从底部开始往上堆叠
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatMessageAdapter(context);
        // This same list instance is handed to the adapter, so later adds and inserts here are
        // exactly what the adapter shows.
        messages = new ArrayList<>();
        adapter.setMessages(messages);
        recyclerView.setAdapter(adapter);
        //查询方向是老的数据
        queryDirection = QueryDirectionEnum.QUERY_OLD;
        // The initial page uses the QUERY_OLD direction set just above and the same page size of
        // 20 as queryMessages.
        loadMessages();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            //下拉刷新表示的是为了往上查询老数据了
            @Override
            public void onRefresh() {
                //查询老数据
                queryMessages(QueryDirectionEnum.QUERY_OLD);
            }
        });
    }


    private void loadMessages() {
        MsgService msgService = NIMClient.getService(MsgService.class);
        msgService.queryMessageListEx(getPivotMessage(), queryDirection, 20, true).setCallback(messageCallback);
    }


    private IMMessage getPivotMessage() {
        IMMessage pivot = null;
        if (messages.size() == 0) {
            // With nothing loaded yet, the query starts from anchorMessage, or from an empty P2P
            // message for sessionId with time 0 when no anchor was given.
            pivot = anchorMessage == null ? MessageBuilder.createEmptyMessage(sessionId, SessionTypeEnum.P2P, 0) : anchorMessage;
        } else {
            //往新的方向查询时以最后一条消息为起点，往旧的方向查询时以第一条消息为起点
            int index = (queryDirection == QueryDirectionEnum.QUERY_NEW) ? messages.size() - 1 : 0;
            pivot = messages.get(index);
        }
        return pivot;
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Example: a first page of 12 leaves 12 rows, at most 20, so the view jumps to the last row. A
     * later page of 20 on top of 20 gives 40 rows, so keepScrollPosition offsets by 20 instead.
     */
    public void prependMessages(List<IMMessage> result) {
        messages.addAll(0, result);
        adapter.setMessages(messages);
        adapter.notifyDataSetChanged();
        // Set after notifying but before the next layout pass binds rows, so the time labels are
        // recomputed starting from the first message of this batch.
        adapter.setLastShownMessage(result.get(0));

        if (messages.size() <= 20) {
            //滚动到最后一条消息
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        } else {
            adapter.keepScrollPosition(recyclerView, result.size());
        }
    }

    public void updateAvatars(Map<String, AvatarsBean.ChatUserInfoBean> avatarsMap) {
        adapter.setAvatars(avatarsMap);
        // Rebinds every row so the left avatars pick up the new map, which the adapter matches
        // against each message's session id.
        adapter.notifyDataSetChanged();

    }

    /**
     * 是否当前会话
     *
     * @param message 收到的消息
     * @return true - 是。 false - 不是。
     */
    public boolean isSameSession(IMMessage message) {
        // Only P2P messages whose non-null session id equals this controller's sessionId count.
        return message.getSessionType() == SessionTypeEnum.P2P &&
                message.getSessionId() != null &&
                message.getSessionId().equals(sessionId);
    }

    public void appendMessage(IMMessage message) {
        // Unlike appendMessages there is no session check here; the adapter adds to the shared
        // list.
        adapter.addMessage(message);
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    public void appendMessages(List<IMMessage> messageList) {
        for (IMMessage message : messageList) {
            //只添加属于当前会话的消息
            if (isSameSession(message)) {
                // Adds straight to the shared list, which the adapter reads through the same
                // reference.
                messages.add(message);
            }
        }
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);

    }


}
