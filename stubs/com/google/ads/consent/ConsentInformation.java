/*
 * Stand-in for Google's SDK class ConsentInformation (com.google.ads.consent), written for this
 * project so its consent/ad code runs; ad services are not rebuilt.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the user's last consent choice in the app's SharedPreferences, so a later start answers
 * with the stored choice and asks no form. No network request is made.
 */
public class ConsentInformation {

    private static final String PREFS_NAME = "consent_standin";
    private static final String KEY_STATUS = "consent_status";

    private final Context context;

    private ConsentInformation(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static ConsentInformation getInstance(Context context) {
        // A new object is made on every call, unlike the real SDK, which hands back a single
        // shared instance.
        return new ConsentInformation(context);
    }

    /**
     * Answers on the main thread (posted to the main looper) with the status last stored, UNKNOWN
     * if none. The publisher ids are ignored.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        // No server is asked and onFailedToUpdateConsentInfo is never called, unlike the real SDK,
        // which sends a network request that can fail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(getStoredStatus());
            }
        });
    }

    /** Whether the user is taken to be in the EEA, so that the form must be asked: always true. */
    public boolean isRequestLocationInEeaOrUnknown() {
        // The real SDK derives this from the location the server reports.
        return true;
    }

    /** Used by {@link ConsentForm} to keep the choice made in its dialog. */
    void storeStatus(ConsentStatus status) {
        prefs().edit().putString(KEY_STATUS, status.name()).apply();
    }

    ConsentStatus getStoredStatus() {
        String name = prefs().getString(KEY_STATUS, null);
        if (name != null) {
            try {
                return ConsentStatus.valueOf(name);
            } catch (IllegalArgumentException ignored) {
                // fall through to UNKNOWN
            }
        }
        return ConsentStatus.UNKNOWN;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
