package com.ralvalor.universaltuner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

// Touch handling for the tuner dial and the info dialog.
public class MainActivity extends Activity implements View.OnTouchListener {

	/**
	 * Static fields are shared by every instance of this activity.
	 */
	static int selectedIndex = (-1);
	static boolean animating = true;
	static boolean adsConfigured;
	static boolean consentFlag;
	static boolean adViewPending;
	static boolean adViewAdded;
	static FrameLayout adContainer;

	float basePitch;
	float cyclePosition, cycleTarget;
	float modeStartAngle;
	boolean isCapturing;
	long startTime;
	long frameTime;
	int screenWidth, displayHeight;

	float radius, centerX, centerY;
	float buttonWidth, buttonHeight, buttonTop, buttonLeft;//info button bounds
	float pitchBase, basePitch2, angleScale;

	RelativeLayout adLayout;
	float dialScale;

	boolean running = true, locked = false;
	boolean adsEnabled = true;
	boolean active2 = false;//audio permission granted
	boolean optionFlag = false;
	int counter = 0;
	boolean touchEnabled = false;
	double referenceFrequency = 440.0;
	float lastAngle = 0.0f, lastOffset = 0.0f;
	boolean coarseDragActive = false, fineDragActive = false;
	float needleValue = -90.0f;
	float frequencyStartAngle = 0.0f, detuneStartAngle = 0.0f, spinAngle = 0.0f;
	boolean frequencyDragActive = false, isFrozen = false, detuneDragActive = false;

	float animationSpeed = 1.0f;
	float baseSpeed = 0.5f;
	float dragStartSpeed = 1.0f;
	float animationPointer = 0.0f;
	float modeDialAngle = 0.0f;
	float degreeStartAngle = 0.0f;
	boolean isHighlighted = false, isSelected = false;
	float slot1Value = 7.0f, currentDegree = 7.0f;
	boolean forceRedraw = false;
	float rightLevel = 0.0f, currentOffset = 0.0f, currentShift = 0.0f, maxLevel = 0.0f;
	int mode = 0;
	boolean flagA = false, flagB = false, degreeMode = false, analyzing = false;
	int defaultOctave = 7, fiveLimitMode = 0, commaVariant = 0;
	boolean flagE = false, flagF = false, flagG = false;
	float displayOffset = 0.0f;
	float pitchOffset = 0.0f;
	double dialAngle = 0.0;

	/**
	 * Dial touches are read by distance from the centre (bands as fractions of radius) and by
	 * angle.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent e){

		float x,y,dx,dy,a, ds;
		int j;
		x = e.getX();
		y = e.getY();

		// While locked out, every event is consumed and nothing else reacts.
		if(!touchEnabled){//lock out
			return true;
		}

		int action = e.getAction();
		if(action == MotionEvent.ACTION_POINTER_DOWN){
			// a second finger on the info button also opens the dialog
			if ( x > buttonLeft && x < (buttonLeft + buttonWidth) && y > buttonTop && y < (buttonTop + buttonHeight) && !flagG ) {
				frameTime = System.currentTimeMillis();
				flagG = true;
				showInfoDialog();
			}
			return true;
		}

		switch (action) {

			case MotionEvent.ACTION_DOWN:
				dx = x - centerX;
				dy = y - centerY;
				ds =  (float) Math.sqrt(dx*dx + dy*dy);
				// Normalised into -180..180 so the sector tests below use one range.
				a = (float) polarAngle(dx, dy) + 90;
				while(a< -180){a+= 360;}
				while(a> 180){a-= 360;}
				// info button
				if ( x > buttonLeft && x < (buttonLeft + buttonWidth) && y > buttonTop && y < (buttonTop + buttonHeight) ) {

					frameTime = System.currentTimeMillis();
					flagG = true;
					showInfoDialog();
				}

				// j stays 1 while no menu item has taken the touch
				j=1;
				// The ring from 0.4 to 0.5 of the radius holds four sectors, centred near 0, 90
				// and -90, plus one at -43..-29 that also needs ds above 0.44.
				if (analyzing && ds<radius*0.5f && ds>radius*0.4f){

					if(a>-12 && a<12){
						analyzing = false;
						// Cents relative to 440 plus 5700. For example, dialAngle 880 gives 1200 +
						// 5700 = 6900, and dialAngle 0 gives negative infinity.
						float fZeroNote = (float) (Math.log(dialAngle/440.0)/Math.log(2.0)*1200.0+5700.0);
						basePitch = fZeroNote;
						flagB = true;
						coarseDragActive = fineDragActive = false;
						j=0;
					}
					if(a>78 && a<102){
						analyzing = false;
						flagA = true;
						detuneDragActive = frequencyDragActive = isFrozen = false;
						flagF = true;
						if(!isCapturing){
							isCapturing = true;
							startAudio();
						}
						j=0;
					}
					if(a>-102 && a<-78){
						analyzing = false;
						cyclePosition = mode + 0.5f;
						cycleTarget = cyclePosition;
						// Working values and their slot copies both start from the saved defaults.
						currentDegree = slot1Value = defaultOctave;
						rightLevel = currentOffset = commaVariant;
						currentShift = maxLevel = fiveLimitMode;
						degreeMode = true;
						cyclePosition = 0.5f+mode;
						isHighlighted = false;	
						isSelected = false;
						j=0;
					}
					if(a>-43 && a<-29 && ds>0.44f*radius){
						startTime= System.currentTimeMillis();
						flagE = true;
						resetPreferences();
						j=0;
					}
				}

				if (degreeMode && j==1){

					if(ds<radius*0.5f && ds>radius*0.4f){
						if(a>-12 && a<12){
							forceRedraw = true;
							degreeMode = false;
							float fZeroNote = (float) (Math.log(dialAngle/440.0)/Math.log(2.0)*1200.0+5700.0);
							basePitch = fZeroNote;
							flagB = true;
							coarseDragActive = fineDragActive = false;
							j=0;
						}
						if(a>78 && a<102){
							forceRedraw = true;
							degreeMode = false;
							flagA = true;
							detuneDragActive = frequencyDragActive = isFrozen = false;
							flagF = true;
							if(!isCapturing){
								isCapturing = true;
								startAudio();
							}
							j=0;
						}
						if(a>-102 && a<-78){
							forceRedraw = true;
							degreeMode = false;
							analyzing = true;
							j=0;
						}
						if(a>-43 && a<-29 && ds>0.44f*radius){
							degreeMode = false;
							analyzing = true;
							startTime= System.currentTimeMillis();
							flagE = true;
							resetPreferences();
							j=0;
						}

					}else if(ds<=radius*0.4f && ds>radius*0.325f){
						// Only modes 1, 4 and 5 have an adjustable value ring.
						if(mode==1 || mode==4 || mode==5){
							isSelected = true;
							degreeStartAngle = a;	
						}
					}else if(ds<radius*0.325f && ds>radius*0.2f){
						isHighlighted = true;
						modeStartAngle = mode;	
						modeDialAngle = a;	
					}else if (ds<=radius*0.2f){
						// centre: no action
					}
				}

				if(flagB && j==1){

					if(ds<radius*0.5f && ds>radius*0.4f){
						if(a>-12 && a<12){
							flagB = false;
							analyzing = true;
							j=0;
						}
						if(a>78 && a<102){
							flagB = false;
							flagA = true;
							detuneDragActive = frequencyDragActive = isFrozen = false;
							flagF = true;
							if(!isCapturing){
								isCapturing = true;
								startAudio();
							}
							j=0;
						}
						if(a>-102 && a<-78){
							flagB = false;
							cyclePosition = mode + 0.5f;
							cycleTarget = cyclePosition;
							currentDegree = slot1Value = defaultOctave;
							rightLevel = currentOffset = commaVariant;
							currentShift = maxLevel = fiveLimitMode;
							degreeMode = true;
							cyclePosition = 0.5f+mode;
							isHighlighted = false;	
							isSelected = false;
							j=0;
						}
						if(a>-43 && a<-29 && ds>0.44f*radius){
							flagB = false;
							analyzing = true;
							startTime= System.currentTimeMillis();
							flagE = true;
							resetPreferences();
							j=0;
						}
					}else if(ds<radius*0.325f && ds>radius*0.2f){
						lastAngle = a;
						pitchBase = pitchOffset;
						fineDragActive = true;
					}else if (ds<radius*0.81f && ds>radius*0.325f ){
						lastOffset = a;
						coarseDragActive = true;
					}
				}

				if(flagA && j==1){

					if(ds<radius*0.5f && ds>radius*0.4f){
						if(a>-12 && a<12){
							flagA = false;
							flagF = false;
							float fZeroNote = (float) (Math.log(dialAngle/440.0)/Math.log(2.0)*1200.0+5700.0);
							basePitch = fZeroNote;
							flagB = true;
							coarseDragActive = fineDragActive = false;
						}
						if(a>78 && a<102){
							flagA = false;
							flagF = false;
							analyzing = true;
						}
						if(a>-102 && a<-78){
							flagA = false;
							flagF = false;
							cyclePosition = mode + 0.5f;
							cycleTarget = cyclePosition;
							currentDegree = slot1Value = defaultOctave;
							rightLevel = currentOffset = commaVariant;
							currentShift = maxLevel = fiveLimitMode;
							degreeMode = true;
							cyclePosition = 0.5f+mode;
							isHighlighted = false;	
							isSelected = false;
						}
						if(a>-43 && a<-29 && ds>0.44f*radius){
							flagA = false;
							flagF = false;
							analyzing = true;
							startTime= System.currentTimeMillis();
							flagE = true;
							resetPreferences();
						}

					}else if(ds<=radius*0.4f && ds>radius*0.325f){
						spinAngle = a;
						animationPointer = 0.0f;
						isFrozen = true;
						dragStartSpeed = animationSpeed;

					}else if(ds<radius*0.325f && ds>radius*0.2f){
						frequencyStartAngle = a;
						frequencyDragActive = true;
					}else if(ds<=radius*0.2f && ds>radius*0.1f){
						detuneStartAngle = a;	
						detuneDragActive = true;
					}
				}
				// falls through: the touch-down point is also handled as a drag

			case MotionEvent.ACTION_MOVE:
				dx = x - centerX;
				dy = y - centerY;
				ds = (float) Math.sqrt(dx*dx + dy*dy);
				a = (float) polarAngle(dx, dy) + 90;
				while(a< -180){a+= 360;}
				while(a> 180){a-= 360;}

				if(flagB){

					if(fineDragActive){
						// Fine drag is measured from the touch-down angle, because lastAngle is
						// never updated here. One turn is 1200 units, so 90 degrees subtracts 300
						// from pitchBase; the result is truncated and wrapped into -600..600.
						float n = (int)(pitchBase - (a - lastAngle) / 360.0f * 1200.0f);
						while(n<-600){n+=1200.0f;}
						while(n>600){n-=1200.0f;}
						pitchOffset = (int)n;

						// The needle rests at -90 only when the offset is exactly zero.
						if(pitchOffset ==0){
							needleValue = -90.0f;
						}else{
							needleValue = -75.0f;
						}		
					}
					// Coarse drag is incremental: lastOffset is updated on every move, and diff is
					// wrapped so crossing the ±180 seam does not jump a full turn.
					if(coarseDragActive){
						float diff = a - lastOffset;
						while (diff < -180) {diff += 360;}
						while (diff > 180) {diff -= 360;}
						float t = (pitchOffset - diff * angleScale);
						// The wrap tests the truncated j, so values between 600 and 601 are kept
						// as they are.
						j = (int)t;
						while(j<-600){t+=1200.0f; j = (int)t;}
						while(j>600){t-=1200.0f; j = (int)t;}
						pitchOffset = t;

						if((int)pitchOffset ==0){
							needleValue = -90.0f;
						}else{
							needleValue = -75.0f;
						}
						lastOffset = a;
					}
				}
				if(flagA){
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
						df0 = basePitch2 - df;
						db = pitchToFrequency(df0);
						// referenceFrequency is always kept within 27..5000.
						if(db<27.0f){db=27.0f;}
						if(db>5000.0f){db=5000.0f;}
						referenceFrequency = db;
						// Frequency drag is incremental, because the start angle follows the
						// finger.
						frequencyStartAngle = a;
					}
					if(detuneDragActive){
						double db;
						float df, df0, cStartA=0, cI = 0;
						float diff = a - detuneStartAngle;
						while (diff < -180) {diff += 360;}
						while (diff > 180) {diff -= 360;}
						df = diff / 360.0f;
						cStartA = df;
						// Detune moves in whole steps of 1/9 turn (40 degrees); detuneStartAngle
						// advances only by the steps taken, so the remainder carries over. For
						// example, 45 degrees gives round(1.125) = 1 step, the start angle
						// advances 40 and 5 degrees remain.
						cI = Math.round(cStartA * 9.0f);
						float df11 = 20.0f * 2 * cI;
						df = df11;
						df0 = basePitch2 - (1200.0f * cI);
						db = pitchToFrequency(df0);
						if(db<27.0f){db=27.0f;}
						if(db>5000.0f){db=5000.0f;}
						referenceFrequency = db;
						detuneStartAngle += df;
					}
					if(isFrozen){
						float dif = a - spinAngle;
						while (dif < -180) {dif += 360;}
						while (dif > 180) {dif -= 360;}

						spinAngle = a;
						animationPointer += dif;
						// 260 degrees of rotation since touch-down change the speed by 1, clamped
						// to 0..1. For example, start 1.0 and 130 degrees gives 0.5.
						float s = dragStartSpeed - animationPointer / 260.0f;
						if(s<0){s = 0;}
						if(s>1){s = 1.0f;}
						baseSpeed = s;
					}
				}
				if(degreeMode){

					if(isHighlighted){
						float dif = a - modeDialAngle;
						while (dif < -180) {dif += 360;}
						while (dif > 180) {dif -= 360;}
						dif = -dif;
						// One full turn moves 7 positions, in the reverse direction, and the
						// result wraps into [0,7). For example, start mode 2 with dif 60 gives
						// 60/360*7 + 2.5 = 3.667.
						float t = (dif / 360.0f * 7.0f + (modeStartAngle + 0.5f));
						while (t < 0) {
							t += 7.0f;
						}
						while (t >= 7.0f) {
							t -= 7.0f;
						}
						cycleTarget = t;
					}
					if(isSelected){
						float dif = a - degreeStartAngle;
						degreeStartAngle = a;
						while (dif < -180) {dif += 360;}
						while (dif > 180) {dif -= 360;}

						if(mode==1){
							// 330 degrees equals 48 units. The clamps of 4.51 and 52.49 make the
							// rounding on release land on 5..52.
							float v1 = (-dif) / 330.0f * 48.0f + slot1Value;
							if (v1 < 4.51) {
								v1 = 4.51f;
							}
							if (v1 > 52.49) {
								v1 = 52.49f;
							}
							slot1Value = v1;
						}
						if(mode == 4){
							// One turn equals 9 units; the clamp makes the rounding on release
							// give 0 or 1.
							float v4 = (-dif) / 360.0f * 9.0f + currentOffset;
							if (v4 < -0.49) {
								v4 = -0.49f;
							}
							if (v4 > 1.49) {
								v4 = 1.49f;
							}
							currentOffset = v4;
						}
						if(mode == 5){
							// Same scale as mode 4; the rounding on release gives 0..3.
							float v5 = (-dif) / 360.0f * 9.0f + maxLevel;
							if (v5 < -0.49) {
								v5 = -0.49f;
							}
							if (v5 > 3.49) {
								v5 = 3.49f;
							}
							maxLevel = v5;
						}
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				if(flagB){
					fineDragActive = coarseDragActive = false;
					// Release drops the fractional part of a coarse drag.
					pitchOffset = (int)pitchOffset;
				}
				if(flagA){
					frequencyDragActive = detuneDragActive = false;
					isFrozen = false;
				}
				if(degreeMode){
					if(isHighlighted){
						// Snap to the centre of the chosen slot, e.g. 3.667 becomes 3.5.
						cycleTarget = (float) ((Math.floor(cycleTarget)) + 0.5);
					}
					if(isSelected && (mode==1)){
						slot1Value = (float) Math.round(slot1Value);
					}
					if(isSelected && (mode==4)){
						currentOffset = (float) Math.round(currentOffset);
					}
					if(isSelected && (mode==5)){
						maxLevel = (float) Math.round(maxLevel);
					}

					isHighlighted = false;	
					isSelected = false;
				}

				break;

			case MotionEvent.ACTION_POINTER_UP:

				break;
		}
		return true;
	}

	/**
	 * Builds a scrolling dialog of link rows, optional notices and a local help page, sized to 95%
	 * of the screen.
	 */
	public void showInfoDialog() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		
		ScrollView sc = new ScrollView(this);
		
		LinearLayout li = new LinearLayout(this);
		LinearLayout li2 = new LinearLayout(this);

		TextView tv = new TextView(this);
		TextView tv2 = new TextView(this);
	
		li.setOrientation(LinearLayout.VERTICAL);
		li2.setOrientation(LinearLayout.HORIZONTAL);
		
		tv.setText("Info");
		tv.setTextSize(20);
		tv.setPadding(4, 12, 4, 16);
		li2.addView(tv);

		tv2.setText("    Tap here for more apps from Sample Studio");
		tv2.setTextColor(Color.rgb(30, 170, 250));//linkColor
		tv2.setTextSize(12);
		tv2.setPadding(4, 12, 4, 22);
		li2.addView(tv2);

		final TextView tv2F = tv2;
		tv2.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				tv2F.setTextColor(Color.rgb(120, 100, 220));//linkVisitedColor

				// Each flag opens its own store link; if both are set, both are started.
				if(running){
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse("market://search?q=pub:keuwlsoft"));
					startActivity(i);
				}
				if(locked){
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?asin=ASIN_PLACEHOLDER&showAll=1"));									
					startActivity(i);
				}

			}
		});

		li.addView(li2);

		final TextView tv4F = new TextView(this);
		tv4F.setText("Tap here for Privacy Policy");
		tv4F.setTextColor(Color.rgb(30, 170, 250));//linkColor
		tv4F.setTextSize(12);
		tv4F.setPadding(4, 22, 4, 26);
		tv4F.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				tv4F.setTextColor(Color.rgb(120, 100, 220));//linkVisitedColor
				final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://www.tunerapps.example/privacy_policy/pp55.html"));
				startActivity(intent);}
		});
		li.addView(tv4F);

		// The ad-settings row appears only when all three flags are set.
		if(adsEnabled && adsConfigured && animating ){

			final TextView consentF = new TextView(this);
			consentF.setText("Tap here to change Ad Personalisation Settings");
			consentF.setTextColor(Color.rgb(30, 170, 250));//linkColor
			consentF.setPadding(4, 16, 4, 32);
			consentF.setTextSize(12);
			
			consentF.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v) {
					consentF.setTextColor(Color.rgb(120, 100, 220));//linkVisitedColor
					
					// Remove the ad layout from its container only if it was added, then drop the
					// reference before consent is checked again.
					if(adViewPending){
						if(adViewAdded){
							adContainer.removeView(adLayout);
							adViewAdded = false;
						}
						adViewPending = false;
						adLayout = null;
					}
					
					selectedIndex = 0;
					checkConsentAndLoad();
				}
			});

			li.addView(consentF);

		}

		if(!active2){
			TextView tv5F = new TextView(this);
			tv5F.setText("Audio Permission was not granted.  App requires this permission to function.  You can change permissions for apps in the android settings on your device.");
			tv5F.setTextColor(Color.rgb(190, 170, 100));//alarmColor
			tv5F.setTextSize(12);
			tv5F.setPadding(4, 22, 4, 26);
			li.addView(tv5F);
		}

		final TextView tv3F = new TextView(this);
		tv3F.setText("Tap here to Reset All Defaults");
		tv3F.setTextColor(Color.rgb(30, 170, 250));//linkColor
		tv3F.setPadding(4, 24, 4, 30);
		tv3F.setTextSize(12);
		tv3F.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				tv3F.setTextColor(Color.rgb(120, 100, 220));//linkVisitedColor

				//ask for confirmation before resetting
				LayoutInflater factory = LayoutInflater.from(MainActivity.this);
				// Confirmation is asked before resetState runs; the dialog cannot be cancelled by
				// touching outside it.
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

				// getButton returns a button only after show(), so this order is required.
				Button b1 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
				b1.setSoundEffectsEnabled(false);
				Button b2 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
				b2.setSoundEffectsEnabled(false);

			}
		});
		li.addView(tv3F);

		final WebView wv = new WebView(this);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Custom-scheme links are URL-decoded. If decoding throws, sNewURL stays empty and
				// matches nothing.
				if(url.startsWith("ralvalor23:")){

					String sNewURL = "";
					try {
						sNewURL = URLDecoder.decode(url.substring("ralvalor23:".length()), "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}

					if(sNewURL.equals("ug_moreapps") && running){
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

		// Size is applied after show() so the attributes belong to the live window. For example, a
		// width of 1080 gives 1026.
		alertDialog.show();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(alertDialog.getWindow().getAttributes()); 
		lp.width = (int) ((int)(screenWidth) * 0.95f);
		lp.height = (int) ((int)(displayHeight) * 0.95f);
		lp.x = 0;
		lp.y = 0;
		lp.gravity = Gravity.CENTER;
		alertDialog.getWindow().setAttributes(lp);   
	
	}

}
