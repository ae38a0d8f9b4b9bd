/*
 * Launches MainActivity under Robolectric to check its start-up screens, the ad consent flow,
 * preference loading and saving, and pause and resume of its threads and recorder. Much of the ad
 * state lives in static MainActivity fields such as adContainer, adViewAdded and consentChoice,
 * which outlast one activity; clearAds resets them between cases, and banner and npa read the
 * banner from that shared container. ShadowRegion replaces ConsentInformation's EEA check, which
 * instrumentedPackages lets Robolectric shadow, and its flag is set back after every test. Private
 * consent methods are reached by reflection to run each region and status case.
 */
package com.ralvalor.universaltuner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioRecord;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import java.lang.reflect.Method;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Start, ads and consent, preferences and lifecycle. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", instrumentedPackages = "com.google.ads.consent",
        shadows = {ShadowBitmapSurfaceView.class, ShadowCapturingAudioTrack.class, LifecycleAdsTest.ShadowRegion.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LifecycleAdsTest {
    @Rule public TestRule host = TestHost.rule();

    /** The stand-in always places the user in the EEA; this lets a test place the user outside. */
    @Implements(value = ConsentInformation.class, isInAndroidSdk = false)
    public static class ShadowRegion {
        static boolean eea = true;
        /**
         * Returns the flag instead of any looked-up region, so a case only needs to set eea before
         * the consent request.
         */
        @Implementation public boolean isRequestLocationInEeaOrUnknown() { return eea; }
    }

    // Runs even when a test fails, so the next test starts inside the EEA.
    @After public void inEea() { ShadowRegion.eea = true; }

    // Launches, runs the host 100 ms, then grants the permissions.
    private static ActivityController<MainActivity> start() throws InterruptedException {
        ActivityController<MainActivity> c = TestHost.launch(MainActivity.class);
        TestHost.runFor(100);
        TestHost.answerPermissions(c, true);
        return c;
    }

    // A tap with down and up at the same instant and point, delivered straight to onTouch.
    private static void touch(MainActivity a, float x, float y) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
            a.onTouch(a.dialView, e);
            e.recycle();
        }
    }

    // The latest alert dialog counts as the consent form only if it is showing, titled Ad
    // personalisation and not notThis; notThis lets a caller skip a dialog already up, such as the
    // info dialog.
    private static AlertDialog consentForm(Dialog notThis) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d != notThis && d.isShowing()
                && "Ad personalisation".contentEquals(shadowOf(d).getTitle()) ? d : null;
    }

    /** The banner's AdView, or null while no ad layout is in the container. */
    private static AdView banner() {
        // Child 1 of the container holds the ad layout; the AdView sits two levels inside it.
        ViewGroup c = MainActivity.adContainer;
        if (c.getChildCount() < 2) return null;
        return (AdView) ((ViewGroup) ((ViewGroup) c.getChildAt(1)).getChildAt(0)).getChildAt(0);
    }

    /** The "npa" extra of the banner's request: "1" for non-personalised, null for personalised. */
    private static String npa(AdView v) {
        // A request with no AdMobAdapter extras at all also gives null.
        Bundle b = v.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class);
        return b == null ? null : b.getString("npa");
    }

    // Exact text match, unlike a contains search; depth-first, parent first.
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Whether the loading ring has a tick lit at this angle (degrees clockwise from 3 o'clock). */
    private static boolean ringLit(Bitmap f, MainActivity a, double deg) {
        // Steps outward from 360 to 470 pixels, 5 at a time, along the ray; angles turn clockwise
        // because screen y grows downward. Any pixel with red above 20 counts as lit.
        for (double r = 360; r <= 470; r += 5) {
            int p = f.getPixel((int) Math.round(a.screenWidth / 2.0 + r * Math.cos(Math.toRadians(deg))),
                    (int) Math.round(a.usableHeight / 2.0 + r * Math.sin(Math.toRadians(deg))));
            if (Color.red(p) > 20) return true;
        }
        return false;
    }

    /** Whether the dial's cream outer ring shows at the lower left (black on the loading screen). */
    private static boolean dialFace(Bitmap f) {
        // All three channels above 200 means a near-white pixel, which a black screen fails.
        int p = f.getPixel(181, 1219);
        return Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) > 200;
    }

    private static Bitmap nextFrame() throws InterruptedException {
        // Two new frames rather than one, so at least one whole frame began after the caller's
        // last change.
        assertTrue(ShadowBitmapSurfaceView.awaitFrames(ShadowBitmapSurfaceView.framesPosted() + 2, 5000));
        return ShadowBitmapSurfaceView.lastFrame();
    }

    // Checks the window flags, the switch from the loading ring to the dial, the ring's drawing by
    // forcing dialOpen and loadingProgress, and that a second launch finishes at once.
    @Test
    public void startShowsLoadingRingThenDialAndSecondLauncherIntentCloses() throws Exception {
        ActivityController<MainActivity> c = TestHost.launch(MainActivity.class);
        MainActivity a = c.get();
        assertTrue(a.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertNotEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertTrue(TestHost.waitFor(() -> a.dialOpen && ShadowBitmapSurfaceView.framesPosted() > 2, 10000));
        // The progress value held once the dial has opened.
        assertEquals(14, a.loadingProgress);
        assertTrue(dialFace(nextFrame()));

        // The loading ring: loadingProgress of maxProgress 20 gives the share of one turn.
        a.dialOpen = false;
        // With dialOpen cleared the loading screen is drawn again; 5 of 20 is a quarter turn, lit
        // at 45 degrees but not at 135.
        a.loadingProgress = 5;
        Bitmap f = nextFrame();
        assertFalse(dialFace(f));
        assertTrue(ringLit(f, a, 45));
        assertFalse(ringLit(f, a, 135));
        // 10 of 20 is half a turn: lit at 135, dark at 225.
        a.loadingProgress = 10;
        f = nextFrame();
        assertTrue(ringLit(f, a, 135));
        assertFalse(ringLit(f, a, 225));
        a.dialOpen = true;
        assertTrue(dialFace(nextFrame()));

        // A second launcher intent into the running task finishes before it touches shared state.
        ViewGroup container = MainActivity.adContainer;
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Marked as not the task root, so it looks like a launch into a running task.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class, i);
        shadowOf(second.get()).setIsTaskRoot(false);
        second.create();
        assertTrue(second.get().isFinishing());
        // The static container still belongs to the first activity.
        assertSame(container, MainActivity.adContainer);
        assertFalse(a.isFinishing());
    }

    // Declines personalisation and checks the non-personalised banner and its place, asks again
    // from the info dialog and accepts, then shows the next start uses the stored choice without a
    // form.
    @Test
    public void consentFormChoosesTheBannerAndInfoLinkAsksAgain() throws Exception {
        // The content rating is cleared first, so the G checked later must have been set by the
        // activity.
        MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder().setMaxAdContentRating(null).build());
        ActivityController<MainActivity> c = start();
        MainActivity a = c.get();
        assertTrue(TestHost.waitFor(() -> consentForm(null) != null, 10000));
        // No banner while the form waits for an answer.
        assertNull(banner());
        consentForm(null).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(TestHost.waitFor(() -> MainActivity.adViewAdded, 10000));
        AdView ad = banner();
        // Declining gives a request marked non-personalised.
        assertEquals("1", npa(ad));
        assertEquals("G", MobileAds.getRequestConfiguration().getMaxAdContentRating());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ((View) ad.getParent()).getLayoutParams();
        // The banner's wrapper is placed at adTopY, more than half a radius below the dial's
        // centre.
        assertEquals((int) a.adTopY, lp.topMargin);
        assertTrue(a.adTopY > a.centerY + a.radius / 2);
        // The answer is stored under consent_status for the next start.
        assertEquals("NON_PERSONALIZED", prefs("consent_standin").getString("consent_status", null));

        touch(a, a.buttonLeft + a.buttonWidth / 2, a.buttonTop + a.buttonHeight / 2);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        // The link removes the banner before the form comes back.
        findText(shadowOf(info).getView(), "Tap here to change Ad Personalisation Settings").performClick();
        assertNull(banner());
        assertTrue(TestHost.waitFor(() -> consentForm(info) != null, 10000));
        // info is passed so the info dialog itself is not taken for the form.
        consentForm(info).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestHost.waitFor(() -> MainActivity.adViewAdded, 10000));
        assertNull(npa(banner()));
        // Still two children: the old ad layout was replaced, not added to.
        assertEquals(2, MainActivity.adContainer.getChildCount());

        // The next start asks no form and loads the stored choice.
        TestHost.reset();
        // The latest dialog before the restart; if it is still latest afterwards, no form was
        // shown.
        Dialog last = ShadowDialog.getLatestDialog();
        start();
        assertTrue(TestHost.waitFor(() -> MainActivity.adViewAdded, 10000));
        assertSame(last, ShadowDialog.getLatestDialog());
        assertNull(npa(banner()));
    }

    // Starts the tone thread, returns to the tuner and sets settings directly, then checks that
    // pause saves them and stops the threads and recorder, and that resume makes a new recorder
    // and hears the fed A.
    @Test
    public void pauseSavesSettingsAndStopsThreadsResumeHearsAgain() throws Exception {
        ActivityController<MainActivity> c = start();
        MainActivity a = c.get();
        assertTrue(TestHost.waitFor(() -> a.recording && a.dialOpen, 10000));
        // 0.45 of the radius right of centre is the tone generator's button.
        touch(a, a.centerX + a.radius * 0.45f, a.centerY); // the tone generator's sector
        assertTrue(TestHost.waitFor(() -> a.playThread != null && a.playThread.isAlive(), 10000));
        assertTrue(TestHost.waitFor(() -> ShadowCapturingAudioTrack.samplesWritten() > 0, 10000));
        touch(a, a.centerX + a.radius * 0.45f, a.centerY); // back to the tuner; the tone thread idles
        a.mode = 1;
        a.notesPerOctave = 12;
        a.fiveLimitMode = 2;
        a.commaVariant = 1;
        // Values that differ from the defaults, so the saved preferences can only come from them;
        // the volume is saved from currentVolume.
        a.currentVolume = 0.3f;
        a.pitchOffset = 20f;
        // Kept to show the paused recorder was released and resume made a new one.
        AudioRecord old = a.audioRecord;

        c.pause();
        SharedPreferences p = prefs("prefs");
        assertEquals(1, p.getInt("Mode", -1));
        assertEquals(12, p.getInt("NotesPerOctave", -1));
        assertEquals(2, p.getInt("FiveLimitMode", -1));
        assertEquals(1, p.getInt("QuarterCommaMode", -1));
        assertEquals(0.3f, p.getFloat("PitchVolume", -1), 0);
        assertEquals(20f, p.getFloat("Shift", -1), 0);
        assertFalse(a.recordThread.isAlive());
        assertFalse(a.playThread.isAlive());
        assertFalse(a.dialView.thread.isAlive());
        // STATE_UNINITIALIZED shows the old AudioRecord was released on pause.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, old.getState());

        // Set away from 440 so reaching 440 proves the tuner hears again after resume.
        a.referenceFrequency = 330; // E, until the tuner hears the A
        // Fed before resume, so the new recorder reads the A.
        TestHost.feed(TestHost.sine(440, 12000, 8));
        long frames = ShadowBitmapSurfaceView.framesPosted();
        c.resume();
        assertNotSame(old, a.audioRecord);
        assertTrue(TestHost.waitFor(() -> Math.abs(a.referenceFrequency - 440) < 2 && "A".equals(a.noteName), 10000));
        assertTrue(a.recordThread.isAlive());
        assertTrue(ShadowBitmapSurfaceView.framesPosted() > frames);
    }

    // With the first form left unanswered, runs the private consent request and check for each
    // region and stored status, then shows the banner is added once whether ads were initialised
    // or not.
    @Test
    public void consentStatusAndRegionPickTheAdsAndTheBannerIsAddedOnce() throws Exception {
        ActivityController<MainActivity> c = start();
        MainActivity a = c.get();
        assertTrue(TestHost.waitFor(() -> consentForm(null) != null, 10000)); // left unanswered
        // Reflection lets each case run on the live activity without a restart.
        Method request = MainActivity.class.getDeclaredMethod("requestConsentInfo");
        Method check = MainActivity.class.getDeclaredMethod("checkConsentAndLoad");
        request.setAccessible(true);
        check.setAccessible(true);
        // eea, stored status, consentChoice, consentRequired, expected "npa" ("form": the form is asked)
        Object[][] cases = {
                {true, ConsentStatus.UNKNOWN, 0, true, "form"},
                {true, ConsentStatus.PERSONALIZED, 1, true, null},
                {true, ConsentStatus.NON_PERSONALIZED, 2, true, "1"},
                {false, ConsentStatus.UNKNOWN, 1, false, null},
                {false, ConsentStatus.NON_PERSONALIZED, 2, false, null},
        };
        for (Object[] k : cases) {
            String what = k[0] + " " + k[1];
            clearAds();
            ShadowRegion.eea = (Boolean) k[0];
            // UNKNOWN is set by removing the stored status; the others are stored by name.
            SharedPreferences.Editor e = prefs("consent_standin").edit();
            (k[1] == ConsentStatus.UNKNOWN ? e.remove("consent_status") : e.putString("consent_status", k[1].toString())).commit();
            // Latest dialog before the case, to tell a new form from one already shown.
            Dialog before = ShadowDialog.getLatestDialog();
            request.invoke(a);
            // A short run for the request's result before its fields are read.
            TestHost.runFor(20);
            assertTrue(what, MainActivity.adsConfigured);
            assertEquals(what, k[2], MainActivity.consentChoice);
            assertEquals(what, k[3], MainActivity.consentRequired);
            check.invoke(a);
            if ("form".equals(k[4])) {
                assertTrue(what, TestHost.waitFor(() -> consentForm(before) != null, 10000));
                assertNull(what, banner());
            } else {
                // Outside the EEA the banner is personalised even with a stored NON_PERSONALIZED,
                // as the last row expects.
                assertTrue(what, TestHost.waitFor(() -> MainActivity.adViewAdded, 10000));
                assertEquals(what, k[4], npa(banner()));
                // No new dialog when the status is known or consent is not required.
                assertSame(what, before, ShadowDialog.getLatestDialog());
            }
        }

        // Whether ads were initialised before (mobileAdsInitialized: the 250 ms adRunnable and the
        // callback both try) or not, the banner is added once.
        for (boolean initialized : new boolean[] {false, true}) {
            clearAds();
            MainActivity.mobileAdsInitialized = initialized;
            // As in the cases above, choice 1 leads straight to a banner without a form.
            MainActivity.consentChoice = 1;
            check.invoke(a);
            // 600 ms covers both the 250 ms runnable and the callback, so a second add would show
            // as a third child.
            TestHost.runFor(600);
            assertTrue(MainActivity.adViewAdded);
            assertEquals(2, MainActivity.adContainer.getChildCount());
        }
    }

    // Removes the ad layout at index 1 if one was added and puts the static ad and consent fields
    // back to their state before any answer: no choice, consent required.
    private static void clearAds() {
        if (MainActivity.adViewAdded) MainActivity.adContainer.removeViewAt(1);
        MainActivity.adViewPending = MainActivity.adViewAdded = false;
        MainActivity.personalizedAds = MainActivity.adsNonPersonalized = MainActivity.adsConfigured = false;
        MainActivity.consentChoice = -1;
        MainActivity.consentRequired = true;
    }

    // Only Mode and Shift are stored before launch; loading keeps them and writes the other four
    // keys with their defaults.
    @Test
    public void loadPreferencesWritesMissingKeysAndReadsStoredOnes() throws Exception {
        prefs("prefs").edit().putInt("Mode", 3).putFloat("Shift", -40f).commit();
        MainActivity a = TestHost.launch(MainActivity.class).get();
        SharedPreferences p = prefs("prefs");
        assertEquals(3, a.mode);
        assertEquals(-40f, a.pitchOffset, 0);
        assertEquals(3, p.getInt("Mode", -1));
        assertEquals(7, p.getInt("NotesPerOctave", -1));
        assertEquals(0, p.getInt("FiveLimitMode", -1));
        assertEquals(0, p.getInt("QuarterCommaMode", -1));
        assertEquals(1.0f, p.getFloat("PitchVolume", -1), 0);
        // Six keys: the two stored plus the four written.
        assertEquals(6, p.getAll().size());
    }
}
