/*
 * Stand-in for Google Mobile Ads: ad events. No ad loads, so nothing calls it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
