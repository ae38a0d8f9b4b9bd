/*
 * Stand-in for Google's SDK class OnInitializationCompleteListener
 * (com.google.android.gms.ads.initialization), written for this project so its consent/ad code
 * runs; ad services are not rebuilt.
 */
package com.google.android.gms.ads.initialization;

/** Told when {@code MobileAds.initialize} has finished. */
public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
