/*
 * Stand-in for Google's SDK class ConsentForm (com.google.ads.consent), written for this project
 * so its consent/ad code runs; ad services are not rebuilt.
 */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

/**
 * A consent form shown as a plain AlertDialog with a personalised and a non-personalised choice.
 * The choice is stored in {@link ConsentInformation} and reported through
 * {@link ConsentFormListener#onConsentFormClosed}.
 */
public class ConsentForm {

    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;
    private final boolean personalizedOption;
    private final boolean nonPersonalizedOption;

    private ConsentForm(Builder builder) {
        this.context = builder.context;
        this.privacyUrl = builder.privacyUrl;
        this.listener = builder.listener;
        // With neither option asked for, both are offered.
        boolean none = !builder.personalizedOption && !builder.nonPersonalizedOption;
        this.personalizedOption = builder.personalizedOption || none;
        this.nonPersonalizedOption = builder.nonPersonalizedOption || none;
    }

    /** Loads the form: reports {@link ConsentFormListener#onConsentFormLoaded()} on the main thread. */
    public void load() {
        // Nothing is fetched, so this always reports loaded and never calls onConsentFormError;
        // the real SDK loads the form's web page asynchronously, and that load can fail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onConsentFormLoaded();
            }
        });
    }

    /**
     * Shows the form as an AlertDialog, then reports {@link ConsentFormListener#onConsentFormOpened()}.
     * The dialog cannot be cancelled; either button stores its status and closes the form.
     * May throw WindowManager.BadTokenException if the activity's window has gone.
     */
    public void show() {
        String message = "Can we use your data to show you personalised ads?"
                + " You can change this choice later in the app's settings.";
        if (privacyUrl != null) {
            message += "\n\nPrivacy policy: " + privacyUrl;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle("Ad personalisation")
                .setMessage(message)
                .setCancelable(false);
        if (personalizedOption) {
            dialog.setPositiveButton("Personalised ads", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    close(ConsentStatus.PERSONALIZED);
                }
            });
        }
        if (nonPersonalizedOption) {
            dialog.setNegativeButton("Non-personalised ads", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    close(ConsentStatus.NON_PERSONALIZED);
                }
            });
        }
        // The dialog opens even if load() was never called, whereas the real form reports an error
        // when shown before it has loaded.
        dialog.show();
        if (listener != null) listener.onConsentFormOpened();
    }

    private void close(ConsentStatus status) {
        ConsentInformation.getInstance(context).storeStatus(status);
        // userPrefersAdFree is always false in this stub, while the real SDK can pass true when
        // its ad-free option is offered and chosen.
        if (listener != null) listener.onConsentFormClosed(status, Boolean.FALSE);
    }

    /** Builds a {@link ConsentForm}. */
    public static class Builder {

        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalizedOption;
        private boolean nonPersonalizedOption;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** Offers the personalised-ads choice. */
        public Builder withPersonalizedAdsOption() {
            personalizedOption = true;
            return this;
        }

        /** Offers the non-personalised-ads choice. */
        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedOption = true;
            return this;
        }

        /** Builds the form. */
        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
