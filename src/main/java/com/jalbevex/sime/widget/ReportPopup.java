/*
 * The peer is read from the current activity's intent and shown in the block/report menu. Either
 * choice posts to its server URL through the shared send, with the peer's signature as target_uid.
 * The result is shown only as a toast.
 */
package com.jalbevex.sime.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.bean.ResultBean;
import com.jalbevex.sime.chat.avchat.receiver.UserDetailInfo;
import com.jalbevex.sime.popup.BlackReportPopup;
import com.jalbevex.sime.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The block / report menu of the call summary, about the peer of the call (its "key_userinfo"
 * extra, whose signature holds the peer's uid).
 */
public class ReportPopup {

    public static void showReport(final Activity activity) {
        // The peer is read once when the menu opens, and both listeners use that same object.
        final UserDetailInfo peer = activity.getIntent().getParcelableExtra("key_userinfo");
        BlackReportPopup.showReportMenu(activity, new BlackReportPopup.BlackReportListener() {
            @Override
            public void onBlackUserClick(View v) {
                send(ApiUrls.addBlackUrl(), peer.getSignature(), "添加黑名单成功");
            }

            @Override
            public void onReportUserClick(View v) {
                send(ApiUrls.addReportUrl(), peer.getSignature(), "举报成功");
            }
        });
    }

    private static void send(String url, String targetUid, final String done) {
        Map<String, String> params = new HashMap<>();
        // String concatenation means a null signature is sent as the text "null" rather than
        // throwing here.
        params.put("target_uid", "" + targetUid);
        OkHttpUtils.post().url(url).params(params).build().execute(new Callback<BaseModel<ResultBean>>() {
            @Override
            public BaseModel<ResultBean> parseNetworkResponse(Response response) {
                return parseJson(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast("网络请求失败，请重试");
            }

            @Override
            public void onResponse(BaseModel<ResultBean> response) {
                // A non-empty server message is shown in place of the fixed success text, so
                // refusals the server reports as messages also surface here, not in onError.
                ToastUtil.showToast(TextUtils.isEmpty(response.getM()) ? done : response.getM());
            }
        });
    }
}
