package com.landator.videoplayer.kxUtil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.landator.videoplayer.model.VideoItem;

import java.io.File;
import java.util.Locale;

public class MediaUtils {

    /** The format named by the file's extension, such as "MP4"; empty when it has none. */
    public static String getFormat(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toUpperCase(Locale.ROOT);
    }

    /** A share intent whose stream is a content URI that the receiving app may read. */
    public static Intent createShareIntent(Activity activity, VideoItem item) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                new File(item.getPath()));
        return new Intent(Intent.ACTION_SEND)
                .setType("video/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
