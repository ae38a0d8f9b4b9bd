/*
 * Stand-in for Google's SDK class ConsentInfoUpdateListener (com.google.ads.consent), written for
 * this project so its consent/ad code runs; ad services are not rebuilt.
 */
package com.google.ads.consent;

/** Answer to {@link ConsentInformation#requestConsentInfoUpdate}. */
public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
