/*
 * Simulates a device around the app for Robolectric tests: a paced microphone behind every
 * AudioRecord, launching from a launcher intent, a permission dialog, and a main looper that keeps
 * up with real time. feed installs a Mic that recorders read from. launch records each controller
 * so that reset can close it. runFor and waitFor advance the main looper while the app's
 * background threads run on real time. All state is static, so reset runs before and after each
 * test, which rule() arranges.
 */
package com.ralvalor.universaltuner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioRecord;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;

/** The host's part for tests: a microphone, a launcher's intent, a permission dialog, time. */
public final class TestHost {
    public static final int RATE = 44100;
    /**
     * Written by feed and reset and read by samplesServed; the source provider closes over the Mic
     * itself, not this field.
     */
    private static volatile Mic mic;
    /**
     * Guarded by its own monitor: launch adds, reset closes and clears.
     */
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    private TestHost() {}

    /**
     * Closes (to destroyed) every activity launch() built, which stops their threads, and clears
     * the microphone, the frames and the written samples. Robolectric keeps these statics from
     * test to test, so call it before and after each test, or use {@link #rule()}.
     */
    public static void reset() {
        synchronized (launched) {
            for (ActivityController<?> c : launched) {
                try {
                    // A failure closing one activity is printed and the rest are still closed, so
                    // one bad teardown does not leave other activities' threads running into the
                    // next test.
                    c.close();
                } catch (RuntimeException e) {
                    System.err.println("TestHost.reset: closing " + c.get() + ": " + e);
                }
            }
            launched.clear();
        }
        mic = null;
        // Without this, recorders in the next test would still read this test's Mic.
        ShadowAudioRecord.clearSource();
        ShadowBitmapSurfaceView.reset();
        ShadowCapturingAudioTrack.reset();
    }

    /** {@code @Rule public TestRule host = TestHost.rule();} calls reset() before and after each test. */
    public static TestRule rule() {
        return new ExternalResource() {
            @Override protected void before() { reset(); }
            @Override protected void after() { reset(); }
        };
    }

    /**
     * Serves these mono samples to every AudioRecord, paced at 44100 a second, then silence; and
     * silence while the application lacks RECORD_AUDIO (time goes on all the same).
     */
    public static void feed(short[] samples) {
        Mic m = new Mic(samples);
        mic = m;
        // Every read from any recorder goes through m.read, which paces, counts and checks the
        // permission.
        ShadowAudioRecord.setSourceProvider(rec -> new ShadowAudioRecord.AudioRecordSource() {
            @Override public int readInShortArray(short[] buf, int off, int n, boolean blocking) {
                return m.read(rec, buf, off, n, blocking);
            }
        });
    }

    /** feed(readWav(wav)). */
    public static void feedWav(File wav) throws IOException {
        feed(readWav(wav));
    }

    /** Samples served to recorders since the last feed (silence after the end included). */
    public static long samplesServed() {
        Mic m = mic;
        return m == null ? 0 : m.pos;
    }

    /** A WAV (or AIFF/AU) file as 16-bit mono at 44100 Hz: channels averaged, rate resampled linearly. */
    public static short[] readWav(File f) throws IOException {
        try (AudioInputStream in = AudioSystem.getAudioInputStream(f)) {
            AudioFormat src = in.getFormat();
            int ch = src.getChannels();
            // Asks for signed 16-bit little-endian PCM at the source's own rate and channel count,
            // so only the sample format is converted here; mixing and resampling are done by hand
            // below.
            AudioFormat pcm = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, src.getSampleRate(),
                    16, ch, 2 * ch, src.getSampleRate(), false);
            byte[] b = AudioSystem.getAudioInputStream(pcm, in).readAllBytes();
            // A trailing partial frame is dropped by the integer division.
            int n = b.length / (2 * ch);
            double[] mono = new double[n];
            for (int i = 0; i < n; i++) {
                for (int c = 0; c < ch; c++) {
                    int k = 2 * (i * ch + c);
                    // Little-endian pair: the low byte is masked to 0..255 and the high byte keeps
                    // its sign, e.g. bytes 0x00, 0xFF give -256.
                    mono[i] += (short) ((b[k] & 0xff) | (b[k + 1] << 8));
                }
                mono[i] /= ch;
            }
            // getSampleRate is a float, so step is fractional: 48000 Hz gives about 1.0884, and
            // 48000 input samples give (int) (47999 / 1.0884) + 1 = 44100 outputs; 22050 Hz gives
            // step 0.5 and about twice as many.
            double step = src.getSampleRate() / RATE;
            short[] out = new short[n == 0 ? 0 : (int) ((n - 1) / step) + 1];
            for (int i = 0; i < out.length; i++) {
                double x = i * step;
                int j = (int) x;
                // Interpolates linearly between the two neighbours; a position on the last input
                // sample has no right neighbour and takes that sample as is.
                double v = j + 1 < n ? mono[j] + (mono[j + 1] - mono[j]) * (x - j) : mono[j];
                // Clamped before the cast, so averaged or interpolated values cannot wrap.
                out[i] = (short) Math.round(Math.max(-32768, Math.min(32767, v)));
            }
            return out;
        } catch (javax.sound.sampled.UnsupportedAudioFileException e) {
            throw new IOException(f + ": " + e.getMessage(), e);
        }
    }

    /** A sine of hz at amplitude amp (0..32767) lasting seconds, at 44100 Hz. */
    public static short[] sine(double hz, double amp, double seconds) {
        short[] s = new short[(int) (seconds * RATE)];
        for (int i = 0; i < s.length; i++) s[i] = (short) Math.round(amp * Math.sin(2 * Math.PI * hz * i / RATE));
        return s;
    }

    /** Builds the activity from a launcher intent (MAIN, LAUNCHER) through create, start, resume, visible. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> cls) {
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), cls)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        ActivityController<T> c = Robolectric.buildActivity(cls, i);
        // Recorded before the lifecycle runs, so reset still closes an activity whose create or
        // resume threw.
        synchronized (launched) { launched.add(c); }
        return c.create().start().postCreate(null).resume().visible();
    }

    /**
     * Answers the activity's last permission request as a phone's dialog would: the activity is
     * paused while the dialog shows, the permissions are granted (or denied) in the application,
     * onRequestPermissionsResult is called, and the activity is resumed. Returns the request code,
     * or -1 if nothing was requested.
     */
    public static int answerPermissions(ActivityController<? extends Activity> c, boolean grant) {
        Activity a = c.get();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // The last request is not cleared, so a second call answers the same request again.
        if (r == null) return -1;
        // Pausing first mirrors the dialog covering the activity; the grant then happens while
        // paused, before onResume runs.
        c.pause();
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        else shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(r.requestedPermissions);
        int[] results = new int[r.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        c.resume();
        return r.requestCode;
    }

    /** Runs the looper in 20 ms steps until cond holds or ms of real time pass; true if it held. */
    public static boolean waitFor(BooleanSupplier cond, long ms) throws InterruptedException {
        // cond is checked first, so a condition already true costs no looper time; the deadline is
        // checked only after a failed check, so the call can overrun by one 20 ms step.
        for (long end = System.currentTimeMillis() + ms; !cond.getAsBoolean(); runFor(20)) {
            if (System.currentTimeMillis() > end) return false;
        }
        return true;
    }

    /**
     * Lets millis of real time pass while the main looper follows in steps of about 10 ms
     * (SystemClock advances with it), so background threads and main-thread tasks run together.
     * Call it on the test (main) thread.
     */
    public static void runFor(long millis) throws InterruptedException {
        long start = System.nanoTime(), done = 0;
        while (done < millis) {
            // now is the real elapsed ms; step is how far the looper lags, capped at millis.
            // Example millis 25: after about 10 ms of sleep, step is 10 and SystemClock moves 10
            // ms, until done reaches exactly 25.
            long now = (System.nanoTime() - start) / 1_000_000, step = Math.min(millis, now) - done;
            if (step > 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
                done += step;
            } else {
                // When no whole ms has passed, it runs what is due now, then sleeps at most 10 ms
                // and never past the time remaining.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(Math.min(10, millis - done));
            }
        }
    }

    /** Writes the bitmap as a PNG, making parent folders; returns the file. */
    public static File savePng(Bitmap b, File f) throws IOException {
        // The result of mkdirs is not checked; a missing folder surfaces as the FileOutputStream's
        // exception.
        f.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream o = new FileOutputStream(f)) {
            if (!b.compress(Bitmap.CompressFormat.PNG, 100, o)) throw new IOException("PNG encoding failed: " + f);
        }
        return f;
    }

    /**
     * A microphone playing a fixed recording in real time, then silence. Lossless: a read that
     * comes late gets the samples it missed at once; a new AudioRecord goes on where the last
     * one stopped. A stopped recorder's read returns 0 after 5 ms.
     */
    private static final class Mic {
        final short[] data;
        volatile long pos;
        /**
         * The real time at which position 0 would have been read, on the current recorder's
         * timeline.
         */
        long startNanos;
        AudioRecord current;

        Mic(short[] data) { this.data = data; }

        /**
         * Synchronized so that two recorders or threads never get the same samples.
         */
        synchronized int read(AudioRecord rec, short[] buf, int off, int n, boolean blocking) {
            // A non-recording recorder gets nothing and pos does not move. Time still runs for the
            // current recorder, so when it records again the missed samples come at once.
            if (rec.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) return idle();
            if (rec != current) { // a new recording starts now, at the current position
                current = rec;
                // Backdates the start so that pos samples count as already due; e.g. pos 44100
                // puts the start 1 s ago, avail begins near 0, and the data goes on without a gap.
                startNanos = System.nanoTime() - pos * 1_000_000_000L / RATE;
            }
            long avail;
            // avail is samples due by now minus those already given; after a late read it can
            // exceed n, and later reads serve the surplus.
            while ((avail = (System.nanoTime() - startNanos) * RATE / 1_000_000_000L - pos) < n && blocking) {
                if (rec.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) break;
                try {
                    // Sleeps roughly as long as the missing samples take, clamped to 1..10 ms; for
                    // n 1024 and avail 0 that is 23 ms, so 10. The state is rechecked after each
                    // sleep.
                    Thread.sleep(Math.max(1, Math.min(10, (n - avail) * 1000 / RATE)));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            // Non-blocking, stopped or interrupted reads may return fewer than n, even 0; a
            // slightly negative avail from rounding becomes 0.
            int k = (int) Math.max(0, Math.min(n, avail));
            // Checked on every read, so a grant during recording switches from silence to data at
            // once.
            boolean heard = RuntimeEnvironment.getApplication().checkSelfPermission(
                    Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
            for (int i = 0; i < k; i++) {
                long p = pos + i;
                // Without permission, or past the end, the sample is 0 but pos still advances, so
                // time keeps running.
                buf[off + i] = heard && p < data.length ? data[(int) p] : 0;
            }
            pos += k;
            return k;
        }

        private static int idle() {
            try {
                // The sleep keeps a loop polling a stopped recorder from spinning.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return 0;
        }
    }
}
