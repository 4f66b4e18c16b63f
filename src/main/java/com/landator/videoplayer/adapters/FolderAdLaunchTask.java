package com.landator.videoplayer.adapters;

import com.google.android.gms.ads.InterstitialAd;
import com.landator.videoplayer.AdHelper;

// Shows the loaded interstitial and hides the loading indicator.
class FolderAdLaunchTask implements Runnable {

    /**
     * Reads activity from the adapter when the task runs. The ad is the one that was loaded when
     * the task was posted, since each bind puts a new, unloaded ad in the adapter.
     */
    final FolderAdapter adapter;
    final InterstitialAd interstitialAd;

    FolderAdLaunchTask(FolderAdapter adapter) {
        this.adapter = adapter;
        this.interstitialAd = adapter.interstitialAd;
    }

    @Override
    public void run() {
        interstitialAd.show();
        AdHelper.hideLoading(adapter.activity);
    }
}
