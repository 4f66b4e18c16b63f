/*
 * Drives the folder screen through the whole app as a user would, on the a.mp4 and b.mp4 that
 * AppTest makes in Movies. The tests cover grid text, playback, multi-select, deleting, sharing,
 * renaming and the info dialog. Each test launches MainActivity and taps its first row. Dialog
 * buttons are clicked directly and the main looper is idled, so their effects have run before the
 * asserts.
 */
package com.landator.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class FolderScreenTest extends AppTest {

    /**
     * Row 0 is Movies when Movies is the only folder holding videos.
     */
    private FolderDetailActivity openMovies() throws IOException {
        return openFolder(startWithFolder(), 0);
    }

    /**
     * Checks the latest alert's message before pressing OK, then idles so the confirmed work has
     * finished when this returns.
     */
    private static AlertDialog confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * A row counts as highlighted when its background is a colour with a nonzero value. A
     * transparent background or a non-colour background counts as plain.
     */
    private static boolean highlighted(View row) {
        return row.getBackground() instanceof ColorDrawable && ((ColorDrawable) row.getBackground()).getColor() != 0;
    }

    @Test
    public void theGridShowsEachVideoAndATapPlaysItInTheVideoScreen() throws IOException {
        FolderDetailActivity folder = openMovies();
        // While nothing is selected, the title is the folder's name.
        assertEquals("Movies", folder.getTitle().toString());
        RecyclerView grid = list(folder);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("b", text(row(grid, 1), R.id.txtVideoTitle));
        assertEquals("1:05", text(row(grid, 1), R.id.txtVideoDuration));
        // The path line is the folder name after a slash, then five spaces, then the formatted
        // size of the 2048-byte file.
        assertEquals("/Movies     " + Formatter.formatFileSize(app, 2048), text(row(grid, 1), R.id.txtVideoPath));

        // A nonzero shared start position must not carry into a grid tap: the video is still
        // expected to start at 0.
        PlaybackManager.getInstance().startPosition = 1500;
        row(grid, 1).performClick();
        // The tap makes both videos the playlist and starts PlayVideoActivity.
        assertPlaying(second, 0);
        assertEquals(2, PlaybackManager.getInstance().playlist.size());
        started(folder, PlayVideoActivity.class);
    }

    @Test
    public void aLongPressStartsSelectingAndTapsToggleWithTheCountShown() throws IOException {
        FolderDetailActivity folder = openMovies();
        RecyclerView grid = list(folder);

        row(grid, 0).performLongClick();
        row(grid, 0).performClick(); // the release that ends the long press
        // The count of 1 shows that the release click did not toggle row 0 off again.
        assertEquals("1 selected", folder.getTitle().toString());
        assertTrue(highlighted(row(grid, 0)));
        // Once selecting, taps toggle rows instead of playing, and no activity starts through any
        // of this.
        row(grid, 1).performClick();
        assertEquals("2 selected", folder.getTitle().toString());
        row(grid, 0).performClick();
        assertEquals("1 selected", folder.getTitle().toString());
        assertFalse(highlighted(row(grid, 0)));
        assertNull(shadowOf(folder).getNextStartedActivity());

        // Unselecting the last row restores the folder title and leaves multi-select mode.
        row(grid, 1).performClick();
        assertEquals("Movies", folder.getTitle().toString());
        assertFalse(PlaybackManager.getInstance().multiSelectMode);
    }

    @Test
    public void deleteSelectedDeletesTheFilesThatExist() throws IOException {
        FolderDetailActivity folder = openMovies();
        RecyclerView grid = list(folder);
        row(grid, 0).performLongClick();
        row(grid, 0).performClick();
        row(grid, 1).performClick();
        // b's file is removed outside the app, so of the two selected videos only a can be
        // deleted; b keeps its row.
        assertTrue(second.delete());
        // The row view is kept so it can be tapped after the delete, before the grid lays out
        // again.
        View rowB = row(grid, 1);

        shadowOf(folder).clickMenuItem(R.id.action_delete_selected);
        // The confirmation counts both selected videos, even though one file is already gone.
        confirm("Delete 2 video ?");
        rowB.performClick(); // a tap before the grid lays out again

        // Reaching these asserts shows the stale tap did not throw.
        assertFalse(first.exists());
        assertEquals(1, list(folder).getAdapter().getItemCount());
        assertEquals("b", text(row(grid, 0), R.id.txtVideoTitle));
    }

    @Test
    public void theDeleteOptionDeletesTheFileAndTellsTheScreen() throws IOException {
        FolderDetailActivity folder = openMovies();

        // A delete from a row's options also shrinks the shared folder's list, through
        // onVideoListChanged.
        option(folder, 0, R.id.option_delete);
        confirm("Delete a ?");

        assertFalse(first.exists());
        assertEquals("b", text(row(list(folder), 0), R.id.txtVideoTitle));
        assertEquals(1, PlaybackManager.getInstance().currentFolder.getVideos().size());
    }

    @Test
    public void shareOffersTheFileToOtherAppsThroughAChooser() throws IOException {
        FolderDetailActivity folder = openMovies();

        // The share wraps ACTION_SEND in a chooser. The stream is a content URI that the app's own
        // resolver can open, which shows the FileProvider mapping covers the Movies path.
        option(folder, 1, R.id.option_share);

        Intent chooser = shadowOf(folder).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue(stream.getPath().endsWith("/Movies/b.mp4"));
        assertNotNull(app.getContentResolver().openInputStream(stream));
    }

    @Test
    public void renameRenamesTheFileAndAnEmptyNameChangesNothing() throws IOException {
        FolderDetailActivity folder = openMovies();

        // Renaming a to Holiday keeps .mp4 on disk and shows the bare name in the grid.
        rename(folder, "Holiday");
        assertFalse(first.exists());
        assertTrue(new File(first.getParent(), "Holiday.mp4").exists());
        assertEquals("Holiday", text(row(list(folder), 0), R.id.txtVideoTitle));

        // A single space trims to empty, so the file and the title stay as they were.
        rename(folder, " ");
        assertTrue(new File(first.getParent(), "Holiday.mp4").exists());
        assertEquals("Holiday", text(row(list(folder), 0), R.id.txtVideoTitle));
    }

    /**
     * Renames through row 0's options by typing into the dialog's only EditText and pressing OK.
     */
    private static void rename(FolderDetailActivity folder, String name) {
        option(folder, 0, R.id.option_rename);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = find(dialog.getWindow().getDecorView(), EditText.class);
        field.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void infoShowsTheVideosValues() throws IOException {
        FolderDetailActivity folder = openMovies();

        // The format comes from the extension, and the duration and resolution come from the
        // metadata AppTest registers for the file.
        option(folder, 0, R.id.option_info);

        View info = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("a", text(info, R.id.txtVideoTitle));
        assertEquals(first.getPath(), text(info, R.id.txtLocation_value));
        assertEquals("MP4", text(info, R.id.txtFormat_value));
        assertEquals("1:05", text(info, R.id.txtDuration_value));
        assertEquals(Formatter.formatFileSize(app, 2048), text(info, R.id.txtFileSize_value));
        assertEquals("640x360", text(info, R.id.txResolution_value));
        // The date depends on the file's modified time and the locale, so only its presence is
        // checked.
        assertFalse(text(info, R.id.txtDateAdded_value).isEmpty());
    }
}
