/*
 * Stand-in for Google's SDK class InitializationStatus (com.google.android.gms.ads.initialization),
 * written for this project so its consent/ad code runs; ad services are not rebuilt.
 */
package com.google.android.gms.ads.initialization;

/** Passed to {@link OnInitializationCompleteListener}; the caller reads nothing from it. */
public interface InitializationStatus {
}
