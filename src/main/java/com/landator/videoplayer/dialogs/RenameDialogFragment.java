/*
 * Shows a text field filled with the video's title and, on OK, renames the file in its directory,
 * keeping the extension. It then updates the VideoItem and refreshes the grid when
 * FolderDetailActivity hosts it. The item is held in a field rather than in arguments, so the
 * fragment must come from newInstance.
 */
package com.landator.videoplayer.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.landator.videoplayer.FolderDetailActivity;
import com.landator.videoplayer.R;
import com.landator.videoplayer.model.VideoItem;

import java.io.File;

/**
 * Renames a video's file in its folder; the extension stays.
 */
public class RenameDialogFragment extends DialogFragment {

    private VideoItem item;

    public static RenameDialogFragment newInstance(Activity activity, VideoItem item) {
        RenameDialogFragment fragment = new RenameDialogFragment();
        fragment.item = item;
        // Keeps the item across a configuration change.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText nameField = new EditText(requireContext());
        nameField.setText(item.getTitle());
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.rename)
                .setView(nameField)
                .setPositiveButton(android.R.string.ok, (d, w) -> rename(nameField.getText().toString().trim()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void rename(String name) {
        File file = new File(item.getPath());
        String fileName = file.getName();
        // The extension starts at the last dot, and a dot at index 0 counts as none. So "clip.mp4"
        // renamed to "Holiday" becomes "Holiday.mp4", while ".hidden" becomes just "Holiday".
        int dot = fileName.lastIndexOf('.');
        File renamed = new File(file.getParent(), name + (dot > 0 ? fileName.substring(dot) : ""));
        // The name was trimmed by the caller, so an all-space entry is empty here and changes
        // nothing. A failed renameTo also leaves the item as it was.
        if (name.isEmpty() || !file.renameTo(renamed)) {
            return;
        }
        // The title is the typed name without its extension, the same shape VideoItem derives from
        // file names.
        item.setTitle(name);
        item.setPath(renamed.getPath());
        // The item was changed in place, so the grid only needs to redraw its rows. Other hosts
        // get no refresh.
        if (getActivity() instanceof FolderDetailActivity) {
            ((FolderDetailActivity) getActivity()).adapter.notifyDataSetChanged();
        }
    }
}
