/*
 * Stand-in for the QQ sign-in SDK (com.tencent.tauth / com.tencent.connect, under the shrunk
 * names the app calls), a sign-in service: it signs this device's one QQ user in at once. The
 * openid is made once and kept in the app's preferences; the profile picture is served by the
 * stand-in server ("sime.server" + qq/avatar.png).
 */
package com.tencent.tauth;

/** Told how a QQ call ended: a() cancelled, a(d) failed, a(Object) done with a JSONObject. */
public interface b {
    void a();

    void a(d error);

    void a(Object response);
}
