/*
 * Shows one banner image per BannerBean in a pager, loading each from the storage base URL plus
 * the banner's image path. Tapping a banner whose type equals linkType opens WebViewActivity with
 * its title and URL; other types do nothing.
 */
package com.jalbevex.sime.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.bean.system.BannerBean;
import com.jalbevex.sime.ui.main.WebViewActivity;

import java.util.List;

public class RecommendViewPagerAdapter extends PagerAdapter {
    private List<BannerBean> banners;
    private Context context;
    /**
     * Banner type that makes a tap open the web view.
     */
    private int linkType = 1;//跳转
    private int pageIndex = 0;

    public RecommendViewPagerAdapter(List<BannerBean> banners, Context context) {
        this.banners = banners;
        this.context = context;
    }

    @Override
    public int getCount() {
        // banners must be non-null; its size is the page count.
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Each page is inflated fresh and returned as its own key, matching isViewFromObject.
        View inflate = View.inflate(context, R.layout.person_pager_item, null);
        ImageView imageView = inflate.findViewById(R.id.iv_pager_item);
        Glide.with(context).load(ApiUrls.cosBaseUrl +banners.get(position).getImage()).into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(banners.get(position).getType() == linkType){
                    Intent intent = new Intent(context, WebViewActivity.class);
                    // Concatenating with "" passes the text "null" as the title when the banner
                    // has none.
                    intent.putExtra("title_name",""+ banners.get(position).getTitle());
                    intent.putExtra("webview_url",banners.get(position).getUrl());
                    context.startActivity(intent);
                }
            }
        });
        container.addView(inflate);
        return inflate;
    }


}
