/*
 * Plays call-progress tones through one SoundPool on the ring stream. play maps a ringer type to a
 * raw resource and a looping flag, and playResource then resets the pool through initSoundPool and
 * loads the sample. loadCompleteListener starts playback when loading finishes. initSoundPool
 * first calls release, which stops the stream, unloads the sample and unregisters the ringer-mode
 * receiver, then registers the receiver again. When the ringer mode changes, the receiver replays
 * the last requested type.
 */
package com.jalbevex.sime.chat.avchat.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;

import com.jalbevex.sime.R;
import com.jalbevex.sime.base.MyApp;

public class AVChatSoundPlayer {

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static AVChatSoundPlayer instance = null;

    // 响铃类型
    public enum RingerTypeEnum {
        CONNECTING, // 呼叫音
        NO_RESPONSE, // 无应答
        PEER_BUSY, // 占线
        PEER_REJECT, // 对方拒接
        RING // 响铃
    }

    // context
    private Context context;
    private AudioManager audioManager;
    private SoundPool soundPool; // 声音池

    // data
    private int soundId;
    private int streamId;
    private RingerTypeEnum ringerType;
    private boolean looping;
    private RingerModeReceiver ringerReceiver;
    private boolean receiverRegistered = false;
    /**
     * Stays -1 until initSoundPool first reads the ringer mode; while it is -1, the receiver
     * ignores broadcasts.
     */
    private int lastRingerMode = -1; // 上次响铃模式

    // 声音加载完成后开始播放
     SoundPool.OnLoadCompleteListener loadCompleteListener = new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            // 获得声音ID 并且是在正常响铃模式
            if (soundId != 0 && status == 0 && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                streamId = soundPool.play(soundId, volume, volume, 1, looping ? -1 : 0, 1F);
            }
        }
    };

    // 获取实例
    public static AVChatSoundPlayer getInstance() {
        // The second check inside the lock keeps two threads that both saw null from creating two
        // instances.
        if (instance == null) {
            synchronized (AVChatSoundPlayer.class) {
                if (instance == null) {
                    instance = new AVChatSoundPlayer();
                }
            }
        }
        return instance;
    }

    public AVChatSoundPlayer() {
        context = MyApp.getAppContext();
    }

    // 播放资源id
    private void playResource(int resId) {
        // initSoundPool releases the previous sound first, so each call replaces whatever was
        // playing or loading.
        initSoundPool();
        // Outside normal mode no sample is loaded and soundId stays 0. The receiver registered
        // just before can still replay the tone once the mode changes.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            soundId = soundPool.load(context, resId, 1);
        }
    }

    /**
     * 响铃广播 注册 广播接收器
     */
    private void registerRingerReceiver(boolean register) {
        // One receiver object is created and reused, so that unregisterReceiver is given the same
        // instance that was registered.
        if (ringerReceiver == null) {
            ringerReceiver = new RingerModeReceiver();
        }

        if (register) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
            context.registerReceiver(ringerReceiver, filter);
        } else {
            // release calls this only when receiverRegistered is true, because unregistering a
            // receiver that is not registered throws IllegalArgumentException.
            context.unregisterReceiver(ringerReceiver);
            receiverRegistered = false;
        }
    }

    // 初始化 SoundPool
    private void initSoundPool() {
        // On the first call soundPool is still null, so release can only clean up a registered
        // receiver.
        release();
        if (soundPool == null) {
            // The pool holds at most one stream. audioManager and lastRingerMode are set only when
            // the pool is first created and are reused afterwards.
            soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
            soundPool.setOnLoadCompleteListener(loadCompleteListener);

            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            lastRingerMode = audioManager.getRingerMode();
        }
        registerRingerReceiver(true);
    }

    /**
     * 播放
     */
    public synchronized void play(RingerTypeEnum type) {
        // Every enum case sets a non-zero resource, so 0 is reached only through the default
        // branch and then nothing plays.
        int resId = 0;
        ringerType = type;

        // 根据铃声类型做相应的处理
        switch (type) {
            // 对方无人接听
            case NO_RESPONSE:
                resId = R.raw.avchat_no_response;
                looping = false;
                break;
            // 对方占线
            case PEER_BUSY:
                resId = R.raw.avchat_peer_busy;
                looping = false;
                break;
            // 对方接拒
            case PEER_REJECT:
                resId = R.raw.avchat_peer_reject;
                looping = false;
                break;
            // 正在等待对方接听
            case CONNECTING:
                resId = R.raw.avchat_connecting;
                looping = true;
                break;
            // 来电振铃
            case RING:
                resId = R.raw.avchat_ring;
                looping = true;
                break;
            default:
                break;
        }

        if (resId != 0) {
            playResource(resId);
        }
    }

    // 销毁
    public void release() {
        // The SoundPool itself is kept. Only the stream and the sample are dropped, and their ids
        // are reset to 0 so that the load listener's soundId check fails until a new load.
        if (soundPool != null) {
            // 取消 播放
            if (streamId != 0) {
                soundPool.stop(streamId);
                streamId = 0;
            }

            // 取消 load 事件
            if (soundId != 0) {
                soundPool.unload(soundId);
                soundId = 0;
            }
        }

        if (receiverRegistered) {
            registerRingerReceiver(false);
        }
    }


    private class RingerModeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 只要响铃模式 发生变化
            if ((lastRingerMode != -1) && (lastRingerMode != audioManager.getRingerMode())) {
                if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                    // 重新获取 模式
                    lastRingerMode = audioManager.getRingerMode();
                    // 再次播放
                    play(ringerType);
                }
            }
        }
    }
}
