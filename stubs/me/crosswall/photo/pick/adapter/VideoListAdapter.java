/*
 * Stand-in for the photo picker fork (me.crosswall.photo.pick), which is not published: the
 * video list of its video picker, from the platform media store.
 */
package me.crosswall.photo.pick.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.crosswall.photo.pick.model.VideoBean;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<VideoBean> list = new ArrayList<>();

    public VideoListAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<VideoBean> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(context)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(list.get(position).name);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
