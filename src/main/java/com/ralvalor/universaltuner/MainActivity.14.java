package com.ralvalor.universaltuner;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class MainActivity extends Activity implements View.OnTouchListener {

    // Paints
    Paint majorTickPaint;
    Paint midTickPaint;
    Paint minorTickPaint;
    Paint labelPaint2;
    Paint paintFrequencyText;
    Paint needleShadowPaint;
    Paint needlePaint2;
    Paint bandPaint;
    Paint edgePaint;
    Paint outlinePaint;
    /**
     * Values of 10 and above keep mid-tick labels shown even when mode is 1.
     */
    int defaultOctave = 7;
    /**
     * Angle in degrees of the dial's zero. Because screen y points down, -115° lies above and left
     * of the centre.
     */
    float angleThree = -115F;
    // Canvas the dial is drawn on
    Canvas canvas;
    /**
     * Units on the - side, spread over 180° of arc by drawDial.
     */
    float leftRange = 0.0F;

    float dialScale2;

    float centerX;
    float centerY;

    /**
     * Units on the + side, spread over 180° of arc by drawDial.
     */
    float positiveRange = 0.0F;

    public class DialView extends SurfaceView implements Runnable{
        SurfaceHolder holder = getHolder();
        /**
         * This draws into the shared canvas field, so canvas, radius, centreX, centreY and
         * labelOffset must be set before calling.
         */
        private void drawDial(){
            Path pathBack = new Path();
            Path pathBackAlt = new Path();
            // Degrees per unit on each side. The positive side spans 180° over positiveRange
            // units, so positiveRange 50 gives 3.6° per unit and the 5-unit band covers 18°. A
            // zero range gives an infinite float scale rather than an exception.
            float dialPosScale = 180f / positiveRange;
            float dialNegScale = 180f / leftRange;

            float x, y;
            double pi = Math.PI;
            float distanceBack = radius * 0.3625f;
            // This marker sits opposite the centre mark, at 180 + angleThree, which is 65° when
            // angleThree is -115. The loops move 3° per unit of i, so each path covers 15° on its
            // own side.
            x = (float) (centerX + distanceBack * Math.cos((float)(180f+angleThree) / 180f * pi));
            y = (float) (centerY + distanceBack * Math.sin((float)(180f+angleThree) / 180f * pi));
            pathBack.reset();
            pathBack.moveTo(x, y);

            pathBackAlt.reset();
            pathBackAlt.moveTo(x, y);

            float i;
            // The bound is 5.05 rather than 5 because adding 0.1 in float drifts. The slack lets
            // the last step land near 5.0 instead of being dropped.
            for (i = 0; i < 5.05; i+= 0.1){
                float angleFront = -3f*i+(180f+angleThree);
                float angleBack = 3f*i+(180f+angleThree);
                float xFront = (float) (centerX + radius*0.3875f*Math.cos(angleFront / 180f*pi));
                float yFront = (float) (centerY + radius*0.3875f*Math.sin(angleFront / 180f*pi));
                float xBack = (float) (centerX + radius*0.3875f*Math.cos(angleBack / 180f*pi));
                float yBack = (float) (centerY + radius*0.3875f*Math.sin(angleBack / 180f*pi));
                pathBack.lineTo(xFront, yFront);
                pathBackAlt.lineTo(xBack, yBack);
            }
            // Walking back along the inner radius makes each shape a ring segment: outer arc out,
            // inner arc back, then a line to the start point on the 0.3625 midline.
            for (i = 5f; i >= 0.0f; i-= 0.1){
                float angleFront = -3f*i+(180f+angleThree);
                float angleBack = 3f*i+(180f+angleThree);
                float xFront = (float) (centerX + radius*0.3375f*Math.cos(angleFront / 180f*pi));
                float yFront = (float) (centerY + radius*0.3375f*Math.sin(angleFront / 180f*pi));
                float xBack = (float) (centerX + radius*0.3375f*Math.cos(angleBack / 180f*pi));
                float yBack = (float) (centerY + radius*0.3375f*Math.sin(angleBack / 180f*pi));
                pathBack.lineTo(xFront, yFront);
                pathBackAlt.lineTo(xBack, yBack);
            }

            pathBack.lineTo(x, y);
            pathBackAlt.lineTo(x, y);

            canvas.drawPath(pathBack, outlinePaint);
            canvas.drawPath(pathBackAlt, outlinePaint);

            distanceBack = radius * 0.3625f;
            x = (float) (centerX + distanceBack * Math.cos(angleThree / 180f * pi));
            y = (float) (centerY + distanceBack * Math.sin(angleThree / 180f * pi));

            pathBack.reset();
            pathBack.moveTo(x, y);

            pathBackAlt.reset();
            pathBackAlt.moveTo(x, y);

            for (i = 0; i < 5.05; i+= 0.1){
                float angleFront = i*dialPosScale+angleThree;
                float angleBack = (-i)*dialNegScale+angleThree;
                float xFront = (float) (centerX + radius*0.3875f*Math.cos(angleFront / 180f*pi));
                float yFront = (float) (centerY + radius*0.3875f*Math.sin(angleFront / 180f*pi));
                float xBack = (float) (centerX + radius*0.3875f*Math.cos(angleBack / 180f*pi));
                float yBack = (float) (centerY + radius*0.3875f*Math.sin(angleBack / 180f*pi));
                pathBack.lineTo(xFront, yFront);
                pathBackAlt.lineTo(xBack, yBack);
            }
            for (i = 5f; i >= 0.0f; i-= 0.1){
                float angleFront = i*dialPosScale+angleThree;
                float angleBack = (-i)*dialNegScale+angleThree;
                float xFront = (float) (centerX + radius*0.3375f*Math.cos(angleFront / 180f*pi));
                float yFront = (float) (centerY + radius*0.3375f*Math.sin(angleFront / 180f*pi));
                float xBack = (float) (centerX + radius*0.3375f*Math.cos(angleBack / 180f*pi));
                float yBack = (float) (centerY + radius*0.3375f*Math.sin(angleBack / 180f*pi));
                pathBack.lineTo(xFront, yFront);
                pathBackAlt.lineTo(xBack, yBack);
            }

            pathBack.lineTo(x, y);
            pathBackAlt.lineTo(x, y);

            canvas.drawPath(pathBack, bandPaint);
            canvas.drawPath(pathBackAlt, bandPaint);

            pathBack.reset();
            pathBack.moveTo((float) (centerX + radius*0.3625f*Math.cos((angleThree+5f*dialPosScale) / 180f*pi)), (float) (centerY + radius*0.3625f*Math.sin((angleThree+5f*dialPosScale) / 180f*pi)));
            pathBackAlt.reset();
            pathBackAlt.moveTo((float) (centerX + radius*0.3625f*Math.cos((angleThree-5f*dialNegScale) / 180f*pi)), (float) (centerY + radius*0.3625f*Math.sin((angleThree-5f*dialNegScale) / 180f*pi)));

            // The outer segment runs from 5 to 10 units on each side, starting where the inner
            // band ends.
            for (i = 5; i < 10.05; i+= 0.1){
                float angleFront = i*dialPosScale+angleThree;
                float angleBack = (-i)*dialNegScale+angleThree;
                float xFront = (float) (centerX + radius*0.3875f*Math.cos(angleFront / 180f*pi));
                float yFront = (float) (centerY + radius*0.3875f*Math.sin(angleFront / 180f*pi));
                float xBack = (float) (centerX + radius*0.3875f*Math.cos(angleBack / 180f*pi));
                float yBack = (float) (centerY + radius*0.3875f*Math.sin(angleBack / 180f*pi));
                pathBack.lineTo(xFront, yFront);
                pathBackAlt.lineTo(xBack, yBack);
            }
            // Stopping at 4.95 lets the float countdown from 10 still emit the point near 5, so
            // this segment meets the inner band.
            for (i = 10.0f; i >= 4.95; i-= 0.1){
                float angleFront = i*dialPosScale+angleThree;
                float angleBack = (-i)*dialNegScale+angleThree;
                float xFront = (float) (centerX + radius*0.3375f*Math.cos(angleFront / 180f*pi));
                float yFront = (float) (centerY + radius*0.3375f*Math.sin(angleFront / 180f*pi));
                float xBack = (float) (centerX + radius*0.3375f*Math.cos(angleBack / 180f*pi));
                float yBack = (float) (centerY + radius*0.3375f*Math.sin(angleBack / 180f*pi));
                pathBack.lineTo(xFront, yFront);
                pathBackAlt.lineTo(xBack, yBack);
            }

            pathBack.lineTo((float) (centerX + radius*0.3625f*Math.cos((angleThree+5f*dialPosScale) / 180f*pi)), (float) (centerY + radius*0.3625f*Math.sin((angleThree+5f*dialPosScale) / 180f*pi)));
            pathBackAlt.lineTo((float) (centerX + radius*0.3625f*Math.cos((angleThree-5f*dialNegScale) / 180f*pi)), (float) (centerY + radius*0.3625f*Math.sin((angleThree-5f*dialNegScale) / 180f*pi)));

            canvas.drawPath(pathBack, edgePaint);
            canvas.drawPath(pathBackAlt, edgePaint);

            // Draw the centre mark across the band, then the tick marks
            float rotation = angleThree;
            canvas.drawLine((float) (centerX+radius*0.3875f*Math.cos(rotation / 180f*pi)), (float) (centerY+radius*0.3875f*Math.sin(rotation / 180f*pi)), (float) (centerX+radius*0.3375f*Math.cos(rotation / 180f*pi)), (float) (centerY+radius*0.3375f*Math.sin(rotation / 180f*pi)), needlePaint2);
            // The shadow paint goes down after the needle paint on the same line, so it lands on
            // top.
            canvas.drawLine((float) (centerX+radius*0.3875f*Math.cos(rotation / 180f*pi)), (float) (centerY+radius*0.3875f*Math.sin(rotation / 180f*pi)), (float) (centerX+radius*0.3375f*Math.cos(rotation / 180f*pi)), (float) (centerY+radius*0.3375f*Math.sin(rotation / 180f*pi)), needleShadowPaint);

            // i only takes whole values here, so the float remainders by 5 and 10 are exact.
            for(i=0;i<positiveRange;i++) {
                rotation = (i*dialPosScale+angleThree);
                if(i % 5 == 0) {
                    if(i%10 == 0){
                        canvas.drawLine((float) (centerX + radius*0.395f*Math.cos(rotation / 180f*pi)), (float) (centerY + radius*0.395f*Math.sin(rotation / 180f*pi)), (float) (centerX + radius*0.37f*Math.cos(rotation / 180f*pi)), (float) (centerY + radius*0.37f*Math.sin(rotation / 180f*pi)), majorTickPaint);
                        // Zero and any label within three units of the range end get no text. The
                        // tick itself is still drawn.
                        if(i < positiveRange - 3 && i != 0) {
                            String pitchString = "+" + String.valueOf((int) i);
                            float width = labelPaint2.measureText(pitchString) * 0.5f;
                            float x1, y1, x2, y2;
                            double width_superhack = radius * 0.3625f;
                            x1 = (float) (centerX + width_superhack * Math.cos(rotation / 180f * pi));
                            y1 = (float) (centerY + width_superhack * Math.sin(rotation / 180f * pi));
                            // (x2, y2) is half the text width along the tangent. The label path is
                            // therefore centred on the tick and the text runs across the radius at
                            // 0.3625.
                            x2 = (float) (-width * Math.sin(rotation / 180f*pi));
                            y2 = (float) (width * Math.cos(rotation / 180f*pi));
                            pathBack.reset();
                            pathBack.moveTo(x1-x2, y1-y2);
                            pathBack.lineTo(x1+x2, y1+y2);
                            canvas.drawTextOnPath(pitchString, pathBack, 0, 0.6f*labelOffset, labelPaint2);
                        }
                    }else {
                        canvas.drawLine((float) (centerX + radius*0.395f*Math.cos(rotation / 180f*pi)), (float) (centerY + radius*0.395f*Math.sin(rotation / 180f*pi)), (float) (centerX + radius*0.375f*Math.cos(rotation / 180f*pi)), (float) (centerY + radius*0.375f*Math.sin(rotation / 180f*pi)), midTickPaint);
                        // Mid ticks are labelled unless mode is 1 with defaultOctave below 10. The
                        // flat and sharp symbols below follow the same test.
                        if((mode != 1 || defaultOctave >= 10) && i < positiveRange - 3 && i != 0){
                            String pitchString = "+" + String.valueOf((int) i);
                            float width = labelPaint2.measureText(pitchString) * 0.5f;
                            float x1, y1, x2, y2;
                            double width_superhack = radius * 0.3625f;
                            x1 = (float) (centerX + width_superhack * Math.cos(rotation / 180f * pi));
                            y1 = (float) (centerY + width_superhack * Math.sin(rotation / 180f * pi));
                            x2 = (float) (-width * Math.sin(rotation / 180f*pi));
                            y2 = (float) (width * Math.cos(rotation / 180f*pi));
                            pathBack.reset();
                            pathBack.moveTo(x1-x2, y1-y2);
                            pathBack.lineTo(x1+x2, y1+y2);
                            canvas.drawTextOnPath(pitchString, pathBack, 0, 0.6f*labelOffset, labelPaint2);
                        }
                    }
                }else {
                    canvas.drawLine((float) (centerX + radius*0.395f*Math.cos(rotation / 180f*pi)), (float) (centerY + radius*0.395f*Math.sin(rotation / 180f*pi)), (float) (centerX + radius*0.382f*Math.cos(rotation / 180f*pi)), (float) (centerY + radius*0.382f*Math.sin(rotation / 180f*pi)), minorTickPaint);
                }
            }

            // "-" Ticks
            for(i=1;i<leftRange;i++) {
                rotation = (-i*dialNegScale+angleThree);
                if(i % 5 == 0) {
                    if(i%10 == 0){
                        canvas.drawLine((float) (centerX + radius*0.395f*Math.cos(rotation / 180f*pi)), (float) (centerY + radius*0.395f*Math.sin(rotation / 180f*pi)), (float) (centerX + radius*0.37f*Math.cos(rotation / 180f*pi)), (float) (centerY + radius*0.37f*Math.sin(rotation / 180f*pi)), majorTickPaint);
                        if(i < leftRange - 3 && i != 0) {
                            String pitchString = "-" + String.valueOf((int) i);
                            float width = labelPaint2.measureText(pitchString) * 0.5f;
                            float x1, y1, x2, y2;
                            double width_superhack = radius * 0.3625f;
                            x1 = (float) (centerX + width_superhack * Math.cos(rotation / 180f * pi));
                            y1 = (float) (centerY + width_superhack * Math.sin(rotation / 180f * pi));
                            x2 = (float) (-width * Math.sin(rotation / 180f*pi));
                            y2 = (float) (width * Math.cos(rotation / 180f*pi));
                            pathBack.reset();
                            pathBack.moveTo(x1-x2, y1-y2);
                            // Only the end is stretched by 1.2, which makes the path 1.1 times the
                            // text width. The start point still matches the positive labels.
                            pathBack.lineTo(x1+x2*1.2f, y1+y2*1.2f);
                            canvas.drawTextOnPath(pitchString, pathBack, 0, 0.6f*labelOffset, labelPaint2);
                        }
                    }else {
                        canvas.drawLine((float) (centerX + radius*0.395f*Math.cos(rotation / 180f*pi)), (float) (centerY + radius*0.395f*Math.sin(rotation / 180f*pi)), (float) (centerX + radius*0.375f*Math.cos(rotation / 180f*pi)), (float) (centerY + radius*0.375f*Math.sin(rotation / 180f*pi)), midTickPaint);
                        if((mode != 1 || defaultOctave >= 10) && i < leftRange - 3 && i != 0){
                            String pitchString = "-" + String.valueOf((int) i);
                            float width = labelPaint2.measureText(pitchString) * 0.5f;
                            float x1, y1, x2, y2;
                            double width_superhack = radius * 0.3625f;
                            x1 = (float) (centerX + width_superhack * Math.cos(rotation / 180f * pi));
                            y1 = (float) (centerY + width_superhack * Math.sin(rotation / 180f * pi));
                            x2 = (float) (-width * Math.sin(rotation / 180f*pi));
                            y2 = (float) (width * Math.cos(rotation / 180f*pi));
                            pathBack.reset();
                            pathBack.moveTo(x1-x2, y1-y2);
                            pathBack.lineTo(x1+x2*1.2f, y1+y2*1.2f);
                            canvas.drawTextOnPath(pitchString, pathBack, 0, 0.6f*labelOffset, labelPaint2);
                        }
                    }
                }else {
                    canvas.drawLine((float) (centerX + radius*0.395f*Math.cos(rotation / 180f*pi)), (float) (centerY + radius*0.395f*Math.sin(rotation / 180f*pi)), (float) (centerX + radius*0.382f*Math.cos(rotation / 180f*pi)), (float) (centerY + radius*0.382f*Math.sin(rotation / 180f*pi)), minorTickPaint);
                }
            }

            //Draw Flat
            if(mode == 1 && defaultOctave < 10)
                rotation = -15f*dialNegScale+angleThree;
            else
                rotation = -12.5f*dialNegScale+angleThree;
            String pitchString = "\u266D";
            float width = paintFrequencyText.measureText(pitchString) * 0.5f;
            float x1, y1, x2, y2;
            double width_superhack = radius * 0.3625f;
            x1 = (float)(centerX + width_superhack * Math.cos(rotation / 180f * pi));
            y1 = (float)(centerY + width_superhack * Math.sin(rotation / 180f * pi));
            x2 = (float)(-width * Math.sin(rotation / 180f*pi));
            y2 = (float)(width * Math.cos(rotation / 180f*pi));
            pathBack.reset();
            pathBack.moveTo(x1-x2, y1-y2);
            pathBack.lineTo(x1+x2, y1+y2);
            canvas.drawTextOnPath(pitchString, pathBack, 0, 0.65f*labelOffset, paintFrequencyText);

            //Draw Sharp
            if(mode == 1 && defaultOctave < 10)
                rotation = 15f*dialPosScale+angleThree;
            else
                rotation = 12.5f*dialPosScale+angleThree;
            pitchString = "\u266F";
            width = paintFrequencyText.measureText(pitchString) * 0.5f;
            x1 = (float)(centerX + width_superhack * Math.cos(rotation / 180f * pi));
            y1 = (float)(centerY + width_superhack * Math.sin(rotation / 180f * pi));
            x2 = (float)(-width * Math.sin(rotation / 180f*pi));
            y2 = (float)(width * Math.cos(rotation / 180f*pi));
            pathBack.reset();
            pathBack.moveTo(x1-x2, y1-y2);
            pathBack.lineTo(x1+x2, y1+y2);
            canvas.drawTextOnPath(pitchString, pathBack, 0, 0.65f*labelOffset, paintFrequencyText);
        }

    }

    boolean running = true;
    float radius;
    float labelOffset;

    /**
     * A mode of 1 with defaultOctave below 10 hides the mid-tick labels and moves the flat and
     * sharp symbols out to 15 units.
     */
    int mode = 0;
    boolean active2 = false;
}
