/*
 * Broadcast receiver whose onReceive is empty, so each intent delivered to it is ignored.
 */
package com.jalbevex.sime.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CustomNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
