package com.jalbevex.sime.chat.bean;

/**
 * Reply of chat/createOrder: the private photo or video order.
 */
public class CreateOrderBean {
    private String order_id;

    public String getOrder_id() {
        return order_id;
    }
}
