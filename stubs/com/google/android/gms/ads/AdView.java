/*
 * Stand-in for Google's SDK class AdView (com.google.android.gms.ads), written for this project
 * so its consent/ad code runs; ad services are not rebuilt.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A banner view. Nothing is fetched: after {@link #loadAd} it draws a solid placeholder
 * rectangle with the word "Ad"; before that it draws nothing. It measures to its AdSize
 * (50 dp tall by default).
 */
public class AdView extends View {

    private static final int DEFAULT_HEIGHT_DP = 50;

    private final Paint fillPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private AdSize adSize;
    private String adUnitId;
    private AdRequest adRequest;

    public AdView(Context context) {
        super(context);
        fillPaint.setColor(Color.rgb(70, 70, 80));
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Keeps the request and shows the placeholder from now on. */
    public void loadAd(AdRequest adRequest) {
        // No ad is fetched and the ad size and unit id are not checked, whereas the real AdView
        // requests an ad over the network and throws IllegalStateException when either is unset.
        this.adRequest = adRequest;
        invalidate();
    }

    /** The request last passed to {@link #loadAd}, null before; for tests. */
    public AdRequest getAdRequest() {
        return adRequest;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int widthDp = adSize != null ? adSize.widthDp() : 320;
        int heightDp = adSize != null ? adSize.heightDp() : DEFAULT_HEIGHT_DP;
        int width = resolveSize(Math.round(widthDp * density), widthMeasureSpec);
        int height = resolveSize(Math.round(heightDp * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adRequest == null) return;
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, fillPaint);
        textPaint.setTextSize(h * 0.5f);
        float y = h / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText("Ad", w / 2f, y, textPaint);
    }
}
