/*
 * Shows a full-screen, swipeable pager of photos whose paths come from the launching intent,
 * opening at a chosen index and showing an "n/total" counter. initView reads the intent extras,
 * builds a PreviewPhotoAdapter and selects the starting page. loadData then adds the page and
 * touch listeners, so it needs the views that initView assigns. Tapping a photo or the back button
 * closes the activity.
 */
package com.jalbevex.sime.ui.preview;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbevex.sime.R;
import com.jalbevex.sime.util.StatusBarUtil;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.TitleBar;

import java.util.List;

public class PreviewPhotoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Zero-based index of the first page to show, read from "select_current_pos" with a default of
     * 0.
     */
    int currentPos ;
    private TextView pageNumText;
    private ImageView backButton;
    private ImageView pointButton;
    private ViewPager viewPager;
    /**
     * Paths from "select_list_photo"; this extra must be present, because both the adapter and the
     * counter call size() on it.
     */
    private List<String> photoPaths;


    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_send_photo, null);
    }

    @Override
    public void loadData() {

        // Only onPageSelected does work; it keeps the counter in step with swipes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The int addition runs before the string concatenation, so index 2 of 5 photos
                // gives 2 + 1 = 3 and shows "3/5", not "21/5".
                pageNumText.setText(viewPager.getCurrentItem() + 1 + "/" + photoPaths.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Keep the parent from stealing the swipe gesture from the pager
        viewPager.setOnTouchListener((view, motionEvent) -> {
            // The request is made only on ACTION_DOWN and lasts for the rest of that gesture, so
            // the parent cannot take the horizontal swipe partway through.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
            }
            // Returning false leaves the event unconsumed, so the pager still gets it and scrolls.
            return false;
        });
    }


    @Override
    public void initTitleBar(TitleBar titleBar) {

        // All six title-bar elements are hidden; the back and point buttons come from this
        // activity's own layout instead.
        titleBar.setVisibilities(false, false, false, false, false, false);
    }


    @Override
    public void onContentReady() {
    }

    @Override
    protected void setupSystemBars() {
        StatusBarUtil.setColor(this, Color.BLACK, 0);
    }

    @Override
    public void initView(View rootView) {

        backButton = findViewById(R.id.iv_title_back);
        pointButton = findViewById(R.id.iv_title_point);
        viewPager = findViewById(R.id.viewPager);

        pageNumText = findViewById(R.id.tv_pager_num);
        PreviewPhotoAdapter adapter = new PreviewPhotoAdapter(this);

        photoPaths = this.getIntent().getStringArrayListExtra("select_list_photo");
        adapter.setPaths(photoPaths);
        viewPager.setAdapter(adapter);

        // Tapping any photo closes the preview, the same as pressing back.
        adapter.setClickListener(new PreviewPhotoAdapter.PhotoClickListener() {
            @Override
            public void onPhotoClick(View view) {
                PreviewPhotoActivity.this.finish();
            }
        });

        backButton.setOnClickListener(this);
        pointButton.setOnClickListener(this);

        // The counter is written here for the starting page, since the page listener only fires on
        // later selections.
        currentPos = getIntent().getIntExtra("select_current_pos", 0);
        viewPager.setCurrentItem(currentPos);
        pageNumText.setText(viewPager.getCurrentItem() + 1 + "/" + photoPaths.size());

    }


    @Override
    public void onClick(View view) {
        // Only the back button has a case, so a tap on pointButton reaches this switch and does
        // nothing.
        switch (view.getId()) {
            case R.id.iv_title_back:
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before the content view is set, so both calls come
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

}
