/*
 * Runs an Alipay payment for one order in three asynchronous hops. pay2 posts the order id to the
 * server, and a reply carrying the success code yields an order string that startPay hands to the
 * Alipay PayTask on a new worker thread. The worker posts the raw result back through handler as
 * message 1, where PayResult parses it and a toast reports the status. callback, context and tag
 * are shared by all three hops, so the helper must stay reachable until the handler has run.
 */
package com.jalbevex.sime.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.jalbevex.sime.util.LogUtil;
import com.jalbevex.sime.util.alipay.PayResult;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.bean.pay.AliPayInfo;
import com.jalbevex.sime.bean.pay.CreatePaybean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class PayHelper {
    private String tag = PayHelper.class.getSimpleName();
    private PayCallback callback;
    private Context context;

    /**
     * context must be an Activity, since startPay casts it before building the PayTask; any other
     * Context fails there with ClassCastException. orderId is stored, but pay2 sends the id taken
     * from its bean instead.
     */
    public PayHelper(Context context, String orderId, PayCallback callback) {
        this.orderId = orderId;
        this.callback = callback;
        this.context = context;
    }

    private String orderId;
    private CreatePaybean payBean;

    private void requestPayInfo(final String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        OkHttpUtils.post().url(ApiUrls.aliPayUrl()).params(params)
                .build().execute(new Callback<BaseModel<AliPayInfo>>() {
            @Override
            public BaseModel<AliPayInfo> parseNetworkResponse(Response response) {
                return parseJson(response);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(BaseModel<AliPayInfo> response) {
                // Only a non-null reply whose code equals ApiUrls.SUCCESS goes on to payment, with
                // getP().getAli_pay() as the order string; otherwise the server's message is
                // toasted when a reply exists, and the callback is told false.
                if (response != null && response.getC() == ApiUrls.SUCCESS) {
                    startPay(response.getP().getAli_pay());
                } else {
                    if (response != null) {
                        Toast.makeText(context, response.getM(), Toast.LENGTH_SHORT).show();
                    }
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }
        });
    }

    /**
     * Entry point: keeps the bean and passes its order id, turned into a string by concatenation,
     * to requestPayInfo.
     */
    public void pay2(CreatePaybean payBean) {
        this.payBean = payBean;
        requestPayInfo("" + payBean.getOrder_id());
    }

    private void startPay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask needs an Activity, and its pay call blocks until the Alipay flow ends,
                // which is why it runs here on a separate thread and not on the main thread.
                PayTask alipay = new PayTask((Activity) context);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // The result crosses back through handler because the toasts and callback that
                // follow must run on the handler's looper thread.
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * A Handler made with the no-argument constructor binds to the looper of the thread that
     * constructs PayHelper, so the helper must be created on a thread that has one, normally the
     * main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.parse();
                    String resultStatus = payResult.getResultStatus();
                    LogUtil.info(tag, resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    } else {
                        // Status 8000 shows only a pending toast, and any other non-9000 status
                        // only a failure toast; neither branch calls the callback.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case 2: {
                    Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

}
