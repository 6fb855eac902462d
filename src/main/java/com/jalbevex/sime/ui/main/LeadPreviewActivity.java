/*
 * Shows a first-run guide of four full-screen images in a ViewPager with a CircleIndicator. Three
 * listener callbacks share the isLastPage and isScrolling flags: onPageSelected marks the last
 * page, onPageScrollStateChanged marks a finger drag, and onPageScrolled, seeing both flags plus a
 * zero pixel offset, records the guide as seen and moves to LoginActivity. Pressing Back sends the
 * app to the home screen instead of closing the guide.
 */
package com.jalbevex.sime.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalbevex.sime.R;
import com.jalbevex.sime.util.SharedPrefs;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.ui.user.LoginActivity;
import com.jalbevex.sime.widget.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */

public class LeadPreviewActivity extends BaseActivity {

    private ViewPager viewPager;
    private CircleIndicator indicator;

    /**
     * Must run before the adapter and indicator are attached, because both fields are used right
     * after it.
     */
    private void initViews() {
        this.viewPager = findViewById(R.id.viewpager);
        this.indicator = findViewById(R.id.productdetail_pagerindicator);
    }


    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_lead_preview, null);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initTitleBar(TitleBar titlebar) {
        titlebar.setVisibilities(false, false, false, false, false, false);
    }

    @Override
    public void onContentReady() {

    }

    private List<Integer> imageResIds;

    @Override
    public void initView(final View contentView) {
        initViews();
        // Pages appear in list order; the last entry, at index 3, is the only page from which a
        // drag leads into the app.
        imageResIds = new ArrayList<>();
        imageResIds.add(R.mipmap.lead_preview_1);
        imageResIds.add(R.mipmap.lead_preview_2);
        imageResIds.add(R.mipmap.lead_preview_3);
        imageResIds.add(R.mipmap.lead_preview_4);

        LeadPagerAdapter leadPagerAdapter = new LeadPagerAdapter(imageResIds, this);
        viewPager.setAdapter(leadPagerAdapter);
        indicator.setViewPager(viewPager);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Example: on page index 3 the user keeps swiping forward. The pager cannot move,
                // so onPageScrolled reports an offset of 0 while the state is dragging, and the
                // guide ends. A drag back toward page 2 reports a non-zero offset and does not
                // trigger this.
                if (isLastPage && isScrolling && positionOffsetPixels == 0) {
                    // 在最后一页继续滑动时进入app
                    SharedPrefs mShare = SharedPrefs.getInstance(LeadPreviewActivity.this, "sp_lead_name");
                    // Saves sp_lead_key as true in the sp_lead_name preferences, which records
                    // that the guide has been completed.
                    mShare.putBoolean("sp_lead_key", true);
                    startActivity(new Intent(LeadPreviewActivity.this, LoginActivity.class));
                    // Clearing the flag stops further onPageScrolled calls from starting
                    // LoginActivity again before finish takes effect.
                    isScrolling = false;
                    finish();
                }
            }

            @Override
            public void onPageSelected(int position) {
                /** 设置最后一页 */
                isLastPage = (position == imageResIds.size() - 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is ViewPager.SCROLL_STATE_DRAGGING; settling or idle clears the flag, so
                // only a finger drag counts.
                isScrolling = (state == 1);
            }
        });
    }

    /**
     * Written only by the page-change listener and read in onPageScrolled.
     */
    private boolean isLastPage = false;
    private boolean isScrolling = false;

    @Override
    public void onBackPressed() {
        // Opens the home screen instead of calling super, so the guide stays open and the
        // preferences flag stays unset.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }


    /**
     * 引导页适配器
     */
    class LeadPagerAdapter extends PagerAdapter {

        /**
         * The same list instance that initView built, so getCount follows its size, which is 4.
         */
        private List<Integer> imageResIds;
        private Context context;

        public LeadPagerAdapter(List<Integer> imageResIds, Context context) {
            this.imageResIds = imageResIds;
            this.context = context;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageResIds.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Each page is inflated fresh, added to the container and returned as its own key.
            // isViewFromObject compares that key by identity, and destroyItem removes the same
            // view.
            View view = View.inflate(context, R.layout.lead_preview_item, null);
            ImageView imageView = view.findViewById(R.id.iv_preview);
            imageView.setImageResource(imageResIds.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


}
