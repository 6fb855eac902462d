/*
 * Lists device videos in a three-column grid. onCreate styles the status bar, builds the views and
 * adapter, and then fills the adapter from PhotoData. Both title buttons just close the screen
 * without setting a result.
 */
package me.crosswall.photo.pick;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.crosswall.photo.pick.adapter.VideoListAdapter;
import me.crosswall.photo.pick.data.normal.PhotoData;
import me.crosswall.photo.pick.data.normal.PhotoObserver;
import me.crosswall.photo.pick.model.VideoBean;
import com.jalbevex.sime.util.StatusBarUtil;

public class PickVideoActivity extends AppCompatActivity implements  View.OnClickListener{
    private VideoListAdapter videoListAdapter;
    private RecyclerView video_recycler;
    private ImageView ivLeft;
    private int RESULT_CODE=123;
    private TextView tvTitle;
    private  TextView tvRight;

    private void initView() {
        video_recycler = findViewById(R.id.video_recycler);
        ivLeft = findViewById(R.id.iv_title_left);
        tvTitle = findViewById(R.id.tv_title_left);
        tvRight = findViewById(R.id.tv_title_right);
        video_recycler.setLayoutManager(new GridLayoutManager(this,3));
        tvTitle.setText("选择视频");
        tvRight.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        videoListAdapter = new VideoListAdapter(this);
        video_recycler.setAdapter(videoListAdapter);
    }

    /**
     * Must run after initView, since it writes into videoListAdapter. PhotoObserver.getVideo is
     * called first. Because onCreate runs on the UI thread, runOnUiThread executes the Runnable at
     * once, so the list is read and shown before onCreate returns.
     */
    private  void loatDate(){
        PhotoObserver.getVideo(this);
    runOnUiThread(new Runnable() {
        @Override
        public void run() {
           List<VideoBean> list= PhotoData.getVideo(PickVideoActivity.this);
            videoListAdapter.setList(list);
            videoListAdapter.notifyDataSetChanged();
        }
    });
}

    /**
     * Back and the right title text both finish with no result set, so the caller receives
     * RESULT_CANCELED.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_title_left) {
                finish();
        } else if (id == R.id.tv_title_right) {
                finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker_video);
        setStautusBar();
        initView();
        loatDate();
    }

    /**
     * Same styling as in CheckPhotoActivity: a white bar with dark icons on API 23 and above, a
     * different colour call below that, and then dark-icon helpers on every version.
     */
    protected void setStautusBar() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            StatusBarUtil.setColor(this, 0xFFFFFFFF, 0);
            //设置状态栏字体的颜色
            //状态栏透明且黑色字体
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            StatusBarUtil.setColor(this, 0x00000000, 100);
        }
        StatusBarUtil.applyStatusBarMode(this, StatusBarUtil.applyLightStatusBar(this));
        StatusBarUtil.setMiuiDarkIcon(getWindow(), true);
        StatusBarUtil.setMeizuDarkIcon(getWindow(), true);
    }
}
