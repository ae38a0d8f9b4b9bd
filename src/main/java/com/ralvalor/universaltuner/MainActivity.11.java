package com.ralvalor.universaltuner;

import static java.lang.Math.cos;
import static java.lang.Math.sin;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class MainActivity extends Activity implements View.OnTouchListener {

    static boolean active;
    static boolean dragging;
    /**
     * Each name pairs with accidentalsMode0 at the same index to form one label, so both arrays
     * must keep 12 entries in the same order.
     */
    static final String[] noteNames = new String[]{"C", "C", "D", "D", "E", "F", "F", "G", "G", "A", "A", "B"};
    static final String[] accidentalsMode0 = new String[]{"", "#", "", "#", "", "", "#", "", "#", "", "#", ""};
    /**
     * This pairs index by index with accidentalsMode1. drawWheel reads only the first 19 entries.
     */
    static final String[] noteNames19 = new String[]{"C", "C", "D", "D", "D", "E", "E", "E", "F", "F", "G", "G", "G", "A", "A", "A", "B", "B", "B", "C"};
    static final String[] accidentalsMode1 = new String[]{"", "\u266F", "\u266D", "", "\u266F", "\u266D", "", "\u266F", "", "\u266F", "\u266D", "", "\u266F", "\u266D", "", "\u266F", "\u266D", "", "\u266F", ""};
    /**
     * This pairs index by index with accidentalsMode8. drawWheel reads only the first 31 entries.
     */
    static final String[] noteNames31 = new String[]{"C", "D", "C", "D", "C", "D", "E", "D", "E", "D", "E", "F", "E", "F", "G", "F", "G", "F", "G", "A", "G", "A", "G", "A", "B", "A", "B", "A", "B", "C", "B", "C"};
    static final String[] accidentalsMode8 = new String[]{"", "bb", "#", "b", "##", "", "bb", "##", "b", "##", "", "b", "#", "", "bb", "#", "b", "##", "", "bb", "#", "b", "##", "", "bb", "#", "b", "##", "", "b", "#", ""};

    float accidentalOffset19;
    float labelOffset31;
    float accidentalOffset31;
    float outerLabelOffset;
    float outerAccidentalOffset;
    Canvas canvas;
    float radius;
    float centerX;
    float centerY;
    float fineNeedleSize;
    float accidentalOffset12;
    float hubSize;

    Paint accidentalPaint;
    Paint majorTickPaint2;
    Paint minorTickPaint2;
    Paint accidentalPaint19;
    Paint labelPaint19;
    Paint accidentalPaint31;
    Paint labelPaint31;
    Paint outerAccidentalPaint;
    Paint outerLabelPaint;
    Paint notePaint;

    boolean running = true;
    boolean active2 = false;
    /**
     * Selects the wheel layout. Only 12, 19 and 31 index the name arrays; any other value takes
     * the numbered path.
     */
    int divisionsPerOctave = 7;
    float startAngle = 130.0F;

    public class DialView extends SurfaceView implements Runnable {

        SurfaceHolder holder = getHolder();

        /**
         * Draws the division ticks and labels around the centre. canvas, the paints and the size
         * fields must already be set. Named labels exist only for 12, 19 and 31 divisions; other
         * counts get numbers plus the 12 note names.
         */
        private void drawWheel() {
            Path path = new Path();
            // Degrees per division; e.g. 12 divisions give 30 degrees, with the minor tick halfway
            // at 15.
            float chunkOfEdo = 360.0F / divisionsPerOctave;
            float halfChunkOfEdo = chunkOfEdo * 0.5F;

            // Ticks and labels of the inner wheel, one per division
            for (int rightIndex = 0; rightIndex < divisionsPerOctave; ++rightIndex) {
                // Angles are in degrees from startAngle. Screen y grows downward, so increasing
                // angles run clockwise.
                float angle = rightIndex * chunkOfEdo + (startAngle);
                double angleRadians = angle / 180.0F * Math.PI;
                // The major tick runs inward from 0.325 to 0.3 of radius.
                canvas.drawLine((float) (centerX + radius * 0.325F * cos(angle / 180.0F * Math.PI)), (float) (centerY + radius * 0.325F * sin(angle / 180.0F * Math.PI)), (float) (centerX + radius * 0.3F * cos(angle / 180.0F * Math.PI)), (float) (centerY + radius * 0.3F * sin(angle / 180.0F * Math.PI)), majorTickPaint2);
                // The minor tick sits halfway to the next division and is shorter, ending at 0.31
                // of radius.
                canvas.drawLine((float) (centerX + radius * 0.325F * cos((angle + halfChunkOfEdo) / 180.0F * Math.PI)), (float) (centerY + radius * 0.325F * sin((angle + halfChunkOfEdo) / 180.0F * Math.PI)), (float) (centerX + radius * 0.31F * cos((angle + halfChunkOfEdo) / 180.0F * Math.PI)), (float) (centerY + radius * 0.31F * sin((angle + halfChunkOfEdo) / 180.0F * Math.PI)), minorTickPaint2);

                if (divisionsPerOctave == 12) {
                    String plainNoteName = noteNames[rightIndex];
                    String accompanyingAccidental = accidentalsMode0[rightIndex];

                    float spacer = (0.5F * notePaint.measureText(plainNoteName)) + (0.5F * accidentalPaint.measureText(accompanyingAccidental));
                    float accidentalWidth = accidentalPaint.measureText(accompanyingAccidental);

                    float labelX = (float) (centerX + (0.2625F * radius) * cos(angleRadians));
                    float labelY = (float) (centerY + (0.2625F * radius) * sin(angleRadians));
                    // (-sin, cos) is the tangent to the circle at this angle. The label is laid
                    // across the radius, centred on the label point, and is spacer long on each
                    // side.
                    float halfX = (float) (-spacer * sin(angleRadians));
                    float halfY = (float) (spacer * cos(angleRadians));
                    // The split point makes the first segment exactly as long as the name and the
                    // second as long as the accidental. For example, a name 20 px wide and an
                    // accidental 10 px wide give spacer 15 and splitOffset 5, so the segments are
                    // 20 and 10 px long. Each string fills its own segment.
                    float splitOffset = spacer - accidentalWidth;

                    // drawTextOnPath follows the whole path, so the shared Path must be reset
                    // before each segment. Otherwise the earlier segments would stay in it.
                    path.reset();
                    path.moveTo(labelX - halfX, labelY - halfY);
                    float splitX = labelX + (float) (-splitOffset * sin(angleRadians));
                    float splitY = labelY + (float) (splitOffset * cos(angleRadians));
                    path.lineTo(splitX, splitY);
                    canvas.drawTextOnPath(plainNoteName, path, 0.0F, fineNeedleSize * 0.4F, notePaint);

                    path.reset();
                    path.moveTo(splitX, splitY);
                    path.lineTo(labelX + halfX, labelY + halfY);
                    // The negative vertical offset lifts the accidental above the line the name
                    // sits on.
                    canvas.drawTextOnPath(accompanyingAccidental, path, 0.0F, -accidentalOffset12 * 0.05F, accidentalPaint);
                } else if (divisionsPerOctave == 19) {
                    String plainNoteName = noteNames19[rightIndex];
                    String accompanyingAccidental = accidentalsMode1[rightIndex];

                    float spacer = (0.5F * labelPaint19.measureText(plainNoteName)) + (0.5F * accidentalPaint19.measureText(accompanyingAccidental));
                    float accidentalWidth = accidentalPaint19.measureText(accompanyingAccidental);

                    float labelX = (float) (centerX + (0.2625F * radius) * cos(angleRadians));
                    float labelY = (float) (centerY + (0.2625F * radius) * sin(angleRadians));
                    float halfX = (float) (-spacer * sin(angleRadians));
                    float halfY = (float) (spacer * cos(angleRadians));
                    float splitOffset = spacer - accidentalWidth;

                    path.reset();
                    path.moveTo(labelX - halfX, labelY - halfY);
                    float splitX = labelX + (float) (-splitOffset * sin(angleRadians));
                    float splitY = labelY + (float) (splitOffset * cos(angleRadians));
                    path.lineTo(splitX, splitY);
                    canvas.drawTextOnPath(plainNoteName, path, 0.0F, hubSize * 0.4F, labelPaint19);

                    path.reset();
                    path.moveTo(splitX, splitY);
                    path.lineTo(labelX + halfX, labelY + halfY);
                    canvas.drawTextOnPath(accompanyingAccidental, path, 0.0F, -accidentalOffset19 * 0.05F, accidentalPaint19);
                } else if (divisionsPerOctave == 31) {
                    String plainNoteName = noteNames31[rightIndex];
                    String accompanyingAccidental = accidentalsMode8[rightIndex];

                    float spacer = (0.5F * labelPaint31.measureText(plainNoteName)) + (0.5F * accidentalPaint31.measureText(accompanyingAccidental));
                    float accidentalWidth = accidentalPaint31.measureText(accompanyingAccidental);

                    float labelX = (float) (centerX + (0.2625F * radius) * cos(angleRadians));
                    float labelY = (float) (centerY + (0.2625F * radius) * sin(angleRadians));
                    float halfX = (float) (-spacer * sin(angleRadians));
                    float halfY = (float) (spacer * cos(angleRadians));
                    float splitOffset = spacer - accidentalWidth;

                    path.reset();
                    path.moveTo(labelX - halfX, labelY - halfY);
                    float splitX = labelX + (float) (-splitOffset * sin(angleRadians));
                    float splitY = labelY + (float) (splitOffset * cos(angleRadians));
                    path.lineTo(splitX, splitY);
                    canvas.drawTextOnPath(plainNoteName, path, 0.0F, labelOffset31 * 0.4F, labelPaint31);

                    path.reset();
                    path.moveTo(splitX, splitY);
                    path.lineTo(labelX + halfX, labelY + halfY);
                    canvas.drawTextOnPath(accompanyingAccidental, path, 0.0F, -accidentalOffset31 * 0.05F, accidentalPaint31);
                } else {
                    // Divisions without note names are labelled with their number
                    String plainNoteName = String.valueOf(rightIndex + 1);

                    // Counts of 12, 19 and 31 never reach here. Each range uses the paint of the
                    // named layout nearest to it, e.g. 24 divisions use the 19 paints and 30 use
                    // the 31 paints.
                    if (divisionsPerOctave < 19) {
                        float spacer = 0.5F * notePaint.measureText(plainNoteName);

                        float labelX = (float) (centerX + (0.2625F * radius) * cos(angleRadians));
                        float labelY = (float) (centerY + (0.2625F * radius) * sin(angleRadians));
                        float halfX = (float) (-spacer * sin(angleRadians));
                        float halfY = (float) (spacer * cos(angleRadians));

                        path.reset();
                        path.moveTo(labelX - halfX, labelY - halfY);
                        path.lineTo(labelX + halfX, labelY + halfY);
                        canvas.drawTextOnPath(plainNoteName, path, 0.0F, fineNeedleSize * 0.4F, notePaint);
                    } else if (divisionsPerOctave < 26) {
                        float spacer = 0.5F * labelPaint19.measureText(plainNoteName);

                        float labelX = (float) (centerX + (0.2625F * radius) * cos(angleRadians));
                        float labelY = (float) (centerY + (0.2625F * radius) * sin(angleRadians));
                        float halfX = (float) (-spacer * sin(angleRadians));
                        float halfY = (float) (spacer * cos(angleRadians));

                        path.reset();
                        path.moveTo(labelX - halfX, labelY - halfY);
                        path.lineTo(labelX + halfX, labelY + halfY);
                        canvas.drawTextOnPath(plainNoteName, path, 0.0F, hubSize * 0.4F, labelPaint19);
                    } else if (divisionsPerOctave < 35) {
                        float spacer = 0.5F * labelPaint31.measureText(plainNoteName);

                        float labelX = (float) (centerX + (0.2625F * radius) * cos(angleRadians));
                        float labelY = (float) (centerY + (0.2625F * radius) * sin(angleRadians));
                        float halfX = (float) (-spacer * sin(angleRadians));
                        float halfY = (float) (spacer * cos(angleRadians));

                        path.reset();
                        path.moveTo(labelX - halfX, labelY - halfY);
                        path.lineTo(labelX + halfX, labelY + halfY);
                        canvas.drawTextOnPath(plainNoteName, path, 0.0F, labelOffset31 * 0.4F, labelPaint31);
                    } else {
                        // Many divisions: numbers run along the radius instead of across it
                        float spacer = 0.5F * labelPaint31.measureText(plainNoteName);

                        float labelX = (float) (centerX + (0.2625F * radius) * cos(angleRadians));
                        float labelY = (float) (centerY + (0.2625F * radius) * sin(angleRadians));
                        // (cos, sin) points along the radius, so the number reads outward from the
                        // centre, centred on the label point.
                        float halfX = (float) (cos(angleRadians) * spacer);
                        float halfY = (float) (spacer * sin(angleRadians));

                        path.reset();
                        path.moveTo(labelX - halfX, labelY - halfY);
                        path.lineTo(labelX + halfX, labelY + halfY);
                        canvas.drawTextOnPath(plainNoteName, path, 0.0F, labelOffset31 * 0.4F, labelPaint31);
                    }
                }
            }

            // Ring of the 12 standard note names for divisions that have no names of their own
            if (divisionsPerOctave != 12 && divisionsPerOctave != 19 && divisionsPerOctave != 31) {
                for (int index = 0; index < 12; ++index) {
                    // Note 0 starts at startAngle, like division 0, and the notes are 30 degrees
                    // apart. With 24 divisions (15 degrees each), every second division lines up
                    // with a note name.
                    float angle = index * 30 + startAngle;
                    double angleRadians = angle / 180.0F * Math.PI;

                    String plainNoteName = noteNames[index];
                    String accompanyingAccidental = accidentalsMode0[index];

                    float spacer = (0.5F * outerLabelPaint.measureText(plainNoteName)) + (0.5F * outerAccidentalPaint.measureText(accompanyingAccidental));
                    float outerAccidentalWidth = outerAccidentalPaint.measureText(accompanyingAccidental);

                    // This radius lies inside the division labels at 0.2625 of radius.
                    float labelX = (float) (centerX + (0.227F * radius) * cos(angleRadians));
                    float labelY = (float) (centerY + (0.227F * radius) * sin(angleRadians));
                    float halfX = (float) (-spacer * sin(angleRadians));
                    float halfY = (float) (spacer * cos(angleRadians));
                    float splitOffset = spacer - outerAccidentalWidth;

                    path.reset();
                    path.moveTo(labelX - halfX, labelY - halfY);
                    float splitX = labelX + (float) (-splitOffset * sin(angleRadians));
                    float splitY = labelY + (float) (splitOffset * cos(angleRadians));
                    path.lineTo(splitX, splitY);
                    canvas.drawTextOnPath(plainNoteName, path, 0.0F, outerLabelOffset * 0.4F, outerLabelPaint);

                    path.reset();
                    path.moveTo(splitX, splitY);
                    path.lineTo(labelX + halfX, labelY + halfY);
                    // Unlike the inner labels, this accidental gets a positive offset, so it sits
                    // lower relative to its path.
                    canvas.drawTextOnPath(accompanyingAccidental, path, 0.0F, outerAccidentalOffset * 0.1F, outerAccidentalPaint);
                }
            }
        }
    }
}
