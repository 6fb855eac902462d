/*
 * Integer codes for custom notification types, from 1000 to 1007 with no 1003. Interface fields
 * are implicitly public static final.
 */
package com.jalbevex.sime.system;

public interface CustomNotifyCationType {
    final int SEND_COOKIE = 1000;
    final int FANS_TYPE = 1001;
    final int CALLER_TYPE = 1002;
    final int DYNAMIC_TYPE = 1004;
    final int HOT_TYPE = 1005;
    final int RECOMMEND_USER = 1006;
    final int BLACK_USER = 1007;
}
