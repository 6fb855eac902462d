package com.jalbevex.sime.bean.pay;

/**
 * Reply of pay/aliPay: the signed order string handed to the Alipay client.
 */
public class AliPayInfo {
    private String ali_pay;

    public String getAli_pay() {
        return ali_pay;
    }
}
