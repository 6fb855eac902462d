package com.jalbevex.sime.wechat;

import android.content.Context;
import android.widget.Toast;

import com.tencent.b.a.e.c;
import com.tencent.b.a.g.d;

public class WeChatAuth {

    /**
     * Sends an auth request with scope "snsapi_userinfo" and a fixed state string only when
     * api.a() returns true; otherwise shows a short toast instead.
     */
    public static void sendAuthRequest(Context context) {
        com.tencent.b.a.g.a api = d.a(context, "YOUR_WECHAT_APP_ID", true);
        api.a("YOUR_WECHAT_APP_ID");

        if (api != null && api.a()) {
            c.a req = new c.a();
            req.c = "snsapi_userinfo";
            req.d = "wechat_sdk_demo_test_neng";

            api.a(req);
        } else {
            Toast.makeText(context, "用户未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isWeChatInstalled(Context mContext) {
        com.tencent.b.a.g.a api = d.a(mContext, "YOUR_WECHAT_APP_ID", true);
        api.a("YOUR_WECHAT_APP_ID");
        return api != null && api.a();
    }
}
