/*
 * Shows theme colour swatches and marks the selected one with a visible green choice icon. The
 * selection starts from the theme id stored in AppPreferences. A tap updates selectedTheme,
 * rebinds every row through setThemes(), and then saves the new id.
 */
package com.landator.videoplayer.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.landator.videoplayer.R;
import com.landator.videoplayer.customizeUI.ThemeItem;
import com.landator.videoplayer.kxUtil.AppPreferences;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

    Activity activity;
    AppPreferences preferences;
    ArrayList<ThemeItem> themes = new ArrayList<>();
    /**
     * Holds a theme id, not a list position, and is compared against each item's getThemeId().
     */
    int selectedTheme = 0;

    public ThemeAdapter(Activity context) {
        activity = context;
        preferences = new AppPreferences(context);
        selectedTheme = preferences.getThemeId();
    }

    public void setThemes(ArrayList<ThemeItem> themes) {
        if (themes == null) {
            themes = new ArrayList<>();
        }
        // The copy is made first because the click handler passes this.themes itself. Without the
        // copy, clear() below would empty the source before addAll().
        themes = new ArrayList<>(themes);
        if (this.themes.size() != 0) {
            this.themes.clear();
        }
        this.themes.addAll(themes);
        // A full refresh is used so that both the previously selected row and the newly selected
        // row redraw.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }


    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        final ThemeItem item = themes.get(position);

        holder.rootLayout.setBackgroundColor(ContextCompat.getColor(activity, item.getColorRes()));
        // Unselected rows get white, but the visibility call below hides their icon, so the white
        // is set without being seen.
        int selectColor = Color.WHITE;
        if (item.getThemeId() == selectedTheme) {
            selectColor = Color.GREEN;
        }
        holder.choiceIcon.setColor(selectColor);

        holder.choiceIcon.setVisibility(item.getThemeId() == selectedTheme ? View.VISIBLE : View.INVISIBLE);

        holder.itemView.setOnClickListener(v -> {
            selectedTheme = item.getThemeId();
            // Passes the adapter's own list back in only to trigger the rebind; the items
            // themselves are unchanged.
            setThemes(themes);
            // The new id is saved after the rows have been refreshed.
            preferences.setThemeId(item.getThemeId());
        });
    }


    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_choice_item, null);
        return new ThemeViewHolder(v);
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout rootLayout;
        protected MaterialIconView choiceIcon;
        View itemView;

        public ThemeViewHolder(View v) {
            super(v);
            itemView = v;
            rootLayout = v.findViewById(R.id.layout_root);
            choiceIcon = v.findViewById(R.id.btn_choice);
        }
    }
}
