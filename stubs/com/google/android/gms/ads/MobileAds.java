/*
 * Stand-in for Google's SDK class MobileAds (com.google.android.gms.ads), written for this
 * project so its consent/ad code runs; ad services are not rebuilt.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Entry point of the ads stand-in: initialisation and the global request configuration. */
public class MobileAds {

    private static RequestConfiguration requestConfiguration = new RequestConfiguration(null);

    private MobileAds() {
    }

    /** Reports completion on the main thread (posted to the main looper); nothing is contacted. */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        // The context is ignored and no service is contacted, while the real initialize starts the
        // SDK and its adapters.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInitializationComplete(new InitializationStatus() { });
            }
        });
    }

    /** The current request configuration. */
    public static synchronized RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static synchronized void setRequestConfiguration(RequestConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("configuration is null");
        requestConfiguration = configuration;
    }
}
