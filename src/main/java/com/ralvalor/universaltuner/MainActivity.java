package com.ralvalor.universaltuner;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;

public class MainActivity extends Activity implements View.OnTouchListener {

    boolean running = true;
    boolean locked = false;
    boolean adsEnabled = true;
    static boolean dragging = false;
    static boolean touchActive;
    static int selectedIndex = -1;
    static boolean animating = true;
    boolean dragging2 = false;
    boolean active = false;
    boolean ready = false;
    boolean dialOpen = false;
    int dialMode = 0;
    int maxProgress = 20;
    boolean isLocked = false;
    double frequency = 0.0;
    double fundamental = 0.0;
    double centerFrequency = 0.0;
    /**
     * This is the starting reference pitch in Hz. It is also what the field keeps if nothing else
     * assigns it.
     */
    double referenceFrequency = 440.0;
    int currentNote = 0;
    int currentOctave = 0;
    int currentCents = 0;
    float lastAngle = 0.0f;
    float lastOffset = 0.0f;
    boolean coarseDragActive = false;
    boolean fineDragActive = false;
    float minAngle = -90;
    /**
     * The needle starts at minAngle, -90.
     */
    float needleAngle = -90.0f;
    float needleSpeed = 8.0f;
    float frequencyStartAngle = 0;
    float dragBaseAngle = 0;
    float scaleStep = 0;
    boolean frequencyDragActive = false;
    boolean isFrozen = false;
    boolean detuneDragActive = false;
    float centsValue = 5700.0f;
    boolean flushing = false;
    float defaultVolume = 1.0f;
    float offsetScale = 0.0f;
    float volume = 0.5f;
    float tempoScale = 1.0f;
    float baseOffset = 0.0f;
    float drift = 0.0f;
    float jitter = 0.0f;
    boolean isHighlighted = false;
    boolean isSelected = false;
    float slot1Value = 7.0f;
    float currentDegree = 7.0f;
    boolean forceRedraw = false;
    float currentOffset = 0.0f;
    float rightLevel = 0.0f;
    float currentShift = 0.0f;
    float maxLevel = 0.0f;
    float[] sampleBuffer = new float[44100];
    int mode = 0;
    boolean flagA = false;
    boolean flagB = false;
    boolean degreeMode = false;
    boolean analyzing = false;
    int defaultOctave = 7;
    int fiveLimitMode = 0;
    int commaVariant = 0;
    boolean isAutoTune = true;
    boolean flagD = false;
    boolean flagE = false;
    double lowPassValue = 0.0;
    double highPassValue = 0.0;
    long lastTickTime = 0;
    double sampleRateHz = 5000000;
    double releaseRate = 0.1;
    double gain = 1.0;
    double maxSamples = 50000.0;
    int colorScheme = 0;
    int hopSize = 25;
    float attackTime = (float)25f;
    float releaseTime = (float)25f;
    float holdTime = (float)25f;
    float decayTime = (float)25f;
    double previousPitch = 0.0;
    double neighborhoodSum = 0.0;
    AudioRecord audioRecord = null;
    boolean flagF = false;
    boolean isOutputting = false;
    AudioTrack player = null;
    int[] histogram = new int[8192];
    /**
     * This array, like imag, is one element longer than histogram (8193 against 8192). Keep the
     * two arrays the same length.
     */
    double[] real = new double[8193];
    double[] imag = new double[8193];
    boolean flagG = false;
    float smoothedNeedle = 0;
    float angleOne = -145;
    float startAngle = 130;
    float angleThree = -115;
    float meterLevel = 0;
    float peakHold = 0;
    float peakDecay = 0;
    float deltaOne = 0;
    float deltaTwo = 0;
    float deltaThree = 0;
    float pitchOffset = 0;
    float dialScale = 0;
    double dialAngle = 0.0;
    float leftRange = 0.0f;
    float positiveRange = 0.0f;
    float centsShift = 0.0f;
    float labelSize = 0.0f;
    float labelAlpha = 0.0f;
    float glowRadius = 0.0f;
    float glowAlpha = 0.0f;
    float centsInOctave = 0.0f;
    float noteOffsetCents = 0.0f;
    String noteName = "";
    String noteAltName = "";
    String centsText = "";
    String frequencyText = "";
    String tuningText = "";
    float centsDistance = 0.0f;

    /**
     * This handler is created during field initialisation on the thread that builds the activity.
     * Every runnable posted to it runs on that thread, so those runnables can touch views and the
     * static ad flags without locking.
     */
    final Handler mainHandler = new Handler();
    private ConsentForm consentForm;
    RelativeLayout adLayout;
    Toast toast;
    SharedPreferences prefs;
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
    boolean recording;
    short[] playBuffer;
    int playBufferSize;
    float toneFrequency;
    float tonePhase;
    Thread playThread;
    int histogramPeak;
    int histogramTotal;
    Handler uiHandler;
    DialView dialView;
    float viewWidth;
    float viewHeight;
    float unitScale;
    float[] spectrum;
    long lastPitchTime;
    double detectedFrequency;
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
    float buttonSize;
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
            // ready is checked every 250 ms on the main-thread handler, and nothing stops the
            // polling before then. Consent info is therefore requested exactly once, on the first
            // run that sees ready true.
            if (ready) {
                requestConsentInfo();
                // consentPollTask is first posted here, right after the consent request, so the
                // adsConfigured polling never starts before that request.
                mainHandler.post(consentPollTask);
            } else mainHandler.postDelayed(micPollTask, 250);
        }
    };

    // Waits until ads are configured before checking consent
    Runnable consentPollTask = new Runnable() {
        public void run() {
            // As above, this re-posts itself every 250 ms and never gives up, so
            // checkConsentAndLoad runs once, on the first pass where adsConfigured is true.
            if (adsConfigured) checkConsentAndLoad();
            else mainHandler.postDelayed(consentPollTask, 250);
        }
    };

    // Adds the ad layout to its container once, after it is available
    Runnable adRunnable = new Runnable() {
        public void run() {
            // If addAdView leaves adViewPending false, this run adds nothing, and the next post of
            // this runnable tries again.
            if (!adViewPending) addAdView();
            // A view can have only one parent, and adding adLayout a second time throws
            // IllegalStateException. adViewAdded therefore makes the addView below happen at most
            // once.
            if (adViewPending && !adViewAdded) {
                adContainer.addView(adLayout);
                adViewAdded = true;
            }
        }
    };

    static FrameLayout adContainer;
    static boolean adsConfigured = false;
    static boolean inForeground = false;
    static boolean adViewPending = false;
    static boolean adViewAdded = false;

    /**
     * Index i here pairs with tuningSubNames[i], so both tables must stay seven entries long and
     * in the same order. An empty sub name, as for "Pythagorean", gives that tuning no second
     * label.
     */
    static final String[] tuningNames = {"Western", " N-Tone", "Just", "Pythagorean", "Quarter", "5-Limit", "7-Limit"};
    static final String[] tuningSubNames = {"12-TET", "ET", "Intonation", "", "Comma", "", ""};
    /**
     * Only 12 steps, with no letter or accidental table of its own, so this table cannot be
     * indexed with the 13-entry name tables.
     */
    static final float[] justIntonationCents = {0.0F, 111.731285F, 203.91F, 315.6413F, 386.31372F, 498.045F, 582.5122F, 701.955F,
            813.6863F, 884.3587F, 996.09F, 1088.2687F};
    /**
     * This holds 13 steps rather than 12, because indices 6 (G♭, 588.27) and 7 (F♯, 611.73) are
     * distinct pitches. It must stay index-aligned with pythagoreanNoteLetters and
     * pythagoreanAccidentals.
     */
    static final float[] pythagoreanCents = {0.0F, 90.225F, 203.91F, 294.135F, 407.82F, 498.045F, 588.27F, 611.73F, 701.955F, 792.18F,
            905.865F, 996.09F, 1109.775F};
    static final String[] pythagoreanNoteLetters = {"C", "D", "D", "E", "E", "F", "G", "F", "G", "A", "A", "B", "B"};
    static final String[] pythagoreanAccidentals = {"", "\u266d", "", "\u266d", "", "", "\u266d", "\u266f", "", "\u266d", "", "\u266d", ""};
    /**
     * These are 13 steps, aligned one to one with meantoneNoteLetters and meantoneAccidentals. As
     * in the Pythagorean table, indices 6 and 7 are F♯ and G♭.
     */
    static final float[] meantoneCents = {0.0F, 117.13296F, 193.10423F, 310.29507F, 386.31372F, 503.44666F, 579.41797F, 620.5494F,
            696.522F, 813.6863F, 889.78625F, 1006.88727F, 1082.9052F};
    static final String[] meantoneNoteLetters = {"C", "D", "D", "E", "E", "F", "F", "G", "G", "A", "A", "B", "B"};
    static final String[] meantoneAccidentals = {"", "\u266d", "", "\u266d", "", "", "\u266f", "\u266d", "", "\u266d", "", "\u266d", ""};
    static final float[] fiveLimitCents = {0.0F, 111.731285F, 203.91F, 315.6413F, 386.31372F, 498.045F, 590.2237F, 609.7763F,
            701.955F, 813.6863F, 884.3587F, 996.09F, 1088.2687F};
    static final float[] fiveLimitSmallToneCents = {0.0F, 111.731285F, 182.40372F, 315.6413F, 386.31372F, 498.045F, 590.2237F, 609.7763F,
            701.955F, 813.6863F, 884.3587F, 1017.5963F, 1088.2687F};
    static final float[] fiveLimitMinorSeventhCents = {0.0F, 111.731285F, 203.91F, 315.6413F, 386.31372F, 498.045F, 590.2237F, 609.7763F,
            701.955F, 813.6863F, 884.3587F, 1017.5963F, 1088.2687F};
    static final float[] fiveLimitTritoneCents = {0.0F, 111.731285F, 203.91F, 315.6413F, 386.31372F, 498.045F, 568.7174F, 631.2826F,
            701.955F, 813.6863F, 884.3587F, 1017.5963F, 1088.2687F};
    static final String[] fiveLimitNoteLetters = {"C", "D", "D", "E", "E", "F", "F", "G", "G", "A", "A", "B", "B"};
    static final String[] fiveLimitAccidentals = {"", "\u266d", "", "\u266d", "", "", "\u266f", "\u266d", "", "\u266d", "", "\u266d", ""};
    static final float[] sevenLimitCents = {0.0F, 111.731285F, 231.17409F, 315.6413F, 386.31372F, 498.045F, 582.5122F, 617.4878F,
            701.955F, 813.6863F, 884.3587F, 968.8259F, 1088.2687F};
    static final String[] sevenLimitNoteLetters = {"C", "D", "D", "E", "E", "F", "F", "G", "G", "A", "A", "B", "B"};
    static final String[] sevenLimitAccidentals = {"", "\u266d", "", "\u266d", "", "", "\u266f", "\u266d", "", "\u266d", "", "\u266d", ""};
    static final float[] extendedJustCents = {0.0F, 41.06F, 76.05F, 117.11F, 193.16F, 234.22F, 269.21F, 310.26F, 386.31F, 427.37F,
            462.36F, 503.42F, 579.47F, 620.53F, 696.58F, 737.64F, 772.63F, 813.69F, 889.74F, 930.79F, 965.78F, 1006.84F,
            1082.89F, 1123.95F, 1158.94F};
    static final String[] extendedNoteLetters = {"C", "D", "C", "D", "D", "E", "D", "E", "E", "F", "E", "F", "F", "G", "G", "A", "G",
            "A", "A", "B", "A", "B", "B", "C", "B", "C"};
    static final String[] extendedAccidentals = {"", "bb", "#", "b", "", "bb", "#", "b", "", "b", "#", "", "#", "b", "", "bb", "#", "b",
            "", "bb", "#", "b", "", "b", "#", ""};
    /**
     * These are twelve entries, read together with sharpAccidentals. For example, index 1 gives
     * "C" plus "#", and index 5 gives "F" with no accidental.
     */
    static final String[] sharpNoteLetters = {"C", "C", "D", "D", "E", "F", "F", "G", "G", "A", "A", "B"};
    static final String[] sharpAccidentals = {"", "#", "", "#", "", "", "#", "", "#", "", "#", ""};
    /**
     * This holds 20 entries, one more than nineteen steps. The last one is a plain C after the B♯
     * at index 18, and nineteenToneAccidentals must match that length.
     */
    static final String[] nineteenToneLetters = {"C", "C", "D", "D", "D", "E", "E", "E", "F", "F", "G", "G", "G", "A", "A", "A", "B",
            "B", "B", "C"};
    static final String[] nineteenToneAccidentals = {"", "\u266f", "\u266d", "", "\u266f", "\u266d", "", "\u266f", "", "\u266f", "\u266d",
            "", "\u266f", "\u266d", "", "\u266f", "\u266d", "", "\u266f", ""};
    /**
     * This holds 32 entries, ending on a plain C after the B♯ at index 30. It must stay the same
     * length as thirtyOneToneAccidentals.
     */
    static final String[] thirtyOneToneLetters = {"C", "D", "C", "D", "C", "D", "E", "D", "E", "D", "E", "F", "E", "F", "G", "F", "G",
            "F", "G", "A", "G", "A", "G", "A", "B", "A", "B", "A", "B", "C", "B", "C"};
    static final String[] thirtyOneToneAccidentals = {"", "bb", "#", "b", "##", "", "bb", "##", "b", "##", "", "b", "#", "", "bb", "#", "b",
            "##", "", "bb", "#", "b", "##", "", "bb", "#", "b", "##", "", "b", "#", ""};
}
