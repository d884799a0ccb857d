/*
 * Supplies an AdapterView with one view per VideoInfo in the list, inflating item_video only when
 * no recycled view is offered and handing the image to VideoListAdapter's shared thumbnail
 * routine, so both video grids load thumbnails the same way. The list is kept by reference, not
 * copied, so the owner's changes to it show once the adapter is notified.
 */
package com.valdebex.tech.videoshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valdebex.tech.videoshow.R;
import com.valdebex.tech.videoshow.entity.response.VideoInfo;

import java.util.List;

/**
 * The wallpaper picker's grid of videos: one thumbnail each.
 */
public final class VideoAdapter extends BaseAdapter {

    private final Context context;
    private final List<VideoInfo> videos;

    public VideoAdapter(Context context, List<VideoInfo> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay attached to the same video only while the
        // list keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views already hold the inflated layout; attachToRoot is false because the
        // AdapterView attaches the returned view itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
        }
        // The cast requires item_video's root view to be an ImageView.
        VideoListAdapter.showThumbnail((ImageView) convertView, videos.get(position));
        return convertView;
    }
}
