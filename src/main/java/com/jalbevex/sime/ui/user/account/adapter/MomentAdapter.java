/*
 * Shows one moment as a header row at position 0, followed by one row for each user in the users
 * list. getItemViewType maps position 0 to type 10, which inflates like_dynamic_head into a
 * MomentViewHolder, and every later position to type 11, which inflates like_dynaimc_list into a
 * UserViewHolder. Nothing is bound until setMoment has been called; while moment is null, rows are
 * created but left as inflated. The header binds differently by moment type: "1" shows a video
 * thumbnail that opens PreviewVideoActivity, "2" plays a voice clip through a MediaPlayer owned by
 * the adapter, and "0" with media shows a photo grid through PhotoAdapter that opens
 * PreviewPhotoActivity. addUsers and clearUsers change the data without notifying RecyclerView, so
 * the caller must refresh the adapter afterwards.
 */
package com.jalbevex.sime.ui.user.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hengwukeji.utils.view_util.utils.ImageRecyclerUtils;
import com.jalbevex.sime.R;
import com.jalbevex.sime.bean.dynamic.DetailDynamicBean;
import com.jalbevex.sime.bean.dynamic.DynamicListBean;
import com.jalbevex.sime.ui.preview.PreviewPhotoActivity;
import com.jalbevex.sime.ui.preview.PreviewVideoActivity;
import com.jalbevex.sime.util.CircleBorderTransformation;
import com.jalbevex.sime.util.ImageLoader;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.media.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情头部及用户列表
 */

public class MomentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Only one player exists per adapter: it is created each time a type-"2" header is bound, and
     * the previous one is released first.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Loads the video thumbnail for type-"1" moments.
     */
    private ImageLoader thumbLoader;
    private OnDeleteListener deleteListener;
    private DynamicListBean.MomentListBean moment;
    /**
     * Stays null until the first addUsers call; the header row counts in getItemCount even then.
     */
    private List<DetailDynamicBean.UserBean> users;

    public MomentAdapter(Context context) {
        this.context = context;
        thumbLoader = new ImageLoader();
    }

    // 查看图片
    private void openPhotoPreview(ArrayList<String> urls, int pos) {
        // The receiving activity gets every photo URL plus the index of the tapped one under these
        // two extra keys.
        Intent intent = new Intent(context, PreviewPhotoActivity.class);
        intent.putStringArrayListExtra("select_list_photo", urls);
        intent.putExtra("select_current_pos", pos);
        context.startActivity(intent);
    }

    /**
     * Returns the live list, so callers see and can change the adapter's data directly.
     */
    public List<DetailDynamicBean.UserBean> getUsers() {
        return users;
    }

    public void setMoment(DynamicListBean.MomentListBean moment) {
        this.moment = moment;
    }

    public void setOnDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * The first call adopts the caller's list itself, and later calls append into that same list,
     * so the first list passed in grows with each later page.
     */
    public void addUsers(List<DetailDynamicBean.UserBean> users) {
        if (this.users != null) {
            this.users.addAll(users);
        } else {
            this.users = users;
        }
    }

    /**
     * Empties the list in place and keeps the reference, so getItemCount falls back to just the
     * header.
     */
    public void clearUsers() {
        if (users != null) {
            users.clear();
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the header; for example 5 users give 6 items, and a null list gives
        // 1.
        return users == null ? 1 : users.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // 10 marks the moment header and 11 a user row; onCreateViewHolder branches on the same
        // numbers.
        return position == 0 ? 10 : 11;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
        // Without a moment, neither the header nor the user rows are bound.
        if (moment != null) {
            if (holder instanceof UserViewHolder) {
                // Shifts past the header, so adapter position 1 shows users[0].
                int position = pos - 1;
                // The user's avatar path plus "_130x130" goes through recyclerImage, is prefixed
                // with the COS base URL, drawn with a circular border and decoded at 300x300.
                Glide.with(context).load(ApiUrls.getCosBaseUrl() + ImageRecyclerUtils.recyclerImage(users.get(position).getAvatar(), "_130x130")).transform(new CircleBorderTransformation(context)).override(300, 300).into(((UserViewHolder) holder).avatarImage);
                ((UserViewHolder) holder).nicknameText.setText("" + users.get(position).getNickname());
            } else if (holder instanceof MomentViewHolder) {
                // Type "1" shows only the video area, "2" only the voice area, and any other type
                // the photo grid; all three visibilities are set because the holder is reused.
                if (moment.getType().equals("1")) {
                    ((MomentViewHolder) holder).videoLayout.setVisibility(View.VISIBLE);
                    ((MomentViewHolder) holder).voiceLayout.setVisibility(View.GONE);
                    ((MomentViewHolder) holder).photoRecycler.setVisibility(View.GONE);
                } else if (moment.getType().equals("2")) {
                    ((MomentViewHolder) holder).voiceLayout.setVisibility(View.VISIBLE);
                    ((MomentViewHolder) holder).videoLayout.setVisibility(View.GONE);
                    ((MomentViewHolder) holder).photoRecycler.setVisibility(View.GONE);
                } else {
                    ((MomentViewHolder) holder).voiceLayout.setVisibility(View.GONE);
                    ((MomentViewHolder) holder).videoLayout.setVisibility(View.GONE);
                    ((MomentViewHolder) holder).photoRecycler.setVisibility(View.VISIBLE);
                }
                // A paid moment (is_red "1") shows how many people paid, as "付费" + count + "人".
                if (moment.getIs_red().equals("1")) {
                    ((MomentViewHolder) holder).redLayout.setVisibility(View.VISIBLE);
                    ((MomentViewHolder) holder).redCountText.setText("付费" + moment.getPay_count() + "人");
                } else {
                    ((MomentViewHolder) holder).redLayout.setVisibility(View.GONE);
                }
                // create_time is split on the space; for a value shaped like "yyyy-MM-dd
                // HH:mm:ss", the date part splits on "-" into year, month and day.
                String[] times = moment.getCreate_time().split(" ");
                // When the date part is non-empty, index 2 of it becomes the day text and index 1
                // the month text with "月" appended.
                if (!TextUtils.isEmpty(times[0])) {
                    ((MomentViewHolder) holder).dayText.setText("" + times[0].split("-")[2]);
                    ((MomentViewHolder) holder).monthText.setText(times[0].split("-")[1] + "月");
                }
                ((MomentViewHolder) holder).contentText.setText("" + moment.getContent());
                ((MomentViewHolder) holder).timeText.setText("" + moment.getCreate_time());
                ((MomentViewHolder) holder).attentionCountText.setText("" + moment.getLike_count());
                ((MomentViewHolder) holder).commentCountText.setText(moment.getComment_count());
                ((MomentViewHolder) holder).cookieCountText.setText(moment.getPlay_count());
                ((MomentViewHolder) holder).commentLayout.setVisibility(View.INVISIBLE);
                ((MomentViewHolder) holder).cookieLayout.setVisibility(View.INVISIBLE);
                ((MomentViewHolder) holder).attentionIcon.setImageResource(R.mipmap.attention_icon);

                ((MomentViewHolder) holder).deleteText.setOnClickListener(new View.OnClickListener() {
                    // Deletion is handled by whoever set the listener; it gets only the clicked
                    // view, not the moment.
                    @Override
                    public void onClick(View v) {
                        // Calls the listener set through setOnDeleteListener, which must be set
                        // before the header can be clicked.
                        deleteListener.onDeleteClick(v);
                    }
                });
                // A video moment takes its video from the first media path.
                if (moment.getType().equals("1")) {
                    // The first media path must contain a "/", since its second segment is read.
                    String[] img = moment.getMedia().get(0).split("/");
                    // The thumbnail name is that segment up to its first dot; for example
                    // "video/abc.mp4" gives "abc".
                    final String thumbImage = img[1].split("\\.")[0];
                    // The full video URL, thumbnail name and paid flag go to the image loader,
                    // which fills the header's thumbnail view.
                    thumbLoader.loadImage(ApiUrls.getCosBaseUrl() + moment.getMedia().get(0), thumbImage, ((MomentViewHolder) holder).videoThumb, context, moment.getIs_red());
                    ((MomentViewHolder) holder).videoThumb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PreviewVideoActivity.class);
                            // The preview plays the full online URL and receives the same
                            // thumbnail name computed above.
                            intent.putExtra(PreviewVideoActivity.VIDEO_FILE_PATH_EXTRA, ApiUrls.getCosBaseUrl() + moment.getMedia().get(0));
                            intent.putExtra(PreviewVideoActivity.EXTRA_PLAY_TYPE, PreviewVideoActivity.PLAY_TYPE_ONLINE);
                            intent.putExtra("thumbilr_file_name", thumbImage);
                            context.startActivity(intent);
                        }
                    });
                } else if (moment.getType().equals("2")) {
                    // Releasing before replacing keeps a single native player alive when the
                    // header is rebound.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = new MediaPlayer();
                    // Resetting returns the player to its idle state; returning false makes
                    // MediaPlayer call the completion listener, which restores the play icon.
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            mediaPlayer.reset();
                            return false;
                        }
                    });
                    // Any failure while setting up the source is swallowed, and the duration text
                    // then keeps whatever it showed before.
                    try {
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setDataSource(ApiUrls.getCosBaseUrl() + moment.getMedia().get(0));
                        // Preparation runs in the background; once the player is prepared, the
                        // duration in milliseconds is formatted by TimeFormatter into the
                        // voice-time text.
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                ((MomentViewHolder) holder).voiceTimeText.setText("" + TimeFormatter.formatDuration(mp.getDuration()));
                            }
                        });
                    } catch (Exception ignored) {

                    }
                    ((MomentViewHolder) holder).voiceAnimIcon.setImageResource(R.drawable.play_voice_animation);
                    // play_voice_animation must be an animation-list drawable for this cast to
                    // hold; the same animation is started and stopped by the play toggle and the
                    // completion handler.
                    final AnimationDrawable anim = (AnimationDrawable) ((MomentViewHolder) holder).voiceAnimIcon.getDrawable();
                    // When playback ends, the play icon comes back and the animation stops,
                    // matching the pause branch of the toggle.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            ((MomentViewHolder) holder).voicePlayIcon.setImageResource(R.mipmap.play_voice_icon);
                            anim.stop();
                        }
                    });
                    ((MomentViewHolder) holder).voicePlayIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap toggles: when not playing, it shows the pause icon, starts
                            // the animation and starts playback; when playing, it pauses and
                            // restores the play icon.
                            if (!mediaPlayer.isPlaying()) {
                                ((MomentViewHolder) holder).voicePlayIcon.setImageResource(R.mipmap.pause_voice_icon);
                                anim.start();
                                mediaPlayer.start();
                            } else {
                                mediaPlayer.pause();
                                ((MomentViewHolder) holder).voicePlayIcon.setImageResource(R.mipmap.play_voice_icon);
                                anim.stop();
                            }
                        }
                    });
                } else if (moment.getMedia() != null && moment.getMedia().size() > 0 && moment.getType().equals("0")) {
                    // Column count: exactly 3 photos use 3 columns, 1, 2 or 4 photos use 2 (so 4
                    // form a 2x2 grid), and 5 or more use 3.
                    if (moment.getMedia().size() <= 4) {
                        if (moment.getMedia().size() == 3) {
                            ((MomentViewHolder) holder).photoRecycler.setLayoutManager(new GridLayoutManager(context, 3));
                        } else {
                            ((MomentViewHolder) holder).photoRecycler.setLayoutManager(new GridLayoutManager(context, 2));
                        }
                    } else {
                        ((MomentViewHolder) holder).photoRecycler.setLayoutManager(new GridLayoutManager(context, 3));
                    }
                    // Full URLs are built for the preview screen, while PhotoAdapter gets the raw
                    // paths and adds the base URL itself.
                    final List<String> photoList = new ArrayList<>();
                    for (int i = 0; i < moment.getMedia().size(); i++) {
                        photoList.add(ApiUrls.getCosBaseUrl() + moment.getMedia().get(i));
                    }
                    // The paid flag decides whether PhotoAdapter blurs each photo.
                    PhotoAdapter photoAdapter = new PhotoAdapter(moment.getMedia(), context, moment.getIs_red());
                    photoAdapter.setOnPhotoClickListener(new PhotoAdapter.OnPhotoClickListener() {
                        @Override
                        public void onPhotoClick(View view, int position) {
                            // photoList was created as an ArrayList, so this cast holds.
                            openPhotoPreview((ArrayList<String>) photoList, position);
                        }
                    });
                    ((MomentViewHolder) holder).photoRecycler.setAdapter(photoAdapter);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // Type 10 comes only from position 0, so exactly one header holder is created per header
        // row.
        if (viewType == 10) {
            view = View.inflate(context, R.layout.like_dynamic_head, null);
            viewHolder = new MomentViewHolder(view);
        } else {
            view = View.inflate(context, R.layout.like_dynaimc_list, null);
            viewHolder = new UserViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Holds the avatar and nickname views for one user row; contentText is looked up but never set
     * by this adapter.
     */
    class UserViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImage;
        private TextView nicknameText;
        private TextView contentText;

        public UserViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.iv_user_head);
            nicknameText = itemView.findViewById(R.id.tv_user_nickname);
            contentText = itemView.findViewById(R.id.tv_user_text);
        }
    }

    /**
     * Caches every view of the moment header; the voice, video and photo areas all live in this
     * one layout and are switched by visibility.
     */
    class MomentViewHolder extends RecyclerView.ViewHolder {
        private TextView dayText;
        private TextView monthText;
        private TextView contentText;
        private RelativeLayout mediaLayout;
        private RelativeLayout voiceLayout;
        private ImageView voicePlayIcon;
        private TextView voiceTimeText;
        private ImageView voiceAnimIcon;
        private RelativeLayout videoLayout;
        private ImageView videoThumb;
        private ImageView videoPlayIcon;
        private RecyclerView photoRecycler;
        private TextView deleteText;
        private TextView timeText;
        private LinearLayout attentionLayout;
        private ImageView attentionIcon;
        private TextView attentionCountText;
        private LinearLayout commentLayout;
        private ImageView commentIcon;
        private TextView commentCountText;
        private LinearLayout redLayout;
        private ImageView redIcon;
        private TextView redCountText;
        private LinearLayout cookieLayout;
        private ImageView cookieIcon;
        private TextView cookieCountText;

        public MomentViewHolder(View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.tv_dynamic_day);
            monthText = itemView.findViewById(R.id.tv_dynamic_month);
            contentText = itemView.findViewById(R.id.tv_dynamic_text);
            mediaLayout = itemView.findViewById(R.id.rl_dynamic_media);
            voiceLayout = itemView.findViewById(R.id.rl_dynamic_voice);
            voicePlayIcon = itemView.findViewById(R.id.iv_play_voice);
            voiceTimeText = itemView.findViewById(R.id.tv_voice_time);
            voiceAnimIcon = itemView.findViewById(R.id.iv_voice_anim);
            videoLayout = itemView.findViewById(R.id.rl_dynamic_video);
            videoThumb = itemView.findViewById(R.id.iv_video_bg);
            videoPlayIcon = itemView.findViewById(R.id.iv_video_play);
            photoRecycler = itemView.findViewById(R.id.recycler_dynamic);
            deleteText = itemView.findViewById(R.id.tv_dynamic_delete);
            timeText = itemView.findViewById(R.id.tv_dynamic_time);
            attentionLayout = itemView.findViewById(R.id.ll_attention);
            attentionIcon = itemView.findViewById(R.id.iv_attention);
            attentionCountText = itemView.findViewById(R.id.tv_attention_num);
            commentLayout = itemView.findViewById(R.id.ll_comment);
            commentIcon = itemView.findViewById(R.id.iv_comment);
            commentCountText = itemView.findViewById(R.id.tv_comment_num);
            redLayout = itemView.findViewById(R.id.ll_red_dynamic);
            redIcon = itemView.findViewById(R.id.iv_red_person);
            redCountText = itemView.findViewById(R.id.tv_red_person_num);
            cookieLayout = itemView.findViewById(R.id.ll_cookie);
            cookieIcon = itemView.findViewById(R.id.iv_cookie_icon);
            cookieCountText = itemView.findViewById(R.id.tv_cookie_num);
        }
    }

    /**
     * Receives taps on the header's delete text.
     */
    public interface OnDeleteListener {
        void onDeleteClick(View view);
    }
}
