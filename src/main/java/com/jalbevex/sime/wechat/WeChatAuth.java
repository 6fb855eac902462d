package com.jalbevex.sime.wechat;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatAuth {

    /**
     * Sends an auth request with scope "snsapi_userinfo" and a fixed state string only when
     * api.isWXAppInstalled() returns true; otherwise shows a short toast instead.
     */
    public static void sendAuthRequest(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");

        if (api != null && api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test_neng";

            api.sendReq(req);
        } else {
            Toast.makeText(context, "用户未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isWeChatInstalled(Context mContext) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        return api != null && api.isWXAppInstalled();
    }
}
