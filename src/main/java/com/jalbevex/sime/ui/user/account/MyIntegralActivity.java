/*
 * Shows two swipeable pages, a cookie exchange page and a points withdrawal page, with a tab strip
 * linked to a ViewPager. initView fills the titles list and the fragments list in the same order,
 * and the inner adapter reads both by position, so title i labels fragment i. The whole title bar
 * is hidden, and the layout's own back image closes the screen.
 */
package com.jalbevex.sime.ui.user.account;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.jalbevex.sime.R;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.ui.user.account.fragment.ConvertCookieFragment;
import com.jalbevex.sime.ui.user.account.fragment.ConvertMoneyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分
 */
public class MyIntegralActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Filled in initView; getPageTitle indexes it with the same positions as fragments, so both
     * lists must keep the same length and order.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments;
    private ConvertCookieFragment cookieFragment;
    private ConvertMoneyFragment moneyFragment;
    private ImageView backButton;

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_integral, null);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        // Every title bar element is hidden; the iv_back image wired in initView finishes the
        // activity instead.
        titleBar.setVisibilities(false,false,false,false,false,false);
    }

    @Override
    public void onContentReady() {
    }

    @Override
    public void initView(View view) {
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.integral_viewpager);
        backButton = findViewById(R.id.iv_back);
        titles.add("兑换饼干");
        titles.add("积分提现");
        // Once the adapter is set below, setupWithViewPager rebuilds the tabs from the adapter's
        // page titles, so the labels shown come from titles.
        tabLayout.addTab(tabLayout.newTab().setText("兑换饼干"));
        tabLayout.addTab(tabLayout.newTab().setText("积分提现"));
        tabLayout.setupWithViewPager(viewPager);
        // The indicator height is given in pixels.
        tabLayout.setSelectedTabIndicatorHeight(5);

        fragments = new ArrayList<>();
        cookieFragment = new ConvertCookieFragment();
        moneyFragment = new ConvertMoneyFragment();
        fragments.add(cookieFragment);
        fragments.add(moneyFragment);

        viewPager.setAdapter(new IntegralPagerAdapter(getSupportFragmentManager()));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * A non-static inner class, so it can read the activity's fragments and titles lists.
     * FragmentPagerAdapter calls getItem only when the fragment manager holds no page for that
     * position yet.
     */
    class IntegralPagerAdapter extends FragmentPagerAdapter {
        public IntegralPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count follows fragments, which holds two pages.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
