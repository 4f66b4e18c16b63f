/*
 * Shows the current playlist as rows with a title, a duration, a path and a Glide thumbnail loaded
 * from the video path. Tapping a row makes it the current video in the PlaybackManager singleton
 * and plays it from position 0. The remove button deletes the row from the backing list, assigns
 * that list object as the singleton's playlist, and refreshes through updateVideos().
 * updateVideos() copies the incoming items and replaces the contents with remove and insert range
 * notifications.
 */
package com.landator.videoplayer.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.landator.videoplayer.PlaybackManager;
import com.landator.videoplayer.R;
import com.landator.videoplayer.model.VideoItem;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class PlayingListAdapter extends RecyclerView.Adapter<PlayingListAdapter.PlayingListViewHolder> {

    Activity activity;
    /**
     * After any removal, this same list object also becomes PlaybackManager's playlist, so later
     * changes here show up there.
     */
    private ArrayList<VideoItem> videos = new ArrayList<>();


    public PlayingListAdapter(Activity activity) {
        this.activity = activity;
    }


    @Override
    public void onBindViewHolder(PlayingListViewHolder vh, final int i) {
        final VideoItem item = videos.get(i);
        vh.titleText.setText(item.getTitle());
        vh.durationText.setText(item.getDuration());
        // Loading through the application context means Glide's requests follow the application's
        // lifecycle rather than the activity's.
        Glide.with(activity.getApplicationContext()).load(item.getPath()).into(vh.thumbnail);
        vh.pathText.setText(item.getPath());
        vh.itemView.setOnClickListener(view -> {
            PlaybackManager.getInstance().currentVideo = item;
            // Starts at 0 rather than at the singleton's stored startPosition.
            PlaybackManager.getInstance().player.play(0, false);
        });
        vh.removeButton.setOnClickListener(view -> {
            videos.remove(i);
            notifyItemRemoved(i);
            PlaybackManager.getInstance().playlist = videos;
            // Here updateVideos() receives this.videos itself. It copies the list into details
            // before clear(), so the rows survive, and then notifies a full removal and
            // reinsertion on top of the single removal above.
            updateVideos(PlaybackManager.getInstance().playlist);
        });
    }


    @Override
    public PlayingListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent means the item layout's root params are not built against the
        // RecyclerView.
        @SuppressLint("InflateParams") View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_playing, null);
        return new PlayingListViewHolder(v);
    }

    /**
     * Null becomes empty. For 4 old and 3 new items, this sends notifyItemRangeRemoved(0, 4)
     * followed by notifyItemRangeInserted(0, 3).
     */
    public void updateVideos(ArrayList<VideoItem> videos) {
        if (videos == null) {
            videos = new ArrayList<>();
        }
        ArrayList<VideoItem> details = new ArrayList<>(videos);
        int oldDetailcount = this.videos.size();
        if (oldDetailcount != 0) {
            this.videos.clear();
            this.videos.addAll(details);
            notifyItemRangeRemoved(0, oldDetailcount);
            notifyItemRangeInserted(0, details.size());
            return;
        }
        this.videos.addAll(details);
        notifyItemRangeInserted(0, details.size());

    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class PlayingListViewHolder extends RecyclerView.ViewHolder {
        protected TextView durationText;
        View itemView;
        protected TextView pathText;
        protected TextView titleText;
        protected ImageView thumbnail;
        protected MaterialIconView removeButton;

        public PlayingListViewHolder(View v) {
            super(v);
            itemView = v;
            pathText = v.findViewById(R.id.txtVideoPath);
            titleText = v.findViewById(R.id.txtVideoTitle);
            thumbnail = v.findViewById(R.id.imageView);
            durationText = v.findViewById(R.id.txtVideoDuration);
            removeButton = v.findViewById(R.id.btn_remove_to_playingList);
        }
    }
}
