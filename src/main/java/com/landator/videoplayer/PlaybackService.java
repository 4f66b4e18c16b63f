/*
 * Owns the app's single VideoPlayer while the service runs. It publishes the player and itself in
 * PlaybackManager on create. On destroy it closes the popup, releases the player and clears both
 * references. openPopup adds an overlay window and attaches the player to its surface, and
 * closePopup removes that window. The service is started, not bound, so onBind gives null.
 */
package com.landator.videoplayer;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

/**
 * Holds the player while the app runs, and the popup window that plays over other apps.
 */
public class PlaybackService extends Service {

    VideoPlayer player;
    /** The popup window's content while it shows, else null. */
    View popupView;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new VideoPlayer();
        PlaybackManager.getInstance().player = player;
        PlaybackManager.getInstance().playbackService = this;
    }

    @Override
    public void onDestroy() {
        // Closing the popup first removes its window while the player is still live; the shared
        // references are cleared last.
        closePopup();
        player.release();
        PlaybackManager.getInstance().player = null;
        PlaybackManager.getInstance().playbackService = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Shows the popup window; with play true it plays the current video there. */
    void openPopup(boolean play) {
        // Calling this again while the popup shows adds no second window; it only replays when
        // play is true.
        if (popupView == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.popup_player, null);
            player.attach(((SurfaceView) popupView.findViewById(R.id.popup_surface)).getHolder(), true);
            popupView.findViewById(R.id.btn_close_popup).setOnClickListener(v -> closePopup());
            // The window is half the display width with a 16:9 height: 1080 pixels wide gives 540
            // by 303, since integer division drops the remainder.
            int width = getResources().getDisplayMetrics().widthPixels / 2;
            // FLAG_NOT_FOCUSABLE leaves key input to whatever is beneath the window.
            getSystemService(WindowManager.class).addView(popupView, new WindowManager.LayoutParams(
                    width, width * 9 / 16, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT));
        }
        if (play) {
            // Plays from the shared startPosition on the popup surface, which also switches the
            // player into popup mode.
            player.play(PlaybackManager.getInstance().startPosition, true);
        }
    }

    void closePopup() {
        if (popupView != null) {
            getSystemService(WindowManager.class).removeView(popupView);
            popupView = null;
        }
    }
}
