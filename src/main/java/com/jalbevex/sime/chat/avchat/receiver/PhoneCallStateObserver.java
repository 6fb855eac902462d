/*
 * Keeps one lazily created instance that registers a single PhoneStateListener on first use,
 * records the phone's state as an enum and forwards each non-idle change to registered observers.
 * Callers read the state with getPhoneCallState and add or remove observers with
 * observeAutoHangUpForLocalPhone.
 */
package com.jalbevex.sime.chat.avchat.receiver;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.jalbevex.sime.base.MyApp;
import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the phone's own call state. An incoming app call is refused while the phone is not
 * idle, and a running app call is told (with the new state) when a phone call starts.
 */
public class PhoneCallStateObserver {

    public enum PhoneCallStateEnum {
        IDLE, INCOMING_CALL, DIALING_OUT, OFFHOOK
    }

    private static PhoneCallStateObserver instance;
    private final List<Observer<Integer>> autoHangUpObservers = new ArrayList<>();
    private PhoneCallStateEnum state = PhoneCallStateEnum.IDLE;

    /**
     * synchronized so two first calls cannot create two instances and register two listeners.
     * MyApp.getAppContext() must already return a context at the first call.
     */
    public static synchronized PhoneCallStateObserver getInstance() {
        if (instance == null) {
            instance = new PhoneCallStateObserver();
            TelephonyManager tm = (TelephonyManager) MyApp.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int callState, String phoneNumber) {
                    instance.onCallStateChanged(callState);
                }
            }, PhoneStateListener.LISTEN_CALL_STATE);
        }
        return instance;
    }

    private void onCallStateChanged(int callState) {
        // RINGING maps to INCOMING_CALL, IDLE to IDLE, and any other value, OFFHOOK included, to
        // OFFHOOK.
        state = callState == TelephonyManager.CALL_STATE_IDLE ? PhoneCallStateEnum.IDLE
                : callState == TelephonyManager.CALL_STATE_RINGING ? PhoneCallStateEnum.INCOMING_CALL
                : PhoneCallStateEnum.OFFHOOK;
        // Observers hear only about non-idle states; a return to idle just updates state. Each
        // observer gets the raw TelephonyManager value, not the enum.
        if (state != PhoneCallStateEnum.IDLE) {
            // Iterating over a copy lets an observer unregister itself inside onEvent without a
            // ConcurrentModificationException.
            for (Observer<Integer> o : new ArrayList<>(autoHangUpObservers)) {
                o.onEvent(callState);
            }
        }
    }

    public PhoneCallStateEnum getPhoneCallState() {
        return state;
    }

    public void observeAutoHangUpForLocalPhone(Observer<Integer> observer, boolean register) {
        // Removing first means registering twice still keeps one entry, and register=false simply
        // unregisters.
        autoHangUpObservers.remove(observer);
        if (register) {
            autoHangUpObservers.add(observer);
        }
    }
}
