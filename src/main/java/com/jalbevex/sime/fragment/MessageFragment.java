/*
 * Lists the user's recent chat sessions from the NIM SDK, with tagged sessions first and then
 * newest first, and opens a chat or the subscription screen on tap. onActivityCreated builds the
 * list, queries the stored sessions after a 200 ms delay and registers an observer for changes.
 * Both paths merge into the shared recentContacts list by contact id; refreshView then sorts it,
 * hands it to the adapter and updates the unread badge on MainActivity. Nicknames and avatars come
 * from a separate HTTP request keyed by contact id, and a tap opens nothing until that reply has
 * arrived. onDestroy unregisters the observer.
 */
package com.jalbevex.sime.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.jalbevex.sime.MainActivity;
import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.util.LogUtil;
import com.jalbevex.sime.base.AppGlobals;
import com.jalbevex.sime.base.BaseFragment;
import com.jalbevex.sime.chat.ChatRoomActivity;
import com.jalbevex.sime.chat.SubscriptionActivity;
import com.jalbevex.sime.chat.bean.AvatarsBean;
import com.jalbevex.sime.chat.bean.ChatAvatarParamsBean;
import com.jalbevex.sime.fragment.adapter.RecentContactAdapter;
import com.jalbevex.sime.ui.user.account.MessageSettingActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MessageFragment extends BaseFragment {
    private View rootView;
    /**
     * Bound to the Looper of the thread that constructs the fragment; used only to delay the
     * session query.
     */
    private Handler handler = new Handler();
    private RecyclerView recyclerView;
    private RecentContactAdapter adapter;
    /**
     * One list shared by the adapter, the query callback and the observer; it is changed in place
     * and re-sorted on every refresh.
     */
    private List<RecentContact> recentContacts;
    /**
     * Maps contact id to user info from the latest avatar reply. It is null until the first reply,
     * and each reply replaces the whole map.
     */
    private Map<String, AvatarsBean.ChatUserInfoBean> userAvatars;
    private ImageView rightIcon;

    /**
     * Orders by bit 0 of the tag first, then by time, both descending. Example: tags 1 and 0 give
     * compare = 1, so the method returns -1 and the tagged contact sorts ahead. Equal tags with
     * times 500 and 800 give j = -300, so it returns 1 and the contact at 800 comes first.
     */
    private static Comparator<RecentContact> contactComparator = new Comparator() {
        @Override
        public int compare(Object obj, Object obj2) {
            return compareContacts((RecentContact) obj, (RecentContact) obj2);
        }

        public int compareContacts(RecentContact recentContact, RecentContact recentContact2) {
            // Only the lowest tag bit counts; the other tag bits never affect the order.
            long compare = (recentContact.getTag() & 1) - (recentContact2.getTag() & 1);
            if (compare != 0) {
                return compare <= 0 ? 1 : -1;
            } else {
                long j = recentContact.getTime() - recentContact2.getTime();
                if (j == 0) {
                    return 0;
                }
                return j <= 0 ? 1 : -1;
            }
        }
    };
    /**
     * 会话列表观察者
     */
    private Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> messages) {
            // Merges the sessions the SDK reports into recentContacts.
            handleContacts(messages);
        }

        private void handleContacts(List<RecentContact> messages) {
            onRecentContactsChanged(messages);
        }
    };

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recycler_message_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RecentContactAdapter(getContext());
        recentContacts = new ArrayList<>();
        // The empty list is handed over before any data arrives, so the adapter has a list to draw
        // from the start.
        adapter.setContacts(recentContacts);
        recyclerView.setAdapter(adapter);

        rightIcon = rootView.findViewById(R.id.iv_right_message);
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), MessageSettingActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 打开通知页面
     */
    private void openSubscription(String uid) {
        Intent intent = new Intent(getContext(), SubscriptionActivity.class);
        intent.putExtra("user_id", uid);
        startActivity(intent);
    }

    /**
     * 打开聊天页面
     */
    private void openChatRoom(String uid, String nickname) {
        Intent intent = new Intent(getContext(), ChatRoomActivity.class);
        intent.putExtra("extra_user_info", uid);
        intent.putExtra("extra_user_name", nickname);
        startActivity(intent);
    }

    /**
     * Collects the contact id of every entry in the given list and wraps them in
     * ChatAvatarParamsBean. Gson turns it into one JSON string, sent as the single "uids" form
     * field.
     */
    private void loadAvatars(List<RecentContact> messageList) {
        List<String> uids = new ArrayList<>();
        for (int i = 0; i < messageList.size(); i++) {
            uids.add(messageList.get(i).getContactId());
        }

        ChatAvatarParamsBean paramsBean = new ChatAvatarParamsBean();
        paramsBean.setUids(uids);

        Map<String, String> params = new HashMap<>();
        params.put("uids", "" + new Gson().toJson(paramsBean));
        OkHttpUtils.post()
                .url(ApiUrls.getAvatarsUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<AvatarsBean>>() {
                    public BaseModel<AvatarsBean> parseResponse(Response response) {
                        return parseJson(response);
                    }

                    // On failure userAvatars keeps its earlier value, so names and tap handling
                    // use the older map.
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(BaseModel<AvatarsBean> response) {
                        handleResult((BaseModel<AvatarsBean>) response);
                    }

                    public void handleResult(BaseModel<AvatarsBean> bean) {
                        // The new map covers only the ids asked for in this request.
                        userAvatars = bean.getP().getUser_avatars();
                        adapter.setUserInfos(bean.getP().getUser_avatars());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public BaseModel<AvatarsBean> parseNetworkResponse(Response response) {
                        return parseResponse(response);
                    }
                });
    }

    /**
     *  查询当前所有的会话
     */
    private void queryRecentContacts2(boolean query) {
        // Waits 200 ms when query is true and posts with no delay otherwise.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 获取会话列表
                NIMClient.getService(MsgService.class).queryRecentContacts()
                        .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {

                            @Override
                            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                                // A null or empty result changes nothing: no refresh, no badge
                                // update and no avatar request.
                                if (recents == null || recents.size() == 0) {
                                    return;
                                }

                                // Contacts not already listed are appended; refreshView sorts
                                // afterwards.
                                for (RecentContact r : recents) {
                                    // Matching on contact id keeps a session the observer already
                                    // added from being listed twice.
                                    boolean listed = false;
                                    for (RecentContact c : recentContacts) {
                                        if (c.getContactId().equals(r.getContactId())) {
                                            listed = true;
                                            break;
                                        }
                                    }
                                    if (!listed) {
                                        recentContacts.add(r);
                                    }
                                }
                                refreshView();
                                // Avatars are requested for the queried sessions, not for
                                // everything in recentContacts.
                                loadAvatars(recents);
                            }
                        });
            }
        }, query == true ? 200 : 0);
    }

    /**
     * 注册回话观察者
     */
    private void observeRecentContacts(boolean register) {
        // With register true this adds recentContactObserver, and with false it removes it;
        // onActivityCreated and onDestroy pair the two calls.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, register);
    }

    private void initListeners() {
        adapter.setOnItemClickListener(new RecentContactAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String action) {
                // A tap does nothing until an avatar reply has set userAvatars, and nothing when
                // the tapped contact's id is missing from that map.
                if (userAvatars != null) {
                    for (Map.Entry<String, AvatarsBean.ChatUserInfoBean> entry : userAvatars.entrySet()) {
                        if (entry.getKey().equals(recentContacts.get(position).getContactId())) {
                            // The contact whose id equals AppGlobals.primaryToken opens
                            // SubscriptionActivity. Any other contact opens ChatRoomActivity with
                            // the nickname from the avatar map.
                            if (recentContacts.get(position).getContactId().equals(AppGlobals.primaryToken)) {
                                openSubscription(recentContacts.get(position).getContactId());
                            } else {
                                openChatRoom(recentContacts.get(position).getContactId(), entry.getValue().getNickname());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * For each changed session, the entry with the same contact id is removed and the new object
     * is put at index 0. The list therefore keeps one entry per contact, always holding the latest
     * object.
     */
    private void onRecentContactsChanged(List<RecentContact> messages) {
        boolean newContact = false;
        for (RecentContact r : messages) {
            int index = -1;
            for (int i = 0; i < recentContacts.size(); i++) {
                if (r.getContactId().equals(recentContacts.get(i).getContactId())) {
                    index = i;
                    break;
                }
            }

            if (index >= 0) {
                recentContacts.remove(index);
            } else {
                // A contact not yet listed marks the batch as needing fresh avatars.
                newContact = true;
            }
            LogUtil.info("TAG", "readCount == " + r.getUnreadCount());

            // This position is temporary, because refreshView re-sorts the whole list.
            recentContacts.add(0, r);
        }
        refreshView();
        // A new contact's name and avatar load with the others', since the reply replaces them all.
        if (newContact) {
            loadAvatars(recentContacts);
        }
    }

    /**
     * Sorts before the adapter is told to redraw. The badge uses the SDK's total unread count, not
     * a sum over the list. It is skipped when the fragment has no activity.
     */
    private void refreshView() {
        sortContacts(recentContacts);
        adapter.setContacts(recentContacts);
        adapter.notifyDataSetChanged();

        int unreadNum = NIMClient.getService(MsgService.class).getTotalUnreadCount();
        if (getActivity() != null) {
            ((MainActivity)getActivity()).updateUnreadBadge(unreadNum);
        }
    }

    private void sortContacts(List<RecentContact> data) {
        // Sorting is skipped for an empty list.
        if (data.size() != 0) {
            Collections.sort(data, contactComparator);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initListeners();
        // The query and the observer both feed recentContacts and both match by contact id, so
        // neither adds a duplicate.
        queryRecentContacts2(true);
        observeRecentContacts(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the root view is cached here; the list and the listeners are set up in
        // onActivityCreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_message, null);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posts one more session query with no delay, then unregisters the observer.
        queryRecentContacts2(false);
        observeRecentContacts(false);
    }
}
