package com.ralvalor.universaltuner;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class MainActivity extends Activity implements View.OnTouchListener {
    static boolean dragging;
    static int selectedIndex = -1;
    static boolean active = false;
    float mainTextScale, fineTextScale, shiftIconWidth, infoIconSize;
    Canvas canvas;
    float radius, centerX, centerY;
    Paint midTickPaint, minorTickPaint2, paintGoldStroke, mainLabelPaint, fineLabelPaint, paintPinkTextC, paintPinkTextD;
    float adTopY, adHeight;
    boolean running = true;
    boolean active2 = false;
    boolean ready = false;
    float defaultVolume = 1f;
    float currentDegree = 7f;
    float currentOffset = 0f;
    float currentShift = 0f;

    // Dial view: draws the scale ticks, the main and fine labels, and the standard and symmetry mode lists.
    public class DialView extends SurfaceView implements Runnable {

        SurfaceHolder holder = getHolder();

        /**
         * Draws the coarse scale: labels 0 to 10 spread over 260 degrees, 26 degrees apart, with a
         * radial tick at each label. Uses the shared canvas and radius fields, so they must be set
         * before each call.
         */
        private void drawMainScale() {
            Path p = new Path();
            String label;
            for(int i = 0; i < 11; i++) {
                // Screen angles run clockwise with y pointing down, so -90 is straight up. The
                // value defaultVolume * 10 lands at the top: with 1 that is label 10, and with 0.5
                // it is label 5.
                float angle = i * 26 - defaultVolume * 260f - 90;
                canvas.drawLine(
                        (float) (centerX + radius * .395f * Math.cos(angle / 180f * Math.PI)),
                        (float) (centerY + radius * .395f * Math.sin(angle / 180f * Math.PI)),
                        (float) (centerX + radius * .377f * Math.cos(angle / 180f * Math.PI)),
                        (float) (centerY + radius * .377f * Math.sin(angle / 180f * Math.PI)),
                        midTickPaint
                );
                label = String.valueOf(i);
                // Half the label width. The path below is 2 * textWidth long and centred on (x,
                // y), so the label is centred on its angle.
                float textWidth = mainLabelPaint.measureText(label)  * .5f;
                float x = (float) (centerX + radius * .3625f * Math.cos(angle / 180f * Math.PI)),
                        y = (float) (centerY + radius * .3625f * Math.sin(angle / 180f * Math.PI));

                // One Path is reused for every label and must be reset, or each label would follow
                // the joined segments of all earlier ones.
                p.reset();
                // The path runs along (-sin, cos), tangent to the circle. At the top (-90) it goes
                // left to right, so the labels read around the dial.
                p.moveTo(
                        x - (float) (-textWidth * Math.sin(angle / 180f * Math.PI)),
                        y - (float) (textWidth * Math.cos(angle / 180f * Math.PI))
                );
                p.lineTo(
                        x + (float) (-textWidth * Math.sin(angle / 180f * Math.PI)),
                        y + (float) (textWidth * Math.cos(angle / 180f * Math.PI))
                );

                // The vertical offset moves the text off the path toward its lower side, which is
                // the centre at the top of the dial, to set it roughly mid-height on the label
                // radius.
                canvas.drawTextOnPath(label, p, 0f, mainTextScale * .55f, mainLabelPaint);
                // There is no gap after label 10, so only labels 0 to 9 get minor ticks.
                if(i < 10) {
                    // The six minor ticks sit at +8 to +18 degrees from the label. Their middle,
                    // +13, is half the 26 degree gap.
                    angle += 14f;
                    // Tick length grows with i, from 1.7 * 0.0025 of the radius after label 0 to
                    // 1.7 * 0.025 after label 9, so the marks lengthen toward higher values.
                    float increment = (i + 1) * .0025f;
                    // Ticks alternate between outward-biased (+increment to -0.7 * increment) and
                    // inward-biased (-increment to +0.7 * increment), which gives a zig-zag.
                    canvas.drawLine(
                            (float) (centerX + radius * (.3625f + increment) * Math.cos((angle - 6) / 180f * Math.PI)),
                            (float) (centerY + radius * (.3625f + increment) * Math.sin((angle - 6) / 180f * Math.PI)),
                            (float) (centerX + radius * (.3625f - increment * .7f) * Math.cos((angle - 6) / 180f * Math.PI)),
                            (float) (centerY + radius * (.3625f - increment * .7f) * Math.sin((angle - 6) / 180f * Math.PI)),
                            paintGoldStroke
                    );
                    canvas.drawLine(
                            (float) (centerX + radius * (.3625f - increment) * Math.cos((angle - 4) / 180f * Math.PI)),
                            (float) (centerY + radius * (.3625f - increment) * Math.sin((angle - 4) / 180f * Math.PI)),
                            (float) (centerX + radius * (.3625f + increment * .7f) * Math.cos((angle - 4) / 180f * Math.PI)),
                            (float) (centerY + radius * (.3625f + increment * .7f) * Math.sin((angle - 4) / 180f * Math.PI)),
                            paintGoldStroke
                    );
                    canvas.drawLine(
                            (float) (centerX + radius * (.3625f + increment) * Math.cos((angle - 2) / 180f * Math.PI)),
                            (float) (centerY + radius * (.3625f + increment) * Math.sin((angle - 2) / 180f * Math.PI)),
                            (float) (centerX + radius * (.3625f - increment * .7f) * Math.cos((angle - 2) / 180f * Math.PI)),
                            (float) (centerY + radius * (.3625f - increment * .7f) * Math.sin((angle - 2) / 180f * Math.PI)),
                            paintGoldStroke
                    );
                    canvas.drawLine(
                            (float) (centerX + radius * (.3625f - increment) * Math.cos((angle - 0) / 180f * Math.PI)),
                            (float) (centerY + radius * (.3625f - increment) * Math.sin((angle - 0) / 180f * Math.PI)),
                            (float) (centerX + radius * (.3625f + increment * .7f) * Math.cos((angle - 0) / 180f * Math.PI)),
                            (float) (centerY + radius * (.3625f + increment * .7f) * Math.sin((angle - 0) / 180f * Math.PI)),
                            paintGoldStroke
                    );
                    canvas.drawLine(
                            (float) (centerX + radius * (.3625f + increment) * Math.cos((angle + 2) / 180f * Math.PI)),
                            (float) (centerY + radius * (.3625f + increment) * Math.sin((angle + 2) / 180f * Math.PI)),
                            (float) (centerX + radius * (.3625f - increment * .7f) * Math.cos((angle + 2) / 180f * Math.PI)),
                            (float) (centerY + radius * (.3625f - increment * .7f) * Math.sin((angle + 2) / 180f * Math.PI)),
                            paintGoldStroke
                    );
                    canvas.drawLine(
                            (float) (centerX + radius * (.3625f - increment) * Math.cos((angle + 4) / 180f * Math.PI)),
                            (float) (centerY + radius * (.3625f - increment) * Math.sin((angle + 4) / 180f * Math.PI)),
                            (float) (centerX + radius * (.3625f + increment * .7f) * Math.cos((angle + 4) / 180f * Math.PI)),
                            (float) (centerY + radius * (.3625f + increment * .7f) * Math.sin((angle + 4) / 180f * Math.PI)),
                            paintGoldStroke
                    );
                }
            }
        }
        /**
         * Draws the fine scale: labels 5 to 52, 6.875 degrees apart, with currentDegree at the
         * top. A fractional currentDegree rotates the scale smoothly.
         */
        private void drawFineScale() {
            Path p = new Path();
            String label;
            // The loop runs one step past the last label so that the closing boundary tick after
            // 52 is drawn. 49 ticks span 48 * 6.875 = 330 degrees.
            for(int i = 5; i < 54; i++) {
                float angle = (i - 5) * 6.875f - (currentDegree - 5) * 6.875f - 90;
                // Ticks are offset by half a step, so they mark cell boundaries and each label
                // sits between two ticks.
                canvas.drawLine(
                        (float) (centerX + radius * .395f * Math.cos((angle - 3.4375f) / 180f * Math.PI)),
                        (float) (centerY + radius * .395f * Math.sin((angle - 3.4375f) / 180f * Math.PI)),
                        (float) (centerX + radius * .375f * Math.cos((angle - 3.4375f) / 180f * Math.PI)),
                        (float) (centerY + radius * .375f * Math.sin((angle - 3.4375f) / 180f * Math.PI)),
                        midTickPaint
                );
                if(i < 53) {
                    label = String.valueOf(i);
                    float textWidth = fineLabelPaint.measureText(label)  * .5f;
                    float x = (float) (centerX + radius * .3625f * Math.cos(angle / 180f * Math.PI)),
                            y = (float) (centerY + radius * .3625f * Math.sin(angle / 180f * Math.PI));
                    p.reset();
                    // Unlike the main scale, this path runs along (cos, sin), so fine labels read
                    // radially outward.
                    p.moveTo(
                            x - (float) (textWidth * Math.cos(angle / 180f * Math.PI)),
                            y - (float) (textWidth * Math.sin(angle / 180f * Math.PI))
                    );
                    p.lineTo(
                            x + (float) (textWidth * Math.cos(angle / 180f * Math.PI)),
                            y + (float) (textWidth * Math.sin(angle / 180f * Math.PI))
                    );
                    canvas.drawTextOnPath(label, p, 0f, fineTextScale * .35f, fineLabelPaint);
                }
            }
        }
        /**
         * Two labelled 40 degree sectors bounded by three ticks. currentOffset chooses which
         * sector sits at the top: 0 gives Standard and 1 gives Extended.
         */
        private void drawStandardModes() {
            Path p = new Path();
            String label;
            float angle, textWidth, x, y;
            for(int i = 0; i < 3; i++) {
                // A -20 degree offset puts each tick on a sector edge, and the label sits at the
                // sector centre.
                angle = i * 40f - currentOffset * 40f - 90;
                canvas.drawLine(
                        (float) (centerX + radius * .395f * Math.cos((angle - 20) / 180f * Math.PI)),
                        (float) (centerY + radius * .395f * Math.sin((angle - 20) / 180f * Math.PI)),
                        (float) (centerX + radius * .33f * Math.cos((angle - 20) / 180f * Math.PI)),
                        (float) (centerY + radius * .33f * Math.sin((angle - 20) / 180f * Math.PI)),
                        minorTickPaint2

                );
                if(i < 2) {
                    if(i == 0) {
                        label = "Standard";
                    } else {
                        label = "Extended";
                    }
                    textWidth = paintPinkTextC.measureText(label)  * .5f;
                    x = (float) (centerX + radius * .3625f * Math.cos(angle / 180f * Math.PI));
                    y = (float) (centerY + radius * .3625f * Math.sin(angle / 180f * Math.PI));
                    p.reset();
                    p.moveTo(
                            x - (float) (-textWidth * Math.sin(angle / 180f * Math.PI)),
                            y - (float) (textWidth * Math.cos(angle / 180f * Math.PI))
                    );
                    p.lineTo(
                            x + (float) (-textWidth * Math.sin(angle / 180f * Math.PI)),
                            y + (float) (textWidth * Math.cos(angle / 180f * Math.PI))
                    );
                    canvas.drawTextOnPath(label, p, 0f, shiftIconWidth * .55f, paintPinkTextC);
                }
            }
        }
        /**
         * Four labelled 40 degree sectors bounded by five ticks, rotated by currentShift in the
         * same way as the standard modes.
         */
        private void drawSymmetryModes() {
            Path p = new Path();
            String label;
            float angle, textWidth, x, y;
            for(int i = 0; i < 5; i++) {
                angle = i * 40f - currentShift * 40f - 90;
                canvas.drawLine(
                        (float) (centerX + radius * .395f * Math.cos((angle - 20) / 180f * Math.PI)),
                        (float) (centerY + radius * .395f * Math.sin((angle - 20) / 180f * Math.PI)),
                        (float) (centerX + radius * .33f * Math.cos((angle - 20) / 180f * Math.PI)),
                        (float) (centerY + radius * .33f * Math.sin((angle - 20) / 180f * Math.PI)),
                        minorTickPaint2
                );
                if(i < 4) {
                    if(i == 0) {
                        label = "Symmetric 1";
                    } else if(i == 1) {
                        label = "Symmetric 2";
                    } else if(i == 2) {
                        label = "Asymmetric 1";
                    } else {
                        label = "Asymmetric 2";
                    }
                    textWidth = paintPinkTextD.measureText(label)  * .5f;
                    x = (float) (centerX + radius * .3625f * Math.cos(angle / 180f * Math.PI));
                    y = (float) (centerY + radius * .3625f * Math.sin(angle / 180f * Math.PI));
                    p.reset();
                    p.moveTo(
                            x - (float) (-textWidth * Math.sin(angle / 180f * Math.PI)),
                            y - (float) (textWidth * Math.cos(angle / 180f * Math.PI))
                    );
                    p.lineTo(
                            x + (float) (-textWidth * Math.sin(angle / 180f * Math.PI)),
                            y + (float) (textWidth * Math.cos(angle / 180f * Math.PI))
                    );
                    canvas.drawTextOnPath(label, p, 0f, infoIconSize * .55f, paintPinkTextD);
                }
            }
        }
    }
}
