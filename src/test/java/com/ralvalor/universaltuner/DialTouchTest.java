/*
 * Drives MainActivity's dial under Robolectric by feeding synthetic MotionEvents straight into
 * onTouch at polar positions, then checks the activity's fields, the saved preferences, the drawn
 * frames and the audio captured by ShadowCapturingAudioTrack. Each test calls start, which feeds
 * microphone samples through TestHost, launches the activity, optionally answers the permission
 * request and waits for the dial; c and a then hold that launch until TestHost.reset. Gestures go
 * through touch, tap, hold, drag and release, which wait for frames between steps so the draw loop
 * sees each event. Tone checks analyse the written samples with a single-frequency DFT and an
 * autocorrelation pitch search.
 */
package com.ralvalor.universaltuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.BooleanSupplier;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The dial's touch controls (tuning, shift, tone, reset, info dialog), the permission, and their rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = {ShadowBitmapSurfaceView.class, ShadowCapturingAudioTrack.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialTouchTest {
    @Rule public TestRule host = TestHost.rule();

    // rings as fractions of the radius, sectors as angles clockwise from the top
    static final float RING = 0.45f, DIAL = 0.26f, VALUE = 0.36f, INNER = 0.15f;
    // LEFT is written as -90 rather than 270; both land on the same point in touch, which only
    // uses the sine and cosine of the angle.
    static final float TOP = 0, RIGHT = 90, LEFT = -90, RESET = -36;
    // Worked: 261.6256 × 2^(190/1200) ≈ 261.6256 × 1.1160 ≈ 291.97 Hz, a pitch the first test
    // expects every tuning system to name as some D, each with its own cents value.
    static final double D4_FLAT = 261.6256 * Math.pow(2, 190 / 1200.0); // 190 cents above C4

    // Controller and activity of the current launch; start replaces both, so the helpers always
    // act on the latest activity.
    ActivityController<MainActivity> c;
    MainActivity a;
    // Down time of the gesture in progress, set on each ACTION_DOWN and reused for the following
    // MOVE and UP events so they read as one gesture.
    long downTime;

    // Steps through eleven tuning states, each reached from the previous one by turning only the
    // rings whose value differs, and checks that the fed tone is named D with the expected cents
    // in each; a restart then shows the last state comes back from preferences.
    @Test
    public void tuningSelectorPicksEachSystemAndKeepsItOverARestart() throws Exception {
        start(true, TestHost.sine(D4_FLAT, 8000, 120));
        // A set of label hashes, so any state that drew the same centre label as another would
        // leave its size below states.length.
        Set<Integer> labels = new HashSet<>();
        // mode, N, quarter comma variant, 5-limit scale, cents of the D the tuner names
        float[][] states = {{0, 7, 0, 0, 200}, {1, 19, 0, 0, 189.47f}, {2, 19, 0, 0, 203.91f}, {3, 19, 0, 0, 203.91f},
                {4, 19, 0, 0, 193.10f}, {4, 19, 1, 0, 193.16f}, {5, 19, 1, 0, 203.91f}, {5, 19, 1, 1, 182.40f},
                {5, 19, 1, 2, 203.91f}, {5, 19, 1, 3, 203.91f}, {6, 19, 1, 3, 231.17f}};
        for (float[] s : states) {
            // The left button enters the selector; tapping it again at the end of the loop leaves
            // it, and the assertions check that analysing stops and restarts with it.
            tap(RING, LEFT);
            assertTrue(a.tuningSelectMode && !a.analyzing);
            // No row advances the mode by more than one, so a single one-sector turn is enough;
            // until polls rather than asserting at once, giving the activity time to apply the
            // turn.
            if (a.mode != s[0]) {
                drag(DIAL, 0, -360f / 7); // one sector on
                until("mode " + s[0], () -> a.mode == s[0]);
            }
            if (a.notesPerOctave != s[1]) {
                // Each step of N takes 330/48 degrees on the value ring; going from 7 to 19 is a
                // turn to -(19 - 7) × 330/48 = -82.5 degrees, that is anticlockwise.
                drag(VALUE, 0, -(s[1] - a.notesPerOctave) * 330f / 48);
                until("N " + s[1], () -> a.notesPerOctave == s[1]);
            }
            if (a.commaVariant != s[2] || a.fiveLimitMode != s[3]) {
                // A 40-degree anticlockwise turn moves to the next variant combination; the table
                // only ever changes one of commaVariant and fiveLimitMode per row.
                drag(VALUE, 0, -40);
                until("variant", () -> a.commaVariant == s[2] && a.fiveLimitMode == s[3]);
            }
            // Sampled before leaving the selector, while the label for the new state is on screen.
            labels.add(centreLabel());
            tap(RING, LEFT);
            assertTrue(!a.tuningSelectMode && a.analyzing);
            // The offset differs per system even though the tone stays the same 190 cents above
            // C4.
            expectD(s[4]);
        }
        assertEquals("a centre label of its own for each choice", states.length, labels.size());

        TestHost.reset(); // pauses, stops and destroys
        // The restarted activity hears the same D, so the restored state is checked by its naming
        // and not only by its fields.
        start(true, TestHost.sine(D4_FLAT, 8000, 60));
        SharedPreferences p = prefs();
        // The shift was never touched, so it reads 0.
        assertEquals(Arrays.asList(6, 19, 1, 3, 0f), settings());
        // Each setting has its own key; commaVariant is saved as QuarterCommaMode.
        assertEquals(Arrays.asList(6, 19, 1, 3), Arrays.asList(p.getInt("Mode", -1), p.getInt("NotesPerOctave", -1),
                p.getInt("QuarterCommaMode", -1), p.getInt("FiveLimitMode", -1)));
        expectD(231.17f);
    }

    // The dial ring moves the shift about 3.33 cents per degree and the value ring 50 cents per
    // 180 degrees; the result is truncated to whole cents on release and saved on pause.
    @Test
    public void shiftRingsSetTheShiftAndTheNeedle() throws Exception {
        start(null, null);
        tap(RING, TOP);
        assertTrue(a.shiftMode && !a.analyzing);
        assertEquals("Hz text base: 440 Hz", 5700, a.shiftBasePitch, 0.01);
        drag(DIAL, 0, -30.15f); // +100.5 cents, kept whole
        assertEquals(100, a.pitchOffset, 0);
        // The needle sits at -90 with no shift (see the reset test), so 100 cents turn it 15
        // degrees.
        assertEquals(-75, a.needleAngle, 0);
        // hold keeps the finger down, so the offset is still fractional here: 100 - 20 × 50/180 ≈
        // 94.44.
        hold(VALUE, 0, 20); // the cents scale: 50 cents per 180 degrees
        assertEquals(100 - 20 * 50 / 180f, a.pitchOffset, 0.01);
        // Only the UP event truncates, turning 94.44 into 94.
        touch(MotionEvent.ACTION_UP, VALUE, 20);
        assertEquals("whole cents after release", 94, a.pitchOffset, 0);
        // Pausing writes the current offset under the Shift key.
        c.pause();
        assertEquals(94, prefs().getFloat("Shift", 0), 0);
    }

    // Checks the tone's pitch and harmonic mix, the dial, octave and volume rings, that loudness
    // follows the square of the volume, and that leaving tone mode pauses output; the saved volume
    // is checked on pause.
    @Test
    public void toneGeneratorPlaysTheNearestNoteAndFollowsItsRings() throws Exception {
        prefs().edit().putInt("Mode", 6).commit(); // 7-limit: A is 884.36 cents above C
        start(null, null);
        // The right button starts tone mode and its playback thread.
        tap(RING, RIGHT);
        assertTrue(a.toneMode && a.toneThreadRunning);
        // A is played off 440 Hz by its difference from 900 cents: 884.3587 - 900 ≈ -15.64 cents,
        // about 436.04 Hz; expectTone returns the measured frequency so the harmonics are probed
        // where they actually are.
        double f = expectTone(440 * Math.pow(2, (884.3587 - 900) / 1200));
        short[] s = ShadowCapturingAudioTrack.lastWritten(16384);
        // Expected harmonic amplitudes; only their ratios to the third, the largest, are checked,
        // so the sample scale and window length cancel.
        double[] amp = {2500, 4000, 6000, 4000, 3000, 2500, 2000};
        for (int k = 1; k <= 7; k++) {
            assertEquals("harmonic " + k, amp[k - 1] / 6000, magnitude(s, k * f) / magnitude(s, 3 * f), 0.05);
        }
        // Peak at volume 1, kept as the reference for the volume check.
        int loud = peak(s);

        drag(DIAL, 0, -40); // +133 cents, snapped to the 7-limit B flat (968.83)
        // 40 degrees at about 3.33 cents per degree takes 884.36 to about 1017.7 cents before
        // snapping.
        expectTone(440 * Math.pow(2, (968.8259 - 900) / 1200));
        drag(INNER, 0, 45); // one octave down
        expectTone(220 * Math.pow(2, (968.8259 - 900) / 1200));
        // Five steps in 130 degrees: 26 degrees per volume step on this ring.
        drag(VALUE, 0, 130); // volume 10 -> 5 on the main scale
        assertEquals(0.5, a.targetVolume, 1e-5);
        // currentVolume eases toward targetVolume, so loudness is only measured once it arrives.
        until("volume eased", () -> a.currentVolume == 0.5f);
        // 20000 further samples are awaited so the 8192 analysed were all written after the volume
        // settled.
        long n = ShadowCapturingAudioTrack.samplesWritten();
        until("quieter samples", () -> ShadowCapturingAudioTrack.samplesWritten() > n + 20000);
        // Volume 0.5 giving a peak ratio of 0.25 shows the amplitude follows 0.5².
        assertEquals("volume squared", 0.25, peak(ShadowCapturingAudioTrack.lastWritten(8192)) / (double) loud, 0.02);

        tap(RING, RIGHT); // leave: the output pauses
        assertTrue(!a.toneMode && a.analyzing);
        until("output paused", () -> !a.isOutputting);
        // With output paused no samples are written, so the count stays the same over 300 ms.
        long paused = ShadowCapturingAudioTrack.samplesWritten();
        TestHost.runFor(300);
        assertEquals(paused, ShadowCapturingAudioTrack.samplesWritten());
        // The volume is saved on pause under PitchVolume.
        c.pause();
        assertEquals(0.5, prefs().getFloat("PitchVolume", 0), 1e-6);
    }

    // Seeds non-default settings, then restores the defaults once through the reset sector on the
    // ring and once through the info dialog's confirmation, checking fields, needle, volume,
    // preferences and the flash.
    @Test
    public void resetButtonAndInfoDialogResetRestoreTheDefaults() throws Exception {
        prefs().edit().putInt("Mode", 3).putInt("NotesPerOctave", 19).putInt("QuarterCommaMode", 1)
                .putInt("FiveLimitMode", 2).putFloat("PitchVolume", 0.3f).putFloat("Shift", 50).commit();
        start(null, null);
        assertEquals(Arrays.asList(3, 19, 1, 2, 50f), settings());
        // Only the DOWN half of a tap: the flash already shows while pressed, and the reset itself
        // is checked after release.
        touch(MotionEvent.ACTION_DOWN, RING, RESET);
        assertTrue(a.flashVisible);
        release(RING, RESET);
        assertEquals(Arrays.asList(0, 7, 0, 0, 0f), settings());
        assertEquals(1, a.targetVolume, 0);
        until("volume eased", () -> a.currentVolume == 1);
        // -90 is the needle angle for zero shift.
        assertEquals(-90, a.needleAngle, 0);
        assertEquals(0, prefs().getInt("Mode", -1));
        assertEquals(1, prefs().getFloat("PitchVolume", 0), 0);
        // The flash ends by itself after some frames.
        until("flash over", () -> !a.flashVisible);

        tap(RING, LEFT); // choose Just intonation, then reset from the info dialog
        // Two sectors anticlockwise: mode 0 to mode 2.
        drag(DIAL, 0, -720f / 7);
        until("mode 2", () -> a.mode == 2);
        Dialog info = openInfo();
        // Declining the question leaves mode 2 in place.
        confirmReset(info, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, a.mode);
        // Taken before confirming, so a flash started by the click has flashStartTime at or after
        // it.
        long t = System.currentTimeMillis();
        confirmReset(info, DialogInterface.BUTTON_POSITIVE);
        assertTrue("flash", a.flashStartTime >= t);
        // The reset is checked a few frames later, with the selector left and analysing back on.
        frames(5);
        assertEquals(Arrays.asList(0, 7, 0, 0, 0f), settings());
        assertTrue(a.analyzing && !a.tuningSelectMode);
        assertEquals(0, prefs().getInt("Mode", -1));
    }

    // Follows each link in the info dialog and in its WebView client; each must start an
    // ACTION_VIEW activity on the expected address.
    @Test
    public void infoDialogOffersLinksHelpAndTheAudioNotice() throws Exception {
        start(false, null);
        Dialog d = openInfo();
        // Pops every queued intent so assertView sees only the one started by the next click.
        while (shadowOf(a).getNextStartedActivity() != null) { } // drop the permission request
        text(d, "more apps").performClick();
        assertView("market://search?q=pub:keuwlsoft");
        text(d, "Privacy Policy").performClick();
        assertView("http://www.tunerapps.example/privacy_policy/pp55.html");
        // No click: text throws if the notice is missing while permission is denied.
        text(d, "Audio Permission was not granted");
        // A null text makes find return the first WebView in the dialog, whatever it shows.
        WebView wv = find(d.getWindow().getDecorView(), WebView.class, null);
        assertEquals("file:///android_asset/index_universaltuner.html", shadowOf(wv).getLastLoadedUrl());
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // True means the client handled the link itself by starting an activity.
        assertTrue(client.shouldOverrideUrlLoading(wv, "ralvalor23:ug_moreapps"));
        assertView("market://search?q=pub:keuwlsoft");
        assertTrue(client.shouldOverrideUrlLoading(wv, "ralvalor23:ug%5Fmoreapps")); // decoded first
        assertView("market://search?q=pub:keuwlsoft");
        // Plain web links are handled the same way, opened by a VIEW intent on the same address.
        assertTrue(client.shouldOverrideUrlLoading(wv, "https://example.com/help"));
        assertView("https://example.com/help");
    }

    // Denying permission shows a toast yet still leaves the activity ready; granting starts
    // recording and the tuner follows the fed 330 Hz tone.
    @Test
    public void permissionDeniedWarnsAndGrantedRecords() throws Exception {
        start(false, null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Record Audio has been denied."));
        assertTrue(!a.audioPermissionGranted && a.ready);
        TestHost.reset();
        start(true, TestHost.sine(330, 8000, 20));
        assertTrue(a.audioPermissionGranted && a.ready);
        until("recording", () -> a.recording);
        until("the tuner hears the samples", () -> Math.abs(a.referenceFrequency - 330) < 1);
    }

    // Taps just outside each button must leave the tuner alone; taps just inside must switch
    // modes.
    @Test
    public void ringSectorsAndBandsSwitchModesOnlyWhereTheyShould() throws Exception {
        start(null, null);
        // TOP, RIGHT and LEFT accept 11 degrees either side but not 13; the band accepts 0.41 and
        // 0.49 of the radius but not 0.39 or 0.51; the reset sector misses at 0.43 and 8 degrees
        // either side of -36.
        float[][] misses = {{RING, 13}, {RING, -13}, {RING, 77}, {RING, 103}, {RING, -77}, {RING, -103},
                {0.39f, 0}, {0.51f, 0}, {0.39f, 90}, {0.51f, -90}, {0.43f, RESET}, {0.47f, -44}, {0.47f, -28}};
        for (float[] m : misses) {
            tap(m[0], m[1]);
            // flashVisible is checked too, so a miss near the reset sector must not start the
            // reset flash.
            assertTrue(m[0] + "," + m[1], a.analyzing && "tuner".equals(modeName()) && !a.flashVisible);
        }
        // each button leads to its mode, or back to the tuner from it
        Object[][] path = {{0.41f, 11f, "shift"}, {0.49f, 101f, "tone"}, {0.41f, -79f, "select"}, {RING, 79f, "tone"},
                {RING, -11f, "shift"}, {RING, -101f, "select"}, {RING, 0f, "shift"}, {RING, 0f, "tuner"},
                {RING, LEFT, "select"}, {RING, LEFT, "tuner"}, {RING, RIGHT, "tone"}, {RING, RIGHT, "tuner"}};
        // Tapping the current mode's button returns to the tuner, while another mode's button
        // switches directly, for example from shift straight to tone.
        for (Object[] p : path) {
            tap((Float) p[0], (Float) p[1]);
            assertEquals(p[1] + " -> " + p[2], p[2], modeName());
        }
        // Resetting from the shift, tone and selector modes each ends in the tuner with a new
        // flash.
        for (float button : new float[] {TOP, RIGHT, LEFT}) { // reset from each mode
            tap(RING, button);
            long t = System.currentTimeMillis();
            // 0.47 of the radius is inside the reset band, where 0.43 missed above.
            tap(0.47f, RESET);
            assertTrue(modeName(), a.flashStartTime >= t && "tuner".equals(modeName()));
        }
    }

    // An offset pushed past 600 cents in either direction moves by 1200 into range, then drops its
    // fraction toward zero.
    @Test
    public void shiftWrapsWithinAnOctave() throws Exception {
        start(null, null);
        tap(RING, TOP);
        drag(DIAL, 0, -177.15f); // fine ring: 590.5, kept whole
        assertEquals(590, a.pitchOffset, 0);
        drag(VALUE, 0, -40); // 590 + 11.1 = 601.1 -> -598.9
        // -598.9 is truncated toward zero, to -598, not rounded down to -599.
        assertEquals(-598, a.pitchOffset, 0);
        drag(VALUE, 0, 40); // -598 - 11.1 = -609.1 -> 590.9
        assertEquals(590, a.pitchOffset, 0);
        drag(DIAL, 0, -20); // 590 + 66.7 = 656 -> -544
        assertEquals(-544, a.pitchOffset, 0);
        drag(DIAL, 0, 150.15f); // -544 - 500.5 = -1044 -> 156
        assertEquals(156, a.pitchOffset, 0);
    }

    // Checks the octave ring's half-step threshold, the 27 and 5000 Hz frequency limits, and the
    // volume ring's clamping at 0 and 1.
    @Test
    public void toneRingsStepOctavesAndStayWithinTheirLimits() throws Exception {
        start(null, null);
        tap(RING, RIGHT);
        drag(INNER, 0, 15); // short of half a step
        assertEquals(440, a.referenceFrequency, 0.01);
        // 45 degrees is one octave: 440 to 220 Hz.
        drag(INNER, 0, 45);
        assertEquals(220, a.referenceFrequency, 0.01);
        drag(INNER, 0, -45);
        assertEquals(440, a.referenceFrequency, 0.01);
        // While held, the frequency is clamped at 5000 Hz.
        hold(INNER, 0, -150); // four octaves up: 7040
        assertEquals(5000, a.referenceFrequency, 0);
        release(INNER, -150);
        // After release it settles on D#8, 4978.03 Hz, below the limit.
        until("D#8", () -> Math.abs(a.referenceFrequency - 4978.03) < 0.1);
        // Turning the dial ring further up at the limit leaves the frequency at 5000 while held.
        hold(DIAL, 0, -30);
        assertEquals(5000, a.referenceFrequency, 0);
        release(DIAL, -30);
        // Clamped at 27 Hz while held; after release it settles on A0, 27.5 Hz.
        hold(INNER, 0, 310); // eight octaves down
        assertEquals(27, a.referenceFrequency, 1e-5);
        release(INNER, 310);
        until("A0", () -> Math.abs(a.referenceFrequency - 27.5) < 0.01);
        hold(DIAL, 0, 30);
        assertEquals(27, a.referenceFrequency, 1e-5);
        release(DIAL, 30);

        // Turning up past full volume stays at 1; turning down 300 degrees stops at 0.
        drag(VALUE, 0, -50);
        assertEquals(1, a.targetVolume, 0);
        drag(VALUE, 0, 300);
        assertEquals(0, a.targetVolume, 0);
        until("volume eased", () -> a.currentVolume == 0); // a turn starts from the volume shown
        // From 0, 130 degrees anticlockwise gives 0.5, the same 26 degrees per step.
        drag(VALUE, 0, -130);
        assertEquals(0.5, a.targetVolume, 1e-5);
    }

    // Samples are fed before launch so recording reads them from the start; a null mic feeds an
    // empty array and a null grant leaves the permission request unanswered. Three frames after
    // the dial opens ensure drawing is running.
    void start(Boolean grant, short[] mic) throws InterruptedException {
        TestHost.feed(mic == null ? new short[0] : mic);
        c = TestHost.launch(MainActivity.class);
        a = c.get();
        if (grant != null) TestHost.answerPermissions(c, grant);
        until("dial open", () -> a.dialOpen && a.touchEnabled);
        frames(3);
    }

    // Converts a ring fraction and angle to screen coordinates, x = centerX + r sin θ and y =
    // centerY - r cos θ; with y growing downward, 0 is up and 90 is right. Example: RING at RIGHT
    // lands 0.45 × radius right of centre on the same row.
    void touch(int action, float frac, float deg) {
        double r = a.radius * frac, t = Math.toRadians(deg);
        touchAt(action, (float) (a.centerX + r * Math.sin(t)), (float) (a.centerY - r * Math.cos(t)));
    }

    // Delivers the event straight to MainActivity.onTouch with dialView as the target, bypassing
    // view dispatch; it is recycled once the call returns.
    void touchAt(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        MotionEvent e = MotionEvent.obtain(downTime, now, action, x, y, 0);
        a.onTouch(a.dialView, e);
        e.recycle();
    }

    // Down, two frames, then up at the same point; the frames let the draw loop run while the
    // finger is down.
    void tap(float frac, float deg) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, frac, deg);
        frames(2);
        release(frac, deg);
    }

    /** Finger down at from, then moves of at most 10 degrees to to, two frames apart. */
    void hold(float frac, float from, float to) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, frac, from);
        frames(2);
        // Splits the turn into moves of at most 10 degrees: from 0 to -30.15, n = ceil(3.015) = 4
        // moves of about -7.54 each, the last landing exactly on to.
        int n = (int) Math.ceil(Math.abs(to - from) / 10);
        for (int i = 1; i <= n; i++) {
            touch(MotionEvent.ACTION_MOVE, frac, from + (to - from) * i / n);
            frames(2);
        }
    }

    // Up at the given point, then two frames so the release is drawn.
    void release(float frac, float deg) throws InterruptedException {
        touch(MotionEvent.ACTION_UP, frac, deg);
        frames(2);
    }

    // The finger lifts only after the last move, at the end angle.
    void drag(float frac, float from, float to) throws InterruptedException {
        hold(frac, from, to);
        release(frac, to);
    }

    // Waits for n frames beyond those already posted, up to 5 seconds; fails if the draw thread
    // has stopped posting.
    static void frames(int n) throws InterruptedException {
        assertTrue("the dial goes on drawing",
                ShadowBitmapSurfaceView.awaitFrames(ShadowBitmapSurfaceView.framesPosted() + n, 5000));
    }

    // Polls through TestHost.waitFor for up to 15 seconds and fails with the description on
    // timeout.
    static void until(String what, BooleanSupplier ok) throws InterruptedException {
        assertTrue("timed out: " + what, TestHost.waitFor(ok, 15000));
    }

    // noteName and noteAccidental together must form just "D", and the offset must be within 0.01
    // cents.
    void expectD(float cents) throws InterruptedException {
        until("D at " + cents, () -> "D".equals(a.noteName + a.noteAccidental)
                && Math.abs(a.noteOffsetCents - cents) < 0.01);
    }

    /** The tone written next is within 2 cents of hz. */
    double expectTone(double hz) throws InterruptedException {
        // 30000 new samples are awaited so the 16384 analysed were all written after the last
        // change.
        long n = ShadowCapturingAudioTrack.samplesWritten();
        until("tone samples", () -> ShadowCapturingAudioTrack.samplesWritten() > n + 30000);
        double f = fundamental(ShadowCapturingAudioTrack.lastWritten(16384));
        // The error in cents, 1200 log2(f/hz), must be within 2.
        assertEquals(0, 1200 * Math.log(f / hz) / Math.log(2), 2);
        return f;
    }

    // Draws three frames so the label matches the current state, then reads a block 0.24 by 0.15
    // radius, centred horizontally on the dial and starting 0.08 radius above its centre; hashing
    // the pixels lets labels be compared as integers.
    int centreLabel() throws InterruptedException {
        frames(3);
        int w = (int) (0.24f * a.radius), h = (int) (0.15f * a.radius);
        int[] px = new int[w * h];
        ShadowBitmapSurfaceView.lastFrame().getPixels(px, 0, w, (int) (a.centerX - w / 2),
                (int) (a.centerY - 0.08f * a.radius), w, h);
        return Arrays.hashCode(px);
    }

    // The flags are tested in this order, so if several were set, shift would be reported.
    String modeName() {
        return a.shiftMode ? "shift" : a.toneMode ? "tone" : a.tuningSelectMode ? "select" : "tuner";
    }

    // Settings in the order the tests compare them: mode, N, comma variant, 5-limit mode, shift.
    List<Object> settings() {
        return Arrays.asList(a.mode, a.notesPerOctave, a.commaVariant, a.fiveLimitMode, a.pitchOffset);
    }

    // The activity's preferences file, read directly so tests can seed or check it.
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    // Taps the centre of the info button's rectangle, then runs the host 50 ms so the dialog can
    // appear.
    Dialog openInfo() throws InterruptedException {
        float x = a.buttonLeft + a.buttonWidth / 2, y = a.buttonTop + a.buttonHeight / 2;
        touchAt(MotionEvent.ACTION_DOWN, x, y);
        touchAt(MotionEvent.ACTION_UP, x, y);
        TestHost.runFor(50);
        return dialogWith("Reset All Defaults"); // the consent form may show over it
    }

    // Returns the first still-showing dialog whose view tree holds a TextView containing the text;
    // throws AssertionError when none does.
    static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), TextView.class, text) != null) return d;
        }
        throw new AssertionError("no dialog shows " + text);
    }

    // Clicks Reset All Defaults, finds the question by its string resource, clicks the given
    // button and checks the question has closed.
    void confirmReset(Dialog info, int button) throws InterruptedException {
        text(info, "Reset All Defaults").performClick();
        TestHost.runFor(50);
        AlertDialog ask = (AlertDialog) dialogWith(a.getString(R.string.reset_all_question));
        ask.getButton(button).performClick();
        TestHost.runFor(50);
        assertFalse(ask.isShowing());
    }

    // Takes the next started intent and compares action and data in one string, so a mismatch
    // shows both.
    void assertView(String uri) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + uri, i.getAction() + " " + i.getDataString());
    }

    // Like find with a text, but fails with that text as the message when nothing matches.
    static TextView text(Dialog d, String part) {
        return Objects.requireNonNull(find(d.getWindow().getDecorView(), TextView.class, part), part);
    }

    // Depth-first, parent before children; with a text, a view matches only if its text contains
    // it, so type must be a TextView kind. With a null text the first view of the type wins.
    static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || ((TextView) v).getText().toString().contains(text))) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type, text);
            if (t != null) return t;
        }
        return null;
    }

    // A single DFT bin at any frequency, not only at bin centres: the correlations with cosine and
    // sine at f, then their length. Unnormalised, so only ratios between calls on the same samples
    // mean anything.
    static double magnitude(short[] s, double f) {
        double re = 0, im = 0;
        for (int i = 0; i < s.length; i++) {
            re += s[i] * Math.cos(2 * Math.PI * f * i / TestHost.RATE);
            im += s[i] * Math.sin(2 * Math.PI * f * i / TestHost.RATE);
        }
        return Math.hypot(re, im);
    }

    /** The period by autocorrelation (first lag near the best), refined by a fine DFT search. */
    static double fundamental(short[] s) {
        // Normalised autocorrelation for lags 8 to 1699 samples; the +1 under the root keeps
        // silence from dividing by zero.
        double[] r = new double[1700];
        double max = 0;
        for (int lag = 8; lag < r.length; lag++) {
            double xy = 0, xx = 0, yy = 0;
            for (int i = 0; i + lag < s.length; i++) {
                xy += s[i] * s[i + lag];
                xx += s[i] * s[i];
                yy += s[i + lag] * s[i + lag];
            }
            max = Math.max(max, r[lag] = xy / Math.sqrt(xx * yy + 1));
        }
        // Takes the first lag from 9 on that is a local peak within 90% of the best, so the true
        // period wins over its multiples, which correlate nearly as well.
        int lag = 9;
        while (!(r[lag] > 0.9 * max && r[lag] >= r[lag - 1] && r[lag] >= r[lag + 1])) lag++;
        double best = 0, bestMag = -1;
        // Searches between RATE/(lag+1) and RATE/(lag-1), multiplying by 1.0001 each step (about
        // 0.17 cents), and keeps the frequency with the largest magnitude.
        for (double f = TestHost.RATE / (lag + 1.0); f < TestHost.RATE / (lag - 1.0); f *= 1.0001) {
            double m = magnitude(s, f);
            if (m > bestMag) {
                bestMag = m;
                best = f;
            }
        }
        return best;
    }

    // Largest absolute sample; each short is widened to int first, so -32768 gives 32768.
    static int peak(short[] s) {
        int m = 0;
        for (short v : s) m = Math.max(m, Math.abs(v));
        return m;
    }
}
