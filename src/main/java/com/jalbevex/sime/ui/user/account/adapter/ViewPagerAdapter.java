/*
 * Pages through a profile's photos in a ViewPager: each page inflates an ImageView and loads
 * ApiUrls.cosBaseUrl plus the photo path with Glide. Tapping a page opens PreviewPhotoActivity
 * with the full URL list and the tapped index, so the preview starts on that photo.
 */
package com.jalbevex.sime.ui.user.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.ui.preview.PreviewPhotoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页轮播图片适配器
 */
public class ViewPagerAdapter extends PagerAdapter {

    private List<String> photoPaths;

    private Context context;

    /**
     * Full URLs are built once in the constructor, in photoPaths order, so the preview index
     * matches the page index. Later edits to photoPaths do not reach this list.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();

    public ViewPagerAdapter(List<String> photoPaths, Context context) {
        this.photoPaths = photoPaths;
        this.context = context;
        for (int i = 0; i < photoPaths.size(); i++) {
            imageUrls.add(ApiUrls.cosBaseUrl + photoPaths.get(i));
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view instantiateItem returned as the page key; isViewFromObject relies on
        // that key being the view itself.
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return photoPaths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = View.inflate(context, R.layout.person_pager_item, null);
        ImageView imageView = view.findViewById(R.id.iv_pager_item);
        Glide.with(context).load(ApiUrls.cosBaseUrl + photoPaths.get(position)).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent explicitIntent = new Intent(context, PreviewPhotoActivity.class);
                explicitIntent.putStringArrayListExtra("select_list_photo", imageUrls);
                explicitIntent.putExtra("select_current_pos", position);
                context.startActivity(explicitIntent);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
