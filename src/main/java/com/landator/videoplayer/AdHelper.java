package com.landator.videoplayer;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * The loading indicator shown over an activity while an interstitial is about to show.
 */
public class AdHelper {

    private static Dialog loading;

    public static void showLoading(Activity activity) {
        hideLoading(activity);
        loading = new Dialog(activity);
        loading.setContentView(new ProgressBar(activity));
        loading.setCancelable(false);
        loading.show();
    }

    public static void hideLoading(Activity activity) {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }
}
