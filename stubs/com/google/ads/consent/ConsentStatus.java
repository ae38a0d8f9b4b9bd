/*
 * Stand-in for Google's SDK class ConsentStatus (com.google.ads.consent), written for this
 * project so its consent/ad code runs; ad services are not rebuilt.
 */
package com.google.ads.consent;

/** The user's ad-personalisation choice; UNKNOWN until a choice has been made. */
public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
