/*
 * Stand-in for Google's SDK class AdSize (com.google.android.gms.ads), written for this project
 * so its consent/ad code runs; ad services are not rebuilt.
 */
package com.google.android.gms.ads;

/** A banner size in dp. */
public final class AdSize {

    /** The standard banner, 320 x 50 dp. */
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int widthDp;
    private final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    int widthDp() {
        return widthDp;
    }

    int heightDp() {
        return heightDp;
    }
}
