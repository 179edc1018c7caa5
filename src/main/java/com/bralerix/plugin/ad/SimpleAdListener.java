package com.bralerix.plugin.ad;

/**
 * Ad events with empty defaults; callers override the ones they need.
 */
public class SimpleAdListener {

    public void onAdStartLoad(boolean isCached) {
    }

    public void onAdLoaded() {
    }

    public void onAdLoadFailed() {
    }

    public void onAdClicked() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
