package com.landator.videoplayer;

import android.app.Activity;

import com.landator.videoplayer.model.VideoItem;

import java.util.ArrayList;

/**
 * The screen that holds the video grid: told of deletes and selection changes, and asked to open
 * the popup player.
 */
public interface PlayerHost {

    void onVideoListChanged(ArrayList<VideoItem> videos);

    void openPopupPlayer(Activity activity, boolean play);

    void onSelectionChanged();
}
