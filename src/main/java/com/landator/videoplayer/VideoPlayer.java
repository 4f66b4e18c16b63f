package com.landator.videoplayer;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Plays PlaybackManager's current video on one MediaPlayer: in the popup window, in the attached
 * video screen, or as sound alone when neither shows.
 */
public class VideoPlayer {

    final MediaPlayer mediaPlayer = new MediaPlayer();
    /** The video screen now attached, or null. */
    PlayVideoActivity screen;
    /** The created surfaces: [0] the video screen's, [1] the popup's. */
    private final SurfaceHolder[] surfaces = new SurfaceHolder[2];
    private boolean popup;

    public void play(int position, boolean popup) {
        this.popup = popup;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(PlaybackManager.getInstance().currentVideo.getPath());
            mediaPlayer.setDisplay(surfaces[popup ? 1 : 0]);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(position);
            mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            Log.e("VideoPlayer", "cannot play the current video", e);
        }
        refreshUi();
    }

    /** Brings the attached video screen up to date with PlaybackManager. */
    public void refreshUi() {
        if (screen != null) {
            screen.refresh();
        }
    }

    /** Shows the video on the holder's surface while it exists. */
    void attach(SurfaceHolder holder, boolean popupSurface) {
        int i = popupSurface ? 1 : 0;
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder created) {
                surfaces[i] = created;
                if (popup == popupSurface) {
                    mediaPlayer.setDisplay(created);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder changed, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder destroyed) {
                surfaces[i] = null;
                if (popup == popupSurface) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
    }

    void release() {
        mediaPlayer.release();
    }
}
