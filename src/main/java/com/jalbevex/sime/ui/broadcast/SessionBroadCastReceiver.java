/*
 * Logs the user out when it receives the "action_login_out" broadcast. It clears the "userInfo"
 * preferences, calls MyApp.logout2 and opens LoginActivity in a new task, which a receiver context
 * requires; other actions are ignored.
 */
package com.jalbevex.sime.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalbevex.sime.util.SharedPrefs;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.ui.user.LoginActivity;

public class SessionBroadCastReceiver extends BroadcastReceiver {
    public static String loginOutAction = "action_login_out";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(loginOutAction)) {

            SharedPrefs mSharedPrefs = SharedPrefs.getInstance(context, "userInfo");
            mSharedPrefs.clearAll();//清除用户信息

            MyApp.getInstance().logout2();
            context.startActivity(new Intent(context,LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
