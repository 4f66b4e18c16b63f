/*
 * Holds a folder's display name, its path and the videos found in it. getVideos returns the stored
 * list itself, so changes made through it, such as FolderDetailActivity's retainAll after deletes,
 * are seen by every holder.
 */
package com.landator.videoplayer.folder;

import com.landator.videoplayer.model.VideoItem;

import java.util.ArrayList;

/**
 * A folder on the device's storage and the videos it holds.
 */
public class VideoFolder {

    private final String name;
    private final String path;
    private final ArrayList<VideoItem> videos;

    public VideoFolder(String name, String path, ArrayList<VideoItem> videos) {
        this.name = name;
        this.path = path;
        this.videos = videos;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public ArrayList<VideoItem> getVideos() {
        return videos;
    }
}
