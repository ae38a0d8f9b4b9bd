package com.ralvalor.universaltuner;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

/**
 * Holds the text sizes and paints shared by the drawing code. The size fields and densityDpi are
 * only read, never set, by initPaints, so they must be assigned before it runs.
 */
public class MainActivity extends Activity implements View.OnTouchListener {
    float smallScaleLabelTextSize;
    float axisLabelTextSize;
    float smallAxisLabelTextSize;
    float overlayTextSize;
    float smallOverlayTextSize;
    float overlayHighlightTextSize;
    float yellowTextSize;
    float darkTealTextSize;
    float goldTextSize;
    float oliveTextSize;
    float bodyTextSize;
    float mediumNoteTextSize;
    float amberTextSize;
    float pinkTitleTextSize;
    float pinkLabelTextSize;
    float pinkSubLabelTextSize;
    float pinkSmallTextSize;
    /**
     * initPaints divides this by 160, so 160 gives factor 1 and 480 gives factor 3.
     */
    int densityDpi;
    float highlightSize;
    float buttonTextSize;
    float headingTextSize;
    float subheadingTextSize;
    float captionTextSize;
    float tealTextSize;
    float scaleLabelTextSize;
    float largeNoteTextSize;
    Paint faintGreyThickPaint;
    Paint translucentBlackLinePaint;
    Paint blackLinePaint;
    Paint secondBlackLinePaint;
    Paint slateThickPaint;
    Paint goldButtonTextPaint;
    Paint orangeLinePaint;
    Paint orangeButtonTextPaint;
    Paint darkGreyThickPaint;
    Paint redOrangeLinePaint;
    Paint largeBlackTextPaint;
    Paint largeOrangeTextPaint;
    Paint largeGreenTextPaint;
    Paint largeBrownTextPaint;
    Paint blackFramePaint;
    Paint faintBrownFramePaint;
    Paint greenFillPaint;
    Paint orangeFillPaint;
    Paint lightGreyFillPaint;
    Paint midGreyLinePaint;
    Paint darkGreyOutlinePaint;
    Paint blackOutlinePaint;
    Paint captionPaint;
    Paint blackAxisPaint;
    Paint greyGridPaint;
    Paint thinOrangePaint;
    Paint smallScaleLabelPaint;
    Paint scaleLabelPaint;
    Paint smallAxisLabelPaint;
    Paint axisLabelPaint;
    Paint smallOverlayTextPaint;
    Paint overlayTextPaint;
    Paint overlayHighlightPaint;
    Paint amberLinePaint;
    Paint yellowTextPaint;
    Paint darkTealTextPaint;
    Paint goldTextPaint;
    Paint oliveTextPaint;
    Paint paleYellowFillPaint;
    Paint creamFillPaint;
    Paint largeDarkGreenTextPaint;
    Paint mediumBlackTextPaint;
    Paint mediumOrangeTextPaint;
    Paint mediumGreenTextPaint;
    Paint mediumBrownTextPaint;
    Paint mediumDarkGreenTextPaint;
    Paint smallBlackTextPaint;
    Paint smallOrangeTextPaint;
    Paint smallGreenTextPaint;
    Paint smallBrownTextPaint;
    Paint smallDarkGreenTextPaint;
    Paint shadowPaintNarrow;
    Paint shadowPaintMedium;
    Paint shadowPaintWide;
    Paint redOrangeThickPaint;
    Paint yellowLinePaint;
    Paint blueLinePaint;
    Paint magentaLinePaint;
    Paint largeBlueTextPaint;
    Paint mediumBlueTextPaint;
    Paint smallBlueTextPaint;
    Paint amberTextPaint;
    Paint headingPaint;
    Paint subheadingPaint;
    Paint tealTextPaint;
    Paint bodyTextPaint;
    Paint pinkTitlePaint;
    Paint pinkLabelPaint;
    Paint pinkSubLabelPaint;
    Paint pinkSmallPaint;
    Paint darkGreenLinePaint;
    Paint greenThickLinePaint;
    Paint tintPaint;
    float tunerValue;

    // Creates all drawing paints; stroke widths scale with screen density (densityDpi / 160).
    private void initPaints() {
        // All sizes read here must already hold their final values. A field still at its default
        // of 0 gives text size 0 or stroke width 0, and Paint draws a width of 0 as a one-pixel
        // hairline. Paints keep the sizes they had when built, so later changes to the size fields
        // need a fresh call.
        darkGreyThickPaint = new Paint();
        darkGreyThickPaint.setColor(Color.argb(200, 30, 30, 30));
        // The cast truncates to whole pixels: at 120 dpi, 2 / 160 gives 1.5, which becomes 1. At
        // 480 dpi, this line gives 4 * 3 = 12 px.
        darkGreyThickPaint.setStrokeWidth((int) (densityDpi * 4 / 160.0F));
        redOrangeLinePaint = new Paint();
        redOrangeLinePaint.setColor(Color.rgb(250, 60, 0));
        redOrangeLinePaint.setStrokeWidth((int) (densityDpi * 2 / 160.0F));
        yellowLinePaint = new Paint();
        yellowLinePaint.setColor(Color.rgb(200, 200, 0));
        yellowLinePaint.setStrokeWidth((int) (densityDpi * 2 / 160.0F));
        blueLinePaint = new Paint();
        blueLinePaint.setColor(Color.rgb(0, 0, 200));
        blueLinePaint.setStrokeWidth((int) (densityDpi * 2 / 160.0F));
        magentaLinePaint = new Paint();
        magentaLinePaint.setColor(Color.rgb(200, 0, 200));
        magentaLinePaint.setStrokeWidth((int) (densityDpi * 2 / 160.0F));
        faintGreyThickPaint = new Paint();
        faintGreyThickPaint.setColor(Color.argb(50, 30, 30, 30));
        faintGreyThickPaint.setStrokeWidth((int) (densityDpi * 4 / 160.0F));
        translucentBlackLinePaint = new Paint();
        translucentBlackLinePaint.setColor(Color.argb(150, 0, 0, 0));
        translucentBlackLinePaint.setStrokeWidth((int) (densityDpi * 2 / 160.0F));
        // The three shadow paints share alpha 30 and differ only in width (6, 8, 10 per 160 dpi).
        // Each is faint alone; strokes laid over one another add up and grow darker.
        shadowPaintNarrow = new Paint();
        shadowPaintNarrow.setColor(Color.argb(30, 0, 0, 0));
        shadowPaintNarrow.setStrokeWidth((int) (densityDpi * 6 / 160.0F));
        shadowPaintMedium = new Paint();
        shadowPaintMedium.setColor(Color.argb(30, 0, 0, 0));
        shadowPaintMedium.setStrokeWidth((int) (densityDpi * 8 / 160.0F));
        shadowPaintWide = new Paint();
        shadowPaintWide.setColor(Color.argb(30, 0, 0, 0));
        shadowPaintWide.setStrokeWidth((int) (densityDpi * 10 / 160.0F));
        // Same colour as redOrangeLinePaint at twice the width.
        redOrangeThickPaint = new Paint();
        redOrangeThickPaint.setColor(Color.rgb(250, 60, 0));
        redOrangeThickPaint.setStrokeWidth((int) (densityDpi * 4 / 160.0F));
        blackLinePaint = new Paint();
        blackLinePaint.setColor(Color.rgb(0, 0, 0));
        blackLinePaint.setStrokeWidth((int) (densityDpi * 2 / 160.0F));
        // Same settings as blackLinePaint but a separate object, so changing one leaves the other
        // as it is.
        secondBlackLinePaint = new Paint();
        secondBlackLinePaint.setColor(Color.rgb(0, 0, 0));
        secondBlackLinePaint.setStrokeWidth((int) (densityDpi * 2 / 160.0F));
        slateThickPaint = new Paint();
        slateThickPaint.setColor(Color.rgb(50, 50, 80));
        slateThickPaint.setStrokeWidth((int) (densityDpi * 4 / 160.0F));
        orangeLinePaint = new Paint();
        orangeLinePaint.setColor(Color.rgb(255, 100, 0));
        orangeLinePaint.setStrokeWidth((int) (densityDpi * 3 / 160.0F));
        largeBlackTextPaint = new Paint();
        largeBlackTextPaint.setColor(Color.rgb(0, 0, 0));
        // The large and medium note paints truncate their size to whole pixels. headingPaint and
        // the paints after it take the float size unchanged.
        largeBlackTextPaint.setTextSize((int) largeNoteTextSize);
        largeOrangeTextPaint = new Paint();
        largeOrangeTextPaint.setColor(Color.rgb(200, 100, 0));
        largeOrangeTextPaint.setTextSize((int) largeNoteTextSize);
        largeGreenTextPaint = new Paint();
        largeGreenTextPaint.setColor(Color.rgb(60, 180, 0));
        largeGreenTextPaint.setTextSize((int) largeNoteTextSize);
        largeBlueTextPaint = new Paint();
        largeBlueTextPaint.setColor(Color.rgb(0, 0, 200));
        largeBlueTextPaint.setTextSize((int) largeNoteTextSize);
        largeBrownTextPaint = new Paint();
        largeBrownTextPaint.setColor(Color.rgb(100, 50, 0));
        largeBrownTextPaint.setTextSize((int) largeNoteTextSize);
        largeDarkGreenTextPaint = new Paint();
        largeDarkGreenTextPaint.setColor(Color.rgb(30, 90, 0));
        largeDarkGreenTextPaint.setTextSize((int) largeNoteTextSize);
        mediumBlackTextPaint = new Paint();
        mediumBlackTextPaint.setColor(Color.rgb(0, 0, 0));
        mediumBlackTextPaint.setTextSize((int) mediumNoteTextSize);
        mediumOrangeTextPaint = new Paint();
        mediumOrangeTextPaint.setColor(Color.rgb(200, 100, 0));
        mediumOrangeTextPaint.setTextSize((int) mediumNoteTextSize);
        mediumGreenTextPaint = new Paint();
        mediumGreenTextPaint.setColor(Color.rgb(60, 180, 0));
        mediumGreenTextPaint.setTextSize((int) mediumNoteTextSize);
        mediumBlueTextPaint = new Paint();
        mediumBlueTextPaint.setColor(Color.rgb(0, 0, 200));
        mediumBlueTextPaint.setTextSize((int) mediumNoteTextSize);
        mediumBrownTextPaint = new Paint();
        mediumBrownTextPaint.setColor(Color.rgb(100, 50, 0));
        mediumBrownTextPaint.setTextSize((int) mediumNoteTextSize);
        mediumDarkGreenTextPaint = new Paint();
        mediumDarkGreenTextPaint.setColor(Color.rgb(30, 90, 0));
        mediumDarkGreenTextPaint.setTextSize((int) mediumNoteTextSize);
        smallBlackTextPaint = new Paint();
        smallBlackTextPaint.setColor(Color.rgb(0, 0, 0));
        // The cast applies only to largeNoteTextSize, so the halving comes after truncation: 45.7
        // becomes 45, which gives 22.5. The result can keep a .5 fraction.
        smallBlackTextPaint.setTextSize((int) largeNoteTextSize * 0.5F);
        smallOrangeTextPaint = new Paint();
        smallOrangeTextPaint.setColor(Color.rgb(200, 100, 0));
        smallOrangeTextPaint.setTextSize((int) largeNoteTextSize * 0.5F);
        smallGreenTextPaint = new Paint();
        smallGreenTextPaint.setColor(Color.rgb(60, 180, 0));
        smallGreenTextPaint.setTextSize((int) largeNoteTextSize * 0.5F);
        smallBlueTextPaint = new Paint();
        smallBlueTextPaint.setColor(Color.rgb(0, 0, 200));
        smallBlueTextPaint.setTextSize((int) largeNoteTextSize * 0.5F);
        smallBrownTextPaint = new Paint();
        smallBrownTextPaint.setColor(Color.rgb(100, 50, 0));
        smallBrownTextPaint.setTextSize((int) largeNoteTextSize * 0.5F);
        smallDarkGreenTextPaint = new Paint();
        smallDarkGreenTextPaint.setColor(Color.rgb(30, 90, 0));
        smallDarkGreenTextPaint.setTextSize((int) largeNoteTextSize * 0.5F);
        headingPaint = new Paint();
        headingPaint.setTextSize(headingTextSize);
        headingPaint.setColor(Color.rgb(0, 0, 0));
        subheadingPaint = new Paint();
        subheadingPaint.setTextSize(subheadingTextSize);
        subheadingPaint.setColor(Color.rgb(0, 0, 0));
        captionPaint = new Paint();
        captionPaint.setTextSize(captionTextSize);
        captionPaint.setColor(Color.rgb(0, 0, 0));
        scaleLabelPaint = new Paint();
        scaleLabelPaint.setTextSize(scaleLabelTextSize);
        scaleLabelPaint.setColor(Color.rgb(0, 0, 0));
        smallScaleLabelPaint = new Paint();
        smallScaleLabelPaint.setTextSize(smallScaleLabelTextSize);
        smallScaleLabelPaint.setColor(Color.rgb(0, 0, 0));
        axisLabelPaint = new Paint();
        axisLabelPaint.setTextSize(axisLabelTextSize);
        axisLabelPaint.setColor(Color.rgb(0, 0, 0));
        smallAxisLabelPaint = new Paint();
        smallAxisLabelPaint.setTextSize(smallAxisLabelTextSize);
        smallAxisLabelPaint.setColor(Color.rgb(0, 0, 0));
        overlayTextPaint = new Paint();
        overlayTextPaint.setTextSize(overlayTextSize);
        // The three overlay paints share one colour. The highlight uses alpha 150 against 100, so
        // it is more opaque than the other two.
        overlayTextPaint.setColor(Color.argb(100, 200, 0, 150));
        smallOverlayTextPaint = new Paint();
        smallOverlayTextPaint.setTextSize(smallOverlayTextSize);
        smallOverlayTextPaint.setColor(Color.argb(100, 200, 0, 150));
        overlayHighlightPaint = new Paint();
        overlayHighlightPaint.setTextSize(overlayHighlightTextSize);
        overlayHighlightPaint.setColor(Color.argb(150, 200, 0, 150));
        pinkTitlePaint = new Paint();
        pinkTitlePaint.setTextSize(pinkTitleTextSize);
        pinkTitlePaint.setColor(Color.rgb(200, 80, 120));
        pinkLabelPaint = new Paint();
        pinkLabelPaint.setTextSize(pinkLabelTextSize);
        pinkLabelPaint.setColor(Color.rgb(220, 100, 140));
        pinkSubLabelPaint = new Paint();
        pinkSubLabelPaint.setTextSize(pinkSubLabelTextSize);
        pinkSubLabelPaint.setColor(Color.rgb(220, 100, 140));
        pinkSmallPaint = new Paint();
        pinkSmallPaint.setTextSize(pinkSmallTextSize);
        pinkSmallPaint.setColor(Color.rgb(220, 100, 140));
        tealTextPaint = new Paint();
        tealTextPaint.setTextSize(tealTextSize);
        tealTextPaint.setColor(Color.rgb(0, 120, 120));
        bodyTextPaint = new Paint();
        bodyTextPaint.setTextSize(bodyTextSize);
        bodyTextPaint.setColor(Color.rgb(0, 0, 0));
        // Both button paints use buttonTextSize and differ only in colour.
        orangeButtonTextPaint = new Paint();
        orangeButtonTextPaint.setTextSize(buttonTextSize);
        orangeButtonTextPaint.setColor(Color.rgb(230, 80, 0));
        goldButtonTextPaint = new Paint();
        goldButtonTextPaint.setTextSize(buttonTextSize);
        goldButtonTextPaint.setColor(Color.rgb(150, 110, 10));
        oliveTextPaint = new Paint();
        oliveTextPaint.setTextSize(oliveTextSize);
        oliveTextPaint.setColor(Color.rgb(50, 50, 0));
        yellowTextPaint = new Paint();
        yellowTextPaint.setTextSize(yellowTextSize);
        yellowTextPaint.setColor(Color.rgb(150, 150, 10));
        darkTealTextPaint = new Paint();
        darkTealTextPaint.setTextSize(darkTealTextSize);
        darkTealTextPaint.setColor(Color.rgb(0, 30, 30));
        goldTextPaint = new Paint();
        goldTextPaint.setTextSize(goldTextSize);
        goldTextPaint.setColor(Color.rgb(150, 110, 10));
        blackFramePaint = new Paint();
        blackFramePaint.setColor(Color.rgb(0, 0, 0));
        // From here on, stroke widths are not cast, so fractions survive. At 240 dpi, 3 / 160
        // gives 4.5 px here, where the cast lines above would give 4.
        blackFramePaint.setStrokeWidth(densityDpi * 3 / 160.0F);
        faintBrownFramePaint = new Paint();
        faintBrownFramePaint.setColor(Color.argb(50, 30, 10, 0));
        faintBrownFramePaint.setStrokeWidth(densityDpi * 3 / 160.0F);
        blackAxisPaint = new Paint();
        blackAxisPaint.setColor(Color.rgb(0, 0, 0));
        blackAxisPaint.setStrokeWidth(densityDpi * 3 / 160.0F);
        greyGridPaint = new Paint();
        greyGridPaint.setColor(Color.argb(100, 0, 0, 0));
        greyGridPaint.setStrokeWidth(densityDpi * 2 / 160.0F);
        thinOrangePaint = new Paint();
        thinOrangePaint.setColor(Color.rgb(200, 100, 0));
        // Width 1 per 160 dpi. Below 160 dpi this is under one pixel.
        thinOrangePaint.setStrokeWidth(densityDpi * 1 / 160.0F);
        blackOutlinePaint = new Paint();
        blackOutlinePaint.setColor(Color.rgb(0, 0, 0));
        blackOutlinePaint.setStrokeWidth(densityDpi * 3 / 160.0F);
        darkGreyOutlinePaint = new Paint();
        darkGreyOutlinePaint.setColor(Color.rgb(50, 50, 50));
        darkGreyOutlinePaint.setStrokeWidth(densityDpi * 3 / 160.0F);
        midGreyLinePaint = new Paint();
        midGreyLinePaint.setColor(Color.rgb(100, 100, 100));
        midGreyLinePaint.setStrokeWidth(densityDpi * 2 / 160.0F);
        // The fill paints set an explicit style; every other paint keeps Paint's default style.
        greenFillPaint = new Paint();
        greenFillPaint.setColor(Color.rgb(30, 200, 30));
        greenFillPaint.setStyle(Paint.Style.FILL);
        darkGreenLinePaint = new Paint();
        darkGreenLinePaint.setColor(Color.rgb(0, 120, 0));
        darkGreenLinePaint.setStrokeWidth(densityDpi * 4 / 160.0F);
        greenThickLinePaint = new Paint();
        greenThickLinePaint.setColor(Color.rgb(15, 160, 15));
        greenThickLinePaint.setStrokeWidth(densityDpi * 6 / 160.0F);
        orangeFillPaint = new Paint();
        orangeFillPaint.setColor(Color.rgb(255, 150, 0));
        orangeFillPaint.setStyle(Paint.Style.FILL);
        lightGreyFillPaint = new Paint();
        lightGreyFillPaint.setColor(Color.rgb(180, 180, 180));
        lightGreyFillPaint.setStyle(Paint.Style.FILL);
        amberTextPaint = new Paint();
        amberTextPaint.setTextSize(amberTextSize);
        amberTextPaint.setColor(Color.rgb(220, 150, 20));
        amberLinePaint = new Paint();
        amberLinePaint.setColor(Color.argb(150, 220, 150, 20));
        amberLinePaint.setStrokeWidth(densityDpi * 4 / 160.0F);
        paleYellowFillPaint = new Paint();
        paleYellowFillPaint.setColor(Color.rgb(255, 230, 120));
        // FILL_AND_STROKE paints the interior and then strokes the outline, so shapes grow by half
        // the stroke on every side. With highlightSize 500, the stroke is 10 px and each edge
        // moves out 5 px. The cast truncates, so a highlightSize below 50 gives width 0
        // (hairline).
        paleYellowFillPaint.setStrokeWidth((int) (highlightSize * 0.02F));
        paleYellowFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        creamFillPaint = new Paint();
        creamFillPaint.setColor(Color.rgb(255, 240, 180));
        // Half the relative stroke of paleYellowFillPaint: 1% of highlightSize, so 500 gives 5 px,
        // or 2.5 px per side.
        creamFillPaint.setStrokeWidth((int) (highlightSize * 0.01F));
        creamFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        ColorMatrix matrix = new ColorMatrix();
        matrix.reset();
        // Multiplies the red, green, blue and alpha channels by 2.6, 1.1, 0.2 and 1.0. Results are
        // clamped to 255, so a grey pixel (100, 100, 100) comes out as (255, 110, 20) with alpha
        // unchanged.
        matrix.setScale(2.6F, 1.1F, 0.2F, 1.0F);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        // This paint carries only the colour filter, with no colour, size or stroke of its own.
        // Whatever is drawn with it is tinted by the matrix above.
        tintPaint = new Paint();
        tintPaint.setColorFilter(filter);
    }
}
