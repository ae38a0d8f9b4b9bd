package com.ralvalor.universaltuner;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class MainActivity extends Activity implements View.OnTouchListener {
    static boolean runningFlag;
    static int lastIndex = -1;
    static boolean firstLaunch = true;
    static boolean soundFlag;
    static boolean settingsFlag;
    static boolean displayFlag;
    static FrameLayout frameLayout;

    // Temperament names (first line) and their second lines, drawn on the temperament dial
    static final String[] temperamentNames = {"Western", " N-Tone", "Just", "Pythagorean", "Quarter", "5-Limit", "7-Limit"};
    /**
     * Parallel to temperamentNames: entry i is the second line of name i, and "" means a one-line
     * name. Both arrays must keep seven entries to match the loop and sector angle in
     * drawTemperamentDial.
     */
    static final String[] temperamentSubtitles = {"12-TET", "ET", "Intonation", "", "Comma", "", ""};

    // Note letters and their accidentals for the twelve semitones from C
    static final String[] noteNames = {"C", "C", "D", "D", "E", "F", "F", "G", "G", "A", "A", "B"};
    /**
     * Parallel to noteNames, one entry per semitone; "" marks a natural and is drawn as empty
     * text.
     */
    static final String[] noteAccidentals = {"", "#", "", "#", "", "", "#", "", "#", "", "#", ""};

    float temperamentDialPosition;
    float temperamentTextSize;
    Canvas canvas;
    float dialSize;
    float dialCenterX;
    float dialCenterY;
    float octaveTextSize;
    float noteTextSize;
    float accidentalTextSize;
    Paint octaveTickPaint;
    Paint accidentalPaint;
    Paint noteTickPaint;
    Paint minorTickPaint;
    Paint octaveTextPaint;
    Paint noteTextPaint;
    Paint temperamentTextPaint;
    RelativeLayout relativeLayout;
    float displayScale;
    boolean keepRunning = true;
    boolean touchActive = false;
    boolean showingDialog = false;
    int temperament = 0;
    int quarterCommaVariant = 0;
    /**
     * Dial rotations are in degrees from the positive x axis. Since canvas y grows downward,
     * increasing angles turn clockwise on screen.
     */
    float octaveDialAngle = -145.0F;
    float noteDialAngle = 130.0F;

    public class DialView extends SurfaceView implements Runnable {
        SurfaceHolder holder = getHolder();

        // Draws the octave numbers 0..8 around the dial with ticks between them
        private void drawOctaveDial() {
            Path path = new Path();
            for (int i = 0; i < 9; i++) {
                // Nine labels 40 degrees apart fill exactly 360 degrees, so label 8 sits 40
                // degrees before label 0.
                float angle = i * 40 + MainActivity.this.octaveDialAngle;
                double rad = (angle / 180.0F) * Math.PI;
                // Each tick sits 20 degrees past its label, midway to the next one, which also
                // covers the gap between 8 and 0.
                double tickRad = ((angle + 20.0F) / 180.0F) * Math.PI;
                MainActivity.this.canvas.drawLine(
                        (float) (MainActivity.this.dialCenterX + MainActivity.this.dialSize * 0.2F * Math.cos(tickRad)),
                        (float) (MainActivity.this.dialCenterY + MainActivity.this.dialSize * 0.2F * Math.sin(tickRad)),
                        (float) (MainActivity.this.dialCenterX + MainActivity.this.dialSize * 0.135F * Math.cos(tickRad)),
                        (float) (MainActivity.this.dialCenterY + MainActivity.this.dialSize * 0.135F * Math.sin(tickRad)),
                        MainActivity.this.octaveTickPaint);
                String label = String.valueOf(i);
                float halfWidth = MainActivity.this.octaveTextPaint.measureText(label) * 0.5F;
                float textX = (float) (MainActivity.this.dialCenterX + MainActivity.this.dialSize * 0.1675F * Math.cos(rad));
                float textY = (float) (MainActivity.this.dialCenterY + MainActivity.this.dialSize * 0.1675F * Math.sin(rad));
                // (dx, dy) is half the label width along the tangent (-sin, cos), so the path is
                // centred on the radius point and the text runs across the radius.
                float dx = (float) (-halfWidth * Math.sin(rad));
                float dy = (float) (halfWidth * Math.cos(rad));
                path.reset();
                path.moveTo(textX - dx, textY - dy);
                path.lineTo(textX + dx, textY + dy);
                // A positive vertical offset moves the baseline toward the dial centre, which
                // leaves the glyphs roughly centred on the radius point.
                MainActivity.this.canvas.drawTextOnPath(label, path, 0.0F, 0.35F * MainActivity.this.octaveTextSize,
                        MainActivity.this.octaveTextPaint);
            }
        }

        // Draws the note dial: twelve-tone labels for Western tuning, otherwise the labels of the chosen temperament
        private void drawNoteDial() {
            Path path = new Path();
            if (MainActivity.this.temperament == 0) {
                for (int i = 0; i < 12; i++) {
                    // Twelve semitones at 30 degrees cover the full circle, and the minor tick
                    // below marks each half-step at +15 degrees.
                    float angle = i * 30 + MainActivity.this.noteDialAngle;
                    double rad = (angle / 180.0F) * Math.PI;
                    MainActivity.this.canvas.drawLine(
                            (float) (MainActivity.this.dialCenterX + MainActivity.this.dialSize * 0.325F * Math.cos(rad)),
                            (float) (MainActivity.this.dialCenterY + MainActivity.this.dialSize * 0.325F * Math.sin(rad)),
                            (float) (MainActivity.this.dialCenterX + MainActivity.this.dialSize * 0.3F * Math.cos(rad)),
                            (float) (MainActivity.this.dialCenterY + MainActivity.this.dialSize * 0.3F * Math.sin(rad)),
                            MainActivity.this.noteTickPaint);
                    double halfStepRad = ((angle + 15.0F) / 180.0F) * Math.PI;
                    MainActivity.this.canvas.drawLine(
                            (float) (MainActivity.this.dialCenterX + MainActivity.this.dialSize * 0.325F * Math.cos(halfStepRad)),
                            (float) (MainActivity.this.dialCenterY + MainActivity.this.dialSize * 0.325F * Math.sin(halfStepRad)),
                            (float) (MainActivity.this.dialCenterX + MainActivity.this.dialSize * 0.31F * Math.cos(halfStepRad)),
                            (float) (MainActivity.this.dialCenterY + MainActivity.this.dialSize * 0.31F * Math.sin(halfStepRad)),
                            MainActivity.this.minorTickPaint);
                    String note = MainActivity.noteNames[i];
                    String accidental = MainActivity.noteAccidentals[i];
                    // Letter and accidental share one halfWidth so the pair is centred as a single
                    // label.
                    float halfWidth = MainActivity.this.noteTextPaint.measureText(note) * 0.5F
                            + MainActivity.this.accidentalPaint.measureText(accidental) * 0.5F;
                    float accidentalWidth = MainActivity.this.accidentalPaint.measureText(accidental);
                    float textX = (float) (MainActivity.this.dialCenterX + MainActivity.this.dialSize * 0.2625F * Math.cos(rad));
                    float textY = (float) (MainActivity.this.dialCenterY + MainActivity.this.dialSize * 0.2625F * Math.sin(rad));
                    float dx = (float) (-halfWidth * Math.sin(rad));
                    float dy = (float) (halfWidth * Math.cos(rad));
                    // Point where the note letter ends and the accidental begins
                    float splitWidth = halfWidth - accidentalWidth;
                    path.reset();
                    path.moveTo(textX - dx, textY - dy);
                    // The letter and accidental are drawn on two joined path segments. For
                    // example, a 20 px letter and a 10 px accidental give halfWidth 15 and
                    // splitWidth 5, so the letter runs from -15 to +5 (20 px) and the accidental
                    // from +5 to +15.
                    float splitX = textX + (float) (-splitWidth * Math.sin(rad));
                    float splitY = textY + (float) (splitWidth * Math.cos(rad));
                    path.lineTo(splitX, splitY);
                    MainActivity.this.canvas.drawTextOnPath(note, path, 0.0F, 0.4F * MainActivity.this.noteTextSize,
                            MainActivity.this.noteTextPaint);
                    path.reset();
                    path.moveTo(splitX, splitY);
                    path.lineTo(textX + dx, textY + dy);
                    // The small negative offset lifts the accidental slightly outward relative to
                    // its letter.
                    MainActivity.this.canvas.drawTextOnPath(accidental, path, 0.0F,
                            -MainActivity.this.accidentalTextSize * 0.05F, MainActivity.this.accidentalPaint);
                }
            }
            if (MainActivity.this.temperament == 1) {
                drawNToneLabels();
            }
            if (MainActivity.this.temperament == 2) {
                drawJustLabels();
            }
            if (MainActivity.this.temperament == 3) {
                drawPythagoreanLabels();
            }
            // Quarter Comma picks between two label sets. A variant other than 0 or 1, or a
            // temperament outside 0..6, leaves the dial without labels.
            if (MainActivity.this.temperament == 4 && MainActivity.this.quarterCommaVariant == 0) {
                drawQuarterCommaLabels();
            }
            if (MainActivity.this.temperament == 4 && MainActivity.this.quarterCommaVariant == 1) {
                drawQuarterCommaAltLabels();
            }
            if (MainActivity.this.temperament == 5) {
                drawFiveLimitLabels();
            }
            if (MainActivity.this.temperament == 6) {
                drawSevenLimitLabels();
            }
        }

        // Draws the temperament selector dial with one sector per temperament
        private void drawTemperamentDial() {
            Path path = new Path();
            for (int i = 0; i < 7; i++) {
                // 51.42857 is 360/7, one sector per temperament. The -90 points angle 0 at the top
                // of the screen, so temperament i is centred at the top when
                // temperamentDialPosition equals i + 0.5; for example, position 0.5 puts "Western"
                // there.
                float angle = (i - MainActivity.this.temperamentDialPosition + 0.5F) * 51.42857F - 90.0F;
                // 1260 degrees is three and a half turns, so the tick lands at angle + 180. With
                // seven sectors that is 3.5 sectors away, exactly on a boundary between two
                // labels, so the seven ticks mark all seven boundaries.
                double tickRad = ((1260.0F + angle) / 180.0F) * Math.PI;
                MainActivity.this.canvas.drawLine(
                        (float) (MainActivity.this.dialCenterX + MainActivity.this.dialSize * 0.325F * Math.cos(tickRad)),
                        (float) (MainActivity.this.dialCenterY + MainActivity.this.dialSize * 0.325F * Math.sin(tickRad)),
                        (float) (MainActivity.this.dialCenterX + MainActivity.this.dialSize * 0.21F * Math.cos(tickRad)),
                        (float) (MainActivity.this.dialCenterY + MainActivity.this.dialSize * 0.21F * Math.sin(tickRad)),
                        MainActivity.this.minorTickPaint);
                String name = MainActivity.temperamentNames[i];
                String subtitle = MainActivity.temperamentSubtitles[i];
                float halfWidth = MainActivity.this.temperamentTextPaint.measureText(name) * 0.5F;
                double rad = (angle / 180.0F) * Math.PI;
                float textX;
                float textY;
                // Single-line names sit nearer the centre than two-line ones
                if (subtitle.equals("")) {
                    textX = (float) (MainActivity.this.dialCenterX + MainActivity.this.dialSize * 0.26F * Math.cos(rad));
                    textY = (float) (MainActivity.this.dialCenterY + MainActivity.this.dialSize * 0.26F * Math.sin(rad));
                } else {
                    textX = (float) (MainActivity.this.dialCenterX + MainActivity.this.dialSize * 0.28F * Math.cos(rad));
                    textY = (float) (MainActivity.this.dialCenterY + MainActivity.this.dialSize * 0.28F * Math.sin(rad));
                }
                float dx = (float) (-halfWidth * Math.sin(rad));
                float dy = (float) (halfWidth * Math.cos(rad));
                path.reset();
                path.moveTo(textX - dx, textY - dy);
                path.lineTo(textX + dx, textY + dy);
                MainActivity.this.canvas.drawTextOnPath(name, path, 0.0F, MainActivity.this.temperamentTextSize * 0.35F,
                        MainActivity.this.temperamentTextPaint);
                if (!subtitle.equals("")) {
                    float subHalfWidth = MainActivity.this.temperamentTextPaint.measureText(subtitle) * 0.5F;
                    // The subtitle sits inward of the name, at 0.22 instead of 0.28, and its
                    // negative offset below shifts it back outward toward the name.
                    float subX = (float) (MainActivity.this.dialCenterX + MainActivity.this.dialSize * 0.22F * Math.cos(rad));
                    float subY = (float) (MainActivity.this.dialCenterY + MainActivity.this.dialSize * 0.22F * Math.sin(rad));
                    float subDx = (float) (-subHalfWidth * Math.sin(rad));
                    float subDy = (float) (subHalfWidth * Math.cos(rad));
                    path.reset();
                    path.moveTo(subX - subDx, subY - subDy);
                    path.lineTo(subX + subDx, subY + subDy);
                    MainActivity.this.canvas.drawTextOnPath(subtitle, path, 0.0F,
                            -MainActivity.this.temperamentTextSize * 0.35F, MainActivity.this.temperamentTextPaint);
                }
            }
        }
    }
}
