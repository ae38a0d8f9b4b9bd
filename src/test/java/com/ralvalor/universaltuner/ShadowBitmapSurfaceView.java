/*
 * Makes a SurfaceView's frames readable as bitmaps in tests. getHolder gives each view one
 * BitmapHolder. Its lockCanvas sizes a back buffer to the view, and unlockCanvasAndPost publishes
 * that buffer into the static front slot and counts it. The static readers framesPosted, lastFrame
 * and awaitFrames see the result under LOCK. Frames from all views share these statics, so reset
 * must run between tests.
 */
package com.ralvalor.universaltuner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * SurfaceView whose holder draws into a Bitmap (the view's size, or the screen's before layout).
 * lockCanvas draws into a back buffer; unlockCanvasAndPost swaps it with the last posted frame and
 * waits out the rest of a 60 Hz frame, as a real display's vsync would. Needs
 * {@code @GraphicsMode(NATIVE)} for real pixels.
 */
@Implements(SurfaceView.class)
public class ShadowBitmapSurfaceView extends ShadowSurfaceView {
    /**
     * Guards front and frames between the render thread and the test thread; it is also the
     * monitor awaitFrames waits on and unlockCanvasAndPost notifies.
     */
    private static final Object LOCK = new Object();
    private static Bitmap front;
    private static long frames;
    /** Shortest time between two posted frames (60 Hz). */
    private static final long FRAME_NANOS = 16_666_667L;

    @RealObject private SurfaceView view;
    private BitmapHolder holder;

    /**
     * Synchronized so that two threads asking at once get the same holder, and so the same back
     * buffer.
     */
    @Implementation
    @Override
    protected synchronized SurfaceHolder getHolder() {
        if (holder == null) holder = new BitmapHolder();
        return holder;
    }

    /** Number of frames posted since the last reset. */
    public static long framesPosted() {
        synchronized (LOCK) { return frames; }
    }

    /** A copy of the last posted frame, or null if none was posted yet. */
    public static Bitmap lastFrame() {
        // Copies under LOCK because the next post may hand this very bitmap back to the holder as
        // its back buffer, and the renderer would then overwrite what the caller holds.
        synchronized (LOCK) { return front == null ? null : front.copy(Bitmap.Config.ARGB_8888, false); }
    }

    /** Waits up to timeoutMs of real time until framesPosted() reaches n; true if it did. */
    public static boolean awaitFrames(long n, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (LOCK) {
            // Each wait is bounded by the time left, and the count is rechecked after every
            // wakeup; e.g. with n 5, frames at 3 and 200 ms left, it returns within about 200 ms.
            for (long left; frames < n && (left = end - System.currentTimeMillis()) > 0; ) LOCK.wait(left);
            return frames >= n;
        }
    }

    /** Forgets the frames (Robolectric does not reset a custom shadow's statics: TestHost.reset()). */
    public static void reset() {
        synchronized (LOCK) { front = null; frames = 0; }
    }

    private class BitmapHolder extends FakeSurfaceHolder {
        private final Surface surface = new Surface() {
            // Always valid, so a render loop that checks the surface before locking keeps drawing.
            @Override public boolean isValid() { return true; }
        };
        private Bitmap back;
        private long lastPost;

        /**
         * Before layout the view's size is 0, so the display's pixel size is used; e.g. 360dp at
         * xxhdpi (3x) gives 1080 pixels wide.
         */
        private int[] size() {
            int w = view.getWidth(), h = view.getHeight();
            if (w <= 0 || h <= 0) {
                DisplayMetrics dm = view.getResources().getDisplayMetrics();
                w = dm.widthPixels;
                h = dm.heightPixels;
            }
            return new int[] {w, h};
        }

        @Override public Surface getSurface() { return surface; }

        @Override public Rect getSurfaceFrame() {
            int[] s = size();
            return new Rect(0, 0, s[0], s[1]);
        }

        @Override public Canvas lockCanvas() { return lockCanvas(null); }

        /**
         * A bitmap is made only on the first lock or after a size change; otherwise the old buffer
         * is reused with its earlier frame still in it, and dirty only clips, never clears.
         */
        @Override public synchronized Canvas lockCanvas(Rect dirty) {
            int[] s = size();
            if (back == null || back.getWidth() != s[0] || back.getHeight() != s[1]) {
                back = Bitmap.createBitmap(s[0], s[1], Bitmap.Config.ARGB_8888);
            }
            Canvas c = new Canvas(back);
            if (dirty != null) c.clipRect(dirty);
            return c;
        }

        @Override public void unlockCanvasAndPost(Canvas canvas) {
            synchronized (this) {
                synchronized (LOCK) {
                    // The drawn buffer becomes front; the old front becomes the next back buffer
                    // only if its size still matches, else back is null and the next lockCanvas
                    // allocates.
                    Bitmap posted = back;
                    back = front != null && front.getWidth() == posted.getWidth()
                            && front.getHeight() == posted.getHeight() ? front : null;
                    front = posted;
                    frames++;
                    LOCK.notifyAll();
                }
            }
            // The sleep is outside both locks, so readers are not held up. lastPost starts at 0,
            // so the first post never waits; a post 6 ms after the previous one sleeps about 10.67
            // ms.
            long wait = lastPost + FRAME_NANOS - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // Taken after the sleep, so the next interval counts from when this post returned.
            lastPost = System.nanoTime();
        }
    }
}
