/*
 * Lets the user pick a price tier for private photos or videos and then choose the media to send.
 * onContentReady fetches the tier tables, copies them into popup beans and preselects, for each
 * kind, the highest tier the user's charm level reaches. Tapping a price text opens a tier list
 * whose selection rewrites that kind's price and level fields. Tapping a kind's button stores the
 * chosen tier and opens the matching picker. onActivityResult then returns the picked media with
 * redPrice as this activity's result and finishes.
 */
package com.jalbevex.sime.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.bean.dynamic.RedPriceBean;
import com.jalbevex.sime.bean.dynamic.RedPricePopBean;
import com.jalbevex.sime.bean.user.UserInfoBean;
import com.jalbevex.sime.ui.user.adapter.RedPriceAdapter;
import com.jalbevex.sime.util.MediaPicker;
import com.jalbevex.sime.util.SharedPrefs;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import vn.soltarix.mediapicker.MediaItem;
import vn.soltarix.mediapicker.activities.MediaPickerActivity;

public class RedSimeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This is the request code for the video picker. It shares its name with the onActivityResult
     * parameter, so that method compares against this.requestCode.
     */
    private int requestCode = 121;
    private RelativeLayout photoLayout;
    private TextView photoPriceView;
    private RelativeLayout videoLayout;
    private TextView videoPriceView;
    /**
     * Both tier lists stay null until the price request succeeds, because handleResult creates
     * them.
     */
    private List<RedPricePopBean> videoPriceList;
    private List<RedPricePopBean> picturePriceList;
    /**
     * The field is static, so the last chosen price outlives this instance. It is copied into the
     * result intent in both branches of onActivityResult.
     */
    public static int redPrice;
    private Button photoButton;
    private Button videoButton;
    private String charmLevel;
    private UserInfoBean userInfo;
    private int videoPrice;
    private int photoPrice;
    private int photoLevel;
    private int videoLevel;
    /**
     * These are type tags passed to selectPriceType and showPricePopup: photo is 1 and video is 2,
     * and any other value takes the video branch.
     */
    private int photoType = 1;
    private int videoType = 2;

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_red_dynamic, null);
    }

    @Override
    public void loadData() {
        // The click listeners are attached here, which relies on initView having already found the
        // views.
        photoPriceView.setOnClickListener(this);
        videoPriceView.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);

    }

    @Override
    public void initTitleBar(TitleBar mBar) {
        mBar.setVisibilities(true, true, true, false, false, false);
        mBar.setLeftText("私密照片");
        mBar.setLeftIconResource(R.mipmap.left_close_icon);
    }

    @Override
    public void onContentReady() {
        // charmLevel is set only when a current user exists; the response handler parses it as an
        // integer.
        if (MyApp.currentUser != null) {
            userInfo = MyApp.currentUser;
            charmLevel = userInfo.getCharm_level();
        }
        String redUrl = ApiUrls.getRedPriceUrl();
        Map<String, String> maps = new HashMap<>();
        // The price request is posted with an empty parameter map.
        OkHttpUtils.post().url(redUrl).params(maps).build().execute(new Callback<BaseModel<RedPriceBean>>() {

            public BaseModel<RedPriceBean> parseResponse(Response response) {
                return parseJson(response);
            }

            public void handleResult(BaseModel<RedPriceBean> model) {
                // The lists are rebuilt on every response. Level and price are turned into strings
                // because the popup beans hold text.
                videoPriceList = new ArrayList<>();
                picturePriceList = new ArrayList<>();
                for (int i = 0; i < model.getP().getPicture().size(); i++) {
                    RedPricePopBean picPrices = new RedPricePopBean();
                    picPrices.setLevel(String.valueOf(model.getP().getPicture().get(i).getLevel()));
                    picPrices.setPrice(String.valueOf(model.getP().getPicture().get(i).getPrice()));
                    picPrices.setUrl(model.getP().getPicture().get(i).getUrl());
                    picturePriceList.add(picPrices);
                }
                for (int i = 0; i < model.getP().getVideo().size(); i++) {
                    RedPricePopBean priceBean = new RedPricePopBean();
                    priceBean.setLevel(String.valueOf(model.getP().getVideo().get(i).getLevel()));
                    priceBean.setPrice(String.valueOf(model.getP().getVideo().get(i).getPrice()));
                    priceBean.setUrl(model.getP().getVideo().get(i).getUrl());
                    videoPriceList.add(priceBean);
                }
                // This loop scans from the last tier down and stops at the first level the charm
                // level reaches, which gives the highest qualifying tier when tiers are in
                // ascending level order. For example, with levels 1, 3 and 5 and a charm level of
                // 4, it skips 5, picks 3 and shows that tier's price. If no tier qualifies, the
                // price and level stay 0 and the text is left unchanged.
                for (int i = model.getP().getPicture().size()-1; i >= 0; i--) {
                    if (Integer.valueOf(charmLevel) >= Integer.valueOf(model.getP().getPicture().get(i).getLevel())) {
                        photoPrice = Integer.valueOf(model.getP().getPicture().get(i).getPrice());
                        photoLevel = model.getP().getPicture().get(i).getLevel();
                        photoPriceView.setText(photoPrice + "块饼干/张");
                        break;
                    }
                }
                // The video tier is chosen by the same backward scan as the photo tier.
                for (int i = model.getP().getVideo().size()-1; i >= 0; i--) {
                    if (Integer.valueOf(charmLevel) >= Integer.valueOf(model.getP().getVideo().get(i).getLevel())) {
                        videoPrice = Integer.valueOf(model.getP().getVideo().get(i).getPrice());
                        videoLevel = model.getP().getVideo().get(i).getLevel();
                        videoPriceView.setText(videoPrice + "块饼干/张");
                        break;
                    }
                }
            }

            // On failure nothing is updated, so prices and levels keep their earlier values and
            // the lists stay as they were.
            public void onError(Call call, Exception e) {

            }

            // A success goes to handleResult, and parsing goes through parseResponse to the
            // inherited parseJson.
            public void onResponse(BaseModel<RedPriceBean> response) {
                handleResult(response);
            }

            @Override
            public BaseModel<RedPriceBean> parseNetworkResponse(Response response) {
                return parseResponse(response);
            }
        });

    }

    @Override
    public void initView(View contentView) {
        photoLayout = findViewById(R.id.rl_photo_red);
        photoPriceView = findViewById(R.id.tv_photo_price);
        videoLayout = findViewById(R.id.rl_video_red);
        videoPriceView = findViewById(R.id.tv_video_price);
        videoButton = findViewById(R.id.bt_red_video);
        photoButton = findViewById(R.id.bt_red_photo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The video picker result is returned as MediaItem parcelables under "video_red_list",
        // with redPrice and result code 12.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            ArrayList<MediaItem> selectedList = MediaPickerActivity.getMediaItemSelected(data);
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("video_red_list", selectedList);
            intent.putExtra("red_price", redPrice);
            setResult(12, intent);
            finish();
        }
        // Request code 1 yields a string list that is returned under "photo_red_list", with
        // redPrice and result code 13. Both branches finish the activity once the result is set.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> photoList = data.getStringArrayListExtra("extra_string_array_list");
            Intent intent = new Intent();
            intent.putStringArrayListExtra("photo_red_list", photoList);
            intent.putExtra("red_price", redPrice);
            setResult(13, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The buttons start selection with the current tier, and the price texts open the tier
        // popup for their kind.
        switch (v.getId()) {
            case R.id.bt_red_photo:
                selectPriceType(photoType);
                break;
            case R.id.bt_red_video:
                selectPriceType(videoType);
                break;
            case R.id.tv_photo_price:
                showPricePopup(photoType);
                break;
            case R.id.tv_video_price:
                showPricePopup(videoType);
                break;
        }
    }

    /**
     * Saves the tier level in three places before opening the picker: MyApp.priceId, redPrice
     * and the "red_price_id" entry in "red_filename". They are in place by the time the result
     * returns and finishes the activity.
     */
    private void selectPriceType(int type) {
        if (type == photoType) {
            MyApp.priceId = String.valueOf(photoLevel);
            redPrice = photoPrice;
            SharedPrefs.getInstance(this, "red_filename").putString("red_price_id", String.valueOf(photoLevel));
            MediaPicker.pickImages(this, 9);
        } else {
            SharedPrefs.getInstance(this, "red_filename").putString("red_price_id", String.valueOf(videoLevel));
            MyApp.priceId = String.valueOf(videoLevel);
            redPrice = videoPrice;
            MediaPicker.pickVideos(this, requestCode);
        }
    }

    /**
     * Opens a full-width tier list for one media kind. The current price is preselected, and a
     * choice writes its price and level back to that kind's fields, so the next button press uses
     * it. Picking a tier does not close the popup; only the cancel text dismisses it.
     */
    private void showPricePopup(int type) {
        View inflate = View.inflate(this, R.layout.red_price_pop, null);
        // The popup height is the screen height minus MyApp.displayDensity.
        PopupWindow popupWindow = new PopupWindow(inflate, MyApp.screenWidth, MyApp.screenHeight - MyApp.displayDensity);
        TextView textView = inflate.findViewById(R.id.tv_cacel_pop);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        RecyclerView mRecyclerView = inflate.findViewById(R.id.price_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (type == photoType) {
            RedPriceAdapter adapter = new RedPriceAdapter(this, picturePriceList);
            // The adapter gets the current user and the currently selected price for the list it
            // shows.
            adapter.setUserInfo(MyApp.currentUser);
            adapter.setSelectedPrice(photoPrice);
            mRecyclerView.setAdapter(adapter);
            adapter.setPriceListener(new RedPriceAdapter.OnPriceSelectListener() {
                @Override
                public void onPriceSelected(int price, int level) {
                    photoLevel = level;
                    photoPrice = price;
                    photoPriceView.setText(photoPrice + "块饼干/张");
                }
            });
        } else {
            RedPriceAdapter adapter = new RedPriceAdapter(this, videoPriceList);
            adapter.setUserInfo(MyApp.currentUser);
            adapter.setSelectedPrice(videoPrice);
            mRecyclerView.setAdapter(adapter);
            adapter.setPriceListener(new RedPriceAdapter.OnPriceSelectListener() {
                @Override
                public void onPriceSelected(int price, int level) {
                    videoLevel = level;
                    videoPrice = price;
                    videoPriceView.setText(videoPrice + "块饼干/张");
                }
            });
        }
        popupWindow.showAsDropDown(anchorView, 0, 0, Gravity.CENTER);
    }

}
