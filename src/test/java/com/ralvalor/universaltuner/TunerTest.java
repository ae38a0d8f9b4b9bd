/*
 * Tests MainActivity's pitch chain end to end and in parts. The first test feeds a harmonic tone
 * through TestHost and waits for the activity's fields to show the note. The others launch an
 * activity and stop its dial. They then fill the sample ring by hand and run updateTask one tick
 * at a time through reflection, or call frequencyToNote and the dial's computeNearestNote
 * directly, and read the fields afterwards.
 */
package com.ralvalor.universaltuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Sound in, note out, through the record thread, updateTask, detectPitch and the render loop. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = {ShadowBitmapSurfaceView.class, ShadowCapturingAudioTrack.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TunerTest {
    // Resets the host before and after each test, so activities and their threads from one test do
    // not run into the next.
    @Rule public TestRule host = TestHost.rule();

    /** A tone with its 2nd and 3rd harmonics, at 44100 Hz. */
    private static short[] tone(double hz, double seconds) {
        // Peaks add to at most 6000 + 3000 + 1500 = 10500, so the short sums below never wrap.
        short[] a = TestHost.sine(hz, 6000, seconds), b = TestHost.sine(2 * hz, 3000, seconds), c = TestHost.sine(3 * hz, 1500, seconds);
        for (int i = 0; i < a.length; i++) a[i] += b[i] + c[i];
        return a;
    }

    @Test
    public void hearsANoteAndShowsItOnTheDial() throws Exception {
        TestHost.feed(tone(447.7, 4)); // A4 30 cents sharp
        ActivityController<MainActivity> c = TestHost.launch(MainActivity.class);
        TestHost.runFor(100);
        TestHost.answerPermissions(c, true);
        MainActivity a = c.get();
        // Waits for all fields together, then asserts each one separately, so a timeout reports
        // which field missed.
        TestHost.waitFor(() -> a.detectionMode != 0 && Math.abs(a.referenceFrequency - 447.7) < 1
                && "A".equals(a.noteName) && "4".equals(a.octaveText) && Math.abs(a.centsDistance - 30) < 3, 15000);
        assertTrue("detectionMode " + a.detectionMode, a.detectionMode != 0);
        assertEquals(447.7, a.referenceFrequency, 1.0);
        assertEquals("A", a.noteName);
        assertEquals("", a.noteAccidental);
        assertEquals("4", a.octaveText);
        assertEquals(30, a.centsDistance, 3);
        assertEquals(0.6, a.deviationFraction, 0.06); // the cents scale turned 30 of its 50 cents to the sharp side
        // Two further frames show that the render loop is still posting after the note appeared.
        assertTrue(ShadowBitmapSurfaceView.awaitFrames(ShadowBitmapSurfaceView.framesPosted() + 2, 5000));
    }

    // ---- the analysis chain driven directly: the 8820 Hz ring, one updateTask tick at a time ----

    private static MainActivity idle() {
        MainActivity a = TestHost.launch(MainActivity.class).get();
        a.dialView.stop(); // no frames: nothing else touches the fields read below
        a.recording = true;
        a.analyzing = true;
        return a;
    }

    /** Fills the ring with sines given as pairs (Hz, amplitude in ring units, i.e. 5 raw samples). */
    private static void fill(MainActivity a, double... hzAmp) {
        // Sample k sits at time k / 8820 s; the sines add, and the sum is rounded but not clamped.
        for (int k = 0; k < a.sampleRing.length; k++) {
            double v = 0;
            for (int j = 0; j < hzAmp.length; j += 2) v += hzAmp[j + 1] * Math.sin(2 * Math.PI * hzAmp[j] * k / 8820.0);
            a.sampleRing[k] = (int) Math.round(v);
        }
    }

    private static void tick(MainActivity a) throws Exception {
        // updateTask is private; running it here gives exactly one synchronous tick on the test
        // thread.
        Field f = MainActivity.class.getDeclaredField("updateTask");
        f.setAccessible(true);
        ((Runnable) f.get(a)).run();
    }

    private static void fresh(MainActivity a) {
        // Clears detection state between cases, so an earlier note's threshold or result cannot
        // carry over.
        a.threshold = a.minThreshold;
        a.lastTickTime = System.currentTimeMillis();
        a.spectrumSum = 0;
        a.detectionMode = 0;
        a.referenceFrequency = -1;
    }

    @Test
    public void fundamentalSearchFindsTheFundamentalBehindAStrongerHarmonic() throws Exception {
        MainActivity a = idle();
        double[][] cases = { // expected Hz, expected detectionMode, then the tone's (Hz, amplitude) pairs
            {110, 2, 110, 400, 220, 20000, 330, 16000}, // weak fundamental, 2nd harmonic strongest
            {98, 3, 98, 6000, 196, 10000, 294, 20000, 392, 8000}, // 3rd harmonic strongest
            {440, 1, 440, 20000, 880, 10000, 1320, 6000}, // fundamental strongest
        };
        for (double[] k : cases) {
            fresh(a);
            // The tone's pairs start at index 2, after the expected Hz and detectionMode.
            fill(a, java.util.Arrays.copyOfRange(k, 2, k.length));
            tick(a);
            String at = k[0] + " Hz: ";
            assertEquals(at + "detectionMode", (int) k[1], a.detectionMode);
            assertEquals(at + "frequency", k[0], a.frequency, 1.0);
            assertEquals(at + "confirmed by detectPitch", k[0], a.referenceFrequency, 1.0);
        }
    }

    @Test
    public void thresholdRejectsWeakPeaksAndSilence() throws Exception {
        MainActivity a = idle();
        fresh(a);
        // With no pairs every ring sample is 0.
        fill(a);
        tick(a);
        assertEquals("silence", 0, a.detectionMode);
        assertEquals(-1, a.referenceFrequency, 0);
        // A loud note raises the threshold to a tenth of its peak; a far weaker one then counts as nothing.
        fill(a, 440, 20000, 880, 10000);
        tick(a);
        assertTrue(a.detectionMode != 0);
        assertEquals(440, a.referenceFrequency, 1.0);
        // fill overwrites the whole ring, so only the weak 330 Hz sine remains; referenceFrequency
        // keeps the earlier 440.
        fill(a, 330, 500);
        tick(a);
        assertEquals("weak peak after a loud one", 0, a.detectionMode);
        assertEquals(440, a.referenceFrequency, 1.0);
        // At the threshold floor the same level passes at bin 409 but not below bin 100 (2.5 times stricter).
        fresh(a);
        // A sine at k * 8820 / 8192 Hz sits at the centre of bin k: bin 75 is 80.75 Hz and bin 409
        // is 440.35 Hz, which the later assertion expects.
        fill(a, 75 * 8820.0 / 8192, 25);
        tick(a);
        assertEquals("low bin", 0, a.detectionMode);
        fresh(a);
        fill(a, 409 * 8820.0 / 8192, 25);
        tick(a);
        assertTrue("bin 409", a.detectionMode != 0);
        assertEquals(440.35, a.referenceFrequency, 1.0);
    }

    // ---- notes: piano keys and each tuning's nearest note ----

    @Test
    public void notesAndRangesInEveryTuning() throws Exception {
        MainActivity a = idle();
        // The cases number keys 1 at 27.5 Hz up to 88 at 4186.01 Hz, with 0 above or below that
        // range.
        Method key = MainActivity.class.getDeclaredMethod("frequencyToNote", double.class);
        key.setAccessible(true);
        double[][] keys = {{27.5, 1}, {440, 49}, {4186.01, 88}, {4435, 0}, {10, 0}};
        for (double[] k : keys) assertEquals(k[0] + " Hz", (int) k[1], key.invoke(a, k[0]));

        Method near = a.dialView.getClass().getDeclaredMethod("computeNearestNote");
        near.setAccessible(true);
        // mode, N / commaVariant / fiveLimitMode, cents in the octave, name, accidental, note cents, left, right range
        Object[][] cases = {
            {0, 0, 1170f, "C", "", 0f, 50f, 50f},
            {0, 0, 905f, "A", "", 900f, 50f, 50f},
            {1, 19, 890f, "A", "", 884.21f, 31.58f, 31.58f},
            {1, 31, 271f, "D", "#", 270.97f, 19.35f, 19.35f},
            {1, 24, 960f, "20", "", 950f, 25f, 25f},
            {2, 0, 890f, "A", "", 884.36f, 35.34f, 55.87f},
            {3, 0, 615f, "F", "\u266f", 611.73f, 11.73f, 45.11f},
            {4, 0, 605f, "G", "\u266d", 620.55f, 20.57f, 37.99f},
            {4, 1, 1160f, "B", "#", 1158.94f, 17.5f, 20.53f},
            {5, 0, 1010f, "B", "\u266d", 996.09f, 55.87f, 46.09f},
            {5, 1, 190f, "D", "", 182.40f, 35.34f, 66.62f},
            {5, 2, 1010f, "B", "\u266d", 1017.60f, 66.62f, 35.34f},
            {5, 3, 575f, "F", "\u266f", 568.72f, 35.34f, 31.28f},
            {6, 0, 1040f, "B", "", 1088.27f, 59.72f, 55.87f},
        };
        for (Object[] k : cases) {
            String at = "mode " + k[0] + "/" + k[1] + " at " + k[2] + ": ";
            set(a, (int) k[0], (int) k[1]);
            a.centsInOctave = (float) k[2];
            near.invoke(a.dialView);
            assertEquals(at + "name", k[3] + "" + k[4], a.noteName + a.noteAccidental);
            assertEquals(at + "cents", (float) k[5], a.noteOffsetCents, 0.02);
            assertEquals(at + "left", (float) k[6], a.leftRange, 0.02);
            assertEquals(at + "right", (float) k[7], a.positiveRange, 0.02);
        }
        // Across each octave the note found is the nearest one, and the reading lies within its ranges.
        int[][] tunings = {{0, 0}, {1, 19}, {1, 31}, {1, 24}, {2, 0}, {3, 0}, {4, 0}, {4, 1}, {5, 0}, {5, 1}, {5, 2}, {5, 3}, {6, 0}};
        for (int[] t : tunings) {
            set(a, t[0], t[1]);
            float[] notes = notes(t[0], t[1]);
            // Sweeps each tuning's octave in half-cent steps.
            for (float c = 0; c < 1200; c += 0.5f) {
                a.centsInOctave = c;
                near.invoke(a.dialView);
                // When the note found is at 0 cents but the reading is above 600, the reading lies
                // below the next octave's copy of that note, so its offset is c - 1200, e.g. 1170
                // gives -30.
                float d = a.noteOffsetCents == 0 && c > 600 ? c - 1200 : c - a.noteOffsetCents, best = 1200;
                // best is the distance to the nearest note, measuring each note both in place and
                // one octave up.
                for (float n : notes) best = Math.min(best, Math.min(Math.abs(c - n), Math.abs(c - n - 1200)));
                String at = "mode " + t[0] + "/" + t[1] + " at " + c + " cents, " + a.noteName + a.noteAccidental + ": ";
                // The 0.5-cent tolerance equals the sweep step.
                assertTrue(at + "not the nearest note", Math.abs(d) <= best + 0.5f);
                assertTrue(at + "outside its range", d < 0 ? -d <= a.leftRange + 0.5f : d <= a.positiveRange + 0.5f);
            }
        }
    }

    private static void set(MainActivity a, int mode, int sub) {
        a.mode = mode;
        a.notesPerOctave = mode == 1 ? sub : 7;
        a.commaVariant = mode == 4 ? sub : 0;
        a.fiveLimitMode = mode == 5 ? sub : 0;
    }

    private static float[] notes(int mode, int sub) {
        // Modes 0 and 1 are equal divisions of 1200 cents, 12 or N steps, e.g. N 19 gives steps of
        // about 63.16 cents; the other modes use the activity's own tables.
        if (mode < 2) {
            int n = mode == 0 ? 12 : sub;
            float[] e = new float[n];
            for (int i = 0; i < n; i++) e[i] = i * 1200f / n;
            return e;
        }
        if (mode == 2) return MainActivity.justIntonationCents;
        if (mode == 3) return MainActivity.pythagoreanCents;
        if (mode == 4) return sub == 0 ? MainActivity.meantoneCents : MainActivity.extendedMeantoneCents;
        if (mode == 6) return MainActivity.sevenLimitCents;
        // In mode 5, sub picks one of the four five-limit tables.
        return new float[][] {MainActivity.fiveLimitCents, MainActivity.fiveLimitSmallToneCents,
                MainActivity.fiveLimitMinorSeventhCents, MainActivity.fiveLimitTritoneCents}[sub];
    }
}
