/*
 * Stores the audio-only flag and the chosen theme id. getInstance makes a new wrapper on each
 * call; this costs little, because the platform returns the same preferences object for a given
 * file name.
 */
package com.landator.videoplayer.kxUtil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file, so every instance reads and writes the
 * same values.
 */
public class AppPreferences {

    private static final String FILE = "app_preferences";
    private static final String PLAY_AUDIO_ONLY = "play_audio_only";
    private static final String THEME_ID = "theme_id";

    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context);
    }

    public void setPlayAudioOnly(boolean playAudioOnly) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        preferences.edit().putBoolean(PLAY_AUDIO_ONLY, playAudioOnly).apply();
    }

    public int getThemeId() {
        // Gives 0, the first theme, until one has been saved.
        return preferences.getInt(THEME_ID, 0);
    }

    public void setThemeId(int themeId) {
        preferences.edit().putInt(THEME_ID, themeId).apply();
    }
}
