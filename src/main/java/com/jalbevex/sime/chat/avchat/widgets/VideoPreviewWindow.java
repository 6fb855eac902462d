/*
 * Manages the two video surfaces of a call: a large container and a small draggable window. Each
 * is fed by an AVChatVideoRender that AVChatManager binds either to the local camera or to a
 * remote account. setLargeAccount and setSmallAccount do the first binding. A tap on the small
 * window unbinds both accounts, binds them to the opposite renders, swaps the stored accounts and
 * flips isLocalLarge. A drag moves the small window inside screen margins. Hide and close requests
 * set pending flags that swapViews applies again after each swap, so the chosen state survives
 * switching.
 */
package com.jalbevex.sime.chat.avchat.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbevex.sime.R;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.chat.emoji.ScreenUtil;
import com.jalbevex.sime.util.LogUtil;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoRender;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 小窗口相关 视频中两个全屏的 画面
 */
public class VideoPreviewWindow {

    private View rootView;
    private Context context;

    /**
     * Starts true and is flipped only by swapViews. setPreviewVisible and the hide, show and close
     * methods read it to pick which render or container to change.
     */
    public boolean isLocalLarge = true;
    // user account
    private String smallAccount;
    private String largeAccount;

    // render
    private AVChatVideoRender localRender;
    /**
     * The setters put remoteRender in the large container and localRender in the small one. Swaps
     * keep the views where they are and only change which account feeds each one.
     */
    private AVChatVideoRender remoteRender;
    /**
     * Written by updateRenders and separate from isLocalLarge.
     */
    private boolean localLarge = true;
    /**
     * pendingHide is set by hideVideoPreview and cleared by showVideoPreview. pendingClose is set
     * by closePreview. swapViews reads both.
     */
    private boolean pendingHide;
    private boolean pendingClose;
    private AtomicBoolean flag;
    // view components
    private LinearLayout largeContainer;
    private FrameLayout smallContainer;
    private ImageView hiddenButton, largeHiddenButton;
    private TextView closeVideoText;

    // touch detect
    private int touchOffsetX;
    private int touchOffsetY;
    /**
     * Created on the first real drag: 10dp left and right, 20dp top, 70dp bottom.
     */
    private Rect margins;
    /**
     * Both pairs are set at ACTION_DOWN. ACTION_MOVE measures from downX/downY and ACTION_UP
     * measures from lastDownX/lastDownY.
     */
    private int downX, lastDownX;
    private int downY, lastDownY;

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        // 触摸监听
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw coordinates are screen-relative, matching getLocationOnScreen, so the offsets
            // stay valid while the view itself moves.
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            switch (event.getAction()) {
                // 按下
                case MotionEvent.ACTION_DOWN:
                    // 获取 当前屏幕的 x 和 y
                    downX = x;
                    downY = y;
                    lastDownX = downX;
                    lastDownY = downY;

                    int[] coordinate = new int[2];
                    // 得到在窗口内的 坐标
                    smallContainer.getLocationOnScreen(coordinate);
                    // 内容相对于 屏幕窗口的位移
                    touchOffsetX = x - coordinate[0];
                    touchOffsetY = y - coordinate[1];
                    break;

                // 松开
                case MotionEvent.ACTION_UP:
                    // 触摸屏抬起事件中，距离按下时较小 那就是 瞬间点击
                    int dx = Math.abs(lastDownX - x);
                    int dy = Math.abs(lastDownY - y);
                    // Movement over 10 px on either axis counts as a drag; otherwise it is a tap.
                    // A press at (300, 800) lifted at (305, 806) gives max 6, so it swaps.
                    if (Math.max(dx, dy) > 10) { // smooth like swipe
                        LogUtil.info("TAG","down");
                    } else { // click
                        LogUtil.info("TAG","move");
                        // A swap needs both accounts; without them the tap is consumed and nothing
                        // changes.
                        if (largeAccount == null || smallAccount == null) {
                            return true;
                        }
                        // Called with the current accounts, so inside updateRenders small equals
                        // smallAccount. The small account then gets remoteRender in the large view
                        // and the large account gets localRender in the small view, and the
                        // account fields are exchanged to match.
                        updateRenders(smallAccount, largeAccount);
                        String tmp = largeAccount;
                        largeAccount = smallAccount;
                        smallAccount = tmp;
                        swapViews();
                    }
                    break;
                // 移动
                case MotionEvent.ACTION_MOVE:
                    // 记录xy 绝对值之差， 不小于10 证明是个 swip 让水平距离 限制在屏幕左右两边
                    int movedX = Math.abs(downX - x);
                    int movedY = Math.abs(downY - y);
                    // Drags of under 10 px from the press point are ignored, so a tap does not
                    // nudge the window.
                    if (Math.max(movedX, movedY) < 10) {
                        break;
                    }
                    if (margins == null) {
                        margins = new Rect(ScreenUtil.dpToPx(10.0F), ScreenUtil.dpToPx(20.0F), ScreenUtil.dpToPx(10.0F), ScreenUtil.dpToPx(70.0F));
                    }
                    int leftPadding = margins.left;
                    int rightPadding = margins.right;
                    // With a screen 1080 px wide, a 30 px right margin and a 300 px wide view,
                    // newX is capped at 1080 - 300 - 30 = 750.
                    int newX = x - touchOffsetX;
                    if (newX <= leftPadding) {
                        newX = leftPadding;
                        // 最右侧侧
                    } else if (newX + v.getWidth() >= ScreenUtil.screenWidth - rightPadding) {
                        newX = ScreenUtil.screenWidth - v.getWidth() - rightPadding;
                    }
                    // 顶部 和底部
                    int newY = y - touchOffsetY;
                    if (newY <= margins.top) {
                        newY = margins.top;
                    } else if (newY + v.getHeight() >= ScreenUtil.screenHeight - margins.bottom) {
                        newY = ScreenUtil.screenHeight - v.getHeight() - margins.bottom;
                    }
                    // 更新布局
                    FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                    // NO_GRAVITY makes leftMargin and topMargin place the view absolutely. The
                    // cast requires the view to sit inside a FrameLayout.
                    frameParams.gravity = Gravity.NO_GRAVITY;
                    frameParams.leftMargin = newX;
                    frameParams.topMargin = newY;
                    v.setLayoutParams(frameParams);
                    break;
            }
            // Returning true consumes every event, so the view's own click handling does not run;
            // taps are handled in ACTION_UP instead.
            return true;
        }
    };


    /**
     * The renders are created before initViews, but nothing is bound until setLargeAccount and
     * setSmallAccount are called.
     */
    public VideoPreviewWindow(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        localRender = new AVChatVideoRender(context);
        remoteRender = new AVChatVideoRender(context);
        initViews();
    }

    // 大的区域赋值
    public void setLargeAccount(String account) {
        largeAccount = account;
        // The account is compared with the current user's uid: a match binds the local camera and
        // anything else is bound as a remote account, including null, because equals is called on
        // the uid.
        if (MyApp.getUserUid().equals(account)) { // local
            AVChatManager.getInstance().setupLocalVideoRender(remoteRender, false, 2);
        } else {
            AVChatManager.getInstance().setupRemoteVideoRender(account, remoteRender, false, 2);
        }
        addToLarge(remoteRender);
    }

    // 小的区域 赋值
    public void setSmallAccount(String account) {
        smallAccount = account;
        if (MyApp.getUserUid().equals(account)) { // local
            AVChatManager.getInstance().setupLocalVideoRender(localRender, false, 2);
        } else {
            AVChatManager.getInstance().setupRemoteVideoRender(account, localRender, false, 2);
        }
        addToSmall(localRender);
    }

    public void setFlag(AtomicBoolean f) {
        flag = f;
    }

    // 隐藏
    public void hideSmall() {
        smallContainer.setVisibility(View.GONE);
    }

    // 关闭摄像头 刷新画面
    public void setPreviewVisible(boolean isHangUp) {

        // Changes localRender when isLocalLarge is true and remoteRender otherwise.
        if (isHangUp) {
            if (isLocalLarge){
                localRender.setVisibility(View.GONE);
            } else {
                remoteRender.setVisibility(View.GONE);
            }

        } else {
            if (isLocalLarge){
                localRender.setVisibility(View.VISIBLE);
            } else {
                remoteRender.setVisibility(View.VISIBLE);
            }

        }
    }

    // 初始化 布局控件
    private void initViews() {
        // 大视图 和小智图
        largeContainer = rootView.findViewById(R.id.ll_large_size_preview);
        smallContainer = rootView.findViewById(R.id.ll_smail_size_preview);

        // 小按钮
        hiddenButton = rootView.findViewById(R.id.iv_hidden);
        largeHiddenButton = rootView.findViewById(R.id.iv_large_hidden);

        // 关闭视频
        closeVideoText = rootView.findViewById(R.id.tv_close_video);

        // 设置小视图大屏交换
        smallContainer.setOnTouchListener(touchListener);
        smallContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    // 切换大小屏
    private void swapViews() {
        // After the flip, both hide buttons are hidden, then any pending hide or close is applied
        // again in the new layout.
        isLocalLarge = !isLocalLarge;  // 视频的交换
        largeHiddenButton.setVisibility(View.GONE);
        hiddenButton.setVisibility(View.GONE);
        if (pendingHide) { // 正在隐藏中，仍然隐藏
            hideVideoPreview();
        }
        if (pendingClose) { // 如果正在关闭
            closePreview();
        }
    }


    // 大视图中 加入
    private void addToLarge(SurfaceView surfaceView) {
        // A SurfaceView can have only one parent, so it is detached first; otherwise addView
        // throws IllegalStateException.
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        largeContainer.addView(surfaceView);
        surfaceView.setZOrderMediaOverlay(false);
        largeContainer.setVisibility(View.VISIBLE);
        largeHiddenButton.setVisibility(View.VISIBLE);
    }


    // 交换 刷新渲染, 这里翻转了大小屏的显示
    private void updateRenders(String small, String large) {
        // Both accounts are unbound with a null render before rebinding, so a render is never fed
        // by two sources during the swap.
        if (MyApp.getUserUid().equals(small)) { // local
            AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
        } else {
            AVChatManager.getInstance().setupRemoteVideoRender(small, null, false, 0);
        }

        if (MyApp.getUserUid().equals(large)) { // local
            AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
        } else {
            AVChatManager.getInstance().setupRemoteVideoRender(large, null, false, 0);
        }
        AVChatVideoRender littleRender;
        AVChatVideoRender largeRender;

        // The small account normally matches here, so the renders cross over and localLarge
        // becomes false.
        if (small.equals(smallAccount)) {
            littleRender = remoteRender;
            largeRender = localRender;
            localLarge = false;
        } else {
            littleRender = localRender;
            largeRender = remoteRender;
            localLarge = true;
        }
        if (MyApp.getUserUid().equals(small)){
            AVChatManager.getInstance().setupLocalVideoRender(littleRender, false, 2);
        } else  {
            AVChatManager.getInstance().setupRemoteVideoRender(small, littleRender, false, 2);
        }

        if (MyApp.getUserUid().equals(large)){
            AVChatManager.getInstance().setupLocalVideoRender(largeRender, false, 2);
        } else  {
            AVChatManager.getInstance().setupRemoteVideoRender(large, largeRender, false, 2);
        }
    }

    // 小视图加入，同大视图
    private void addToSmall(SurfaceView surfaceView) {
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        smallContainer.addView(surfaceView);
        surfaceView.setZOrderMediaOverlay(false);
        smallContainer.setVisibility(View.VISIBLE);
    }

    // 隐藏
    public void hideVideoPreview() {
        // The flag lets swapViews hide again after a swap. With isLocalLarge true, this hides
        // remoteRender in the large container; otherwise it hides localRender.
        pendingHide = true;
        if (isLocalLarge) {
            remoteRender.setVisibility(View.GONE);
        } else {
            localRender.setVisibility(View.GONE);
        }
    }

    // 显示
    public void showVideoPreview() {
        // Clears pendingHide and makes visible the same render that hideVideoPreview hid, along
        // with its container.
        pendingHide = false;
        if (isLocalLarge) {
            remoteRender.setVisibility(View.VISIBLE);
            largeContainer.setVisibility(View.VISIBLE);
            largeHiddenButton.setVisibility(View.GONE);
            closeVideoText.setVisibility(View.GONE);
        } else {
            localRender.setVisibility(View.VISIBLE);
            hiddenButton.setVisibility(View.GONE);
            smallContainer.setVisibility(View.VISIBLE);
        }
    }

    public void closePreview() {
        // The flag lets swapViews repeat the close after a swap. With isLocalLarge true only the
        // small window is hidden; otherwise the large container goes and its hide button is shown.
        pendingClose = true;
        if (isLocalLarge) {
            smallContainer.setVisibility(View.GONE);
        } else {
            hiddenButton.setVisibility(View.GONE);
            largeContainer.setVisibility(View.GONE);
            largeHiddenButton.setVisibility(View.VISIBLE);
        }
    }
}
