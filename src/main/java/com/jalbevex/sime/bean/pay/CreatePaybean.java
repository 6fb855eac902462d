package com.jalbevex.sime.bean.pay;

/**
 * Reply of pay/createOrder: the cookie or VIP order to pay for.
 */
public class CreatePaybean {
    private int order_id;

    public int getOrder_id() {
        return order_id;
    }
}
