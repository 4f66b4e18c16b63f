/*
 * Shows the shared VideoPlayer's picture on this screen's surface, together with the current title
 * and the playlist, all read from PlaybackManager. onCreate registers this screen with the player,
 * so the player can call refresh after each play. onDestroy clears that registration only when no
 * newer screen has taken it. The player must already exist, which means PlaybackService was
 * created first.
 */
package com.landator.videoplayer;

import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landator.videoplayer.adapters.PlayingListAdapter;

/**
 * The video screen: the player's video, the current title and the playing list.
 */
public class PlayVideoActivity extends AppCompatActivity {

    private TextView titleText;
    private PlayingListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        titleText = findViewById(R.id.txtPlayingTitle);
        adapter = new PlayingListAdapter(this);
        RecyclerView playingList = findViewById(R.id.playingList);
        playingList.setLayoutManager(new LinearLayoutManager(this));
        playingList.setAdapter(adapter);
        VideoPlayer player = PlaybackManager.getInstance().player;
        player.screen = this;
        // false picks the screen surface slot. The picture appears once the surface is created,
        // and only if the player is not in popup mode.
        player.attach(((SurfaceView) findViewById(R.id.videoSurface)).getHolder(), false);
        refresh();
    }

    @Override
    protected void onDestroy() {
        VideoPlayer player = PlaybackManager.getInstance().player;
        // The identity check keeps a newer screen's registration intact when an older instance is
        // destroyed after it.
        if (player != null && player.screen == this) {
            player.screen = null;
        }
        super.onDestroy();
    }

    void refresh() {
        PlaybackManager manager = PlaybackManager.getInstance();
        // The title is empty while no video has been chosen.
        titleText.setText(manager.currentVideo == null ? "" : manager.currentVideo.getTitle());
        adapter.updateVideos(manager.playlist);
    }
}
