/*
 * Stand-in for Google's SDK class AdMobAdapter (com.google.ads.mediation.admob), written for this
 * project so its consent/ad code runs; ad services are not rebuilt.
 */
package com.google.ads.mediation.admob;

/** Used only as the key of network extras in an AdRequest (e.g. the "npa" extra). */
public class AdMobAdapter {
}
