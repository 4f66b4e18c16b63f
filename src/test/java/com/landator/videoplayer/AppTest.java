package com.landator.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** Starts the app as Android does, on video files made in the device's storage. */
public abstract class AppTest {

    protected final Application app = RuntimeEnvironment.getApplication();
    /** The two videos of startWithFolder(), in the folder Movies. */
    protected File first;
    protected File second;
    private ServiceController<PlaybackService> service;

    /** A video file that the device's decoder knows: 1:05 long, 640x360. */
    protected File video(String folder, String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        String path = file.getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(65000, 0));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        return file;
    }

    /** The launcher screen with storage access granted, and the service it started. */
    protected MainActivity startApp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = launch().get();
        startService();
        return main;
    }

    protected MainActivity startWithFolder() throws IOException {
        first = video("Movies", "a.mp4");
        second = video("Movies", "b.mp4");
        return startApp();
    }

    /** Starts the app from its launcher entry, as a tap on its icon does. */
    protected ActivityController<MainActivity> launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    protected void startService() {
        service = Robolectric.buildService(PlaybackService.class, shadowOf(app).getNextStartedService()).create();
    }

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
        PlaybackManager.getInstance().startPosition = 0;
    }

    /** Opens the folder in the launcher list's given row, through the ad where one has loaded. */
    protected FolderDetailActivity openFolder(MainActivity main, int row) {
        row(list(main), row).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return started(main, FolderDetailActivity.class);
    }

    /** Starts the activity that `from` asked for, which must be of the given class. */
    protected static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The first list in the activity, laid out now so that its rows are bound. */
    protected static RecyclerView list(Activity activity) {
        return list(activity.getWindow().getDecorView());
    }

    protected static RecyclerView list(View root) {
        RecyclerView list = find(root, RecyclerView.class);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    protected static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void assertPlaying(File file, int position) {
        idle();
        assertEquals(State.STARTED, mediaPlayer().getState());
        assertEquals(DataSource.toDataSource(file.getPath()), mediaPlayer().getDataSource());
        // The position moves on with the clock while the video plays.
        int now = mediaPlayer().getCurrentPositionRaw();
        assertTrue(now + " from " + position, now >= position && now < position + 1000);
    }

    /** Taps an option of the options dialog of the folder screen's given grid row. */
    protected static void option(FolderDetailActivity folder, int row, int option) {
        row(list(folder), row).findViewById(R.id.imageViewOption).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static ShadowMediaPlayer mediaPlayer() {
        return shadowOf(PlaybackManager.getInstance().player.mediaPlayer);
    }
}
