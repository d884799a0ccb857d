/*
 * Lays the song list out as ViewPager pages built in code. Each page is a vertical LinearLayout of
 * two equal-height rows, and each row holds three equal-width inflated song items. The popup's
 * owner changes the Song objects in place and then calls refresh. Because getItemPosition answers
 * POSITION_NONE, the pager then destroys every page and builds it again, binding each item anew. A
 * click reports the song's index in the whole list through listener, which may be left null.
 */
package com.garvotec.videoeditor.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotec.videoeditor.R;
import com.garvotec.videoeditor.bean.Song;

import java.util.List;

/**
 * Pages of six songs (two rows of three) for the music popup's ViewPager. A song shows its name and,
 * under it, its artist, a download label or the download progress; the chosen song is selected.
 */
public class SongAdapter extends PagerAdapter {
    /**
     * Also turns a list index into a place on a page: index 7 is on page 1, slot 1.
     */
    public static final int PAGE_SIZE = 6;
    private static final int COLUMNS = 3;

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public OnItemSelectedListener listener;
    private final Context context;
    private final LayoutInflater inflater;
    private final List<Song> songs;

    public SongAdapter(Context context, List<Song> songs) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.songs = songs;
    }

    /** Rebuilds the pages from the songs' current state. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds up: 8 songs give (8 + 5) / 6 = 2 pages, 6 songs give 1 page, and an empty list
        // gives 0 pages.
        return (songs.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is built again on refresh, so song states are always current.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int page) {
        LinearLayout pageView = new LinearLayout(context);
        pageView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < PAGE_SIZE; i++) {
            // A new row starts at slots 0 and 3, so row is set before any item is added to it.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                pageView.addView(row, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
            View item = inflater.inflate(R.layout.editor_item_song, row, false);
            // Page 1, slot 2 maps to song 8 of the list.
            int position = page * PAGE_SIZE + i;
            if (position < songs.size()) {
                bind(item, songs.get(position), position);
            } else {
                // Slots past the last song keep their space but are hidden, so a short last page
                // keeps the same grid; with 8 songs, slots 2 to 5 of page 1 stay empty.
                item.setVisibility(View.INVISIBLE);
            }
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int page, Object object) {
        container.removeView((View) object);
    }

    private void bind(View item, Song song, final int position) {
        ImageView icon = item.findViewById(R.id.iv_song_icon);
        TextView name = item.findViewById(R.id.tv_song_name);
        TextView state = item.findViewById(R.id.tv_song_state);
        icon.setSelected(song.selected);
        name.setText(song.name);
        // A playable song shows its artist. A song still to be downloaded shows the percent while
        // downloadState is 1, and the download label for any other downloadState, including 2
        // while status is still 1.
        if (song.status == 0) {
            state.setText(song.artist);
        } else if (song.downloadState == 1) {
            state.setText(context.getString(R.string.editor_bgm_progress, song.progress));
        } else {
            state.setText(R.string.editor_bgm_download);
        }
        // position is final and is the index in the full list, not the slot on the page, so the
        // listener can look the song up directly.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
    }
}
