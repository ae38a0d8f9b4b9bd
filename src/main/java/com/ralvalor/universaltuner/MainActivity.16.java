package com.ralvalor.universaltuner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class MainActivity extends Activity implements View.OnTouchListener {
    Canvas canvas;
    float radius, centerX, centerY;

    Paint dialPaint, idlePaint, meterPaint;
    Paint paintRedStroke, innerPaint, middlePaint, outerPaint, paintBlueStroke, lockedPaint;

    boolean running = true;
    boolean blueNeedle = false;
    boolean locked = false;
    boolean analyzing = false;
    int colorScheme = 0;

    public class DialView extends SurfaceView implements Runnable {
        SurfaceHolder holder;
        public DialView(Context context) {
            super(context);
            holder = getHolder();
        }

        // // // DRAW NEEDLE
        private void drawNeedle(float angle) {
            double needle_angle;

            float outerRatio, innerRatio;
            float needle_angle_tip_x, needle_angle_end_x;
            float needle_angle_tip_y, needle_angle_end_y;

            // Degrees to radians, so 90 gives PI/2. Canvas y grows downward, so larger angles turn
            // the needle clockwise from the positive x axis.
            needle_angle = (angle / 180.0f) * Math.PI;

            // The needle spans 12.5% to 39.5% of radius from the centre; radius 400 gives 50 to
            // 158 pixels.
            outerRatio = 0.395f;
            innerRatio = 0.125f;

            needle_angle_tip_x = (float) (centerX + Math.cos(needle_angle) * radius * outerRatio);
            needle_angle_end_x = (float) (centerX + Math.cos(needle_angle) * radius * innerRatio);

            needle_angle_tip_y = (float) (centerY + Math.sin(needle_angle) * radius * outerRatio);
            needle_angle_end_y = (float) (centerY + Math.sin(needle_angle) * radius * innerRatio);

            // Shadow layers drawn beneath the needle
            canvas.drawLine(needle_angle_tip_x, needle_angle_tip_y, needle_angle_end_x, needle_angle_end_y, outerPaint);
            // All layers share the same endpoints and each paints over the last, so this order
            // decides what shows on top.
            canvas.drawLine(needle_angle_tip_x, needle_angle_tip_y, needle_angle_end_x, needle_angle_end_y, middlePaint);
            canvas.drawLine(needle_angle_tip_x, needle_angle_tip_y, needle_angle_end_x, needle_angle_end_y, innerPaint);
            canvas.drawLine(needle_angle_tip_x, needle_angle_tip_y, needle_angle_end_x, needle_angle_end_y, meterPaint);

            // Only one top stroke is drawn: analyzing wins over locked, locked over blueNeedle,
            // else idle. Any colorScheme other than 0 uses red.
            if (analyzing) {
                if (colorScheme == 0) canvas.drawLine(needle_angle_tip_x, needle_angle_tip_y, needle_angle_end_x, needle_angle_end_y, dialPaint);
                else canvas.drawLine(needle_angle_tip_x, needle_angle_tip_y, needle_angle_end_x, needle_angle_end_y, paintRedStroke);
            }
            else if (locked) canvas.drawLine(needle_angle_tip_x, needle_angle_tip_y, needle_angle_end_x, needle_angle_end_y, lockedPaint);
            else if (blueNeedle) canvas.drawLine(needle_angle_tip_x, needle_angle_tip_y, needle_angle_end_x, needle_angle_end_y, paintBlueStroke);
            else canvas.drawLine(needle_angle_tip_x, needle_angle_tip_y, needle_angle_end_x, needle_angle_end_y, idlePaint);

        }
        // // // DRAW NEEDLE
    }
}
