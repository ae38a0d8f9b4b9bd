package com.ralvalor.universaltuner;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The app starts: the init thread loads the dial and the render loop posts frames of it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi",
        shadows = {ShadowBitmapSurfaceView.class, ShadowCapturingAudioTrack.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Rule public TestRule host = TestHost.rule();

    @Test
    public void startsAndDrawsTheDial() throws Exception {
        MainActivity a = TestHost.launch(MainActivity.class).get();
        for (int i = 0; i < 500 && !a.dialOpen; i++) TestHost.runFor(10);
        assertTrue("the init thread loads the dial", a.dialOpen);
        long loaded = ShadowBitmapSurfaceView.framesPosted();
        assertTrue("the render loop posts frames of the dial", ShadowBitmapSurfaceView.awaitFrames(loaded + 3, 5000));
    }
}
