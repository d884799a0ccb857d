/*
 * Binds videos to a RecyclerView grid: each row is item_video's root ImageView, filled by
 * showThumbnail, and a click passes the bound VideoInfo to the VideoItemClickListener.
 * showThumbnail is shared with VideoAdapter. It tags the view with the video it should now show,
 * decodes on AsyncTask's thread pool, and posts the bitmap back to the view's thread. There the
 * tag check throws away results that arrive after the view was bound to another video.
 */
package com.valdebex.tech.videoshow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valdebex.tech.videoshow.R;
import com.valdebex.tech.videoshow.VideoItemClickListener;
import com.valdebex.tech.videoshow.entity.response.VideoInfo;
import com.valdebex.tech.videoshow.util.StringUtil;

import java.util.List;

/**
 * The upload screen's grid of videos (VideoInfo items): one thumbnail each; a click hands the
 * video to the listener.
 */
public final class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.Holder> {

    /**
     * Typed as Object, but onBindViewHolder casts every element to VideoInfo, so the list may hold
     * only VideoInfo items.
     */
    private final List<Object> videos;
    private final Context context;
    private final VideoItemClickListener listener;

    public VideoListAdapter(List<Object> videos, Context context, VideoItemClickListener listener) {
        this.videos = videos;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Final so the click listener keeps this bind's video instead of reading the list again
        // when clicked.
        final VideoInfo info = (VideoInfo) videos.get(position);
        showThumbnail((ImageView) holder.itemView, info);
        // Setting a new listener on each bind replaces the one from an earlier bind, so a reused
        // holder reports only its current video.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVideoSelected(info);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Decodes the video's thumbnail off the main thread: the media store's thumbnail file when it
     * has one, else a frame of the video. A view reused meanwhile for another video keeps the
     * newer one.
     */
    static void showThumbnail(final ImageView view, final VideoInfo info) {
        // The tag is set before the task starts, so the check in the posted Runnable compares
        // against the latest bind of this view.
        view.setTag(info);
        // Clears the previous video's picture while the new one decodes.
        view.setImageDrawable(null);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Both branches are slow file work, hence the pool thread; either may return null,
                // and setImageBitmap(null) then leaves the view empty.
                final Bitmap bitmap = StringUtil.isBlank(info.getThumbPath())
                        ? ThumbnailUtils.createVideoThumbnail(info.getPath(), MediaStore.Video.Thumbnails.MINI_KIND)
                        : BitmapFactory.decodeFile(info.getThumbPath());
                // Views may only be changed on their UI thread; post queues the Runnable there.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // An identity comparison: a rebind to a different VideoInfo object drops
                        // this result even if both objects describe the same file.
                        if (view.getTag() == info) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Adds nothing to ViewHolder; itemView is the ImageView itself.
     */
    static final class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
