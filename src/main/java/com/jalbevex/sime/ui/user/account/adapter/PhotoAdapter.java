/*
 * Shows a grid of photos given as relative paths, each loaded from the COS base URL plus that path
 * and decoded at 500x500. When isRed is "1", every photo is drawn blurred; otherwise a 10%-size
 * thumbnail shows first while the full image loads. RecyclerView's create and bind calls delegate
 * to createPhotoViewHolder and bindItem, and a tap reports the photo's position to the listener
 * from setOnPhotoClickListener.
 */
package com.jalbevex.sime.ui.user.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalbevex.sime.R;
import com.jalbevex.sime.util.BlurTransformation;
import com.jalbevex.sime.api.ApiUrls;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Relative media paths, held by reference.
     */
    private List<String> photos;
    /**
     * Must be non-null, since bindItem calls equals on it for every row.
     */
    private String isRed;
    private OnPhotoClickListener listener;

    public PhotoAdapter(List<String> photos, Context context, String isRed) {
        this.photos = photos;
        this.context = context;
        this.isRed = isRed;
    }

    public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.dynamic_photo_item, null);
        return new PhotoViewHolder(view);
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    public void bindItem(PhotoViewHolder holder, final int position) {
        // Paid photos are blurred with a radius of 100.0f, so their content is hidden until
        // previewed.
        if (isRed.equals("1")) {
            Glide.with(context).load(ApiUrls.getCosBaseUrl() + photos.get(position)).bitmapTransform(new BlurTransformation(context, 100.0f)).override(500, 500).into(holder.photoImage);
        } else {
            // thumbnail(0.1F) first shows a copy at 10% of the full size, then replaces it with
            // the full image.
            Glide.with(context).load(ApiUrls.getCosBaseUrl() + photos.get(position)).thumbnail(0.1F).override(500, 500).into(holder.photoImage);
        }

        holder.photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time; the listener must be set before
                // photos are tapped.
                listener.onPhotoClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
        bindItem(holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView photoImage;

        public PhotoViewHolder(View view) {
            super(view);
            photoImage = view.findViewById(R.id.iv_dynamic_photo_item);
        }
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(View view, int position);
    }
}
