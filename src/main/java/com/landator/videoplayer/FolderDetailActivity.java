/*
 * Shows the videos of PlaybackManager's currentFolder in a two-column grid and serves as the
 * PlayerHost that the grid adapter reports to. Selection changes drive the title and whether the
 * delete menu appears, and deletes are copied into the shared folder's list. currentFolder must be
 * set before this screen starts.
 */
package com.landator.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landator.videoplayer.adapters.VideoGridAdapter;
import com.landator.videoplayer.folder.VideoFolder;
import com.landator.videoplayer.model.VideoItem;

import java.util.ArrayList;

/**
 * The folder screen: PlaybackManager.currentFolder's videos in a grid, with multi-select.
 */
public class FolderDetailActivity extends AppCompatActivity implements PlayerHost {

    public VideoGridAdapter adapter;
    private VideoFolder folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag lives in the shared PlaybackManager, so it is cleared here to start the screen
        // outside selection mode.
        PlaybackManager.getInstance().multiSelectMode = false;
        folder = PlaybackManager.getInstance().currentFolder;
        setTitle(folder.getName());
        adapter = new VideoGridAdapter(this);
        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, 2));
        grid.setAdapter(adapter);
        setContentView(grid);
        adapter.updateVideos(folder.getVideos());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete menu appears only while a video is selected. onSelectionChanged calls
        // invalidateOptionsMenu, so this runs again on each change.
        if (adapter.countSelected() > 0) {
            getMenuInflater().inflate(R.menu.folder_detail, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_delete_selected) {
            return super.onOptionsItemSelected(item);
        }
        adapter.deleteSelectedVideos();
        return true;
    }

    @Override
    public void onSelectionChanged() {
        int selected = adapter.countSelected();
        if (selected == 0) {
            PlaybackManager.getInstance().multiSelectMode = false;
        }
        setTitle(selected == 0 ? folder.getName() : getString(R.string.selected, selected));
        invalidateOptionsMenu();
    }

    @Override
    public void onVideoListChanged(ArrayList<VideoItem> videos) {
        // Removes from the folder's list every video the adapter no longer holds. VideoItem has no
        // equals, so matching is by object identity.
        folder.getVideos().retainAll(videos);
    }

    @Override
    public void openPopupPlayer(Activity activity, boolean play) {
        // Without overlay permission it opens this package's settings page and returns, so the
        // popup does not open on this call.
        if (!Settings.canDrawOverlays(activity)) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
            return;
        }
        PlaybackService service = PlaybackManager.getInstance().getPlaybackService();
        // The service is null when no PlaybackService runs, and then nothing opens.
        if (service != null) {
            service.openPopup(play);
        }
    }
}
