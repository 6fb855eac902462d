/*
 * Shows the peer-to-peer message history with the account passed in the "user_id" extra, in a
 * pull-to-refresh list. History loads in pages of 20 from an anchor message and is prepended while
 * the direction is QUERY_OLD. Each loaded page triggers an avatar lookup for the loaded session
 * ids, and the result is handed to the adapter. Observers registered in initView append live
 * messages for this account and mark it as the chatting account until onDestroy unregisters them.
 * Tapping an item either deletes the message after confirmation or opens the profile for the uid
 * the adapter passes.
 */
package com.jalbevex.sime.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.chat.bean.AvatarsBean;
import com.jalbevex.sime.chat.bean.ChatAvatarParamsBean;
import com.jalbevex.sime.chat.dialog.ChatDialogs;
import com.jalbevex.sime.chat.messages.MessageAdapter;
import com.jalbevex.sime.ui.user.account.PersonDynamaicActivity;
import com.jalbevex.sime.util.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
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

public class SubscriptionActivity extends BaseActivity {
    private PullLoadMoreRecyclerView pullLoadRecycler;
    private RecyclerView recyclerView;
    private MessageAdapter adapter;
    private String userId;
    private List<IMMessage> messages;
    private IMMessage lastMessage;
    /**
     * Only the initializer sets this field, so queries always go toward older messages, and
     * getAnchorMessage and handleHistory take their QUERY_OLD paths.
     */
    private QueryDirectionEnum queryDirection = QueryDirectionEnum.QUERY_OLD;

    Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {

        public void onNotification(CustomNotification message) {
            LogUtil.info("TAG", "message");
            if (userId.equals(message.getSessionId()) && message.getSessionType() != SessionTypeEnum.P2P) {
            }
        }

        @Override
        public void onEvent(CustomNotification customNotification) {
            onNotification(customNotification);
        }
    };
    /**
     * Only incoming messages that pass isChatMessage are appended to the end of the list, and the
     * adapter is then refreshed as a whole.
     */
    Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        public void onMessages(List<IMMessage> message) {
            LogUtil.info("TAG", "message");
            if (message != null && !message.isEmpty()) {
                for (IMMessage msg : message) {
                    if (isChatMessage(msg)) {
                        messages.add(msg);
                    }
                }
                adapter.setMessages(messages);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onEvent(List<IMMessage> s) {
            onMessages(s);
        }
    };

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_subscription, null);
    }

    @Override
    public void loadData() {
        queryHistory();
    }

    @Override
    public void initTitleBar(TitleBar mBar) {
        mBar.setVisibilities(true, true, false, true, false, false);
        mBar.setCenterText("订阅内容");
    }

    @Override
    public void onContentReady() {

    }

    /**
     * Only handleHistory writes this flag, setting it false when a page comes back empty;
     * onLoadMore then stops querying.
     */
    private boolean hasMore = true;

    @Override
    public void initView(View contentView) {
        pullLoadRecycler = findViewById(R.id.subscription_recycler);
        recyclerView = pullLoadRecycler.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // userId and messages must be set here before loadData's queryHistory, which reads both to
        // build the anchor.
        userId = getIntent().getStringExtra("user_id");
        messages = new ArrayList<>();
        adapter = new MessageAdapter(this);
        adapter.setMessages(messages);
        pullLoadRecycler.setAdapter(adapter);
        pullLoadRecycler.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Clearing the list sends getAnchorMessage to its empty-list path, so a refresh
                // queries again from a fresh anchor.
                if (messages != null && messages.size() > 0) {
                    messages.clear();
                }
                queryHistory();
            }

            @Override
            public void onLoadMore() {
                if (hasMore) {
                    queryHistory();
                }
            }
        });
        adapter.setOnItemClickListener(new MessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ChatDialogs.showConfirm(SubscriptionActivity.this, "删除", null, new ChatDialogs.ChatDialogListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        // The message is removed from the SDK's stored history and from the
                        // in-memory list, using the position given when the item was clicked.
                        NIMClient.getService(MsgService.class).deleteChattingHistory(messages.get(position));
                        messages.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onItemClick(View view, int position, String uid) {
                Intent intent = new Intent(SubscriptionActivity.this, PersonDynamaicActivity.class);
                intent.putExtra(PersonDynamaicActivity.EXTRA_TARGET_UID, uid);
                startActivity(intent);
            }
        });
        // The observers are registered once here and unregistered in onDestroy.
        observeMessages(true);


    }

    /**
     * A message counts only if it is peer-to-peer and its session id equals userId; a null session
     * id is rejected.
     */
    public boolean isChatMessage(IMMessage msg) {
        return msg.getSessionType() == SessionTypeEnum.P2P && msg.getSessionId() != null && msg.getSessionId().equals(userId);
    }


    /**
     * The same register flag drives all three calls, and the same observer instances are used, so
     * calling this with false undoes the registration made with true.
     */
    private void observeMessages(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, register);
        // Sets this account on register and clears the chatting account on unregister.
        NIMClient.getService(MsgService.class).setChattingAccount(register ? userId : MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.P2P);
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(messageObserver, register);
    }


    /**
     * The wrapper routes both success and failure into onResult, which passes the code, list and
     * exception to handleHistory.
     */
    private RequestCallback<List<IMMessage>> historyCallback = new RequestCallbackWrapper<List<IMMessage>>() {
        @Override
        public void onResult(int code, List<IMMessage> messageList, Throwable exception) {
            handleHistory(code, messageList, exception);
        }
    };

    /**
     * With an empty list, the anchor is lastMessage, or an empty P2P message for userId with time
     * 0 if none is set. Otherwise the anchor is the last message for QUERY_NEW and the first for
     * QUERY_OLD. For example, with 20 messages loaded and QUERY_OLD, the anchor is
     * messages.get(0), so the next page is older than anything shown.
     */
    private IMMessage getAnchorMessage() {
        IMMessage anchor;
        if (messages.size() == 0) {
            // 查询的锚点定为最后一条消息
            anchor = lastMessage == null ? MessageBuilder.createEmptyMessage(userId, SessionTypeEnum.P2P, 0) : lastMessage;
        } else {
            // 否则使用第一条或者第后一条消息
            int index = queryDirection == QueryDirectionEnum.QUERY_NEW ? messages.size() - 1 : 0;
            anchor = messages.get(index);
        }

        return anchor;
    }


    private void queryHistory() {
        // Up to 20 messages are requested from the anchor, and the result arrives in
        // historyCallback.
        NIMClient.getService(MsgService.class).queryMessageListEx(getAnchorMessage(), queryDirection, 20, true).setCallback(historyCallback);
    }

    private void handleHistory(int code, List<IMMessage> messages, Throwable exception) {

        // Completion is signalled first, so the refresh or load-more spinner stops even when the
        // result is null.
        pullLoadRecycler.setPullLoadMoreCompleted();
        if (messages == null) {
            return;
        }
        if (messages.size() > 0) {
            if (queryDirection == QueryDirectionEnum.QUERY_OLD) {
                // The parameter hides the field, so the field is reached as this.messages. For
                // QUERY_OLD the page is inserted at index 0, which keeps older messages above the
                // ones already shown.
                this.messages.addAll(0, messages);
            } else {
                this.messages.addAll(messages);
            }
            adapter.setMessages(this.messages);
            adapter.notifyDataSetChanged();
            loadAvatars(this.messages);
        } else {
            hasMore = false;
        }
    }

    /**
     * Every loaded message adds its session id, with no de-duplication, so 20 messages produce 20
     * entries. The list is sent as Gson JSON in the "uids" form parameter, and the returned avatar
     * map is given to the adapter.
     */
    private void loadAvatars(List<IMMessage> imMessageList) {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < imMessageList.size(); i++) {
            strings.add(imMessageList.get(i).getSessionId());
        }
        ChatAvatarParamsBean chatAvatarParamsBean = new ChatAvatarParamsBean();
        chatAvatarParamsBean.setUids(strings);
        Map<String, String> params = new HashMap<>();
        params.put("uids", "" + new Gson().toJson(chatAvatarParamsBean));
        OkHttpUtils.post().url(ApiUrls.getAvatarsUrl()).params(params).build().execute(new Callback<BaseModel<AvatarsBean>>() {
            @Override
            public BaseModel<AvatarsBean> parseNetworkResponse(Response response) {
                return parseResponse(response);
            }

            public BaseModel<AvatarsBean> parseResponse(Response response) {
                return parseJson(response);
            }

            public void handleResult(BaseModel<AvatarsBean> model) {
                adapter.setUserInfoMap(model.getP().getUser_avatars());
                adapter.notifyDataSetChanged();
            }

            // On failure the adapter keeps whatever avatar map it already had.
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(BaseModel<AvatarsBean> response) {
                handleResult(response);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters both observers and resets the chatting account, so messages for this account
        // stop being observed here once the screen closes.
        observeMessages(false);
    }
}
