/*
 * Shows a folder's videos with thumbnails, starts playback from taps, and offers per-item options
 * and multi-selection. The PlaybackManager singleton's multiSelectMode flag decides whether a tap
 * plays a video or toggles its selection. A long press in FolderDetailActivity sets that flag and
 * toggles the item. Each item's isSelected and isLongClicked flags carry state from the long-press
 * handler to the click handler. Deletions remove the files from disk, shrink the backing list and
 * re-run updateVideos(). A host activity implementing PlayerHost is told about selection and list
 * changes.
 */
package com.landator.videoplayer.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.landator.videoplayer.FolderDetailActivity;
import com.landator.videoplayer.PlayVideoActivity;
import com.landator.videoplayer.PlayerHost;
import com.landator.videoplayer.PlaybackManager;
import com.landator.videoplayer.R;
import com.landator.videoplayer.dialogs.RenameDialogFragment;
import com.landator.videoplayer.model.VideoItem;
import com.landator.videoplayer.kxUtil.AppPreferences;
import com.landator.videoplayer.kxUtil.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoGridAdapter extends RecyclerView.Adapter<VideoGridAdapter.VideoGridViewHolder> {

    /**
     * Host screen. Several paths cast it to PlayerHost or AppCompatActivity, so those paths depend
     * on its actual type.
     */
    Activity activity;
    /**
     * This list object is handed to PlaybackManager as its playlist by the play, popup and audio
     * paths, so edits here reach that playlist as well.
     */
    private ArrayList<VideoItem> videos = new ArrayList<>();

    public VideoGridAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * A read-only dialog. Every value comes straight from the VideoItem, except the format, which
     * MediaUtils derives from the path.
     */
    private void showVideoInfo(VideoItem item) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.content_info);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((TextView) dialog.findViewById(R.id.txtVideoTitle)).setText(item.getTitle());
        ((TextView) dialog.findViewById(R.id.txtLocation_value)).setText(item.getPath());
        ((TextView) dialog.findViewById(R.id.txtFormat_value)).setText(MediaUtils.getFormat(item.getPath()));
        ((TextView) dialog.findViewById(R.id.txtDuration_value)).setText(item.getDuration());
        ((TextView) dialog.findViewById(R.id.txtDateAdded_value)).setText(item.getDateAdded());
        ((TextView) dialog.findViewById(R.id.txtFileSize_value)).setText(item.getSize());
        ((TextView) dialog.findViewById(R.id.txResolution_value)).setText(item.getResolution());
        dialog.show();
    }

    /**
     * Builds the options dialog. Every entry performs its action and then dismisses the dialog.
     */
    private void showVideoOptions(final VideoItem item) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.video_option);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout option_delete = dialog.findViewById(R.id.option_delete);
        option_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
                builder.title(activity.getString(R.string.delete_video));
                // The message reads as the confirm string, the title, and " ?". For example, a
                // video titled Clip gives "<confirm> Clip ?".
                StringBuilder sb = new StringBuilder();
                sb.append(activity.getString(R.string.confirm));
                sb.append(" ");
                sb.append(item.getTitle());
                sb.append(" ?");
                builder.content(sb.toString());
                builder.positiveText(activity.getString(R.string.confirm_delete));
                builder.negativeText(activity.getString(R.string.confirm_cancel));
                builder.onPositive((materialDialog, action) -> {
                    // Only an existing file whose delete() succeeds changes the list. Otherwise
                    // the row stays and nothing is reported.
                    File file = new File(item.getPath());
                    if (file.exists() && file.delete()) {
                        // The index is read before remove(), while the item is still in the list.
                        // updateVideos() then re-notifies the full range from a copy.
                        notifyItemRemoved(videos.indexOf(item));
                        videos.remove(item);
                        updateVideos(videos);
                        if (activity instanceof PlayerHost) {
                            ((PlayerHost) activity).onVideoListChanged(videos);
                        }
                    }
                });
                builder.onNegative((materialDialog, action) -> materialDialog.dismiss());
                builder.show();
                dialog.dismiss();
            }
        });
        LinearLayout option_play = dialog.findViewById(R.id.option_play_popup);
        option_play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PlaybackManager.getInstance().currentVideo = item;
                PlaybackManager.getInstance().playlist = videos;
                // The popup entry sets the singleton's item and playlist but starts nothing itself
                // unless the host implements PlayerHost.
                if (activity instanceof PlayerHost) {
                    ((PlayerHost) activity).openPopupPlayer(activity, true);
                }
                dialog.dismiss();
            }
        });
        LinearLayout option_play_audio = dialog.findViewById(R.id.option_play_audio);
        option_play_audio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Saves the audio-only flag and plays from the stored startPosition without
                // opening the video screen.
                AppPreferences.getInstance(activity).setPlayAudioOnly(true);
                PlaybackManager.getInstance().playlist = videos;
                PlaybackManager.getInstance().currentVideo = item;
                PlaybackManager.getInstance().player.play(PlaybackManager.getInstance().startPosition, false);
                dialog.dismiss();
            }
        });
        LinearLayout option_share = dialog.findViewById(R.id.option_share);
        option_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Wraps the share intent in a system chooser titled with the share string.
                activity.startActivity(Intent.createChooser(MediaUtils.createShareIntent(activity, item), activity.getString(R.string.action_share)));
                dialog.dismiss();
            }
        });
        LinearLayout option_rename = dialog.findViewById(R.id.option_rename);
        option_rename.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The cast requires the host to be an AppCompatActivity. The fragment is shown
                // with an empty tag.
                RenameDialogFragment.newInstance(activity, item).show(((AppCompatActivity) activity).getSupportFragmentManager(), "");
                dialog.dismiss();
            }
        });
        LinearLayout option_info = dialog.findViewById(R.id.option_info);
        option_info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showVideoInfo(item);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns true only for 0 <= i < size. For example, with 3 items, index 3 or -1 gives false.
     */
    private boolean isValidIndex(List<VideoItem> list, int i) {
        if (list.size() <= i || i < 0) {
            return false;
        }
        return true;
    }

    /**
     * The selection is captured before the dialog opens, so the prompt count and the items deleted
     * on confirm are the same set. For 3 selected items, the message is the confirm string, then
     * "3", then the video string, then " ?".
     */
    public void deleteSelectedVideos() {
        final ArrayList<VideoItem> selected = getSelectedVideos();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title(activity.getString(R.string.delete_video));
        StringBuilder sb = new StringBuilder();
        sb.append(activity.getString(R.string.confirm));
        sb.append(" ");
        sb.append(String.valueOf(selected.size()));
        sb.append(" ");
        sb.append(activity.getString(R.string.video));
        sb.append(" ?");
        builder.content(sb.toString());
        builder.positiveText(activity.getString(R.string.confirm_delete));
        builder.negativeText(activity.getString(R.string.confirm_cancel));
        builder.onPositive((materialDialog, action) -> {
            // Items whose file is missing or cannot be deleted stay in the list and remain
            // selected.
            Iterator<VideoItem> it = selected.iterator();
            while (it.hasNext()) {
                VideoItem item = it.next();
                File file = new File(item.getPath());
                if (file.exists() && file.delete()) {
                    notifyItemRemoved(videos.indexOf(item));
                    videos.remove(item);
                }
            }
            // Makes a single refresh after the loop. Unlike the single-item delete, this path
            // makes no onVideoListChanged() call to the host.
            updateVideos(videos);
        });
        builder.onNegative((materialDialog, action) -> materialDialog.dismiss());
        builder.show();
    }

    /**
     * Counts items whose isSelected() is true, and returns 0 when the list is empty.
     */
    public int countSelected() {
        int i = 0;
        if (videos == null || videos.size() == 0) {
            return 0;
        }
        Iterator<VideoItem> it = videos.iterator();
        while (it.hasNext()) {
            if (it.next().isSelected()) {
                i++;
            }
        }
        return i;
    }

    /**
     * Returns the live backing list, not a copy, so callers that modify it change the adapter's
     * data.
     */
    public ArrayList<VideoItem> getVideos() {
        if (videos == null) {
            return new ArrayList<>();
        }
        return videos;
    }

    /**
     * Returns a new list holding the selected items in adapter order.
     */
    public ArrayList<VideoItem> getSelectedVideos() {
        ArrayList<VideoItem> selected = new ArrayList<>();
        for (VideoItem item : videos) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }
        return selected;
    }

    @Override
    public void onBindViewHolder(VideoGridViewHolder vh, final int i) {
        final VideoItem item = videos.get(i);
        vh.titleText.setText(item.getTitle());
        vh.durationText.setText(item.getDuration());
        Glide.with(activity.getApplicationContext()).load(item.getPath()).into(vh.thumbnail);
        // The folder name and size are joined with five spaces. For example, folder Movies and
        // size 12 MB give "/Movies     12 MB".
        vh.pathText.setText("/".concat(item.getFolderName()).concat("     ").concat(item.getSize()));
        // Recycled views need the transparent branch, or an unselected row keeps a previous row's
        // highlight.
        vh.itemView.setBackgroundColor(item.isSelected() ? ContextCompat.getColor(activity, R.color.multiselected) : Color.TRANSPARENT);
        // Returning false leaves the long press unconsumed, so the tap that follows it also
        // reaches the click handler.
        vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                if (activity instanceof FolderDetailActivity) {
                    PlaybackManager.getInstance().multiSelectMode = true;
                    // Marks the item so that the click arriving right after this long press does
                    // not toggle the selection a second time.
                    item.setLongClicked(true);
                    item.setSelected(!item.isSelected());
                    vh.itemView.setBackgroundColor(item.isSelected() ? ContextCompat.getColor(activity, R.color.multiselected) : Color.TRANSPARENT);
                    if (activity instanceof PlayerHost) {
                        ((PlayerHost) activity).onSelectionChanged();
                    }
                }
                return false;
            }
        });
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The playlist, the item and a zero start position are stored before the service
                // check, so they change even when the service is missing and nothing plays.
                PlaybackManager.getInstance().playlist = videos;
                PlaybackManager.getInstance().currentVideo = item;
                PlaybackManager.getInstance().startPosition = 0;
                if (PlaybackManager.getInstance().getPlaybackService() == null) {
                    return;
                }
                // Outside multi-select, the tap plays the video either in PlayVideoActivity or, in
                // popup mode, through the host. The popup branch casts the host to PlayerHost
                // without checking.
                if (!PlaybackManager.getInstance().multiSelectMode) {
                    if (!PlaybackManager.getInstance().isPopupMode()) {
                        PlaybackManager.getInstance().player.play(PlaybackManager.getInstance().startPosition, false);
                        Intent intent = new Intent(activity, PlayVideoActivity.class);
                        activity.startActivity(intent);
                        if (PlaybackManager.getInstance().player != null) {
                            PlaybackManager.getInstance().player.refreshUi();
                        }
                    } else {
                        ((PlayerHost) activity).openPopupPlayer(activity, true);
                    }
                } else if (isValidIndex(videos, i) && !videos.get(i).isLongClicked()) {
                    // The click that directly follows a long press was already handled there
                    item.setSelected(!item.isSelected());
                    vh.itemView.setBackgroundColor(item.isSelected() ? ContextCompat.getColor(activity, R.color.multiselected) : Color.TRANSPARENT);
                    if (activity instanceof PlayerHost) {
                        ((PlayerHost) activity).onSelectionChanged();
                    }
                }
                // The long-click mark is cleared after every tap, so the next plain tap in
                // multi-select mode toggles normally.
                try {
                    item.setLongClicked(false);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
        vh.optionButton.setOnClickListener(v -> showVideoOptions(item));
    }


    @Override
    public VideoGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent means the item layout's root params are not built against the
        // RecyclerView.
        @SuppressLint("InflateParams") View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_grid, null);
        return new VideoGridViewHolder(v);
    }

    /**
     * The copy is taken before clear() because the delete handlers pass this.videos itself, and
     * clearing first would empty the source. For 4 old and 3 new items this calls
     * notifyItemRangeRemoved(0, 4) then notifyItemRangeInserted(0, 3).
     */
    public void updateVideos(ArrayList<VideoItem> videos) {
        // A null argument is treated as an empty list, which leaves the grid empty.
        if (videos == null) {
            videos = new ArrayList<>();
        }
        ArrayList<VideoItem> details = new ArrayList<>(videos);
        int oldDetailcount = this.videos.size();
        if (oldDetailcount != 0) {
            this.videos.clear();
            this.videos.addAll(details);
            notifyItemRangeRemoved(0, oldDetailcount);
            notifyItemRangeInserted(0, details.size());
            return;
        }
        this.videos.addAll(details);
        notifyItemRangeInserted(0, details.size());
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Looks up the row's views once per inflated item for reuse across binds. The itemView field
     * is the same view as ViewHolder.itemView.
     */
    public class VideoGridViewHolder extends RecyclerView.ViewHolder {
        protected TextView durationText;
        View itemView;
        protected TextView pathText;
        protected TextView titleText;
        protected ImageView thumbnail;
        protected ImageView optionButton;

        public VideoGridViewHolder(View v) {
            super(v);
            itemView = v;
            pathText = v.findViewById(R.id.txtVideoPath);
            titleText = v.findViewById(R.id.txtVideoTitle);
            thumbnail = v.findViewById(R.id.imageView);
            durationText = v.findViewById(R.id.txtVideoDuration);
            optionButton = v.findViewById(R.id.imageViewOption);
        }
    }
}
