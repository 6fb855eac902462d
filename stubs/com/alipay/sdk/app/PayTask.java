/*
 * Stand-in for the Alipay payment client (com.alipay.sdk.app), a payment service: no payment can
 * be made here, so every payment comes back as cancelled by the user (6001), i.e. unpaid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
