package com.landator.videoplayer.adapters;

import com.landator.videoplayer.AdHelper;

// Shows the loaded interstitial and hides the loading indicator.
class FolderAdLaunchTask implements Runnable {

    /**
     * Reads interstitialAd and activity from the adapter when the task runs, not when it is
     * posted.
     */
    final FolderAdapter adapter;

    FolderAdLaunchTask(FolderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.interstitialAd.show();
        AdHelper.hideLoading(adapter.activity);
    }
}
