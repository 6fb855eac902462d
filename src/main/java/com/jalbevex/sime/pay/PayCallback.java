/*
 * Single-method listener that receives a boolean outcome from the payment flow.
 */
package com.jalbevex.sime.pay;

public interface PayCallback {
    public void onResult(boolean isSuccess);
}
