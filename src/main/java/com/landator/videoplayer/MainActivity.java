/*
 * Lists each folder under external storage that directly holds video files, and offers a theme
 * chooser from its menu. onCreate starts PlaybackService, which publishes the shared player in
 * PlaybackManager, and asks for storage read access if it is missing. onResume rescans the whole
 * tree whenever access is held, so folders appear after the grant and are refreshed on each return
 * to this screen.
 */
package com.landator.videoplayer;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landator.videoplayer.adapters.FolderAdapter;
import com.landator.videoplayer.adapters.ThemeAdapter;
import com.landator.videoplayer.customizeUI.ThemeItem;
import com.landator.videoplayer.folder.VideoFolder;
import com.landator.videoplayer.model.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * The launcher screen: every folder on the device's storage that holds videos.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The match covers the whole name, in any case, and needs at least one character before the
     * dot: "Clip.MP4" matches, while ".mp4" does not.
     */
    private static final Pattern VIDEO_FILE = Pattern.compile("(?i).+\\.(mp4|mkv|webm|avi|mov|3gp|m4v)");
    private static final String READ_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * A theme's id is its index here, from 0 for blue to 4 for purple.
     */
    private static final int[] THEME_COLORS = {R.color.theme_blue, R.color.theme_red,
            R.color.theme_green, R.color.theme_orange, R.color.theme_purple};

    private FolderAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, PlaybackService.class));
        adapter = new FolderAdapter(this);
        setContentView(list(adapter));
        // No result handler is shown here; the scan runs from onResume, which follows once the
        // permission dialog closes.
        if (checkSelfPermission(READ_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{READ_STORAGE}, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkSelfPermission(READ_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadFolders();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_theme) {
            return super.onOptionsItemSelected(item);
        }
        // Builds one ThemeItem per colour, using the index as theme id, and shows them in a
        // button-less dialog list.
        ThemeAdapter themeAdapter = new ThemeAdapter(this);
        ArrayList<ThemeItem> themes = new ArrayList<>();
        for (int i = 0; i < THEME_COLORS.length; i++) {
            themes.add(new ThemeItem(i, THEME_COLORS[i]));
        }
        themeAdapter.setThemes(themes);
        new AlertDialog.Builder(this).setTitle(R.string.theme).setView(list(themeAdapter)).show();
        return true;
    }

    private RecyclerView list(RecyclerView.Adapter<?> listAdapter) {
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(listAdapter);
        return recyclerView;
    }

    private void loadFolders() {
        ArrayList<VideoFolder> folders = new ArrayList<>();
        // Each scan builds a new list, so folders gone from storage since the last scan drop out.
        findFolders(Environment.getExternalStorageDirectory(), folders);
        adapter.updateFolders(folders);
    }

    /** Adds dir and each folder below it that holds videos, one VideoFolder each. */
    private void findFolders(File dir, ArrayList<VideoFolder> folders) {
        // listFiles gives null for a directory it cannot read, and that branch is then skipped.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Entries are visited in path order. Subfolders are added before their parent, because
        // recursion finishes before this folder's own entry: Movies/Old comes before Movies.
        Arrays.sort(files);
        ArrayList<VideoItem> videos = new ArrayList<>();
        for (File file : files) {
            if (file.isDirectory()) {
                findFolders(file, folders);
            } else if (VIDEO_FILE.matcher(file.getName()).matches()) {
                videos.add(new VideoItem(this, file));
            }
        }
        // A folder with videos only in its subfolders gets no entry of its own. The entry's name
        // is the last path segment.
        if (!videos.isEmpty()) {
            folders.add(new VideoFolder(dir.getName(), dir.getPath(), videos));
        }
    }
}
