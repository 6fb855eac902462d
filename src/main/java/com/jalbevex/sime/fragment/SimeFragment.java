/*
 * Hosts two child list fragments behind a pair of tabs and a filter popup that reloads the active
 * list. Tab clicks swap the children with hide/show transactions on the child fragment manager and
 * restyle the tab labels. The popup combines a like-type choice with an auth choice; each click
 * saves the choice to SharedPrefs and to a field, clears the active list's adapter and calls
 * loadActives with arguments built from both choices. The popup reads the current user's gender
 * from activeFragment.activeBean, so it opens only after that bean is set.
 */
package com.jalbevex.sime.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbevex.sime.R;
import com.jalbevex.sime.base.BaseFragment;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.util.SharedPrefs;

/**
 * Receives clicks for the two tab labels, the send button and the filter button; the send button
 * is registered, but onClick has no case for it.
 */
public class SimeFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    /**
     * Tab labels and their underline views; the selected tab is shown at full alpha with its
     * underline visible.
     */
    private TextView recommentText, activeText, recommentLine, activeLine;
    private ActiveFragment activeFragment;
    private RecommentFragment recommentFragment;
    private ImageView sendButton, screenButton;
    /**
     * Preference file and key used to store the like-type choice; "3" is the value written for the
     * both-genders choice.
     */
    String prefsFileName = "screenFileName";
    /**
     * Created during field initialization from the application context, so it can be used before
     * any view exists.
     */
    SharedPrefs prefs = SharedPrefs.getInstance(MyApp.getAppContext(), prefsFileName);
    String likeKey = "man_and_woman";
    String likeValueAll = "3";
    /**
     * In-memory choices that set the popup's initial checkmarks: likeType is "1", "2" or any other
     * value for both; authFilter is "a" or "b". Both are null until the user picks.
     */
    private String likeType, authFilter;

    /**
     * 点击事件
     */
    private void bindClickListeners() {
        recommentText.setOnClickListener(this);
        activeText.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        screenButton.setOnClickListener(this);
    }

    /**
     * Child fragments are first looked up by tag so that ones the manager already holds are
     * reused; if either is missing, a new pair is created and added under both tags into the same
     * container.
     */
    private void initViews(View rootView) {
        activeText = rootView.findViewById(R.id.tv_active_text);
        activeLine = rootView.findViewById(R.id.tv_active_line);
        recommentLine = rootView.findViewById(R.id.tv_recomment_line);
        recommentText = rootView.findViewById(R.id.tv_recomment_text);
        sendButton = rootView.findViewById(R.id.iv_sime_send);
        screenButton = rootView.findViewById(R.id.iv_sime_screen);
        activeFragment = (ActiveFragment) getChildFragmentManager().findFragmentByTag("active");
        recommentFragment = (RecommentFragment) getChildFragmentManager().findFragmentByTag("recomment");
        if (activeFragment == null || recommentFragment == null) {
            activeFragment = new ActiveFragment();
            recommentFragment = new RecommentFragment();
            getChildFragmentManager().beginTransaction().add(R.id.fl_sime_layout, activeFragment, "active").add(R.id.fl_sime_layout, recommentFragment, "recomment").commit();
        }
        // The active tab is selected first, so the recommend label starts dimmed to half alpha.
        getChildFragmentManager().beginTransaction()
                .hide(recommentFragment)
                .show(activeFragment)
                .commit();
        recommentText.setAlpha(0.5f);
        // Resets the stored like type to "3" (both) whenever views are built, which happens once
        // per fragment instance because onCreateView caches rootView.
        prefs.putString(likeKey, likeValueAll);
    }

    /**
     * Precondition: activeFragment.activeBean and its user info must be set, as its gender is read
     * several times here. The popup is sized from MyApp's screen width and height minus
     * displayDensity and is centred over the activity's content view.
     */
    private void showScreenPopup() {
        View contentView = View.inflate(getContext(), R.layout.screen_pop, null);
        RelativeLayout rl_pop_bg = contentView.findViewById(R.id.rl_pop_bg);
        final PopupWindow popup = new PopupWindow(contentView, MyApp.screenWidth, MyApp.screenHeight - MyApp.displayDensity);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAtLocation((View) getActivity().getWindow().getDecorView().findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
        RelativeLayout rl_like_woman = contentView.findViewById(R.id.rl_like_woman);
        RelativeLayout rl_like_man = contentView.findViewById(R.id.rl_like_man);
        RelativeLayout rl_like_man_and_woman = contentView.findViewById(R.id.rl_like_man_and_woman);
        RelativeLayout rl_video_auth = contentView.findViewById(R.id.rl_video_auth);
        RelativeLayout rl_dont_care = contentView.findViewById(R.id.rl_dont_care);
        final ImageView iv_like_woman = contentView.findViewById(R.id.iv_like_woman);
        final ImageView iv_like_man = contentView.findViewById(R.id.iv_like_man);
        final ImageView iv_like_man_and_woman = contentView.findViewById(R.id.iv_like_man_and_woman);
        final ImageView iv_video_auth = contentView.findViewById(R.id.iv_video_auth);
        final ImageView iv_dont_care = contentView.findViewById(R.id.iv_dont_care);
        final TextView tv_video_auth = contentView.findViewById(R.id.tv_video_auth);
        if (activeFragment.activeBean.getUser_info().getGender().equals("1")) {
            iv_like_woman.setVisibility(View.GONE);
        } else {
            iv_like_man.setVisibility(View.GONE);
        }
        String likeType = this.likeType;
        // The like checkmark follows likeType: "2" checks the woman row, "1" checks the man row,
        // and any other value or no choice yet checks both. Every branch sets all three icons, so
        // exactly one is visible.
        if (!TextUtils.isEmpty(likeType)) {
            if (likeType.equals("2")) {
                iv_like_man.setVisibility(View.GONE);
                iv_like_woman.setVisibility(View.VISIBLE);
                iv_like_man_and_woman.setVisibility(View.GONE);
            } else if (likeType.equals("1")) {
                iv_like_man.setVisibility(View.VISIBLE);
                iv_like_woman.setVisibility(View.GONE);
                iv_like_man_and_woman.setVisibility(View.GONE);
            } else {
                iv_like_man.setVisibility(View.GONE);
                iv_like_woman.setVisibility(View.GONE);
                iv_like_man_and_woman.setVisibility(View.VISIBLE);
            }
        } else {
            iv_like_man.setVisibility(View.GONE);
            iv_like_woman.setVisibility(View.GONE);
            iv_like_man_and_woman.setVisibility(View.VISIBLE);
        }
        // The auth row's label depends on the current user's gender being "1".
        if (activeFragment.activeBean.getUser_info().getGender().equals("1")) {
            tv_video_auth.setText("只看视频认证用户");
        } else {
            tv_video_auth.setText("只看高等级用户");
        }
        String authFilter = this.authFilter;
        // "a" checks the auth row; any other value or no choice checks "don't care". Exactly one
        // of the two icons is left visible, and the click handlers read that visibility as the
        // current auth state.
        if (!TextUtils.isEmpty(authFilter)) {
            if (authFilter.equals("a")) {
                iv_video_auth.setVisibility(View.VISIBLE);
                iv_dont_care.setVisibility(View.GONE);
            } else {
                iv_video_auth.setVisibility(View.GONE);
                iv_dont_care.setVisibility(View.VISIBLE);
            }
        } else {
            iv_video_auth.setVisibility(View.GONE);
            iv_dont_care.setVisibility(View.VISIBLE);
        }
        // Selecting the woman row stores "2" and reloads. The second loadActives argument is "1"
        // when auth is checked and own gender is "1"; the third is "1" when auth is checked and
        // gender is anything else. Example: gender "1" with auth checked gives loadActives("2",
        // "1", "", "").
        rl_like_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                activeFragment.adapter.clear();
                prefs.putString(likeKey, "2");
                SimeFragment.this.likeType = "2";
                popup.dismiss();
                iv_like_woman.setVisibility(View.VISIBLE);
                iv_like_man_and_woman.setVisibility(View.GONE);
                iv_like_man.setVisibility(View.GONE);
                // The auth state is read from the checkmark icon, not from authFilter.
                if (iv_video_auth.getVisibility() == View.GONE) {
                    activeFragment.loadActives("2", "", "", "");
                } else if (activeFragment.activeBean.getUser_info().getGender().equals("1")) {
                    activeFragment.loadActives("2", "1", "", "");
                } else {
                    activeFragment.loadActives("2", "", "1", "");
                }
            }
        });
        // Same as the woman row but with like type "1"; the stored value is written before the
        // adapter is cleared.
        rl_like_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                prefs.putString(likeKey, "1");
                activeFragment.adapter.clear();
                SimeFragment.this.likeType = "1";
                iv_like_woman.setVisibility(View.GONE);
                iv_like_man_and_woman.setVisibility(View.GONE);
                iv_like_man.setVisibility(View.VISIBLE);
                if (iv_video_auth.getVisibility() == View.GONE) {
                    activeFragment.loadActives("1", "", "", "");
                } else if (activeFragment.activeBean.getUser_info().getGender().equals("1")) {
                    activeFragment.loadActives("1", "1", "", "");
                } else {
                    activeFragment.loadActives("1", "", "1", "");
                }
            }
        });
        // Stores the both value "3" but sends an empty like type. Testing iv_dont_care for VISIBLE
        // matches the other handlers' iv_video_auth GONE test, because exactly one of the two
        // icons is always visible.
        rl_like_man_and_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                prefs.putString(likeKey, likeValueAll);
                activeFragment.adapter.clear();
                SimeFragment.this.likeType = likeValueAll;
                iv_like_woman.setVisibility(View.GONE);
                iv_like_man_and_woman.setVisibility(View.VISIBLE);
                iv_like_man.setVisibility(View.GONE);
                if (iv_dont_care.getVisibility() == View.VISIBLE) {
                    activeFragment.loadActives("", "", "", "");
                } else if (activeFragment.activeBean.getUser_info().getGender().equals("1")) {
                    activeFragment.loadActives("", "1", "", "");
                } else {
                    activeFragment.loadActives("", "", "1", "");
                }
            }
        });
        // Turns the auth filter on and saves it under "is_auth". The like type comes from
        // whichever checkmark is visible, man first, then woman, otherwise empty for both; own
        // gender then decides whether "1" goes in the second or third argument.
        rl_video_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                prefs.putString("is_auth", "a");
                activeFragment.adapter.clear();
                SimeFragment.this.authFilter = "a";
                iv_dont_care.setVisibility(View.GONE);
                iv_video_auth.setVisibility(View.VISIBLE);
                if (iv_like_man.getVisibility() == View.VISIBLE) {
                    if (activeFragment.activeBean.getUser_info().getGender().equals("1")) {
                        activeFragment.loadActives("1", "1", "", "");
                    } else {
                        activeFragment.loadActives("1", "", "1", "");
                    }
                } else if (iv_like_woman.getVisibility() == View.VISIBLE) {
                    if (activeFragment.activeBean.getUser_info().getGender().equals("1")) {
                        activeFragment.loadActives("2", "1", "", "");
                    } else {
                        activeFragment.loadActives("2", "", "1", "");
                    }
                } else {
                    if (activeFragment.activeBean.getUser_info().getGender().equals("1")) {
                        activeFragment.loadActives("", "1", "", "");
                    } else {
                        activeFragment.loadActives("", "", "1", "");
                    }
                }
            }
        });
        // Tapping the dimmed background closes the popup without changing any filter.
        rl_pop_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        // Turns the auth filter off ("b") and reloads with only the like type from the visible
        // checkmark; the second and third arguments stay empty.
        rl_dont_care.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                prefs.putString("is_auth", "b");
                SimeFragment.this.authFilter = "b";
                activeFragment.adapter.clear();
                iv_dont_care.setVisibility(View.VISIBLE);
                iv_video_auth.setVisibility(View.GONE);
                if (iv_like_man.getVisibility() == View.VISIBLE) {
                    activeFragment.loadActives("1", "", "", "");
                } else if (iv_like_woman.getVisibility() == View.VISIBLE) {
                    activeFragment.loadActives("2", "", "", "");
                } else {
                    activeFragment.loadActives("", "", "", "");
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views, child fragments and listeners are set up only on the first call; later calls
        // return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sime, null);
            initViews(rootView);
            bindClickListeners();
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sime_screen:
                // The filter popup opens only once the active list has loaded activeBean, since
                // the popup reads the user's gender from it.
                if (activeFragment.activeBean != null) {
                    showScreenPopup();
                }
                break;
            // Shows the active list and the filter button, and highlights the active label and
            // underline.
            case R.id.tv_active_text:
                getChildFragmentManager().beginTransaction()
                        .hide(recommentFragment)
                        .show(activeFragment)
                        .commit();
                screenButton.setVisibility(View.VISIBLE);
                recommentText.setAlpha(0.5f);
                activeText.setAlpha(1f);
                recommentLine.setVisibility(View.INVISIBLE);
                activeLine.setVisibility(View.VISIBLE);
                break;
            // Shows the recommend list and hides the filter button, since the filters only reload
            // the active list.
            case R.id.tv_recomment_text:
                getChildFragmentManager().beginTransaction()
                        .hide(activeFragment)
                        .show(recommentFragment)
                        .commit();
                screenButton.setVisibility(View.GONE);
                activeText.setAlpha(0.5f);
                recommentText.setAlpha(1f);
                recommentLine.setVisibility(View.VISIBLE);
                activeLine.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
