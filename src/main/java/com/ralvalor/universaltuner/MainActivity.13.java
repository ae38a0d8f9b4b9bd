package com.ralvalor.universaltuner;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class MainActivity extends Activity implements View.OnTouchListener {

	boolean running = true;
	
	static FrameLayout adContainer;
	RelativeLayout adLayout;
	
	static boolean active;
	boolean active2 = false;
	static boolean started;
	static int selectedIndex = -1;
	
	float gainLeft;
	
	Canvas canvas;
	
	int fiveLimitMode = 0;

	/**
	 * Position of 0 cents on the dial, in Android's clockwise-from-positive-x degrees. Every cents
	 * value is scaled by 360/1200 (one octave is one full turn, 1 cent is 0.3 degrees) and then
	 * added to this.
	 */
	float startAngle = 130.0F; // starting angle for the plot, in degrees
	
	// drawing parameters
	float	centerX;
	float	centerY;
	float	radius;
	
	RectF arcBounds2;
	
	Paint majorTickPaint2;
	Paint minorTickPaint2;
	Paint titlePaint;
	Paint notePaint31;
	Paint accidentalPaint;
	Paint accidentalPaint31;
	Paint notePaint;

	// vertical offsets for the note letters and accidentals on the dial
	float	labelOffset31;
	float	accidentalOffset12;
	float	accidentalOffset31;
	float 	fineNeedleSize;
	
	// constant arrays for recalling cents values of the various tuning systems
	
	static final float[] centsMode5A	= {0.0F, 111.731285F, 203.91F, 315.6413F, 386.31372F, 498.045F,
			590.2237F, 609.7763F, 701.955F, 813.6863F, 884.3587F, 996.09F, 1088.2687F};
	
	/**
	 * Each cents table holds 13 ascending values below 1200 and pairs index for index with a
	 * 13-entry name table and accidental table. The draw loops read index i+1 up to 12, so a
	 * shorter table would throw.
	 */
	static final float[] centsFiveLimit	= {0.0F, 111.731285F, 182.40372F, 315.6413F, 386.31372F, 498.045F,
			590.2237F, 609.7763F, 701.955F, 813.6863F, 884.3587F, 1017.5963F, 1088.2687F};

	static final float[] centsMode5C	= {0.0F, 111.731285F, 203.91F, 315.6413F, 386.31372F, 498.045F,
			590.2237F, 609.7763F, 701.955F, 813.6863F, 884.3587F, 1017.5963F, 1088.2687F};
	
	static final float[] centsMode5D	= {0.0F, 111.731285F, 203.91F, 315.6413F, 386.31372F, 498.045F,
			568.7174F, 631.2826F, 701.955F, 813.6863F, 884.3587F, 1017.5963F, 1088.2687F};

	/**
	 * Tick i is labelled with letter i followed by accidental i; an empty accidental leaves the
	 * letter alone and centred.
	 */
	static final String[] fiveLimitNoteNames = {"C","D","D","E","E","F","F","G","G","A","A","B","B"};
	static final String[] accidentalsMode5 = {"","♭","","♭","","","♯","♭","","♭","","♭",""};
	
	static final float[] centsFiveLimitAlt = {0.0F, 111.731285F, 231.17409F, 315.6413F, 386.31372F, 498.045F,
			582.5122F, 617.4878F, 701.955F, 813.6863F, 884.3587F, 968.8259F, 1088.2687F};

	static final String[] noteNamesFiveLimit = {"C","D","D","E","E","F","F","G","G","A","A","B","B"};
	static final String[] accidentalsMode6 = {"","♭","","♭","","","♯","♭","","♭","","♭",""};

	/**
	 * 26 names paired by index with accidentalsMode7; drawExtendedMeantone reads only indices 0 to
	 * 23.
	 */
	static final String[] meantoneNoteNames = {"C","D","C","D","D","E","D","E","E","F",
										"E","F","F","G","G","A","G","A","A","B",
										"A","B","B","C","B","C"};
	static final String[] accidentalsMode7 = {"","bb","#","b","","bb","#","b","","b","#","","#","b",
							"","bb","#","b","","bb","#","b","","b","#",""};
	
	
	/**
	 * Draws onto the shared canvas field, which must already hold a drawing surface when these
	 * methods run, as none of them checks it.
	 */
	public class DialView extends SurfaceView implements Runnable {
		
		SurfaceHolder holder = getHolder();
		
		/**
		 * centsFine must supply at least 24 ascending values; entry 23 pairs with 1200 to place
		 * the last half-way tick.
		 */
		private void drawExtendedMeantone() {

			// draw the 24-note extended quarter comma meantone dial
			final Path path = new Path();
			float start;
			float end;
			
			path.reset();
			// The title runs along a half circle that starts at the 0-cent position.
			path.addArc(arcBounds2, startAngle, 180.0F);
			canvas.drawTextOnPath("Extended Quarter comma meantone", path, 0.0F, 0.0F, titlePaint);
			for (int i=0; i<24; i++) {

				// Example: 600 cents gives 600 / 1200 * 360 = 180, plus 130 = 310 degrees.
				start	= centsFine[i] / 1200.0F * 360.0F + startAngle;
				// Midpoint to the next note; the last note wraps to the octave at 1200. Example:
				// (1088.2687 + 1200) / 2 = 1144.13 cents, about 343.2 + 130 degrees.
				end		= (centsFine[i] + (i==23?1200.0F:centsFine[i+1])) * 0.5F / 1200.0F * 360.0F + startAngle;
					
				// draw a bigger tick for dial label
				canvas.drawLine((float) (centerX + 0.325f*radius*Math.cos(start / 180.0F * Math.PI)),
						(float) (centerY + 0.325f*radius*Math.sin(start / 180.0F * Math.PI)),
						(float) (centerX + 0.300f*radius*Math.cos(start / 180.0F * Math.PI)),
						(float) (centerY + 0.300f*radius*Math.sin(start / 180.0F * Math.PI)), majorTickPaint2);

				// draw a smaller tick halfway to the next note
				canvas.drawLine((float) (centerX + 0.325f*radius*Math.cos(end / 180.0F * Math.PI)),
						(float) (centerY + 0.325f*radius*Math.sin(end / 180.0F * Math.PI)),
						(float) (centerX + 0.310f*radius*Math.cos(end / 180.0F * Math.PI)),
						(float) (centerY + 0.310f*radius*Math.sin(end / 180.0F * Math.PI)), minorTickPaint2);
				
				// spread apart the two closely spaced labels
				if (i==6) start -= 2.0f;
				// These nudges are in degrees and only move the label; the ticks are already drawn
				// at the true angle.
				if (i==7) start += 3.0f;
				String l = meantoneNoteNames[i];
				String a = accidentalsMode7[i];
				// The label spans the letter width plus the accidental width, centred on the tick
				// angle, so overlap is half of that total.
				float overlap = notePaint31.measureText(l) * 0.5f
						+ accidentalPaint31.measureText(a) * 0.5f;
				float secondHalf = accidentalPaint31.measureText(a);
				
				// draw the label
				float x = (float) (centerX + 0.2625f * radius * Math.cos(start / 180.0F * Math.PI));
				float y = (float) (centerY + 0.2625f * radius * Math.sin(start / 180.0F * Math.PI));
				// These offsets step along the tangent (perpendicular to the radius), so text runs
				// around the dial in the direction of increasing cents.
				float sin = (float) (-overlap * Math.sin(start / 180.0F * Math.PI));
				float cos = (float) (overlap * Math.cos(start / 180.0F * Math.PI));
				float sin2 = (float) (-(overlap - secondHalf) * Math.sin(start / 180.0F * Math.PI));
				float cos2 = (float) ((overlap - secondHalf) * Math.cos(start / 180.0F * Math.PI));
				// drawTextOnPath follows the whole path, so it must be reset before each segment
				// or the letter and accidental would be laid along the accumulated segments.
				path.reset();
				// The letter segment runs from -overlap to overlap - secondHalf, exactly the
				// letter width; the accidental gets the remaining secondHalf. With an empty
				// accidental the second segment has zero length.
				path.moveTo(x - sin, y - cos);
				path.lineTo(x + sin2, y + cos2);
				canvas.drawTextOnPath(l, path, 0.0F, 0.4f * labelOffset31, notePaint31);
				path.reset();
				path.moveTo(x + sin2, y + cos2);
				path.lineTo(x + sin, y + cos);
				canvas.drawTextOnPath(a, path, 0.0F, -accidentalOffset31 * 0.05f, accidentalPaint31);
			}
		}

		private void drawFiveLimitScale() {

			// draw the dial for the selected 5-limit scale
			final Path path = new Path();
			float start;
			float end;
			path.reset();
			path.addArc(arcBounds2, startAngle, 180.0F);
			// Any fiveLimitMode other than 0, 1 or 2 selects the extended asymmetric title and
			// centsMode5D.
			if (fiveLimitMode == 0) canvas.drawTextOnPath(
					"5 - Limit Symmetric Scale 1", path, 0.0F, 0.0F, titlePaint);
			else if (fiveLimitMode == 1) canvas.drawTextOnPath(
					"5 - Limit Symmetric Scale 2", path, 0.0F, 0.0F, titlePaint);
			else if (fiveLimitMode == 2) canvas.drawTextOnPath(
					"5 - Limit Asymmetric Scale", path, 0.0F, 0.0F, titlePaint);
			else canvas.drawTextOnPath(
						"5 - Limit Extended Asymmetric Scale", path, 0.0F, 0.0F, titlePaint);
			for (int i=0; i<13; i++) {

				if (fiveLimitMode == 0) {

					start	= centsMode5A[i] / 1200.0F * 360.0F + startAngle;
					end		= (centsMode5A[i] + (i==12?1200.0F:centsMode5A[i+1])) * 0.5F / 1200.0F * 360.0F + startAngle;
				} else if (fiveLimitMode == 1) {
					
					start	= centsFiveLimit[i] / 1200.0F * 360.0F + startAngle;
					end		= (centsFiveLimit[i] + (i==12?1200.0F:centsFiveLimit[i+1])) * 0.5F / 1200.0F * 360.0F + startAngle;
				} else if (fiveLimitMode == 2) {
					
					start	= centsMode5C[i] / 1200.0F * 360.0F + startAngle;
					end		= (centsMode5C[i] + (i==12?1200.0F:centsMode5C[i+1])) * 0.5F / 1200.0F * 360.0F + startAngle;
				} else {
					
					start	= centsMode5D[i] / 1200.0F * 360.0F + startAngle;
					end		= (centsMode5D[i] + (i==12?1200.0F:centsMode5D[i+1])) * 0.5F / 1200.0F * 360.0F + startAngle;
				}
					
				// draw a bigger tick for dial label
				canvas.drawLine((float) (centerX + 0.325f*radius*Math.cos(start / 180.0F * Math.PI)),
						(float) (centerY + 0.325f*radius*Math.sin(start / 180.0F * Math.PI)),
						(float) (centerX + 0.300f*radius*Math.cos(start / 180.0F * Math.PI)),
						(float) (centerY + 0.300f*radius*Math.sin(start / 180.0F * Math.PI)), majorTickPaint2);

				// draw a smaller tick halfway to the next note
				canvas.drawLine((float) (centerX + 0.325f*radius*Math.cos(end / 180.0F * Math.PI)),
						(float) (centerY + 0.325f*radius*Math.sin(end / 180.0F * Math.PI)),
						(float) (centerX + 0.310f*radius*Math.cos(end / 180.0F * Math.PI)),
						(float) (centerY + 0.310f*radius*Math.sin(end / 180.0F * Math.PI)), minorTickPaint2);
				
				// spread apart the two closely spaced labels
				if (fiveLimitMode == 0) {

					// Indices 6 and 7 are 590.22 and 609.78 cents, only 19.55 cents (about 5.9
					// degrees) apart, so their labels would collide. Mode 3 needs no nudge: 568.72
					// and 631.28 are 62.6 cents (about 18.8 degrees) apart.
					if (i==6) start -= 3.5f;
					if (i==7) start += 5.5f;
				} else if (fiveLimitMode == 1) {
				
					if (i==6) start -= 3.5f;
					if (i==7) start += 5.5f;
				} else if (fiveLimitMode == 2) {

					if (i==6) start -= 3.5f;
					if (i==7) start += 5.5f;
				}
				
				String l = fiveLimitNoteNames[i];
				String a = accidentalsMode5[i];
				float overlap = notePaint.measureText(l) * 0.5f
						+ accidentalPaint.measureText(a) * 0.5f;
				float secondHalf = accidentalPaint.measureText(a);
				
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
				canvas.drawTextOnPath(l, path, 0.0F, 0.4f * fineNeedleSize, notePaint);
				path.reset();
				path.moveTo(x + sin2, y + cos2);
				path.lineTo(x + sin, y + cos);
				canvas.drawTextOnPath(a, path, 0.0F, -accidentalOffset12 *0.05f, accidentalPaint);
			}
		}
		
		private void drawSevenLimitScale() {
			// draw the 7-limit tuning dial
			final Path path = new Path();
			float start;
			float end;
			path.reset();
			path.addArc(arcBounds2, startAngle, 180.0F);
			canvas.drawTextOnPath("7 - Limit Tuning", path, 0.0F, 0.0F, titlePaint);
			for (int i=0; i<13; i++) {

				start	= centsFiveLimitAlt[i] / 1200.0F * 360.0F + startAngle;
				end		= (centsFiveLimitAlt[i] + (i==12?1200.0F:centsFiveLimitAlt[i+1])) * 0.5F / 1200.0F * 360.0F + startAngle;
					
				// draw a bigger tick for dial label
				canvas.drawLine((float) (centerX + 0.325f*radius*Math.cos(start / 180.0F * Math.PI)),
						(float) (centerY + 0.325f*radius*Math.sin(start / 180.0F * Math.PI)),
						(float) (centerX + 0.300f*radius*Math.cos(start / 180.0F * Math.PI)),
						(float) (centerY + 0.300f*radius*Math.sin(start / 180.0F * Math.PI)), majorTickPaint2);

				// draw a smaller tick halfway to the next note
				canvas.drawLine((float) (centerX + 0.325f*radius*Math.cos(end / 180.0F * Math.PI)),
						(float) (centerY + 0.325f*radius*Math.sin(end / 180.0F * Math.PI)),
						(float) (centerX + 0.310f*radius*Math.cos(end / 180.0F * Math.PI)),
						(float) (centerY + 0.310f*radius*Math.sin(end / 180.0F * Math.PI)), minorTickPaint2);
				
				// spread apart the two closely spaced labels
				if (i==6) start -= 2.f;
				// Smaller nudges suffice here: 582.51 and 617.49 cents are 35 cents (about 10.5
				// degrees) apart.
				if (i==7) start += 3.f;
				
				String l = noteNamesFiveLimit[i];
				String a = accidentalsMode6[i];
				float overlap = notePaint.measureText(l) * 0.5f
						+ accidentalPaint.measureText(a) * 0.5f;
				float secondHalf = accidentalPaint.measureText(a);
				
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
				canvas.drawTextOnPath(l, path, 0.0F, 0.4f * fineNeedleSize, notePaint);
				path.reset();
				path.moveTo(x + sin2, y + cos2);
				path.lineTo(x + sin, y + cos);
				canvas.drawTextOnPath(a, path, 0.0F, -accidentalOffset12 *0.05f, accidentalPaint);
			}
		}
	}
	
}
