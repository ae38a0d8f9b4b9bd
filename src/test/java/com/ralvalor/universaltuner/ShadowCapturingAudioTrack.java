/*
 * Captures what the app plays through AudioTrack so tests can inspect it. Each short write is
 * copied into one static ring shared by all tracks. A blocking write then sleeps until it is no
 * more than the track's buffer ahead of real time since the first write after play(), which
 * restarts that per-track clock. reset clears the count and the stock shadow's state between
 * tests.
 */
package com.ralvalor.universaltuner;

import android.media.AudioTrack;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * AudioTrack shadow that keeps the samples written with write(short[]...) (the stock shadow drops
 * them) in a ring of the last {@link #CAPACITY} samples. A blocking write is paced like a real
 * track: it returns once what was written since play() is at most one buffer ahead of real time.
 */
@Implements(AudioTrack.class)
public class ShadowCapturingAudioTrack extends ShadowAudioTrack {
    public static final int CAPACITY = 88200;
    private static final short[] ring = new short[CAPACITY];
    private static long total;

    @RealObject private AudioTrack track;
    private long startNanos = -1;
    private long framesSinceStart;

    @Implementation
    protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
        synchronized (ring) {
            // total only grows, so the slot is its remainder; once total passes CAPACITY the
            // oldest samples are overwritten.
            for (int i = 0; i < size; i++) ring[(int) (total++ % CAPACITY)] = data[offset + i];
        }
        // Pacing counts frames, not samples: a stereo write of 2048 shorts is 1024 frames.
        // Channels are at least 1, and the rate falls back to 44100 when not positive, so no
        // division uses zero.
        int channels = Math.max(1, track.getChannelCount());
        int rate = track.getSampleRate() > 0 ? track.getSampleRate() : 44100;
        long now = System.nanoTime();
        if (startNanos < 0) startNanos = now;
        framesSinceStart += size / channels;
        long ahead = framesSinceStart - Math.max(0, track.getBufferSizeInFrames());
        // Example: rate 44100, buffer 4410 frames, 8820 frames since start gives ahead 4410, so
        // the write returns 100 ms after the first one. While the buffer is not yet full, wait is
        // negative and nothing sleeps.
        long wait = startNanos + ahead * 1_000_000_000L / rate - now;
        if (blocking && wait > 0) {
            try {
                Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return size;
    }

    @Implementation
    @Override
    protected void play() {
        super.play();
        // The clock restarts at the next write, not at play itself.
        startNanos = -1;
        framesSinceStart = 0;
    }

    /** Samples written with write(short[]...) by all tracks since the last reset. */
    public static long samplesWritten() {
        synchronized (ring) { return total; }
    }

    /** The last n written samples (fewer if fewer were written; at most CAPACITY), oldest first. */
    public static short[] lastWritten(int n) {
        synchronized (ring) {
            n = (int) Math.min(Math.min(n, CAPACITY), total);
            short[] out = new short[n];
            // Example: total 100000, n 3 reads positions 99997 to 99999, i.e. slots 11797 to
            // 11799.
            for (int i = 0; i < n; i++) out[i] = ring[(int) ((total - n + i) % CAPACITY)];
            return out;
        }
    }

    /** Forgets the samples (Robolectric does not reset a custom shadow's statics: TestHost.reset()). */
    public static void reset() {
        // Only the count is cleared; old ring contents stay, but lastWritten never reads more than
        // total samples.
        synchronized (ring) { total = 0; }
        ShadowAudioTrack.resetTest();
    }
}
