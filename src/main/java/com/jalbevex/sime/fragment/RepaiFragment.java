/*
 * Shows hot entries from the server as a swipeable card stack and pages through them as the user
 * swipes. loadHotList posts a request for ten entries, optionally after a time cursor. Its
 * callback joins each entry with its matching user info, follow relation and display flag into a
 * HotDetailBean, wraps those as card items and appends them to the shared CardStackAdapter.
 * onCardDismiss drops the top card and, once the stack is empty, asks for the next page using the
 * insert_time of the last entry received. onCreateView must run first because it builds the views
 * and adapter the other methods use, and it repeats the request if the last one failed.
 */
package com.jalbevex.sime.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beyondsw.lib.widget.StackCardsView;
import com.jalbevex.sime.R;
import com.jalbevex.sime.base.BaseFragment;
import com.jalbevex.sime.bean.hot.HotBean;
import com.jalbevex.sime.bean.hot.HotDetailBean;
import com.jalbevex.sime.fragment.adapter.CardStackAdapter;
import com.jalbevex.sime.fragment.repai.BaseItemAdapter;
import com.jalbevex.sime.fragment.repai.RepaiPagerAdapter;
import com.jalbevex.sime.util.LogUtil;
import com.jalbevex.sime.util.ToastUtil;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.widget.loading.DialogHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Listens to its own card stack for swipe events and receives EasyPermissions results, which are
 * forwarded from onRequestPermissionsResult.
 */
public class RepaiFragment extends BaseFragment implements StackCardsView.OnCardSwipedListener, EasyPermissions.PermissionCallbacks {
    private View rootView;
    private StackCardsView cardsView;
    private CardStackAdapter adapter;
    /**
     * Raw entries of the most recent successful response; its last element's insert_time is the
     * cursor for the next page.
     */
    private List<HotBean.HotListBean> hotList;
    /**
     * Set only by the request's onError and cleared by onCreateView just before it retries, so at
     * most one retry runs per view creation.
     */
    private boolean loadFailed;

    /**
     * Builds one RepaiPagerAdapter per detail bean, keeping list order, each enabled with a bottom
     * spacing of 15; an empty list yields an empty list, which adds no cards.
     */
    private List<BaseItemAdapter> toCardItems(List<HotDetailBean> datas) {
        List<BaseItemAdapter> items = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            RepaiPagerAdapter item = new RepaiPagerAdapter(getActivity(), datas.get(i));
            item.bottomSpacing = 15;
            item.enabled = true;
            items.add(item);
        }
        return items;
    }

    /**
     * Needs rootView to be inflated already. hotList starts empty so that the retry in
     * onCreateView can tell a failed first page from a failed later page.
     */
    private void initViews() {
        cardsView = rootView.findViewById(R.id.cards);
        adapter = new CardStackAdapter();
        cardsView.setAdapter(adapter);
        cardsView.addOnCardSwipedListener(this);
        hotList = new ArrayList<>();
    }

    /**
     * A null or empty time omits the "time" parameter and requests the first page; any other value
     * is sent as the cursor for older entries.
     */
    private void loadHotList(String time) {
        Map<String, String> params = new HashMap<>();
        params.put("count", "10");
        if (!TextUtils.isEmpty(time)) {
            params.put("time", time);
        }
        OkHttpUtils.post()
                .url(ApiUrls.getHotRecommendUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<HotBean>>() {
                    @Override
                    public BaseModel<HotBean> parseNetworkResponse(Response response) {
                        BaseModel<HotBean> baseModel = parseJson(response);
                        return baseModel;
                    }

                    // merges user info, relation and display flag into each hot entry
                    private void handleHotList(BaseModel<HotBean> hotBean) {
                        // A response without a payload leaves both hotList and the card stack
                        // unchanged.
                        if (hotBean.getP() != null) {
                            // Replaced, not appended, so the next cursor always comes from this
                            // latest page.
                            hotList = hotBean.getP().getHot_list();
                            List<HotDetailBean> hotDetailBeanList = new ArrayList<>();
                            // Each entry is copied field by field and then enriched from the three
                            // lookup lists in the same payload.
                            for (int i = 0; i < hotBean.getP().getHot_list().size(); i++) {
                                HotDetailBean hotDetailBean = new HotDetailBean();
                                hotDetailBean.setUser_id(hotBean.getP().getHot_list().get(i).getUser_id());
                                hotDetailBean.setHot_id(hotBean.getP().getHot_list().get(i).getHot_id());
                                hotDetailBean.setMoment_id(hotBean.getP().getHot_list().get(i).getMoment_id());
                                hotDetailBean.setType(hotBean.getP().getHot_list().get(i).getType());
                                hotDetailBean.setMoney(hotBean.getP().getHot_list().get(i).getMoney());
                                hotDetailBean.setIs_red(hotBean.getP().getHot_list().get(i).getIs_red());
                                hotDetailBean.setInsert_time(hotBean.getP().getHot_list().get(i).getInsert_time());
                                hotDetailBean.setMedia(hotBean.getP().getHot_list().get(i).getMedia());
                                // Matching is by user_id; if no user info matches, the profile
                                // fields stay unset, and if several match, the last one wins.
                                for (int j = 0; j < hotBean.getP().getUser_infoes().size(); j++) {
                                    if (hotBean.getP().getHot_list().get(i).getUser_id().equals(hotBean.getP().getUser_infoes().get(j).getUser_id())) {
                                        hotDetailBean.setNickname(hotBean.getP().getUser_infoes().get(j).getNickname());
                                        hotDetailBean.setAvatar(hotBean.getP().getUser_infoes().get(j).getAvatar());
                                        hotDetailBean.setGender(hotBean.getP().getUser_infoes().get(j).getGender());
                                        hotDetailBean.setBirthday(hotBean.getP().getUser_infoes().get(j).getBirthday());
                                        hotDetailBean.setSignature(hotBean.getP().getUser_infoes().get(j).getSignature());
                                        hotDetailBean.setIs_auth(hotBean.getP().getUser_infoes().get(j).getIs_auth());
                                        hotDetailBean.setIs_vip(hotBean.getP().getUser_infoes().get(j).getIs_vip());
                                        hotDetailBean.setStatus(hotBean.getP().getUser_infoes().get(j).getStatus());
                                        hotDetailBean.setPosition(hotBean.getP().getUser_infoes().get(j).getPosition());
                                        hotDetailBean.setColor(hotBean.getP().getUser_infoes().get(j).getColor());
                                        hotDetailBean.setCharm_level(hotBean.getP().getUser_infoes().get(j).getCharm_level());
                                        hotDetailBean.setWealth_level(hotBean.getP().getUser_infoes().get(j).getWealth_level());
                                    }
                                }
                                // Same join for the follow relation: the last matching
                                // user_focuses entry sets the relation, and no match leaves it
                                // unset.
                                for (int j = 0; j < hotBean.getP().getUser_focuses().size(); j++) {
                                    if (hotBean.getP().getHot_list().get(i).getUser_id().equals(hotBean.getP().getUser_focuses().get(j).getUser_id())) {
                                        hotDetailBean.setRelation(hotBean.getP().getUser_focuses().get(j).getRelation());
                                    }
                                }
                                // The display list holds moment ids; when this entry's moment_id
                                // appears in it, that id is stored as displayMomentId, otherwise
                                // the field stays unset.
                                for (int j = 0; j < hotBean.getP().getDisplay().size(); j++) {
                                    if (hotBean.getP().getHot_list().get(i).getMoment_id().equals(hotBean.getP().getDisplay().get(j))) {
                                        hotDetailBean.setDisplayMomentId(hotBean.getP().getDisplay().get(j));
                                    }
                                }
                                hotDetailBeanList.add(hotDetailBean);
                            }
                            // New cards go to the adapter in the same order as hot_list, after any
                            // cards still on the stack.
                            adapter.addItems(toCardItems(hotDetailBeanList));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // The loading dialog is dismissed and the error shown; the card stack
                        // keeps whatever it already holds.
                        DialogHelper.dismissDialog();
                        ToastUtil.showToast("网络错误请稍后重试");
                        loadFailed = true;
                    }

                    @Override
                    public void onResponse(BaseModel<HotBean> response) {
                        // A successful response does not touch loadFailed; only onCreateView
                        // resets it.
                        handleHotList(response);
                    }
                });
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    public void onCardDismiss(int direction) {
        // The top card is always index 0, so it is removed whichever direction it was swiped.
        adapter.removeItem(0);
        // Logs the number of cards left, despite the label.
        LogUtil.info("TAG", "direction == " + adapter.getCount());
        // fetch older entries once every card has been swiped away
        if (adapter.getCount() == 0) {
            // Example: after all ten cards of a page are swiped, the count reaches 0 and the
            // request is sent with the tenth entry's insert_time as the time cursor.
            loadHotList(hotList.get(hotList.size() - 1).getInsert_time());
        }
    }

    @Override
    public void onCardScrolled(View cardView, float progress, int direction) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and cached, so later calls reuse it and the first-page load
        // runs only once per fragment instance. Coming back after a failed load asks for the same
        // page again.
        if (rootView == null) {
            // Inflated with a null parent, so the layout root's own layout parameters are not
            // applied from a container.
            rootView = inflater.inflate(R.layout.fragment_repai, null);
            initViews();
            loadHotList(null);
        } else if (loadFailed) {
            loadFailed = false;
            // Example: if the first request failed, hotList is still empty and the first page is
            // requested again; if a later page failed, the cursor is again the last entry of the
            // page already shown.
            loadHotList(hotList.isEmpty() ? null : hotList.get(hotList.size() - 1).getInsert_time());
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // rootView is not cleared here, which is what lets the next onCreateView reuse it.
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
