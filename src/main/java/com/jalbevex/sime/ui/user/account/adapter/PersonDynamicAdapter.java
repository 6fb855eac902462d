/*
 * Feeds a RecyclerView that shows one person's profile header followed by that person's moments.
 * Row 0 is always the header, built from a PersonDynamicBean. Each later row maps to dynamicList
 * at position - 1, and the moment's type string picks one of three DynamicHolder layouts. Shared
 * state set by the hosting screen (likedIds, paidIds, ownProfile, targetUid) decides the icons,
 * labels and click paths of every row. Clicks post to the server through OkHttpUtils callbacks,
 * then update this state, the bound views, or open preview, player, detail and web screens.
 */
package com.jalbevex.sime.ui.user.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.hengwukeji.utils.view_util.utils.ImageRecyclerUtils;
import com.jalbevex.sime.R;
import com.jalbevex.sime.base.AppGlobals;
import com.jalbevex.sime.bean.ResultBean;
import com.jalbevex.sime.bean.dynamic.DynamicListBean;
import com.jalbevex.sime.bean.person.PersonDynamicBean;
import com.jalbevex.sime.bean.user.focus.FocusBean;
import com.jalbevex.sime.chat.NotificationSender;
import com.jalbevex.sime.chat.bean.RecommendBean;
import com.jalbevex.sime.chat.dialog.ChatDialogs;
import com.jalbevex.sime.ui.main.WebViewActivity;
import com.jalbevex.sime.ui.preview.PreviewPhotoActivity;
import com.jalbevex.sime.ui.preview.PreviewVideoActivity;
import com.jalbevex.sime.ui.user.account.DynamicDetailActivity;
import com.jalbevex.sime.ui.user.account.EditUserInfoActivity;
import com.jalbevex.sime.ui.user.account.PersonDynamaicActivity;
import com.jalbevex.sime.ui.video.PlayVideoActivity;
import com.jalbevex.sime.util.CircleBorderTransformation;
import com.jalbevex.sime.util.ClickThrottle;
import com.jalbevex.sime.util.DateUtils;
import com.jalbevex.sime.util.DensityUtil;
import com.jalbevex.sime.util.ImageLoader;
import com.jalbevex.sime.util.PopupHelper;
import com.jalbevex.sime.util.RoundedCornerTransformation;
import com.jalbevex.sime.util.StringUtils;
import com.jalbevex.sime.util.ToastUtil;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.media.AudioPlayer2;
import com.jalbevex.sime.widget.AutoScrollViewPager;
import com.jalbevex.sime.widget.CircleIndicator;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import okhttp3.Call;
import okhttp3.Response;

public class PersonDynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes. HEAD_TYPE is used only for position 0, and the other three come from a
     * moment's type "0", "1" or "2". onCreateViewHolder compares these same fields, so the values
     * only need to differ from each other.
     */
    private int HEAD_TYPE = 123;
    private int UNUSED_TYPE = 124;
    private int TEXT_TYPE = 125;
    private int PHOTO_TYPE = 126;
    private int VIDEO_TYPE = 127;
    /**
     * Purchase kinds carried from showPayDialog into buyMedia; after a successful purchase they
     * decide whether the photo preview or the video player opens.
     */
    private static int PAY_PHOTO_TYPE = 1;
    private static int PAY_VIDEO_TYPE = 2;
    private Context context;
    private Handler handler = new Handler();
    /**
     * Spare list that likeDynamic adopts as likedIds when no liked list was ever supplied, so the
     * first successful like still gets recorded.
     */
    private List<String> pendingLikedIds = new ArrayList<>();
    /**
     * Stays null until the first addDynamicList call. Item positions are offset by one because the
     * header takes position 0.
     */
    private List<DynamicListBean.MomentListBean> dynamicList;
    private PersonDynamicBean personInfo;
    /**
     * Reused for the avatar preview and cleared on each tap, so the preview always gets exactly
     * one URL.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * targetUid is sent with follow, like, purchase and auth-check requests. mediaName is
     * overwritten each time a video row binds.
     */
    private String targetUid, mediaName;
    /**
     * Moment ids the viewer has already liked; null means none are known. It is read when binding
     * the like icon and again on click.
     */
    private List<String> likedIds;
    /**
     * When true, the header button opens the editor, delete controls appear, and the like area
     * opens the detail screen instead of liking.
     */
    private boolean ownProfile;
    /**
     * Moment ids the viewer has bought. They are checked both for the label text and for the
     * paywall on tap, and buyMedia appends to this list.
     */
    private List<String> paidIds;
    private ImageLoader thumbnailLoader;

    /**
     * Returns the adapter's own list object rather than a copy, so any change the caller makes
     * shows up in the rows once it notifies.
     */
    public List<DynamicListBean.MomentListBean> getDynamicList() {
        return dynamicList;
    }

    /**
     * Must be set before the header row binds, because header binding and several click handlers
     * read it without checking for null.
     */
    public void setPersonInfo(PersonDynamicBean personInfo) {
        this.personInfo = personInfo;
    }

    public void setTargetUid(String targetUid) {
        this.targetUid = targetUid;
    }

    public void setLikedIds(List<String> likedIds) {
        this.likedIds = likedIds;
    }

    public void setOwnProfile(boolean ownProfile) {
        this.ownProfile = ownProfile;
    }

    /**
     * Empties the list in place and keeps the same object, so a later addDynamicList appends into
     * it. It sends no change notification.
     */
    public void clearDynamicList() {
        if (dynamicList != null && dynamicList.size() > 0)
            dynamicList.clear();
    }

    /**
     * If bought ids should be recorded, this must get a list, since buyMedia adds to paidIds
     * directly after a successful purchase.
     */
    public void setPaidIds(List<String> paidIds) {
        this.paidIds = paidIds;
    }

    /**
     * The context is also cast to PersonDynamaicActivity in the edit, delete and detail paths, so
     * the adapter has to be hosted by that activity.
     */
    public PersonDynamicAdapter(Context context) {
        this.context = context;
        thumbnailLoader = new ImageLoader();
    }

    /**
     * Releases the shared AudioPlayer2 instance obtained for this context, which voice rows use
     * for playback.
     */
    public void releasePlayer() {
        AudioPlayer2.getInstance(context).release();
    }

    /**
     * The first call adopts the caller's list by reference, and later calls append to it. No
     * notification is sent. Example: null plus 10 moments gives getItemCount 11; another 10 gives
     * 21.
     */
    public void addDynamicList(List<DynamicListBean.MomentListBean> dynamicList) {
        if (this.dynamicList != null)
            this.dynamicList.addAll(dynamicList);
        else
            this.dynamicList = dynamicList;
    }

    @Override
    public int getItemCount() {
        // One header row plus one row per moment. A null or empty list still yields 1, so the
        // header, with its empty-state image, always shows.
        return dynamicList == null ? 1 : dynamicList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header. Otherwise the moment at position - 1 is read: "0" gives
        // TEXT_TYPE, "1" PHOTO_TYPE, "2" VIDEO_TYPE, and any other value falls back to TEXT_TYPE.
        // Example: position 3 reads dynamicList.get(2).
        return position == 0 ? HEAD_TYPE :
                (dynamicList != null && dynamicList.get(position - 1).getType().equals("0")) ? TEXT_TYPE :
                        (dynamicList != null && dynamicList.get(position - 1).getType().equals("1")) ? PHOTO_TYPE :
                                (dynamicList != null && dynamicList.get(position - 1).getType().equals("2")) ? VIDEO_TYPE : TEXT_TYPE;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The header branch fills every profile view from personInfo and rebinds all of them on
        // each notifyDataSetChanged.
        if (holder instanceof PersonHeadHolder) {
            ((PersonHeadHolder) holder).colorBar.setBackgroundColor(Color.parseColor("" + (personInfo.getColor())));
            // The avatar URL is the base URL plus recyclerImage(avatar, "_130x130"). It is drawn
            // as a circle with a 1-width white border and decoded at 200x200.
            Glide.with(context).load(ApiUrls.cosBaseUrl + ImageRecyclerUtils.recyclerImage(personInfo.getAvatar(), "_130x130"))
                    .transform(new CircleBorderTransformation(context, 1, context.getResources().getColor(R.color.white)))
                    .override(200, 200)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(((PersonHeadHolder) holder).headImage);
            ((PersonHeadHolder) holder).nicknameView.setText(personInfo.getNickname());
            ((PersonHeadHolder) holder).signatureView.setText(personInfo.getSignature());
            ((PersonHeadHolder) holder).positionView.setText(personInfo.getPosition());
            ((PersonHeadHolder) holder).simeNumView.setText("私密号" + personInfo.getUser_id());
            // Only the owner's button gets the edit label. Other viewers keep the layout's text
            // unless the followed label below replaces it.
            if (ownProfile)
                ((PersonHeadHolder) holder).attentionButton.setText("编辑");
            ((PersonHeadHolder) holder).attentionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the owner's profile, the click opens EditUserInfoActivity with the bean
                    // under request code 120. Otherwise it follows only when not yet followed, so
                    // taps after a follow do nothing.
                    if (ownProfile) {
                        Intent intent = new Intent(context, EditUserInfoActivity.class);
                        intent.putExtra(EditUserInfoActivity.PERSON_INFO_BEAN_KEY, personInfo);
                        ((PersonDynamaicActivity) context).startActivityForResult(intent, 120);
                    } else {
                        if (!personInfo.is_focus())
                            followUser(targetUid, (PersonHeadHolder) holder);
                    }
                }
            });
            // Runs after the edit label, so when is_focus is true the followed text is what ends
            // up showing.
            if (personInfo.is_focus())
                ((PersonHeadHolder) holder).attentionButton.setText("已关注");
            // Shows one label view per label, for up to three labels, and hides the rest. A list
            // of zero, or of four or more, reaches the last branch and hides all three.
            if (personInfo.getLabel().size() == 3) {
                ((PersonHeadHolder) holder).label1View.setVisibility(View.VISIBLE);
                ((PersonHeadHolder) holder).label2View.setVisibility(View.VISIBLE);
                ((PersonHeadHolder) holder).label3View.setVisibility(View.VISIBLE);
                ((PersonHeadHolder) holder).label1View.setText(personInfo.getLabel().get(0));
                ((PersonHeadHolder) holder).label2View.setText(personInfo.getLabel().get(1));
                ((PersonHeadHolder) holder).label3View.setText(personInfo.getLabel().get(2));
            } else if (personInfo.getLabel().size() == 2) {
                ((PersonHeadHolder) holder).label1View.setVisibility(View.VISIBLE);
                ((PersonHeadHolder) holder).label2View.setVisibility(View.VISIBLE);
                ((PersonHeadHolder) holder).label3View.setVisibility(View.GONE);
                ((PersonHeadHolder) holder).label1View.setText(personInfo.getLabel().get(0));
                ((PersonHeadHolder) holder).label2View.setText(personInfo.getLabel().get(1));
            } else if (personInfo.getLabel().size() == 1) {
                ((PersonHeadHolder) holder).label1View.setVisibility(View.VISIBLE);
                ((PersonHeadHolder) holder).label2View.setVisibility(View.GONE);
                ((PersonHeadHolder) holder).label3View.setVisibility(View.GONE);
                ((PersonHeadHolder) holder).label1View.setText(personInfo.getLabel().get(0));
            } else {
                ((PersonHeadHolder) holder).label1View.setVisibility(View.GONE);
                ((PersonHeadHolder) holder).label2View.setVisibility(View.GONE);
                ((PersonHeadHolder) holder).label3View.setVisibility(View.GONE);
            }
            ((PersonHeadHolder) holder).attentionButton.setTextColor(Color.parseColor(personInfo.getColor()));
            // The level badge loads only when both the wealth and the charm URL maps are present
            // in AppGlobals resources.
            if (AppGlobals.getResources().getWealth() != null && AppGlobals.getResources().getCharm() != null) {
                String levelUrl = null;
                // Gender "1" picks the wealth map and the male icon; any other value picks the
                // charm map and the female icon. Both maps are looked up with getWealth_level.
                if (personInfo.getGender().equals("1")) {
                    levelUrl = AppGlobals.getResources().getWealth().get(personInfo.getWealth_level());
                    ((PersonHeadHolder) holder).genderIcon.setImageResource(R.mipmap.icon_man_person);
                } else {
                    levelUrl = AppGlobals.getResources().getCharm().get(personInfo.getWealth_level());
                    ((PersonHeadHolder) holder).genderIcon.setImageResource(R.mipmap.icon_woman_person);
                }
                // The badge URL is the base URL plus the mapped path, drawn with a white border
                // transform and then corners rounded by DensityUtil.scaleByDensity(1).
                Glide.with(context).load(ApiUrls.getCosBaseUrl() + levelUrl)
                        .bitmapTransform(new RoundedCornerTransformation(context, 0, 1.0F, context.getResources().getColor(R.color.white)),
                                new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), DensityUtil.scaleByDensity(1), 0))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(((PersonHeadHolder) holder).levelIcon);
            }
            ((PersonHeadHolder) holder).genderView.setText("" + DateUtils.getYearGap(personInfo.getBirthday()));

            // Only is_auth "1" shows the verified icon and the auth-video area, whose click starts
            // checkVideoAuth.
            if (personInfo.getIs_auth().equals("1")) {
                ((PersonHeadHolder) holder).authIcon.setVisibility(View.VISIBLE);
                ((PersonHeadHolder) holder).authVideoLayout.setVisibility(View.VISIBLE);
            } else {
                ((PersonHeadHolder) holder).authIcon.setVisibility(View.GONE);
                ((PersonHeadHolder) holder).authVideoLayout.setVisibility(View.GONE);
            }
            // The VIP badge background switches on is_vip "1".
            if (personInfo.getIs_vip().equals("1"))
                ((PersonHeadHolder) holder).vipView.setBackgroundResource(R.mipmap.white_vip_yes);
            else
                ((PersonHeadHolder) holder).vipView.setBackgroundResource(R.mipmap.white_vip_no);
            //banner展示
            if (personInfo.getBackground() != null)
                ((PersonHeadHolder) holder).bannerPager.setAdapter(new ViewPagerAdapter(personInfo.getBackground(), context));
            //配置banner时间
            ((PersonHeadHolder) holder).bannerPager.setInterval(3000);
            ((PersonHeadHolder) holder).bannerPager.setCycle(true);
            ((PersonHeadHolder) holder).bannerPager.startAutoScroll();
            ((PersonHeadHolder) holder).indicator.setViewPager(((PersonHeadHolder) holder).bannerPager);
            ((PersonHeadHolder) holder).headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared first so the preview holds only this avatar. The full path is used
                    // here, without the size suffix added for the thumbnail.
                    selectedPhotos.clear();
                    selectedPhotos.add(ApiUrls.cosBaseUrl + personInfo.getAvatar());
                    Intent intent = new Intent(context, PreviewPhotoActivity.class);
                    intent.putStringArrayListExtra("select_list_photo", selectedPhotos);
                    context.startActivity(intent);
                }
            });
            ((PersonHeadHolder) holder).authVideoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks the server whether the viewer may see the auth video; the result
                    // decides whether to play it or offer VIP and payment.
                    checkVideoAuth();
                }
            });
            // Because the header rebinds on notifyDataSetChanged, deleting the last moment makes
            // the empty-state image appear.
            if (dynamicList == null || dynamicList.size() == 0)
                ((PersonHeadHolder) holder).noneView.setVisibility(View.VISIBLE);
            else
                ((PersonHeadHolder) holder).noneView.setVisibility(View.GONE);
        } else if (holder instanceof PhotoDynamicHolder) {
            // Index into dynamicList, captured by every listener below. It stays correct only
            // until the list changes and the rows rebind.
            final int p = position - 1;
            // is_red "1" marks a paid moment. The label shows the purchased text if the id is in
            // paidIds, and otherwise the count of payers.
            if (dynamicList.get(p).getIs_red().equals("1")) {
                ((PhotoDynamicHolder) holder).redLayout.setVisibility(View.VISIBLE);
                if (paidIds != null && paidIds.contains(dynamicList.get(p).getMoment_id())) {
                    ((PhotoDynamicHolder) holder).redPersonNumView.setText("已购买");
                } else
                    ((PhotoDynamicHolder) holder).redPersonNumView.setText("付费" + dynamicList.get(p).getPay_count() + "人");
            } else {
                ((PhotoDynamicHolder) holder).redLayout.setVisibility(View.GONE);
            }
            // The part of create_time before the first space is split on "-": piece [2] becomes
            // the day and piece [1] becomes the month with 月 appended.
            String[] dateStr = dynamicList.get(p).getCreate_time().split(" ");
            if (!TextUtils.isEmpty(dateStr[0])) {
                ((PhotoDynamicHolder) holder).dayView.setText("" + dateStr[0].split("-")[2]);
                ((PhotoDynamicHolder) holder).monthView.setText(dateStr[0].split("-")[1] + "月");
            }
            // Empty content hides the text view. setText still runs with the decoded content.
            if (TextUtils.isEmpty(dynamicList.get(p).getContent())) {
                ((PhotoDynamicHolder) holder).textView.setVisibility(View.GONE);
            } else {
                ((PhotoDynamicHolder) holder).textView.setVisibility(View.VISIBLE);
            }
            ((PhotoDynamicHolder) holder).textView.setText("" + StringUtils.decodeUnicode(dynamicList.get(p).getContent()));
            ((PhotoDynamicHolder) holder).timeView.setText("" + dynamicList.get(p).getCreate_time());
            ((PhotoDynamicHolder) holder).attentionNumView.setText("" + dynamicList.get(p).getLike_count());
            ((PhotoDynamicHolder) holder).commentNumView.setText(dynamicList.get(p).getComment_count());
            ((PhotoDynamicHolder) holder).cookieNumView.setText(dynamicList.get(p).getPlay_count());
            ((PhotoDynamicHolder) holder).commentLayout.setVisibility(View.INVISIBLE);
            ((PhotoDynamicHolder) holder).cookieLayout.setVisibility(View.INVISIBLE);
            ((PhotoDynamicHolder) holder).textView.setHeight(((PhotoDynamicHolder) holder).textView.getLineHeight() * 2);
            ((PhotoDynamicHolder) holder).textView.post(new Runnable() {
                // Runs after layout, when getLineCount reflects the real wrapping. The unfold
                // control shows only for text longer than two lines, since the height was set to
                // two line heights just above.
                @Override
                public void run() {
                    ((PhotoDynamicHolder) holder).unfoldView.setVisibility(((PhotoDynamicHolder) holder).textView.getLineCount() > 2 ? View.VISIBLE : View.GONE);
                }
            });
            ((PhotoDynamicHolder) holder).unfoldView.setOnClickListener(new View.OnClickListener() {
                // A new listener is created on each bind, so the toggle starts collapsed again,
                // matching the two-line height set during binding.
                boolean isExpand;

                @Override
                public void onClick(View v) {
                    isExpand = !isExpand;
                    ((PhotoDynamicHolder) holder).textView.clearAnimation();
                    final int deltaValue;
                    // The animation starts from the current height. Expanding targets lineHeight ×
                    // lineCount: with line height 40, 5 lines and a start of 80, delta is 120 and
                    // the height ends at 200. Collapsing from 200 gives 80 − 200 = −120.
                    final int startValue = ((PhotoDynamicHolder) holder).textView.getHeight();
                    RotateAnimation animation;
                    if (isExpand) {
                        deltaValue = ((PhotoDynamicHolder) holder).textView.getLineHeight() * ((PhotoDynamicHolder) holder).textView.getLineCount() - startValue;
                        // Rotates from 0 to 0 degrees, so the control keeps its orientation; the
                        // visible change is the label switching to 收起.
                        animation = new RotateAnimation(0, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(350);
                        animation.setFillAfter(true);
                        ((PhotoDynamicHolder) holder).unfoldView.startAnimation(animation);
                        ((PhotoDynamicHolder) holder).unfoldView.setText("收起");
                    } else {
                        deltaValue = ((PhotoDynamicHolder) holder).textView.getLineHeight() * 2 - startValue;
                        animation = new RotateAnimation(0, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(350);
                        animation.setFillAfter(true);
                        ((PhotoDynamicHolder) holder).unfoldView.startAnimation(animation);
                        ((PhotoDynamicHolder) holder).unfoldView.setText("展开");
                    }
                    // Grows or shrinks the text view in proportion to interpolatedTime. Starting
                    // it on unfoldView replaces the rotate animation just set on that same view.
                    Animation animation2 = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            ((PhotoDynamicHolder) holder).textView.setHeight((int) (startValue + deltaValue * interpolatedTime));
                        }
                    };
                    // Uses the same 350 ms as the rotation, so the height change and label switch
                    // run in step.
                    animation2.setDuration(350);
                    ((PhotoDynamicHolder) holder).unfoldView.startAnimation(animation2);
                }
            });
            // The owner sees a delete control behind a confirmation popup. For other viewers it is
            // INVISIBLE, which keeps its space in the layout.
            if (ownProfile) {
                ((PhotoDynamicHolder) holder).deleteView.setVisibility(View.VISIBLE);
                ((PhotoDynamicHolder) holder).deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // showHintPopup takes the activity, hence the cast. Only onOk acts;
                        // onCancel does nothing.
                        PopupHelper.showHintPopup((PersonDynamaicActivity) context, R.mipmap.hint_warn_icon, new PopupHelper.PopupListener() {
                            @Override
                            public void onCancel(View view) {
                            }

                            @Override
                            public void onOk(View view) {
                                // Deletes the moment at the index captured when this row was
                                // bound.
                                deleteDynamic(dynamicList.get(p).getMoment_id(), p);
                            }
                        }, "确定删除这条状态吗？", "", "取消", "确定");
                    }
                });
            } else
                ((PhotoDynamicHolder) holder).deleteView.setVisibility(View.INVISIBLE);
            // The like icon reflects likedIds at bind time; likeDynamic switches it directly after
            // a like succeeds.
            if (likedIds != null && likedIds.contains(dynamicList.get(p).getMoment_id()))
                ((PhotoDynamicHolder) holder).attentionIcon.setImageResource(R.mipmap.like_dynamic);
            else
                ((PhotoDynamicHolder) holder).attentionIcon.setImageResource(R.mipmap.attention_icon);
            ((PhotoDynamicHolder) holder).attentionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the owner's profile, tapping opens the detail screen for request code 1.
                    // The delete_position extra is p + 1, the adapter position that includes the
                    // header row.
                    if (ownProfile) {
                        Intent intent = new Intent(context, DynamicDetailActivity.class);
                        intent.putExtra("detail_dynamic_bean", (Parcelable) dynamicList.get(p));
                        intent.putExtra("detail_color", personInfo.getColor());
                        intent.putExtra("target_uid", targetUid);
                        intent.putExtra("delete_position", p + 1);
                        ((PersonDynamaicActivity) context).startActivityForResult(intent, 1);
                    } else if ((likedIds != null && likedIds.contains(dynamicList.get(p).getMoment_id()))) {
                        ToastUtil.showToast("你已经点过赞了");
                    } else
                        likeDynamic(targetUid, dynamicList.get(p).getMoment_id(), (PhotoDynamicHolder) holder, dynamicList.get(p).getLike_count());
                }
            });
            // The photo grid is filled only when media is non-empty and the moment's type is "0",
            // which is the type routed to this holder.
            if (dynamicList.get(p).getMedia() != null
                    && dynamicList.get(p).getMedia().size() > 0
                    && dynamicList.get(p).getType().equals("0")) {
                // Column count: exactly 3 images gives 3 columns; 1, 2 or 4 images give 2 (4 shows
                // as 2×2); 5 or more give 3.
                if (dynamicList.get(p).getMedia().size() <= 4) {
                    if (dynamicList.get(p).getMedia().size() == 3)
                        ((PhotoDynamicHolder) holder).recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
                    else
                        ((PhotoDynamicHolder) holder).recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
                } else {
                    ((PhotoDynamicHolder) holder).recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
                }
                // Full URLs for the preview and paywall, while PhotoAdapter receives the raw paths
                // and the is_red flag.
                final List<String> strings = new ArrayList<>();
                for (int i = 0; i < dynamicList.get(p).getMedia().size(); i++) {
                    strings.add(ApiUrls.getCosBaseUrl() + dynamicList.get(p).getMedia().get(i));
                }
                PhotoAdapter photoAdapter = new PhotoAdapter(dynamicList.get(p).getMedia(), context, dynamicList.get(p).getIs_red());
                photoAdapter.setOnPhotoClickListener(new PhotoAdapter.OnPhotoClickListener() {
                    @Override
                    public void onPhotoClick(View view, int pp) {
                        // A viewer tapping a paid moment they have not bought gets the pay dialog.
                        // The tapped index is not passed on, so a later purchase opens the preview
                        // at image 0; otherwise the preview opens at the tapped image.
                        if (!ownProfile && dynamicList.get(p).getIs_red().equals("1")
                                && (paidIds == null || !paidIds.contains(dynamicList.get(p).getMoment_id()))) {
                            showPayDialog(dynamicList.get(p).getMoney() + "", dynamicList.get(p).getMoment_id(), (ArrayList<String>) strings, PAY_PHOTO_TYPE, 0, ((PhotoDynamicHolder) holder).redPersonNumView);
                        } else {
                            openPhotoPreview((ArrayList<String>) strings, pp);
                        }
                    }
                });
                ((PhotoDynamicHolder) holder).recyclerView.setAdapter(photoAdapter);
            }
        } else if (holder instanceof VideoDynamicHolder) {
            // Video rows, reached for moment type "1". They share the date, text, like and delete
            // logic of photo rows but show a single thumbnail.
            final int p = position - 1;
            // The payer count is written first, then replaced with the purchased text when the id
            // is in paidIds.
            if (dynamicList.get(p).getIs_red().equals("1")) {
                ((VideoDynamicHolder) holder).redLayout.setVisibility(View.VISIBLE);
                ((VideoDynamicHolder) holder).redPersonNumView.setText("付费" + dynamicList.get(p).getPay_count() + "人");
                if (paidIds != null && paidIds.contains(dynamicList.get(p).getMoment_id())) {
                    ((VideoDynamicHolder) holder).redPersonNumView.setText("已购买");
                }
            } else {
                ((VideoDynamicHolder) holder).redLayout.setVisibility(View.GONE);
            }
            // Same date split as photo rows: day from piece [2], month from piece [1] of the part
            // before the first space.
            String[] dateStr = dynamicList.get(p).getCreate_time().split(" ");
            if (!TextUtils.isEmpty(dateStr[0])) {
                ((VideoDynamicHolder) holder).dayView.setText("" + dateStr[0].split("-")[2]);
                ((VideoDynamicHolder) holder).monthView.setText(dateStr[0].split("-")[1] + "月");
            }
            if (TextUtils.isEmpty(dynamicList.get(p).getContent())) {
                ((VideoDynamicHolder) holder).textView.setVisibility(View.GONE);
            } else {
                ((VideoDynamicHolder) holder).textView.setVisibility(View.VISIBLE);
            }
            ((VideoDynamicHolder) holder).textView.setText("" + StringUtils.decodeUnicode(dynamicList.get(p).getContent()));
            ((VideoDynamicHolder) holder).timeView.setText("" + dynamicList.get(p).getCreate_time());
            ((VideoDynamicHolder) holder).attentionNumView.setText("" + dynamicList.get(p).getLike_count());
            ((VideoDynamicHolder) holder).commentNumView.setText(dynamicList.get(p).getComment_count());
            ((VideoDynamicHolder) holder).cookieNumView.setText(dynamicList.get(p).getPlay_count());
            ((VideoDynamicHolder) holder).commentLayout.setVisibility(View.INVISIBLE);
            ((VideoDynamicHolder) holder).cookieLayout.setVisibility(View.INVISIBLE);
            ((VideoDynamicHolder) holder).textView.setHeight(((VideoDynamicHolder) holder).textView.getLineHeight() * 2);
            ((VideoDynamicHolder) holder).textView.post(new Runnable() {
                @Override
                public void run() {
                    ((VideoDynamicHolder) holder).unfoldView.setVisibility(((VideoDynamicHolder) holder).textView.getLineCount() > 2 ? View.VISIBLE : View.GONE);
                }
            });
            ((VideoDynamicHolder) holder).unfoldView.setOnClickListener(new View.OnClickListener() {
                boolean isExpand;

                @Override
                public void onClick(View v) {
                    isExpand = !isExpand;
                    ((VideoDynamicHolder) holder).textView.clearAnimation();
                    final int deltaValue;
                    // Same height interpolation as photo rows: the target is full line height ×
                    // line count when expanding, and two lines when collapsing.
                    final int startValue = ((VideoDynamicHolder) holder).textView.getHeight();
                    RotateAnimation animation;
                    if (isExpand) {
                        deltaValue = ((VideoDynamicHolder) holder).textView.getLineHeight() * ((VideoDynamicHolder) holder).textView.getLineCount() - startValue;
                        animation = new RotateAnimation(0, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(350);
                        animation.setFillAfter(true);
                        ((VideoDynamicHolder) holder).unfoldView.startAnimation(animation);
                        ((VideoDynamicHolder) holder).unfoldView.setText("收起");
                    } else {
                        deltaValue = ((VideoDynamicHolder) holder).textView.getLineHeight() * 2 - startValue;
                        animation = new RotateAnimation(0, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(350);
                        animation.setFillAfter(true);
                        ((VideoDynamicHolder) holder).unfoldView.startAnimation(animation);
                        ((VideoDynamicHolder) holder).unfoldView.setText("展开");
                    }
                    // Replaces the rotate animation on unfoldView and drives the text height over
                    // 350 ms.
                    Animation animation2 = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            ((VideoDynamicHolder) holder).textView.setHeight((int) (startValue + deltaValue * interpolatedTime));
                        }
                    };
                    animation2.setDuration(350);
                    ((VideoDynamicHolder) holder).unfoldView.startAnimation(animation2);
                }
            });
            // Delete visibility and confirmation follow the same rule as photo rows, deleting at
            // the captured index p.
            if (ownProfile) {
                ((VideoDynamicHolder) holder).deleteView.setVisibility(View.VISIBLE);
                ((VideoDynamicHolder) holder).deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupHelper.showHintPopup((PersonDynamaicActivity) context, R.mipmap.hint_warn_icon, new PopupHelper.PopupListener() {
                            @Override
                            public void onCancel(View view) {
                            }

                            @Override
                            public void onOk(View view) {
                                deleteDynamic(dynamicList.get(p).getMoment_id(), p);
                            }
                        }, "确定删除这条状态吗？", "", "取消", "确定");
                    }
                });
            } else
                ((VideoDynamicHolder) holder).deleteView.setVisibility(View.INVISIBLE);
            ((VideoDynamicHolder) holder).attentionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The owner opens the detail screen with delete_position p + 1. Others like
                    // the moment, unless it is already in likedIds.
                    if (ownProfile) {
                        Intent intent = new Intent(context, DynamicDetailActivity.class);
                        intent.putExtra("detail_dynamic_bean", (Parcelable) dynamicList.get(p));
                        intent.putExtra("detail_color", personInfo.getColor());
                        intent.putExtra("target_uid", targetUid);
                        intent.putExtra("delete_position", p + 1);
                        ((PersonDynamaicActivity) context).startActivityForResult(intent, 1);
                    } else {
                        if (likedIds != null && likedIds.contains(dynamicList.get(p).getMoment_id()))
                            ToastUtil.showToast("你已经点过赞了");
                        else
                            likeDynamic(targetUid, dynamicList.get(p).getMoment_id(), (VideoDynamicHolder) holder, dynamicList.get(p).getLike_count());
                    }
                }
            });
            if (likedIds != null && likedIds.contains(dynamicList.get(p).getMoment_id()))
                ((VideoDynamicHolder) holder).attentionIcon.setImageResource(R.mipmap.like_dynamic);
            else
                ((VideoDynamicHolder) holder).attentionIcon.setImageResource(R.mipmap.attention_icon);
            // Takes the part of the first media path after the first "/" and before its first ".",
            // so "video/abc.mp4" gives "abc". The path needs a "/", or index [1] throws.
            mediaName = dynamicList.get(p).getMedia().get(0).split("/")[1].split("\\.")[0];
            // The thumbnail is loaded from the full URL under mediaName, and is_red is passed so
            // the loader can treat paid moments differently.
            thumbnailLoader.loadImage(ApiUrls.getCosBaseUrl() + dynamicList.get(p).getMedia().get(0), mediaName, ((VideoDynamicHolder) holder).videoBgIcon, context, dynamicList.get(p).getIs_red());
            ((VideoDynamicHolder) holder).videoBgIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unbought paid videos for non-owners open the pay dialog, with PAY_VIDEO_TYPE
                    // and p as the index. Otherwise the first media URL opens in
                    // PreviewVideoActivity.
                    if (!ownProfile && dynamicList.get(p).getIs_red().equals("1")
                            && (paidIds == null || !paidIds.contains(dynamicList.get(p).getMoment_id()))) {
                        showPayDialog(dynamicList.get(p).getMoney(), dynamicList.get(p).getMoment_id(), (ArrayList<String>) dynamicList.get(p).getMedia(), PAY_VIDEO_TYPE, p, ((VideoDynamicHolder) holder).redPersonNumView);
                    } else {
                        Intent intent = new Intent(context, PreviewVideoActivity.class);
                        intent.putExtra(PreviewVideoActivity.VIDEO_FILE_PATH_EXTRA, ApiUrls.getCosBaseUrl() + dynamicList.get(p).getMedia().get(0));
                        context.startActivity(intent);
                    }
                }
            });
        } else if (holder instanceof VoiceDynamicHolder) {
            // Voice rows, reached for moment type "2". They use the voice section with its play
            // icon, duration text and frame animation.
            final int p = position - 1;
            if (dynamicList.get(p).getIs_red().equals("1")) {
                ((VoiceDynamicHolder) holder).redLayout.setVisibility(View.VISIBLE);
                ((VoiceDynamicHolder) holder).redPersonNumView.setText("付费" + dynamicList.get(p).getPay_count() + "人");
                if (paidIds != null && paidIds.contains(dynamicList.get(p).getMoment_id())) {
                    ((VoiceDynamicHolder) holder).redPersonNumView.setText("已购买");
                }
            } else {
                ((VoiceDynamicHolder) holder).redLayout.setVisibility(View.GONE);
            }
            String[] dateStr = dynamicList.get(p).getCreate_time().split(" ");
            if (!TextUtils.isEmpty(dateStr[0])) {
                ((VoiceDynamicHolder) holder).dayView.setText("" + dateStr[0].split("-")[2]);
                ((VoiceDynamicHolder) holder).monthView.setText(dateStr[0].split("-")[1] + "月");
            }
            // The voice branch sets the like icon before the text, but the rule is the same: liked
            // when the id is in likedIds.
            if (likedIds != null && likedIds.contains(dynamicList.get(p).getMoment_id()))
                ((VoiceDynamicHolder) holder).attentionIcon.setImageResource(R.mipmap.like_dynamic);
            else
                ((VoiceDynamicHolder) holder).attentionIcon.setImageResource(R.mipmap.attention_icon);
            if (TextUtils.isEmpty(dynamicList.get(p).getContent())) {
                ((VoiceDynamicHolder) holder).textView.setVisibility(View.GONE);
            } else {
                ((VoiceDynamicHolder) holder).textView.setVisibility(View.VISIBLE);
            }
            ((VoiceDynamicHolder) holder).textView.setText("" + StringUtils.decodeUnicode(dynamicList.get(p).getContent()));
            ((VoiceDynamicHolder) holder).timeView.setText("" + dynamicList.get(p).getCreate_time());
            ((VoiceDynamicHolder) holder).attentionNumView.setText("" + dynamicList.get(p).getLike_count());
            ((VoiceDynamicHolder) holder).commentNumView.setText(dynamicList.get(p).getComment_count());
            ((VoiceDynamicHolder) holder).cookieNumView.setText(dynamicList.get(p).getPlay_count());
            ((VoiceDynamicHolder) holder).commentLayout.setVisibility(View.INVISIBLE);
            ((VoiceDynamicHolder) holder).cookieLayout.setVisibility(View.INVISIBLE);
            ((VoiceDynamicHolder) holder).textView.setHeight(((VoiceDynamicHolder) holder).textView.getLineHeight() * 2);
            ((VoiceDynamicHolder) holder).textView.post(new Runnable() {
                @Override
                public void run() {
                    ((VoiceDynamicHolder) holder).unfoldView.setVisibility(((VoiceDynamicHolder) holder).textView.getLineCount() > 2 ? View.VISIBLE : View.GONE);
                }
            });
            ((VoiceDynamicHolder) holder).unfoldView.setOnClickListener(new View.OnClickListener() {
                boolean isExpand;

                @Override
                public void onClick(View v) {
                    isExpand = !isExpand;
                    ((VoiceDynamicHolder) holder).textView.clearAnimation();
                    final int deltaValue;
                    // Height animation start point. The expand and collapse targets are the same
                    // as in the photo and video rows.
                    final int startValue = ((VoiceDynamicHolder) holder).textView.getHeight();
                    RotateAnimation animation;
                    if (isExpand) {
                        deltaValue = ((VoiceDynamicHolder) holder).textView.getLineHeight() * ((VoiceDynamicHolder) holder).textView.getLineCount() - startValue;
                        animation = new RotateAnimation(0, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(350);
                        animation.setFillAfter(true);
                        ((VoiceDynamicHolder) holder).unfoldView.startAnimation(animation);
                        ((VoiceDynamicHolder) holder).unfoldView.setText("收起");
                    } else {
                        deltaValue = ((VoiceDynamicHolder) holder).textView.getLineHeight() * 2 - startValue;
                        animation = new RotateAnimation(0, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(350);
                        animation.setFillAfter(true);
                        ((VoiceDynamicHolder) holder).unfoldView.startAnimation(animation);
                        ((VoiceDynamicHolder) holder).unfoldView.setText("展开");
                    }
                    Animation animation2 = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            ((VoiceDynamicHolder) holder).textView.setHeight((int) (startValue + deltaValue * interpolatedTime));
                        }
                    };
                    animation2.setDuration(350);
                    ((VoiceDynamicHolder) holder).unfoldView.startAnimation(animation2);
                }
            });
            // Owner-only delete with confirmation. Other viewers get an INVISIBLE control.
            if (ownProfile) {
                ((VoiceDynamicHolder) holder).deleteView.setVisibility(View.VISIBLE);
                ((VoiceDynamicHolder) holder).deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupHelper.showHintPopup((PersonDynamaicActivity) context, R.mipmap.hint_warn_icon, new PopupHelper.PopupListener() {
                            @Override
                            public void onCancel(View view) {
                            }

                            @Override
                            public void onOk(View view) {
                                deleteDynamic(dynamicList.get(p).getMoment_id(), p);
                            }
                        }, "确定删除这条状态吗？", "", "取消", "确定");
                    }
                });
            } else
                ((VoiceDynamicHolder) holder).deleteView.setVisibility(View.INVISIBLE);
            ((VoiceDynamicHolder) holder).attentionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same owner and viewer split as the other rows: detail screen for the owner,
                    // like or toast for everyone else.
                    if (ownProfile) {
                        Intent intent = new Intent(context, DynamicDetailActivity.class);
                        intent.putExtra("detail_dynamic_bean", (Parcelable) dynamicList.get(p));
                        intent.putExtra("detail_color", personInfo.getColor());
                        intent.putExtra("target_uid", targetUid);
                        intent.putExtra("delete_position", p + 1);
                        ((PersonDynamaicActivity) context).startActivityForResult(intent, 1);
                    } else {
                        if (likedIds != null && likedIds.contains(dynamicList.get(p).getMoment_id()))
                            ToastUtil.showToast("你已经点过赞了");
                        else
                            likeDynamic(targetUid, dynamicList.get(p).getMoment_id(), (VoiceDynamicHolder) holder, dynamicList.get(p).getLike_count());
                    }
                }
            });
            ((VoiceDynamicHolder) holder).voiceAnimIcon.setImageResource(R.drawable.play_voice_animation);
            // The cast relies on play_voice_animation, set just above, being a frame-animation
            // drawable. It has to be set first, or getDrawable returns the old image.
            final AnimationDrawable voiceAnimation = (AnimationDrawable) ((VoiceDynamicHolder) holder).voiceAnimIcon.getDrawable();
            // Binding each voice row hands its clip URL and duration view to the shared player.
            // The completion listener restores the play icon and stops the frame animation.
            if (dynamicList.get(p).getMedia() != null) {
                AudioPlayer2.getInstance(context).play(ApiUrls.getCosBaseUrl() + dynamicList.get(p).getMedia().get(0), ((VoiceDynamicHolder) holder).voiceTimeView, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        ((VoiceDynamicHolder) holder).playVoiceIcon.setImageResource(R.mipmap.play_voice_icon);
                        voiceAnimation.stop();
                    }
                });
                ((VoiceDynamicHolder) holder).playVoiceIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap toggles playback of the same clip and passes the icon and
                        // animation along, so the player can switch them. Completion resets them
                        // the same way as above.
                        AudioPlayer2.getInstance(context).togglePlayback(ApiUrls.getCosBaseUrl() + dynamicList.get(p).getMedia().get(0), new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                ((VoiceDynamicHolder) holder).playVoiceIcon.setImageResource(R.mipmap.play_voice_icon);
                                voiceAnimation.stop();
                            }
                        }, ((VoiceDynamicHolder) holder).playVoiceIcon, voiceAnimation);
                    }
                });
            }
        }
    }

    /**
     * Posts moment_id to the delete endpoint. Network errors are ignored, and only a success code
     * with a true result changes the list.
     */
    private void deleteDynamic(String dynamicId, final int p) {
        Map<String, String> params = new HashMap<>();
        params.put("moment_id", dynamicId);
        com.zhy.http.okhttp.OkHttpUtils.post()
                .url(ApiUrls.deleteMomentUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<ResultBean>>() {
                    @Override
                    public BaseModel<ResultBean> parseNetworkResponse(Response response) {
                        // Parsing happens here, before onResponse receives the model.
                        return parseJson(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(BaseModel<ResultBean> response) {
                        handleModel(response);
                    }

                    public void handleModel(BaseModel<ResultBean> response) {
                        // A non-success code is silently ignored. With a success code, a false
                        // result shows the server message if there is one.
                        if (response.getC() == ApiUrls.SUCCESS) {
                            if (response.getP().isResult()) {
                                // Removes by the index captured at bind time. notifyDataSetChanged
                                // then rebinds every row, so the listeners capture the shifted
                                // indexes and the header can show its empty state.
                                dynamicList.remove(p);
                                notifyDataSetChanged();
                            } else {
                                if (!TextUtils.isEmpty(response.getM()))
                                    ToastUtil.showToast("" + response.getM());
                            }
                        }
                    }
                });
    }

    /**
     * Posts target_uid to the follow endpoint. Success sets the button text and is_focus, so later
     * clicks skip the request.
     */
    private void followUser(final String targetUid, final PersonHeadHolder holder) {
        Map<String, String> params = new HashMap<>();
        params.put("target_uid", "" + targetUid);
        OkHttpUtils.post().url(ApiUrls.addFocusUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<FocusBean>>() {
                    @Override
                    public BaseModel<FocusBean> parseNetworkResponse(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(BaseModel<FocusBean> response) {
                        handleModel(response);
                    }

                    private void handleModel(BaseModel<FocusBean> response) {
                        // Reads the payload without checking the response code, unlike
                        // deleteDynamic.
                        if (response.getP().isResult()) {
                            holder.attentionButton.setText("已关注");
                            personInfo.setIs_focus(true);
                        } else {
                            ToastUtil.showToast("" + response.getM());
                        }
                        // Checked whether or not the follow result was true. When relation is 1, a
                        // payload with type 1006 and that relation is serialized with Gson and
                        // sent to targetUid.
                        if (response.getP().getRelation() == 1) {
                            RecommendBean recommendBean = new RecommendBean();
                            RecommendBean.DataBean dataBean = new RecommendBean.DataBean();
                            RecommendBean.DataBean.ContentBean contentBean = new RecommendBean.DataBean.ContentBean();
                            dataBean.setType(1006);
                            dataBean.setContent(contentBean);
                            contentBean.setRelation(response.getP().getRelation());
                            recommendBean.setData(dataBean);
                            NotificationSender.sendNotification(new Gson().toJson(recommendBean), targetUid);
                        }
                    }
                });
    }

    /**
     * Accepts the base DynamicHolder because all three row holders extend it. Taps that
     * ClickThrottle reports as rapid are dropped without a message.
     */
    private void likeDynamic(String targetUid, final String momentId, final DynamicHolder holder, final String likeNum) {
        if (!ClickThrottle.isRapidClick()) {
            Map<String, String> params = new HashMap<>();
            params.put("target_uid", targetUid);
            params.put("moment_id", momentId);
            OkHttpUtils.post()
                    .url(ApiUrls.addMomentLikeUrl())
                    .params(params)
                    .build()
                    .execute(new Callback<BaseModel<ResultBean>>() {
                        @Override
                        public BaseModel<ResultBean> parseNetworkResponse(Response response) {
                            return parseJson(response);
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                        }

                        @Override
                        public void onResponse(BaseModel<ResultBean> response) {
                            handleModel(response);
                        }

                        private void handleModel(BaseModel<ResultBean> response) {
                            if (response.getP().isResult()) {
                                // With no liked list supplied, the spare list is adopted. When the
                                // caller supplied one, the id is added to the caller's list.
                                if (likedIds == null)
                                    likedIds = pendingLikedIds;
                                likedIds.add(momentId);
                                // Shows likeNum + 1, so "7" becomes "8". likeNum must be a decimal
                                // integer string, or Integer.valueOf throws; the bean's own count
                                // stays unchanged.
                                holder.attentionNumView.setText("" + (Integer.valueOf(likeNum) + 1));
                                holder.attentionIcon.setImageResource(R.mipmap.like_dynamic);
                            } else
                                ToastUtil.showToast("" + response.getM());
                        }
                    });
        }
    }

    /**
     * The price appears in the dialog message. Confirm forwards everything to buyMedia, and cancel
     * does nothing.
     */
    private void showPayDialog(String money, final String momentId, final ArrayList<String> media, final int type, final int pp, final TextView button) {
        ChatDialogs.showConfirmDialog(context, R.mipmap.big_hint_icon, "", "支付" + money + "块饼干查看私密动态", "", "取消", "确定", new ChatDialogs.ChatDialogListener() {
            @Override
            public void onConfirm() {
                buyMedia(targetUid, momentId, media, type, pp, button);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Starts PreviewPhotoActivity with the full URL list and the index to show first.
     */
    private void openPhotoPreview(ArrayList<String> strings, int pp) {
        Intent intent = new Intent(context, PreviewPhotoActivity.class);
        intent.putStringArrayListExtra("select_list_photo", strings);
        intent.putExtra("select_current_pos", pp);
        context.startActivity(intent);
    }

    /**
     * 支付
     */
    private void buyMedia(String targetUid, final String momentId, final ArrayList<String> media, final int type, final int pp, final TextView button) {
        // Posts target_uid and moment_id to the pay endpoint. On a true result the label is set
        // directly, with no rebind, and the id goes into paidIds, which must already be set.
        Map<String, String> maps = new HashMap<>();
        maps.put("target_uid", "" + targetUid);
        maps.put("moment_id", momentId);
        OkHttpUtils.post().url(ApiUrls.payMomentUrl())
                .params(maps)
                .build().execute(new Callback<BaseModel<ResultBean>>() {
            @Override
            public BaseModel<ResultBean> parseNetworkResponse(Response response) {
                return parseJson(response);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(BaseModel<ResultBean> response) {
                handleModel(response);
            }

            private void handleModel(BaseModel<ResultBean> response) {
                if (response.getP().isResult()) {
                    // button is the row's red label view passed through showPayDialog, so only
                    // that label changes.
                    button.setText("已购买");
                    paidIds.add(momentId);
                    // PAY_PHOTO_TYPE opens the image preview at its first image. Any other type
                    // plays the bought video in PlayVideoActivity.
                    if (type == PAY_PHOTO_TYPE) {
                        openPhotoPreview(media, 0);
                    } else {
                        Intent intent = new Intent(context, PlayVideoActivity.class);
                        // For video, media holds relative paths, so the base URL is prefixed to
                        // the first entry before it is handed to PlayVideoActivity.
                        intent.putExtra(PlayVideoActivity.VIDEO_PATH_EXTRA, ApiUrls.getCosBaseUrl() + media.get(0));
                        context.startActivity(intent);
                    }
                } else {
                    // A false result shows the server message; network errors go to onError and
                    // are ignored.
                    ToastUtil.showToast(response.getM());
                }
            }
        });
    }

    /**
     * Posts target_uid to ask whether the auth video may be shown. A false result leads to the VIP
     * and payment dialog; a true one plays personInfo's auth video if its path is non-empty.
     */
    private void checkVideoAuth() {
        Map<String, String> params = new HashMap<>();
        params.put("target_uid", targetUid);
        OkHttpUtils.post().url(ApiUrls.isVideoAuthShownUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<ResultBean>>() {
                    @Override
                    public BaseModel<ResultBean> parseNetworkResponse(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(BaseModel<ResultBean> response) {
                        handleModel(response);
                    }

                    private void handleModel(BaseModel<ResultBean> response) {
                        // A false result means no viewing right, so the option dialog is shown
                        // instead of the video.
                        if (!response.getP().isResult())
                            showVipDialog();
                        else
                            if (!TextUtils.isEmpty(personInfo.getAuth_video())) {
                                Intent intent = new Intent(context, PlayVideoActivity.class);
                                intent.putExtra(PlayVideoActivity.VIDEO_PATH_EXTRA, ApiUrls.getCosBaseUrl() + personInfo.getAuth_video());
                                context.startActivity(intent);
                            } else {
                                ToastUtil.showToast("视频认证地址错误");
                            }
                    }
                });
    }

    /**
     * onConfirm opens the VIP purchase page in WebViewActivity, and onCancel pays for a single
     * view through payForVideoAuth.
     */
    private void showVipDialog() {
        ChatDialogs.showOptionDialog(context, R.mipmap.big_hint_icon, "", "查看视频认证需要消耗1块饼干", "VIP免费畅看视频认证", "查看", "开通vip", new ChatDialogs.ChatDialogListener() {
            @Override
            public void onConfirm() {
                Intent intent1 = new Intent(context, WebViewActivity.class);
                intent1.putExtra("title_name", "VIP会员");
                intent1.putExtra("webview_url", ApiUrls.buyVipUrl());
                context.startActivity(intent1);
            }

            @Override
            public void onCancel() {
                payForVideoAuth();
            }
        });
    }

    /**
     * Posts with no parameters. Any non-empty server message is shown and ends the handling; only
     * with an empty message does the result choose between playing the video and a balance toast.
     */
    private void payForVideoAuth() {
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.post().url(ApiUrls.showVideoUrl())
                .params(map)
                .build()
                .execute(new Callback<BaseModel<ResultBean>>() {
                    @Override
                    public BaseModel<ResultBean> parseNetworkResponse(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(BaseModel<ResultBean> response) {
                        handleModel(response);
                    }

                    private void handleModel(BaseModel<ResultBean> response) {
                        // The message check comes first, so a success that also carries a message
                        // only shows the toast and never plays the video.
                        if (!TextUtils.isEmpty(response.getM()))
                            ToastUtil.showToast(response.getM());
                        else {
                            if (response.getP().isResult()) {
                                if (!TextUtils.isEmpty(personInfo.getAuth_video())) {
                                    Intent intent = new Intent(context, PlayVideoActivity.class);
                                    intent.putExtra(PlayVideoActivity.VIDEO_PATH_EXTRA, ApiUrls.getCosBaseUrl() + personInfo.getAuth_video());
                                    context.startActivity(intent);
                                } else {
                                    ToastUtil.showToast("视频认证地址错误");
                                }
                            } else {
                                ToastUtil.showToast("余额不足");
                            }
                        }
                    }
                });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // HEAD_TYPE builds the header. TEXT_TYPE, PHOTO_TYPE and VIDEO_TYPE build
        // PhotoDynamicHolder, VideoDynamicHolder and VoiceDynamicHolder in that order, all from
        // dynamic_item; any other type returns null.
        RecyclerView.ViewHolder holder = null;
        if (viewType == HEAD_TYPE) {
            // Inflated with a null parent, so the root's layout parameters from XML are not
            // applied.
            View view = View.inflate(context, R.layout.person_dynamic_head, null);
            holder = new PersonHeadHolder(view);
        } else if (viewType == TEXT_TYPE) {
            View view = View.inflate(context, R.layout.dynamic_item, null);
            holder = new PhotoDynamicHolder(view);
        } else if (viewType == PHOTO_TYPE) {
            View view = View.inflate(context, R.layout.dynamic_item, null);
            holder = new VideoDynamicHolder(view);
        } else if (viewType == VIDEO_TYPE) {
            View view = View.inflate(context, R.layout.dynamic_item, null);
            holder = new VoiceDynamicHolder(view);
        }
        return holder;
    }

    /**
     * Holds the header views found in person_dynamic_head; the header branch of onBindViewHolder
     * fills them.
     */
    class PersonHeadHolder extends RecyclerView.ViewHolder {
        private RelativeLayout colorBar;
        private ImageView headImage;
        private TextView nicknameView;
        private TextView simeNumView;
        private TextView signatureView;
        private ImageView genderIcon;
        private TextView genderView;
        private ImageView levelIcon;
        private TextView positionView;
        private LinearLayout levelLayout;
        private LinearLayout infoLayout;
        private Button attentionButton;
        private TextView vipView;
        private RelativeLayout dynamicHeadLayout;
        private TextView label1View, label2View, label3View;
        private AutoScrollViewPager bannerPager;
        private CircleIndicator indicator;
        private ImageView headVoiceIcon;
        private RelativeLayout authVideoLayout;
        private ImageView authIcon;
        private ImageView noneView;

        public PersonHeadHolder(View itemView) {
            super(itemView);
            bannerPager = itemView.findViewById(R.id.person_viewpager);
            colorBar = itemView.findViewById(R.id.rl_person_color);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            levelLayout = itemView.findViewById(R.id.ll_person_level);
            infoLayout = itemView.findViewById(R.id.ll_person_info);
            genderIcon = itemView.findViewById(R.id.iv_gender_icon);
            signatureView = itemView.findViewById(R.id.tv_person_signature);
            attentionButton = itemView.findViewById(R.id.bt_attention);
            headImage = itemView.findViewById(R.id.iv_person_head);
            simeNumView = itemView.findViewById(R.id.tv_sime_num);
            genderView = itemView.findViewById(R.id.tv_gender);
            positionView = itemView.findViewById(R.id.tv_position);
            levelIcon = itemView.findViewById(R.id.iv_level);
            vipView = itemView.findViewById(R.id.tv_vip);
            dynamicHeadLayout = itemView.findViewById(R.id.rl_dynamic_head);
            label1View = itemView.findViewById(R.id.tv_lable_1);
            label2View = itemView.findViewById(R.id.tv_lable_2);
            label3View = itemView.findViewById(R.id.tv_lable_3);
            headVoiceIcon = itemView.findViewById(R.id.iv_head_voice);
            authVideoLayout = itemView.findViewById(R.id.rl_auth_video);
            authIcon = itemView.findViewById(R.id.iv_person_auth);
            noneView = itemView.findViewById(R.id.iv_dynamic_none);
            indicator = itemView.findViewById(R.id.productdetail_pagerindicator);
        }
    }

    /**
     * Looks up every view of dynamic_item once. The subclasses only choose whether the photo grid,
     * the video area or the voice area is visible.
     */
    class DynamicHolder extends RecyclerView.ViewHolder {
        public RelativeLayout backgroundLayout;
        public TextView dayView;
        public TextView monthView;
        public TextView textView;
        public RecyclerView recyclerView;
        public TextView timeView;
        public LinearLayout attentionLayout;
        public ImageView attentionIcon;
        public TextView attentionNumView;
        public LinearLayout commentLayout;
        public ImageView commentIcon;
        public TextView commentNumView;
        public ImageView redPersonIcon;
        public TextView redPersonNumView;
        public ImageView cookieIcon;
        public TextView cookieNumView;
        public RelativeLayout voiceLayout;
        public ImageView playVoiceIcon;
        public TextView voiceTimeView;
        public ImageView voiceAnimIcon;
        public RelativeLayout videoLayout;
        public ImageView videoBgIcon;
        public ImageView videoPlayIcon;
        public TextView deleteView;
        public LinearLayout cookieLayout, redLayout;
        public TextView unfoldView;
        public View viewLine;

        public DynamicHolder(View itemView) {
            super(itemView);
            viewLine = itemView.findViewById(R.id.viewLine);
            backgroundLayout = itemView.findViewById(R.id.rl_dynamic_bg);
            dayView = itemView.findViewById(R.id.tv_dynamic_day);
            monthView = itemView.findViewById(R.id.tv_dynamic_month);
            textView = itemView.findViewById(R.id.tv_dynamic_text);
            recyclerView = itemView.findViewById(R.id.recycler_dynamic);
            timeView = itemView.findViewById(R.id.tv_dynamic_time);
            attentionLayout = itemView.findViewById(R.id.ll_attention);
            attentionIcon = itemView.findViewById(R.id.iv_attention);
            attentionNumView = itemView.findViewById(R.id.tv_attention_num);
            commentLayout = itemView.findViewById(R.id.ll_comment);
            commentIcon = itemView.findViewById(R.id.iv_comment);
            commentNumView = itemView.findViewById(R.id.tv_comment_num);
            redPersonIcon = itemView.findViewById(R.id.iv_red_person);
            redPersonNumView = itemView.findViewById(R.id.tv_red_person_num);
            cookieIcon = itemView.findViewById(R.id.iv_cookie_icon);
            cookieNumView = itemView.findViewById(R.id.tv_cookie_num);
            voiceLayout = itemView.findViewById(R.id.rl_dynamic_voice);
            playVoiceIcon = itemView.findViewById(R.id.iv_play_voice);
            voiceTimeView = itemView.findViewById(R.id.tv_voice_time);
            voiceAnimIcon = itemView.findViewById(R.id.iv_voice_anim);
            videoLayout = itemView.findViewById(R.id.rl_dynamic_video);
            videoBgIcon = itemView.findViewById(R.id.iv_video_bg);
            videoPlayIcon = itemView.findViewById(R.id.iv_video_play);
            deleteView = itemView.findViewById(R.id.tv_dynamic_delete);
            cookieLayout = itemView.findViewById(R.id.ll_cookie);
            redLayout = itemView.findViewById(R.id.ll_red_dynamic);
            unfoldView = itemView.findViewById(R.id.tv_unfold_text);
        }
    }

    class VideoDynamicHolder extends DynamicHolder {

        public VideoDynamicHolder(View itemView) {
            super(itemView);
            // Visibility is fixed when the holder is created, and binding never changes these
            // three sections.
            recyclerView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.GONE);
        }
    }

    class VoiceDynamicHolder extends DynamicHolder {

        public VoiceDynamicHolder(View itemView) {
            super(itemView);
            // Voice rows show only the voice area, with its play icon, duration text and
            // animation.
            recyclerView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.VISIBLE);
        }
    }

    class PhotoDynamicHolder extends DynamicHolder {

        public PhotoDynamicHolder(View itemView) {
            super(itemView);
            // Photo rows show the grid that the type "0" branch fills, with the video and voice
            // areas hidden.
            recyclerView.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
        }
    }
}
