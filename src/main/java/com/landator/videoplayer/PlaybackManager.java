package com.landator.videoplayer;

import com.landator.videoplayer.folder.VideoFolder;
import com.landator.videoplayer.model.VideoItem;

import java.util.ArrayList;

/**
 * What is playing, shared by the screens and the playback service.
 */
public class PlaybackManager {

    private static final PlaybackManager INSTANCE = new PlaybackManager();

    public ArrayList<VideoItem> playlist = new ArrayList<>();
    public VideoFolder currentFolder;
    public VideoItem currentVideo;
    /** The running service's player; null while no playback service runs. */
    public VideoPlayer player;
    public int startPosition;
    public boolean multiSelectMode;
    PlaybackService playbackService;

    public static PlaybackManager getInstance() {
        return INSTANCE;
    }

    public PlaybackService getPlaybackService() {
        return playbackService;
    }

    /** True while the popup player shows. */
    public boolean isPopupMode() {
        return playbackService != null && playbackService.popupView != null;
    }
}
