package com.ralvalor.universaltuner;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends Activity implements View.OnTouchListener {

    static boolean personalizedAds;
    static boolean adsNonPersonalized = false;
    static int selectedIndex = -1;
    static boolean animating = true;
    static boolean adsConfigured = false;

    static boolean active = false;

    static boolean adViewPending = false;
    static boolean adViewAdded = false;

    static FrameLayout adContainer;

    private ConsentForm consentForm;
    RelativeLayout adLayout;

    SharedPreferences prefs;

    Handler uiHandler;

    boolean running = true;
    boolean locked = false;
    boolean adsEnabled = true;
    boolean testAds = false;
    boolean active2 = false;
    boolean ready = false;
    boolean dialOpen = false;
    // Counts the loading steps done by the init thread
    int dialMode = 0;
    boolean isLocked = false;
    double referenceFrequency = 440.0;
    float needleAngle = -90.0f;
    float defaultVolume = 1.0f, volume = 0.5f;
    int mode = 0;
    boolean resetStage1 = false, resetStage2 = false, resetStage3 = false;
    boolean analyzing = false;
    int defaultOctave = 7, fiveLimitMode = 0, commaVariant = 0;
    boolean actionPending = false, resetAnimating = false;
    long lastTickTime = 0;
    AudioRecord audioRecord = null;
    boolean captureFlag = false;
    boolean captureStarted = false;
    float pitchOffset = 0.0f;
    Thread initThread;
    Thread recordThread, audioThread;
    boolean recording;
    boolean isCapturing;
    int bufferSize2, minBufferSize, readSize;
    short[] audioBuffer;
    float[] magnitudes;
    float signalLevel, maxMagnitude, currentGain;
    int fftSize, fftIndex;
    long elapsedTime;
    long startTime;
    long lastUpdateTime;
    long lastFrameTime;
    DialView spectrumView;

    Bitmap backgroundBitmap;
    Bitmap dialsBitmap;
    Bitmap iconBitmap;
    Bitmap shadowBitmap;
    Bitmap cogBitmap;
    Bitmap buttonBitmap;
    Bitmap flashBitmap;
    Bitmap hintBitmap;
    Bitmap meterBitmap;
    Bitmap meterCapBitmap;
    Bitmap tuningHighlightBitmap;

    RectF arcBounds, dialRect;
    RectF arcBounds2, outerRect, innerRect;

    Toast toast;

    float radius;
    float centerX;
    float centerY;

    float buttonTop;
    float buttonLeft;
    float buttonWidth;
    float buttonHeight;
    float dialMargin;
    Path arcPath;
    float arcStrokeWidth;
    float cogX;
    float cogY;
    float cogSize;
    float pointerX;
    float pointerY;
    float pointerOtherY;
    float pointerSize;
    float labelOffset;
    float multiCharTextScale;
    float mainTextScale;
    float labelTextSize;
    float infoIconSize;
    float dialTextSize;
    float ringRadius;
    float centerTextSize;
    float knobRadius;
    float knobInset;
    float smallIconWidth;
    float iconWidth;
    float buttonSize;
    float hubSize;
    float fineNeedleSize;
    float accidentalOffset12;
    float labelOffset31;
    float accidentalOffset31;
    float accidentalOffset19;
    float outerLabelOffset;

    float outerAccidentalOffset;

    float shiftIconWidth;
    int baseUnit;
    int screenWidth;
    int displayWidth;
    int displayHeight;
    float adHeight;
    float adTopY;


    float gainLeft;
    float dialScale2;

    final Handler mainHandler = new Handler();
    /**
     * Waits in 250 ms steps until the record-audio permission is settled (ready), then starts the
     * consent query and hands over to consentPollTask.
     */
    Runnable micPollTask = new Runnable() {

        @Override
        public void run() {
            if (ready) {
                requestConsentInfo();

                mainHandler.post(consentPollTask);
            } else {
                mainHandler.postDelayed(micPollTask, 250);
            }

        }
    };
    /**
     * Polls every 250 ms until onConsentInfoUpdated sets adsConfigured; if that callback never
     * comes, polling goes on until onPause removes it.
     */
    Runnable consentPollTask = new Runnable() {

        @Override
        public void run() {
            if (adsConfigured) {
                checkConsentAndLoad();
            } else {
                mainHandler.postDelayed(consentPollTask, 250);
            }

        }
    };

    /**
     * The view is added only once: addAdView sets adViewPending, and adViewAdded stops a second
     * addView whether this runnable or the initialization callback gets there first.
     */
    Runnable adRunnable = new Runnable() {

        @Override
        public void run() {
            if (!adViewPending) {
                addAdView();
            }

            if (adViewPending && !adViewAdded) {
                adContainer.addView(adLayout);
                adViewAdded = true;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher intent that reaches an activity which is not the task root is closed at once,
        // so tapping the launcher icon returns to the running task and does not stack a second
        // copy.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && "android.intent.action.MAIN".equals(action)) {
                finish();
                return;
            }
        }

        // Static fields outlive the activity instance while the process lives, so ad state left by
        // an earlier instance is cleared here.
        adViewPending = false;
        adViewAdded = false;

        if (adsEnabled) {
            personalizedAds = false;
            adsNonPersonalized = false;
            selectedIndex = -1;
            animating = true;
            adsConfigured = false;
        }

        // Window features must be requested before setContentView, which runs at the end of this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        isLocked = false;
        analyzing = true;

        baseUnit = getResources().getDisplayMetrics().densityDpi;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        displayWidth = (getResources().getDisplayMetrics().heightPixels);
        displayHeight = displayWidth;

        // Banner height: a 320x50 slot scaled to the screen width
        float adHeightPx = screenWidth / 320.0f * 50.0f;

        // Top edge of the banner, measured from the full height; with 1080x1920 this is 1920 -
        // 168.75 - 1 = 1750.25.
        adTopY = displayWidth - adHeightPx - 1;
        gainLeft = 0;

        dialScale2 = screenWidth;
        adHeight = (float) Math.ceil(adHeightPx) + 1;

        float adTopPad = ((int) adHeight + 2.0f + screenWidth * .025f);

        if (!adsEnabled) adTopPad = 0;

        // displayWidth starts as the screen height and loses the banner band, while displayHeight
        // keeps the full height. With 1080x1920 pixels: adHeightPx is 168.75, adHeight is 170,
        // adTopPad is 170 + 2 + 27 = 199 and displayWidth becomes 1721.
        displayWidth = (int) (displayWidth - adTopPad);

        dialOpen = false;
        dialMode = 0;

        // computeLayout reads displayWidth and screenWidth on the init thread, so both must be
        // final before this call.
        startInitThread();

        loadPreferences();

        recording = false;
        isCapturing = false;

        active2 = false;
        ready = false;

        if (Build.VERSION.SDK_INT < 23) {
            active2 = true;
            ready = true;
        } else if (this.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 2);
        } else {
            active2 = true;
            ready = true;
        }

        // readSize is half of bufferSize2 and counts shorts, so the sample buffer holds as many
        // bytes as bufferSize2: at least 32768 bytes, or the device minimum when that is larger.
        bufferSize2 = 32768;
        minBufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // The device minimum is raised to at least 4096 bytes; onResume builds the recorder with
        // this value.
        if (minBufferSize < 4096) minBufferSize = 4096;
        if (minBufferSize > bufferSize2) bufferSize2 = minBufferSize;

        readSize = bufferSize2 / 2;
        audioBuffer = new short[readSize];
        magnitudes = new float[8192];

        signalLevel = 0.0f;
        maxMagnitude = 1.0f;
        currentGain = 1.0f;
        int i = 0;
        while (i < 8192) {
            magnitudes[i] = 0.0f;
            i++;
        }
        lastUpdateTime = System.currentTimeMillis();
        lastFrameTime = lastUpdateTime;
        spectrumView = new DialView(this);
        spectrumView.setOnTouchListener(this);
        adContainer = new FrameLayout(this);
        adContainer.addView(spectrumView);
        setContentView(adContainer);
    }

    /**
     * Restores default settings and starts the reset timing from now; the three stage flags are
     * cleared so the reset sequence starts from its first stage.
     */
    private void resetState() {
        resetStage1 = false;
        resetStage2 = false;
        resetStage3 = false;
        startTime = System.currentTimeMillis();
        resetAnimating = true;
        captureFlag = false;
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
                // selectedIndex: 0 means the consent form has to be shown, 1 personalized, 2
                // non-personalized. When e() is false, UNKNOWN is taken as personalized and
                // animating is cleared so loadAdsForConsent ignores the index.
                if (consentInformation.e()) {

                    animating = true;

                    switch (consentStatus) {
                        case PERSONALIZED:
                            selectedIndex = 1;
                            break;
                        case NON_PERSONALIZED:
                            selectedIndex = 2;
                            break;
                        case UNKNOWN:
                            selectedIndex = 0;
                            break;

                    }

                } else {
                    animating = false;
                    switch (consentStatus) {
                        case PERSONALIZED:
                            selectedIndex = 1;
                            break;
                        case NON_PERSONALIZED:
                            selectedIndex = 2;
                            break;
                        case UNKNOWN:
                            selectedIndex = 1;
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
        // If the URL cannot be parsed, the form is built with a null URL.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("http://www.app-maker.example/privacy_policy/pp55.html");
        } catch (MalformedURLException e) {

        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {

                    @Override
                    public void a() {
                        // b() is called only while the activity is not finishing; a
                        // BadTokenException from a window whose activity has gone is logged, not
                        // thrown.
                        if (!isFinishing()) {
                            try {
                                consentForm.b();
                            } catch (WindowManager.BadTokenException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // After a form error no ads are loaded; the index goes back to 0.
                        selectedIndex = 0;
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED, UNKNOWN included, counts as
                        // non-personalized.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            selectedIndex = 1;
                            loadAdsForConsent();
                        } else {
                            selectedIndex = 2;
                            loadAdsForConsent();
                        }
                    }

                    @Override
                    public void b() {
                    }
                }).a().b().c();

        consentForm.a();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void checkConsentAndLoad() {
        boolean waitingForForm = false;

        if (selectedIndex == 0) {
            showConsentForm();
            waitingForForm = true;

        }
        if (!waitingForForm) loadAdsForConsent();
    }

    /**
     * With animating set, only index 1 or 2 loads ads, so 0 or -1 loads nothing; with it cleared,
     * ads are always personalized.
     */
    private void loadAdsForConsent() {
        if (animating) {
            if (selectedIndex == 1) {
                personalizedAds = true;
                initAds();
            } else if (selectedIndex == 2) {
                adsNonPersonalized = true;
                initAds();

            }
        } else {

            personalizedAds = true;
            initAds();
        }
    }

    private void initAds() {

        MobileAds.setRequestConfiguration(MobileAds.a().e().setMaxAdContentRating("G").build());

        // active is static, so it is true only when ads were initialized in an earlier activity
        // instance; then the view is added after 250 ms without waiting for the callback.
        if (active) {
            mainHandler.postDelayed(adRunnable, 250);
        }
        MobileAds.initialize(this, new OnInitializationCompleteListener() {

            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                active = true;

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
        if (active && adsEnabled) {
            adLayout = new RelativeLayout(this);
            int topMargin = (int) adTopY;

            // Full screen width, adHeight tall and placed at adTopY, so the banner sits in the
            // band cut from displayWidth.
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(screenWidth, (int) adHeight);
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = topMargin;

            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            if (adsEnabled) {
                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.a);
                if (testAds) {
                    String Test_Id = "ca-app-pub-3940256099942544/6300978111";
                    adView.setAdUnitId(Test_Id);
                    Bundle extras = new Bundle();
                    // The "npa" extra set to "1" asks for non-personalized ads; the test branch
                    // uses it as well.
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
        // keeps waiting. A denial still sets ready so ads can go on, but active2 stays false.
        if ((requestCode == 3 || requestCode == 2) && grantResults.length > 0) {
            if ((grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                active2 = true;
                ready = true;
            } else {
                active2 = false;
                ready = true;
                // An earlier toast is cancelled so repeated denials do not queue messages.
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
        isLocked = false;
        savePreferences();

        mainHandler.removeCallbacks(consentPollTask);
        mainHandler.removeCallbacks(micPollTask);

        uiHandler.removeCallbacks(updateTask);
        spectrumView.stop();

        // Joined so loadBitmaps and computeLayout have finished before the activity goes on
        // pausing; the init thread writes fields the view draws from.
        if (initThread.isAlive()) {
            try {
                initThread.join();

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // onPause stops the recorder before clearing recording and joining recordThread, so a read
        // blocked in that thread can return; release() waits until the thread has ended so nothing
        // reads from a released recorder.
        if ((audioRecord != null) && (audioRecord.getState() == 1)) {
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

        if (isCapturing) {
            isCapturing = false;
            captureFlag = false;

            try {
                audioThread.join();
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
        // Capture state starts fresh on each resume, since onPause has joined the threads that
        // used it.
        actionPending = false;
        captureFlag = false;
        isCapturing = false;
        captureStarted = false;
        elapsedTime = 0;
        fftSize = 0;
        fftIndex = 0;

        // A new recorder is built on each resume because onPause releases the old one; the size is
        // the minimum from onCreate at 44100 Hz.
        audioRecord = new AudioRecord(1, 44100, 16, 2, minBufferSize);
        lastTickTime = System.currentTimeMillis();
        // onPause removes updateTask from this handler, so a new one each resume is fine as long
        // as onPause always follows.
        uiHandler = new Handler();

        uiHandler.postDelayed(updateTask, 250);
        spectrumView.start();

        isLocked = true;
    }

    private void startInitThread() {
        initThread = new Thread(new Runnable() {
            @Override
            public void run() {
                dialMode++;
                computeLayout();
                dialMode++;
                initPaints();
                dialMode++;
                loadBitmaps();

                dialOpen = true;

                // The cast truncates toward zero, so any offset between -1 and 1, say 0.9 or -0.5,
                // still gives -90.
                if ((int) pitchOffset == 0) needleAngle = -90;
                else needleAngle = -75;

            }
        });
        initThread.start();
    }

    /**
     * Missing keys are first written with the field defaults and then read back, so the file
     * always holds every key. The key names must match savePreferences.
     */
    private void loadPreferences() {
        prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if (!prefs.contains("Mode")) editor.putInt("Mode", mode);
        if (!prefs.contains("NotesPerOctave"))
            editor.putInt("NotesPerOctave", defaultOctave);
        if (!prefs.contains("FiveLimitMode"))
            editor.putInt("FiveLimitMode", fiveLimitMode);
        if (!prefs.contains("QuarterCommaMode"))
            editor.putInt("QuarterCommaMode", commaVariant);
        if (!prefs.contains("PitchVolume"))
            editor.putFloat("PitchVolume", defaultVolume);
        if (!prefs.contains("Shift"))
            editor.putFloat("Shift", pitchOffset);
        editor.commit();
        mode = prefs.getInt("Mode", mode);
        defaultOctave = prefs.getInt("NotesPerOctave", defaultOctave);
        fiveLimitMode = prefs.getInt("FiveLimitMode", fiveLimitMode);
        commaVariant = prefs.getInt("QuarterCommaMode", commaVariant);
        // The stored volume sets both the default and the current volume.
        volume = defaultVolume = prefs.getFloat("PitchVolume", defaultVolume);
        pitchOffset = prefs.getFloat("Shift", pitchOffset);
    }

    private void savePreferences() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("Mode", mode);
        editor.putInt("NotesPerOctave", defaultOctave);
        editor.putInt("FiveLimitMode", fiveLimitMode);
        editor.putInt("QuarterCommaMode", commaVariant);
        editor.putFloat("PitchVolume", defaultVolume);
        editor.putFloat("Shift", pitchOffset);
        editor.commit();
    }

    /**
     * Defaults are saved before volume is reset from them. pitchOffset has just been set to 0, so
     * needleAngle is always -90 here.
     */
    private void resetPreferences() {
        mode = 0;
        defaultOctave = 7;
        fiveLimitMode = 0;
        commaVariant = 0;
        defaultVolume = 1.0f;
        pitchOffset = 0;
        savePreferences();
        referenceFrequency = 440.0;
        volume = defaultVolume;
        if ((int) pitchOffset == 0) needleAngle = -90;
        else needleAngle = -75;

    }

    /**
     * inScaled false decodes at the resource's own pixel size with no density scaling, so
     * createScaledBitmap alone sets each final size. Sizes like radius * 0.1f truncate to 0 when
     * radius is below 10, and createScaledBitmap rejects a zero size.
     */
    private void loadBitmaps() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false;
        opts.inSampleSize = 1;
        opts.inTargetDensity = 320;

        backgroundBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.main, opts), (int) radius, (int) radius, true);
        // One step per bitmap; with the three steps in startInitThread, dialMode reaches 14 once
        // loading is done.
        dialMode++;
        cogBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cog, opts), (int) cogSize, (int) cogSize, true);
        dialMode++;
        shadowBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cog, opts), (int) pointerSize, (int) pointerSize, true);
        dialMode++;
        dialsBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dials, opts), (int) radius, (int) radius, true);
        dialMode++;
        buttonBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.shifthl, opts), (int) (radius * 0.2f), (int) (radius * 0.1f), true);
        dialMode++;
        meterCapBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.shiftnhl, opts), (int) (radius * 0.2f), (int) (radius * 0.1f), true);
        dialMode++;
        iconBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pitchhl, opts), (int) (radius * 0.1f), (int) (radius * 0.2f), true);
        dialMode++;
        meterBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.shiftdisp, opts), (int) (radius * 0.2f), (int) (radius * 0.1f), true);
        dialMode++;
        tuningHighlightBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tuninghl, opts), (int) (radius * 0.1f), (int) (radius * 0.2f), true);
        dialMode++;
        flashBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.reset2, opts), (int) (radius * 0.15f), (int) (radius * 0.15f), true);
        dialMode++;
        hintBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.info1, opts), (int) buttonWidth, (int) buttonHeight, true);
        dialMode++;

    }

    private void computeLayout() {
        // radius is the smaller of the usable height and the width; with 1080x1721 it is 1080,
        // centerX 540 and centerY 860.5, the middle of the area above the banner.
        radius = displayWidth < screenWidth ? displayWidth : screenWidth;
        centerY = displayWidth * 0.5f;
        centerX = screenWidth * 0.5f;
        buttonTop = 0.0f;
        buttonLeft = 0.0f;
        buttonWidth = radius * 0.12f;
        buttonHeight = buttonWidth;
        dialMargin = radius * 0.05f;
        arcPath = new Path();
        arcBounds = new RectF();
        arcBounds.left = (centerX - radius * 0.45f);
        arcBounds.right = (centerX + radius * 0.45f);
        arcBounds.top = (centerY - radius * 0.45f);
        arcBounds.bottom = (centerY + radius * 0.45f);
        arcPath.reset();
        // Android measures angles clockwise from 3 o'clock, so this arc runs from 105 back to 65
        // degrees, a 40-degree span centred on the bottom of the circle. With radius 1080 the
        // bounds reach 486 px from the centre.
        arcPath.addArc(arcBounds, 105.0f, -40.0f);
        arcStrokeWidth = radius * 0.03f;
        cogSize = radius * 0.25f;
        cogX = (centerX - radius * 0.1f);
        cogY = (centerY - radius * 0.25f);
        pointerSize = radius * 0.1f;
        pointerX = (centerX - radius * 0.165f);
        pointerY = (centerY - radius * 0.05f);
        pointerOtherY = (centerY + radius * 0.05f);
        buttonSize = radius * 0.14f;
        multiCharTextScale = radius * 0.1f;
        mainTextScale = radius * 0.055f;
        dialTextSize = radius * 0.065f;
        centerTextSize = radius * 0.05f;
        innerRect = new RectF();
        innerRect.left = (centerX - radius * 0.2f);
        innerRect.right = (centerX + radius * 0.2f);
        innerRect.top = (centerY - radius * 0.2f);
        innerRect.bottom = (centerY + radius * 0.2f);
        knobRadius = radius * 0.05f;
        outerRect = new RectF();
        outerRect.left = (centerX - radius * 0.325f);
        outerRect.right = (centerX + radius * 0.325f);
        outerRect.top = (centerY - radius * 0.325f);
        outerRect.bottom = (centerY + radius * 0.325f);
        fineNeedleSize = radius * 0.055f;
        accidentalOffset12 = radius * 0.045f;
        hubSize = radius * 0.045f;
        accidentalOffset19 = radius * 0.035f;
        labelOffset31 = radius * 0.035f;
        accidentalOffset31 = radius * 0.025f;
        outerLabelOffset = radius * 0.035f;
        outerAccidentalOffset = radius * 0.025f;


        arcBounds2 = new RectF();
        arcBounds2.left = (centerX - radius * 0.215f);
        arcBounds2.right = (centerX + radius * 0.215f);
        arcBounds2.top = (centerY - radius * 0.215f);
        arcBounds2.bottom = (centerY + radius * 0.215f);
        knobInset = radius * 0.03f;

        // The cast keeps these sizes to whole pixels even though the fields are floats.
        smallIconWidth = (int) (radius * 0.04f);

        iconWidth = (int) (radius * 0.04f);

        shiftIconWidth = (int) (radius * 0.04f);
        infoIconSize = (int) (radius * 0.036f);

        dialRect = new RectF();
        dialRect.left = (centerX - radius * 0.4f);
        dialRect.right = (centerX + radius * 0.4f);
        dialRect.top = (centerY - radius * 0.4f);
        dialRect.bottom = (centerY + radius * 0.4f);


        labelOffset = radius * 0.035f;
        ringRadius = radius * 0.048f;
        labelTextSize = radius * 0.045f;
    }

}
