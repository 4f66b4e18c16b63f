/*
 * Drives MainActivity under Robolectric as a user would, using the launch, listing and idling
 * helpers it inherits from AppTest. launchAndGrant is the common start: the launcher asks for
 * storage access and shows no rows until it is granted and the activity resumes. The tests then
 * check the folder rows built from video files on external storage, and a folder tap that opens
 * the folder at once while no ad is loaded but waits behind a loading dialog once one is. A last
 * test checks the theme chooser against the saved theme preference.
 */
package com.landator.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landator.videoplayer.kxUtil.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppTest {

    /**
     * The one permission the launcher is expected to request first, and the one the test grants.
     */
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;

    /** The launcher as a new user meets it: it asks for storage access, which the user grants. */
    private MainActivity launchAndGrant() {
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        startService();
        // Before the grant the launcher shows no rows, even if videos exist.
        assertEquals(0, list(main).getAdapter().getItemCount());
        assertEquals(READ, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Takes the permission screen off the started-activity queue, so later
        // getNextStartedActivity checks see only what the launcher opens.
        shadowOf(main).getNextStartedActivity(); // the system's permission screen
        shadowOf(app).grantPermissions(READ);
        // On a device, closing the permission screen pauses and resumes the launcher. This pair
        // stands in for that.
        controller.pause().resume(); // the permission screen closes over the launcher
        return main;
    }

    /**
     * Checks the folder name, full path and count text of one row, read from the row's three text
     * views.
     */
    private static void assertRow(RecyclerView list, int position, String name, String path, String count) {
        View row = row(list, position);
        assertEquals(name, ((TextView) row.findViewById(R.id.txtFolderName)).getText().toString());
        assertEquals(path, ((TextView) row.findViewById(R.id.txtFolderPath)).getText().toString());
        assertEquals(count, ((TextView) row.findViewById(R.id.txtFolderSize)).getText().toString());
    }

    @Test
    public void listsEachFolderThatHoldsVideos() throws IOException {
        // Two videos in Movies, one with an upper-case extension, and one video in the nested
        // Camera/Clips.
        video("Movies", "a.mp4");
        video("Movies", "b.MKV");
        video("Camera/Clips", "c.webm");
        // Music holds only a text file, so it must not get a row.
        File notes = new File(Environment.getExternalStorageDirectory(), "Music/notes.txt");
        notes.getParentFile().mkdirs();
        assertTrue(notes.createNewFile());

        RecyclerView list = list(launchAndGrant());

        // Only the two folders with videos are listed, and b.MKV counts despite its case.
        assertEquals(2, list.getAdapter().getItemCount());
        String storage = Environment.getExternalStorageDirectory().getPath();
        // The nested folder is named by its last part, Clips rather than Camera, and its row comes
        // before Movies.
        assertRow(list, 0, "Clips", storage + "/Camera/Clips", "1 video");
        assertRow(list, 1, "Movies", storage + "/Movies", "2 video");
    }

    @Test
    public void aTapOpensTheFolderAtOnceUntilAnAdHasLoadedThenAfterTheAd() throws IOException {
        video("Movies", "a.mp4");
        MainActivity main = launchAndGrant();
        RecyclerView list = list(main);

        // No ad has loaded yet, since the stub's loadAd only marks the ad loaded once the main
        // looper runs, so the tap opens the folder at once.
        row(list, 0).performClick();
        assertEquals(FolderDetailActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Movies", PlaybackManager.getInstance().currentFolder.getName());

        // Runs the posted load, so the next tap finds a loaded ad.
        idle();
        row(list, 0).performClick();
        // With an ad loaded, the tap shows a loading dialog and starts nothing yet.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // After 999 ms nothing has started; one more millisecond below makes the ad due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(shadowOf(main).getNextStartedActivity());
        // The rows rebind, and request new ads, just as the tapped ad is due.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        list.getAdapter().notifyItemChanged(0);
        list(main);
        idle();
        // When the ad closes, the dialog is dismissed and the folder opens.
        assertFalse(loading.isShowing());
        assertEquals(FolderDetailActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A new ad was requested: once it loads, the next tap goes through an ad again.
        idle();
        row(list, 0).performClick();
        // The ad requested during the rebind is loaded by the idle above, so this tap is held back
        // behind a dialog again.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theThemeChooserMarksTheSavedThemeAndSavesATap() {
        MainActivity main = startApp();
        // Theme 1 is saved before the chooser opens, so the chooser must read the stored value.
        new AppPreferences(main).setThemeId(1);

        shadowOf(main).clickMenuItem(R.id.action_theme);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView swatches = list(chooser.getWindow().getDecorView());
        // The chooser lists five theme swatches.
        assertEquals(5, swatches.getAdapter().getItemCount());
        assertMarked(swatches, 1);

        row(swatches, 3).performClick();
        // Fetches the list again before checking the marks, as the ad test does after a rebind.
        list(chooser.getWindow().getDecorView());
        assertMarked(swatches, 3);
        // The tapped position is stored as the theme id, read back through a fresh AppPreferences.
        assertEquals(3, new AppPreferences(app).getThemeId());
    }

    private static void assertMarked(RecyclerView swatches, int marked) {
        for (int i = 0; i < swatches.getAdapter().getItemCount(); i++) {
            // Only the marked swatch shows its check; every other swatch keeps it INVISIBLE, not
            // GONE.
            assertEquals(i == marked ? View.VISIBLE : View.INVISIBLE,
                    row(swatches, i).findViewById(R.id.btn_choice).getVisibility());
        }
    }
}
