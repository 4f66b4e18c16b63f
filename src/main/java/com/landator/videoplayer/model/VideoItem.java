/*
 * A VideoItem is built once per video file during the folder scan. At construction it fixes the
 * folder name, size and date as display strings, and asks MediaMetadataRetriever for duration and
 * resolution, which stay empty when the file cannot be read. Title and path change after a rename.
 * The selected and long-clicked flags keep the grid's selection state on the item itself.
 */
package com.landator.videoplayer.model;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.format.Formatter;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One video file, with the values the lists and the info dialog show as text.
 */
public class VideoItem {

    private String title;
    private String path;
    private final String folderName;
    private final String size;
    private final String dateAdded;
    private String duration = "";
    private String resolution = "";
    private boolean selected;
    private boolean longClicked;

    public VideoItem(Context context, File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The title is the name up to the last dot, and the name stays whole when its only dot
        // leads: "b.mp4" gives "b", while ".mp4" stays ".mp4".
        title = dot > 0 ? name.substring(0, dot) : name;
        path = file.getPath();
        // Needs a file with a parent directory, as entries from listFiles have.
        folderName = file.getParentFile().getName();
        // Size and date are formatted once, here, in the context's locale, so later changes to the
        // file do not show.
        size = Formatter.formatFileSize(context, file.length());
        dateAdded = DateFormat.getDateInstance().format(new Date(file.lastModified()));
        // try-with-resources closes the retriever even when reading fails.
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(path);
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (millis != null) {
                // Milliseconds are cut to whole seconds and shown as minutes:seconds. 65000 gives
                // "1:05"; past an hour the minutes keep counting, so 3725000 gives "62:05".
                long seconds = Long.parseLong(millis) / 1000;
                duration = String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
            }
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // Both sizes must be present: 640 and 360 give "640x360".
            if (width != null && height != null) {
                resolution = width + "x" + height;
            }
        } catch (Exception e) {
            // Not a file the decoder can read: duration and resolution stay empty.
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getSize() {
        return size;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getDuration() {
        return duration;
    }

    public String getResolution() {
        return resolution;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isLongClicked() {
        return longClicked;
    }

    public void setLongClicked(boolean longClicked) {
        this.longClicked = longClicked;
    }
}
