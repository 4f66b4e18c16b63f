/*
 * Checks how a folder's videos reach PlaybackManager and the screens from the launcher's folder
 * options dialog, the playing list of PlayVideoActivity and the popup started from
 * FolderDetailActivity. The fixtures first, second, startWithFolder, assertPlaying and the other
 * helpers come from AppTest. A start position set on the manager before play applies to the first
 * video, while a tap in a list plays from 0. Popup mode needs overlay permission; without it the
 * app opens the system settings screen instead, and the popup's close button ends the mode.
 */
package com.landator.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends AppTest {

    /** Taps an option of the folder options dialog of the launcher's first row. */
    private static void folderOption(MainActivity main, int option) {
        // The option icon on the row opens the options dialog, so the latest dialog is that one.
        row(list(main), 0).findViewById(R.id.imageViewOption).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(option).performClick();
        // Choosing an option must also close the dialog.
        assertFalse(options.isShowing());
    }

    @Test
    public void playOpensTheVideoScreenOnTheFoldersFirstVideo() throws IOException {
        MainActivity main = startWithFolder();
        // Set before play, so the first video should start 1500 ms in.
        PlaybackManager.getInstance().startPosition = 1500;

        folderOption(main, R.id.option_play);

        assertPlaying(first, 1500);
        PlayVideoActivity screen = started(main, PlayVideoActivity.class);
        assertEquals("a", ((TextView) screen.findViewById(R.id.txtPlayingTitle)).getText().toString());
        // The playing list holds both videos of the folder.
        assertEquals(2, list(screen).getAdapter().getItemCount());
    }

    @Test
    public void playAudioStoresThePreferenceAndPlaysWithNoScreen() throws IOException {
        MainActivity main = startWithFolder();

        folderOption(main, R.id.option_play_audio);

        // The choice is written under play_audio_only in the app_preferences file. The false
        // default means a true here can only come from the tap.
        assertTrue(app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
                .getBoolean("play_audio_only", false));
        assertPlaying(first, 0);
        // Audio-only play starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void thePlayingListPlaysATappedItemFromTheStartAndRemovesItems() throws IOException {
        MainActivity main = startWithFolder();
        PlaybackManager.getInstance().startPosition = 1500;
        folderOption(main, R.id.option_play);
        PlayVideoActivity screen = started(main, PlayVideoActivity.class);

        RecyclerView playing = list(screen);
        row(playing, 1).performClick();
        // A tapped item starts at 0 despite the 1500 ms start position set above.
        assertPlaying(second, 0);
        assertEquals("b", ((TextView) screen.findViewById(R.id.txtPlayingTitle)).getText().toString());

        // Removing the first row also drops it from the manager's playlist, leaving only the
        // second video.
        row(list(screen), 0).findViewById(R.id.btn_remove_to_playingList).performClick();
        assertEquals(1, list(screen).getAdapter().getItemCount());
        assertEquals(1, PlaybackManager.getInstance().playlist.size());
        assertEquals(second.getPath(), PlaybackManager.getInstance().playlist.get(0).getPath());
    }

    @Test
    public void thePopupAsksForOverlaysThenPlaysThereUntilItIsClosed() throws IOException {
        FolderDetailActivity folder = openFolder(startWithFolder(), 0);

        option(folder, 0, R.id.option_play_popup);
        // Without overlay permission the app opens the system's overlay settings and stays out of
        // popup mode.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(folder).getNextStartedActivity().getAction());
        assertFalse(PlaybackManager.getInstance().isPopupMode());

        // Grants the permission through the shadow, so the same option now starts the popup.
        ShadowSettings.setCanDrawOverlays(true);
        option(folder, 0, R.id.option_play_popup);
        assertTrue(PlaybackManager.getInstance().isPopupMode());
        assertPlaying(first, 0);

        // While the popup shows, a tap in the grid plays there and opens no screen.
        row(list(folder), 1).performClick();
        assertPlaying(second, 0);
        assertNull(shadowOf(folder).getNextStartedActivity());

        // The close button sits in the service's popup view, not in any activity, and tapping it
        // ends popup mode.
        PlaybackManager.getInstance().getPlaybackService().popupView.findViewById(R.id.btn_close_popup).performClick();
        assertFalse(PlaybackManager.getInstance().isPopupMode());
    }
}
