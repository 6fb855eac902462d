/*
 * Feeds photo paths into a ViewPager, inflating one zoomable PhotoView page per path and loading
 * each image with Glide, with an error drawable if loading fails. The activity must call setPaths
 * before it attaches the adapter, because getCount reads the list directly. A tap on any page goes
 * to the single registered PhotoClickListener.
 */
package com.jalbevex.sime.ui.preview;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.jalbevex.sime.R;

import java.util.List;

import me.crosswall.photo.pick.widget.checkphoto.PhotoView;

public class PreviewPhotoAdapter extends PagerAdapter {

    private List<String> paths;
    private Context context;
    private PhotoClickListener clickListener;

    public PreviewPhotoAdapter(Context context) {
        this.context = context;
        ((Activity) context).getWindowManager();
    }

    public void setClickListener(PhotoClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public void setPaths(List<String> paths) {
        this.paths = paths;
    }


    public interface PhotoClickListener {
        void onPhotoClick(View view);
    }


    @Override
    public int getCount() {
        // Needs setPaths to have been called with a non-null list before the pager asks for the
        // count.
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object arg1) {
        // Each page's key object is its own root view, as returned by instantiateItem.
        return view == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View view = View.inflate(context, R.layout.pager_item, null);
        PhotoView imageview = view.findViewById(R.id.photo_view);
        Glide.with(context).load(paths.get(position)).error(R.drawable.default_error).into(imageview);
        imageview.enable();



        // The page is added to the container here, which is what PagerAdapter requires of
        // instantiateItem.
        container.addView(view);

        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, so setClickListener must run before
                // any photo is tapped.
                clickListener.onPhotoClick(view);
            }
        });

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned as the key.
        container.removeView((View) object);
    }
}
