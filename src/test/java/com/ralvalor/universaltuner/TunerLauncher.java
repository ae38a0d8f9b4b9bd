/*
 * Runs the app by hand. It reads its options from system properties, feeds the microphone,
 * launches MainActivity and answers its permission request. It then lets real time pass in steps
 * and saves the latest frame after each one. Afterwards it prints counts of frames, mic samples
 * and tone samples. A daemon watchdog prints every thread's stack if teardown takes over 15 s.
 */
package com.ralvalor.universaltuner;

import android.graphics.Bitmap;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app as a phone would, for a person to look at:
 * {@code mvn -q test -Dtest=TunerLauncher -Dwav=FILE -Dseconds=N [-Dgrant=false]}.
 * The microphone plays FILE (silence without it) in real time; a frame is saved each second and
 * at the end under target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi",
        shadows = {ShadowBitmapSurfaceView.class, ShadowCapturingAudioTrack.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TunerLauncher {
    private static String prop(String name, String dflt) {
        String v = System.getProperty(name);
        // An empty property counts as unset, so -Dwav= means no file.
        return v == null || v.isEmpty() ? dflt : v;
    }

    @Test
    public void launch() throws Exception {
        String wav = prop("wav", "");
        double seconds = Double.parseDouble(prop("seconds", "5"));
        // Any value except "false", in any case, grants.
        boolean grant = !"false".equalsIgnoreCase(prop("grant", "true"));
        File dir = new File(prop("basedir", "."), "target/screenshots");

        TestHost.reset();
        if (wav.isEmpty()) TestHost.feed(new short[0]);
        else TestHost.feedWav(new File(wav));
        ActivityController<MainActivity> c = TestHost.launch(MainActivity.class);
        // Lets the activity's first looper tasks run, so a request they make is there to answer.
        TestHost.runFor(100);
        int code = TestHost.answerPermissions(c, grant);
        System.out.println(code < 0 ? "no permission request" : "permission request " + code + (grant ? " granted" : " denied"));

        long total = Math.round(seconds * 1000), t = 100;
        // Example: seconds 2.5 gives total 2500 and saves at 1000 (01s), 2000 (02s), then 2500 as
        // "last". With 5, the 5000 shot is named "last", not "05s". A total of 100 ms or less
        // saves nothing.
        for (int shot = 1; t < total; shot++) {
            long next = Math.min(total, shot * 1000L);
            TestHost.runFor(next - t);
            t = next;
            save(dir, t == total ? "last" : String.format("%02ds", shot));
        }
        System.out.println("frames " + ShadowBitmapSurfaceView.framesPosted() + ", mic samples served "
                + TestHost.samplesServed() + ", tone samples written " + ShadowCapturingAudioTrack.samplesWritten());
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(15000);
            } catch (InterruptedException e) {
                return;
            }
            System.out.println("closing the activity has taken 15 s; threads:");
            Thread.getAllStackTraces().forEach((th, st) -> {
                System.out.println(th);
                for (StackTraceElement e : st) System.out.println("    at " + e);
            });
        });
        // As a daemon it never keeps the JVM alive; interrupted right after reset, it returns
        // without printing.
        watchdog.setDaemon(true);
        watchdog.start();
        TestHost.reset(); // pause, stop, destroy
        watchdog.interrupt();
    }

    private static void save(File dir, String name) throws Exception {
        Bitmap b = ShadowBitmapSurfaceView.lastFrame();
        // Null until the render loop has posted a frame.
        if (b == null) {
            System.out.println("no frame posted yet (" + name + ")");
            return;
        }
        System.out.println(TestHost.savePng(b, new File(dir, "frame-" + name + ".png")).getAbsolutePath());
    }
}
