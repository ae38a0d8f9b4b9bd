package com.ralvalor.universaltuner;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * Holds the dial geometry, paints and per-tuning tables that the inner DialView reads while
 * drawing.
 */
public class MainActivity extends Activity  implements View.OnTouchListener {

    Paint notePaint;
    Paint accidentalPaint;
    Paint titlePaint;
    Paint majorTickPaint2;
    Paint minorTickPaint2;

    /**
     * Each centsModeN array lists note positions in cents within one octave, ascending and below
     * 1200. Each entry's index must match the same index in its name and accidental arrays.
     */
    final static float[] centsMode2 = {0f, 111.731285f, 203.91f, 315.6413f, 386.31372f, 498.045f, 582.5122f, 701.955f, 813.6863f, 884.3587f, 996.09f, 1088.2687f};
    /**
     * Thirteen entries, so indexes 6 and 7 are two separate notes (G♭ and F♯ per
     * accidentalsMode3), and both get a tick and a label.
     */
    final static float[] centsMode3 = {0f, 90.225f, 203.91f, 294.135f, 407.82f, 498.045f, 588.27f, 611.73f, 701.955f, 792.18f, 905.865f, 996.09f, 1109.775f};
    final static String[] noteNamesMode3 = {"C", "D", "D", "E", "E", "F", "G", "F", "G", "A", "A", "B", "B"};
    final static String[] accidentalsMode3 = {"","♭","","♭","","","♭","♯","","♭","","♭",""};
    /**
     * Thirteen entries, matching meantoneNotes and accidentalsMode4, which drawMeantone indexes in
     * the same loop.
     */
    final static float[] centsMode4 = {0f, 117.13296f, 193.10423f, 310.29507f, 386.31372f, 503.44666f, 579.41797f, 620.5494f, 696.522f, 813.6863f, 889.78625f, 1006.88727f, 1082.9052f};
    final static String[] meantoneNotes = {"C", "D", "D", "E", "E", "F", "F", "G", "G", "A", "A", "B", "B"};
    final static String[] accidentalsMode4 = {"","♭","","♭","","","♯","♭","","♭","","♭",""};
    final static String[] noteNames = {"C", "C", "D", "D", "E", "F", "F", "G", "G", "A", "A", "B"};
    final static String[] accidentalsMode0 = {"","#","","#","","","#","","#","","#",""};

    float centerX;
    float centerY;
    float radius;

    // scales for the vertical offsets of note names and accidentals on the dial
    float noteOffsetUnit;
    float accidentalOffsetUnit;

    /**
     * Angle in degrees where 0 cents sits. Canvas angles run clockwise, so the octave goes
     * clockwise from here through a full 360°.
     */
    float startAngle = 130.0f;
    boolean running = true;
    boolean dragging = false;
    boolean displayFlag = false;
    static int selectedIndex = -1;
    static boolean active = false;
    static boolean modeFlag;
    static boolean optionFlag;
    Canvas canvas;

    /**
     * Bounds of the arc that each tuning title is drawn along, starting at startAngle.
     */
    RectF arcBounds2; // for drawing strings

    public class DialView extends SurfaceView implements Runnable {
        SurfaceHolder holder = getHolder();

        /**
         * Draws the title, a major tick per note, a minor tick halfway to the next note, and a
         * centred name/accidental label per note. The canvas field must be set before this runs.
         */
        private void drawJustIntonation() {
            Path arcPath = new Path();

            arcPath.reset();
            arcPath.addArc(arcBounds2, startAngle, 90.0f);

            canvas.drawTextOnPath("Just Intonation", arcPath, 0f, 0f, titlePaint);

            for (int i = 0; i < 12; i++) {
                // Cents map linearly onto the circle. For example, 701.955 cents gives 210.59°,
                // plus 130 is 340.59°.
                float angle1 = startAngle + centsMode2[i] / 1200.0f * 360.0f;
                // Despite its name this is in cents. The last note pairs with 1200 so its minor
                // tick sits halfway to the octave.
                float angle2 = (i == 11) ? 1200.0f : centsMode2[i + 1];
                float angleHalf = ((centsMode2[i] + angle2) * 0.5f) / 1200.0f * 360.0f +  startAngle;

                // Major tick, from radius 0.3 out to 0.325.
                canvas.drawLine(
                        (float) (centerX + radius * 0.325f * Math.cos(angle1 / 180f * Math.PI)),
                        (float) (centerY + radius * 0.325f * Math.sin(angle1 / 180f * Math.PI)),
                        (float) (centerX + radius * 0.3f * Math.cos(angle1 / 180f * Math.PI)),
                        (float) (centerY + radius * 0.3f * Math.sin(angle1 / 180f * Math.PI)),
                        majorTickPaint2);
                // The minor tick is shorter, starting at 0.31, so it reads as a midpoint rather
                // than a note.
                canvas.drawLine(
                        (float) (centerX + radius * 0.325f * Math.cos(angleHalf / 180f * Math.PI)),
                        (float) (centerY + radius * 0.325f * Math.sin(angleHalf / 180f * Math.PI)),
                        (float) (centerX + radius * 0.310f * Math.cos(angleHalf / 180f * Math.PI)),
                        (float) (centerY + radius * 0.310f * Math.sin(angleHalf / 180f * Math.PI)),
                        minorTickPaint2);

                // Note names
                String noteName = noteNames[i];
                String accidental = accidentalsMode0[i];

                // Half the combined width of name plus accidental, so the pair is centred on the
                // label point. An empty accidental measures 0 and the name alone is centred.
                float noteOffset = (notePaint.measureText(noteName) * 0.5f) + (accidentalPaint.measureText(accidental) * 0.5f);

                float toShift = accidentalPaint.measureText(accidental);
                float noteX = (float) (centerX + radius * 0.2625f * Math.cos(angle1 / 180f * Math.PI));
                float noteY = (float) (centerY + radius * 0.2625f * Math.sin(angle1 / 180f * Math.PI));
                // (-sin, cos) is the clockwise tangent, so the text runs along the circle. With a
                // name width of 20 and an accidental width of 10, noteOffset is 15. The name spans
                // -15 to +5 and the accidental spans +5 to +15.
                float noteShiftX = (float) (-noteOffset * Math.sin(angle1 / 180f * Math.PI));
                float accShiftX = (float) (-(noteOffset - toShift) * Math.sin(angle1 / 180f * Math.PI));
                float noteShiftY = (float) (noteOffset * Math.cos(angle1 / 180f * Math.PI));
                float accShiftY = (float) ((noteOffset - toShift) * Math.cos(angle1 / 180f * Math.PI));

                // The path is reused, so it must be reset. Otherwise the previous segment would
                // stay in the path and the text would follow it.
                arcPath.reset();
                arcPath.moveTo(noteX - noteShiftX, noteY - noteShiftY);
                arcPath.lineTo(noteX + accShiftX, noteY + accShiftY);
                // Positive vOffset moves the name down off the path, scaled by noteOffsetUnit.
                canvas.drawTextOnPath(noteName, arcPath, 0f, 0.4f * noteOffsetUnit, notePaint);

                arcPath.reset();
                arcPath.moveTo(noteX + accShiftX, noteY + accShiftY);
                arcPath.lineTo(noteX + noteShiftX, noteY + noteShiftY);
                // The accidental is lifted slightly, so it sits a little higher than the name.
                canvas.drawTextOnPath(accidental, arcPath, 0f, -accidentalOffsetUnit * 0.05f, accidentalPaint);
            }
        }

        private void drawPythagorean() {
            Path arcPath = new Path();

            arcPath.reset();
            arcPath.addArc(arcBounds2, startAngle, 90.0f);

            canvas.drawTextOnPath("Pythagorian Tuning", arcPath, 0f, 0f, titlePaint);

            // Loops 13 times; centsMode3, noteNamesMode3 and accidentalsMode3 must each have at
            // least 13 entries.
            for (int i = 0; i < 13; i++) {
                float angle1 = startAngle + centsMode3[i] / 1200.0f * 360.0f;
                float angle2 = (i == 12) ? 1200.0f : centsMode3[i + 1];
                float angleHalf = ((centsMode3[i] + angle2) * 0.5f) / 1200.0f * 360.0f + startAngle;

                canvas.drawLine(
                        (float) (centerX + radius * 0.325f * Math.cos(angle1 / 180f * Math.PI)),
                        (float) (centerY + radius * 0.325f * Math.sin(angle1 / 180f * Math.PI)),
                        (float) (centerX + radius * 0.3f * Math.cos(angle1 / 180f * Math.PI)),
                        (float) (centerY + radius * 0.3f * Math.sin(angle1 / 180f * Math.PI)),
                        majorTickPaint2);
                canvas.drawLine(
                        (float) (centerX + radius * 0.325f * Math.cos(angleHalf / 180f * Math.PI)),
                        (float) (centerY + radius * 0.325f * Math.sin(angleHalf / 180f * Math.PI)),
                        (float) (centerX + radius * 0.31f * Math.cos(angleHalf / 180f * Math.PI)),
                        (float) (centerY + radius * 0.31f * Math.sin(angleHalf / 180f * Math.PI)),
                        minorTickPaint2);

                // Notes 6 and 7 are only about 23 cents (7°) apart, so their labels are pushed
                // apart. This comes after the ticks, so only the labels move.
                if (i == 6)
                    angle1 -= 4.0f;
                else if (i == 7)
                    angle1 += 5.0f;

                // Note names
                String noteName = noteNamesMode3[i];
                String accidental = accidentalsMode3[i];

                float noteOffset = (notePaint.measureText(noteName) * 0.5f) + (accidentalPaint.measureText(accidental) * 0.5f);

                float toShift = accidentalPaint.measureText(accidental);
                float noteX = (float) (centerX + radius * 0.2625f * Math.cos(angle1 / 180f * Math.PI));
                float noteY = (float) (centerY + radius * 0.2625f * Math.sin(angle1 / 180f * Math.PI));
                float noteShiftX = (float) (-noteOffset * Math.sin(angle1 / 180f * Math.PI));
                float accShiftX = (float) (-(noteOffset - toShift) * Math.sin(angle1 / 180f * Math.PI));
                float noteShiftY = (float) (noteOffset * Math.cos(angle1 / 180f * Math.PI));
                float accShiftY = (float) ((noteOffset - toShift) * Math.cos(angle1 / 180f * Math.PI));

                arcPath.reset();
                arcPath.moveTo(noteX - noteShiftX, noteY - noteShiftY);
                arcPath.lineTo(noteX + accShiftX, noteY + accShiftY);
                canvas.drawTextOnPath(noteName, arcPath, 0f, 0.4f * noteOffsetUnit, notePaint);

                arcPath.reset();
                arcPath.moveTo(noteX + accShiftX, noteY + accShiftY);
                arcPath.lineTo(noteX + noteShiftX, noteY + noteShiftY);
                canvas.drawTextOnPath(accidental, arcPath, 0f, -accidentalOffsetUnit * 0.05f, accidentalPaint);
            }
        }

        private void drawMeantone() {
            Path arcPath = new Path();
            arcPath.reset();
            // The sweep is wider than the other titles' 90° so the longer title fits along the
            // arc.
            arcPath.addArc(arcBounds2, startAngle, 150.0f);

            canvas.drawTextOnPath("Quarter comma meantone", arcPath, 0f, 0f, titlePaint);

            for (int i = 0; i < 13; i++) {
                float angle1 = startAngle + centsMode4[i] / 1200.0f * 360.0f;
                float angle2 = (i == 12) ? 1200.0f : centsMode4[i + 1];
                float angleHalf = ((centsMode4[i] + angle2) * 0.5f) / 1200.0f * 360.0f + startAngle;

                canvas.drawLine(
                        (float) (centerX + radius * 0.325f * Math.cos(angle1 / 180f * Math.PI)),
                        (float) (centerY + radius * 0.325f * Math.sin(angle1 / 180f * Math.PI)),
                        (float) (centerX + radius * 0.3f * Math.cos(angle1 / 180f * Math.PI)),
                        (float) (centerY + radius * 0.3f * Math.sin(angle1 / 180f * Math.PI)),
                        majorTickPaint2);
                canvas.drawLine(
                        (float) (centerX + radius * 0.325f * Math.cos(angleHalf / 180f * Math.PI)),
                        (float) (centerY + radius * 0.325f * Math.sin(angleHalf / 180f * Math.PI)),
                        (float) (centerX + radius * 0.31f * Math.cos(angleHalf / 180f * Math.PI)),
                        (float) (centerY + radius * 0.31f * Math.sin(angleHalf / 180f * Math.PI)),
                        minorTickPaint2);

                // Notes 6 and 7 are about 41 cents (12°) apart, so a smaller nudge than in
                // drawPythagorean separates the labels. As there, the ticks stay at their true
                // angles.
                if (i == 6)
                    angle1 -= 2.0f;
                else if (i == 7)
                    angle1 += 3.0f;

                // Note names
                String noteName = meantoneNotes[i];
                String accidental = accidentalsMode4[i];

                float noteOffset = (notePaint.measureText(noteName) * 0.5f) + (accidentalPaint.measureText(accidental) * 0.5f);

                float toShift = accidentalPaint.measureText(accidental);
                float noteX = (float) (centerX + radius * 0.2625f * Math.cos(angle1 / 180f * Math.PI));
                float noteY = (float) (centerY + radius * 0.2625f * Math.sin(angle1 / 180f * Math.PI));
                float noteShiftX = (float) (-noteOffset * Math.sin(angle1 / 180f * Math.PI));
                float accShiftX = (float) (-(noteOffset - toShift) * Math.sin(angle1 / 180f * Math.PI));
                float noteShiftY = (float) (noteOffset * Math.cos(angle1 / 180f * Math.PI));
                float accShiftY = (float) ((noteOffset - toShift) * Math.cos(angle1 / 180f * Math.PI));

                arcPath.reset();
                arcPath.moveTo(noteX - noteShiftX, noteY - noteShiftY);
                arcPath.lineTo(noteX + accShiftX, noteY + accShiftY);
                canvas.drawTextOnPath(noteName, arcPath, 0f, 0.4f * noteOffsetUnit, notePaint);

                arcPath.reset();
                arcPath.moveTo(noteX + accShiftX, noteY + accShiftY);
                arcPath.lineTo(noteX + noteShiftX, noteY + noteShiftY);
                canvas.drawTextOnPath(accidental, arcPath, 0f, -accidentalOffsetUnit * 0.05f, accidentalPaint);
            }
        }

    }

}
