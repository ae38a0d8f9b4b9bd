/*
 * Stand-in for Google's SDK class ConsentFormListener (com.google.ads.consent), written for this
 * project so its consent/ad code runs; ad services are not rebuilt.
 */
package com.google.ads.consent;

/**
 * Callbacks of a {@link ConsentForm}. The caller subclasses it anonymously and overrides all four
 * methods; the bodies here do nothing.
 */
public abstract class ConsentFormListener {

    /** The form has loaded (after {@link ConsentForm#load()}) and can be shown. */
    public void onConsentFormLoaded() {
    }

    /** The form could not be loaded or shown. */
    public void onConsentFormError(String errorDescription) {
    }

    /** The user closed the form with the given choice; the stand-in always passes false. */
    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    /** The form has been opened (shown) by {@link ConsentForm#show()}. */
    public void onConsentFormOpened() {
    }
}
