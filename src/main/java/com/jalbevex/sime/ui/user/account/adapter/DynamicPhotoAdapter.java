/*
 * Shows the media chosen for a new post as tiles. Each path in photoPaths gets a thumbnail with
 * delete and preview actions. In photo mode an extra add tile follows while fewer than 9 photos
 * are chosen. Thumbnails load through Glide, either as is or blurred, depending on loadMode. The
 * list passed to setPhotoPaths is the same one getPhotoPaths returns, and deletes edit it in
 * place, so the caller sees removals. The context is cast to SendDynamicActivity for popups,
 * finishing and picking, and the list is cast to ArrayList for the preview and picker calls.
 */
package com.jalbevex.sime.ui.user.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalbevex.sime.R;
import com.jalbevex.sime.ui.preview.PreviewPhotoActivity;
import com.jalbevex.sime.ui.preview.PreviewVideoActivity;
import com.jalbevex.sime.ui.user.account.SendDynamicActivity;
import com.jalbevex.sime.util.BlurTransformation;
import com.jalbevex.sime.util.MediaPicker;
import com.jalbevex.sime.util.PopupHelper;

import java.util.ArrayList;
import java.util.List;

public class DynamicPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int TYPE_ADD = 1;
    private final int TYPE_IMAGE = 2;
    /**
     * Compared with SendDynamicActivity's TYPE_PHOTO and TYPE_VIDEO. Only photo mode gets an add
     * tile, and only video mode shows the play overlay.
     */
    private int mediaType;
    private List<String> photoPaths;
    /**
     * Only "0" (plain) and "1" (blurred) load an image; any other value leaves the tile's image as
     * it was.
     */
    private String loadMode;
    private Context context;

    public DynamicPhotoAdapter(Context context) {
        this.context = context;
    }

    public List<String> getPhotoPaths() {
        return photoPaths;
    }

    public void setMediaType(int type) {
        this.mediaType = type;
    }

    public void setLoadMode(String mode) {
        loadMode = mode;
    }

    public void setPhotoPaths(List<String> photoPaths) {
        this.photoPaths = photoPaths;
    }

    @Override
    public int getItemCount() {

        // Example: 4 photos in photo mode give 5 items, the last being the add tile. At 9 photos,
        // or in video mode, the count equals the list size.
        return photoPaths.size() < 9 && mediaType == SendDynamicActivity.TYPE_PHOTO ? photoPaths.size() + 1 : photoPaths.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The add tile is the slot just past the last path, and that slot only exists when
        // getItemCount added it.
        return position == photoPaths.size()? TYPE_ADD: TYPE_IMAGE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PhotoViewHolder) {

            if (loadMode.equals("0")) {
                Glide.with(context)
                        .load(photoPaths.get(position))
                        .error(R.color.cccccc)
                        .placeholder(R.color.cccccc)
                        .into(((PhotoViewHolder) holder).photoView);
            } else if (loadMode.equals("1")) {
                // Blurred variant, with a 1000 ms cross-fade before the blur transformation is
                // applied.
                Glide.with(context)
                        .load(photoPaths.get(position))
                        .error(R.color.cccccc)
                        .crossFade(1000)
                        .placeholder(R.color.cccccc)
                        .bitmapTransform(new BlurTransformation(context, 100.0F))
                        .into(((PhotoViewHolder) holder).photoView);
            }

            ((PhotoViewHolder) holder).deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Removing the only item would leave nothing to post, so a popup asks whether
                    // to abandon instead. OK finishes the activity; cancel does nothing.
                    if (photoPaths.size() == 1)
                        PopupHelper.showHintPopup(((SendDynamicActivity) context), R.mipmap.hint_warn_icon, new PopupHelper.PopupListener() {
                            @Override
                            public void onCancel(View view) {

                            }

                            @Override
                            public void onOk(View view) {
                                ((SendDynamicActivity) context).finish();
                            }
                        }, "要放弃发布动态吗？", null, "取消", "确定");
                    else {
                        // position was captured at bind time. notifyDataSetChanged rebinds every
                        // tile, so the captured positions of the remaining tiles match the
                        // shortened list.
                        photoPaths.remove(position);
                        notifyDataSetChanged();
                    }
                }
            });

            //判断是否是视频
            if (mediaType == SendDynamicActivity.TYPE_VIDEO)
                ((PhotoViewHolder) holder).videoIcon.setVisibility(View.VISIBLE);
            else
                ((PhotoViewHolder) holder).videoIcon.setVisibility(View.GONE);

            //监听预览照片或者视频
            ((PhotoViewHolder) holder).photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaType == SendDynamicActivity.TYPE_VIDEO) {
                        Intent intent = new Intent(context, PreviewVideoActivity.class);
                        intent.putExtra(PreviewVideoActivity.VIDEO_FILE_PATH_EXTRA, photoPaths.get(position));
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, PreviewPhotoActivity.class);
                        // Photo preview receives the whole list, not just the tapped path.
                        intent.putStringArrayListExtra("select_list_photo", (ArrayList<String>) photoPaths);
                        context.startActivity(intent);
                    }
                }
            });

        } else { //添加按钮
            ((AddViewHolder) holder).addIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the picker with a limit of 9, passing the current selection along.
                    MediaPicker.pickImagesWithList(((SendDynamicActivity) context), 9, (ArrayList<String>) photoPaths);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_IMAGE) {
            View view = View.inflate(context, R.layout.send_dynamic_item, null);
            holder = new PhotoViewHolder(view);
        } else {
            // Both types inflate the same tile layout; AddViewHolder repaints it as an add button.
            View view = View.inflate(context, R.layout.send_dynamic_item, null);
            holder = new AddViewHolder(view);
        }
        return holder;
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoView;
        private ImageView deleteButton;
        private ImageView videoIcon;

        public PhotoViewHolder(View v) {
            super(v);

            photoView = v.findViewById(R.id.iv_send_img);
            deleteButton = v.findViewById(R.id.iv_delete_item);
            videoIcon = v.findViewById(R.id.iv_video_icon);
        }
    }

    class AddViewHolder extends RecyclerView.ViewHolder {

        private ImageView addIcon;
        private ImageView deleteButton;
        private ImageView videoIcon;

        public AddViewHolder(View v) {
            super(v);

            addIcon = v.findViewById(R.id.iv_send_img);
            deleteButton = v.findViewById(R.id.iv_delete_item);
            videoIcon = v.findViewById(R.id.iv_video_icon);
            // The delete icon is made INVISIBLE rather than GONE, keeping its space. The
            // video-icon slot shows the add glyph over a plain color fill.
            deleteButton.setVisibility(View.INVISIBLE);
            videoIcon.setImageResource(R.mipmap.add_photo);
            addIcon.setImageResource(R.color.cccccc);

        }
    }

}
