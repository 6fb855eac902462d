/*
 * Pager adapter that shows one photo per path in the list given to setSelectList, loading each
 * image with Glide and falling back to an error drawable. Each page is inflated fresh in
 * instantiateItem, and the page view itself serves as its key.
 */
package me.crosswall.photo.pick;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.List;

import me.crosswall.photo.pick.widget.checkphoto.PhotoView;

public class CheckPhotoAdapter extends PagerAdapter {
    private Context context;
    private List<String> selectList;
    private int mChildCount = 0;
    private  int width;

    /**
     * The context must be an Activity, because it is cast to read the display width.
     */
    public CheckPhotoAdapter(Context context) {
        this.context = context;
        width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    public int getCount() {
        // setSelectList must be called before the adapter is attached, or this call has no list to
        // size.
        return selectList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view= View.inflate(context,R.layout.pager_item,null);
        PhotoView imageView= view.findViewById(R.id.photo_view);
        Glide.with(context).load(selectList.get(position)).error(R.drawable.default_error).into(imageView);
        imageView.enable();
        container.addView(view);
        return view;
    }

    public void setSelectList(List<String> selectList) {
        this.selectList = selectList;
    }
}
