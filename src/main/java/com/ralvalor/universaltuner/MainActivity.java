/*
 * Runs a pitch tuner and tone generator in one activity. A record thread sums every five 44100 Hz
 * samples into an 8192-slot ring. Every 50 ms the main thread weights that ring, runs an FFT,
 * takes the strongest bin and tests whether it is a harmonic of a lower fundamental, then sets
 * referenceFrequency. DialView's render thread turns that frequency plus pitchOffset into cents,
 * finds the nearest note of the chosen temperament and eases the dials toward it. onTouch switches
 * among detection, shift, tone and temperament selection, and a play thread streams the tone.
 * Handler runnables fetch ad consent before a banner is added.
 */
package com.ralvalor.universaltuner;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import static java.lang.Math.cos;
import static java.lang.Math.sin;

/**
 * Registered in onCreate as the touch listener of dialView, so every touch on the dial reaches
 * onTouch. The main thread, the init thread, the render thread, the record thread and the play
 * thread all read and write the plain fields below directly, with no locks between them.
 */
public class MainActivity extends Activity implements View.OnTouchListener {


    /**
     * Gates the store search intent in the info dialog. It applies both to the link in the title
     * row and to the custom-scheme link inside the bundled help page.
     */
    boolean playStoreLinkEnabled = true;
    // tuner
    boolean amazonLinkEnabled = false;
    /**
     * When false, onCreate reserves no band for the banner and onResume skips the consent poll.
     * addAdView then builds nothing, so the dial is sized to the full screen height.
     */
    boolean adsEnabled = true;
    static boolean dragging = false;
    static boolean touchActive;
    /**
     * Static, so it outlives one activity instance; onCreate sets it back to -1 when ads are
     * enabled. The consent callback and the form listener set it to 0, 1 or 2, and
     * checkConsentAndLoad and loadAdsForConsent act on that value.
     */
    static int consentChoice = -1;
    /**
     * Set by the consent callback. It is true when the request location is in the EEA or unknown,
     * and only then do the consent link in the info dialog and the per-choice branch of
     * loadAdsForConsent apply.
     */
    static boolean consentRequired = true;
    boolean dragging2 = false;
    /**
     * Becomes true once the record permission question is settled, whether granted or denied.
     * micPollTask waits for it, so consent is only requested after the permission request has been
     * answered.
     */
    boolean ready = false;
    /**
     * Set by the init thread after layout, paints and bitmaps are ready. Until then the render
     * loop draws only the loading ring, because the dial drawing reads those fields.
     */
    boolean dialOpen = false;
    // Counts the loading steps done by the init thread
    int loadingProgress = 0;
    /**
     * loadingProgress reaches 14 when loading ends, so the loading ring stops at 14 * 360 / 20 =
     * 252 degrees before the dial replaces it.
     */
    int maxProgress = 20;
    /**
     * onTouch drops every event while this is false. onPause clears it, and onResume sets it only
     * after the recorder, the handler and the render thread exist.
     */
    boolean touchEnabled = false;
    /**
     * Fundamental in Hz from the latest analysis. It comes either from the full harmonic search or
     * from tracking the peak as a multiple of centerFrequency, and it is 0 when no harmonic number
     * fits. detectPitch reads it.
     */
    double frequency = 0.0;
    double fundamental = 0.0;
    /**
     * Fundamental found by the last full search. While no new onset occurs, later peaks are
     * divided by their nearest whole multiple of this value instead of being searched again.
     */
    double centerFrequency = 0.0;
    /**
     * Frequency the dial shows, in Hz. It is written by detectPitch, by the tone-mode drags
     * (clamped to 27..5000), by the render loop when tone mode snaps to a note, and by
     * resetPreferences. The render loop recomputes the dial only when this differs from
     * lastReferenceFrequency or a redraw is forced.
     */
    double referenceFrequency = 440.0;
    int currentNote = 0;
    /**
     * confirmedKeyNumber takes a piano key number only after detectPitch sees the same key on two
     * calls in a row. lastKeyNumber holds the key from the previous call.
     */
    int confirmedKeyNumber = 0;
    int lastKeyNumber = 0;
    /**
     * fineDragStartAngle holds the touch-down angle of a fine shift drag, and coarseDragAngle
     * holds the previous move's angle for the incremental coarse drag. The two flags below say
     * which of those drags is running.
     */
    float fineDragStartAngle = 0.0f;
    float coarseDragAngle = 0.0f;
    boolean coarseDragActive = false;
    boolean fineDragActive = false;
    /**
     * Needle angle actually drawn, in degrees. The render loop moves it toward needleAngle at
     * needleSpeed and draws the shift meter whenever it is not -90.
     */
    float shownNeedleAngle = -90;
    /**
     * The needle starts at shownNeedleAngle, -90.
     */
    float needleAngle = -90.0f;
    /**
     * Degrees per second, so the 15 degree swing between -90 and -75 takes about 1.9 seconds.
     */
    float needleSpeed = 8.0f;
    float frequencyStartAngle = 0;
    float dragBaseAngle = 0;
    float scaleStep = 0;
    boolean frequencyDragActive = false;
    boolean volumeDragActive = false;
    boolean octaveDragActive = false;
    /**
     * Pitch in cents on a scale where 5700 is 440 Hz and 1200 is one octave. The render loop sets
     * it to the nearest scale note, and the play thread rebuilds its waveform whenever this
     * differs from playedCents.
     */
    float centsValue = 5700.0f;
    /**
     * True while the play thread pauses, flushes and rebuilds its waveform; the render loop hides
     * the tone-mode note labels meanwhile.
     */
    boolean flushing = false;
    /**
     * The level writeSamples plays. The render loop eases it toward targetVolume, which the volume
     * drag sets; both stay in 0..1.
     */
    float currentVolume = 1.0f;
    float offsetScale = 0.0f;
    float targetVolume = 0.5f;
    float tempoScale = 1.0f;
    float baseOffset = 0.0f;
    float drift = 0.0f;
    float jitter = 0.0f;
    boolean temperamentDragActive = false;
    boolean optionDragActive = false;
    /**
     * notesPerOctaveTarget is where the option drag points: 4.51..52.49 while dragging and a whole
     * number after release. notesPerOctavePosition eases toward it each frame, and its rounded
     * value becomes notesPerOctave. The comma and five-limit pairs below work the same way.
     */
    float notesPerOctaveTarget = 7.0f;
    float notesPerOctavePosition = 7.0f;
    boolean forceRedraw = false;
    float commaVariantPosition = 0.0f;
    float commaVariantTarget = 0.0f;
    float fiveLimitModePosition = 0.0f;
    float fiveLimitModeTarget = 0.0f;
    /**
     * Holds one synthesized waveform of whole periods, at most 22049 samples. buildWaveform writes
     * it, and writeSamples reads it cyclically up to waveformLength.
     */
    float[] sampleBuffer = new float[44100];
    /**
     * mode picks the tuning. notesPerOctave is the number of equal steps in mode 1, commaVariant picks the
     * meantone table in mode 4, and fiveLimitMode picks the table in mode 5.
     */
    /**
     * A mode of 1 with notesPerOctave below 10 hides the mid-tick labels and moves the flat and
     * sharp symbols out to 15 units.
     */
    int mode = 0;
    boolean flagA = false;
    boolean flagB = false;
    boolean tuningSelectMode = false;
    /**
     * While true, updateTask runs the FFT analysis each tick. While false, each tick forces
     * detectionMode to 0, so the display treats the signal as absent.
     */
    boolean analyzing = false;
    /**
     * Equal divisions per octave for mode 1. The drag clamp and the rounding keep it between 5 and
     * 52; only 12, 19 and 31 have note-name tables.
     */
    int notesPerOctave = 7;
    /**
     * After a drag is released, fiveLimitMode lies in 0..3 and commaVariant in 0..1, matching the
     * clamps in onTouch. Both are stored in preferences.
     */
    int fiveLimitMode = 0;
    int commaVariant = 0;
    boolean isAutoTune = true;
    boolean flagD = false;
    boolean flagE = false;
    double lowPassValue = 0.0;
    double highPassValue = 0.0;
    /**
     * Time of the previous analysis in milliseconds. The threshold decay scales with the gap since
     * then, so onResume resets it to avoid one large first step.
     */
    long lastTickTime = 0;
    double sampleRateHz = 5000000;
    double releaseRate = 0.1;
    double gain = 1.0;
    double maxSamples = 50000.0;
    int colorScheme = 0;
    int hopSize = 25;
    float attackTime = 25f;
    float releaseTime = 25f;
    float holdTime = 25f;
    float decayTime = 25f;
    double previousPeakHeight = 0.0;
    double neighborhoodSum = 0.0;
    // android constructs
    AudioRecord audioRecord = null;
    /**
     * Read by the play thread on every pass. True streams samples; false pauses the track while
     * the thread itself keeps running.
     */
    volatile boolean toneOutputOn = false;
    /**
     * The play thread's copy of toneOutputOn from its previous pass; a difference tells it to
     * pause or resume the track.
     */
    boolean isOutputting = false;
    /**
     * Owned by the play thread once startAudio creates it. The thread releases it and sets it to
     * null when toneThreadRunning goes false.
     */
    AudioTrack player = null;
    /**
     * Ring of downsampled audio. Each slot sums five 16-bit samples, so values stay within ±163840
     * and fit an int.
     */
    int[] sampleRing = new int[8192];
    /**
     * This array, like imag, is one element longer than sampleRing (8193 against 8192). Keep the
     * two arrays the same length.
     */
    double[] real = new double[8193];
    double[] imag = new double[8193];
    boolean flagG = false;
    float smoothedNeedle = 0;
    /**
     * Drawn angles of the octave cog, the note dial and the cents scale, in degrees within
     * -180..180. The render loop eases each toward its target and wraps it after every step.
     */
    float octaveDialAngle = -145;
    float noteDialAngle = 130;
    float centsScaleAngle = -115;
    /**
     * Targets for the cents scale and the octave dial, derived from the latest pitch in the render
     * loop.
     */
    float centsScaleTarget = 0;
    float octaveDialTarget = 0;
    float peakDecay = 0;
    /**
     * Signed differences angle minus target, wrapped into -180..180 each frame so they measure the
     * shorter way round; their negatives, doubled, become the rotation speeds.
     */
    float octaveDialGap = 0;
    float noteDialGap = 0;
    float centsScaleGap = 0;
    /**
     * Pitch shift in cents, kept within -600..600 by the shift drags and truncated to whole cents
     * when a drag ends. It is added to the measured pitch before the nearest note is found, and it
     * is stored as the Shift preference.
     */
    float pitchOffset = 0;
    /**
     * pitchOffset as of the previous frame; a difference forces the dial values to be recomputed.
     */
    float lastPitchOffset = 0;
    /**
     * referenceFrequency as last processed by the render loop. Shift mode also takes its base
     * pitch from this value when it is entered.
     */
    double lastReferenceFrequency = 0.0;
    /**
     * Cents from the current note down to the boundary with the note below (leftRange) and up to
     * the boundary with the note above (positiveRange), both set by computeNearestNote. Each one
     * maps to 180 degrees of the cents scale on its side.
     */
    float leftRange = 0.0f;
    float positiveRange = 0.0f;
    /**
     * Cents added to basePitch before the octave is found, so a reading within this margin below a
     * C counts as that C in the next octave. Example in mode 0, margin 50: basePitch 7180 rounds
     * to C, and floor((7180 + 50) / 1200) = 6.
     */
    float octaveWrapMargin = 0.0f;
    float octaveNumber = 0.0f;
    /**
     * Rotation speeds in degrees per second, recomputed every frame from the gaps.
     */
    float centsScaleSpeed = 0.0f;
    float noteDialSpeed = 0.0f;
    float octaveDialSpeed = 0.0f;
    /**
     * Position of basePitch within its octave, that is basePitch modulo 1200.
     */
    float centsInOctave = 0.0f;
    /**
     * Cents of the nearest note within the octave, taken from the active temperament table.
     */
    float noteOffsetCents = 0.0f;
    /**
     * Label strings for the nearest note, filled by computeNearestNote and drawn by
     * drawNoteLabels; octaveText holds the octave number.
     */
    String noteName = "";
    String noteAccidental = "";
    String octaveText = "";
    String ratioNumerator = "";
    String ratioDenominator = "";
    /**
     * Absolute cents between centsInOctave and the nearest note. drawNoteLabels colours the name
     * by it, in bands under 5 cents, under 10 cents and beyond.
     */
    float centsDistance = 0.0f;

    /**
     * Created with the activity on the main thread, so the consent and ad runnables posted to it
     * run there too.
     */
    final Handler mainHandler = new Handler();
    private ConsentForm consentForm;
    /**
     * Banner container built by addAdView. adRunnable or the ads init callback adds it to
     * adContainer, once.
     */
    RelativeLayout adLayout;
    /**
     * The last toast shown, kept so that a new permission notice can cancel the previous one
     * first.
     */
    Toast toast;
    /**
     * Opened by loadPreferences in onCreate. savePreferences needs it, so loadPreferences must run
     * before the first save.
     */
    SharedPreferences prefs;
    /**
     * Loader thread started in onCreate; onPause joins it, so loading has finished before the
     * pause goes further.
     */
    Thread initThread;

    float targetAngle;
    float lastTouchX;
    float lastTouchY;
    float degreeScale;
    int sampleCount;
    int sampleIndex;
    long bufferStartTime;
    int sampleRate;
    int recordBufferSize;
    int readCount;
    short[] recordBuffer;
    Thread recordThread;
    // non-view members
    volatile boolean recording;
    short[] playBuffer;
    int playBufferSize;
    float toneFrequency;
    float tonePhase;
    Thread playThread;
    int histogramPeak;
    int histogramTotal;
    Handler uiHandler;
    /**
     * Full-screen surface that draws the tuner. It runs its own render thread between start and
     * stop.
     */
    DialView dialView;
    float viewWidth;
    float viewHeight;
    float unitScale;
    float[] spectrum;
    long lastPitchTime;
    boolean pitchDetected;
    long lastUpdateTime;
    float menuBottom;
    float menuItemHeight;
    float meterLeft;
    float meterTop;
    float meterRight;
    float meterBottom;
    float meterWidth;
    float meterHeight;
    float noteTextX;
    float noteTextY;
    float centsTextX;
    float centsTextY;
    float freqTextX;
    float freqTextY;
    float tuningTextX;
    float tuningTextY;
    float iconSize;
    Path needlePath;
    RectF dialRect;
    RectF meterRect;
    RectF buttonRect;
    RectF menuRect;
    RectF iconRect;
    long lastFrameTime;
    int screenWidth;
    int screenHeight;
    int backgroundColor;
    int foregroundColor;
    int accentColor;
    Canvas drawCanvas;
    float dialCenterX;
    float dialCenterY;
    float dialRadius;
    float needleLength;
    float needleWidth;
    float tickLength;
    float tickWidth;
    float labelRadius;
    float textSizeLarge;
    float textSizeMedium;
    float textSizeSmall;
    float largeNoteTextSize;
    float buttonMargin;
    float buttonLeft;
    float buttonTop;
    float buttonRight;
    float buttonBottom;
    float menuLeft;
    float menuTop;
    float menuRight;
    int tuningIndex;
    float touchDownX;
    float touchDownY;
    float touchMoveX;
    float touchMoveY;
    Paint backgroundPaint;
    Paint dialPaint;
    Paint dialBorderPaint;
    Paint tickPaint;
    Paint majorTickPaint;
    Paint minorTickPaint;
    Paint tickLabelPaint;
    Paint needlePaint;
    Paint needleShadowPaint;
    Paint needleHubPaint;
    Paint noteTextPaint;
    Paint accidentalTextPaint;
    Paint octaveTextPaint;
    Paint centsTextPaint;
    float needleX;
    float needleY;
    float needleTipX;
    float needleTipY;
    long lastDrawTime;
    long frameInterval;
    Paint frequencyTextPaint;
    Paint tuningTextPaint;
    Paint tuningSubTextPaint;
    Paint buttonPaint;
    Paint buttonBorderPaint;
    Paint buttonTextPaint;
    Paint buttonPressedPaint;
    Paint menuPaint;
    Paint menuBorderPaint;
    Paint menuTextPaint;
    Paint menuHighlightPaint;
    Paint meterPaint;
    Paint meterBorderPaint;
    Paint meterFillPaint;
    Paint meterPeakPaint;
    Paint inTunePaint;
    Paint sharpPaint;
    Paint flatPaint;
    Paint glowPaint;
    Paint highlightPaint;
    Paint shadowPaint;
    Paint iconPaint;
    Paint bitmapPaint;
    Paint gridPaint;
    Paint spectrumPaint;
    Paint spectrumFillPaint;
    Paint arcPaint;
    Paint arcTextPaint;
    Paint centerTextPaint;
    Paint labelPaint;
    Paint smallTextPaint;
    Paint largeTextPaint;
    Paint referenceTextPaint;
    Paint referenceLinePaint;
    Paint markerPaint;
    Paint markerTextPaint;
    Paint scalePaint;
    Paint scaleTextPaint;
    Paint strobePaint;
    Paint strobeLightPaint;
    Paint strobeDarkPaint;
    Paint histogramPaint;
    Paint historyPaint;
    Paint historyLinePaint;
    Paint levelPaint;
    Paint levelTextPaint;
    Paint warningPaint;
    Paint warningTextPaint;
    Paint dividerPaint;
    Paint overlayPaint;
    Paint dimPaint;
    Paint popupPaint;
    Paint sliderPaint;
    Paint sliderTrackPaint;
    Paint sliderThumbPaint;
    Paint checkboxPaint;
    Paint checkboxTickPaint;
    Paint titlePaint;
    Paint infoTextPaint;
    Bitmap dialBitmap;
    Bitmap needleBitmap;
    Bitmap backgroundBitmap;
    Bitmap settingsIcon;
    Bitmap micIcon;
    Bitmap speakerIcon;
    Bitmap lockIcon;
    Bitmap unlockIcon;
    Bitmap playIcon;
    Bitmap stopIcon;
    Bitmap logoBitmap;
    float density;
    float textScale;
    float marginX;
    float marginY;

    // Waits until ready, then requests consent info and starts polling for ad setup
    Runnable micPollTask = new Runnable() {
        public void run() {
            // Reposts itself every 250 ms until ready is set. onResume posts it only while
            // adsConfigured is false and onPause removes it, so polling restarts with each resume
            // until consent info arrives.
            if (ready) {
                requestConsentInfo();
                // Hands over to consentPollTask at once, because requestConsentInfo only starts an
                // asynchronous request.
                mainHandler.post(consentPollTask);
            } else mainHandler.postDelayed(micPollTask, 250);
        }
    };

    // Waits until ads are configured before checking consent
    Runnable consentPollTask = new Runnable() {
        public void run() {
            // If the consent request fails, adsConfigured stays false, and this keeps polling
            // every 250 ms until onPause removes it.
            if (adsConfigured) checkConsentAndLoad();
            else mainHandler.postDelayed(consentPollTask, 250);
        }
    };

    // Adds the ad layout to its container once, after it is available
    Runnable adRunnable = new Runnable() {
        public void run() {
            // addAdView sets adViewPending only when ads are initialised and enabled. The
            // adViewAdded check keeps the layout from being added twice, since the initialisation
            // callback in initAds runs the same two steps.
            if (!adViewPending) addAdView();
            if (adViewPending && !adViewAdded) {
                adContainer.addView(adLayout);
                adViewAdded = true;
            }
        }
    };

    /**
     * Root view of the activity, holding dialView and later the banner layout. It is static, so
     * each onCreate replaces it with a new container.
     */
    static FrameLayout adContainer;
    /**
     * Static ad state shared across instances: adsConfigured is set once consent info has arrived,
     * adViewPending once a banner layout exists, and adViewAdded once it is in adContainer.
     * onCreate clears the last two.
     */
    static boolean adsConfigured = false;
    static boolean inForeground = false;
    static boolean adViewPending = false;
    static boolean adViewAdded = false;

    /**
     * Index i here pairs with tuningSubNames[i], so both tables must stay seven entries long and
     * in the same order. An empty sub name, as for "Pythagorean", gives that tuning no second
     * label.
     */
    // Temperament names (first line) and their second lines, drawn on the temperament dial
    static final String[] tuningNames = {"Western", " N-Tone", "Just", "Pythagorean", "Quarter", "5-Limit", "7-Limit"};
    /**
     * Parallel to tuningNames: entry i is the second line of name i, and "" means a one-line
     * name. Both arrays must keep seven entries to match the loop and sector angle in
     * drawTemperamentDial.
     */
    static final String[] tuningSubNames = {"12-TET", "ET", "Intonation", "", "Comma", "", ""};
    /**
     * Read with sharpNoteLetters and sharpAccidentals in mode 2. The hard-coded bounds there are
     * midpoints of these values, so changing an entry means changing them too.
     */
    /**
     * Each cents table lists note positions in cents within one octave, ascending and below
     * 1200. Each entry's index must match the same index in its name and accidental arrays.
     */
    static final float[] justIntonationCents = {0.0F, 111.731285F, 203.91F, 315.6413F, 386.31372F, 498.045F, 582.5122F, 701.955F,
            813.6863F, 884.3587F, 996.09F, 1088.2687F};
    /**
     * Thirteen entries, so indexes 6 and 7 are two separate notes (G♭ and F♯ per
     * pythagoreanAccidentals), and both get a tick and a label.
     */
    static final float[] pythagoreanCents = {0.0F, 90.225F, 203.91F, 294.135F, 407.82F, 498.045F, 588.27F, 611.73F, 701.955F, 792.18F,
            905.865F, 996.09F, 1109.775F};
    /**
     * Pairs with pythagoreanAccidentals to name each entry of pythagoreanCents. computeNearestNote
     * in mode 3 and drawPythagorean both read all 13 entries.
     */
    static final String[] pythagoreanNoteLetters = {"C", "D", "D", "E", "E", "F", "G", "F", "G", "A", "A", "B", "B"};
    static final String[] pythagoreanAccidentals = {"", "\u266d", "", "\u266d", "", "", "\u266d", "\u266f", "", "\u266d", "", "\u266d", ""};
    /**
     * Read when mode is 4 and commaVariant is 0, whose hard-coded bounds are midpoints of these 13
     * values.
     */
    /**
     * Thirteen entries, matching meantoneNoteLetters and meantoneAccidentals, which drawMeantone indexes in
     * the same loop.
     */
    static final float[] meantoneCents = {0.0F, 117.13296F, 193.10423F, 310.29507F, 386.31372F, 503.44666F, 579.41797F, 620.5494F,
            696.522F, 813.6863F, 889.78625F, 1006.88727F, 1082.9052F};
    /**
     * Index 6 is F♯ at 579.42 cents and index 7 is G♭ at 620.55. That is the reverse of the
     * Pythagorean order, where G♭ at 588.27 comes before F♯ at 611.73.
     */
    static final String[] meantoneNoteLetters = {"C", "D", "D", "E", "E", "F", "F", "G", "G", "A", "A", "B", "B"};
    static final String[] meantoneAccidentals = {"", "\u266d", "", "\u266d", "", "", "\u266f", "\u266d", "", "\u266d", "", "\u266d", ""};
    /**
     * Mode 5 tables: fiveLimitMode 0 reads this one, 2 reads fiveLimitMinorSeventhCents and any other value reads
     * fiveLimitTritoneCents. All of them share 0, 111.731285 and 1088.2687, so the fixed 55.865643 edges at
     * both ends of mode 5 suit every table.
     */
    // constant arrays for recalling cents values of the various tuning systems
    static final float[] fiveLimitCents = {0.0F, 111.731285F, 203.91F, 315.6413F, 386.31372F, 498.045F, 590.2237F, 609.7763F,
            701.955F, 813.6863F, 884.3587F, 996.09F, 1088.2687F};
    /**
     * Read in mode 5 when fiveLimitMode is 1.
     */
    static final float[] fiveLimitSmallToneCents = {0.0F, 111.731285F, 182.40372F, 315.6413F, 386.31372F, 498.045F, 590.2237F, 609.7763F,
            701.955F, 813.6863F, 884.3587F, 1017.5963F, 1088.2687F};
    /**
     * Differs from fiveLimitCents only at index 11 (1017.5963 against 996.09), and from
     * fiveLimitSmallToneCents only at index 2 (203.91 against 182.40372).
     */
    static final float[] fiveLimitMinorSeventhCents = {0.0F, 111.731285F, 203.91F, 315.6413F, 386.31372F, 498.045F, 590.2237F, 609.7763F,
            701.955F, 813.6863F, 884.3587F, 1017.5963F, 1088.2687F};
    /**
     * Same as fiveLimitMinorSeventhCents except at indexes 6 and 7, which move to 568.7174 and
     * 631.2826. That widens the gap between those two notes from about 19.6 cents to 62.6 cents.
     */
    static final float[] fiveLimitTritoneCents = {0.0F, 111.731285F, 203.91F, 315.6413F, 386.31372F, 498.045F, 568.7174F, 631.2826F,
            701.955F, 813.6863F, 884.3587F, 1017.5963F, 1088.2687F};
    /**
     * Shared by all four five-limit tables: 13 names indexed like the cents tables, so each table
     * must keep its notes in this order.
     */
    static final String[] fiveLimitNoteLetters = {"C", "D", "D", "E", "E", "F", "F", "G", "G", "A", "A", "B", "B"};
    static final String[] fiveLimitAccidentals = {"", "\u266d", "", "\u266d", "", "", "\u266f", "\u266d", "", "\u266d", "", "\u266d", ""};
    /**
     * Read in mode 6. Its last gap, 1088.2687 - 968.8259, halves to the fixed 59.721405 that
     * computeNearestNote uses for index 12, and 1200 - 1088.2687 halves to 55.865643.
     */
    static final float[] sevenLimitCents = {0.0F, 111.731285F, 231.17409F, 315.6413F, 386.31372F, 498.045F, 582.5122F, 617.4878F,
            701.955F, 813.6863F, 884.3587F, 968.8259F, 1088.2687F};
    /**
     * Same note names and accidentals as the five-limit tables, paired by index with
     * sevenLimitCents.
     */
    static final String[] sevenLimitNoteLetters = {"C", "D", "D", "E", "E", "F", "F", "G", "G", "A", "A", "B", "B"};
    static final String[] sevenLimitAccidentals = {"", "\u266d", "", "\u266d", "", "", "\u266f", "\u266d", "", "\u266d", "", "\u266d", ""};
    /**
     * 25 ascending entries for the extended meantone dial. computeNearestNote can reach index 24,
     * one past the last entry that drawExtendedMeantone labels.
     */
    static final float[] extendedMeantoneCents = {0.0F, 41.06F, 76.05F, 117.11F, 193.16F, 234.22F, 269.21F, 310.26F, 386.31F, 427.37F,
            462.36F, 503.42F, 579.47F, 620.53F, 696.58F, 737.64F, 772.63F, 813.69F, 889.74F, 930.79F, 965.78F, 1006.84F,
            1082.89F, 1123.95F, 1158.94F};
    /**
     * Read with extendedAccidentals at the same index as extendedMeantoneCents when commaVariant is 1. Only indices 0
     * to 24 are reached.
     */
    /**
     * 26 names paired by index with extendedAccidentals; drawExtendedMeantone reads only indices 0 to
     * 23.
     */
    static final String[] extendedNoteLetters = {"C", "D", "C", "D", "D", "E", "D", "E", "E", "F", "E", "F", "F", "G", "G", "A", "G",
            "A", "A", "B", "A", "B", "B", "C", "B", "C"};
    /**
     * Uses the plain strings b, bb and #, unlike the ♭ and ♯ characters in the twelve- and
     * thirteen-note tables.
     */
    static final String[] extendedAccidentals = {"", "bb", "#", "b", "", "bb", "#", "b", "", "b", "#", "", "#", "b", "", "bb", "#", "b",
            "", "bb", "#", "b", "", "b", "#", ""};
    /**
     * These are twelve entries, read together with sharpAccidentals. For example, index 1 gives
     * "C" plus "#", and index 5 gives "F" with no accidental.
     */
    // Note letters and their accidentals for the twelve semitones from C
    /**
     * Each name pairs with sharpAccidentals at the same index to form one label, so both arrays
     * must keep 12 entries in the same order.
     */
    static final String[] sharpNoteLetters = {"C", "C", "D", "D", "E", "F", "F", "G", "G", "A", "A", "B"};
    /**
     * Parallel to sharpNoteLetters, one entry per semitone; "" marks a natural and is drawn as empty
     * text.
     */
    static final String[] sharpAccidentals = {"", "#", "", "#", "", "", "#", "", "#", "", "#", ""};
    /**
     * Used in mode 1 when notesPerOctave is 19, so only indices 0 to 18 are reached.
     */
    /**
     * This pairs index by index with nineteenToneAccidentals. drawWheel reads only the first 19 entries.
     */
    static final String[] nineteenToneLetters = {"C", "C", "D", "D", "D", "E", "E", "E", "F", "F", "G", "G", "G", "A", "A", "A", "B",
            "B", "B", "C"};
    /**
     * Twenty entries of ♯ and ♭ characters; only the first 19 are read.
     */
    static final String[] nineteenToneAccidentals = {"", "\u266f", "\u266d", "", "\u266f", "\u266d", "", "\u266f", "", "\u266f", "\u266d",
            "", "\u266f", "\u266d", "", "\u266f", "\u266d", "", "\u266f", ""};
    /**
     * Used in mode 1 when notesPerOctave is 31, so only indices 0 to 30 are reached.
     */
    /**
     * This pairs index by index with thirtyOneToneAccidentals. drawWheel reads only the first 31 entries.
     */
    static final String[] thirtyOneToneLetters = {"C", "D", "C", "D", "C", "D", "E", "D", "E", "D", "E", "F", "E", "F", "G", "F", "G",
            "F", "G", "A", "G", "A", "G", "A", "B", "A", "B", "A", "B", "C", "B", "C"};
    /**
     * 32 entries written as the plain strings b, bb, # and ##; only the first 31 are read.
     */
    static final String[] thirtyOneToneAccidentals = {"", "bb", "#", "b", "##", "", "bb", "#", "b", "##", "", "b", "#", "", "bb", "#", "b",
            "##", "", "bb", "#", "b", "##", "", "bb", "#", "b", "##", "", "b", "#", ""};

	float minMagnitude; // smallest spectrum value
	float maxMagnitude; // highest spectrum value
	float magnitudeRange; // max - min, never zero
	float[] magnitudes;
	/**
	 * Set by every interpolatePeak call, so after the harmonic search it holds the parabola value
	 * of the last window interpolated, which need not be the main peak.
	 */
	double lastPeakHeight;
	int peakIndex; // bin of the strongest peak
	boolean frozen = false;
	double peakFrequency = 0.0; // interpolated frequency of the strongest peak
	/**
	 * Bin of the chosen fundamental after a full search, that is the lowest candidate bin found.
	 */
	int fundamentalIndex = 0;
	double spectrumSum = 0.0; // total spectrum energy
	/**
	 * Spectrum total of the previous analysis. A rise above 1.2 times this value, together with a
	 * strong peak, counts as a new onset and triggers a fresh harmonic search.
	 */
	double previousSpectrumSum = 0.0;
	double threshold = 5E06; // adaptive peak detection threshold
	double decayRateLocked = 0.1; // threshold decay while a note is detected
	double decayRateIdle = 1.0; // threshold decay while nothing is detected
	/**
	 * Floor for the adaptive threshold, so decay can never bring it down to zero.
	 */
	double minThreshold = 50000.0;
	int detectionMode = 0; // 0 = no note, else the divisor of the chosen fundamental
	/**
	 * Starts at 25 and changes only through the auto-tune step at the end of analyze.
	 */
	int targetNote = 25;

	/**
	 * Posted by onResume after 250 ms and reposted every 50 ms on the main thread. Its first run
	 * also starts the recorder and the record thread. fft and analyze are private to it and work
	 * on the shared real, imag and magnitudes arrays.
	 */
	private Runnable updateTask = new Runnable() {
		@Override
		public void run() {
			// If the recorder failed to initialise (for example without record permission), or if
			// startRecording throws, run returns without reposting itself. Analysis then stays
			// stopped until the next onResume posts the task again.
			if (!recording) {
				if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
					return;
				}
				try {
					audioRecord.startRecording();
				} catch (IllegalStateException e) {
					return;
				}
				recording = true;
				startRecording();
			}
			if (analyzing) {
				// fillFftInput must come first, because fft transforms real and imag in place;
				// each tick needs a freshly filled copy of the ring.
				fillFftInput();
				analyze(); // analyze for peak
			} else {
				detectionMode = 0;
			}
			uiHandler.postDelayed(this, 50L); // requeue in 50 ms
		}

		// in-place radix-2 FFT over 8192 points
		private void fft() {

			// bit-reversal permutation
			for (int i = 0; i < FFT_LENGTH; i++) {
				// Reverses the low FFT_EXP bits of i into j. With 13 bits, i = 1 gives j = 4096,
				// and i = 6 (0b110) gives 0b0110000000000 = 3072. Swapping only when j > i
				// exchanges each pair exactly once.
				int m = i;
				int j = 0;
				for (int k = 0; k < FFT_EXP; k++) {
					j = (j << 1) | (m & 1);
					m >>>= 1;
				}
				if (j > i) {
					double temp = real[j];
					real[j] = real[i];
					real[i] = temp;
					temp = imag[j];
					imag[j] = imag[i];
					imag[i] = temp;
				}
			}

			// Cooley-Tukey algorithm - compute transform in-place
			int n = 1; // half width of the current butterflies
			// n is the half-width of the butterflies and m is their full span. Both double every
			// stage, starting from 1 and 2 and reaching 4096 and 8192 over the 13 stages.
			int m = 2;
			for (int k = 0; k < FFT_EXP; k++) {
				// Twiddle recurrence for the stage angle theta = pi / n. Here t = -2 sin²(theta /
				// 2), which equals cos(theta) - 1, and u = sin(theta). Each update at the end of
				// the j loop therefore turns (r, q), the cosine and sine of j * theta, into those
				// of (j + 1) * theta without calling trig functions per step.
				double theta = Math.PI / n;
				double s = Math.sin(0.5 * theta);
				double t = -2.0 * s * s;
				double u = Math.sin(theta);
				double r = 1.0;
				double q = 0.0;
				for (int j = 0; j < n; j++) {
					for (int top = j; top < FFT_LENGTH; top += m) {
						int bottom = top + n;
						// Multiplies the bottom element by r - iq, the conjugate twiddle, which
						// gives the forward transform's negative exponent; top and bottom then
						// become the sum and the difference.
						double tempReal = real[bottom] * r + imag[bottom] * q;
						double tempImag = imag[bottom] * r - real[bottom] * q;
						real[bottom] = real[top] - tempReal;
						imag[bottom] = imag[top] - tempImag;
						real[top] += tempReal;
						imag[top] += tempImag;
					}

					// rotate the twiddle factor
					double wr = t * r - u * q + r;
					q += t * q + u * r;
					r = wr;
				}
				n <<= 1;
				m <<= 1;
			}
		}

		// Turns the transformed real and imag arrays into magnitudes, updates the adaptive
		// threshold and decides whether the strongest bin is a note. Bin k lies at k * BIN_HZ Hz,
		// so bins 26..3999 cover about 28 to 4306 Hz; magnitudes above 3999 stay 0 from onCreate.
		private void analyze() {
			fft();

			// clear the bins below the analysed range
			for (int i = 0; i < 26; i++) {
				magnitudes[i] = 0.0F;
			}

			// start min and max from bin 27
			double re = real[27];
			double im = imag[27];
			double magnitude = Math.sqrt(re * re + im * im);
			minMagnitude = maxMagnitude = (float) magnitude;

			// magnitude spectrum, its extremes and its total
			double sum = 0.0;
			for (int i = 26; i < 4000; i++) {
				double binRe = real[i];
				double binIm = imag[i];
				double binMagnitude = Math.sqrt(binRe * binRe + binIm * binIm);
				if (binMagnitude < minMagnitude) {
					minMagnitude = (float) binMagnitude;
				}
				if (binMagnitude > maxMagnitude) {
					maxMagnitude = (float) binMagnitude;
				}
				magnitudes[i] = (float) binMagnitude;
				sum += binMagnitude;
			}
			magnitudeRange = maxMagnitude - minMagnitude;
			if (magnitudeRange == 0.0F) {
				magnitudeRange = 1.0F;
			}

			// search the strongest bin
			double peakValue = 0.0;
			for (int i = 26; i < 4000; i++) {
				if (magnitudes[i] > peakValue) {
					peakValue = magnitudes[i];
					peakIndex = i;
				}
			}

			// The sum is capped at 1E09, and the tick marks draw spectrumSum / 1E09, so a full fan
			// of ticks means the cap was reached.
			previousSpectrumSum = spectrumSum;
			spectrumSum = sum;
			if (spectrumSum > 1E09) {
				spectrumSum = 1E09;
			}

			// adaptive threshold: jumps up on loud peaks, decays with time
			if (magnitudes[peakIndex] > threshold * 10.0) {
				double peak = magnitudes[peakIndex];
				threshold = peak * 0.1;
			}
			long currentTimeMillis = System.currentTimeMillis();
			// Decay is proportional to the elapsed time. At a 50 ms tick the threshold loses 5
			// percent with no note and 0.5 percent while a note is detected. A gap of a second or
			// more with no note drives it straight to minThreshold.
			if (detectionMode == 0) {
				threshold -= threshold * decayRateIdle * (currentTimeMillis - lastTickTime) * 0.001;
			} else {
				threshold -= threshold * decayRateLocked * (currentTimeMillis - lastTickTime) * 0.001;
			}
			if (threshold < minThreshold) {
				threshold = minThreshold;
			}
			lastTickTime = currentTimeMillis;

			// low bins need a stronger peak
			boolean found = peakIndex < 100 && magnitudes[peakIndex] > threshold * 2.5
					|| peakIndex >= 100 && magnitudes[peakIndex] > threshold;

			if (found) {
				// interpolatePeak returns the parabola vertex in Hz near the peak bin, which is
				// finer than the bin spacing of about 1.08 Hz.
				double peakFreq = interpolatePeak(peakIndex);
				peakFrequency = peakFreq;
				// Three-bin energy of the main peak. Every harmonic test below, and the one in
				// detectPitch, compares a candidate's three-bin energy with a fraction of this
				// value.
				neighborhoodSum = magnitudes[peakIndex - 1] + magnitudes[peakIndex] + magnitudes[peakIndex + 1];

				// a new strong onset, or nothing detected yet: search for the real fundamental
				if (magnitudes[peakIndex] > threshold * 6.0
						&& spectrumSum > previousSpectrumSum * 1.2 || detectionMode == 0) {
					previousPeakHeight = lastPeakHeight;
					int baseIndex = peakIndex;
					// 1 means the peak itself is taken as the fundamental. Each later test that
					// passes overwrites detectionMode and fundamentalFrequency, so the last
					// passing divisor among 2, 3, 4, 5 and 6 wins.
					detectionMode = 1;

					// Each check below looks for a peak within two bins of the bin where
					// a given multiple of a candidate fundamental (peak / 2 ... peak / 6) lies.

					// ---------------- fundamental at peak / 2 ----------------
					int halfBin = (int) Math.round(peakFreq / 2.153320312);
					double halfSum;
					int halfIndex;
					// halfBin > 28 keeps the window's seed, halfBin - 3, at bin 26 or above,
					// inside the computed spectrum.
					if (halfBin > 28) {
						halfIndex = halfBin - 3;
						float halfMax = magnitudes[halfIndex];
						int halfStart = halfBin - 2;
						for (int k = halfStart; k < halfBin + 3; k++) {
							if (magnitudes[k] > halfMax) {
								halfMax = magnitudes[k];
								halfIndex = k;
							}
						}
						// The seed bin halfBin - 3 lies outside the five scanned bins. The
						// candidate is kept only if one of the five beat it, so a window where the
						// bin below the scan is at least as strong as all five is rejected.
						if (halfIndex >= halfStart && halfIndex <= halfBin + 2) {
							interpolatePeak(halfIndex);
							halfSum = magnitudes[halfIndex - 1] + magnitudes[halfIndex] + magnitudes[halfIndex + 1];
						} else {
							halfSum = 0.0;
						}
					} else {
						halfSum = 0.0;
						halfIndex = 0;
					}

					// The 3/2 window needs no lower bound: peakIndex is at least 26, so 1.5 times
					// the peak lies near bin 39 or higher, and at most near bin 6000, inside the
					// 8192 magnitudes.
					double tripleFreq = peakFreq * 3.0;
					int threeHalvesBin = (int) Math.round(tripleFreq / 2.153320312);
					int threeHalvesIndex = threeHalvesBin - 3;
					float threeHalvesMax = magnitudes[threeHalvesIndex];
					int threeHalvesStart = threeHalvesBin - 2;
					for (int k = threeHalvesStart; k < threeHalvesBin + 3; k++) {
						if (magnitudes[k] > threeHalvesMax) {
							threeHalvesMax = magnitudes[k];
							threeHalvesIndex = k;
						}
					}
					double threeHalvesSum;
					if (threeHalvesIndex >= threeHalvesStart && threeHalvesIndex <= threeHalvesBin + 2) {
						interpolatePeak(threeHalvesIndex);
						threeHalvesSum = magnitudes[threeHalvesIndex - 1] + magnitudes[threeHalvesIndex]
								+ magnitudes[threeHalvesIndex + 1];
					} else {
						threeHalvesSum = 0.0;
					}

					double fundamentalFrequency;
					// The half-frequency fundamental is accepted if its own window holds at least
					// 15 percent of the main peak's energy, or if the 3/2 window holds more than
					// 10 percent. Otherwise halfIndex falls back to the peak bin, so it cannot win
					// the lowest-bin choice below.
					if (!(halfSum >= neighborhoodSum * 0.15) && !(threeHalvesSum > neighborhoodSum * 0.1)) {
						halfIndex = baseIndex;
						fundamentalFrequency = peakFreq;
					} else {
						fundamentalFrequency = peakFreq / 2.0;
						detectionMode = 2;
					}

					// ---------------- fundamental at peak / 3 ----------------
					double thirdBinExact = peakFreq / 3.229980468;
					int thirdBin = (int) Math.round(thirdBinExact);
					double thirdFreq;
					double thirdSum;
					int thirdIndex;
					if (thirdBin > 28) {
						thirdIndex = thirdBin - 3;
						float thirdMax = magnitudes[thirdIndex];
						int thirdStart = thirdBin - 2;
						for (int k = thirdStart; k < thirdBin + 3; k++) {
							if (magnitudes[k] > thirdMax) {
								thirdMax = magnitudes[k];
								thirdIndex = k;
							}
						}
						if (thirdIndex >= thirdStart && thirdIndex <= thirdBin + 2) {
							thirdFreq = interpolatePeak(thirdIndex);
							thirdSum = magnitudes[thirdIndex - 1] + magnitudes[thirdIndex] + magnitudes[thirdIndex + 1];
						} else {
							thirdFreq = 0.0;
							thirdIndex = 0;
							thirdSum = 0.0;
						}
					} else {
						thirdFreq = 0.0;
						thirdIndex = 0;
						thirdSum = 0.0;
					}

					double doubleFreq = peakFreq * 2.0;
					int twoThirdsBin = (int) Math.round(doubleFreq / 3.229980468);
					double twoThirdsFreq;
					double twoThirdsSum;
					if (twoThirdsBin > 28) {
						int twoThirdsIndex = twoThirdsBin - 3;
						float twoThirdsMax = magnitudes[twoThirdsIndex];
						int twoThirdsStart = twoThirdsBin - 2;
						for (int k = twoThirdsStart; k < twoThirdsBin + 3; k++) {
							if (magnitudes[k] > twoThirdsMax) {
								twoThirdsMax = magnitudes[k];
								twoThirdsIndex = k;
							}
						}
						if (twoThirdsIndex >= twoThirdsStart && twoThirdsIndex <= twoThirdsBin + 2) {
							twoThirdsFreq = interpolatePeak(twoThirdsIndex);
							twoThirdsSum = magnitudes[twoThirdsIndex - 1] + magnitudes[twoThirdsIndex]
									+ magnitudes[twoThirdsIndex + 1];
						} else {
							twoThirdsSum = 0.0;
							twoThirdsFreq = 0.0;
						}
					} else {
						twoThirdsSum = 0.0;
						twoThirdsFreq = 0.0;
					}

					double quadrupleFreq = peakFreq * 4.0;
					int fourThirdsBin = (int) Math.round(quadrupleFreq / 3.229980468);
					int fourThirdsIndex = fourThirdsBin - 3;
					float fourThirdsMax = magnitudes[fourThirdsIndex];
					int fourThirdsStart = fourThirdsBin - 2;
					for (int k = fourThirdsStart; k < fourThirdsBin + 3; k++) {
						if (magnitudes[k] > fourThirdsMax) {
							fourThirdsMax = magnitudes[k];
							fourThirdsIndex = k;
						}
					}
					double fourThirdsFreq;
					double fourThirdsSum;
					if (fourThirdsIndex >= fourThirdsStart && fourThirdsIndex <= fourThirdsBin + 2) {
						fourThirdsFreq = interpolatePeak(fourThirdsIndex);
						fourThirdsSum = magnitudes[fourThirdsIndex - 1] + magnitudes[fourThirdsIndex]
								+ magnitudes[fourThirdsIndex + 1];
					} else {
						fourThirdsSum = 0.0;
						fourThirdsFreq = 0.0;
					}

					double quintupleFreq = peakFreq * 5.0;
					int fiveThirdsBin = (int) Math.round(quintupleFreq / 3.229980468);
					int fiveThirdsIndex = fiveThirdsBin - 3;
					float fiveThirdsMax = magnitudes[fiveThirdsIndex];
					int fiveThirdsStart = fiveThirdsBin - 2;
					for (int k = fiveThirdsStart; k < fiveThirdsBin + 3; k++) {
						if (magnitudes[k] > fiveThirdsMax) {
							fiveThirdsMax = magnitudes[k];
							fiveThirdsIndex = k;
						}
					}
					double fiveThirdsFreq;
					double fiveThirdsSum;
					if (fiveThirdsIndex >= fiveThirdsStart && fiveThirdsIndex <= fiveThirdsBin + 2) {
						fiveThirdsFreq = interpolatePeak(fiveThirdsIndex);
						fiveThirdsSum = magnitudes[fiveThirdsIndex - 1] + magnitudes[fiveThirdsIndex]
								+ magnitudes[fiveThirdsIndex + 1];
					} else {
						fiveThirdsSum = 0.0;
						fiveThirdsFreq = 0.0;
					}

					double thirdEstimate;
					int thirdHits;
					// Each window that passes adds its frequency divided by its multiple, giving
					// one more estimate of the fundamental. The first window needs 10 percent of
					// the main energy, the others 11 percent.
					if (thirdSum >= neighborhoodSum * 0.1) {
						thirdEstimate = thirdFreq + 0.0;
						thirdHits = 1;
					} else {
						thirdHits = 0;
						thirdEstimate = 0.0;
					}
					if (twoThirdsSum >= neighborhoodSum * 0.11) {
						thirdHits++;
						thirdEstimate += twoThirdsFreq / 2.0;
					}
					if (fourThirdsSum >= neighborhoodSum * 0.11) {
						thirdHits++;
						thirdEstimate += fourThirdsFreq / 4.0;
					}
					if (fiveThirdsSum >= neighborhoodSum * 0.11) {
						thirdHits++;
						thirdEstimate += fiveThirdsFreq / 5.0;
					}
					int thirdCandidate;
					// Three of the four windows must pass, and the result averages their estimates
					// with peakFreq / 3. Example: a 600 Hz peak with windows at 200.2, 399.8 and
					// 800.4 Hz gives (200 + 200.2 + 199.9 + 200.1) / 4 = 200.05 Hz.
					if (thirdHits >= 3) {
						// If no fundamental window was found, thirdIndex is 0 and the rounded
						// exact bin stands in for it.
						thirdCandidate = thirdIndex == 0 ? (int) Math.round(thirdBinExact) : thirdIndex;
						double thirdCount = thirdHits + 1;
						fundamentalFrequency = (peakFreq / 3.0 + thirdEstimate) / thirdCount;
						detectionMode = 3;
					} else {
						thirdCandidate = baseIndex;
					}

					// ---------------- fundamental at peak / 4 ----------------
					double quarterBinExact = peakFreq / 4.306640624;
					int quarterBin = (int) Math.round(quarterBinExact);
					double quarterFreq;
					double quarterSum;
					int quarterIndex;
					if (quarterBin > 28) {
						quarterIndex = quarterBin - 3;
						float quarterMax = magnitudes[quarterIndex];
						int quarterStart = quarterBin - 2;
						for (int k = quarterStart; k < quarterBin + 3; k++) {
							if (magnitudes[k] > quarterMax) {
								quarterMax = magnitudes[k];
								quarterIndex = k;
							}
						}
						if (quarterIndex >= quarterStart && quarterIndex <= quarterBin + 2) {
							quarterFreq = interpolatePeak(quarterIndex);
							quarterSum = magnitudes[quarterIndex - 1] + magnitudes[quarterIndex]
									+ magnitudes[quarterIndex + 1];
						} else {
							quarterFreq = 0.0;
							quarterSum = 0.0;
							quarterIndex = 0;
						}
					} else {
						quarterFreq = 0.0;
						quarterSum = 0.0;
						quarterIndex = 0;
					}

					// tripleFreq is reused here: 3 * peakFreq / (4 * BIN_HZ) is the bin of three
					// quarters of the peak.
					int threeQuartersBin = (int) Math.round(tripleFreq / 4.306640624);
					double threeQuartersFreq;
					double threeQuartersSum;
					if (threeQuartersBin > 28) {
						int threeQuartersIndex = threeQuartersBin - 3;
						float threeQuartersMax = magnitudes[threeQuartersIndex];
						int threeQuartersStart = threeQuartersBin - 2;
						for (int k = threeQuartersStart; k < threeQuartersBin + 3; k++) {
							if (magnitudes[k] > threeQuartersMax) {
								threeQuartersMax = magnitudes[k];
								threeQuartersIndex = k;
							}
						}
						if (threeQuartersIndex >= threeQuartersStart && threeQuartersIndex <= threeQuartersBin + 2) {
							threeQuartersFreq = interpolatePeak(threeQuartersIndex);
							threeQuartersSum = magnitudes[threeQuartersIndex - 1] + magnitudes[threeQuartersIndex]
									+ magnitudes[threeQuartersIndex + 1];
						} else {
							threeQuartersFreq = 0.0;
							threeQuartersSum = 0.0;
						}
					} else {
						threeQuartersFreq = 0.0;
						threeQuartersSum = 0.0;
					}

					int fiveQuartersBin = (int) Math.round(quintupleFreq / 4.306640624);
					int fiveQuartersIndex = fiveQuartersBin - 3;
					float fiveQuartersMax = magnitudes[fiveQuartersIndex];
					int fiveQuartersStart = fiveQuartersBin - 2;
					for (int k = fiveQuartersStart; k < fiveQuartersBin + 3; k++) {
						if (magnitudes[k] > fiveQuartersMax) {
							fiveQuartersMax = magnitudes[k];
							fiveQuartersIndex = k;
						}
					}
					double fiveQuartersFreq;
					double fiveQuartersSum;
					if (fiveQuartersIndex >= fiveQuartersStart && fiveQuartersIndex <= fiveQuartersBin + 2) {
						fiveQuartersFreq = interpolatePeak(fiveQuartersIndex);
						fiveQuartersSum = magnitudes[fiveQuartersIndex - 1] + magnitudes[fiveQuartersIndex]
								+ magnitudes[fiveQuartersIndex + 1];
					} else {
						fiveQuartersFreq = 0.0;
						fiveQuartersSum = 0.0;
					}

					double septupleFreq = 7.0 * peakFreq;
					int sevenQuartersBin = (int) Math.round(septupleFreq / 4.306640624);
					int sevenQuartersIndex = sevenQuartersBin - 3;
					float sevenQuartersMax = magnitudes[sevenQuartersIndex];
					int sevenQuartersStart = sevenQuartersBin - 2;
					for (int k = sevenQuartersStart; k < sevenQuartersBin + 3; k++) {
						if (magnitudes[k] > sevenQuartersMax) {
							sevenQuartersMax = magnitudes[k];
							sevenQuartersIndex = k;
						}
					}
					double sevenQuartersSum;
					double sevenQuartersFreq;
					if (sevenQuartersIndex >= sevenQuartersStart && sevenQuartersIndex <= sevenQuartersBin + 2) {
						sevenQuartersFreq = interpolatePeak(sevenQuartersIndex);
						sevenQuartersSum = magnitudes[sevenQuartersIndex - 1] + magnitudes[sevenQuartersIndex]
								+ magnitudes[sevenQuartersIndex + 1];
					} else {
						sevenQuartersFreq = 0.0;
						sevenQuartersSum = 0.0;
					}

					double quarterEstimate;
					int quarterHits;
					if (quarterSum >= neighborhoodSum * 0.1) {
						quarterEstimate = quarterFreq + 0.0;
						quarterHits = 1;
					} else {
						quarterHits = 0;
						quarterEstimate = 0.0;
					}
					if (threeQuartersSum >= neighborhoodSum * 0.1) {
						quarterHits++;
						quarterEstimate += threeQuartersFreq / 3.0;
					}
					if (fiveQuartersSum >= neighborhoodSum * 0.1) {
						quarterHits++;
						quarterEstimate += fiveQuartersFreq / 5.0;
					}
					if (sevenQuartersSum >= neighborhoodSum * 0.1) {
						quarterHits++;
						quarterEstimate += sevenQuartersFreq / 7.0;
					}
					// When no fundamental window was found, quarterIndex takes the rounded exact
					// bin. When the hypothesis fails, it takes the peak bin, so it cannot lower
					// the final choice.
					if (quarterHits >= 3) {
						if (quarterIndex == 0) {
							quarterIndex = (int) Math.round(quarterBinExact);
						}
						double quarterTotal = peakFreq / 4.0 + quarterEstimate;
						double quarterCount = quarterHits + 1;
						fundamentalFrequency = quarterTotal / quarterCount;
						detectionMode = 4;
					} else {
						quarterIndex = baseIndex;
					}

					// ---------------- fundamental at peak / 5 ----------------
					double fifthBinExact = peakFreq / 5.38330078;
					int fifthBin = (int) Math.round(fifthBinExact);
					double fifthFreq;
					double fifthSum;
					int fifthIndex;
					if (fifthBin > 28) {
						fifthIndex = fifthBin - 3;
						float fifthMax = magnitudes[fifthIndex];
						int fifthStart = fifthBin - 2;
						for (int k = fifthStart; k < fifthBin + 3; k++) {
							if (magnitudes[k] > fifthMax) {
								fifthMax = magnitudes[k];
								fifthIndex = k;
							}
						}
						if (fifthIndex >= fifthStart && fifthIndex <= fifthBin + 2) {
							fifthFreq = interpolatePeak(fifthIndex);
							fifthSum = magnitudes[fifthIndex - 1] + magnitudes[fifthIndex] + magnitudes[fifthIndex + 1];
						} else {
							fifthFreq = 0.0;
							fifthIndex = 0;
							fifthSum = 0.0;
						}
					} else {
						fifthFreq = 0.0;
						fifthIndex = 0;
						fifthSum = 0.0;
					}

					int twoFifthsBin = (int) Math.round(doubleFreq / 5.38330078);
					double twoFifthsFreq;
					double twoFifthsSum;
					if (twoFifthsBin > 28) {
						int twoFifthsIndex = twoFifthsBin - 3;
						float twoFifthsMax = magnitudes[twoFifthsIndex];
						int twoFifthsStart = twoFifthsBin - 2;
						for (int k = twoFifthsStart; k < twoFifthsBin + 3; k++) {
							if (magnitudes[k] > twoFifthsMax) {
								twoFifthsMax = magnitudes[k];
								twoFifthsIndex = k;
							}
						}
						if (twoFifthsIndex >= twoFifthsStart && twoFifthsIndex <= twoFifthsBin + 2) {
							twoFifthsFreq = interpolatePeak(twoFifthsIndex);
							twoFifthsSum = magnitudes[twoFifthsIndex - 1] + magnitudes[twoFifthsIndex]
									+ magnitudes[twoFifthsIndex + 1];
						} else {
							twoFifthsFreq = 0.0;
							twoFifthsSum = 0.0;
						}
					} else {
						twoFifthsFreq = 0.0;
						twoFifthsSum = 0.0;
					}

					int threeFifthsBin = (int) Math.round(tripleFreq / 5.38330078);
					double threeFifthsFreq;
					double threeFifthsSum;
					if (threeFifthsBin > 28) {
						int threeFifthsIndex = threeFifthsBin - 3;
						float threeFifthsMax = magnitudes[threeFifthsIndex];
						int threeFifthsStart = threeFifthsBin - 2;
						for (int k = threeFifthsStart; k < threeFifthsBin + 3; k++) {
							if (magnitudes[k] > threeFifthsMax) {
								threeFifthsMax = magnitudes[k];
								threeFifthsIndex = k;
							}
						}
						if (threeFifthsIndex >= threeFifthsStart && threeFifthsIndex <= threeFifthsBin + 2) {
							threeFifthsFreq = interpolatePeak(threeFifthsIndex);
							threeFifthsSum = magnitudes[threeFifthsIndex - 1] + magnitudes[threeFifthsIndex]
									+ magnitudes[threeFifthsIndex + 1];
						} else {
							threeFifthsSum = 0.0;
							threeFifthsFreq = 0.0;
						}
					} else {
						threeFifthsSum = 0.0;
						threeFifthsFreq = 0.0;
					}

					int fourFifthsBin = (int) Math.round(quadrupleFreq / 5.38330078);
					double fourFifthsFreq;
					double fourFifthsSum;
					if (fourFifthsBin > 28) {
						int fourFifthsIndex = fourFifthsBin - 3;
						float fourFifthsMax = magnitudes[fourFifthsIndex];
						int fourFifthsStart = fourFifthsBin - 2;
						for (int k = fourFifthsStart; k < fourFifthsBin + 3; k++) {
							if (magnitudes[k] > fourFifthsMax) {
								fourFifthsMax = magnitudes[k];
								fourFifthsIndex = k;
							}
						}
						if (fourFifthsIndex >= fourFifthsStart && fourFifthsIndex <= fourFifthsBin + 2) {
							fourFifthsFreq = interpolatePeak(fourFifthsIndex);
							fourFifthsSum = magnitudes[fourFifthsIndex - 1] + magnitudes[fourFifthsIndex]
									+ magnitudes[fourFifthsIndex + 1];
						} else {
							fourFifthsFreq = 0.0;
							fourFifthsSum = 0.0;
						}
					} else {
						fourFifthsFreq = 0.0;
						fourFifthsSum = 0.0;
					}

					int sixFifthsBin = (int) Math.round(peakFreq * 6.0 / 5.38330078);
					int sixFifthsIndex = sixFifthsBin - 3;
					float sixFifthsMax = magnitudes[sixFifthsIndex];
					int sixFifthsStart = sixFifthsBin - 2;
					for (int k = sixFifthsStart; k < sixFifthsBin + 3; k++) {
						if (magnitudes[k] > sixFifthsMax) {
							sixFifthsMax = magnitudes[k];
							sixFifthsIndex = k;
						}
					}
					double sixFifthsFreq;
					double sixFifthsSum;
					if (sixFifthsIndex >= sixFifthsStart && sixFifthsIndex <= sixFifthsBin + 2) {
						sixFifthsFreq = interpolatePeak(sixFifthsIndex);
						sixFifthsSum = magnitudes[sixFifthsIndex - 1] + magnitudes[sixFifthsIndex]
								+ magnitudes[sixFifthsIndex + 1];
					} else {
						sixFifthsFreq = 0.0;
						sixFifthsSum = 0.0;
					}

					int sevenFifthsBin = (int) Math.round(septupleFreq / 5.38330078);
					int sevenFifthsIndex = sevenFifthsBin - 3;
					float sevenFifthsMax = magnitudes[sevenFifthsIndex];
					int sevenFifthsStart = sevenFifthsBin - 2;
					for (int k = sevenFifthsStart; k < sevenFifthsBin + 3; k++) {
						if (magnitudes[k] > sevenFifthsMax) {
							sevenFifthsMax = magnitudes[k];
							sevenFifthsIndex = k;
						}
					}
					double sevenFifthsFreq;
					double sevenFifthsSum;
					if (sevenFifthsIndex >= sevenFifthsStart && sevenFifthsIndex <= sevenFifthsBin + 2) {
						sevenFifthsFreq = interpolatePeak(sevenFifthsIndex);
						sevenFifthsSum = magnitudes[sevenFifthsIndex - 1] + magnitudes[sevenFifthsIndex]
								+ magnitudes[sevenFifthsIndex + 1];
					} else {
						sevenFifthsFreq = 0.0;
						sevenFifthsSum = 0.0;
					}

					int eightFifthsBin = (int) Math.round(8.0 * peakFreq / 5.38330078);
					int eightFifthsIndex = eightFifthsBin - 3;
					float eightFifthsMax = magnitudes[eightFifthsIndex];
					int eightFifthsStart = eightFifthsBin - 2;
					for (int k = eightFifthsStart; k < eightFifthsBin + 3; k++) {
						if (magnitudes[k] > eightFifthsMax) {
							eightFifthsMax = magnitudes[k];
							eightFifthsIndex = k;
						}
					}
					double eightFifthsFreq;
					double eightFifthsSum;
					if (eightFifthsIndex >= eightFifthsStart && eightFifthsIndex <= eightFifthsBin + 2) {
						eightFifthsFreq = interpolatePeak(eightFifthsIndex);
						eightFifthsSum = magnitudes[eightFifthsIndex - 1] + magnitudes[eightFifthsIndex]
								+ magnitudes[eightFifthsIndex + 1];
					} else {
						eightFifthsFreq = 0.0;
						eightFifthsSum = 0.0;
					}

					int nineFifthsBin = (int) Math.round(9.0 * peakFreq / 5.38330078);
					int nineFifthsIndex = nineFifthsBin - 3;
					float nineFifthsMax = magnitudes[nineFifthsIndex];
					int nineFifthsStart = nineFifthsBin - 2;
					for (int k = nineFifthsStart; k < nineFifthsBin + 3; k++) {
						if (magnitudes[k] > nineFifthsMax) {
							nineFifthsMax = magnitudes[k];
							nineFifthsIndex = k;
						}
					}
					double nineFifthsSum;
					double nineFifthsFreq;
					if (nineFifthsIndex >= nineFifthsStart && nineFifthsIndex <= nineFifthsBin + 2) {
						nineFifthsFreq = interpolatePeak(nineFifthsIndex);
						nineFifthsSum = magnitudes[nineFifthsIndex - 1] + magnitudes[nineFifthsIndex]
								+ magnitudes[nineFifthsIndex + 1];
					} else {
						nineFifthsFreq = 0.0;
						nineFifthsSum = 0.0;
					}

					double fifthEstimate;
					int fifthHits;
					if (fifthSum >= neighborhoodSum * 0.1) {
						fifthEstimate = fifthFreq + 0.0;
						fifthHits = 1;
					} else {
						fifthHits = 0;
						fifthEstimate = 0.0;
					}
					if (twoFifthsSum >= neighborhoodSum * 0.1) {
						fifthHits++;
						fifthEstimate += twoFifthsFreq / 2.0;
					}
					if (threeFifthsSum >= neighborhoodSum * 0.1) {
						fifthHits++;
						fifthEstimate += threeFifthsFreq / 3.0;
					}
					if (fourFifthsSum >= neighborhoodSum * 0.1) {
						fifthHits++;
						fifthEstimate += fourFifthsFreq / 4.0;
					}
					if (sixFifthsSum >= neighborhoodSum * 0.1) {
						fifthHits++;
						fifthEstimate += sixFifthsFreq / 6.0;
					}
					if (sevenFifthsSum >= neighborhoodSum * 0.1) {
						fifthHits++;
						fifthEstimate += sevenFifthsFreq / 7.0;
					}
					if (eightFifthsSum >= neighborhoodSum * 0.1) {
						fifthHits++;
						fifthEstimate += eightFifthsFreq / 8.0;
					}
					if (nineFifthsSum >= neighborhoodSum * 0.1) {
						fifthHits++;
						fifthEstimate += nineFifthsFreq / 9.0;
					}
					int fifthCandidate;
					if (fifthHits >= 5) {
						fifthCandidate = fifthIndex == 0 ? (int) Math.round(fifthBinExact) : fifthIndex;
						double fifthTotal = peakFreq / 5.0 + fifthEstimate;
						double fifthCount = fifthHits + 1;
						fundamentalFrequency = fifthTotal / fifthCount;
						detectionMode = 5;
					} else {
						fifthCandidate = baseIndex;
					}

					// ---------------- fundamental at peak / 6 ----------------
					double sixthBinExact = peakFreq / 6.459960936;
					int sixthBin = (int) Math.round(sixthBinExact);
					double sixthFreq;
					double sixthSum;
					int sixthIndex;
					if (sixthBin > 28) {
						sixthIndex = sixthBin - 3;
						float sixthMax = magnitudes[sixthIndex];
						int sixthStart = sixthBin - 2;
						for (int k = sixthStart; k < sixthBin + 3; k++) {
							if (magnitudes[k] > sixthMax) {
								sixthMax = magnitudes[k];
								sixthIndex = k;
							}
						}
						if (sixthIndex >= sixthStart && sixthIndex <= sixthBin + 2) {
							sixthFreq = interpolatePeak(sixthIndex);
							sixthSum = magnitudes[sixthIndex - 1] + magnitudes[sixthIndex] + magnitudes[sixthIndex + 1];
						} else {
							sixthFreq = 0.0;
							sixthIndex = 0;
							sixthSum = 0.0;
						}
					} else {
						sixthFreq = 0.0;
						sixthIndex = 0;
						sixthSum = 0.0;
					}

					int fiveSixthsBin = (int) Math.round(quintupleFreq / 6.459960936);
					double fiveSixthsFreq;
					double fiveSixthsSum;
					if (fiveSixthsBin > 28) {
						int fiveSixthsIndex = fiveSixthsBin - 3;
						float fiveSixthsMax = magnitudes[fiveSixthsIndex];
						int fiveSixthsStart = fiveSixthsBin - 2;
						for (int k = fiveSixthsStart; k < fiveSixthsBin + 3; k++) {
							if (magnitudes[k] > fiveSixthsMax) {
								fiveSixthsMax = magnitudes[k];
								fiveSixthsIndex = k;
							}
						}
						if (fiveSixthsIndex >= fiveSixthsStart && fiveSixthsIndex <= fiveSixthsBin + 2) {
							fiveSixthsFreq = interpolatePeak(fiveSixthsIndex);
							fiveSixthsSum = magnitudes[fiveSixthsIndex - 1] + magnitudes[fiveSixthsIndex]
									+ magnitudes[fiveSixthsIndex + 1];
						} else {
							fiveSixthsFreq = 0.0;
							fiveSixthsSum = 0.0;
						}
					} else {
						fiveSixthsFreq = 0.0;
						fiveSixthsSum = 0.0;
					}

					int sevenSixthsBin = (int) Math.round(septupleFreq / 6.459960936);
					int sevenSixthsIndex = sevenSixthsBin - 3;
					float sevenSixthsMax = magnitudes[sevenSixthsIndex];
					int sevenSixthsStart = sevenSixthsBin - 2;
					for (int k = sevenSixthsStart; k < sevenSixthsBin + 3; k++) {
						if (magnitudes[k] > sevenSixthsMax) {
							sevenSixthsMax = magnitudes[k];
							sevenSixthsIndex = k;
						}
					}
					double sevenSixthsFreq;
					double sevenSixthsSum;
					if (sevenSixthsIndex >= sevenSixthsStart && sevenSixthsIndex <= sevenSixthsBin + 2) {
						sevenSixthsFreq = interpolatePeak(sevenSixthsIndex);
						sevenSixthsSum = magnitudes[sevenSixthsIndex - 1] + magnitudes[sevenSixthsIndex]
								+ magnitudes[sevenSixthsIndex + 1];
					} else {
						sevenSixthsSum = 0.0;
						sevenSixthsFreq = 0.0;
					}

					double sixthEstimate;
					int sixthHits;
					if (sixthSum >= neighborhoodSum * 0.1) {
						sixthEstimate = sixthFreq + 0.0;
						sixthHits = 1;
					} else {
						sixthHits = 0;
						sixthEstimate = 0.0;
					}
					if (fiveSixthsSum >= neighborhoodSum * 0.1) {
						sixthHits++;
						sixthEstimate += fiveSixthsFreq / 5.0;
					}
					if (sevenSixthsSum >= neighborhoodSum * 0.1) {
						sixthHits++;
						sixthEstimate += sevenSixthsFreq / 7.0;
					}
					if (sixthHits >= 2) {
						// from here on baseIndex holds the candidate bin for peak / 6
						baseIndex = sixthIndex == 0 ? (int) Math.round(sixthBinExact) : sixthIndex;
						double sixthTotal = peakFreq / 6.0 + sixthEstimate;
						double sixthCount = sixthHits + 1;
						detectionMode = 6;
						fundamentalFrequency = sixthTotal / sixthCount;
					}

					// pick the lowest candidate bin
					if (halfIndex < thirdCandidate) {
						thirdCandidate = halfIndex;
					}
					if (thirdCandidate >= quarterIndex) {
						thirdCandidate = quarterIndex;
					}
					if (thirdCandidate < fifthCandidate) {
						fifthCandidate = thirdCandidate;
					}
					if ((fifthCandidate < baseIndex ? fifthCandidate : baseIndex) < peakIndex) {
						peakIndex = fifthCandidate < baseIndex ? fifthCandidate : baseIndex;
					}
					frequency = fundamentalFrequency;
					fundamentalIndex = peakIndex;
					centerFrequency = frequency;
					if (fundamentalFrequency < 27.993164055999998) { // below the lowest note
						detectionMode = 0;
					}
					if (detectionMode > 0) {
						detectPitch();
					}
				} else {
					// keep tracking: peak is taken as a harmonic of the reference fundamental
					double harmonicNumber = Math.round(peakFreq / centerFrequency);
					frequency = 0.0;
					if (harmonicNumber > 0.0) {
						frequency = peakFreq / harmonicNumber;
					}
					if (frequency < 27.993164055999998) {
						detectionMode = 0;
					}
					if (detectionMode > 0) {
						detectPitch();
					}
				}
			} else {
				detectionMode = 0;
			}

			if (isAutoTune && currentNote > 3 && currentNote < 88) {
				targetNote = currentNote;
			}
		} // end method analyze
	}; // end updateTask

    static boolean personalizedAds;
    static boolean adsNonPersonalized = false;

    static boolean mobileAdsInitialized = false;
    boolean testAds = false;
    boolean audioPermissionGranted = false;
    boolean actionPending = false, flashVisible = false;
    volatile boolean toneThreadRunning;
    int recordBufferBytes, minBufferSize, readSize;
    short[] audioBuffer;
    int ringWriteIndex, downsampleCount;
    long samplesRead;
    long flashStartTime;
    Bitmap dialsBitmap;
    Bitmap pitchHighlightBitmap;
    Bitmap smallCogBitmap;
    Bitmap cogBitmap;
    Bitmap shiftHighlightBitmap;
    Bitmap flashBitmap;
    Bitmap infoButtonBitmap;
    Bitmap meterBitmap;
    Bitmap shiftNoHighlightBitmap;
    Bitmap tuningHighlightBitmap;

    RectF arcBounds;
    /**
     * Bounds of the arc that each tuning title is drawn along, starting at noteDialAngle.
     */
    RectF titleArcBounds, outerRect, innerRect;

    float radius;
    // drawing parameters
    float centerX;
    float centerY;
    float buttonWidth;
    float buttonHeight;
    float buttonTextSize;
    Path arcPath;
    float oliveTextSize;
    float cogX;
    float cogY;
    float cogSize;
    float smallCogX;
    float smallCogY;
    float smallCogOtherY;
    float smallCogSize;
    float tealTextSize;
    float mediumNoteTextSize;
    float amberTextSize;
    float labelTextSize;
    float pinkSmallTextSize;
    float dialTextSize;
    float bodyTextSize;
    float centerTextSize;
    float goldTextSize;
    float overlayHighlightTextSize;
    float pinkTitleTextSize;
    float pinkLabelTextSize;
    float scaleLabelTextSize;
    // text sizes of note names and accidentals on the dial, which also scale their offsets
    float subheadingTextSize;
    float captionTextSize;
    // text sizes of the note letters and accidentals on the wheels, which also scale their offsets
    float axisLabelTextSize;
    float smallAxisLabelTextSize;
    float smallScaleLabelTextSize;
    float overlayTextSize;

    float smallOverlayTextSize;

    float pinkSubLabelTextSize;
    int densityDpi;
    int usableHeight;
    float adHeight;
    float adTopY;

    float gainLeft;
    float highlightSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }

        adViewPending = false;
        adViewAdded = false;

        if (adsEnabled) {
            personalizedAds = false;
            adsNonPersonalized = false;
            consentChoice = -1;
            consentRequired = true;
            adsConfigured = false;
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        touchEnabled = false;
        analyzing = true;

        densityDpi = getResources().getDisplayMetrics().densityDpi;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        usableHeight = (getResources().getDisplayMetrics().heightPixels);
        screenHeight = usableHeight;

        // Banner height: a 320x50 slot scaled to the screen width
        float adHeightPx = screenWidth / 320.0f * 50.0f;

        adTopY = usableHeight - adHeightPx - 1;
        gainLeft = 0;

        highlightSize = screenWidth;
        adHeight = (float) Math.ceil(adHeightPx) + 1;

        float adTopPad = ((int) adHeight + 2.0f + screenWidth * .025f);

        if (!adsEnabled) adTopPad = 0;

        // usableHeight starts as the screen height and loses the banner band, while
        // screenHeight keeps the full height. With 1080x1920 pixels: adHeightPx is 168.75,
        // adHeight is 170, adTopPad is 170 + 2 + 27 = 199 and usableHeight becomes 1721.
        usableHeight = (int) (usableHeight - adTopPad);

        dialOpen = false;
        loadingProgress = 0;

        // The init thread sets needleAngle from the stored shift, so the preferences load first.
        loadPreferences();

        // computeLayout reads usableHeight and screenWidth on the init thread, so both must be
        // final before this call.
        startInitThread();

        recording = false;
        toneThreadRunning = false;

        audioPermissionGranted = false;
        ready = false;

        if (Build.VERSION.SDK_INT < 23) {
            audioPermissionGranted = true;
            ready = true;
        } else if (this.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 2);
        } else {
            audioPermissionGranted = true;
            ready = true;
        }

        // readSize is half of recordBufferBytes and counts shorts, so the sample buffer holds as many
        // bytes as recordBufferBytes: at least 32768 bytes, or the device minimum when that is larger.
        recordBufferBytes = 32768;
        minBufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (minBufferSize < 4096) minBufferSize = 4096;
        if (minBufferSize > recordBufferBytes) recordBufferBytes = minBufferSize;

        readSize = recordBufferBytes / 2;
        audioBuffer = new short[readSize];
        magnitudes = new float[FFT_LENGTH];

        minMagnitude = 0.0f;
        maxMagnitude = 1.0f;
        magnitudeRange = 1.0f;
        int i = 0;
        while (i < FFT_LENGTH) {
            magnitudes[i] = 0.0f;
            i++;
        }
        lastUpdateTime = System.currentTimeMillis();
        lastFrameTime = lastUpdateTime;
        dialView = new DialView(this);
        dialView.setOnTouchListener(this);
        adContainer = new FrameLayout(this);
        adContainer.addView(dialView);
        setContentView(adContainer);
    }

    /**
     * Restores default settings and starts the reset timing from now; the tone, shift and tuning
     * mode flags are cleared so the dial goes back to the tuner.
     */
    private void resetState() {
        toneMode = false;
        shiftMode = false;
        tuningSelectMode = false;
        flashStartTime = System.currentTimeMillis();
        flashVisible = true;
        toneOutputOn = false;
        resetPreferences();
        analyzing = true;
        actionPending = false;
    }

    private void requestConsentInfo() {

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {

            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                adsConfigured = true;
                ConsentInformation consentInformation = ConsentInformation.getInstance(getBaseContext());
                // consentChoice: 0 means the consent form has to be shown, 1 personalized, 2
                // non-personalized. When isRequestLocationInEeaOrUnknown() is false, UNKNOWN is taken as personalized and
                // consentRequired is cleared so loadAdsForConsent ignores the index.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {

                    consentRequired = true;

                    switch (consentStatus) {
                        case PERSONALIZED:
                            consentChoice = 1;
                            break;
                        case NON_PERSONALIZED:
                            consentChoice = 2;
                            break;
                        case UNKNOWN:
                            consentChoice = 0;
                            break;

                    }

                } else {
                    consentRequired = false;
                    switch (consentStatus) {
                        case PERSONALIZED:
                            consentChoice = 1;
                            break;
                        case NON_PERSONALIZED:
                            consentChoice = 2;
                            break;
                        case UNKNOWN:
                            consentChoice = 1;
                            break;
                    }
                }

            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {

            }
        });
    }

    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("http://www.app-maker.example/privacy_policy/pp55.html");
        } catch (MalformedURLException e) {

        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {

                    @Override
                    public void onConsentFormLoaded() {
                        // show() is called only while the activity is not finishing; a
                        // BadTokenException from a window whose activity has gone is logged, not
                        // thrown.
                        if (!isFinishing()) {
                            try {
                                consentForm.show();
                            } catch (WindowManager.BadTokenException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        consentChoice = 0;
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            consentChoice = 1;
                            loadAdsForConsent();
                        } else {
                            consentChoice = 2;
                            loadAdsForConsent();
                        }
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }
                }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();

        consentForm.load();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void checkConsentAndLoad() {
        boolean waitingForForm = false;

        if (consentChoice == 0) {
            showConsentForm();
            waitingForForm = true;

        }
        if (!waitingForForm) loadAdsForConsent();
    }

    /**
     * With consentRequired set, only index 1 or 2 loads ads, so 0 or -1 loads nothing; with it cleared,
     * ads are always personalized.
     */
    private void loadAdsForConsent() {
        if (consentRequired) {
            if (consentChoice == 1) {
                personalizedAds = true;
                adsNonPersonalized = false;
                initAds();
            } else if (consentChoice == 2) {
                adsNonPersonalized = true;
                initAds();

            }
        } else {

            personalizedAds = true;
            initAds();
        }
    }

    private void initAds() {

        MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder().setMaxAdContentRating("G").build());

        // mobileAdsInitialized is static, so it is true only when ads were initialized in an
        // earlier activity instance; then the view is added after 250 ms without waiting for the
        // callback.
        if (mobileAdsInitialized) {
            mainHandler.postDelayed(adRunnable, 250);
        }
        MobileAds.initialize(this, new OnInitializationCompleteListener() {

            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                mobileAdsInitialized = true;

                if (!adViewPending) {
                    addAdView();
                }

                if (adViewPending && !adViewAdded) {
                    adContainer.addView(adLayout);
                    adViewAdded = true;
                }

            }
        });
    }

    private void addAdView() {
        if (mobileAdsInitialized && adsEnabled) {
            adLayout = new RelativeLayout(this);
            int topMargin = (int) adTopY;

            // Full screen width, adHeight tall and placed at adTopY, so the banner sits in the
            // band cut from usableHeight.
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(screenWidth, (int) adHeight);
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = topMargin;

            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            if (adsEnabled) {
                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.BANNER);
                if (testAds) {
                    String Test_Id = "ca-app-pub-3940256099942544/6300978111";
                    adView.setAdUnitId(Test_Id);
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    AdRequest adRequest1 = new AdRequest.Builder().
                            addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

                    adView.loadAd(adRequest1);
                    linearLayout.addView(adView);
                } else if (adsNonPersonalized) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    AdRequest adRequest = new AdRequest.Builder().
                            addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

                    String releaseId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
                    adView.setAdUnitId(releaseId);
                    adView.loadAd(adRequest);
                    linearLayout.addView(adView);
                } else if (personalizedAds) {
                    String releaseId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
                    adView.setAdUnitId(releaseId);
                    adView.loadAd(new AdRequest.Builder().build());
                    linearLayout.addView(adView);

                }

            }

            adLayout.addView(linearLayout, layoutParams);
            adViewPending = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {

        // An empty grantResults, as from a cancelled request, leaves ready false, so micPollTask
        // keeps waiting. A denial still sets ready so ads can go on, but audioPermissionGranted stays false.
        if ((requestCode == 3 || requestCode == 2) && grantResults.length > 0) {
            if ((grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                audioPermissionGranted = true;
                ready = true;
            } else {
                audioPermissionGranted = false;
                ready = true;
                if (toast != null) {
                    toast.cancel();
                }

                String Text = "Record Audio has been denied.  You can change the granted permissions" +
                        " for this app in the Android settings.";

                toast = Toast.makeText(this, Text, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        touchEnabled = false;
        savePreferences();

        mainHandler.removeCallbacks(consentPollTask);
        mainHandler.removeCallbacks(micPollTask);

        uiHandler.removeCallbacks(updateTask);
        dialView.stop();

        if (initThread.isAlive()) {
            try {
                initThread.join();

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if ((audioRecord != null) && (audioRecord.getState() == AudioRecord.STATE_INITIALIZED)) {
            audioRecord.stop();
        }

        recording = false;
        if (recordThread != null) {
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (audioRecord != null) audioRecord.release();

        if (toneThreadRunning) {
            toneThreadRunning = false;
            toneOutputOn = false;

            try {
                playThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adsEnabled) {
            if (!adsConfigured) mainHandler.post(micPollTask);
        }
        actionPending = false;
        toneOutputOn = false;
        toneThreadRunning = false;
        isOutputting = false;
        samplesRead = 0;
        ringWriteIndex = 0;
        downsampleCount = 0;

        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
        lastTickTime = System.currentTimeMillis();
        uiHandler = new Handler();

        uiHandler.postDelayed(updateTask, 250);
        dialView.start();

        touchEnabled = true;
    }

    private void startInitThread() {
        initThread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadingProgress++;
                computeLayout();
                loadingProgress++;
                initPaints();
                loadingProgress++;
                loadBitmaps();

                dialOpen = true;

                if ((int) pitchOffset == 0) needleAngle = -90;
                else needleAngle = -75;

            }
        });
        initThread.start();
    }

    private void loadPreferences() {
        prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if (!prefs.contains("Mode")) editor.putInt("Mode", mode);
        if (!prefs.contains("NotesPerOctave"))
            editor.putInt("NotesPerOctave", notesPerOctave);
        if (!prefs.contains("FiveLimitMode"))
            editor.putInt("FiveLimitMode", fiveLimitMode);
        if (!prefs.contains("QuarterCommaMode"))
            editor.putInt("QuarterCommaMode", commaVariant);
        if (!prefs.contains("PitchVolume"))
            editor.putFloat("PitchVolume", currentVolume);
        if (!prefs.contains("Shift"))
            editor.putFloat("Shift", pitchOffset);
        editor.commit();
        mode = prefs.getInt("Mode", mode);
        notesPerOctave = prefs.getInt("NotesPerOctave", notesPerOctave);
        fiveLimitMode = prefs.getInt("FiveLimitMode", fiveLimitMode);
        commaVariant = prefs.getInt("QuarterCommaMode", commaVariant);
        // The stored volume sets both the target and the current volume.
        targetVolume = currentVolume = prefs.getFloat("PitchVolume", currentVolume);
        pitchOffset = prefs.getFloat("Shift", pitchOffset);
    }

    private void savePreferences() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("Mode", mode);
        editor.putInt("NotesPerOctave", notesPerOctave);
        editor.putInt("FiveLimitMode", fiveLimitMode);
        editor.putInt("QuarterCommaMode", commaVariant);
        editor.putFloat("PitchVolume", currentVolume);
        editor.putFloat("Shift", pitchOffset);
        editor.commit();
    }

    /**
     * targetVolume is set with currentVolume, so the render loop cannot ease currentVolume back
     * toward the old volume in between. pitchOffset has just been set to 0, so needleAngle is always -90
     * here.
     */
    private void resetPreferences() {
        mode = 0;
        notesPerOctave = 7;
        fiveLimitMode = 0;
        commaVariant = 0;
        targetVolume = currentVolume = 1.0f;
        pitchOffset = 0;
        savePreferences();
        referenceFrequency = 440.0;
        if ((int) pitchOffset == 0) needleAngle = -90;
        else needleAngle = -75;

    }

    private void loadBitmaps() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false;
        opts.inSampleSize = 1;
        opts.inTargetDensity = 320;

        backgroundBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.main, opts), (int) radius, (int) radius, true);
        // One step per bitmap; with the three steps in startInitThread, loadingProgress reaches 14 once
        // loading is done.
        loadingProgress++;
        cogBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cog, opts), (int) cogSize, (int) cogSize, true);
        loadingProgress++;
        smallCogBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cog, opts), (int) smallCogSize, (int) smallCogSize, true);
        loadingProgress++;
        dialsBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dials, opts), (int) radius, (int) radius, true);
        loadingProgress++;
        shiftHighlightBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.shifthl, opts), (int) (radius * 0.2f), (int) (radius * 0.1f), true);
        loadingProgress++;
        shiftNoHighlightBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.shiftnhl, opts), (int) (radius * 0.2f), (int) (radius * 0.1f), true);
        loadingProgress++;
        pitchHighlightBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pitchhl, opts), (int) (radius * 0.1f), (int) (radius * 0.2f), true);
        loadingProgress++;
        meterBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.shiftdisp, opts), (int) (radius * 0.2f), (int) (radius * 0.1f), true);
        loadingProgress++;
        tuningHighlightBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tuninghl, opts), (int) (radius * 0.1f), (int) (radius * 0.2f), true);
        loadingProgress++;
        flashBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.reset2, opts), (int) (radius * 0.15f), (int) (radius * 0.15f), true);
        loadingProgress++;
        infoButtonBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.info1, opts), (int) buttonWidth, (int) buttonHeight, true);
        loadingProgress++;

    }

    private void computeLayout() {
        radius = usableHeight < screenWidth ? usableHeight : screenWidth;
        centerY = usableHeight * 0.5f;
        centerX = screenWidth * 0.5f;
        buttonTop = 0.0f;
        buttonLeft = 0.0f;
        buttonWidth = radius * 0.12f;
        buttonHeight = buttonWidth;
        buttonTextSize = radius * 0.05f;
        arcPath = new Path();
        arcBounds = new RectF();
        arcBounds.left = (centerX - radius * 0.45f);
        arcBounds.right = (centerX + radius * 0.45f);
        arcBounds.top = (centerY - radius * 0.45f);
        arcBounds.bottom = (centerY + radius * 0.45f);
        arcPath.reset();
        arcPath.addArc(arcBounds, 105.0f, -40.0f);
        oliveTextSize = radius * 0.03f;
        cogSize = radius * 0.25f;
        cogX = (centerX - radius * 0.1f);
        cogY = (centerY - radius * 0.25f);
        smallCogSize = radius * 0.1f;
        smallCogX = (centerX - radius * 0.165f);
        smallCogY = (centerY - radius * 0.05f);
        smallCogOtherY = (centerY + radius * 0.05f);
        largeNoteTextSize = radius * 0.14f;
        mediumNoteTextSize = radius * 0.1f;
        amberTextSize = radius * 0.055f;
        dialTextSize = radius * 0.065f;
        centerTextSize = radius * 0.05f;
        innerRect = new RectF();
        innerRect.left = (centerX - radius * 0.2f);
        innerRect.right = (centerX + radius * 0.2f);
        innerRect.top = (centerY - radius * 0.2f);
        innerRect.bottom = (centerY + radius * 0.2f);
        goldTextSize = radius * 0.05f;
        outerRect = new RectF();
        outerRect.left = (centerX - radius * 0.325f);
        outerRect.right = (centerX + radius * 0.325f);
        outerRect.top = (centerY - radius * 0.325f);
        outerRect.bottom = (centerY + radius * 0.325f);
        subheadingTextSize = radius * 0.055f;
        captionTextSize = radius * 0.045f;
        scaleLabelTextSize = radius * 0.045f;
        smallScaleLabelTextSize = radius * 0.035f;
        axisLabelTextSize = radius * 0.035f;
        smallAxisLabelTextSize = radius * 0.025f;
        overlayTextSize = radius * 0.035f;
        smallOverlayTextSize = radius * 0.025f;


        titleArcBounds = new RectF();
        titleArcBounds.left = (centerX - radius * 0.215f);
        titleArcBounds.right = (centerX + radius * 0.215f);
        titleArcBounds.top = (centerY - radius * 0.215f);
        titleArcBounds.bottom = (centerY + radius * 0.215f);
        overlayHighlightTextSize = radius * 0.03f;

        pinkTitleTextSize = (int) (radius * 0.04f);

        pinkLabelTextSize = (int) (radius * 0.04f);

        pinkSubLabelTextSize = (int) (radius * 0.04f);
        pinkSmallTextSize = (int) (radius * 0.036f);

        dialRect = new RectF();
        dialRect.left = (centerX - radius * 0.4f);
        dialRect.right = (centerX + radius * 0.4f);
        dialRect.top = (centerY - radius * 0.4f);
        dialRect.bottom = (centerY + radius * 0.4f);


        tealTextSize = radius * 0.035f;
        bodyTextSize = radius * 0.048f;
        labelTextSize = radius * 0.045f;
    }

    Paint faintGreyThickPaint;
    Paint translucentBlackLinePaint;
    Paint blackLinePaint;
    Paint secondBlackLinePaint;
    Paint slateThickPaint;
    Paint goldButtonTextPaint;
    Paint orangeLinePaint;
    Paint orangeButtonTextPaint;
    Paint darkGreyThickPaint;
    Paint redOrangeLinePaint;
    Paint largeBlackTextPaint;
    Paint largeOrangeTextPaint;
    Paint largeGreenTextPaint;
    Paint largeBrownTextPaint;
    Paint blackFramePaint;
    Paint faintBrownFramePaint;
    Paint greenFillPaint;
    Paint orangeFillPaint;
    Paint lightGreyFillPaint;
    Paint midGreyLinePaint;
    Paint darkGreyOutlinePaint;
    // Paints
    Paint blackOutlinePaint;
    Paint captionPaint;
    Paint blackAxisPaint;
    Paint greyGridPaint;
    Paint thinOrangePaint;
    Paint smallScaleLabelPaint;
    Paint scaleLabelPaint;
    Paint smallAxisLabelPaint;
    Paint axisLabelPaint;
    Paint smallOverlayTextPaint;
    Paint overlayTextPaint;
    Paint overlayHighlightPaint;
    Paint amberLinePaint;
    Paint yellowTextPaint;
    Paint darkTealTextPaint;
    Paint goldTextPaint;
    Paint oliveTextPaint;
    Paint paleYellowFillPaint;
    Paint creamFillPaint;
    Paint largeDarkGreenTextPaint;
    Paint mediumBlackTextPaint;
    Paint mediumOrangeTextPaint;
    Paint mediumGreenTextPaint;
    Paint mediumBrownTextPaint;
    Paint mediumDarkGreenTextPaint;
    Paint smallBlackTextPaint;
    Paint smallOrangeTextPaint;
    Paint smallGreenTextPaint;
    Paint smallBrownTextPaint;
    Paint smallDarkGreenTextPaint;
    Paint shadowPaintNarrow;
    Paint shadowPaintMedium;
    Paint shadowPaintWide;
    Paint redOrangeThickPaint;
    Paint yellowLinePaint;
    Paint blueLinePaint;
    Paint magentaLinePaint;
    Paint largeBlueTextPaint;
    Paint mediumBlueTextPaint;
    Paint smallBlueTextPaint;
    Paint amberTextPaint;
    Paint headingPaint;
    Paint subheadingPaint;
    Paint tealTextPaint;
    Paint bodyTextPaint;
    Paint pinkTitlePaint;
    Paint pinkLabelPaint;
    Paint pinkSubLabelPaint;
    Paint pinkSmallPaint;
    Paint darkGreenLinePaint;
    Paint greenThickLinePaint;
    Paint tintPaint;
    float tunerValue;

    // Creates all drawing paints; stroke widths scale with screen density (densityDpi / 160).
    private void initPaints() {
        darkGreyThickPaint = new Paint();
        darkGreyThickPaint.setColor(Color.argb(200, 30, 30, 30));
        darkGreyThickPaint.setStrokeWidth((int) (densityDpi * 4 / 160.0F));
        redOrangeLinePaint = new Paint();
        redOrangeLinePaint.setColor(Color.rgb(250, 60, 0));
        redOrangeLinePaint.setStrokeWidth((int) (densityDpi * 2 / 160.0F));
        yellowLinePaint = new Paint();
        yellowLinePaint.setColor(Color.rgb(200, 200, 0));
        yellowLinePaint.setStrokeWidth((int) (densityDpi * 2 / 160.0F));
        blueLinePaint = new Paint();
        blueLinePaint.setColor(Color.rgb(0, 0, 200));
        blueLinePaint.setStrokeWidth((int) (densityDpi * 2 / 160.0F));
        magentaLinePaint = new Paint();
        magentaLinePaint.setColor(Color.rgb(200, 0, 200));
        magentaLinePaint.setStrokeWidth((int) (densityDpi * 2 / 160.0F));
        faintGreyThickPaint = new Paint();
        faintGreyThickPaint.setColor(Color.argb(50, 30, 30, 30));
        faintGreyThickPaint.setStrokeWidth((int) (densityDpi * 4 / 160.0F));
        translucentBlackLinePaint = new Paint();
        translucentBlackLinePaint.setColor(Color.argb(150, 0, 0, 0));
        translucentBlackLinePaint.setStrokeWidth((int) (densityDpi * 2 / 160.0F));
        shadowPaintNarrow = new Paint();
        shadowPaintNarrow.setColor(Color.argb(30, 0, 0, 0));
        shadowPaintNarrow.setStrokeWidth((int) (densityDpi * 6 / 160.0F));
        shadowPaintMedium = new Paint();
        shadowPaintMedium.setColor(Color.argb(30, 0, 0, 0));
        shadowPaintMedium.setStrokeWidth((int) (densityDpi * 8 / 160.0F));
        shadowPaintWide = new Paint();
        shadowPaintWide.setColor(Color.argb(30, 0, 0, 0));
        shadowPaintWide.setStrokeWidth((int) (densityDpi * 10 / 160.0F));
        redOrangeThickPaint = new Paint();
        redOrangeThickPaint.setColor(Color.rgb(250, 60, 0));
        redOrangeThickPaint.setStrokeWidth((int) (densityDpi * 4 / 160.0F));
        blackLinePaint = new Paint();
        blackLinePaint.setColor(Color.rgb(0, 0, 0));
        blackLinePaint.setStrokeWidth((int) (densityDpi * 2 / 160.0F));
        secondBlackLinePaint = new Paint();
        secondBlackLinePaint.setColor(Color.rgb(0, 0, 0));
        secondBlackLinePaint.setStrokeWidth((int) (densityDpi * 2 / 160.0F));
        slateThickPaint = new Paint();
        slateThickPaint.setColor(Color.rgb(50, 50, 80));
        slateThickPaint.setStrokeWidth((int) (densityDpi * 4 / 160.0F));
        orangeLinePaint = new Paint();
        orangeLinePaint.setColor(Color.rgb(255, 100, 0));
        orangeLinePaint.setStrokeWidth((int) (densityDpi * 3 / 160.0F));
        largeBlackTextPaint = new Paint();
        largeBlackTextPaint.setColor(Color.rgb(0, 0, 0));
        largeBlackTextPaint.setTextSize((int) largeNoteTextSize);
        largeOrangeTextPaint = new Paint();
        largeOrangeTextPaint.setColor(Color.rgb(200, 100, 0));
        largeOrangeTextPaint.setTextSize((int) largeNoteTextSize);
        largeGreenTextPaint = new Paint();
        largeGreenTextPaint.setColor(Color.rgb(60, 180, 0));
        largeGreenTextPaint.setTextSize((int) largeNoteTextSize);
        largeBlueTextPaint = new Paint();
        largeBlueTextPaint.setColor(Color.rgb(0, 0, 200));
        largeBlueTextPaint.setTextSize((int) largeNoteTextSize);
        largeBrownTextPaint = new Paint();
        largeBrownTextPaint.setColor(Color.rgb(100, 50, 0));
        largeBrownTextPaint.setTextSize((int) largeNoteTextSize);
        largeDarkGreenTextPaint = new Paint();
        largeDarkGreenTextPaint.setColor(Color.rgb(30, 90, 0));
        largeDarkGreenTextPaint.setTextSize((int) largeNoteTextSize);
        mediumBlackTextPaint = new Paint();
        mediumBlackTextPaint.setColor(Color.rgb(0, 0, 0));
        mediumBlackTextPaint.setTextSize((int) mediumNoteTextSize);
        mediumOrangeTextPaint = new Paint();
        mediumOrangeTextPaint.setColor(Color.rgb(200, 100, 0));
        mediumOrangeTextPaint.setTextSize((int) mediumNoteTextSize);
        mediumGreenTextPaint = new Paint();
        mediumGreenTextPaint.setColor(Color.rgb(60, 180, 0));
        mediumGreenTextPaint.setTextSize((int) mediumNoteTextSize);
        mediumBlueTextPaint = new Paint();
        mediumBlueTextPaint.setColor(Color.rgb(0, 0, 200));
        mediumBlueTextPaint.setTextSize((int) mediumNoteTextSize);
        mediumBrownTextPaint = new Paint();
        mediumBrownTextPaint.setColor(Color.rgb(100, 50, 0));
        mediumBrownTextPaint.setTextSize((int) mediumNoteTextSize);
        mediumDarkGreenTextPaint = new Paint();
        mediumDarkGreenTextPaint.setColor(Color.rgb(30, 90, 0));
        mediumDarkGreenTextPaint.setTextSize((int) mediumNoteTextSize);
        smallBlackTextPaint = new Paint();
        smallBlackTextPaint.setColor(Color.rgb(0, 0, 0));
        smallBlackTextPaint.setTextSize((int) largeNoteTextSize * 0.5F);
        smallOrangeTextPaint = new Paint();
        smallOrangeTextPaint.setColor(Color.rgb(200, 100, 0));
        smallOrangeTextPaint.setTextSize((int) largeNoteTextSize * 0.5F);
        smallGreenTextPaint = new Paint();
        smallGreenTextPaint.setColor(Color.rgb(60, 180, 0));
        smallGreenTextPaint.setTextSize((int) largeNoteTextSize * 0.5F);
        smallBlueTextPaint = new Paint();
        smallBlueTextPaint.setColor(Color.rgb(0, 0, 200));
        smallBlueTextPaint.setTextSize((int) largeNoteTextSize * 0.5F);
        smallBrownTextPaint = new Paint();
        smallBrownTextPaint.setColor(Color.rgb(100, 50, 0));
        smallBrownTextPaint.setTextSize((int) largeNoteTextSize * 0.5F);
        smallDarkGreenTextPaint = new Paint();
        smallDarkGreenTextPaint.setColor(Color.rgb(30, 90, 0));
        smallDarkGreenTextPaint.setTextSize((int) largeNoteTextSize * 0.5F);
        headingPaint = new Paint();
        headingPaint.setTextSize(labelTextSize);
        headingPaint.setColor(Color.rgb(0, 0, 0));
        subheadingPaint = new Paint();
        subheadingPaint.setTextSize(subheadingTextSize);
        subheadingPaint.setColor(Color.rgb(0, 0, 0));
        captionPaint = new Paint();
        captionPaint.setTextSize(captionTextSize);
        captionPaint.setColor(Color.rgb(0, 0, 0));
        scaleLabelPaint = new Paint();
        scaleLabelPaint.setTextSize(scaleLabelTextSize);
        scaleLabelPaint.setColor(Color.rgb(0, 0, 0));
        smallScaleLabelPaint = new Paint();
        smallScaleLabelPaint.setTextSize(smallScaleLabelTextSize);
        smallScaleLabelPaint.setColor(Color.rgb(0, 0, 0));
        axisLabelPaint = new Paint();
        axisLabelPaint.setTextSize(axisLabelTextSize);
        axisLabelPaint.setColor(Color.rgb(0, 0, 0));
        smallAxisLabelPaint = new Paint();
        smallAxisLabelPaint.setTextSize(smallAxisLabelTextSize);
        smallAxisLabelPaint.setColor(Color.rgb(0, 0, 0));
        overlayTextPaint = new Paint();
        overlayTextPaint.setTextSize(overlayTextSize);
        overlayTextPaint.setColor(Color.argb(100, 200, 0, 150));
        smallOverlayTextPaint = new Paint();
        smallOverlayTextPaint.setTextSize(smallOverlayTextSize);
        smallOverlayTextPaint.setColor(Color.argb(100, 200, 0, 150));
        overlayHighlightPaint = new Paint();
        overlayHighlightPaint.setTextSize(overlayHighlightTextSize);
        overlayHighlightPaint.setColor(Color.argb(150, 200, 0, 150));
        pinkTitlePaint = new Paint();
        pinkTitlePaint.setTextSize(pinkTitleTextSize);
        pinkTitlePaint.setColor(Color.rgb(200, 80, 120));
        pinkLabelPaint = new Paint();
        pinkLabelPaint.setTextSize(pinkLabelTextSize);
        pinkLabelPaint.setColor(Color.rgb(220, 100, 140));
        pinkSubLabelPaint = new Paint();
        pinkSubLabelPaint.setTextSize(pinkSubLabelTextSize);
        pinkSubLabelPaint.setColor(Color.rgb(220, 100, 140));
        pinkSmallPaint = new Paint();
        pinkSmallPaint.setTextSize(pinkSmallTextSize);
        pinkSmallPaint.setColor(Color.rgb(220, 100, 140));
        tealTextPaint = new Paint();
        tealTextPaint.setTextSize(tealTextSize);
        tealTextPaint.setColor(Color.rgb(0, 120, 120));
        bodyTextPaint = new Paint();
        bodyTextPaint.setTextSize(bodyTextSize);
        bodyTextPaint.setColor(Color.rgb(0, 0, 0));
        orangeButtonTextPaint = new Paint();
        orangeButtonTextPaint.setTextSize(buttonTextSize);
        orangeButtonTextPaint.setColor(Color.rgb(230, 80, 0));
        goldButtonTextPaint = new Paint();
        goldButtonTextPaint.setTextSize(buttonTextSize);
        goldButtonTextPaint.setColor(Color.rgb(150, 110, 10));
        oliveTextPaint = new Paint();
        oliveTextPaint.setTextSize(oliveTextSize);
        oliveTextPaint.setColor(Color.rgb(50, 50, 0));
        yellowTextPaint = new Paint();
        yellowTextPaint.setTextSize(dialTextSize);
        yellowTextPaint.setColor(Color.rgb(150, 150, 10));
        darkTealTextPaint = new Paint();
        darkTealTextPaint.setTextSize(centerTextSize);
        darkTealTextPaint.setColor(Color.rgb(0, 30, 30));
        goldTextPaint = new Paint();
        goldTextPaint.setTextSize(goldTextSize);
        goldTextPaint.setColor(Color.rgb(150, 110, 10));
        blackFramePaint = new Paint();
        blackFramePaint.setColor(Color.rgb(0, 0, 0));
        blackFramePaint.setStrokeWidth(densityDpi * 3 / 160.0F);
        faintBrownFramePaint = new Paint();
        faintBrownFramePaint.setColor(Color.argb(50, 30, 10, 0));
        faintBrownFramePaint.setStrokeWidth(densityDpi * 3 / 160.0F);
        blackAxisPaint = new Paint();
        blackAxisPaint.setColor(Color.rgb(0, 0, 0));
        blackAxisPaint.setStrokeWidth(densityDpi * 3 / 160.0F);
        greyGridPaint = new Paint();
        greyGridPaint.setColor(Color.argb(100, 0, 0, 0));
        greyGridPaint.setStrokeWidth(densityDpi * 2 / 160.0F);
        thinOrangePaint = new Paint();
        thinOrangePaint.setColor(Color.rgb(200, 100, 0));
        thinOrangePaint.setStrokeWidth(densityDpi * 1 / 160.0F);
        blackOutlinePaint = new Paint();
        blackOutlinePaint.setColor(Color.rgb(0, 0, 0));
        blackOutlinePaint.setStrokeWidth(densityDpi * 3 / 160.0F);
        darkGreyOutlinePaint = new Paint();
        darkGreyOutlinePaint.setColor(Color.rgb(50, 50, 50));
        darkGreyOutlinePaint.setStrokeWidth(densityDpi * 3 / 160.0F);
        midGreyLinePaint = new Paint();
        midGreyLinePaint.setColor(Color.rgb(100, 100, 100));
        midGreyLinePaint.setStrokeWidth(densityDpi * 2 / 160.0F);
        greenFillPaint = new Paint();
        greenFillPaint.setColor(Color.rgb(30, 200, 30));
        greenFillPaint.setStyle(Paint.Style.FILL);
        darkGreenLinePaint = new Paint();
        darkGreenLinePaint.setColor(Color.rgb(0, 120, 0));
        darkGreenLinePaint.setStrokeWidth(densityDpi * 4 / 160.0F);
        greenThickLinePaint = new Paint();
        greenThickLinePaint.setColor(Color.rgb(15, 160, 15));
        greenThickLinePaint.setStrokeWidth(densityDpi * 6 / 160.0F);
        orangeFillPaint = new Paint();
        orangeFillPaint.setColor(Color.rgb(255, 150, 0));
        orangeFillPaint.setStyle(Paint.Style.FILL);
        lightGreyFillPaint = new Paint();
        lightGreyFillPaint.setColor(Color.rgb(180, 180, 180));
        lightGreyFillPaint.setStyle(Paint.Style.FILL);
        amberTextPaint = new Paint();
        amberTextPaint.setTextSize(amberTextSize);
        amberTextPaint.setColor(Color.rgb(220, 150, 20));
        amberLinePaint = new Paint();
        amberLinePaint.setColor(Color.argb(150, 220, 150, 20));
        amberLinePaint.setStrokeWidth(densityDpi * 4 / 160.0F);
        paleYellowFillPaint = new Paint();
        paleYellowFillPaint.setColor(Color.rgb(255, 230, 120));
        paleYellowFillPaint.setStrokeWidth((int) (highlightSize * 0.02F));
        paleYellowFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        creamFillPaint = new Paint();
        creamFillPaint.setColor(Color.rgb(255, 240, 180));
        creamFillPaint.setStrokeWidth((int) (highlightSize * 0.01F));
        creamFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        ColorMatrix matrix = new ColorMatrix();
        matrix.reset();
        matrix.setScale(2.6F, 1.1F, 0.2F, 1.0F);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        tintPaint = new Paint();
        tintPaint.setColorFilter(filter);
    }
	static boolean consentFlag;

	float shiftBasePitch;
	float temperamentPosition, temperamentTarget;
	float modeAtDragStart;
	long hintStartTime;
	float fineDragStartOffset, unshiftedPitch, centsPerDegree;
	boolean optionFlag = false;
	int counter = 0;
	float octaveDragAngle = 0.0f, volumeDragAngle = 0.0f;
	float volumeAtDragStart = 1.0f;
	float volumeDragRotation = 0.0f;
	float temperamentDragAngle = 0.0f;
	float optionDragAngle = 0.0f;
	boolean toneMode = false, shiftMode = false;
	boolean hintHighlighted = false;
	float displayOffset = 0.0f;

	@Override
	public boolean onTouch(View v, MotionEvent e){

		float x,y,dx,dy,a, ds;
		int j;
		x = e.getX();
		y = e.getY();

		if(!touchEnabled){//lock out
			return true;
		}

		int action = e.getAction();
		if(e.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN){
			// a second finger on the info button also opens the dialog
			x = e.getX(e.getActionIndex());
			y = e.getY(e.getActionIndex());
			if ( x > buttonLeft && x < (buttonLeft + buttonWidth) && y > buttonTop && y < (buttonTop + buttonHeight) && !hintHighlighted ) {
				hintStartTime = System.currentTimeMillis();
				hintHighlighted = true;
				showInfoDialog();
			}
			return true;
		}

		switch (action) {

			case MotionEvent.ACTION_DOWN:
				dx = x - centerX;
				dy = y - centerY;
				ds =  (float) Math.sqrt(dx*dx + dy*dy);
				a = polarAngle(dx, dy) + 90;
				while(a< -180){a+= 360;}
				while(a> 180){a-= 360;}
				// info button
				if ( x > buttonLeft && x < (buttonLeft + buttonWidth) && y > buttonTop && y < (buttonTop + buttonHeight) ) {

					hintStartTime = System.currentTimeMillis();
					hintHighlighted = true;
					showInfoDialog();
				}

				// j stays 1 while no menu item has taken the touch
				j=1;
				if (analyzing && ds<radius*0.5f && ds>radius*0.4f){

					if(a>-12 && a<12){
						analyzing = false;
						// Cents relative to 440 plus 5700. For example, lastReferenceFrequency 880 gives 1200 +
						// 5700 = 6900, and lastReferenceFrequency 0 gives negative infinity.
						shiftBasePitch = (float) (Math.log(lastReferenceFrequency/440.0)/Math.log(2.0)*1200.0+5700.0);
						shiftMode = true;
						coarseDragActive = fineDragActive = false;
						j=0;
					}
					if(a>78 && a<102){
						analyzing = false;
						toneMode = true;
						octaveDragActive = frequencyDragActive = volumeDragActive = false;
						toneOutputOn = true;
						if(!toneThreadRunning){
							toneThreadRunning = true;
							startAudio();
						}
						j=0;
					}
					if(a>-102 && a<-78){
						analyzing = false;
						temperamentPosition = mode + 0.5f;
						temperamentTarget = temperamentPosition;
						notesPerOctavePosition = notesPerOctaveTarget = notesPerOctave;
						commaVariantTarget = commaVariantPosition = commaVariant;
						fiveLimitModePosition = fiveLimitModeTarget = fiveLimitMode;
						tuningSelectMode = true;
						temperamentPosition = 0.5f+mode;
						temperamentDragActive = false;	
						optionDragActive = false;
						j=0;
					}
					if(a>-43 && a<-29 && ds>0.44f*radius){
						flashStartTime= System.currentTimeMillis();
						flashVisible = true;
						resetPreferences();
						j=0;
					}
				}

				if (tuningSelectMode && j==1){

					if(ds<radius*0.5f && ds>radius*0.4f){
						if(a>-12 && a<12){
							forceRedraw = true;
							tuningSelectMode = false;
							shiftBasePitch = (float) (Math.log(lastReferenceFrequency/440.0)/Math.log(2.0)*1200.0+5700.0);
							shiftMode = true;
							coarseDragActive = fineDragActive = false;
							j=0;
						}
						if(a>78 && a<102){
							forceRedraw = true;
							tuningSelectMode = false;
							toneMode = true;
							octaveDragActive = frequencyDragActive = volumeDragActive = false;
							toneOutputOn = true;
							if(!toneThreadRunning){
								toneThreadRunning = true;
								startAudio();
							}
							j=0;
						}
						if(a>-102 && a<-78){
							forceRedraw = true;
							tuningSelectMode = false;
							analyzing = true;
							j=0;
						}
						if(a>-43 && a<-29 && ds>0.44f*radius){
							tuningSelectMode = false;
							analyzing = true;
							flashStartTime= System.currentTimeMillis();
							flashVisible = true;
							resetPreferences();
							j=0;
						}

					}else if(ds<=radius*0.4f && ds>radius*0.325f){
						if(mode==1 || mode==4 || mode==5){
							optionDragActive = true;
							optionDragAngle = a;	
						}
					}else if(ds<radius*0.325f && ds>radius*0.2f){
						temperamentDragActive = true;
						modeAtDragStart = mode;	
						temperamentDragAngle = a;	
					}else if (ds<=radius*0.2f){
						// centre: no action
					}
				}

				if(shiftMode && j==1){

					if(ds<radius*0.5f && ds>radius*0.4f){
						if(a>-12 && a<12){
							shiftMode = false;
							analyzing = true;
							j=0;
						}
						if(a>78 && a<102){
							shiftMode = false;
							toneMode = true;
							octaveDragActive = frequencyDragActive = volumeDragActive = false;
							toneOutputOn = true;
							if(!toneThreadRunning){
								toneThreadRunning = true;
								startAudio();
							}
							j=0;
						}
						if(a>-102 && a<-78){
							shiftMode = false;
							temperamentPosition = mode + 0.5f;
							temperamentTarget = temperamentPosition;
							notesPerOctavePosition = notesPerOctaveTarget = notesPerOctave;
							commaVariantTarget = commaVariantPosition = commaVariant;
							fiveLimitModePosition = fiveLimitModeTarget = fiveLimitMode;
							tuningSelectMode = true;
							temperamentPosition = 0.5f+mode;
							temperamentDragActive = false;	
							optionDragActive = false;
							j=0;
						}
						if(a>-43 && a<-29 && ds>0.44f*radius){
							shiftMode = false;
							analyzing = true;
							flashStartTime= System.currentTimeMillis();
							flashVisible = true;
							resetPreferences();
							j=0;
						}
					}else if(ds<radius*0.325f && ds>radius*0.2f){
						fineDragStartAngle = a;
						fineDragStartOffset = pitchOffset;
						fineDragActive = true;
					}else if (ds<radius*0.81f && ds>radius*0.325f ){
						coarseDragAngle = a;
						coarseDragActive = true;
					}
				}

				if(toneMode && j==1){

					if(ds<radius*0.5f && ds>radius*0.4f){
						if(a>-12 && a<12){
							toneMode = false;
							toneOutputOn = false;
							shiftBasePitch = (float) (Math.log(lastReferenceFrequency/440.0)/Math.log(2.0)*1200.0+5700.0);
							shiftMode = true;
							coarseDragActive = fineDragActive = false;
						}
						if(a>78 && a<102){
							toneMode = false;
							toneOutputOn = false;
							analyzing = true;
						}
						if(a>-102 && a<-78){
							toneMode = false;
							toneOutputOn = false;
							temperamentPosition = mode + 0.5f;
							temperamentTarget = temperamentPosition;
							notesPerOctavePosition = notesPerOctaveTarget = notesPerOctave;
							commaVariantTarget = commaVariantPosition = commaVariant;
							fiveLimitModePosition = fiveLimitModeTarget = fiveLimitMode;
							tuningSelectMode = true;
							temperamentPosition = 0.5f+mode;
							temperamentDragActive = false;	
							optionDragActive = false;
						}
						if(a>-43 && a<-29 && ds>0.44f*radius){
							toneMode = false;
							toneOutputOn = false;
							analyzing = true;
							flashStartTime= System.currentTimeMillis();
							flashVisible = true;
							resetPreferences();
						}

					}else if(ds<=radius*0.4f && ds>radius*0.325f){
						volumeDragAngle = a;
						volumeDragRotation = 0.0f;
						volumeDragActive = true;
						volumeAtDragStart = currentVolume;

					}else if(ds<radius*0.325f && ds>radius*0.2f){
						frequencyStartAngle = a;
						frequencyDragActive = true;
					}else if(ds<=radius*0.2f && ds>radius*0.1f){
						octaveDragAngle = a;	
						octaveDragActive = true;
					}
				}
				// falls through: the touch-down point is also handled as a drag

			case MotionEvent.ACTION_MOVE:
				dx = x - centerX;
				dy = y - centerY;
				ds = (float) Math.sqrt(dx*dx + dy*dy);
				a = polarAngle(dx, dy) + 90;
				while(a< -180){a+= 360;}
				while(a> 180){a-= 360;}

				if(shiftMode){

					if(fineDragActive){
						// Fine drag is measured from the touch-down angle, because fineDragStartAngle is
						// never updated here. One turn is 1200 units, so 90 degrees subtracts 300
						// from fineDragStartOffset; the result is truncated and wrapped into -600..600.
						float n = (int)(fineDragStartOffset - (a - fineDragStartAngle) / 360.0f * 1200.0f);
						while(n<-600){n+=1200.0f;}
						while(n>600){n-=1200.0f;}
						pitchOffset = (int)n;

						if(pitchOffset ==0){
							needleAngle = -90.0f;
						}else{
							needleAngle = -75.0f;
						}		
					}
					// Coarse drag is incremental: coarseDragAngle is updated on every move, and diff is
					// wrapped so crossing the ±180 seam does not jump a full turn.
					if(coarseDragActive){
						float diff = a - coarseDragAngle;
						while (diff < -180) {diff += 360;}
						while (diff > 180) {diff -= 360;}
						float t = (pitchOffset - diff * centsPerDegree);
						j = (int)t;
						while(j<-600){t+=1200.0f; j = (int)t;}
						while(j>600){t-=1200.0f; j = (int)t;}
						pitchOffset = t;

						if((int)pitchOffset ==0){
							needleAngle = -90.0f;
						}else{
							needleAngle = -75.0f;
						}
						coarseDragAngle = a;
					}
				}
				if(toneMode){
					if(frequencyDragActive){
						double db;
						float df, df0;
						float diff = a - frequencyStartAngle;
						while (diff < -180) {diff += 360;}
						while (diff > 180) {diff -= 360;}
						df = diff / 360.0f * 1200.0f;
						j = (int) df;	
						while(j<-600){
							df+=1200.0f; j = (int)(df);
						}
						while(j>600){
							df-=1200.0f; j = (int)(df);
						}
						df0 = unshiftedPitch - df;
						db = pitchToFrequency(df0);
						if(db<27.0f){db=27.0f;}
						if(db>5000.0f){db=5000.0f;}
						referenceFrequency = db;
						frequencyStartAngle = a;
					}
					if(octaveDragActive){
						double db;
						float df, df0, octaveSteps;
						float diff = a - octaveDragAngle;
						while (diff < -180) {diff += 360;}
						while (diff > 180) {diff -= 360;}
						df = diff / 360.0f;
						// The octave drag moves in whole steps of 1/9 turn (40 degrees); octaveDragAngle
						// advances only by the steps taken, so the remainder carries over. For
						// example, 45 degrees gives round(1.125) = 1 step, the start angle
						// advances 40 and 5 degrees remain.
						octaveSteps = Math.round(df * 9.0f);
						df = 20.0f * 2 * octaveSteps;
						df0 = unshiftedPitch - (1200.0f * octaveSteps);
						db = pitchToFrequency(df0);
						if(db<27.0f){db=27.0f;}
						if(db>5000.0f){db=5000.0f;}
						referenceFrequency = db;
						octaveDragAngle += df;
					}
					if(volumeDragActive){
						float dif = a - volumeDragAngle;
						while (dif < -180) {dif += 360;}
						while (dif > 180) {dif -= 360;}

						volumeDragAngle = a;
						volumeDragRotation += dif;
						// 260 degrees of rotation since touch-down change the volume by 1, clamped
						// to 0..1. For example, start 1.0 and 130 degrees gives 0.5.
						float s = volumeAtDragStart - volumeDragRotation / 260.0f;
						if(s<0){s = 0;}
						if(s>1){s = 1.0f;}
						targetVolume = s;
					}
				}
				if(tuningSelectMode){

					if(temperamentDragActive){
						float dif = a - temperamentDragAngle;
						while (dif < -180) {dif += 360;}
						while (dif > 180) {dif -= 360;}
						dif = -dif;
						float t = (dif / 360.0f * 7.0f + (modeAtDragStart + 0.5f));
						while (t < 0) {
							t += 7.0f;
						}
						while (t >= 7.0f) {
							t -= 7.0f;
						}
						temperamentTarget = t;
					}
					if(optionDragActive){
						float dif = a - optionDragAngle;
						optionDragAngle = a;
						while (dif < -180) {dif += 360;}
						while (dif > 180) {dif -= 360;}

						if(mode==1){
							float v1 = (-dif) / 330.0f * 48.0f + notesPerOctaveTarget;
							if (v1 < 4.51) {
								v1 = 4.51f;
							}
							if (v1 > 52.49) {
								v1 = 52.49f;
							}
							notesPerOctaveTarget = v1;
						}
						if(mode == 4){
							float v4 = (-dif) / 360.0f * 9.0f + commaVariantTarget;
							if (v4 < -0.49) {
								v4 = -0.49f;
							}
							if (v4 > 1.49) {
								v4 = 1.49f;
							}
							commaVariantTarget = v4;
						}
						if(mode == 5){
							float v5 = (-dif) / 360.0f * 9.0f + fiveLimitModeTarget;
							if (v5 < -0.49) {
								v5 = -0.49f;
							}
							if (v5 > 3.49) {
								v5 = 3.49f;
							}
							fiveLimitModeTarget = v5;
						}
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				if(shiftMode){
					fineDragActive = coarseDragActive = false;
					pitchOffset = (int)pitchOffset;
				}
				if(toneMode){
					frequencyDragActive = octaveDragActive = false;
					volumeDragActive = false;
				}
				if(tuningSelectMode){
					if(temperamentDragActive){
						temperamentTarget = (float) ((Math.floor(temperamentTarget)) + 0.5);
					}
					if(optionDragActive && (mode==1)){
						notesPerOctaveTarget = Math.round(notesPerOctaveTarget);
					}
					if(optionDragActive && (mode==4)){
						commaVariantTarget = Math.round(commaVariantTarget);
					}
					if(optionDragActive && (mode==5)){
						fiveLimitModeTarget = Math.round(fiveLimitModeTarget);
					}

					temperamentDragActive = false;	
					optionDragActive = false;
				}

				break;

			case MotionEvent.ACTION_POINTER_UP:

				break;
		}
		return true;
	}

	public void showInfoDialog() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		
		ScrollView sc = new ScrollView(this);
		
		LinearLayout li = new LinearLayout(this);
		LinearLayout li2 = new LinearLayout(this);

		TextView tv = new TextView(this);
		TextView moreAppsLink = new TextView(this);
	
		li.setOrientation(LinearLayout.VERTICAL);
		li2.setOrientation(LinearLayout.HORIZONTAL);
		
		tv.setText("Info");
		tv.setTextSize(20);
		tv.setPadding(4, 12, 4, 16);
		li2.addView(tv);

		moreAppsLink.setText("    Tap here for more apps from Sample Studio");
		moreAppsLink.setTextColor(Color.rgb(30, 170, 250));//linkColor
		moreAppsLink.setTextSize(12);
		moreAppsLink.setPadding(4, 12, 4, 22);
		li2.addView(moreAppsLink);

		moreAppsLink.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				moreAppsLink.setTextColor(Color.rgb(120, 100, 220));//linkVisitedColor

				if(playStoreLinkEnabled){
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse("market://search?q=pub:keuwlsoft"));
					try {
						startActivity(i);
					} catch (ActivityNotFoundException ex) {
						// no store app on this device
					}
				}
				if(amazonLinkEnabled){
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?asin=ASIN_PLACEHOLDER&showAll=1"));									
					startActivity(i);
				}

			}
		});

		li.addView(li2);

		final TextView privacyLink = new TextView(this);
		privacyLink.setText("Tap here for Privacy Policy");
		privacyLink.setTextColor(Color.rgb(30, 170, 250));//linkColor
		privacyLink.setTextSize(12);
		privacyLink.setPadding(4, 22, 4, 26);
		privacyLink.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				privacyLink.setTextColor(Color.rgb(120, 100, 220));//linkVisitedColor
				final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://www.tunerapps.example/privacy_policy/pp55.html"));
				startActivity(intent);}
		});
		li.addView(privacyLink);

		if(adsEnabled && adsConfigured && consentRequired ){

			final TextView consentLink = new TextView(this);
			consentLink.setText("Tap here to change Ad Personalisation Settings");
			consentLink.setTextColor(Color.rgb(30, 170, 250));//linkColor
			consentLink.setPadding(4, 16, 4, 32);
			consentLink.setTextSize(12);
			
			consentLink.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v) {
					consentLink.setTextColor(Color.rgb(120, 100, 220));//linkVisitedColor
					
					if(adViewPending){
						if(adViewAdded){
							adContainer.removeView(adLayout);
							adViewAdded = false;
						}
						adViewPending = false;
						adLayout = null;
					}
					
					consentChoice = 0;
					checkConsentAndLoad();
				}
			});

			li.addView(consentLink);

		}

		if(!audioPermissionGranted){
			TextView permissionNotice = new TextView(this);
			permissionNotice.setText("Audio Permission was not granted.  App requires this permission to function.  You can change permissions for apps in the android settings on your device.");
			permissionNotice.setTextColor(Color.rgb(190, 170, 100));//alarmColor
			permissionNotice.setTextSize(12);
			permissionNotice.setPadding(4, 22, 4, 26);
			li.addView(permissionNotice);
		}

		final TextView resetLink = new TextView(this);
		resetLink.setText("Tap here to Reset All Defaults");
		resetLink.setTextColor(Color.rgb(30, 170, 250));//linkColor
		resetLink.setPadding(4, 24, 4, 30);
		resetLink.setTextSize(12);
		resetLink.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				resetLink.setTextColor(Color.rgb(120, 100, 220));//linkVisitedColor

				//ask for confirmation before resetting
				LayoutInflater factory = LayoutInflater.from(MainActivity.this);
				final View textEntryView = factory.inflate(R.layout.reset_all_areyousure, null);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);                        
				alertDialogBuilder.setView(textEntryView);
				alertDialogBuilder
				.setCancelable(false)
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				})
				.setPositiveButton("Reset", new DialogInterface.OnClickListener()
				{

					public void onClick(DialogInterface dialog,int id) {
						resetState();
					}
				});
				AlertDialog alertDialog = alertDialogBuilder.create();

				alertDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				alertDialog.show();

				Button b1 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
				b1.setSoundEffectsEnabled(false);
				Button b2 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
				b2.setSoundEffectsEnabled(false);

			}
		});
		li.addView(resetLink);

		final WebView wv = new WebView(this);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if(url.startsWith("ralvalor23:")){

					String sNewURL = "";
					try {
						sNewURL = URLDecoder.decode(url.substring("ralvalor23:".length()), "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}

					if(sNewURL.equals("ug_moreapps") && playStoreLinkEnabled){
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse("market://search?q=pub:keuwlsoft"));
						startActivity(i);
					}

				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, 
							Uri.parse(url)));
				}

				return true;

			}

		});
		li.addView(wv);
	
		wv.loadUrl("file:///android_asset/index_universaltuner.html");
		sc.addView(li);
		alertDialogBuilder.setView(sc);
		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(alertDialog.getWindow().getAttributes()); 
		lp.width = (int) (screenWidth * 0.95f);
		lp.height = (int) (screenHeight * 0.95f);
		lp.x = 0;
		lp.y = 0;
		lp.gravity = Gravity.CENTER;
		alertDialog.getWindow().setAttributes(lp);   
	
	}
	int					waveformLength;
	float				touchX;
	float				touchY;
	short[]				playbackBuffer;
	static boolean	isMuted;

	public float polarAngle(float x, float y)
	{
		double dAngle, dAngleDeg;
		if (y >= 0) {
			if (x >= 0) {
				if (x == 0) {
					dAngleDeg = 90.0;
				} else {
					dAngle = Math.atan(y / x); // Between 0 and 90
					// convert from radians to degrees
					dAngleDeg = dAngle / Math.PI * 180;
				}
			} else {
				dAngle = Math.atan(y / -x); // Between 0 and 90
				// convert from radians to degrees
				dAngleDeg = 180.0 - (dAngle / Math.PI * 180);

			}
		} else {
			if (x >= 0) {
				if (x == 0) {
					dAngleDeg = 270.0;
				} else {
					dAngle = Math.atan(-y / x); // Between 0 and 90
					// convert from radians to degrees
					dAngleDeg = 360 - (dAngle / Math.PI * 180);
				}
			} else {
				dAngle = Math.atan(y / x); // Between 0 and 90
				// convert from radians to degrees
				dAngleDeg = 180.0 + (dAngle / Math.PI * 180);

			}
		}
		return (float) dAngleDeg;
	}

	int			playbackBufferSize;		// size of output buffer

private void startAudio()
	{
		playbackBufferSize = 8192;
		int minInternalBufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		if (playbackBufferSize < minInternalBufferSize)
		{
			playbackBufferSize = minInternalBufferSize;
		}
		player = new AudioTrack
		(
			AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
			playbackBufferSize, AudioTrack.MODE_STREAM
		);
		playbackBuffer = new short[playbackBufferSize];

		targetFrequency = pitchToFrequency(centsValue);
		buildWaveform(targetFrequency);

		playThread = new Thread(new Runnable()
		{
			public void run()
			{
				boolean initialized;
				while (toneThreadRunning)
				{
					initialized = false;
					try
					{
						player.play();
						initialized = true;
					}
					catch (IllegalStateException e1)
					{
						try
						{
							Thread.sleep(50);
						}
						catch (InterruptedException e2)
						{
						}
					}
					if (!initialized) continue;

					isOutputting = toneOutputOn;
					playedCents = centsValue;
					while (toneThreadRunning)
					{
						if (toneOutputOn) 
						{
							writeSamples();
						}
						else
						{
							try
							{
								Thread.sleep(50);
							}
							catch (InterruptedException e1)
							{
							}
						}
						if (toneOutputOn != isOutputting)
						{
							isOutputting = toneOutputOn;
							if (toneOutputOn)
							{
								if (playedCents != centsValue)
								{
									try
									{
										player.pause();
									}
									catch (IllegalStateException e1)
									{
									}
									flushing = true;
									try
									{
										player.flush();
									}
									catch (IllegalStateException e)
									{
									}
									playedCents = centsValue;
									targetFrequency = pitchToFrequency(centsValue);
									buildWaveform(targetFrequency);
								}
								flushing = false;
								lastUpdateTime = System.currentTimeMillis();
								try
								{
									player.play();
								}
								catch (IllegalStateException e1)
								{
								}
							}
							else
							{
								try
								{
									player.pause();
								}
								catch (IllegalStateException e1)
								{
								}
							}
						}
						if (toneOutputOn) if (playedCents != centsValue)
						{
							try
							{
								player.pause();
							}
							catch (IllegalStateException e1)
							{
							}
							flushing = true;
							try
							{
								player.flush();
							}
							catch (IllegalStateException e1)
							{
							}
							playedCents = centsValue;
							targetFrequency = pitchToFrequency(centsValue);
							buildWaveform(targetFrequency);
							flushing = false;
							lastUpdateTime = System.currentTimeMillis();
							try

							{
								player.play();
							}
							catch (IllegalStateException e1)
							{
							}
						}
					}
					try
					{
						player.pause();
					}
					catch (IllegalStateException e1)
					{
					}
					try
					{
						Thread.sleep(50);
					}
					catch (InterruptedException e1)
					{
					}

					try
					{
						player.flush();
					}catch (IllegalStateException e1)
					{
					}

					player.release();
					player = null;

				}
			}
		});

		lastUpdateTime = System.currentTimeMillis();
		playThread.setPriority(Thread.MAX_PRIORITY);
		playThread.start();

	}

	/**
	 * Writes 2048 shorts per call, looping over the first waveformLength samples of the waveform. The
	 * volume is squared, so 0.5 plays at a quarter amplitude.
	 */
	private void writeSamples()
	{
		float sampleVolume = currentVolume * currentVolume;
		for (int i = 0; i < 2048; i++)
		{
			playbackBuffer[i] = (short) (sampleBuffer[readIndex] * sampleVolume);
			readIndex++;
			if (readIndex >= waveformLength) readIndex = 0;
		}
		player.write(playbackBuffer, 0, 2048);
	}
	
	int					readIndex;													// index of next short to write to audiotrack buffer

	private void buildWaveform(float frequency)
	{
		float buildPeriod = 44100/frequency ;                         // expects 44100sample/sec
		int numberOfPeriods = (int)(Math.floor(22049.0f/buildPeriod));// number of whole periods that fit below 22049 samples
		float buildLength = Math.round(buildPeriod*numberOfPeriods);
		frequency = numberOfPeriods*44100.f / buildLength;
		
		for (int x = 0; x < buildLength; x++)
		{
			sampleBuffer[x] = (short) (2500 * Math.sin(2 * Math.PI * frequency * x / 44100.0)
					+ 4000 * Math.sin(2 * 2 * Math.PI * frequency * x / 44100.0)+  6000 * Math.sin(3 * 2 * Math.PI * frequency * x / 44100.0)
					+ 4000 * Math.sin(4 * 2 * Math.PI * frequency * x / 44100.0)+  3000 * Math.sin(5 * 2 * Math.PI * frequency * x / 44100.0)
					+ 2500 * Math.sin(6 * 2 * Math.PI * frequency * x / 44100.0) + 2000 * Math.sin(7 * 2 * Math.PI * frequency * x / 44100.0));
		}
		readIndex = 0;
		waveformLength = (int)buildLength;
	}

	/* Audio Processing */
	private void startRecording()
	{
		recordThread = new Thread(new Runnable()
		{
			public void run()
			{
				int numOfReadShort = 0;
				while (recording)
				{
					numOfReadShort = audioRecord.read(audioBuffer, 0, readSize); // Pull audio data from the recorder
																		// into
																		// sample buffer
					accumulateSamples(numOfReadShort);
				}
			}
		});
		recordThread.setPriority(Thread.MAX_PRIORITY);
		recordThread.start();
	}
	private static final int	DWNS		= 5;
	private static final int	FFT_EXP		= 13;
	private static final int	FFT_LENGTH	= (1 << FFT_EXP);
	/**
	 * Sums each 5 raw samples into one sampleRing slot, which downsamples 44100 Hz to 8820 Hz.
	 * ringWriteIndex is the next slot to write and so also the oldest one in the 8192-slot ring.
	 */
	private void accumulateSamples(final int sampleCount)
	{
		for (int x = 0; x < sampleCount; x++)
		{
			if (downsampleCount == 0)
			{
				sampleRing[ringWriteIndex] = 0;
			}
			sampleRing[ringWriteIndex] += audioBuffer[x];
			downsampleCount++;
			if (downsampleCount >= DWNS)
			{
				ringWriteIndex++;
				if (ringWriteIndex >= FFT_LENGTH)
				{
					ringWriteIndex = 0;
				}
				downsampleCount = 0;
			}
		}
		samplesRead+= sampleCount;
	}
	
	// The minimum fft-bin multiple that we consider for estimating the pitch.
	private static final int	MIN_FFTB		= 1;
	// The maximum fft-bin multiple that we consider for estimating the pitch.
	private static final int	MAX_FFTB		= 14;
	// How far (in bins) do we look on either side of a multiple to look for the
	// maximum peak
	private static final int	FFT_HALF_WIN	= 3;
	// How much power must a multiple of the detected pitch have, relative to the total power
	// to consider it in the pitch calculation.
	private static final double	FFTB_PCT_TOT	= 0.05;
	// Width of one spectrum bin in Hz.
	private static final double	BIN_HZ			= 1.076660156;
	private void detectPitch()
	{
		/*
		 * For each multiple of the frequency we look for the peak bin in a
		 * small window around it. For energy rich peaks the interpolated peak
		 * frequency is accumulated.
		 */
		double totalHz = 0.0;
		double totalCents = 0.0;

		// a note becomes current once it was detected twice in a row
		final int noteN = frequencyToNote(frequency);
		if (noteN != 0)
		{

			if (noteN == lastKeyNumber) confirmedKeyNumber = noteN;
			lastKeyNumber  = noteN;

		}

		for (int i = MIN_FFTB; i <= MAX_FFTB; i++)
		{
			final int ffti = (int) Math.round(frequency * (double) i / BIN_HZ);
			if (ffti >= 4000) continue;
			int maxi = ffti - FFT_HALF_WIN;
			double maxa = magnitudes[maxi];
			final int low = ffti - FFT_HALF_WIN + 1;
			for (int j = low; j < (ffti + FFT_HALF_WIN); j++)
			{
				if (magnitudes[(j)] > maxa)
				{
					maxa = magnitudes[(j)];
					maxi = j;
				}
			}
			if ((maxi < low) || (maxi > (ffti + FFT_HALF_WIN - 1))) continue;
			final double interp = interpolatePeak(maxi);
			final float energyAtFreq = magnitudes[(maxi - 1)] + magnitudes[(maxi)] + magnitudes[(maxi + 1)];
			if (energyAtFreq > (neighborhoodSum * FFTB_PCT_TOT))
			{
				totalCents += energyAtFreq;
				totalHz += interp * energyAtFreq;
			}
		}

		double pitch = (totalCents > 0.0 ? (totalHz / totalCents) : 0);
		if (pitch > 27.993164055999998) // about 26 bins
		{
			referenceFrequency = frequency;
		}

	}
	private float pitchToFrequency(float pitch) {
		return (float) (440.0 * Math.pow(2.0, (pitch - 5700.f) / 1200.f));
	}

	/*
	 * Using reference pitch of 440 Hz this method transforms a frequency to the
	 * corresponding piano key number (A4 = 49), or 0 when out of range.
	 */
	private int frequencyToNote(double f)
	{
		int keyNumber = (int) Math.round ( 49.0 +  12.0 * (Math.log(f/440.0 )/Math.log(2.0))  ) ;
		if (keyNumber > 88) {
			keyNumber = 0;
		}
		if (keyNumber < 0) {
			keyNumber = 0;
		}
		return keyNumber;
	}
	float	playedCents;														// pitch in cents of last played buffer
	float	targetFrequency;														// frequency of next buffer

	// find the peak frequency by fitting a parabola through the bin and its neighbours

	public double interpolatePeak(final int maxi)
	{
		if (maxi == 0) return 0.0;
		final double f1 = (maxi - 1) * BIN_HZ;
		final double f2 = maxi * BIN_HZ;
		final double f3 = (maxi + 1) * BIN_HZ;
		final double a1 = magnitudes[(maxi - 1)];
		final double a2 = magnitudes[(maxi)];
		final double a3 = magnitudes[(maxi + 1)];
		final double d32 = a3 - a2;
		final double f2sq = f2 * f2;
		final double s21 = f2sq - f1 * f1;
		final double s32 = f3 * f3 - f2sq;
		final double w32 = f3 - f2;
		final double b = (a2 - a1 - d32 * s21 / s32) / (f2 - f1 - s21 * w32 / s32);
		final double a = (d32 - w32 * b) / s32;
		final double x0 = (0.0 - b) / (2.0 * a);
		lastPeakHeight = a * x0 * x0 + b * x0;
		return x0;
	}

	/**
	 * Copies the downsampled ring buffer into real, oldest sample first, with a
	 * linear weighting, and clears imag.
	 */
	public void fillFftInput()
	{
		// real and imag are indexed from 1 to 8192, which is why they hold 8193 entries.
		real[0] = 0.0;
		imag[0] = 0.0;

		for (int i = 0; i < FFT_LENGTH; i++)
		{
			final int hI = ringWriteIndex + i;
			final int histo = hI < FFT_LENGTH ? hI : hI - FFT_LENGTH;
			real[(i + 1)] = sampleRing[(histo)] * ((double) (i + 4192)) / (FFT_LENGTH);
			imag[(i + 1)] = 0.0;
		}
	}
    static boolean savedStateFlag;
    static boolean restoredStateFlag;
    static int savedSelection = -1;
    static boolean firstLaunch = true;
    static boolean pausedFlag;
    static boolean resumedFlag;
    float touchValue;
    // Canvas the dial is drawn on
    Canvas canvas;
    long frameTime;
    float basePitch, deviationFraction;
    float noteDialTarget = 0.0f;
    boolean paused = false;
	static boolean sharedFlag;
	static int pendingIndex = -1;
	static boolean sharedToggle;
	float ringInnerRadius;
	float ringWidth;
	boolean defaultOn = true;
	boolean secondaryOn = true;
	boolean toggled = false;

    int nearestIndex;
    static boolean runningFlag;
    static int lastIndex = -1;
    static boolean soundFlag;
    static boolean settingsFlag;
    static boolean displayFlag;
    static FrameLayout frameLayout;
    RelativeLayout relativeLayout;
    float displayScale;
    boolean keepRunning = true;
    boolean showingDialog = false;

    static boolean modeFlag;
	static boolean started;


	public class DialView extends SurfaceView implements Runnable
	{

		Thread			thread	= null;
		SurfaceHolder	holder;
		volatile boolean	running	= false;

		public DialView(Context context)
		{
			super(context); 
			holder = getHolder();
		}

		public void stop()
		{
			running = false;
			try
			{
				thread.join();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		public void start()
		{
			running = true; 
			thread = new Thread(this);
			thread.start();
		}

        @Override
        public void run() {
            while (this.running) {
                Paint paint;
                Paint fillPaint;
                if (!this.holder.getSurface().isValid()) continue;

                if (!dialOpen) {
                    // loading screen: growing ring of ticks with "Loading" text
                    paint = new Paint();
                    paint.setColor(Color.argb(255, 191, 151, 50));
                    float refSize = screenWidth;
                    if (usableHeight < refSize) refSize = usableHeight;
                    paint.setTextSize(refSize * 0.11f);
                    paint.setStrokeWidth(1.0f);
                    fillPaint = new Paint();
                    fillPaint.setColor(Color.argb(255, 190, 151, 81));
                    fillPaint.setStrokeWidth(5.0f);

                    canvas = holder.lockCanvas();
                    if (canvas != null) {
                        canvas.drawRGB(0, 0, 0);

                        // Progress fraction as degrees. Example: loadingProgress 5 with maxProgress 20
                        // gives 90. The cap keeps the ring to one turn.
                        float totalAngle = loadingProgress * 360.0f / maxProgress;
                        if (totalAngle > 360.0f) totalAngle = 360.0f;

                        for (float j = 0; j < totalAngle; j += 1.0f) {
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
                            // (screenWidth / 2, usableHeight / 2).
                            canvas.drawLine(screenWidth * 0.5f + startXCoord,
                                    usableHeight * 0.5f + startYCoord,
                                    screenWidth * 0.5f + (startXCoord * 0.7f),
                                    usableHeight * 0.5f + (startYCoord * 0.7f), fillPaint);
                        }

                        float textWidth = paint.measureText("Loading");
                        canvas.drawText("Loading",
                                (screenWidth * 0.5f) - (0.5f * textWidth),
                                (usableHeight * 0.5f) + (0.04f * refSize), paint);
                        holder.unlockCanvasAndPost(canvas);
                    }

                    long currentTime = System.currentTimeMillis();
                    frameTime = currentTime;
                    lastFrameTime = currentTime;
                } else {
                    canvas = this.holder.lockCanvas();
                    if (canvas != null) {
                        canvas.drawRGB(0, 0, 0);
                        // This must be read before lastPitchOffset is overwritten below; a change in
                        // pitchOffset since the last frame forces a recompute.
                        boolean needsRedraw = pitchOffset != lastPitchOffset;
                        if (toneMode) needsRedraw = true;
                        if (forceRedraw) {
                            forceRedraw = false;
                            needsRedraw = true;
                        }
                        lastPitchOffset = pitchOffset;

                        // lastReferenceFrequency holds the frequency last processed. The dial values are only
                        // recomputed when the frequency changes or a redraw is forced.
                        if (referenceFrequency != lastReferenceFrequency || needsRedraw) {
                            lastReferenceFrequency = referenceFrequency;
                            // pitch in cents; 440 Hz maps to 5700
                            unshiftedPitch = (float)((Math.log((float) referenceFrequency / 440.0f) / Math.log(2.0d)) * 1200.0d + 5700.0d);
                            basePitch = unshiftedPitch + pitchOffset;
                            centsInOctave = basePitch % 1200.0f;
                            // This is the octave number. Example: with octaveWrapMargin 0, 440 Hz gives
                            // floor(5700 / 1200) = 4.
                            octaveNumber = (float)Math.floor((basePitch + octaveWrapMargin) / 1200.0f);
                            computeNearestNote();
                            // Uses noteOffsetCents as it stands after computeNearestNote().
                            // Subtracting pitchOffset takes back the shift that was added to
                            // basePitch.
                            centsValue = noteOffsetCents + (octaveNumber * 1200.0f) - pitchOffset;

                            if (toneMode && !frequencyDragActive && !octaveDragActive) {
                                // Changing referenceFrequency here makes it differ from lastReferenceFrequency,
                                // so the next frame recomputes as well; toneMode forces that
                                // anyway.
                                referenceFrequency = pitchToFrequency(centsValue);
                            }

                            octaveText = String.valueOf((int)octaveNumber);
                            float diff = centsInOctave - noteOffsetCents;
                            float altDiff = centsInOctave - 1200.0f;

                            // near the top of the octave, measure against the next octave's first note
                            if (noteOffsetCents == 0.0f && Math.abs(altDiff) < Math.abs(diff)) {
                                diff = altDiff;
                            }
                            if (diff < 0.0f) {
                                // deviationFraction is diff as a fraction of the range for its side:
                                // leftRange is used for negative diff and positiveRange otherwise.
                                // Both must be non-zero for deviationFraction to stay finite, or the wrap
                                // loops below cannot bring it into range.
                                deviationFraction = diff / leftRange;
                                centsPerDegree = leftRange / 180.0f;
                            } else {
                                deviationFraction = diff / positiveRange;
                                centsPerDegree = positiveRange / 180.0f;
                            }

                            centsDistance = Math.abs(centsInOctave - noteOffsetCents);
                            noteDialTarget = (-(centsInOctave / 1200.0f)) * 360.0f - 90.0f;
                            octaveDialTarget = (-(octaveNumber / 9.0f)) * 360.0f - 90.0f;
                            // deviationFraction 0 points at -90; 0.5 gives -180 and -0.5 gives 0.
                            centsScaleTarget = (-deviationFraction * 180.0f) - 90.0f;

                            while (noteDialTarget > 180.0f) noteDialTarget -= 360.0f;
                            while (noteDialTarget < -180.0f) noteDialTarget += 360.0f;
                            while (octaveDialTarget > 180.0f) octaveDialTarget -= 360.0f;
                            while (octaveDialTarget < -180.0f) octaveDialTarget += 360.0f;
                            while (centsScaleTarget > 180.0f) centsScaleTarget -= 360.0f;
                            while (centsScaleTarget < -180.0f) centsScaleTarget += 360.0f;
                        }

                        noteDialGap = noteDialAngle - noteDialTarget;
                        octaveDialGap = octaveDialAngle - octaveDialTarget;
                        centsScaleGap = centsScaleAngle - centsScaleTarget;

                        while (noteDialGap > 180.0f) noteDialGap -= 360.0f;
                        while (noteDialGap < -180.0f) noteDialGap += 360.0f;
                        while (octaveDialGap > 180.0f) octaveDialGap -= 360.0f;
                        while (octaveDialGap < -180.0f) octaveDialGap += 360.0f;
                        while (centsScaleGap > 180.0f) centsScaleGap -= 360.0f;
                        while (centsScaleGap < -180.0f) centsScaleGap += 360.0f;

                        // rotation speeds of the dials, with a minimum speed
                        noteDialSpeed = -noteDialGap * 2.0f;
                        octaveDialSpeed = -octaveDialGap * 2.0f;
                        centsScaleSpeed = -centsScaleGap * 2.0f;

                        if (Math.abs(noteDialSpeed) < 30.0f) noteDialSpeed = 30.0f * Math.signum(noteDialSpeed);
                        if (Math.abs(octaveDialSpeed) < 30.0f) octaveDialSpeed = 30.0f * Math.signum(octaveDialSpeed);
                        if (Math.abs(centsScaleSpeed) < 10.0f) centsScaleSpeed = 10.0f * Math.signum(centsScaleSpeed);

                        frameTime = System.currentTimeMillis();
                        float deltaTime = (frameTime - lastFrameTime) * 0.001f;

                        // Direction comes from the sign of noteDialSpeed, which follows the shortest
                        // way round, not from this comparison; the comparison only picks which
                        // side to clamp on. When the shortest way crosses ±180, the angle moves
                        // numerically away from noteDialTarget, so the clamp cannot fire until the wrap
                        // below brings both to the same side. Example: going from 170 toward -170,
                        // it rises to 180, wraps to -180 and then stops at -170.
                        if (noteDialAngle != noteDialTarget) {
                            if (noteDialAngle < noteDialTarget) {
                                noteDialAngle += deltaTime * noteDialSpeed;
                                if (noteDialAngle > noteDialTarget) noteDialAngle = noteDialTarget;
                            } else {
                                noteDialAngle += deltaTime * noteDialSpeed;
                                if (noteDialAngle < noteDialTarget) noteDialAngle = noteDialTarget;
                            }
                            while (noteDialAngle > 180.0f) noteDialAngle -= 360.0f;
                            while (noteDialAngle < -180.0f) noteDialAngle += 360.0f;
                        }

                        if (octaveDialAngle != octaveDialTarget) {
                            if (octaveDialAngle < octaveDialTarget) {
                                octaveDialAngle += deltaTime * octaveDialSpeed;
                                if (octaveDialAngle > octaveDialTarget) octaveDialAngle = octaveDialTarget;
                            } else {
                                octaveDialAngle += deltaTime * octaveDialSpeed;
                                if (octaveDialAngle < octaveDialTarget) octaveDialAngle = octaveDialTarget;
                            }
                            while (octaveDialAngle > 180.0f) octaveDialAngle -= 360.0f;
                            while (octaveDialAngle < -180.0f) octaveDialAngle += 360.0f;
                        }

                        if (centsScaleAngle != centsScaleTarget) {
                            if (centsScaleAngle < centsScaleTarget) {
                                centsScaleAngle += deltaTime * centsScaleSpeed;
                                if (centsScaleAngle > centsScaleTarget) centsScaleAngle = centsScaleTarget;
                            } else {
                                centsScaleAngle += deltaTime * centsScaleSpeed;
                                if (centsScaleAngle < centsScaleTarget) centsScaleAngle = centsScaleTarget;
                            }
                            while (centsScaleAngle > 180.0f) centsScaleAngle -= 360.0f;
                            while (centsScaleAngle < -180.0f) centsScaleAngle += 360.0f;
                        }

                        canvas.drawBitmap(backgroundBitmap, centerX - (0.5f * radius), centerY - (0.5f * radius), null);

                        Matrix matrix = new Matrix();
                        matrix.reset();
                        matrix.postRotate(octaveDialAngle, cogSize * 0.5f, cogSize * 0.5f);
                        matrix.postTranslate(cogX - (0.5f * cogSize), cogY - (0.5f * cogSize));
                        canvas.drawBitmap(cogBitmap, matrix, null);

                        Matrix matrix2 = new Matrix();
                        matrix2.reset();
                        matrix2.postRotate(noteDialAngle, smallCogSize * 0.5f, smallCogSize * 0.5f);
                        matrix2.postTranslate(smallCogX - (0.5f * smallCogSize), smallCogY - (0.5f * smallCogSize));
                        canvas.drawBitmap(smallCogBitmap, matrix2, null);

                        matrix2.reset();
                        // The second small cog turns the opposite way at smallCogOtherY.
                        matrix2.postRotate(-noteDialAngle, smallCogSize * 0.5f, smallCogSize * 0.5f);
                        matrix2.postTranslate(smallCogX - (0.5f * smallCogSize), smallCogOtherY - (0.5f * smallCogSize));
                        canvas.drawBitmap(smallCogBitmap, matrix2, null);

                        canvas.drawBitmap(dialsBitmap, centerX - (0.5f * radius), centerY - (0.5f * radius), null);

                        if (analyzing) {
                            drawOctaveDial();
                            drawNoteDial();
                            drawDial();
                        }
                        if (shiftMode) {
                            drawNoteDial();
                            drawDial();
                        }
                        if (tuningSelectMode) {
                            if (mode == 1) {
                                float diff = (notesPerOctaveTarget - notesPerOctavePosition) * 1.0f;
                                if (Math.abs(diff) < 3.0f) diff = 3.0f * Math.signum(diff);
                                if (notesPerOctavePosition < notesPerOctaveTarget) {
                                    notesPerOctavePosition += deltaTime * diff;
                                    if (notesPerOctavePosition > notesPerOctaveTarget) notesPerOctavePosition = notesPerOctaveTarget;
                                } else {
                                    notesPerOctavePosition += deltaTime * diff;
                                    if (notesPerOctavePosition < notesPerOctaveTarget) notesPerOctavePosition = notesPerOctaveTarget;
                                }
                                notesPerOctave = Math.round(notesPerOctavePosition);
                                drawFineScale();
                            }

                            if (mode == 4) {
                                float diff = (commaVariantTarget - commaVariantPosition) * 2.0f;
                                if (Math.abs(diff) < 0.3d) diff = 0.3f * Math.signum(diff);
                                if (commaVariantPosition < commaVariantTarget) {
                                    commaVariantPosition += deltaTime * diff;
                                    if (commaVariantPosition > commaVariantTarget) commaVariantPosition = commaVariantTarget;
                                } else {
                                    commaVariantPosition += deltaTime * diff;
                                    if (commaVariantPosition < commaVariantTarget) commaVariantPosition = commaVariantTarget;
                                }
                                commaVariant = Math.round(commaVariantPosition);
                                drawStandardModes();
                            }

                            if (mode == 5) {
                                float diff = (fiveLimitModeTarget - fiveLimitModePosition) * 2.0f;
                                if (Math.abs(diff) < 0.3d) diff = 0.3f * Math.signum(diff);
                                if (fiveLimitModePosition < fiveLimitModeTarget) {
                                    fiveLimitModePosition += deltaTime * diff;
                                    if (fiveLimitModePosition > fiveLimitModeTarget) fiveLimitModePosition = fiveLimitModeTarget;
                                } else {
                                    fiveLimitModePosition += deltaTime * diff;
                                    if (fiveLimitModePosition < fiveLimitModeTarget) fiveLimitModePosition = fiveLimitModeTarget;
                                }
                                fiveLimitMode = Math.round(fiveLimitModePosition);
                                drawSymmetryModes();
                            }

                            // shortest way round the 7-position cycle
                            float diff = temperamentTarget - temperamentPosition;
                            while (diff > 3.5d) diff -= 7.0f;
                            while (diff < -3.5d) diff += 7.0f;
                            float speed = diff * 2.0f;
                            if (Math.abs(speed) < 0.4d) speed = 0.4f * Math.signum(speed);

                            if (temperamentPosition < temperamentTarget) {
                                temperamentPosition += deltaTime * speed;
                                if (temperamentPosition > temperamentTarget) temperamentPosition = temperamentTarget;
                            } else {
                                temperamentPosition += deltaTime * speed;
                                if (temperamentPosition < temperamentTarget) temperamentPosition = temperamentTarget;
                            }
                            mode = (int) Math.floor(temperamentPosition);

                            while (temperamentPosition < 0.0f) temperamentPosition += 7.0f;
                            while (temperamentPosition >= 7.0f) temperamentPosition -= 7.0f;

                            drawTemperamentDial();
                            drawTemperamentLabel();
                        }

                        if (currentVolume != targetVolume) {
                            float diff = (targetVolume - currentVolume) * 1.0f;
                            if (Math.abs(diff) < 0.3d) diff = 0.3f * Math.signum(diff);
                            if (currentVolume < targetVolume) {
                                currentVolume += deltaTime * diff;
                                if (currentVolume > targetVolume) currentVolume = targetVolume;
                            } else {
                                currentVolume += deltaTime * diff;
                                if (currentVolume < targetVolume) currentVolume = targetVolume;
                            }
                        }

                        if (toneMode) {
                            drawOctaveDial();
                            drawNoteDial();
                            drawMainScale();
                        }

                        drawNeedle(-90.0f);

                        if (analyzing) drawNoteLabels();

                        if ((toneMode && centsValue == playedCents && !flushing)) {
                            drawNoteLabels();
                        }

                        String shiftText = "";
                        String labelText;
                        if (shiftMode) {
                            labelText = "Shift";
                            if (pitchOffset >= 0.0f) {
                                shiftText = "+" + String.valueOf((int)pitchOffset);
                            } else {
                                shiftText = "-" + String.valueOf((int)Math.abs(pitchOffset));
                            }
                            String cents = "cents";
                            float halfLabelWidth = yellowTextPaint.measureText(labelText) * 0.5f;
                            float halfShiftWidth = darkTealTextPaint.measureText(shiftText) * 0.5f;
                            float halfCents = goldTextPaint.measureText(cents) * 0.5f;
                            canvas.drawText(labelText, centerX - halfLabelWidth, centerY - (radius * 0.04f), yellowTextPaint);
                            canvas.drawText(shiftText, centerX - halfShiftWidth, centerY + (centerTextSize * 0.5f), darkTealTextPaint);
                            canvas.drawText(cents, centerX - halfCents, centerY + (radius * 0.07f), goldTextPaint);
                        }

                        if (shownNeedleAngle != needleAngle) {
                            if (needleAngle > shownNeedleAngle) {
                                shownNeedleAngle += deltaTime * needleSpeed;
                                if (shownNeedleAngle > needleAngle) shownNeedleAngle = needleAngle;
                            } else {
                                shownNeedleAngle -= deltaTime * needleSpeed;
                                if (shownNeedleAngle < needleAngle) shownNeedleAngle = needleAngle;
                            }
                        }

                        if (shownNeedleAngle != -90.0f) {
                            Matrix meterMatrix = new Matrix();
                            meterMatrix.reset();
                            meterMatrix.postTranslate(centerX - (0.1f * radius), centerY - (radius * 0.5f));
                            meterMatrix.postRotate(shownNeedleAngle + 90.0f, centerX, centerY);
                            canvas.drawBitmap(meterBitmap, meterMatrix, null);

                            shiftText = "0";
                            if (pitchOffset > 0.0f) {
                                shiftText = "+" + String.valueOf((int)Math.abs(pitchOffset));
                            }
                            if (pitchOffset < 0.0f) {
                                shiftText = "-" + String.valueOf((int)Math.abs(pitchOffset));
                            }

                            Path meterArcPath = new Path();
                            meterArcPath.addArc(arcBounds, shownNeedleAngle - 4.0f, 20.0f);
                            canvas.drawTextOnPath(shiftText, meterArcPath, 0.0f, oliveTextSize * 0.32f, oliveTextPaint);

                            if (!shiftMode) {
                                canvas.drawBitmap(shiftNoHighlightBitmap, centerX - (0.1f * radius), centerY - (radius * 0.5f), null);
                            }
                        }

                        if (shiftMode) {
                            canvas.drawBitmap(shiftHighlightBitmap, centerX - (0.1f * radius), centerY - (radius * 0.5f), null);
                        }
                        if (tuningSelectMode) {
                            canvas.drawBitmap(tuningHighlightBitmap, centerX - (0.5f * radius), centerY - (0.1f * radius), null);
                        }
                        if (toneMode) {
                            canvas.drawBitmap(pitchHighlightBitmap, centerX + (0.4f * radius), centerY - (0.1f * radius), null);
                        }
                        if (flashVisible) {
                            canvas.drawBitmap(flashBitmap, centerX - (0.35f * radius), centerY - (radius * 0.45f), null);
                            // The flash stays for about 400 ms after flashStartTime, and it is drawn on
                            // the frame that clears it.
                            if (frameTime - flashStartTime > 400) flashVisible = false;
                        }
                        if (toneMode) {
                            drawTickMarks(currentVolume);
                        }
                        if (analyzing) {
                            drawTickMarks(spectrumSum / 1.0E9d);
                        }

                        float roundedFreq = Math.round(referenceFrequency * 10.0f) / 10.0f;
                        labelText = String.valueOf(roundedFreq) + " Hz";

                        if (shiftMode) {
                            float calculatedFreq = (float) (440.0d * Math.pow(2.0d, (shiftBasePitch + pitchOffset - 5700.0f) / 1200.0f));
                            roundedFreq = Math.round(calculatedFreq * 10.0f) / 10.0f;
                            labelText = String.valueOf(roundedFreq) + " Hz";
                        }

                        if (detectionMode == 0) {
                            canvas.drawTextOnPath(labelText, arcPath, 0.0f, buttonTextSize * 0.25f, goldButtonTextPaint);
                        } else {
                            canvas.drawTextOnPath(labelText, arcPath, 0.0f, buttonTextSize * 0.25f, orangeButtonTextPaint);
                        }

                        if (hintHighlighted) {
                            if (System.currentTimeMillis() - hintStartTime > 4500) {
                                hintHighlighted = false;
                            }
                            canvas.drawBitmap(infoButtonBitmap, buttonLeft, buttonTop, tintPaint);
                        } else {
                            canvas.drawBitmap(infoButtonBitmap, buttonLeft, buttonTop, null);
                        }

                        lastFrameTime = frameTime;
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }
		// =====================================================================================================================
		// Thread and Draw Methods
		// =====================================================================================================================
 
		
		private void drawTemperamentLabel() 
		{
			
			// Set-up the text paint type string
			Paint textPaint = new Paint();
			textPaint.setColor(Color.rgb(0,0,0));
			textPaint.setTextSize((int) (0.04f*radius));
			
			// Set-up the largefont paint type string
			Paint largefontPaint = new Paint();
			largefontPaint.setColor(Color.rgb(0,0,0));
			largefontPaint.setTextSize((int) (0.06f*radius));
			
			// Set-up the smallfont paint type string
			Paint smallfontPaint = new Paint();
			smallfontPaint.setColor(Color.rgb(0,0,0));
			smallfontPaint.setTextSize((int) (0.035f*radius));
			
			// Paint the temperament type label
			if (mode == 0)
			{
				final String string = "12-TET";
				final float stringWidth = largefontPaint.measureText(string);
				canvas.drawText(string, centerX-0.5f*stringWidth, centerY+0.02f*radius, largefontPaint);
			}
			else if (mode == 1)
			{
				// Mode 1 shows the division count taken from notesPerOctave; for example, 7 gives
				// "7-TET".
				final String string = String.valueOf(notesPerOctave) + "-TET";
				final float stringWidth = largefontPaint.measureText(string);
				canvas.drawText(string, centerX-0.5f*stringWidth, centerY+0.02f*radius, largefontPaint);
			}
			else if (mode == 2)
			{
				final String string1 = "Just";
				final float string1Width = textPaint.measureText(string1);
				canvas.drawText(string1, centerX-0.5f*string1Width, centerY-0.02f*radius, textPaint);
				final String string2 = "Intonation";
				final float string2Width = textPaint.measureText(string2);
				canvas.drawText(string2, centerX-0.5f*string2Width, centerY+0.02f*radius, textPaint);
			}
			else if (mode == 3)
			{
				final String string = "Pythagorian";
				final float stringWidth = smallfontPaint.measureText(string);
				canvas.drawText(string, centerX-0.5f*stringWidth, centerY+0.01f*radius, smallfontPaint);
			}
			else if (mode == 4)
			{
				String string1;
				if (commaVariant == 0) 
				{
					string1 = "Standard";
				}
				else
				{
					string1 = "Extended";
				}
				final float string1Width = smallfontPaint.measureText(string1);
				canvas.drawText(string1, centerX-0.5f*string1Width, centerY-0.02f*radius, smallfontPaint);
				final String string2 = "Quarter";
				final float string2Width = textPaint.measureText(string2);
				canvas.drawText(string2, centerX-0.5f*string2Width, centerY+0.02f*radius, textPaint);
				final String string3 = "Comma";
				final float string3Width = textPaint.measureText(string3);
				canvas.drawText(string3, centerX-0.5f*string3Width, centerY+0.06f*radius, textPaint);
			}
			else if (mode == 5)
			{
				String string1;
				String string2; 
				if (fiveLimitMode == 0) 
				{
					string1 = "";
					string2 = "Symmetric 1";
				}
				else if (fiveLimitMode == 1) 
				{
					string1 = "";
					string2 = "Symmetric 2";
				}
				else if (fiveLimitMode == 2) 
				{
					string1 = "Standard";
					string2 = "Asymmetric";	
				}
				else 
				{
					string1 = "Extended";
					string2 = "Asymmetric";
				}
				final float string1Width = smallfontPaint.measureText(string1);
				canvas.drawText(string1, centerX-0.5f*string1Width, centerY-0.025f*radius, smallfontPaint);
				final float string2Width = smallfontPaint.measureText(string2);
				canvas.drawText(string2, centerX-0.5f*string2Width, centerY+0.015f*radius, smallfontPaint);
				final String string3 = "5-Limit";
				final float string3Width = textPaint.measureText(string3);
				canvas.drawText(string3, centerX-0.5f*string3Width, centerY+0.06f*radius, textPaint);
			}
			else
			{
				final String string = "7-Limit";
				final float stringWidth = largefontPaint.measureText(string);
				canvas.drawText(string, centerX-0.5f*stringWidth, centerY+0.02f*radius, largefontPaint);
			}
			
		}
		
		private void drawTickMarks(final double scaleFactor)
		{
			// Tick marks are drawn symmetrically on both sides of the dial, fading in towards the ends
			double diameterScale = radius*0.425f;
			final float limit = (float) (48.5*scaleFactor);
			for (float tickMarkIndex = 0f; tickMarkIndex < limit; tickMarkIndex = tickMarkIndex + 1.5f) 
			{
				final float tickMarkPoleAnglePlus = 65f-tickMarkIndex;
				final float tickMarkPoleAngleMinus = 115f+tickMarkIndex;
				paleYellowFillPaint.setAlpha((int) (127*(1.2f+0.8f*tickMarkIndex/50f)));
				creamFillPaint.setAlpha((int) (127*(1.2f+0.8f*tickMarkIndex/50f)));
				final float lineStartX = (float) (centerX + diameterScale*Math.cos((tickMarkPoleAnglePlus/180f)*Math.PI));
				final float lineStopX = (float) (centerX + diameterScale*Math.cos(((tickMarkPoleAnglePlus-1f)/180f)*Math.PI));
				float lineStartY = (float) (centerY + diameterScale*Math.sin((tickMarkPoleAnglePlus/180f)*Math.PI));
				float lineStopY = (float) (centerY + diameterScale*Math.sin(((tickMarkPoleAnglePlus-1f)/180f)*Math.PI));
				canvas.drawLine(lineStartX, lineStartY, lineStopX, lineStopY, paleYellowFillPaint);
				canvas.drawLine(lineStartX, lineStartY, lineStopX, lineStopY, creamFillPaint);
				final float lineStartX2 = (float) (centerX + diameterScale*Math.cos((tickMarkPoleAngleMinus/180f)*Math.PI));
				final float lineStopX2 = (float) (centerX + diameterScale*Math.cos(((tickMarkPoleAngleMinus+1f)/180f)*Math.PI));
				float lineStartY2 = (float) (centerY + diameterScale*Math.sin((tickMarkPoleAngleMinus/180f)*Math.PI));
				float lineStopY2 = (float) (centerY + diameterScale*Math.sin(((tickMarkPoleAngleMinus+1f)/180f)*Math.PI));
				canvas.drawLine(lineStartX2, lineStartY2, lineStopX2, lineStopY2, paleYellowFillPaint);
		        canvas.drawLine(lineStartX2, lineStartY2, lineStopX2, lineStopY2, creamFillPaint);
			}
		}
		
		/**
		 * Draws the note name with the octave text and accidental beside it. Paints are chosen
		 * by centsDistance band, detectionMode and toneMode, and everything is drawn onto the
		 * outer canvas field.
		 */
		private void drawNoteLabels()
		{
			// Define two textpaths for drawing the text on the screen
			final Path textPath = new Path();
			final Path textPathAlt = new Path();
			
			// Reset the textpaths
			textPath.reset();
			textPathAlt.reset();
			
			// Measure the lengths of the different strings describing the active note
			final float textLength = smallBlackTextPaint.measureText(octaveText);
			final float textLengthAlt = smallBlackTextPaint.measureText(noteAccidental);
			float textLengthMax;
			if (textLengthAlt > textLength)
			{
				textLengthMax = textLengthAlt;
			}
			else
			{
				textLengthMax = textLength;
			}

			// Calculate offset for note name
			float nameTextOffset;
			// Any name length other than 1, including empty, uses the multi-character paint and
			// mediumNoteTextSize.
			if (noteName.length() == 1)
			{
				final float textLength1 = largeBlackTextPaint.measureText(noteName);
				nameTextOffset = 0.5f*textLengthMax+0.5f*textLength1;
			}
			else
			{
				final float textLength1 = mediumBlackTextPaint.measureText(noteName);
				nameTextOffset = 0.5f*textLengthMax+0.5f*textLength1;
			}

			// Calculate coordinates for the path for the note name
			final double angle = -0.5f*Math.PI;
			final float multiplicationFactor = 0.5f;
			final float nameX1 = (float) (centerX + multiplicationFactor*(ringInnerRadius+ringWidth)*Math.cos(angle));
			final float nameY1 = (float) (centerY + multiplicationFactor*(ringInnerRadius+ringWidth)*Math.sin(angle));
			final float minusOffsetNameX = (float) (-nameTextOffset*Math.sin(angle));
			final float minusOffsetNameY = (float) (nameTextOffset*Math.cos(angle));
			final float minusLengthNameX = (float) (-textLengthMax*Math.sin(angle));
			final float minusLengthNameY = (float) (textLengthMax*Math.cos(angle));
			final float nameStartX = nameX1-minusOffsetNameX;
			final float nameStartY = nameY1-minusOffsetNameY;
			final float nameStopX = nameX1+minusOffsetNameX;
			final float nameStopY = nameY1+minusOffsetNameY;
			textPath.moveTo(nameStartX,nameStartY);
			textPath.lineTo(nameStopX,nameStopY);
			// The alt path ends where the name path ends and is textLengthMax long, so the octave
			// text and accidental fill the space right of the name (-10..+30 in the same
			// example).
			final float nameAltStartX = nameStopX-minusLengthNameX;
			final float nameAltStartY = nameStopY-minusLengthNameY;
			final float nameAltStopX = nameStopX;
			final float nameAltStopY = nameStopY;
			textPathAlt.moveTo(nameAltStartX,nameAltStartY);
			textPathAlt.lineTo(nameAltStopX,nameAltStopY);

			// Draw the note name text (including the text located below it) and the accidental text
			if (centsDistance < 5)
			{
				if (detectionMode == 0)
				{
					// toneMode is only consulted in the first band with detectionMode 0.
					if (toneMode == true)
					{
						// Draw the note name text
						if (noteName.length() == 1)
						{
							// These vertical offsets stack the text: the name 0.33 of its size
							// below the path, the octave text 0.48*largeNoteTextSize below, and the
							// accidental 0.12*largeNoteTextSize above.
							canvas.drawTextOnPath(noteName, textPath, 1f, 1f+largeNoteTextSize*0.33f, largeBlueTextPaint);
						}
						else
						{
							canvas.drawTextOnPath(noteName, textPath, 1f, 1f+mediumNoteTextSize*0.33f, mediumBlueTextPaint);
						}
						
						// Draw the text below the note name text
						canvas.drawTextOnPath (octaveText, textPathAlt, 1f, 1f+largeNoteTextSize*0.48f, smallBlueTextPaint);
						
							if (noteAccidental.length() > 0) // Check if there is an accidental and if so, display it
						{
							canvas.drawTextOnPath (noteAccidental, textPathAlt, 1.0f, 1.0f-largeNoteTextSize*0.12f, smallBlueTextPaint);
						}
					}
					else
					{
						// Draw the note name text
						if (noteName.length() == 1)
						{
							canvas.drawTextOnPath(noteName, textPath, 1f, 1f+largeNoteTextSize*0.33f, largeDarkGreenTextPaint);
						}
						else
						{
							canvas.drawTextOnPath(noteName, textPath, 1f, 1f+mediumNoteTextSize*0.33f, mediumDarkGreenTextPaint);
						}
						
						// Draw the text below the note name text
						canvas.drawTextOnPath (octaveText, textPathAlt, 1f, 1f+largeNoteTextSize*0.48f, smallDarkGreenTextPaint);
						
							if (noteAccidental.length() > 0) // Check if there is an accidental and if so, display it
	    					{
	    						canvas.drawTextOnPath (noteAccidental, textPathAlt, 1.0f, 1.0f-largeNoteTextSize*0.12f, smallDarkGreenTextPaint);
	    					}
					}
				}
				else
				{
					// Draw the note name text
					if (noteName.length() == 1)
					{
						canvas.drawTextOnPath(noteName, textPath, 1f, 1f+largeNoteTextSize*0.33f, largeGreenTextPaint);
					}
					else
					{
						canvas.drawTextOnPath(noteName, textPath, 1f, 1f+mediumNoteTextSize*0.33f, mediumGreenTextPaint);
					}
					
					// Draw the text below the note name text
					canvas.drawTextOnPath (octaveText, textPathAlt, 1f, 1f+largeNoteTextSize*0.48f, smallGreenTextPaint);
					
						if (noteAccidental.length() > 0) // Check if there is an accidental and if so, display it
					{
						canvas.drawTextOnPath (noteAccidental, textPathAlt, 1.0f, 1.0f-largeNoteTextSize*0.12f, smallGreenTextPaint);
					}
				}
			}
			else if (centsDistance < 10)
			{
				if (detectionMode == 0)
				{
					// Draw the note name text
					if (noteName.length() == 1)
					{
						canvas.drawTextOnPath(noteName, textPath, 1f, 1.0f+largeNoteTextSize*0.33f, largeBrownTextPaint);
					}
					else
					{
						canvas.drawTextOnPath(noteName, textPath, 1f, 1.0f+mediumNoteTextSize*0.33f, mediumBrownTextPaint);
					}
					
					// Draw the text below the note name text
					canvas.drawTextOnPath (octaveText, textPathAlt, 1f, 1f+largeNoteTextSize*0.48f, smallBrownTextPaint);
					
						if (noteAccidental.length() > 0) // Check if there is an accidental and if so, display it
					{
						canvas.drawTextOnPath (noteAccidental, textPathAlt, 1.0f, 1.0f-largeNoteTextSize*0.12f, smallBrownTextPaint);
					}
				}
				else
				{
					// Draw the note name text
					if (noteName.length() == 1)
					{
						canvas.drawTextOnPath(noteName, textPath, 1f, 1f+largeNoteTextSize*0.33f, largeOrangeTextPaint);
					}
					else
					{
						canvas.drawTextOnPath(noteName, textPath, 1f, 1f+mediumNoteTextSize*0.33f, mediumOrangeTextPaint);
					}
					
					// Draw the text below the note name text
					canvas.drawTextOnPath (octaveText, textPathAlt, 1f, 1f+largeNoteTextSize*0.48f, smallOrangeTextPaint);
					
						if (noteAccidental.length() > 0) // Check if there is an accidental and if so, display it
					{
						canvas.drawTextOnPath (noteAccidental, textPathAlt, 1.0f, 1.0f-largeNoteTextSize*0.12f, smallOrangeTextPaint);
					}
				}
			}
			else
			{
				// Draw the note name text
				if (noteName.length() == 1)
				{
					canvas.drawTextOnPath(noteName, textPath, 1f, 1f+largeNoteTextSize*0.33f, largeBlackTextPaint);
				}
				else
				{
					canvas.drawTextOnPath(noteName, textPath, 1f, 1f+mediumNoteTextSize*0.33f, mediumBlackTextPaint);
				}
				
				// Draw the text below the note name text
				canvas.drawTextOnPath(octaveText, textPathAlt, 1f, 1f+largeNoteTextSize*0.48f, smallBlackTextPaint);
				
				if (noteAccidental.length() > 0) // Check if there is an accidental and if so, display it
				{
					canvas.drawTextOnPath(noteAccidental, textPathAlt, 1f, 1f-largeNoteTextSize*0.12f, smallBlackTextPaint);
				}
			}
		}

        // Finds the note of the current tuning nearest to centsInOctave and sets its
        // offset, name, accidental and the capture range on either side of it.
        private void computeNearestNote() {
            int min_delta_ind = 0;
            if (mode == 0) {
                octaveWrapMargin = 50f;
                nearestIndex = Math.round(centsInOctave/100);
                if (nearestIndex>=12){
                    nearestIndex = 0;
                }
                noteOffsetCents = nearestIndex*100f;
                leftRange = 50f; positiveRange = 50f;
                noteName = sharpNoteLetters[nearestIndex];
                noteAccidental = sharpAccidentals[nearestIndex];
            } else if (mode == 1) {
                // This is half a step. With notesPerOctave 19 a step is 1200/19 ≈ 63.16 cents and
                // octaveWrapMargin ≈ 31.58.
                octaveWrapMargin = 600f/notesPerOctave;
                leftRange = octaveWrapMargin; positiveRange = octaveWrapMargin;
                nearestIndex = Math.round(centsInOctave/(2*octaveWrapMargin));

                // A reading less than half a step below 1200 rounds to notesPerOctave and is folded back
                // to C.
                if (nearestIndex>=notesPerOctave){
                    nearestIndex = 0;
                }
                noteOffsetCents = nearestIndex*2*octaveWrapMargin;
                if (notesPerOctave == 12) {
                    noteName = sharpNoteLetters[nearestIndex];
                    noteAccidental = sharpAccidentals[nearestIndex];
                } else if (notesPerOctave == 19) {
                    noteName = nineteenToneLetters[nearestIndex];
                    noteAccidental = nineteenToneAccidentals[nearestIndex];
                } else if (notesPerOctave == 31) {
                    noteName = thirtyOneToneLetters[nearestIndex];
                    noteAccidental = thirtyOneToneAccidentals[nearestIndex];
                } else {
                    noteName = String.valueOf(nearestIndex+1);
                    noteAccidental = "";
                }
            } else if (mode == 2) {
                octaveWrapMargin = 55.865643f;
                if (centsInOctave<octaveWrapMargin||centsInOctave>1144.1344f) {
                    nearestIndex = 0;
                    noteOffsetCents = 0;
                    leftRange = positiveRange = octaveWrapMargin;
                }else if (centsInOctave<157.82065f) {
                    nearestIndex = 1;
                    leftRange = 55.865643f;
                    positiveRange = 46.08936f;
                } else if (centsInOctave<259.77563f) {
                    nearestIndex = 2;
                    leftRange = 46.08936f;
                    positiveRange = 55.865643f;
                } else if (centsInOctave<350.9775f) {
                    nearestIndex = 3;
                    leftRange = 55.865643f;
                    positiveRange = 35.336212f;
                } else if (centsInOctave<442.17935f) {
                    nearestIndex = 4;
                    leftRange = 35.336212f;
                    positiveRange = 55.865643f;
                } else if (centsInOctave<540.2786f) {
                    nearestIndex = 5;
                    leftRange = 55.865643f;
                    positiveRange = 42.233597f;
                } else if (centsInOctave<642.2336f) {
                    nearestIndex = 6;
                    leftRange = 42.233597f;
                    positiveRange = 59.721405f;
                } else if (centsInOctave<757.8206f) {
                    nearestIndex = 7;
                    leftRange = 59.721405f;
                    positiveRange = 55.865643f;
                } else if (centsInOctave<849.0225f) {
                    nearestIndex = 8;
                    leftRange = 55.865643f;
                    positiveRange = 35.336212f;
                } else if (centsInOctave<940.22437f) {
                    nearestIndex = 9;
                    leftRange = 35.336212f;
                    positiveRange = 55.865643f;
                } else if (centsInOctave<1042.1793f) {
                    nearestIndex = 10;
                    leftRange = 55.865643f;
                    positiveRange = 46.08936f;
                } else {
                    nearestIndex = 11;
                    leftRange = 46.08936f;
                    positiveRange = 55.865643f;
                }
                noteOffsetCents = justIntonationCents[nearestIndex];
                noteName = sharpNoteLetters[nearestIndex];
                noteAccidental = sharpAccidentals[nearestIndex];
            } else if (mode == 3) {
                octaveWrapMargin = 45.1125f;
                if (centsInOctave<octaveWrapMargin || centsInOctave>1154.8875f) {
                    nearestIndex = 0;
                    // Only mode 3 sets ratioNumerator and ratioDenominator. They hold the numerator and
                    // denominator of the note's ratio to C, for example 3 and 2 for 701.955 cents
                    // at index 8.
                    ratioNumerator = "1";
                    ratioDenominator = "1";
                    leftRange = positiveRange = octaveWrapMargin;
                } else if (centsInOctave<147.0675f) {
                    nearestIndex = 1;
                    ratioNumerator = "256";
                    ratioDenominator = "243";
                    leftRange = 45.1125f;
                    positiveRange = 56.842503f;
                } else if (centsInOctave<249.0225f) {
                    nearestIndex = 2;
                    ratioNumerator = "9";
                    ratioDenominator = "8";
                    leftRange = 56.842503f;
                    positiveRange = 45.1125f;
                } else if (centsInOctave<350.9775f) {
                    nearestIndex = 3;
                    ratioNumerator = "32";
                    ratioDenominator = "27";
                    leftRange = 45.1125f;
                    positiveRange = 56.842503f;
                } else if (centsInOctave<452.9325f) {
                    nearestIndex = 4;
                    ratioNumerator = "81";
                    ratioDenominator = "64";
                    leftRange = 56.842503f;
                    positiveRange = 45.1125f;
                } else if (centsInOctave<543.1575f) {
                    nearestIndex = 5;
                    ratioNumerator = "4";
                    ratioDenominator = "3";
                    leftRange = 45.1125f;
                    positiveRange = 45.1125f;
                } else if (centsInOctave<600f) {
                    nearestIndex = 6;
                    ratioNumerator = "1024";
                    ratioDenominator = "729";
                    leftRange = 45.1125f;
                    positiveRange = 11.730005f;
                } else if (centsInOctave<656.8425f) {
                    nearestIndex = 7;
                    ratioNumerator = "729";
                    ratioDenominator = "512";
                    leftRange = 11.730005f;
                    positiveRange = 45.1125f;
                } else if (centsInOctave<747.0675f) {
                    nearestIndex = 8;
                    ratioNumerator = "3";
                    ratioDenominator = "2";
                    leftRange = 45.1125f;
                    positiveRange = 45.1125f;
                } else if (centsInOctave<849.0225f) {
                    nearestIndex = 9;
                    ratioNumerator = "128";
                    ratioDenominator = "81";
                    leftRange = 45.1125f;
                    positiveRange = 56.842503f;
                } else if (centsInOctave<950.9775f) {
                    nearestIndex = 10;
                    ratioNumerator = "27";
                    ratioDenominator = "16";
                    leftRange = 56.842503f;
                    positiveRange = 45.1125f;
                } else if (centsInOctave<1052.9325f) {
                    nearestIndex = 11;
                    ratioNumerator = "16";
                    ratioDenominator = "9";
                    leftRange = 45.1125f;
                    positiveRange = 56.842503f;
                } else {
                    nearestIndex = 12;
                    ratioNumerator = "243";
                    ratioDenominator = "128";
                    leftRange = 56.842503f;
                    positiveRange = 45.1125f;
                }
                noteOffsetCents = pythagoreanCents[nearestIndex];
                noteName = pythagoreanNoteLetters[nearestIndex];
                noteAccidental = pythagoreanAccidentals[nearestIndex];
            } else if (mode == 4) {
                // commaVariant 0 uses the 13-note meantoneCents with hard-coded midpoints, and commaVariant 1
                // searches extendedMeantoneCents.
                if (commaVariant == 0) {
                    octaveWrapMargin = 58.56648f;
                    if (centsInOctave < octaveWrapMargin || centsInOctave > 1141.4525f) {
                        nearestIndex = 0;
                        leftRange = positiveRange = octaveWrapMargin;
                    } else if (centsInOctave<155.11859f) {
                        nearestIndex = 1;
                        leftRange = 58.56648f;
                        positiveRange = 37.985634f;
                    } else if (centsInOctave<251.69965f) {
                        nearestIndex = 2;
                        leftRange = 37.985634f;
                        positiveRange = 58.59542f;
                    } else if (centsInOctave<348.30438f) {
                        nearestIndex = 3;
                        leftRange = 58.59542f;
                        positiveRange = 38.009323f;
                    } else if (centsInOctave<444.8802f) {
                        nearestIndex = 4;
                        leftRange = 38.009323f;
                        positiveRange = 58.56648f;
                    } else if (centsInOctave<541.4323f) {
                        nearestIndex = 5;
                        leftRange = 58.56648f;
                        positiveRange = 37.985634f;
                    } else if (centsInOctave<599.9836613245) {
                        nearestIndex = 6;
                        leftRange = 37.985634f;
                        positiveRange = 20.565722f;
                    } else if (centsInOctave<658.53564f) {
                        nearestIndex = 7;
                        leftRange = 20.565722f;
                        positiveRange = 37.986282f;
                    } else if (centsInOctave<755.1041f) {
                        nearestIndex = 8;
                        leftRange = 37.986282f;
                        positiveRange = 58.58217f;
                    } else if (centsInOctave<851.73627f) {
                        nearestIndex = 9;
                        leftRange = 58.58217f;
                        positiveRange = 38.04999f;
                    } else if (centsInOctave<948.3368f) {
                        nearestIndex = 10;
                        leftRange = 38.04999f;
                        positiveRange = 58.55051f;
                    } else if (centsInOctave<1044.8962f) {
                        nearestIndex = 11;
                        leftRange = 58.55051f;
                        positiveRange = 38.00892f;
                    } else {
                        nearestIndex = 12;
                        leftRange = 38.00892f;
                        positiveRange = 58.547436f;
                    }
                    noteOffsetCents = meantoneCents[nearestIndex];
                    noteName = meantoneNoteLetters[nearestIndex];
                    noteAccidental = meantoneAccidentals[nearestIndex];
                } else if (commaVariant == 1) {
                    octaveWrapMargin = 20.53f;
                    if (centsInOctave < 20.3f || centsInOctave > 1179.47f) {
                        nearestIndex = 0;
                        leftRange = positiveRange = octaveWrapMargin;
                    } else {
                        // Tests the midpoint above note i for i from 1 to 23, so extendedMeantoneCents needs
                        // at least 25 ascending entries. The first bound above the reading wins.
                        for (int i = 1; min_delta_ind == 0 && i < 24; i++) {
                            if (centsInOctave < 0.5f * (extendedMeantoneCents[i] + extendedMeantoneCents[i + 1])) {
                                nearestIndex = i;
                                leftRange = 0.5f * (extendedMeantoneCents[i] - extendedMeantoneCents[i - 1]);
                                positiveRange = 0.5f * (extendedMeantoneCents[i + 1] - extendedMeantoneCents[i]);
                                min_delta_ind = 1;
                            }
                        }
                        // Past the last tested midpoint the reading belongs to index 24, the top
                        // note before the octave wraps to 0.
                        if (min_delta_ind == 0) {
                            nearestIndex = 24;
                            leftRange = 17.495f;
                            positiveRange = 20.53f;
                        }
                    }
                    noteOffsetCents = extendedMeantoneCents[nearestIndex];
                    noteName = extendedNoteLetters[nearestIndex];
                    noteAccidental = extendedAccidentals[nearestIndex];
                }
            } else if (mode == 5) {
                octaveWrapMargin = 55.865643f;
                if (centsInOctave<octaveWrapMargin || centsInOctave>1144.1344f) {
                    nearestIndex = 0;
                    leftRange = positiveRange = octaveWrapMargin;
                } else {
                    for (int i = 1; min_delta_ind == 0 && i < 12; i++) {
                        // The same fiveLimitMode choice is repeated for the fallback range and for
                        // noteOffsetCents below. All three must stay in step, or the range and
                        // offset would come from a different table than the search.
                        if (fiveLimitMode == 0) {
                            if (centsInOctave < 0.5f * (fiveLimitCents[i] + fiveLimitCents[i + 1])) {
                                nearestIndex = i;
                                leftRange = 0.5f * (fiveLimitCents[i] - fiveLimitCents[i - 1]);
                                positiveRange = 0.5f * (fiveLimitCents[i + 1] - fiveLimitCents[i]);
                                min_delta_ind = 1;
                            }
                        } else if (fiveLimitMode == 1) {
                            if (centsInOctave < 0.5f * (fiveLimitSmallToneCents[i] + fiveLimitSmallToneCents[i + 1])) {
                                nearestIndex = i;
                                leftRange = 0.5f * (fiveLimitSmallToneCents[i] - fiveLimitSmallToneCents[i - 1]);
                                positiveRange = 0.5f * (fiveLimitSmallToneCents[i + 1] - fiveLimitSmallToneCents[i]);
                                min_delta_ind = 1;
                            }
                        } else if (fiveLimitMode==2) {
                            if (centsInOctave < 0.5f * (fiveLimitMinorSeventhCents[i] + fiveLimitMinorSeventhCents[i + 1])) {
                                nearestIndex = i;
                                leftRange = 0.5f * (fiveLimitMinorSeventhCents[i] - fiveLimitMinorSeventhCents[i - 1]);
                                positiveRange = 0.5f * (fiveLimitMinorSeventhCents[i + 1] - fiveLimitMinorSeventhCents[i]);
                                min_delta_ind = 1;
                            }
                        }else {
                            if (centsInOctave < 0.5f * (fiveLimitTritoneCents[i] + fiveLimitTritoneCents[i + 1])) {
                                nearestIndex = i;
                                leftRange = 0.5f * (fiveLimitTritoneCents[i] - fiveLimitTritoneCents[i - 1]);
                                positiveRange = 0.5f * (fiveLimitTritoneCents[i + 1] - fiveLimitTritoneCents[i]);
                                min_delta_ind = 1;
                            }
                        }
                    }
                    if (min_delta_ind == 0) {
                        nearestIndex = 12;
                        if (fiveLimitMode == 0) {
                            leftRange = 0.5f * (fiveLimitCents[12] - fiveLimitCents[11]);
                        } else if (fiveLimitMode == 1) {
                            leftRange = 0.5f * (fiveLimitSmallToneCents[12] - fiveLimitSmallToneCents[11]);
                        } else if (fiveLimitMode == 2) {
                            leftRange = 0.5f * (fiveLimitMinorSeventhCents[12] - fiveLimitMinorSeventhCents[11]);
                        } else {
                            leftRange = 0.5f * (fiveLimitTritoneCents[12] - fiveLimitTritoneCents[11]);
                        }
                        positiveRange = 55.865643f;
                    }
                }
                if (fiveLimitMode == 0) {
                    noteOffsetCents = fiveLimitCents[nearestIndex];
                } else if (fiveLimitMode == 1) {
                    noteOffsetCents = fiveLimitSmallToneCents[nearestIndex];
                } else if (fiveLimitMode == 2) {
                    noteOffsetCents = fiveLimitMinorSeventhCents[nearestIndex];
                } else {
                    noteOffsetCents = fiveLimitTritoneCents[nearestIndex];
                }
                noteName = fiveLimitNoteLetters[nearestIndex];
                noteAccidental = fiveLimitAccidentals[nearestIndex];
            } else if (mode == 6) {
                octaveWrapMargin = 55.865643f;
                if (centsInOctave<octaveWrapMargin || centsInOctave>1144.1344f) {
                    nearestIndex = 0;
                    leftRange = positiveRange = octaveWrapMargin;
                } else {
                    for (int i = 1; min_delta_ind == 0 && i < 12; i++) {
                        if (centsInOctave < 0.5f * (sevenLimitCents[i] + sevenLimitCents[i + 1])) {
                            nearestIndex = i;
                            leftRange = 0.5f * (sevenLimitCents[i] - sevenLimitCents[i - 1]);
                            positiveRange = 0.5f * (sevenLimitCents[i + 1] - sevenLimitCents[i]);
                            min_delta_ind = 1;
                        }
                    }
                    if (min_delta_ind == 0) {
                        nearestIndex = 12;
                        leftRange = 59.721405f;
                        positiveRange = 55.865643f;
                    }
                }

                noteOffsetCents = sevenLimitCents[nearestIndex];
                noteName = sevenLimitNoteLetters[nearestIndex];
                noteAccidental = sevenLimitAccidentals[nearestIndex];
            }
        }

        // Draws the octave numbers 0..8 around the dial with ticks between them
        private void drawOctaveDial() {
            Path path = new Path();
            for (int i = 0; i < 9; i++) {
                float angle = i * 40 + MainActivity.this.octaveDialAngle;
                double rad = (angle / 180.0F) * Math.PI;
                double tickRad = ((angle + 20.0F) / 180.0F) * Math.PI;
                MainActivity.this.canvas.drawLine(
                        (float) (MainActivity.this.centerX + MainActivity.this.radius * 0.2F * Math.cos(tickRad)),
                        (float) (MainActivity.this.centerY + MainActivity.this.radius * 0.2F * Math.sin(tickRad)),
                        (float) (MainActivity.this.centerX + MainActivity.this.radius * 0.135F * Math.cos(tickRad)),
                        (float) (MainActivity.this.centerY + MainActivity.this.radius * 0.135F * Math.sin(tickRad)),
                        MainActivity.this.blackFramePaint);
                String label = String.valueOf(i);
                float halfWidth = MainActivity.this.headingPaint.measureText(label) * 0.5F;
                float textX = (float) (MainActivity.this.centerX + MainActivity.this.radius * 0.1675F * Math.cos(rad));
                float textY = (float) (MainActivity.this.centerY + MainActivity.this.radius * 0.1675F * Math.sin(rad));
                float dx = (float) (-halfWidth * Math.sin(rad));
                float dy = (float) (halfWidth * Math.cos(rad));
                path.reset();
                path.moveTo(textX - dx, textY - dy);
                path.lineTo(textX + dx, textY + dy);
                MainActivity.this.canvas.drawTextOnPath(label, path, 0.0F, 0.35F * MainActivity.this.labelTextSize,
                        MainActivity.this.headingPaint);
            }
        }

        // Draws the note dial: twelve-tone labels for Western tuning, otherwise the labels of the chosen temperament
        private void drawNoteDial() {
            Path path = new Path();
            if (MainActivity.this.mode == 0) {
                for (int i = 0; i < 12; i++) {
                    float angle = i * 30 + MainActivity.this.noteDialAngle;
                    double rad = (angle / 180.0F) * Math.PI;
                    MainActivity.this.canvas.drawLine(
                            (float) (MainActivity.this.centerX + MainActivity.this.radius * 0.325F * Math.cos(rad)),
                            (float) (MainActivity.this.centerY + MainActivity.this.radius * 0.325F * Math.sin(rad)),
                            (float) (MainActivity.this.centerX + MainActivity.this.radius * 0.3F * Math.cos(rad)),
                            (float) (MainActivity.this.centerY + MainActivity.this.radius * 0.3F * Math.sin(rad)),
                            MainActivity.this.blackAxisPaint);
                    double halfStepRad = ((angle + 15.0F) / 180.0F) * Math.PI;
                    MainActivity.this.canvas.drawLine(
                            (float) (MainActivity.this.centerX + MainActivity.this.radius * 0.325F * Math.cos(halfStepRad)),
                            (float) (MainActivity.this.centerY + MainActivity.this.radius * 0.325F * Math.sin(halfStepRad)),
                            (float) (MainActivity.this.centerX + MainActivity.this.radius * 0.31F * Math.cos(halfStepRad)),
                            (float) (MainActivity.this.centerY + MainActivity.this.radius * 0.31F * Math.sin(halfStepRad)),
                            MainActivity.this.greyGridPaint);
                    String note = MainActivity.sharpNoteLetters[i];
                    String accidental = MainActivity.sharpAccidentals[i];
                    float halfWidth = MainActivity.this.subheadingPaint.measureText(note) * 0.5F
                            + MainActivity.this.captionPaint.measureText(accidental) * 0.5F;
                    float accidentalWidth = MainActivity.this.captionPaint.measureText(accidental);
                    float textX = (float) (MainActivity.this.centerX + MainActivity.this.radius * 0.2625F * Math.cos(rad));
                    float textY = (float) (MainActivity.this.centerY + MainActivity.this.radius * 0.2625F * Math.sin(rad));
                    float dx = (float) (-halfWidth * Math.sin(rad));
                    float dy = (float) (halfWidth * Math.cos(rad));
                    // Point where the note letter ends and the accidental begins
                    float splitWidth = halfWidth - accidentalWidth;
                    path.reset();
                    path.moveTo(textX - dx, textY - dy);
                    float splitX = textX + (float) (-splitWidth * Math.sin(rad));
                    float splitY = textY + (float) (splitWidth * Math.cos(rad));
                    path.lineTo(splitX, splitY);
                    MainActivity.this.canvas.drawTextOnPath(note, path, 0.0F, 0.4F * MainActivity.this.subheadingTextSize,
                            MainActivity.this.subheadingPaint);
                    path.reset();
                    path.moveTo(splitX, splitY);
                    path.lineTo(textX + dx, textY + dy);
                    MainActivity.this.canvas.drawTextOnPath(accidental, path, 0.0F,
                            -MainActivity.this.captionTextSize * 0.05F, MainActivity.this.captionPaint);
                }
            }
            if (MainActivity.this.mode == 1) {
                drawWheel();
            }
            if (MainActivity.this.mode == 2) {
                drawJustIntonation();
            }
            if (MainActivity.this.mode == 3) {
                drawPythagorean();
            }
            if (MainActivity.this.mode == 4 && MainActivity.this.commaVariant == 0) {
                drawMeantone();
            }
            if (MainActivity.this.mode == 4 && MainActivity.this.commaVariant == 1) {
                drawExtendedMeantone();
            }
            if (MainActivity.this.mode == 5) {
                drawFiveLimitScale();
            }
            if (MainActivity.this.mode == 6) {
                drawSevenLimitScale();
            }
        }

        // Draws the temperament selector dial with one sector per temperament
        private void drawTemperamentDial() {
            Path path = new Path();
            for (int i = 0; i < 7; i++) {
                // 51.42857 is 360/7, one sector per temperament. The -90 points angle 0 at the top
                // of the screen, so mode i is centred at the top when
                // temperamentPosition equals i + 0.5; for example, position 0.5 puts "Western"
                // there.
                float angle = (i - MainActivity.this.temperamentPosition + 0.5F) * 51.42857F - 90.0F;
                double tickRad = ((1260.0F + angle) / 180.0F) * Math.PI;
                MainActivity.this.canvas.drawLine(
                        (float) (MainActivity.this.centerX + MainActivity.this.radius * 0.325F * Math.cos(tickRad)),
                        (float) (MainActivity.this.centerY + MainActivity.this.radius * 0.325F * Math.sin(tickRad)),
                        (float) (MainActivity.this.centerX + MainActivity.this.radius * 0.21F * Math.cos(tickRad)),
                        (float) (MainActivity.this.centerY + MainActivity.this.radius * 0.21F * Math.sin(tickRad)),
                        MainActivity.this.greyGridPaint);
                String name = MainActivity.tuningNames[i];
                String subtitle = MainActivity.tuningSubNames[i];
                float halfWidth = MainActivity.this.pinkTitlePaint.measureText(name) * 0.5F;
                double rad = (angle / 180.0F) * Math.PI;
                float textX;
                float textY;
                // Single-line names sit nearer the centre than two-line ones
                if (subtitle.equals("")) {
                    textX = (float) (MainActivity.this.centerX + MainActivity.this.radius * 0.26F * Math.cos(rad));
                    textY = (float) (MainActivity.this.centerY + MainActivity.this.radius * 0.26F * Math.sin(rad));
                } else {
                    textX = (float) (MainActivity.this.centerX + MainActivity.this.radius * 0.28F * Math.cos(rad));
                    textY = (float) (MainActivity.this.centerY + MainActivity.this.radius * 0.28F * Math.sin(rad));
                }
                float dx = (float) (-halfWidth * Math.sin(rad));
                float dy = (float) (halfWidth * Math.cos(rad));
                path.reset();
                path.moveTo(textX - dx, textY - dy);
                path.lineTo(textX + dx, textY + dy);
                MainActivity.this.canvas.drawTextOnPath(name, path, 0.0F, MainActivity.this.pinkTitleTextSize * 0.35F,
                        MainActivity.this.pinkTitlePaint);
                if (!subtitle.equals("")) {
                    float subHalfWidth = MainActivity.this.pinkTitlePaint.measureText(subtitle) * 0.5F;
                    float subX = (float) (MainActivity.this.centerX + MainActivity.this.radius * 0.22F * Math.cos(rad));
                    float subY = (float) (MainActivity.this.centerY + MainActivity.this.radius * 0.22F * Math.sin(rad));
                    float subDx = (float) (-subHalfWidth * Math.sin(rad));
                    float subDy = (float) (subHalfWidth * Math.cos(rad));
                    path.reset();
                    path.moveTo(subX - subDx, subY - subDy);
                    path.lineTo(subX + subDx, subY + subDy);
                    MainActivity.this.canvas.drawTextOnPath(subtitle, path, 0.0F,
                            -MainActivity.this.pinkTitleTextSize * 0.35F, MainActivity.this.pinkTitlePaint);
                }
            }
        }

        private void drawWheel() {
            Path path = new Path();
            float chunkOfEdo = 360.0F / notesPerOctave;
            float halfChunkOfEdo = chunkOfEdo * 0.5F;

            // Ticks and labels of the inner wheel, one per division
            for (int rightIndex = 0; rightIndex < notesPerOctave; ++rightIndex) {
                // Angles are in degrees from noteDialAngle. Screen y grows downward, so increasing
                // angles run clockwise.
                float angle = rightIndex * chunkOfEdo + (noteDialAngle);
                double angleRadians = angle / 180.0F * Math.PI;
                canvas.drawLine((float) (centerX + radius * 0.325F * cos(angle / 180.0F * Math.PI)), (float) (centerY + radius * 0.325F * sin(angle / 180.0F * Math.PI)), (float) (centerX + radius * 0.3F * cos(angle / 180.0F * Math.PI)), (float) (centerY + radius * 0.3F * sin(angle / 180.0F * Math.PI)), blackAxisPaint);
                canvas.drawLine((float) (centerX + radius * 0.325F * cos((angle + halfChunkOfEdo) / 180.0F * Math.PI)), (float) (centerY + radius * 0.325F * sin((angle + halfChunkOfEdo) / 180.0F * Math.PI)), (float) (centerX + radius * 0.31F * cos((angle + halfChunkOfEdo) / 180.0F * Math.PI)), (float) (centerY + radius * 0.31F * sin((angle + halfChunkOfEdo) / 180.0F * Math.PI)), greyGridPaint);

                if (notesPerOctave == 12) {
                    String plainNoteName = sharpNoteLetters[rightIndex];
                    String accompanyingAccidental = sharpAccidentals[rightIndex];

                    float spacer = (0.5F * subheadingPaint.measureText(plainNoteName)) + (0.5F * captionPaint.measureText(accompanyingAccidental));
                    float accidentalWidth = captionPaint.measureText(accompanyingAccidental);

                    float labelX = (float) (centerX + (0.2625F * radius) * cos(angleRadians));
                    float labelY = (float) (centerY + (0.2625F * radius) * sin(angleRadians));
                    float halfX = (float) (-spacer * sin(angleRadians));
                    float halfY = (float) (spacer * cos(angleRadians));
                    float splitOffset = spacer - accidentalWidth;

                    path.reset();
                    path.moveTo(labelX - halfX, labelY - halfY);
                    float splitX = labelX + (float) (-splitOffset * sin(angleRadians));
                    float splitY = labelY + (float) (splitOffset * cos(angleRadians));
                    path.lineTo(splitX, splitY);
                    canvas.drawTextOnPath(plainNoteName, path, 0.0F, subheadingTextSize * 0.4F, subheadingPaint);

                    path.reset();
                    path.moveTo(splitX, splitY);
                    path.lineTo(labelX + halfX, labelY + halfY);
                    canvas.drawTextOnPath(accompanyingAccidental, path, 0.0F, -captionTextSize * 0.05F, captionPaint);
                } else if (notesPerOctave == 19) {
                    String plainNoteName = nineteenToneLetters[rightIndex];
                    String accompanyingAccidental = nineteenToneAccidentals[rightIndex];

                    float spacer = (0.5F * scaleLabelPaint.measureText(plainNoteName)) + (0.5F * smallScaleLabelPaint.measureText(accompanyingAccidental));
                    float accidentalWidth = smallScaleLabelPaint.measureText(accompanyingAccidental);

                    float labelX = (float) (centerX + (0.2625F * radius) * cos(angleRadians));
                    float labelY = (float) (centerY + (0.2625F * radius) * sin(angleRadians));
                    float halfX = (float) (-spacer * sin(angleRadians));
                    float halfY = (float) (spacer * cos(angleRadians));
                    float splitOffset = spacer - accidentalWidth;

                    path.reset();
                    path.moveTo(labelX - halfX, labelY - halfY);
                    float splitX = labelX + (float) (-splitOffset * sin(angleRadians));
                    float splitY = labelY + (float) (splitOffset * cos(angleRadians));
                    path.lineTo(splitX, splitY);
                    canvas.drawTextOnPath(plainNoteName, path, 0.0F, scaleLabelTextSize * 0.4F, scaleLabelPaint);

                    path.reset();
                    path.moveTo(splitX, splitY);
                    path.lineTo(labelX + halfX, labelY + halfY);
                    canvas.drawTextOnPath(accompanyingAccidental, path, 0.0F, -smallScaleLabelTextSize * 0.05F, smallScaleLabelPaint);
                } else if (notesPerOctave == 31) {
                    String plainNoteName = thirtyOneToneLetters[rightIndex];
                    String accompanyingAccidental = thirtyOneToneAccidentals[rightIndex];

                    float spacer = (0.5F * axisLabelPaint.measureText(plainNoteName)) + (0.5F * smallAxisLabelPaint.measureText(accompanyingAccidental));
                    float accidentalWidth = smallAxisLabelPaint.measureText(accompanyingAccidental);

                    float labelX = (float) (centerX + (0.2625F * radius) * cos(angleRadians));
                    float labelY = (float) (centerY + (0.2625F * radius) * sin(angleRadians));
                    float halfX = (float) (-spacer * sin(angleRadians));
                    float halfY = (float) (spacer * cos(angleRadians));
                    float splitOffset = spacer - accidentalWidth;

                    path.reset();
                    path.moveTo(labelX - halfX, labelY - halfY);
                    float splitX = labelX + (float) (-splitOffset * sin(angleRadians));
                    float splitY = labelY + (float) (splitOffset * cos(angleRadians));
                    path.lineTo(splitX, splitY);
                    canvas.drawTextOnPath(plainNoteName, path, 0.0F, axisLabelTextSize * 0.4F, axisLabelPaint);

                    path.reset();
                    path.moveTo(splitX, splitY);
                    path.lineTo(labelX + halfX, labelY + halfY);
                    canvas.drawTextOnPath(accompanyingAccidental, path, 0.0F, -smallAxisLabelTextSize * 0.05F, smallAxisLabelPaint);
                } else {
                    // Divisions without note names are labelled with their number
                    String plainNoteName = String.valueOf(rightIndex + 1);

                    if (notesPerOctave < 19) {
                        float spacer = 0.5F * subheadingPaint.measureText(plainNoteName);

                        float labelX = (float) (centerX + (0.2625F * radius) * cos(angleRadians));
                        float labelY = (float) (centerY + (0.2625F * radius) * sin(angleRadians));
                        float halfX = (float) (-spacer * sin(angleRadians));
                        float halfY = (float) (spacer * cos(angleRadians));

                        path.reset();
                        path.moveTo(labelX - halfX, labelY - halfY);
                        path.lineTo(labelX + halfX, labelY + halfY);
                        canvas.drawTextOnPath(plainNoteName, path, 0.0F, subheadingTextSize * 0.4F, subheadingPaint);
                    } else if (notesPerOctave < 26) {
                        float spacer = 0.5F * scaleLabelPaint.measureText(plainNoteName);

                        float labelX = (float) (centerX + (0.2625F * radius) * cos(angleRadians));
                        float labelY = (float) (centerY + (0.2625F * radius) * sin(angleRadians));
                        float halfX = (float) (-spacer * sin(angleRadians));
                        float halfY = (float) (spacer * cos(angleRadians));

                        path.reset();
                        path.moveTo(labelX - halfX, labelY - halfY);
                        path.lineTo(labelX + halfX, labelY + halfY);
                        canvas.drawTextOnPath(plainNoteName, path, 0.0F, scaleLabelTextSize * 0.4F, scaleLabelPaint);
                    } else if (notesPerOctave < 35) {
                        float spacer = 0.5F * axisLabelPaint.measureText(plainNoteName);

                        float labelX = (float) (centerX + (0.2625F * radius) * cos(angleRadians));
                        float labelY = (float) (centerY + (0.2625F * radius) * sin(angleRadians));
                        float halfX = (float) (-spacer * sin(angleRadians));
                        float halfY = (float) (spacer * cos(angleRadians));

                        path.reset();
                        path.moveTo(labelX - halfX, labelY - halfY);
                        path.lineTo(labelX + halfX, labelY + halfY);
                        canvas.drawTextOnPath(plainNoteName, path, 0.0F, axisLabelTextSize * 0.4F, axisLabelPaint);
                    } else {
                        // Many divisions: numbers run along the radius instead of across it
                        float spacer = 0.5F * axisLabelPaint.measureText(plainNoteName);

                        float labelX = (float) (centerX + (0.2625F * radius) * cos(angleRadians));
                        float labelY = (float) (centerY + (0.2625F * radius) * sin(angleRadians));
                        float halfX = (float) (cos(angleRadians) * spacer);
                        float halfY = (float) (spacer * sin(angleRadians));

                        path.reset();
                        path.moveTo(labelX - halfX, labelY - halfY);
                        path.lineTo(labelX + halfX, labelY + halfY);
                        canvas.drawTextOnPath(plainNoteName, path, 0.0F, axisLabelTextSize * 0.4F, axisLabelPaint);
                    }
                }
            }

            // Ring of the 12 standard note names for divisions that have no names of their own
            if (notesPerOctave != 12 && notesPerOctave != 19 && notesPerOctave != 31) {
                for (int index = 0; index < 12; ++index) {
                    // Note 0 starts at noteDialAngle, like division 0, and the notes are 30 degrees
                    // apart. With 24 divisions (15 degrees each), every second division lines up
                    // with a note name.
                    float angle = index * 30 + noteDialAngle;
                    double angleRadians = angle / 180.0F * Math.PI;

                    String plainNoteName = sharpNoteLetters[index];
                    String accompanyingAccidental = sharpAccidentals[index];

                    float spacer = (0.5F * overlayTextPaint.measureText(plainNoteName)) + (0.5F * smallOverlayTextPaint.measureText(accompanyingAccidental));
                    float outerAccidentalWidth = smallOverlayTextPaint.measureText(accompanyingAccidental);

                    float labelX = (float) (centerX + (0.227F * radius) * cos(angleRadians));
                    float labelY = (float) (centerY + (0.227F * radius) * sin(angleRadians));
                    float halfX = (float) (-spacer * sin(angleRadians));
                    float halfY = (float) (spacer * cos(angleRadians));
                    float splitOffset = spacer - outerAccidentalWidth;

                    path.reset();
                    path.moveTo(labelX - halfX, labelY - halfY);
                    float splitX = labelX + (float) (-splitOffset * sin(angleRadians));
                    float splitY = labelY + (float) (splitOffset * cos(angleRadians));
                    path.lineTo(splitX, splitY);
                    canvas.drawTextOnPath(plainNoteName, path, 0.0F, overlayTextSize * 0.4F, overlayTextPaint);

                    path.reset();
                    path.moveTo(splitX, splitY);
                    path.lineTo(labelX + halfX, labelY + halfY);
                    canvas.drawTextOnPath(accompanyingAccidental, path, 0.0F, smallOverlayTextSize * 0.1F, smallOverlayTextPaint);
                }
            }
        }

        private void drawJustIntonation() {
            Path arcPath = new Path();

            arcPath.reset();
            arcPath.addArc(titleArcBounds, noteDialAngle, 90.0f);

            canvas.drawTextOnPath("Just Intonation", arcPath, 0f, 0f, overlayHighlightPaint);

            for (int i = 0; i < 12; i++) {
                float angle1 = noteDialAngle + justIntonationCents[i] / 1200.0f * 360.0f;
                // The last note pairs with 1200 so its minor tick sits halfway to the octave.
                float nextCents = (i == 11) ? 1200.0f : justIntonationCents[i + 1];
                float angleHalf = ((justIntonationCents[i] + nextCents) * 0.5f) / 1200.0f * 360.0f +  noteDialAngle;

                canvas.drawLine(
                        (float) (centerX + radius * 0.325f * Math.cos(angle1 / 180f * Math.PI)),
                        (float) (centerY + radius * 0.325f * Math.sin(angle1 / 180f * Math.PI)),
                        (float) (centerX + radius * 0.3f * Math.cos(angle1 / 180f * Math.PI)),
                        (float) (centerY + radius * 0.3f * Math.sin(angle1 / 180f * Math.PI)),
                        blackAxisPaint);
                canvas.drawLine(
                        (float) (centerX + radius * 0.325f * Math.cos(angleHalf / 180f * Math.PI)),
                        (float) (centerY + radius * 0.325f * Math.sin(angleHalf / 180f * Math.PI)),
                        (float) (centerX + radius * 0.310f * Math.cos(angleHalf / 180f * Math.PI)),
                        (float) (centerY + radius * 0.310f * Math.sin(angleHalf / 180f * Math.PI)),
                        greyGridPaint);

                // Note names
                String noteName = sharpNoteLetters[i];
                String accidental = sharpAccidentals[i];

                float noteOffset = (subheadingPaint.measureText(noteName) * 0.5f) + (captionPaint.measureText(accidental) * 0.5f);

                float toShift = captionPaint.measureText(accidental);
                float noteX = (float) (centerX + radius * 0.2625f * Math.cos(angle1 / 180f * Math.PI));
                float noteY = (float) (centerY + radius * 0.2625f * Math.sin(angle1 / 180f * Math.PI));
                float noteShiftX = (float) (-noteOffset * Math.sin(angle1 / 180f * Math.PI));
                float accShiftX = (float) (-(noteOffset - toShift) * Math.sin(angle1 / 180f * Math.PI));
                float noteShiftY = (float) (noteOffset * Math.cos(angle1 / 180f * Math.PI));
                float accShiftY = (float) ((noteOffset - toShift) * Math.cos(angle1 / 180f * Math.PI));

                arcPath.reset();
                arcPath.moveTo(noteX - noteShiftX, noteY - noteShiftY);
                arcPath.lineTo(noteX + accShiftX, noteY + accShiftY);
                // Positive vOffset moves the name down off the path, scaled by subheadingTextSize.
                canvas.drawTextOnPath(noteName, arcPath, 0f, 0.4f * subheadingTextSize, subheadingPaint);

                arcPath.reset();
                arcPath.moveTo(noteX + accShiftX, noteY + accShiftY);
                arcPath.lineTo(noteX + noteShiftX, noteY + noteShiftY);
                canvas.drawTextOnPath(accidental, arcPath, 0f, -captionTextSize * 0.05f, captionPaint);
            }
        }

        private void drawPythagorean() {
            Path arcPath = new Path();

            arcPath.reset();
            arcPath.addArc(titleArcBounds, noteDialAngle, 90.0f);

            canvas.drawTextOnPath("Pythagorian Tuning", arcPath, 0f, 0f, overlayHighlightPaint);

            // Loops 13 times; pythagoreanCents, pythagoreanNoteLetters and pythagoreanAccidentals must each have at
            // least 13 entries.
            for (int i = 0; i < 13; i++) {
                float angle1 = noteDialAngle + pythagoreanCents[i] / 1200.0f * 360.0f;
                float nextCents = (i == 12) ? 1200.0f : pythagoreanCents[i + 1];
                float angleHalf = ((pythagoreanCents[i] + nextCents) * 0.5f) / 1200.0f * 360.0f + noteDialAngle;

                canvas.drawLine(
                        (float) (centerX + radius * 0.325f * Math.cos(angle1 / 180f * Math.PI)),
                        (float) (centerY + radius * 0.325f * Math.sin(angle1 / 180f * Math.PI)),
                        (float) (centerX + radius * 0.3f * Math.cos(angle1 / 180f * Math.PI)),
                        (float) (centerY + radius * 0.3f * Math.sin(angle1 / 180f * Math.PI)),
                        blackAxisPaint);
                canvas.drawLine(
                        (float) (centerX + radius * 0.325f * Math.cos(angleHalf / 180f * Math.PI)),
                        (float) (centerY + radius * 0.325f * Math.sin(angleHalf / 180f * Math.PI)),
                        (float) (centerX + radius * 0.31f * Math.cos(angleHalf / 180f * Math.PI)),
                        (float) (centerY + radius * 0.31f * Math.sin(angleHalf / 180f * Math.PI)),
                        greyGridPaint);

                if (i == 6)
                    angle1 -= 4.0f;
                else if (i == 7)
                    angle1 += 5.0f;

                // Note names
                String noteName = pythagoreanNoteLetters[i];
                String accidental = pythagoreanAccidentals[i];

                float noteOffset = (subheadingPaint.measureText(noteName) * 0.5f) + (captionPaint.measureText(accidental) * 0.5f);

                float toShift = captionPaint.measureText(accidental);
                float noteX = (float) (centerX + radius * 0.2625f * Math.cos(angle1 / 180f * Math.PI));
                float noteY = (float) (centerY + radius * 0.2625f * Math.sin(angle1 / 180f * Math.PI));
                float noteShiftX = (float) (-noteOffset * Math.sin(angle1 / 180f * Math.PI));
                float accShiftX = (float) (-(noteOffset - toShift) * Math.sin(angle1 / 180f * Math.PI));
                float noteShiftY = (float) (noteOffset * Math.cos(angle1 / 180f * Math.PI));
                float accShiftY = (float) ((noteOffset - toShift) * Math.cos(angle1 / 180f * Math.PI));

                arcPath.reset();
                arcPath.moveTo(noteX - noteShiftX, noteY - noteShiftY);
                arcPath.lineTo(noteX + accShiftX, noteY + accShiftY);
                canvas.drawTextOnPath(noteName, arcPath, 0f, 0.4f * subheadingTextSize, subheadingPaint);

                arcPath.reset();
                arcPath.moveTo(noteX + accShiftX, noteY + accShiftY);
                arcPath.lineTo(noteX + noteShiftX, noteY + noteShiftY);
                canvas.drawTextOnPath(accidental, arcPath, 0f, -captionTextSize * 0.05f, captionPaint);
            }
        }

        private void drawMeantone() {
            Path arcPath = new Path();
            arcPath.reset();
            arcPath.addArc(titleArcBounds, noteDialAngle, 150.0f);

            canvas.drawTextOnPath("Quarter comma meantone", arcPath, 0f, 0f, overlayHighlightPaint);

            for (int i = 0; i < 13; i++) {
                float angle1 = noteDialAngle + meantoneCents[i] / 1200.0f * 360.0f;
                float nextCents = (i == 12) ? 1200.0f : meantoneCents[i + 1];
                float angleHalf = ((meantoneCents[i] + nextCents) * 0.5f) / 1200.0f * 360.0f + noteDialAngle;

                canvas.drawLine(
                        (float) (centerX + radius * 0.325f * Math.cos(angle1 / 180f * Math.PI)),
                        (float) (centerY + radius * 0.325f * Math.sin(angle1 / 180f * Math.PI)),
                        (float) (centerX + radius * 0.3f * Math.cos(angle1 / 180f * Math.PI)),
                        (float) (centerY + radius * 0.3f * Math.sin(angle1 / 180f * Math.PI)),
                        blackAxisPaint);
                canvas.drawLine(
                        (float) (centerX + radius * 0.325f * Math.cos(angleHalf / 180f * Math.PI)),
                        (float) (centerY + radius * 0.325f * Math.sin(angleHalf / 180f * Math.PI)),
                        (float) (centerX + radius * 0.31f * Math.cos(angleHalf / 180f * Math.PI)),
                        (float) (centerY + radius * 0.31f * Math.sin(angleHalf / 180f * Math.PI)),
                        greyGridPaint);

                if (i == 6)
                    angle1 -= 2.0f;
                else if (i == 7)
                    angle1 += 3.0f;

                // Note names
                String noteName = meantoneNoteLetters[i];
                String accidental = meantoneAccidentals[i];

                float noteOffset = (subheadingPaint.measureText(noteName) * 0.5f) + (captionPaint.measureText(accidental) * 0.5f);

                float toShift = captionPaint.measureText(accidental);
                float noteX = (float) (centerX + radius * 0.2625f * Math.cos(angle1 / 180f * Math.PI));
                float noteY = (float) (centerY + radius * 0.2625f * Math.sin(angle1 / 180f * Math.PI));
                float noteShiftX = (float) (-noteOffset * Math.sin(angle1 / 180f * Math.PI));
                float accShiftX = (float) (-(noteOffset - toShift) * Math.sin(angle1 / 180f * Math.PI));
                float noteShiftY = (float) (noteOffset * Math.cos(angle1 / 180f * Math.PI));
                float accShiftY = (float) ((noteOffset - toShift) * Math.cos(angle1 / 180f * Math.PI));

                arcPath.reset();
                arcPath.moveTo(noteX - noteShiftX, noteY - noteShiftY);
                arcPath.lineTo(noteX + accShiftX, noteY + accShiftY);
                canvas.drawTextOnPath(noteName, arcPath, 0f, 0.4f * subheadingTextSize, subheadingPaint);

                arcPath.reset();
                arcPath.moveTo(noteX + accShiftX, noteY + accShiftY);
                arcPath.lineTo(noteX + noteShiftX, noteY + noteShiftY);
                canvas.drawTextOnPath(accidental, arcPath, 0f, -captionTextSize * 0.05f, captionPaint);
            }
        }

		
		/**
		 * extendedMeantoneCents must supply at least 24 ascending values; entry 23 pairs with 1200 to place
		 * the last half-way tick.
		 */
		private void drawExtendedMeantone() {

			// draw the 24-note extended quarter comma meantone dial
			final Path path = new Path();
			float start;
			float end;
			
			path.reset();
			path.addArc(titleArcBounds, noteDialAngle, 180.0F);
			canvas.drawTextOnPath("Extended Quarter comma meantone", path, 0.0F, 0.0F, overlayHighlightPaint);
			for (int i=0; i<24; i++) {

				start	= extendedMeantoneCents[i] / 1200.0F * 360.0F + noteDialAngle;
				end		= (extendedMeantoneCents[i] + (i==23?1200.0F:extendedMeantoneCents[i+1])) * 0.5F / 1200.0F * 360.0F + noteDialAngle;
					
				// draw a bigger tick for dial label
				canvas.drawLine((float) (centerX + 0.325f*radius*Math.cos(start / 180.0F * Math.PI)),
						(float) (centerY + 0.325f*radius*Math.sin(start / 180.0F * Math.PI)),
						(float) (centerX + 0.300f*radius*Math.cos(start / 180.0F * Math.PI)),
						(float) (centerY + 0.300f*radius*Math.sin(start / 180.0F * Math.PI)), blackAxisPaint);

				// draw a smaller tick halfway to the next note
				canvas.drawLine((float) (centerX + 0.325f*radius*Math.cos(end / 180.0F * Math.PI)),
						(float) (centerY + 0.325f*radius*Math.sin(end / 180.0F * Math.PI)),
						(float) (centerX + 0.310f*radius*Math.cos(end / 180.0F * Math.PI)),
						(float) (centerY + 0.310f*radius*Math.sin(end / 180.0F * Math.PI)), greyGridPaint);
				
				// spread apart the two closely spaced labels
				if (i==6) start -= 2.0f;
				if (i==7) start += 3.0f;
				String l = extendedNoteLetters[i];
				String a = extendedAccidentals[i];
				float overlap = axisLabelPaint.measureText(l) * 0.5f
						+ smallAxisLabelPaint.measureText(a) * 0.5f;
				float secondHalf = smallAxisLabelPaint.measureText(a);
				
				// draw the label
				float x = (float) (centerX + 0.2625f * radius * Math.cos(start / 180.0F * Math.PI));
				float y = (float) (centerY + 0.2625f * radius * Math.sin(start / 180.0F * Math.PI));
				float sin = (float) (-overlap * Math.sin(start / 180.0F * Math.PI));
				float cos = (float) (overlap * Math.cos(start / 180.0F * Math.PI));
				float sin2 = (float) (-(overlap - secondHalf) * Math.sin(start / 180.0F * Math.PI));
				float cos2 = (float) ((overlap - secondHalf) * Math.cos(start / 180.0F * Math.PI));
				path.reset();
				path.moveTo(x - sin, y - cos);
				path.lineTo(x + sin2, y + cos2);
				canvas.drawTextOnPath(l, path, 0.0F, 0.4f * axisLabelTextSize, axisLabelPaint);
				path.reset();
				path.moveTo(x + sin2, y + cos2);
				path.lineTo(x + sin, y + cos);
				canvas.drawTextOnPath(a, path, 0.0F, -smallAxisLabelTextSize * 0.05f, smallAxisLabelPaint);
			}
		}

		private void drawFiveLimitScale() {

			// draw the dial for the selected 5-limit scale
			final Path path = new Path();
			float start;
			float end;
			path.reset();
			path.addArc(titleArcBounds, noteDialAngle, 180.0F);
			// Any fiveLimitMode other than 0, 1 or 2 selects the extended asymmetric title and
			// fiveLimitTritoneCents.
			if (fiveLimitMode == 0) canvas.drawTextOnPath(
					"5 - Limit Symmetric Scale 1", path, 0.0F, 0.0F, overlayHighlightPaint);
			else if (fiveLimitMode == 1) canvas.drawTextOnPath(
					"5 - Limit Symmetric Scale 2", path, 0.0F, 0.0F, overlayHighlightPaint);
			else if (fiveLimitMode == 2) canvas.drawTextOnPath(
					"5 - Limit Asymmetric Scale", path, 0.0F, 0.0F, overlayHighlightPaint);
			else canvas.drawTextOnPath(
						"5 - Limit Extended Asymmetric Scale", path, 0.0F, 0.0F, overlayHighlightPaint);
			for (int i=0; i<13; i++) {

				if (fiveLimitMode == 0) {

					start	= fiveLimitCents[i] / 1200.0F * 360.0F + noteDialAngle;
					end		= (fiveLimitCents[i] + (i==12?1200.0F:fiveLimitCents[i+1])) * 0.5F / 1200.0F * 360.0F + noteDialAngle;
				} else if (fiveLimitMode == 1) {
					
					start	= fiveLimitSmallToneCents[i] / 1200.0F * 360.0F + noteDialAngle;
					end		= (fiveLimitSmallToneCents[i] + (i==12?1200.0F:fiveLimitSmallToneCents[i+1])) * 0.5F / 1200.0F * 360.0F + noteDialAngle;
				} else if (fiveLimitMode == 2) {
					
					start	= fiveLimitMinorSeventhCents[i] / 1200.0F * 360.0F + noteDialAngle;
					end		= (fiveLimitMinorSeventhCents[i] + (i==12?1200.0F:fiveLimitMinorSeventhCents[i+1])) * 0.5F / 1200.0F * 360.0F + noteDialAngle;
				} else {
					
					start	= fiveLimitTritoneCents[i] / 1200.0F * 360.0F + noteDialAngle;
					end		= (fiveLimitTritoneCents[i] + (i==12?1200.0F:fiveLimitTritoneCents[i+1])) * 0.5F / 1200.0F * 360.0F + noteDialAngle;
				}
					
				// draw a bigger tick for dial label
				canvas.drawLine((float) (centerX + 0.325f*radius*Math.cos(start / 180.0F * Math.PI)),
						(float) (centerY + 0.325f*radius*Math.sin(start / 180.0F * Math.PI)),
						(float) (centerX + 0.300f*radius*Math.cos(start / 180.0F * Math.PI)),
						(float) (centerY + 0.300f*radius*Math.sin(start / 180.0F * Math.PI)), blackAxisPaint);

				// draw a smaller tick halfway to the next note
				canvas.drawLine((float) (centerX + 0.325f*radius*Math.cos(end / 180.0F * Math.PI)),
						(float) (centerY + 0.325f*radius*Math.sin(end / 180.0F * Math.PI)),
						(float) (centerX + 0.310f*radius*Math.cos(end / 180.0F * Math.PI)),
						(float) (centerY + 0.310f*radius*Math.sin(end / 180.0F * Math.PI)), greyGridPaint);
				
				// spread apart the two closely spaced labels
				if (fiveLimitMode == 0) {

					if (i==6) start -= 3.5f;
					if (i==7) start += 5.5f;
				} else if (fiveLimitMode == 1) {
				
					if (i==6) start -= 3.5f;
					if (i==7) start += 5.5f;
				} else if (fiveLimitMode == 2) {

					if (i==6) start -= 3.5f;
					if (i==7) start += 5.5f;
				}
				
				String l = fiveLimitNoteLetters[i];
				String a = fiveLimitAccidentals[i];
				float overlap = subheadingPaint.measureText(l) * 0.5f
						+ captionPaint.measureText(a) * 0.5f;
				float secondHalf = captionPaint.measureText(a);
				
				// draw the label
				float x = (float) (centerX + 0.2625f * radius * Math.cos(start / 180.0F * Math.PI));
				float y = (float) (centerY + 0.2625f * radius * Math.sin(start / 180.0F * Math.PI));
				float sin = (float) (-overlap * Math.sin(start / 180.0F * Math.PI));
				float cos = (float) (overlap * Math.cos(start / 180.0F * Math.PI));
				float sin2 = (float) (-(overlap - secondHalf) * Math.sin(start / 180.0F * Math.PI));
				float cos2 = (float) ((overlap - secondHalf) * Math.cos(start / 180.0F * Math.PI));
				path.reset();
				path.moveTo(x - sin, y - cos);
				path.lineTo(x + sin2, y + cos2);
				canvas.drawTextOnPath(l, path, 0.0F, 0.4f * subheadingTextSize, subheadingPaint);
				path.reset();
				path.moveTo(x + sin2, y + cos2);
				path.lineTo(x + sin, y + cos);
				canvas.drawTextOnPath(a, path, 0.0F, -captionTextSize *0.05f, captionPaint);
			}
		}
		
		private void drawSevenLimitScale() {
			// draw the 7-limit tuning dial
			final Path path = new Path();
			float start;
			float end;
			path.reset();
			path.addArc(titleArcBounds, noteDialAngle, 180.0F);
			canvas.drawTextOnPath("7 - Limit Tuning", path, 0.0F, 0.0F, overlayHighlightPaint);
			for (int i=0; i<13; i++) {

				start	= sevenLimitCents[i] / 1200.0F * 360.0F + noteDialAngle;
				end		= (sevenLimitCents[i] + (i==12?1200.0F:sevenLimitCents[i+1])) * 0.5F / 1200.0F * 360.0F + noteDialAngle;
					
				// draw a bigger tick for dial label
				canvas.drawLine((float) (centerX + 0.325f*radius*Math.cos(start / 180.0F * Math.PI)),
						(float) (centerY + 0.325f*radius*Math.sin(start / 180.0F * Math.PI)),
						(float) (centerX + 0.300f*radius*Math.cos(start / 180.0F * Math.PI)),
						(float) (centerY + 0.300f*radius*Math.sin(start / 180.0F * Math.PI)), blackAxisPaint);

				// draw a smaller tick halfway to the next note
				canvas.drawLine((float) (centerX + 0.325f*radius*Math.cos(end / 180.0F * Math.PI)),
						(float) (centerY + 0.325f*radius*Math.sin(end / 180.0F * Math.PI)),
						(float) (centerX + 0.310f*radius*Math.cos(end / 180.0F * Math.PI)),
						(float) (centerY + 0.310f*radius*Math.sin(end / 180.0F * Math.PI)), greyGridPaint);
				
				// spread apart the two closely spaced labels
				if (i==6) start -= 2.f;
				if (i==7) start += 3.f;
				
				String l = sevenLimitNoteLetters[i];
				String a = sevenLimitAccidentals[i];
				float overlap = subheadingPaint.measureText(l) * 0.5f
						+ captionPaint.measureText(a) * 0.5f;
				float secondHalf = captionPaint.measureText(a);
				
				// draw the label
				float x = (float) (centerX + 0.2625f * radius * Math.cos(start / 180.0F * Math.PI));
				float y = (float) (centerY + 0.2625f * radius * Math.sin(start / 180.0F * Math.PI));
				float sin = (float) (-overlap * Math.sin(start / 180.0F * Math.PI));
				float cos = (float) (overlap * Math.cos(start / 180.0F * Math.PI));
				float sin2 = (float) (-(overlap - secondHalf) * Math.sin(start / 180.0F * Math.PI));
				float cos2 = (float) ((overlap - secondHalf) * Math.cos(start / 180.0F * Math.PI));
				path.reset();
				path.moveTo(x - sin, y - cos);
				path.lineTo(x + sin2, y + cos2);
				canvas.drawTextOnPath(l, path, 0.0F, 0.4f * subheadingTextSize, subheadingPaint);
				path.reset();
				path.moveTo(x + sin2, y + cos2);
				path.lineTo(x + sin, y + cos);
				canvas.drawTextOnPath(a, path, 0.0F, -captionTextSize *0.05f, captionPaint);
			}
		}
        /**
         * This draws into the shared canvas field, so canvas, radius, centerX, centerY and
         * tealTextSize must be set before calling.
         */
        private void drawDial(){
            Path pathBack = new Path();
            Path pathBackAlt = new Path();
            float dialPosScale = 180f / positiveRange;
            float dialNegScale = 180f / leftRange;

            float x, y;
            double pi = Math.PI;
            float distanceBack = radius * 0.3625f;
            // This marker sits opposite the centre mark, at 180 + centsScaleAngle, which is 65° when
            // centsScaleAngle is -115. The loops move 3° per unit of i, so each path covers 15° on its
            // own side.
            x = (float) (centerX + distanceBack * Math.cos((180f+centsScaleAngle) / 180f * pi));
            y = (float) (centerY + distanceBack * Math.sin((180f+centsScaleAngle) / 180f * pi));
            pathBack.reset();
            pathBack.moveTo(x, y);

            pathBackAlt.reset();
            pathBackAlt.moveTo(x, y);

            float i;
            for (i = 0; i < 5.05; i+= 0.1){
                float angleFront = -3f*i+(180f+centsScaleAngle);
                float angleBack = 3f*i+(180f+centsScaleAngle);
                float xFront = (float) (centerX + radius*0.3875f*Math.cos(angleFront / 180f*pi));
                float yFront = (float) (centerY + radius*0.3875f*Math.sin(angleFront / 180f*pi));
                float xBack = (float) (centerX + radius*0.3875f*Math.cos(angleBack / 180f*pi));
                float yBack = (float) (centerY + radius*0.3875f*Math.sin(angleBack / 180f*pi));
                pathBack.lineTo(xFront, yFront);
                pathBackAlt.lineTo(xBack, yBack);
            }
            for (i = 5f; i >= 0.0f; i-= 0.1){
                float angleFront = -3f*i+(180f+centsScaleAngle);
                float angleBack = 3f*i+(180f+centsScaleAngle);
                float xFront = (float) (centerX + radius*0.3375f*Math.cos(angleFront / 180f*pi));
                float yFront = (float) (centerY + radius*0.3375f*Math.sin(angleFront / 180f*pi));
                float xBack = (float) (centerX + radius*0.3375f*Math.cos(angleBack / 180f*pi));
                float yBack = (float) (centerY + radius*0.3375f*Math.sin(angleBack / 180f*pi));
                pathBack.lineTo(xFront, yFront);
                pathBackAlt.lineTo(xBack, yBack);
            }

            pathBack.lineTo(x, y);
            pathBackAlt.lineTo(x, y);

            canvas.drawPath(pathBack, lightGreyFillPaint);
            canvas.drawPath(pathBackAlt, lightGreyFillPaint);

            distanceBack = radius * 0.3625f;
            x = (float) (centerX + distanceBack * Math.cos(centsScaleAngle / 180f * pi));
            y = (float) (centerY + distanceBack * Math.sin(centsScaleAngle / 180f * pi));

            pathBack.reset();
            pathBack.moveTo(x, y);

            pathBackAlt.reset();
            pathBackAlt.moveTo(x, y);

            for (i = 0; i < 5.05; i+= 0.1){
                float angleFront = i*dialPosScale+centsScaleAngle;
                float angleBack = (-i)*dialNegScale+centsScaleAngle;
                float xFront = (float) (centerX + radius*0.3875f*Math.cos(angleFront / 180f*pi));
                float yFront = (float) (centerY + radius*0.3875f*Math.sin(angleFront / 180f*pi));
                float xBack = (float) (centerX + radius*0.3875f*Math.cos(angleBack / 180f*pi));
                float yBack = (float) (centerY + radius*0.3875f*Math.sin(angleBack / 180f*pi));
                pathBack.lineTo(xFront, yFront);
                pathBackAlt.lineTo(xBack, yBack);
            }
            for (i = 5f; i >= 0.0f; i-= 0.1){
                float angleFront = i*dialPosScale+centsScaleAngle;
                float angleBack = (-i)*dialNegScale+centsScaleAngle;
                float xFront = (float) (centerX + radius*0.3375f*Math.cos(angleFront / 180f*pi));
                float yFront = (float) (centerY + radius*0.3375f*Math.sin(angleFront / 180f*pi));
                float xBack = (float) (centerX + radius*0.3375f*Math.cos(angleBack / 180f*pi));
                float yBack = (float) (centerY + radius*0.3375f*Math.sin(angleBack / 180f*pi));
                pathBack.lineTo(xFront, yFront);
                pathBackAlt.lineTo(xBack, yBack);
            }

            pathBack.lineTo(x, y);
            pathBackAlt.lineTo(x, y);

            canvas.drawPath(pathBack, greenFillPaint);
            canvas.drawPath(pathBackAlt, greenFillPaint);

            pathBack.reset();
            pathBack.moveTo((float) (centerX + radius*0.3625f*Math.cos((centsScaleAngle+5f*dialPosScale) / 180f*pi)), (float) (centerY + radius*0.3625f*Math.sin((centsScaleAngle+5f*dialPosScale) / 180f*pi)));
            pathBackAlt.reset();
            pathBackAlt.moveTo((float) (centerX + radius*0.3625f*Math.cos((centsScaleAngle-5f*dialNegScale) / 180f*pi)), (float) (centerY + radius*0.3625f*Math.sin((centsScaleAngle-5f*dialNegScale) / 180f*pi)));

            for (i = 5; i < 10.05; i+= 0.1){
                float angleFront = i*dialPosScale+centsScaleAngle;
                float angleBack = (-i)*dialNegScale+centsScaleAngle;
                float xFront = (float) (centerX + radius*0.3875f*Math.cos(angleFront / 180f*pi));
                float yFront = (float) (centerY + radius*0.3875f*Math.sin(angleFront / 180f*pi));
                float xBack = (float) (centerX + radius*0.3875f*Math.cos(angleBack / 180f*pi));
                float yBack = (float) (centerY + radius*0.3875f*Math.sin(angleBack / 180f*pi));
                pathBack.lineTo(xFront, yFront);
                pathBackAlt.lineTo(xBack, yBack);
            }
            for (i = 10.0f; i >= 4.95; i-= 0.1){
                float angleFront = i*dialPosScale+centsScaleAngle;
                float angleBack = (-i)*dialNegScale+centsScaleAngle;
                float xFront = (float) (centerX + radius*0.3375f*Math.cos(angleFront / 180f*pi));
                float yFront = (float) (centerY + radius*0.3375f*Math.sin(angleFront / 180f*pi));
                float xBack = (float) (centerX + radius*0.3375f*Math.cos(angleBack / 180f*pi));
                float yBack = (float) (centerY + radius*0.3375f*Math.sin(angleBack / 180f*pi));
                pathBack.lineTo(xFront, yFront);
                pathBackAlt.lineTo(xBack, yBack);
            }

            pathBack.lineTo((float) (centerX + radius*0.3625f*Math.cos((centsScaleAngle+5f*dialPosScale) / 180f*pi)), (float) (centerY + radius*0.3625f*Math.sin((centsScaleAngle+5f*dialPosScale) / 180f*pi)));
            pathBackAlt.lineTo((float) (centerX + radius*0.3625f*Math.cos((centsScaleAngle-5f*dialNegScale) / 180f*pi)), (float) (centerY + radius*0.3625f*Math.sin((centsScaleAngle-5f*dialNegScale) / 180f*pi)));

            canvas.drawPath(pathBack, orangeFillPaint);
            canvas.drawPath(pathBackAlt, orangeFillPaint);

            // Draw the centre mark across the band, then the tick marks
            float rotation = centsScaleAngle;
            canvas.drawLine((float) (centerX+radius*0.3875f*Math.cos(rotation / 180f*pi)), (float) (centerY+radius*0.3875f*Math.sin(rotation / 180f*pi)), (float) (centerX+radius*0.3375f*Math.cos(rotation / 180f*pi)), (float) (centerY+radius*0.3375f*Math.sin(rotation / 180f*pi)), greenThickLinePaint);
            // darkGreenLinePaint goes down after greenThickLinePaint on the same line, so it lands
            // on top.
            canvas.drawLine((float) (centerX+radius*0.3875f*Math.cos(rotation / 180f*pi)), (float) (centerY+radius*0.3875f*Math.sin(rotation / 180f*pi)), (float) (centerX+radius*0.3375f*Math.cos(rotation / 180f*pi)), (float) (centerY+radius*0.3375f*Math.sin(rotation / 180f*pi)), darkGreenLinePaint);

            for(i=0;i<positiveRange;i++) {
                rotation = (i*dialPosScale+centsScaleAngle);
                if(i % 5 == 0) {
                    if(i%10 == 0){
                        canvas.drawLine((float) (centerX + radius*0.395f*Math.cos(rotation / 180f*pi)), (float) (centerY + radius*0.395f*Math.sin(rotation / 180f*pi)), (float) (centerX + radius*0.37f*Math.cos(rotation / 180f*pi)), (float) (centerY + radius*0.37f*Math.sin(rotation / 180f*pi)), blackOutlinePaint);
                        if(i < positiveRange - 3 && i != 0) {
                            String pitchString = "+" + String.valueOf((int) i);
                            float width = tealTextPaint.measureText(pitchString) * 0.5f;
                            float x1, y1, x2, y2;
                            double width_superhack = radius * 0.3625f;
                            x1 = (float) (centerX + width_superhack * Math.cos(rotation / 180f * pi));
                            y1 = (float) (centerY + width_superhack * Math.sin(rotation / 180f * pi));
                            x2 = (float) (-width * Math.sin(rotation / 180f*pi));
                            y2 = (float) (width * Math.cos(rotation / 180f*pi));
                            pathBack.reset();
                            pathBack.moveTo(x1-x2, y1-y2);
                            pathBack.lineTo(x1+x2, y1+y2);
                            canvas.drawTextOnPath(pitchString, pathBack, 0, 0.6f*tealTextSize, tealTextPaint);
                        }
                    }else {
                        canvas.drawLine((float) (centerX + radius*0.395f*Math.cos(rotation / 180f*pi)), (float) (centerY + radius*0.395f*Math.sin(rotation / 180f*pi)), (float) (centerX + radius*0.375f*Math.cos(rotation / 180f*pi)), (float) (centerY + radius*0.375f*Math.sin(rotation / 180f*pi)), darkGreyOutlinePaint);
                        // Mid ticks are labelled unless mode is 1 with notesPerOctave below 10. The
                        // flat and sharp symbols below follow the same test.
                        if((mode != 1 || notesPerOctave >= 10) && i < positiveRange - 3 && i != 0){
                            String pitchString = "+" + String.valueOf((int) i);
                            float width = tealTextPaint.measureText(pitchString) * 0.5f;
                            float x1, y1, x2, y2;
                            double width_superhack = radius * 0.3625f;
                            x1 = (float) (centerX + width_superhack * Math.cos(rotation / 180f * pi));
                            y1 = (float) (centerY + width_superhack * Math.sin(rotation / 180f * pi));
                            x2 = (float) (-width * Math.sin(rotation / 180f*pi));
                            y2 = (float) (width * Math.cos(rotation / 180f*pi));
                            pathBack.reset();
                            pathBack.moveTo(x1-x2, y1-y2);
                            pathBack.lineTo(x1+x2, y1+y2);
                            canvas.drawTextOnPath(pitchString, pathBack, 0, 0.6f*tealTextSize, tealTextPaint);
                        }
                    }
                }else {
                    canvas.drawLine((float) (centerX + radius*0.395f*Math.cos(rotation / 180f*pi)), (float) (centerY + radius*0.395f*Math.sin(rotation / 180f*pi)), (float) (centerX + radius*0.382f*Math.cos(rotation / 180f*pi)), (float) (centerY + radius*0.382f*Math.sin(rotation / 180f*pi)), midGreyLinePaint);
                }
            }

            // "-" Ticks
            for(i=1;i<leftRange;i++) {
                rotation = (-i*dialNegScale+centsScaleAngle);
                if(i % 5 == 0) {
                    if(i%10 == 0){
                        canvas.drawLine((float) (centerX + radius*0.395f*Math.cos(rotation / 180f*pi)), (float) (centerY + radius*0.395f*Math.sin(rotation / 180f*pi)), (float) (centerX + radius*0.37f*Math.cos(rotation / 180f*pi)), (float) (centerY + radius*0.37f*Math.sin(rotation / 180f*pi)), blackOutlinePaint);
                        if(i < leftRange - 3 && i != 0) {
                            String pitchString = "-" + String.valueOf((int) i);
                            float width = tealTextPaint.measureText(pitchString) * 0.5f;
                            float x1, y1, x2, y2;
                            double width_superhack = radius * 0.3625f;
                            x1 = (float) (centerX + width_superhack * Math.cos(rotation / 180f * pi));
                            y1 = (float) (centerY + width_superhack * Math.sin(rotation / 180f * pi));
                            x2 = (float) (-width * Math.sin(rotation / 180f*pi));
                            y2 = (float) (width * Math.cos(rotation / 180f*pi));
                            pathBack.reset();
                            pathBack.moveTo(x1-x2, y1-y2);
                            pathBack.lineTo(x1+x2*1.2f, y1+y2*1.2f);
                            canvas.drawTextOnPath(pitchString, pathBack, 0, 0.6f*tealTextSize, tealTextPaint);
                        }
                    }else {
                        canvas.drawLine((float) (centerX + radius*0.395f*Math.cos(rotation / 180f*pi)), (float) (centerY + radius*0.395f*Math.sin(rotation / 180f*pi)), (float) (centerX + radius*0.375f*Math.cos(rotation / 180f*pi)), (float) (centerY + radius*0.375f*Math.sin(rotation / 180f*pi)), darkGreyOutlinePaint);
                        if((mode != 1 || notesPerOctave >= 10) && i < leftRange - 3 && i != 0){
                            String pitchString = "-" + String.valueOf((int) i);
                            float width = tealTextPaint.measureText(pitchString) * 0.5f;
                            float x1, y1, x2, y2;
                            double width_superhack = radius * 0.3625f;
                            x1 = (float) (centerX + width_superhack * Math.cos(rotation / 180f * pi));
                            y1 = (float) (centerY + width_superhack * Math.sin(rotation / 180f * pi));
                            x2 = (float) (-width * Math.sin(rotation / 180f*pi));
                            y2 = (float) (width * Math.cos(rotation / 180f*pi));
                            pathBack.reset();
                            pathBack.moveTo(x1-x2, y1-y2);
                            pathBack.lineTo(x1+x2*1.2f, y1+y2*1.2f);
                            canvas.drawTextOnPath(pitchString, pathBack, 0, 0.6f*tealTextSize, tealTextPaint);
                        }
                    }
                }else {
                    canvas.drawLine((float) (centerX + radius*0.395f*Math.cos(rotation / 180f*pi)), (float) (centerY + radius*0.395f*Math.sin(rotation / 180f*pi)), (float) (centerX + radius*0.382f*Math.cos(rotation / 180f*pi)), (float) (centerY + radius*0.382f*Math.sin(rotation / 180f*pi)), midGreyLinePaint);
                }
            }

            //Draw Flat
            if(mode == 1 && notesPerOctave < 10)
                rotation = -15f*dialNegScale+centsScaleAngle;
            else
                rotation = -12.5f*dialNegScale+centsScaleAngle;
            String pitchString = "\u266D";
            float width = bodyTextPaint.measureText(pitchString) * 0.5f;
            float x1, y1, x2, y2;
            double width_superhack = radius * 0.3625f;
            x1 = (float)(centerX + width_superhack * Math.cos(rotation / 180f * pi));
            y1 = (float)(centerY + width_superhack * Math.sin(rotation / 180f * pi));
            x2 = (float)(-width * Math.sin(rotation / 180f*pi));
            y2 = (float)(width * Math.cos(rotation / 180f*pi));
            pathBack.reset();
            pathBack.moveTo(x1-x2, y1-y2);
            pathBack.lineTo(x1+x2, y1+y2);
            canvas.drawTextOnPath(pitchString, pathBack, 0, 0.65f*tealTextSize, bodyTextPaint);

            //Draw Sharp
            if(mode == 1 && notesPerOctave < 10)
                rotation = 15f*dialPosScale+centsScaleAngle;
            else
                rotation = 12.5f*dialPosScale+centsScaleAngle;
            pitchString = "\u266F";
            width = bodyTextPaint.measureText(pitchString) * 0.5f;
            x1 = (float)(centerX + width_superhack * Math.cos(rotation / 180f * pi));
            y1 = (float)(centerY + width_superhack * Math.sin(rotation / 180f * pi));
            x2 = (float)(-width * Math.sin(rotation / 180f*pi));
            y2 = (float)(width * Math.cos(rotation / 180f*pi));
            pathBack.reset();
            pathBack.moveTo(x1-x2, y1-y2);
            pathBack.lineTo(x1+x2, y1+y2);
            canvas.drawTextOnPath(pitchString, pathBack, 0, 0.65f*tealTextSize, bodyTextPaint);
        }
		// Dial view: draws the scale ticks, the main and fine labels, and the standard and symmetry mode lists.


        private void drawMainScale() {
            Path p = new Path();
            String label;
            for(int i = 0; i < 11; i++) {
                // Screen angles run clockwise with y pointing down, so -90 is straight up. The
                // value currentVolume * 10 lands at the top: with 1 that is label 10, and with 0.5
                // it is label 5.
                float angle = i * 26 - currentVolume * 260f - 90;
                canvas.drawLine(
                        (float) (centerX + radius * .395f * Math.cos(angle / 180f * Math.PI)),
                        (float) (centerY + radius * .395f * Math.sin(angle / 180f * Math.PI)),
                        (float) (centerX + radius * .377f * Math.cos(angle / 180f * Math.PI)),
                        (float) (centerY + radius * .377f * Math.sin(angle / 180f * Math.PI)),
                        darkGreyOutlinePaint
                );
                label = String.valueOf(i);
                float textWidth = amberTextPaint.measureText(label)  * .5f;
                float x = (float) (centerX + radius * .3625f * Math.cos(angle / 180f * Math.PI)),
                        y = (float) (centerY + radius * .3625f * Math.sin(angle / 180f * Math.PI));

                p.reset();
                p.moveTo(
                        x - (float) (-textWidth * Math.sin(angle / 180f * Math.PI)),
                        y - (float) (textWidth * Math.cos(angle / 180f * Math.PI))
                );
                p.lineTo(
                        x + (float) (-textWidth * Math.sin(angle / 180f * Math.PI)),
                        y + (float) (textWidth * Math.cos(angle / 180f * Math.PI))
                );

                canvas.drawTextOnPath(label, p, 0f, amberTextSize * .55f, amberTextPaint);
                if(i < 10) {
                    angle += 14f;
                    float increment = (i + 1) * .0025f;
                    canvas.drawLine(
                            (float) (centerX + radius * (.3625f + increment) * Math.cos((angle - 6) / 180f * Math.PI)),
                            (float) (centerY + radius * (.3625f + increment) * Math.sin((angle - 6) / 180f * Math.PI)),
                            (float) (centerX + radius * (.3625f - increment * .7f) * Math.cos((angle - 6) / 180f * Math.PI)),
                            (float) (centerY + radius * (.3625f - increment * .7f) * Math.sin((angle - 6) / 180f * Math.PI)),
                            amberLinePaint
                    );
                    canvas.drawLine(
                            (float) (centerX + radius * (.3625f - increment) * Math.cos((angle - 4) / 180f * Math.PI)),
                            (float) (centerY + radius * (.3625f - increment) * Math.sin((angle - 4) / 180f * Math.PI)),
                            (float) (centerX + radius * (.3625f + increment * .7f) * Math.cos((angle - 4) / 180f * Math.PI)),
                            (float) (centerY + radius * (.3625f + increment * .7f) * Math.sin((angle - 4) / 180f * Math.PI)),
                            amberLinePaint
                    );
                    canvas.drawLine(
                            (float) (centerX + radius * (.3625f + increment) * Math.cos((angle - 2) / 180f * Math.PI)),
                            (float) (centerY + radius * (.3625f + increment) * Math.sin((angle - 2) / 180f * Math.PI)),
                            (float) (centerX + radius * (.3625f - increment * .7f) * Math.cos((angle - 2) / 180f * Math.PI)),
                            (float) (centerY + radius * (.3625f - increment * .7f) * Math.sin((angle - 2) / 180f * Math.PI)),
                            amberLinePaint
                    );
                    canvas.drawLine(
                            (float) (centerX + radius * (.3625f - increment) * Math.cos((angle - 0) / 180f * Math.PI)),
                            (float) (centerY + radius * (.3625f - increment) * Math.sin((angle - 0) / 180f * Math.PI)),
                            (float) (centerX + radius * (.3625f + increment * .7f) * Math.cos((angle - 0) / 180f * Math.PI)),
                            (float) (centerY + radius * (.3625f + increment * .7f) * Math.sin((angle - 0) / 180f * Math.PI)),
                            amberLinePaint
                    );
                    canvas.drawLine(
                            (float) (centerX + radius * (.3625f + increment) * Math.cos((angle + 2) / 180f * Math.PI)),
                            (float) (centerY + radius * (.3625f + increment) * Math.sin((angle + 2) / 180f * Math.PI)),
                            (float) (centerX + radius * (.3625f - increment * .7f) * Math.cos((angle + 2) / 180f * Math.PI)),
                            (float) (centerY + radius * (.3625f - increment * .7f) * Math.sin((angle + 2) / 180f * Math.PI)),
                            amberLinePaint
                    );
                    canvas.drawLine(
                            (float) (centerX + radius * (.3625f - increment) * Math.cos((angle + 4) / 180f * Math.PI)),
                            (float) (centerY + radius * (.3625f - increment) * Math.sin((angle + 4) / 180f * Math.PI)),
                            (float) (centerX + radius * (.3625f + increment * .7f) * Math.cos((angle + 4) / 180f * Math.PI)),
                            (float) (centerY + radius * (.3625f + increment * .7f) * Math.sin((angle + 4) / 180f * Math.PI)),
                            amberLinePaint
                    );
                }
            }
        }
        /**
         * Draws the fine scale: labels 5 to 52, 6.875 degrees apart, with notesPerOctavePosition at the
         * top. A fractional notesPerOctavePosition rotates the scale smoothly.
         */
        private void drawFineScale() {
            Path p = new Path();
            String label;
            for(int i = 5; i < 54; i++) {
                float angle = (i - 5) * 6.875f - (notesPerOctavePosition - 5) * 6.875f - 90;
                canvas.drawLine(
                        (float) (centerX + radius * .395f * Math.cos((angle - 3.4375f) / 180f * Math.PI)),
                        (float) (centerY + radius * .395f * Math.sin((angle - 3.4375f) / 180f * Math.PI)),
                        (float) (centerX + radius * .375f * Math.cos((angle - 3.4375f) / 180f * Math.PI)),
                        (float) (centerY + radius * .375f * Math.sin((angle - 3.4375f) / 180f * Math.PI)),
                        darkGreyOutlinePaint
                );
                if(i < 53) {
                    label = String.valueOf(i);
                    float textWidth = pinkLabelPaint.measureText(label)  * .5f;
                    float x = (float) (centerX + radius * .3625f * Math.cos(angle / 180f * Math.PI)),
                            y = (float) (centerY + radius * .3625f * Math.sin(angle / 180f * Math.PI));
                    p.reset();
                    p.moveTo(
                            x - (float) (textWidth * Math.cos(angle / 180f * Math.PI)),
                            y - (float) (textWidth * Math.sin(angle / 180f * Math.PI))
                    );
                    p.lineTo(
                            x + (float) (textWidth * Math.cos(angle / 180f * Math.PI)),
                            y + (float) (textWidth * Math.sin(angle / 180f * Math.PI))
                    );
                    canvas.drawTextOnPath(label, p, 0f, pinkLabelTextSize * .35f, pinkLabelPaint);
                }
            }
        }
        /**
         * Two labelled 40 degree sectors bounded by three ticks. commaVariantPosition chooses which
         * sector sits at the top: 0 gives Standard and 1 gives Extended.
         */
        private void drawStandardModes() {
            Path p = new Path();
            String label;
            float angle, textWidth, x, y;
            for(int i = 0; i < 3; i++) {
                angle = i * 40f - commaVariantPosition * 40f - 90;
                canvas.drawLine(
                        (float) (centerX + radius * .395f * Math.cos((angle - 20) / 180f * Math.PI)),
                        (float) (centerY + radius * .395f * Math.sin((angle - 20) / 180f * Math.PI)),
                        (float) (centerX + radius * .33f * Math.cos((angle - 20) / 180f * Math.PI)),
                        (float) (centerY + radius * .33f * Math.sin((angle - 20) / 180f * Math.PI)),
                        greyGridPaint

                );
                if(i < 2) {
                    if(i == 0) {
                        label = "Standard";
                    } else {
                        label = "Extended";
                    }
                    textWidth = pinkSubLabelPaint.measureText(label)  * .5f;
                    x = (float) (centerX + radius * .3625f * Math.cos(angle / 180f * Math.PI));
                    y = (float) (centerY + radius * .3625f * Math.sin(angle / 180f * Math.PI));
                    p.reset();
                    p.moveTo(
                            x - (float) (-textWidth * Math.sin(angle / 180f * Math.PI)),
                            y - (float) (textWidth * Math.cos(angle / 180f * Math.PI))
                    );
                    p.lineTo(
                            x + (float) (-textWidth * Math.sin(angle / 180f * Math.PI)),
                            y + (float) (textWidth * Math.cos(angle / 180f * Math.PI))
                    );
                    canvas.drawTextOnPath(label, p, 0f, pinkSubLabelTextSize * .55f, pinkSubLabelPaint);
                }
            }
        }
        /**
         * Four labelled 40 degree sectors bounded by five ticks, rotated by fiveLimitModePosition in the
         * same way as the standard modes.
         */
        private void drawSymmetryModes() {
            Path p = new Path();
            String label;
            float angle, textWidth, x, y;
            for(int i = 0; i < 5; i++) {
                angle = i * 40f - fiveLimitModePosition * 40f - 90;
                canvas.drawLine(
                        (float) (centerX + radius * .395f * Math.cos((angle - 20) / 180f * Math.PI)),
                        (float) (centerY + radius * .395f * Math.sin((angle - 20) / 180f * Math.PI)),
                        (float) (centerX + radius * .33f * Math.cos((angle - 20) / 180f * Math.PI)),
                        (float) (centerY + radius * .33f * Math.sin((angle - 20) / 180f * Math.PI)),
                        greyGridPaint
                );
                if(i < 4) {
                    if(i == 0) {
                        label = "Symmetric 1";
                    } else if(i == 1) {
                        label = "Symmetric 2";
                    } else if(i == 2) {
                        label = "Asymmetric 1";
                    } else {
                        label = "Asymmetric 2";
                    }
                    textWidth = pinkSmallPaint.measureText(label)  * .5f;
                    x = (float) (centerX + radius * .3625f * Math.cos(angle / 180f * Math.PI));
                    y = (float) (centerY + radius * .3625f * Math.sin(angle / 180f * Math.PI));
                    p.reset();
                    p.moveTo(
                            x - (float) (-textWidth * Math.sin(angle / 180f * Math.PI)),
                            y - (float) (textWidth * Math.cos(angle / 180f * Math.PI))
                    );
                    p.lineTo(
                            x + (float) (-textWidth * Math.sin(angle / 180f * Math.PI)),
                            y + (float) (textWidth * Math.cos(angle / 180f * Math.PI))
                    );
                    canvas.drawTextOnPath(label, p, 0f, pinkSmallTextSize * .55f, pinkSmallPaint);
                }
            }
        }

        // // // DRAW NEEDLE
        private void drawNeedle(float angle) {
            double needle_angle;

            float outerRatio, innerRatio;
            float needle_angle_tip_x, needle_angle_end_x;
            float needle_angle_tip_y, needle_angle_end_y;

            needle_angle = (angle / 180.0f) * Math.PI;

            outerRatio = 0.395f;
            innerRatio = 0.125f;

            needle_angle_tip_x = (float) (centerX + Math.cos(needle_angle) * radius * outerRatio);
            needle_angle_end_x = (float) (centerX + Math.cos(needle_angle) * radius * innerRatio);

            needle_angle_tip_y = (float) (centerY + Math.sin(needle_angle) * radius * outerRatio);
            needle_angle_end_y = (float) (centerY + Math.sin(needle_angle) * radius * innerRatio);

            // Shadow layers drawn beneath the needle
            canvas.drawLine(needle_angle_tip_x, needle_angle_tip_y, needle_angle_end_x, needle_angle_end_y, shadowPaintWide);
            canvas.drawLine(needle_angle_tip_x, needle_angle_tip_y, needle_angle_end_x, needle_angle_end_y, shadowPaintMedium);
            canvas.drawLine(needle_angle_tip_x, needle_angle_tip_y, needle_angle_end_x, needle_angle_end_y, shadowPaintNarrow);
            canvas.drawLine(needle_angle_tip_x, needle_angle_tip_y, needle_angle_end_x, needle_angle_end_y, darkGreyThickPaint);

            // Only one top stroke is drawn: analyzing wins over shiftMode, shiftMode over toneMode,
            // else idle. Any detectionMode other than 0 uses red.
            if (analyzing) {
                if (detectionMode == 0) canvas.drawLine(needle_angle_tip_x, needle_angle_tip_y, needle_angle_end_x, needle_angle_end_y, blackLinePaint);
                else canvas.drawLine(needle_angle_tip_x, needle_angle_tip_y, needle_angle_end_x, needle_angle_end_y, redOrangeLinePaint);
            }
            else if (shiftMode) canvas.drawLine(needle_angle_tip_x, needle_angle_tip_y, needle_angle_end_x, needle_angle_end_y, magentaLinePaint);
            else if (toneMode) canvas.drawLine(needle_angle_tip_x, needle_angle_tip_y, needle_angle_end_x, needle_angle_end_y, blueLinePaint);
            else canvas.drawLine(needle_angle_tip_x, needle_angle_tip_y, needle_angle_end_x, needle_angle_end_y, secondBlackLinePaint);

        }
    }
}
