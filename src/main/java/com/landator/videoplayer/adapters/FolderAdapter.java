/*
 * Displays video folders in a RecyclerView and sends taps either straight to the folder detail
 * screen or through an interstitial ad first. Each bind replaces the shared interstitialAd field
 * with a newly requested ad, and a tap takes the ad path only when the most recent ad has finished
 * loading. On that path, the ad's onAdClosed() opens the detail screen. The option button opens a
 * dialog whose entries put the folder's videos into the PlaybackManager singleton as the playlist
 * and start playback, either with the video screen or audio only. updateFolders() replaces the
 * whole list and reports the change through range notifications.
 */
package com.landator.videoplayer.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.landator.videoplayer.AdHelper;
import com.landator.videoplayer.FolderDetailActivity;
import com.landator.videoplayer.PlayVideoActivity;
import com.landator.videoplayer.PlaybackManager;
import com.landator.videoplayer.R;
import com.landator.videoplayer.folder.VideoFolder;
import com.landator.videoplayer.kxUtil.AppPreferences;

import java.util.ArrayList;

/**
 * Lists video folders. A tap opens FolderDetailActivity at once, or, when interstitialAd
 * isLoaded(), after a one-second delay through FolderAdLaunchTask and the listener's onAdClosed().
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    /**
     * Backing list. It stays the same instance for the adapter's life, because updateFolders()
     * changes its contents in place instead of reassigning it.
     */
    private ArrayList<VideoFolder> folders = new ArrayList<>();

    /**
     * Used to inflate dialogs, start screens and read strings, and read again by
     * FolderAdLaunchTask when its delayed run fires.
     */
    Activity activity;
    /**
     * Null until the first bind, which is why the click handler checks it. After that it holds
     * whichever ad the most recently bound row created, not an ad tied to the tapped row.
     */
    InterstitialAd interstitialAd;

    public FolderAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds a cancelable, title-less dialog from folder_option with a play entry and an
     * audio-only entry. Both entries do nothing, and leave the dialog open, when the folder is
     * null or has no videos.
     */
    private void showOptionsDialog(VideoFolder folder) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.folder_option);
        dialog.setCancelable(true);
        // A transparent window background lets only the layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout option_play = dialog.findViewById(R.id.option_play);
        option_play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The emptiness check comes first because get(0) below would throw on an empty
                // list.
                if (folder != null && folder.getVideos() != null && folder.getVideos().size() != 0) {
                    // The singleton gets the playlist, folder and first video before play() is
                    // called with whatever startPosition it already holds.
                    PlaybackManager.getInstance().playlist = folder.getVideos();
                    PlaybackManager.getInstance().currentFolder = folder;
                    PlaybackManager.getInstance().currentVideo = folder.getVideos().get(0);
                    PlaybackManager.getInstance().player.play(PlaybackManager.getInstance().startPosition, false);
                    Intent intent = new Intent(activity, PlayVideoActivity.class);
                    activity.startActivity(intent);
                    if (PlaybackManager.getInstance().player != null) {
                        PlaybackManager.getInstance().player.refreshUi();
                    }
                    dialog.dismiss();
                }
            }
        });
        LinearLayout option_play_audio = dialog.findViewById(R.id.option_play_audio);
        option_play_audio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (folder != null && folder.getVideos() != null && folder.getVideos().size() != 0) {
                    // The audio-only flag is saved in preferences. Unlike the play entry, this
                    // path starts no PlayVideoActivity.
                    AppPreferences.getInstance(activity).setPlayAudioOnly(true);
                    PlaybackManager.getInstance().currentFolder = folder;
                    PlaybackManager.getInstance().playlist = folder.getVideos();
                    PlaybackManager.getInstance().currentVideo = folder.getVideos().get(0);
                    PlaybackManager.getInstance().player.play(PlaybackManager.getInstance().startPosition, false);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }


    /**
     * Fills the row texts, wires the tap and option handlers, and then creates and loads a new
     * interstitial for the adapter.
     */
    @Override
    public void onBindViewHolder(FolderViewHolder folderViewHolder, final int i) {
        final VideoFolder folder = folders.get(i);
        folderViewHolder.nameText.setText(folder.getName());
        folderViewHolder.pathText.setText(folder.getPath());
        // The count and the localized word are joined with a space. For example, 12 videos give
        // "12 " followed by the R.string.video text.
        folderViewHolder.sizeText.setText(String.valueOf(folder.getVideos()
                .size()).concat(" ").concat(activity.getString(R.string.video)));
        // Both branches store the folder in PlaybackManager before the detail screen opens,
        // whether it opens directly or from onAdClosed().
        folderViewHolder.itemView.setOnClickListener(v -> {
            // An ad that is still loading or has failed counts as not loaded, so the tap falls
            // through to the direct open below.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                PlaybackManager.getInstance().currentFolder = folder;
                AdHelper.showLoading(activity);
                // The no-argument Handler posts to the current thread's looper, here the main
                // thread. The detail screen is not opened in this branch; it opens only when the
                // ad is closed.
                new Handler().postDelayed(new FolderAdLaunchTask(FolderAdapter.this), 1000);
            } else {
                PlaybackManager.getInstance().currentFolder = folder;
                Intent intent = new Intent(activity, FolderDetailActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_stay_x);
            }
        });
        folderViewHolder.optionButton.setOnClickListener(v -> showOptionsDialog(folder));

        // A new ad is created and requested on every bind. Every earlier listener refers to this
        // field rather than to its own ad, so any listener's onAdClosed() checks and reloads the
        // newest ad.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.interstitial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // The listener is attached after loadAd() is called. The failure, open and
        // leave-application overrides add no behaviour of their own.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            // onAdClosed() opens the folder screen, then requests another ad when isLoaded() is
            // false, so a later tap has a fresh request.
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(activity, FolderDetailActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_stay_x);
                if (interstitialAd != null && !interstitialAd.isLoaded()) {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        });

    }


    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent means the item root's layout params are not built against
        // the RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_folder, null);
        return new FolderViewHolder(v);
    }

    /**
     * A null argument is treated as an empty list, which leaves the adapter showing nothing. Only
     * the argument's contents are copied in; the argument itself is not kept.
     */
    public void updateFolders(ArrayList<VideoFolder> folders) {
        if (folders == null) {
            folders = new ArrayList<>();
        }
        // The old count is read before clear() because notifyItemRangeRemoved() needs it. For 5 old
        // and 3 new folders this calls notifyItemRangeRemoved(0, 5) then notifyItemRangeInserted(0, 3).
        // With no old folders only notifyItemRangeInserted() runs.
        int oldFolderCount = this.folders.size();
        if (oldFolderCount != 0) {
            this.folders.clear();
            this.folders.addAll(folders);
            notifyItemRangeRemoved(0, oldFolderCount);
            notifyItemRangeInserted(0, folders.size());
            return;
        }
        // First fill: there is nothing to remove, so only the insert notification is needed.
        this.folders.addAll(folders);
        notifyItemRangeInserted(0, folders.size());

    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * Looks up the row's views once per inflated item so that each bind reuses them. The itemView
     * field holds the same view as ViewHolder.itemView.
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder {
        protected TextView nameText;
        protected TextView pathText;
        protected TextView sizeText;
        View itemView;
        protected ImageView optionButton;

        public FolderViewHolder(View v) {
            super(v);
            itemView = v;
            nameText = v.findViewById(R.id.txtFolderName);
            pathText = v.findViewById(R.id.txtFolderPath);
            sizeText = v.findViewById(R.id.txtFolderSize);
            optionButton = v.findViewById(R.id.imageViewOption);
        }
    }
}
