package com.ralvalor.universaltuner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class MainActivity extends Activity implements View.OnTouchListener {
    static boolean savedStateFlag;
    static boolean restoredStateFlag;
    static int savedSelection = -1;
    static boolean firstLaunch = true;
    static boolean pausedFlag;
    static boolean resumedFlag;
    float touchX, touchY, touchValue;
    float cyclePosition, cycleTarget;
    float shiftBasePitch;
    float detectedFrequency;
    Bitmap dialsBitmap, backgroundBitmap, cogBitmap;
    Bitmap cycleIndicatorBitmap, buttonBitmap, iconBitmap, meterBitmap, meterCapBitmap, shadowBitmap, flashBitmap, hintBitmap;
    Paint centerPaint, paintOrangeTextLabel, paintYellowTextLabel, paintTealTextLabel, centsLabelPaint, arcTextPaint, flashPaint;
    Canvas canvas;
    float centsShift = 0.0f, labelSize = 0.0f;
    float absoluteCents = 0.0f, noteOffsetCents = 0.0f;
    String centsText = "";
    float centsDistance = 0.0f;
    long startTime, hintStartTime, lastFrameTime, frameTime;
    RectF arcBounds;
    Path arcPath;
    float basePitch, basePitch2, angleScale, angleStep;
    float centerTextSize, arcStrokeWidth;
    float radius, centerX, centerY, cogSize, cogX, cogY, shadowSize, shadowX, shadowY, shadowOtherY;
    float buttonTop, buttonLeft, dialMargin;
    float leftRange = 0.0f, positiveRange = 0.0f;
    float glowAlpha = 0.0f, glowRadius = 0.0f, labelAlpha = 0.0f;
    float angleOne = -145.0f, startAngle = 130.0f, angleThree = -115.0f;
    float peakHold = 0.0f, maxAngle = 0.0f, meterLevel = 0.0f;
    float deltaOne = 0.0f, deltaTwo = 0.0f, deltaThree = 0.0f;
    float pitchOffset = 0.0f, dialScale = 0.0f;
    double dialAngle = 0.0;
    boolean running = true, paused = false, adsEnabled = true, locked = false, active = false, dialOpen = false;
    int dialMode = 0, maxProgress = 20, screenWidth, displayWidth;
    double referenceFrequency = 440.0;
    float minAngle = -90.0f, needleAngle = -90.0f, needleSpeed = 8.0f;
    boolean frequencyHeld = false, frequencyEditing = false;
    float centsValue = 5700.0f;
    boolean flushing = false;
    float gain = 1.0f, defaultVolume = 0.5f;
    float slot1Value = 7.0f, currentDegree = 7.0f;
    boolean forceRefresh = false;
    float currentOffset = 0.0f, rightLevel = 0.0f, currentShift = 0.0f, maxLevel = 0.0f;
    int mode = 0;
    boolean toneMode = false, shiftMode = false, degreeMode = false, analyzing = false;
    int defaultOctave = 7, fiveLimitMode = 0, commaVariant = 0;
    boolean flashVisible = false;
    double angleSpan = 0.0;
    int colorScheme = 0;
    boolean hintHighlighted = false;

    public class DialView extends SurfaceView implements Runnable {
        Thread gameThread = null;
        boolean canDraw = false;
        SurfaceHolder ourHolder = getHolder();

        @Override
        public void run() {
            while (this.canDraw) {
                Paint paint;
                Paint fillPaint;
                // Nothing is drawn until the surface is valid.
                if (!this.ourHolder.getSurface().isValid()) continue;

                if (!dialOpen) {
                    // loading screen: growing ring of ticks with "Loading" text
                    paint = new Paint();
                    paint.setColor(Color.argb(255, 191, 151, 50));
                    float refSize = (float) screenWidth;
                    // The smaller of the two sizes is used so the ring and the text fit both ways.
                    if (((float) displayWidth) < refSize) refSize = (float) displayWidth;
                    paint.setTextSize(refSize * 0.11f);
                    paint.setStrokeWidth(1.0f);
                    new Paint();
                    fillPaint = new Paint();
                    fillPaint.setColor(Color.argb(255, 190, 151, 81));
                    fillPaint.setStrokeWidth(5.0f);

                    canvas = ourHolder.lockCanvas();
                    // lockCanvas can return null; that frame is then skipped and nothing is
                    // posted.
                    if (canvas != null) {
                        canvas.drawRGB(0, 0, 0);

                        // Progress fraction as degrees. Example: dialMode 5 with maxProgress 20
                        // gives 90. The cap keeps the ring to one turn.
                        float totalAngle = (float)dialMode * 360.0f / (float)maxProgress;
                        if (totalAngle > 360.0f) totalAngle = 360.0f;

                        for (float j = 0; j < totalAngle; j += 1.0f) {
                            // Alpha rises from 50 to about 200 around the circle. Past 120
                            // degrees, the earliest ticks gain 54 more, over a stretch of (total -
                            // 120) * 1.5, which reaches the full ring at 360. The maximum is about
                            // 253, under 255.
                            int alphaValue = (int) (50.0f + ((j * 150.0f) / 360.0f));
                            if (totalAngle > 120.0f && j < (totalAngle - 120.0f) * 1.5f) {
                                alphaValue = (int) (104.0f + ((j * 150.0f) / 360.0f));
                            }
                            fillPaint.setAlpha(alphaValue);
                            double angleFraction = j / 180.0f;
                            double startX = 0.45f * refSize;
                            double angle = (float)(angleFraction * Math.PI);
                            float startXCoord = (float)(startX * Math.cos(angle));
                            float startYCoord = (float)(startX * Math.sin(angle));
                            // Each tick runs from 0.45 * refSize in to 70% of that, centred on
                            // (screenWidth / 2, displayWidth / 2).
                            canvas.drawLine((float)screenWidth * 0.5f + startXCoord,
                                    (float)displayWidth * 0.5f + startYCoord,
                                    (float)screenWidth * 0.5f + (startXCoord * 0.7f),
                                    (float)displayWidth * 0.5f + (startYCoord * 0.7f), fillPaint);
                        }

                        float textWidth = paint.measureText("Loading");
                        canvas.drawText("Loading",
                                ((float)screenWidth * 0.5f) - (0.5f * textWidth),
                                ((float)displayWidth * 0.5f) + (0.04f * refSize), paint);
                        ourHolder.unlockCanvasAndPost(canvas);
                    }

                    // Keeping both times current while loading stops the first dial frame from
                    // getting a deltaTime that covers the whole loading period.
                    long currentTime = System.currentTimeMillis();
                    frameTime = currentTime;
                    lastFrameTime = currentTime;
                } else {
                    canvas = this.ourHolder.lockCanvas();
                    if (canvas != null) {
                        canvas.drawRGB(0, 0, 0);
                        // This must be read before dialScale is overwritten below; a change in
                        // pitchOffset since the last frame forces a recompute.
                        boolean needsRedraw = pitchOffset != dialScale;
                        if (toneMode) needsRedraw = true;
                        if (forceRefresh) {
                            forceRefresh = false;
                            needsRedraw = true;
                        }
                        dialScale = pitchOffset;

                        // dialAngle holds the frequency last processed. The dial values are only
                        // recomputed when the frequency changes or a redraw is forced.
                        if (referenceFrequency != dialAngle || needsRedraw) {
                            dialAngle = referenceFrequency;
                            float refFreq = (float)referenceFrequency;
                            // pitch in cents; 440 Hz maps to 5700
                            basePitch2 = (float)((Math.log((double)(refFreq / 440.0f)) / Math.log(2.0d)) * 1200.0d + 5700.0d);
                            basePitch = basePitch2 + pitchOffset;
                            // Java's % keeps the sign of the dividend, so a negative basePitch
                            // gives a negative position. Example: 5700 % 1200 = 900.
                            absoluteCents = basePitch % 1200.0f;
                            // This is the octave number. Example: with centsShift 0, 440 Hz gives
                            // floor(5700 / 1200) = 4.
                            labelSize = (float)Math.floor((double)((basePitch + centsShift) / 1200.0f));
                            findNearestNote();
                            // Uses noteOffsetCents as it stands after findNearestNote().
                            // Subtracting pitchOffset takes back the shift that was added to
                            // basePitch.
                            centsValue = noteOffsetCents + (labelSize * 1200.0f) - pitchOffset;

                            if (toneMode && !frequencyHeld && !frequencyEditing) {
                                // Changing referenceFrequency here makes it differ from dialAngle,
                                // so the next frame recomputes as well; toneMode forces that
                                // anyway.
                                referenceFrequency = pitchToFrequency(centsValue);
                            }

                            centsText = String.valueOf((int)labelSize);
                            float diff = absoluteCents - noteOffsetCents;
                            float altDiff = absoluteCents - 1200.0f;

                            // near the top of the octave, measure against the next octave's first note
                            if (noteOffsetCents == 0.0f && Math.abs(altDiff) < Math.abs(diff)) {
                                diff = altDiff;
                            }
                            if (diff < 0.0f) {
                                // angleStep is diff as a fraction of the range for its side:
                                // leftRange is used for negative diff and positiveRange otherwise.
                                // Both must be non-zero for angleStep to stay finite, or the wrap
                                // loops below cannot bring it into range.
                                angleStep = diff / leftRange;
                                angleScale = leftRange / 180.0f;
                            } else {
                                angleStep = diff / positiveRange;
                                angleScale = positiveRange / 180.0f;
                            }

                            centsDistance = Math.abs(absoluteCents - noteOffsetCents);
                            // One octave is one full turn. Example: 900 cents gives -270 - 90 =
                            // -360, which wraps to 0.
                            maxAngle = (-(absoluteCents / 1200.0f)) * 360.0f - 90.0f;
                            // Nine octaves make one turn. Example: octave 4 gives -160 - 90 =
                            // -250, which wraps to 110.
                            peakHold = (-(labelSize / 9.0f)) * 360.0f - 90.0f;
                            // angleStep 0 points at -90; 0.5 gives -180 and -0.5 gives 0.
                            meterLevel = (-angleStep * 180.0f) - 90.0f;

                            while (maxAngle > 180.0f) maxAngle -= 360.0f;
                            while (maxAngle < -180.0f) maxAngle += 360.0f;
                            while (peakHold > 180.0f) peakHold -= 360.0f;
                            while (peakHold < -180.0f) peakHold += 360.0f;
                            while (meterLevel > 180.0f) meterLevel -= 360.0f;
                            while (meterLevel < -180.0f) meterLevel += 360.0f;
                        }

                        // Each value is the signed shortest gap from the current angle to its
                        // target, kept in [-180, 180] by the loops below.
                        deltaTwo = startAngle - maxAngle;
                        deltaOne = angleOne - peakHold;
                        deltaThree = angleThree - meterLevel;

                        while (deltaTwo > 180.0f) deltaTwo -= 360.0f;
                        while (deltaTwo < -180.0f) deltaTwo += 360.0f;
                        while (deltaOne > 180.0f) deltaOne -= 360.0f;
                        while (deltaOne < -180.0f) deltaOne += 360.0f;
                        while (deltaThree > 180.0f) deltaThree -= 360.0f;
                        while (deltaThree < -180.0f) deltaThree += 360.0f;

                        // rotation speeds of the dials, with a minimum speed
                        glowRadius = -deltaTwo * 2.0f;
                        glowAlpha = -deltaOne * 2.0f;
                        labelAlpha = -deltaThree * 2.0f;

                        // Speed is twice the remaining gap per second, so the motion eases out;
                        // the floor makes it arrive rather than creep. signum(0) is 0, so a zero
                        // gap gives zero speed.
                        if (Math.abs(glowRadius) < 30.0f) glowRadius = 30.0f * Math.signum(glowRadius);
                        if (Math.abs(glowAlpha) < 30.0f) glowAlpha = 30.0f * Math.signum(glowAlpha);
                        if (Math.abs(labelAlpha) < 10.0f) labelAlpha = 10.0f * Math.signum(labelAlpha);

                        frameTime = System.currentTimeMillis();
                        // Milliseconds to seconds. Example: a 16 ms frame gives 0.016.
                        float deltaTime = ((float)(frameTime - lastFrameTime)) * 0.001f;

                        // Direction comes from the sign of glowRadius, which follows the shortest
                        // way round, not from this comparison; the comparison only picks which
                        // side to clamp on. When the shortest way crosses ±180, the angle moves
                        // numerically away from maxAngle, so the clamp cannot fire until the wrap
                        // below brings both to the same side. Example: going from 170 toward -170,
                        // it rises to 180, wraps to -180 and then stops at -170.
                        if (startAngle != maxAngle) {
                            if (startAngle < maxAngle) {
                                startAngle += deltaTime * glowRadius;
                                if (startAngle > maxAngle) startAngle = maxAngle;
                            } else {
                                startAngle += deltaTime * glowRadius;
                                if (startAngle < maxAngle) startAngle = maxAngle;
                            }
                            while (startAngle > 180.0f) startAngle -= 360.0f;
                            while (startAngle < -180.0f) startAngle += 360.0f;
                        }

                        if (angleOne != peakHold) {
                            if (angleOne < peakHold) {
                                angleOne += deltaTime * glowAlpha;
                                if (angleOne > peakHold) angleOne = peakHold;
                            } else {
                                angleOne += deltaTime * glowAlpha;
                                if (angleOne < peakHold) angleOne = peakHold;
                            }
                            while (angleOne > 180.0f) angleOne -= 360.0f;
                            while (angleOne < -180.0f) angleOne += 360.0f;
                        }

                        if (angleThree != meterLevel) {
                            if (angleThree < meterLevel) {
                                angleThree += deltaTime * labelAlpha;
                                if (angleThree > meterLevel) angleThree = meterLevel;
                            } else {
                                angleThree += deltaTime * labelAlpha;
                                if (angleThree < meterLevel) angleThree = meterLevel;
                            }
                            while (angleThree > 180.0f) angleThree -= 360.0f;
                            while (angleThree < -180.0f) angleThree += 360.0f;
                        }

                        canvas.drawBitmap(backgroundBitmap, centerX - (0.5f * radius), centerY - (0.5f * radius), null);

                        Matrix matrix = new Matrix();
                        matrix.reset();
                        // The bitmap is rotated about its own centre first and then moved so that
                        // centre lands on (cogX, cogY); the other order would swing it around the
                        // origin.
                        matrix.postRotate(angleOne, cogSize * 0.5f, cogSize * 0.5f);
                        matrix.postTranslate(cogX - (0.5f * cogSize), cogY - (0.5f * cogSize));
                        canvas.drawBitmap(cogBitmap, matrix, null);

                        Matrix matrix2 = new Matrix();
                        matrix2.reset();
                        matrix2.postRotate(startAngle, shadowSize * 0.5f, shadowSize * 0.5f);
                        matrix2.postTranslate(shadowX - (0.5f * shadowSize), shadowY - (0.5f * shadowSize));
                        canvas.drawBitmap(shadowBitmap, matrix2, null);

                        matrix2.reset();
                        // The second shadow turns the opposite way at shadowOtherY.
                        matrix2.postRotate(-startAngle, shadowSize * 0.5f, shadowSize * 0.5f);
                        matrix2.postTranslate(shadowX - (0.5f * shadowSize), shadowOtherY - (0.5f * shadowSize));
                        canvas.drawBitmap(shadowBitmap, matrix2, null);

                        canvas.drawBitmap(dialsBitmap, centerX - (0.5f * radius), centerY - (0.5f * radius), null);

                        if (analyzing) {
                            prepareDisplay();
                            drawScale();
                            drawAnalysisMarks();
                        }
                        if (shiftMode) {
                            drawScale();
                            drawAnalysisMarks();
                        }
                        if (degreeMode) {
                            if (mode == 1) {
                                // Every eased value follows the same pattern. The speed is
                                // proportional to the gap, with a floor, and it is clamped on
                                // arrival. Rounding turns the eased position into an index, and
                                // the update call then runs every frame.
                                float diff = (slot1Value - currentDegree) * 1.0f;
                                if (Math.abs(diff) < 3.0f) diff = 3.0f * Math.signum(diff);
                                if (currentDegree < slot1Value) {
                                    currentDegree += deltaTime * diff;
                                    if (currentDegree > slot1Value) currentDegree = slot1Value;
                                } else {
                                    currentDegree += deltaTime * diff;
                                    if (currentDegree < slot1Value) currentDegree = slot1Value;
                                }
                                defaultOctave = Math.round(currentDegree);
                                updateOctaveSelection();
                            }

                            if (mode == 4) {
                                float diff = (rightLevel - currentOffset) * 2.0f;
                                if (Math.abs(diff) < 0.3d) diff = 0.3f * Math.signum(diff);
                                if (currentOffset < rightLevel) {
                                    currentOffset += deltaTime * diff;
                                    if (currentOffset > rightLevel) currentOffset = rightLevel;
                                } else {
                                    currentOffset += deltaTime * diff;
                                    if (currentOffset < rightLevel) currentOffset = rightLevel;
                                }
                                commaVariant = Math.round(currentOffset);
                                updateCommaVariant();
                            }

                            if (mode == 5) {
                                float diff = (maxLevel - currentShift) * 2.0f;
                                if (Math.abs(diff) < 0.3d) diff = 0.3f * Math.signum(diff);
                                if (currentShift < maxLevel) {
                                    currentShift += deltaTime * diff;
                                    if (currentShift > maxLevel) currentShift = maxLevel;
                                } else {
                                    currentShift += deltaTime * diff;
                                    if (currentShift < maxLevel) currentShift = maxLevel;
                                }
                                fiveLimitMode = Math.round(currentShift);
                                updateFiveLimitMode();
                            }

                            // shortest way round the 7-position cycle
                            float diff = cycleTarget - cyclePosition;
                            while (diff > 3.5d) diff -= 7.0f;
                            while (diff < -3.5d) diff += 7.0f;
                            float speed = diff * 2.0f;
                            if (Math.abs(speed) < 0.4d) speed = 0.4f * Math.signum(speed);

                            if (cyclePosition < cycleTarget) {
                                cyclePosition += deltaTime * speed;
                                if (cyclePosition > cycleTarget) cyclePosition = cycleTarget;
                            } else {
                                cyclePosition += deltaTime * speed;
                                if (cyclePosition < cycleTarget) cyclePosition = cycleTarget;
                            }
                            // mode is taken before the wrap below. While crossing the seam it can
                            // read -1 or 7 for one frame, which none of the mode branches match.
                            mode = (int) Math.floor((double) cyclePosition);

                            while (cyclePosition < 0.0f) cyclePosition += 7.0f;
                            while (cyclePosition >= 7.0f) cyclePosition -= 7.0f;

                            updateCycleState();
                            applyCycleMode();
                        }

                        if (gain != defaultVolume) {
                            float diff = (defaultVolume - gain) * 1.0f;
                            if (Math.abs(diff) < 0.3d) diff = 0.3f * Math.signum(diff);
                            if (gain < defaultVolume) {
                                gain += deltaTime * diff;
                                if (gain > defaultVolume) gain = defaultVolume;
                            } else {
                                gain += deltaTime * diff;
                                if (gain < defaultVolume) gain = defaultVolume;
                            }
                        }

                        if (toneMode) {
                            prepareDisplay();
                            drawScale();
                            drawToneMarks();
                        }

                        drawNeedle(-90.0f);

                        if (analyzing) drawMatchIndicator();

                        // This matches only on exact float equality.
                        if ((toneMode && centsValue == detectedFrequency && !flushing)) {
                            drawMatchIndicator();
                        }

                        String strYellow = "";
                        String strTeal;
                        if (shiftMode) {
                            strTeal = "Shift";
                            // The (int) cast truncates toward zero. Example: -12.7 shows "-12",
                            // and 0 shows "+0".
                            if (pitchOffset >= 0.0f) {
                                strYellow = "+" + String.valueOf((int)pitchOffset);
                            } else {
                                strYellow = "-" + String.valueOf((int)Math.abs(pitchOffset));
                            }
                            String cents = "cents";
                            float halfStrTeal = paintYellowTextLabel.measureText(strTeal) * 0.5f;
                            float halfStrYellow = paintTealTextLabel.measureText(strYellow) * 0.5f;
                            float halfCents = centsLabelPaint.measureText(cents) * 0.5f;
                            canvas.drawText(strTeal, centerX - halfStrTeal, centerY - (radius * 0.04f), paintYellowTextLabel);
                            canvas.drawText(strYellow, centerX - halfStrYellow, centerY + (centerTextSize * 0.5f), paintTealTextLabel);
                            canvas.drawText(cents, centerX - halfCents, centerY + (radius * 0.07f), centsLabelPaint);
                        }

                        // The needle moves at a constant needleSpeed degrees per second, with no
                        // easing.
                        if (minAngle != needleAngle) {
                            if (needleAngle > minAngle) {
                                minAngle += deltaTime * needleSpeed;
                                if (minAngle > needleAngle) minAngle = needleAngle;
                            } else {
                                minAngle -= deltaTime * needleSpeed;
                                if (minAngle < needleAngle) minAngle = needleAngle;
                            }
                        }

                        // At rest (-90) the meter and its label are not drawn.
                        if (minAngle != -90.0f) {
                            Matrix meterMatrix = new Matrix();
                            meterMatrix.reset();
                            // The bitmap is placed upright above the centre and then rotated about
                            // the dial centre. Adding 90 makes -90 the unrotated position.
                            meterMatrix.postTranslate(centerX - (0.1f * radius), centerY - (radius * 0.5f));
                            meterMatrix.postRotate(minAngle + 90.0f, centerX, centerY);
                            canvas.drawBitmap(meterBitmap, meterMatrix, null);

                            strYellow = "0";
                            // Unlike the shift label, zero shows as "0". A value between -1 and 0
                            // shows "-0".
                            if (pitchOffset > 0.0f) {
                                strYellow = "+" + String.valueOf((int)Math.abs(pitchOffset));
                            }
                            if (pitchOffset < 0.0f) {
                                strYellow = "-" + String.valueOf((int)Math.abs(pitchOffset));
                            }

                            Path meterArcPath = new Path();
                            // The label arc spans 20 degrees, starting 4 degrees before the
                            // needle.
                            meterArcPath.addArc(arcBounds, minAngle - 4.0f, 20.0f);
                            canvas.drawTextOnPath(strYellow, meterArcPath, 0.0f, arcStrokeWidth * 0.32f, arcTextPaint);

                            if (!shiftMode) {
                                canvas.drawBitmap(meterCapBitmap, centerX - (0.1f * radius), centerY - (radius * 0.5f), null);
                            }
                        }

                        if (shiftMode) {
                            canvas.drawBitmap(buttonBitmap, centerX - (0.1f * radius), centerY - (radius * 0.5f), null);
                        }
                        if (degreeMode) {
                            canvas.drawBitmap(cycleIndicatorBitmap, centerX - (0.5f * radius), centerY - (0.1f * radius), null);
                        }
                        if (toneMode) {
                            canvas.drawBitmap(iconBitmap, centerX + (0.4f * radius), centerY - (0.1f * radius), null);
                        }
                        if (flashVisible) {
                            canvas.drawBitmap(flashBitmap, centerX - (0.35f * radius), centerY - (radius * 0.45f), null);
                            // The flash stays for about 400 ms after startTime, and it is drawn on
                            // the frame that clears it.
                            if (frameTime - startTime > 400) flashVisible = false;
                        }
                        if (toneMode) {
                            drawLevelMeter((double)gain);
                        }
                        if (analyzing) {
                            drawLevelMeter(angleSpan / 1.0E9d);
                        }

                        // Rounds to 0.1 Hz. Example: 440.04 becomes 440.0.
                        float roundedFreq = Math.round(referenceFrequency * 10.0f) / 10.0f;
                        strTeal = String.valueOf(roundedFreq) + " Hz";

                        if (shiftMode) {
                            // This is the inverse of the cents formula. Example: 6900 gives 440 *
                            // 2^1 = 880 Hz.
                            float calculatedFreq = (float) (440.0d * Math.pow(2.0d, (double) ((shiftBasePitch + pitchOffset - 5700.0f) / 1200.0f)));
                            roundedFreq = Math.round(calculatedFreq * 10.0f) / 10.0f;
                            strTeal = String.valueOf(roundedFreq) + " Hz";
                        }

                        if (colorScheme == 0) {
                            canvas.drawTextOnPath(strTeal, arcPath, 0.0f, dialMargin * 0.25f, centerPaint);
                        } else {
                            canvas.drawTextOnPath(strTeal, arcPath, 0.0f, dialMargin * 0.25f, paintOrangeTextLabel);
                        }

                        if (hintHighlighted) {
                            // The highlight lasts about 4.5 s from hintStartTime.
                            if (System.currentTimeMillis() - hintStartTime > 4500) {
                                hintHighlighted = false;
                            }
                            canvas.drawBitmap(hintBitmap, buttonLeft, buttonTop, flashPaint);
                        } else {
                            canvas.drawBitmap(hintBitmap, buttonLeft, buttonTop, null);
                        }

                        // This is only reached when a canvas was obtained. After a skipped frame,
                        // the next deltaTime covers both frames.
                        lastFrameTime = frameTime;
                        ourHolder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }
    }
}
