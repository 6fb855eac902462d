/*
 * Lets the user pick a price level for a paid photo or video post, then choose the media and hand
 * it to SendDynamicActivity. onContentReady reads the person passed in the intent, works out the
 * user's level from their gender and asks the server for the price tables. handleModel turns the
 * reply into the photo and video price lists and preselects a default for each. The price labels
 * open a popup to change the choice, and the buttons store the chosen level and open a picker.
 * onActivityResult sends the picked media to the send screen and passes its result back to this
 * screen's caller.
 */
package com.jalbevex.sime.ui.user;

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
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.bean.dynamic.RedPriceBean;
import com.jalbevex.sime.bean.dynamic.RedPricePopBean;
import com.jalbevex.sime.bean.person.PersonDynamicBean;
import com.jalbevex.sime.ui.user.account.PersonDynamaicActivity;
import com.jalbevex.sime.ui.user.account.SendDynamicActivity;
import com.jalbevex.sime.ui.user.adapter.RedPriceAdapter;
import com.jalbevex.sime.util.SharedPrefs;
import com.jalbevex.sime.api.ApiUrls;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.crosswall.photo.pick.PickConfig;

import okhttp3.Call;
import okhttp3.Response;

import vn.soltarix.mediapicker.MediaItem;
import vn.soltarix.mediapicker.MediaOptions;
import vn.soltarix.mediapicker.activities.MediaPickerActivity;

public class RedDynamicActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout photoLayout,videoLayout;
    private TextView photoPriceText,videoPriceText;
    private Button videoButton,photoButton;
    private PersonDynamicBean personBean;
    /**
     * Both lists stay null until handleModel runs, and each popup adapter reads the list for its
     * type.
     */
    private List<RedPricePopBean> photoPrices,videoPrices;
    private String userLevel;
    /**
     * These are only type tags compared in showPricePopup and onClick. Any value other than
     * photoType takes the video branch.
     */
    private int photoType=1,videoType=2;
    /**
     * Each price starts at 0, is set by handleModel's preselection and is replaced whenever the
     * user picks from the popup.
     */
    private int photoPrice,videoPrice;
    private int photoLevel,videoLevel;
    /**
     * Request codes that onActivityResult uses to tell a video picker result from a result of the
     * send screen.
     */
    private int mediaRequestCode =121;
    private int sendRequestCode =123;

    /**
     * Builds a new popup and a new adapter on every call, so the list always opens with the
     * current price of the given type marked. A pick only updates this activity's fields and the
     * matching label.
     */
    private void showPricePopup(int type) {
        View popShowView = View.inflate(this, R.layout.red_price_pop, null);
        // The popup spans the full screen width and the screen height less MyApp.displayDensity.
        final PopupWindow pop = new PopupWindow(popShowView, MyApp.screenWidth, MyApp.screenHeight - MyApp.displayDensity);
        TextView cacelPop = popShowView.findViewById(R.id.tv_cacel_pop);
        cacelPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });
        RecyclerView recyclerView=popShowView.findViewById(R.id.price_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // photoType shows the picture list. Every other value, in practice videoType, shows the
        // video list.
        if(type==photoType){
            RedPriceAdapter priceAdapter2=new RedPriceAdapter(this,photoPrices);
            priceAdapter2.setPersonDynamic(personBean);
            priceAdapter2.setSelectedPrice(photoPrice);
            recyclerView.setAdapter(priceAdapter2);
            // The listener stores both the price and its level, because savePriceId later persists
            // the level and not the price.
            priceAdapter2.setPriceListener(new RedPriceAdapter.OnPriceSelectListener() {
                @Override
                public void onPriceSelected(int price, int level) {
                    photoLevel =level;
                    photoPrice=price;
                    photoPriceText.setText(photoPrice+"块饼干/张");
                }
            });
        }else {
            RedPriceAdapter priceAdapter = new RedPriceAdapter(this, videoPrices);
            priceAdapter.setPersonDynamic(personBean);
            priceAdapter.setSelectedPrice(videoPrice);
            recyclerView.setAdapter(priceAdapter);
            priceAdapter.setPriceListener(new RedPriceAdapter.OnPriceSelectListener() {
                @Override
                public void onPriceSelected(int price,int level) {
                    videoLevel =level;
                    videoPrice=price;
                    videoPriceText.setText(videoPrice+"块饼干/张");
                }
            });
        }
        // The popup is anchored to rootView, a field this class does not declare.
        pop.showAsDropDown(rootView,0,0,Gravity.CENTER);
    }

    /**
     * Writes the level of the given type as a string under red_price_id in the red_filename
     * preferences. A photo save and a video save share that one key, so the last button pressed
     * wins.
     */
    private void savePriceId(List<RedPricePopBean> priceId,int type){
        if(type==photoType){
            SharedPrefs.getInstance(this,"red_filename").putString("red_price_id",String.valueOf(photoLevel));
        }else {
            SharedPrefs.getInstance(this,"red_filename").putString("red_price_id",String.valueOf(videoLevel));
        }
    }

    private void openImagePicker(){

        PickConfig pickConfig = new PickConfig.Builder(this)
                .pickMode(PickConfig.MODE_MULTIP_PICK)
                .maxPickSize(9)//maximum of the selected image
                .spanCount(3)//column number
                .checkImage(true)//show the checked icon
                .useCursorLoader(true)//use original method to get the image not the new ContentLoader
                .toolbarColor(R.color.white)
                .build();
    }

    private void openVideoPicker(){
        // Multiple videos may be selected, and the whole selection comes back as one list in
        // onActivityResult.
        MediaOptions mediaOptions = new MediaOptions.Builder()
                .selectVideo()
                .canSelectMultiVideo(true)
                .build();
        MediaPickerActivity.open(RedDynamicActivity.this, mediaRequestCode, mediaOptions);
    }

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_red_dynamic,null);
    }

    @Override
    public void loadData() {
        // These calls need the view fields that initView assigns. Without them they would throw a
        // NullPointerException.
        photoPriceText.setOnClickListener(this);
        videoPriceText.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setVisibilities(true,true,true,false,false,false);
        titleBar.setLeftText("私密照片");
        titleBar.setLeftIconResource(R.mipmap.left_close_icon);
    }

    @Override
    public void onContentReady() {
        // If the extra is missing, personBean and userLevel stay null, and handleModel later
        // parses that null level.
        personBean=getIntent().getParcelableExtra(SendDynamicActivity.EXTRA_PERSON_DYNAMIC_BEAN);
        if(null!=personBean){
            // Gender "1" takes the wealth level. Every other value, including any other string,
            // takes the charm level.
            if(personBean.getGender().equals("1")){
                userLevel=personBean.getWealth_level();
            }else {
                userLevel=personBean.getCharm_level();
            }
        }
        // The request sends no parameters, and a failed request leaves both lists and prices
        // unset.
        Map<String, String> params = new HashMap<>();
        OkHttpUtils.post()
                .url(ApiUrls.getRedPriceUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<RedPriceBean>>() {
                    @Override
                    public BaseModel<RedPriceBean> parseNetworkResponse(Response response) throws Exception {
                        return parseJson(response);
                    }
                    @Override
                    public void onError(Call call, Exception e) {
                        //failed
                    }
                    @Override
                    public void onResponse(BaseModel<RedPriceBean> response) {
                       handleModel(response);
                    }
                });
    }

    // Fills both price lists and preselects the highest price the user's level allows
    private void handleModel(BaseModel<RedPriceBean> model){
        videoPrices=new ArrayList<>();
        photoPrices=new ArrayList<>();
        // The server's level and price values are copied into the popup beans as strings, along
        // with the URL of each entry.
        for(int i=0;i<model.getP().getPicture().size();i++) {
                RedPricePopBean bean=new RedPricePopBean();
                bean.setLevel(String.valueOf(model.getP().getPicture().get(i).getLevel()));
                bean.setPrice(String.valueOf(model.getP().getPicture().get(i).getPrice()));
                bean.setUrl(model.getP().getPicture().get(i).getUrl());
                photoPrices.add(bean);
            }
            for(int m=0;m<model.getP().getVideo().size();m++){
                RedPricePopBean bean=new RedPricePopBean();
                bean.setLevel(String.valueOf(model.getP().getVideo().get(m).getLevel()));
                bean.setPrice(String.valueOf(model.getP().getVideo().get(m).getPrice()));
                bean.setUrl(model.getP().getVideo().get(m).getUrl());
                videoPrices.add(bean);
            }
            // Scans from the end and keeps the first entry whose level is at most userLevel. For
            // levels [0,2,5] with prices [1,3,8] and userLevel "3", i=2 fails on 5 and i=1
            // matches, giving price 3 and level 2. If no entry matches, price, level and label
            // keep their old values.
            for(int i=model.getP().getPicture().size()-1;i>=0;i--){
                if(Integer.valueOf(userLevel)>=Integer.valueOf(model.getP().getPicture().get(i).getLevel())){
                    photoPrice=Integer.valueOf(model.getP().getPicture().get(i).getPrice());
                    photoLevel=model.getP().getPicture().get(i).getLevel();
                    photoPriceText.setText(photoPrice+"块饼干/张");
                    break;
                }
            }
            // Same backward scan as the photo loop, but over the video table, so each type gets
            // its own default.
            for(int m=model.getP().getVideo().size()-1;m>=0;m--){
                if(Integer.valueOf(userLevel)>=Integer.valueOf(model.getP().getVideo().get(m).getLevel())){
                    videoPrice=Integer.valueOf(model.getP().getVideo().get(m).getPrice());
                    videoLevel=model.getP().getVideo().get(m).getLevel();
                    videoPriceText.setText(videoPrice+"块饼干/张");
                    break;
                }
            }
    }

    @Override
    public void initView(View view) {
        photoLayout=findViewById(R.id.rl_photo_red);
        photoPriceText=findViewById(R.id.tv_photo_price);
        videoLayout=findViewById(R.id.rl_video_red);
        videoPriceText=findViewById(R.id.tv_video_price);
        videoButton=findViewById(R.id.bt_red_video);
        photoButton=findViewById(R.id.bt_red_photo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Selected videos go on to the send screen as a video post marked red with "1". It is
        // started for a result so that its outcome comes back here.
        if (requestCode == mediaRequestCode && resultCode == RESULT_OK) {
            ArrayList<MediaItem> arrayList = MediaPickerActivity.getMediaItemSelected(data);
            Intent intent=new Intent(RedDynamicActivity.this,SendDynamicActivity.class);
            intent.putExtra(SendDynamicActivity.EXTRA_PERSON_DYNAMIC_BEAN,personBean);
            intent.putExtra(SendDynamicActivity.EXTRA_SEND_TYPE, SendDynamicActivity.TYPE_VIDEO);
            intent.putExtra(SendDynamicActivity.EXTRA_VIDEO_LIST,arrayList);
            intent.putExtra(SendDynamicActivity.EXTRA_IS_RED,"1");
            startActivityForResult(intent,sendRequestCode);
        }
        // Request code 1 returns a string list under extra_string_array_list, which is sent on as
        // the photo list of a photo post.
        if (requestCode == 1&&resultCode==RESULT_OK) {
            ArrayList<String> strings = data.getStringArrayListExtra("extra_string_array_list");
            Intent intent=new Intent(RedDynamicActivity.this,SendDynamicActivity.class);
            intent.putExtra(SendDynamicActivity.EXTRA_PERSON_DYNAMIC_BEAN,personBean);
            intent.putExtra(SendDynamicActivity.EXTRA_SEND_TYPE, SendDynamicActivity.TYPE_PHOTO);
            intent.putExtra(SendDynamicActivity.EXTRA_PHOTO_LIST,strings);
            intent.putExtra(SendDynamicActivity.EXTRA_IS_RED,"1");
            startActivityForResult(intent,sendRequestCode);
        }
        // When the send screen reports RESULT_DYNAMIC_SENT, its EXTRA_RED_CHANGES value is passed
        // on under the same result code and this screen closes, so the caller gets the outcome
        // directly.
        if(requestCode==sendRequestCode&&resultCode==PersonDynamaicActivity.RESULT_DYNAMIC_SENT){
            Intent resultIntent=new Intent();
            resultIntent.putExtra(PersonDynamaicActivity.EXTRA_RED_CHANGES,data.getStringExtra(PersonDynamaicActivity.EXTRA_RED_CHANGES));
            setResult(PersonDynamaicActivity.RESULT_DYNAMIC_SENT,resultIntent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // The price labels open the popup for their type. The buttons first save the level and
        // then open a picker.
        switch (view.getId()){
            case R.id.tv_video_price:
                showPricePopup(videoType);
                break;
            case R.id.tv_photo_price:
                showPricePopup(photoType);
                break;
            // The level is saved before the picker opens, so the stored level is the one selected
            // when the button was pressed.
            case R.id.bt_red_photo:
                savePriceId(photoPrices,photoType);
                openImagePicker();
                break;
            case R.id.bt_red_video:
                savePriceId(videoPrices,videoType);
                openVideoPicker();
                break;
            default:break;
        }
    }
}
