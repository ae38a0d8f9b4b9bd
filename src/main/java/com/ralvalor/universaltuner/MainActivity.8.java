package com.ralvalor.universaltuner;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class MainActivity extends Activity implements View.OnTouchListener
{
	static boolean sharedFlag;
	static int pendingIndex = -1;
	static boolean sharedToggle;
	float multiCharTextScale;
	Canvas canvas;
	float radius;
	float centerX;
	float centerY;
	float ringInnerRadius;
	float ringWidth;
	float buttonSize;
	Paint borderPaint;
	Paint altMediumSingleLabelPaint;
	Paint accentPaint;
	Paint glowPaint;
	Paint paintGlowCore;
	Paint paintGlowEdge;
	Paint paintOliveTextBase;
	Paint largeMultiLabelPaint;
	Paint altMediumMultiLabelPaint;
	Paint paintGreenTextMinor;
	Paint mediumMultiLabelPaint;
	Paint paintOliveTextMinor;
	Paint largeSubLabelPaint;
	Paint altMediumSubLabelPaint;
	Paint paintGreenTextTiny;
	Paint mediumSubLabelPaint;
	Paint paintOliveTextTiny;
	Paint highlightSingleLabelPaint;
	Paint highlightMultiLabelPaint;
	Paint highlightSubLabelPaint;
	boolean defaultOn = true;
	boolean secondaryOn = true;
	boolean toggled = false;
	int mode = 0;
	boolean highlightActive = false;
	int defaultOctave = 7;
	int fiveLimitMode = 0;
	int commaVariant = 0;
	int colorScheme = 0;
	String noteName = "";
	String noteAltName = "";
	String centsText = "";
	float centsDistance = 0.0f;
	
	// =====================================================================================================================
	// Thread and Draw Methods
	// =====================================================================================================================
	
	public class DialView extends SurfaceView implements Runnable
	{ 
		boolean running = false; 
		SurfaceHolder holder = getHolder(); 
		
		/**
		 * Draws the temperament name centered on the dial, with text sizes scaled from radius.
		 * Each string's x is centerX minus half its measured width. It draws onto the outer canvas
		 * field, which must be set for the current frame before this runs.
		 */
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
				final float largefontColor = largefontPaint.measureText(string);
				canvas.drawText(string, centerX-0.5f*largefontColor, centerY+0.02f*radius, largefontPaint);
			}
			else if (mode == 1)
			{
				// Mode 1 shows the division count taken from defaultOctave; for example, 7 gives
				// "7-TET".
				final String string = String.valueOf(defaultOctave) + "-TET";
				final float largefontColor = largefontPaint.measureText(string);
				canvas.drawText(string, centerX-0.5f*largefontColor, centerY+0.02f*radius, largefontPaint);
			}
			else if (mode == 2)
			{
				final String string1 = "Just";
				final float textColor = textPaint.measureText(string1);
				canvas.drawText(string1, centerX-0.5f*textColor, centerY-0.02f*radius, textPaint);
				final String string2 = "Intonation";
				final float textColor2 = textPaint.measureText(string2);
				canvas.drawText(string2, centerX-0.5f*textColor2, centerY+0.02f*radius, textPaint);
			}
			else if (mode == 3)
			{
				final String string = "Pythagorian";
				final float smallfontColor = smallfontPaint.measureText(string);
				canvas.drawText(string, centerX-0.5f*smallfontColor, centerY+0.01f*radius, smallfontPaint);
			}
			else if (mode == 4)
			{
				String string1;
				// Any commaVariant other than 0 is shown as Extended.
				if (commaVariant == 0) 
				{
					string1 = "Standard";
				}
				else
				{
					string1 = "Extended";
				}
				final float smallfontColor = smallfontPaint.measureText(string1);
				canvas.drawText(string1, centerX-0.5f*smallfontColor, centerY-0.02f*radius, smallfontPaint);
				final String string2 = "Quarter";
				final float textColor = textPaint.measureText(string2);
				canvas.drawText(string2, centerX-0.5f*textColor, centerY+0.02f*radius, textPaint);
				final String string3 = "Comma";
				final float textColor2 = textPaint.measureText(string3);
				canvas.drawText(string3, centerX-0.5f*textColor2, centerY+0.06f*radius, textPaint);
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
					// Any fiveLimitMode outside 0..2 is shown as Extended Asymmetric.
					string1 = "Extended";
					string2 = "Asymmetric";
				}
				final float smallfontColor1 = smallfontPaint.measureText(string1);
				canvas.drawText(string1, centerX-0.5f*smallfontColor1, centerY-0.025f*radius, smallfontPaint);
				final float smallfontColor2 = smallfontPaint.measureText(string2);
				canvas.drawText(string2, centerX-0.5f*smallfontColor2, centerY+0.015f*radius, smallfontPaint);
				final String string3 = "5-Limit";
				final float textColor2 = textPaint.measureText(string3);
				canvas.drawText(string3, centerX-0.5f*textColor2, centerY+0.06f*radius, textPaint);
			}
			else
			{
				// Any mode outside 0..5 is shown as 7-Limit.
				final String string = "7-Limit";
				final float largefontColor = largefontPaint.measureText(string);
				canvas.drawText(string, centerX-0.5f*largefontColor, centerY+0.02f*radius, largefontPaint);
			}
			
		}
		
		private void drawTickMarks(final double scaleFactor)
		{
			// Tick marks are drawn symmetrically on both sides of the dial, fading in towards the ends
			double diameterScale = radius*0.425f;
			// With scaleFactor 1 the index runs 0, 1.5 ... 48. That gives 33 tick pairs, from 65
			// down to 17 degrees and from 115 up to 163 degrees.
			final float limit = (float) (48.5*scaleFactor);
			for (float tickMarkIndex = 0f; tickMarkIndex < limit; tickMarkIndex = tickMarkIndex + 1.5f) 
			{
				final float tickMarkPoleAnglePlus = 65f-tickMarkIndex;
				final float tickMarkPoleAngleMinus = 115f+tickMarkIndex;
				// Alpha grows from 152 at index 0 to 249 at index 48. It stays at or below 255
				// only while the index is at most 50, so a limit above 51 pushes it over. Both
				// shared paints keep the last alpha set here after the method returns, and are
				// left unchanged if the loop does not run.
				paintGlowCore.setAlpha((int) (127*(1.2f+0.8f*tickMarkIndex/50f)));
				paintGlowEdge.setAlpha((int) (127*(1.2f+0.8f*tickMarkIndex/50f)));
				// Each tick spans one degree, stepping away from its start angle. The mirrored
				// tick uses 180 minus the angle, so both sides match about the vertical axis. With
				// y growing downward on screen, these angles lie in the lower half of the dial.
				final float lineStartX = (float) (centerX + diameterScale*Math.cos((tickMarkPoleAnglePlus/180f)*Math.PI));
				final float lineStopX = (float) (centerX + diameterScale*Math.cos(((tickMarkPoleAnglePlus-1f)/180f)*Math.PI));
				float lineStartY = (float) (centerY + diameterScale*Math.sin((tickMarkPoleAnglePlus/180f)*Math.PI));
				float lineStopY = (float) (centerY + diameterScale*Math.sin(((tickMarkPoleAnglePlus-1f)/180f)*Math.PI));
				canvas.drawLine(lineStartX, lineStartY, lineStopX, lineStopY, paintGlowCore);
				canvas.drawLine(lineStartX, lineStartY, lineStopX, lineStopY, paintGlowEdge);
				final float lineStartX2 = (float) (centerX + diameterScale*Math.cos((tickMarkPoleAngleMinus/180f)*Math.PI));
				final float lineStopX2 = (float) (centerX + diameterScale*Math.cos(((tickMarkPoleAngleMinus+1f)/180f)*Math.PI));
				float lineStartY2 = (float) (centerY + diameterScale*Math.sin((tickMarkPoleAngleMinus/180f)*Math.PI));
				float lineStopY2 = (float) (centerY + diameterScale*Math.sin(((tickMarkPoleAngleMinus+1f)/180f)*Math.PI));
				canvas.drawLine(lineStartX2, lineStartY2, lineStopX2, lineStopY2, paintGlowCore);
		        canvas.drawLine(lineStartX2, lineStartY2, lineStopX2, lineStopY2, paintGlowEdge);
			}
		}
		
		/**
		 * Draws the note name with the cents text and alternate name beside it. Paints are chosen
		 * by centsDistance band, colorScheme and highlightActive, and everything is drawn onto the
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
			final float textLength = largeSubLabelPaint.measureText(centsText);
			final float textLengthAlt = largeSubLabelPaint.measureText(noteAltName);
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
			// multiCharTextScale.
			if (noteName.length() == 1)
			{
				final float textLength1 = borderPaint.measureText(noteName);
				nameTextOffset = 0.5f*textLengthMax+0.5f*textLength1;
			}
			else
			{
				final float textLength1 = largeMultiLabelPaint.measureText(noteName);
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
			// The name path is textLengthMax plus the name width long, centered on nameX1. For
			// example, textLengthMax 40 and a name width of 20 give an offset of 30, so the path
			// runs from centerX-30 to centerX+30 and the name fills -30..-10.
			final float nameStartX = nameX1-minusOffsetNameX;
			final float nameStartY = nameY1-minusOffsetNameY;
			final float nameStopX = nameX1+minusOffsetNameX;
			final float nameStopY = nameY1+minusOffsetNameY;
			textPath.moveTo(nameStartX,nameStartY);
			textPath.lineTo(nameStopX,nameStopY);
			// The alt path ends where the name path ends and is textLengthMax long, so the cents
			// text and alternate name fill the space right of the name (-10..+30 in the same
			// example).
			final float nameAltStartX = nameStopX-minusLengthNameX;
			final float nameAltStartY = nameStopY-minusLengthNameY;
			final float nameAltStopX = nameStopX;
			final float nameAltStopY = nameStopY;
			textPathAlt.moveTo(nameAltStartX,nameAltStartY);
			textPathAlt.lineTo(nameAltStopX,nameAltStopY);

			// Draw the note name text (including the text located below it) and the alternative note name text
			if (centsDistance < 5)
			{
				if (colorScheme == 0)
				{
					// highlightActive is only consulted in the first band with colorScheme 0.
					if (highlightActive == true)
					{
						// Draw the note name text
						if (noteName.length() == 1)
						{
							// These vertical offsets stack the text: the name 0.33 of its size
							// below the path, the cents text 0.48*buttonSize below, and the
							// alternate name 0.12*buttonSize above.
							canvas.drawTextOnPath(noteName, textPath, 1f, 1f+buttonSize*0.33f, highlightSingleLabelPaint);
						}
						else
						{
							canvas.drawTextOnPath(noteName, textPath, 1f, 1f+multiCharTextScale*0.33f, highlightMultiLabelPaint);
						}
						
						// Draw the text below the note name text
						canvas.drawTextOnPath (centsText, textPathAlt, 1f, 1f+buttonSize*0.48f, highlightSubLabelPaint);
						
							if (noteAltName.length() > 0) // Check if there is an alternate note name and if so, display it
						{
							canvas.drawTextOnPath (noteAltName, textPathAlt, 1.0f, 1.0f-buttonSize*0.12f, highlightSubLabelPaint);
						}
					}
					else
					{
						// Draw the note name text
						if (noteName.length() == 1)
						{
							canvas.drawTextOnPath(noteName, textPath, 1f, 1f+buttonSize*0.33f, paintOliveTextBase);
						}
						else
						{
							canvas.drawTextOnPath(noteName, textPath, 1f, 1f+multiCharTextScale*0.33f, paintOliveTextMinor);
						}
						
						// Draw the text below the note name text
						canvas.drawTextOnPath (centsText, textPathAlt, 1f, 1f+buttonSize*0.48f, paintOliveTextTiny);
						
							if (noteAltName.length() > 0) // Check if there is an alternate note name and if so, display it
	    					{
	    						canvas.drawTextOnPath (noteAltName, textPathAlt, 1.0f, 1.0f-buttonSize*0.12f, paintOliveTextTiny);
	    					}
					}
				}
				else
				{
					// Draw the note name text
					if (noteName.length() == 1)
					{
						canvas.drawTextOnPath(noteName, textPath, 1f, 1f+buttonSize*0.33f, accentPaint);
					}
					else
					{
						canvas.drawTextOnPath(noteName, textPath, 1f, 1f+multiCharTextScale*0.33f, paintGreenTextMinor);
					}
					
					// Draw the text below the note name text
					canvas.drawTextOnPath (centsText, textPathAlt, 1f, 1f+buttonSize*0.48f, paintGreenTextTiny);
					
						if (noteAltName.length() > 0) // Check if there is an alternate note name and if so, display it
					{
						canvas.drawTextOnPath (noteAltName, textPathAlt, 1.0f, 1.0f-buttonSize*0.12f, paintGreenTextTiny);
					}
				}
			}
			else if (centsDistance < 10)
			{
				if (colorScheme == 0)
				{
					// Draw the note name text
					if (noteName.length() == 1)
					{
						canvas.drawTextOnPath(noteName, textPath, 1f, 1.0f+buttonSize*0.33f, glowPaint);
					}
					else
					{
						canvas.drawTextOnPath(noteName, textPath, 1f, 1.0f+multiCharTextScale*0.33f, mediumMultiLabelPaint);
					}
					
					// Draw the text below the note name text
					canvas.drawTextOnPath (centsText, textPathAlt, 1f, 1f+buttonSize*0.48f, mediumSubLabelPaint);
					
						if (noteAltName.length() > 0) // Check if there is an alternate note name and if so, display it
					{
						canvas.drawTextOnPath (noteAltName, textPathAlt, 1.0f, 1.0f-buttonSize*0.12f, mediumSubLabelPaint);
					}
				}
				else
				{
					// Draw the note name text
					if (noteName.length() == 1)
					{
						canvas.drawTextOnPath(noteName, textPath, 1f, 1f+buttonSize*0.33f, altMediumSingleLabelPaint);
					}
					else
					{
						canvas.drawTextOnPath(noteName, textPath, 1f, 1f+multiCharTextScale*0.33f, altMediumMultiLabelPaint);
					}
					
					// Draw the text below the note name text
					canvas.drawTextOnPath (centsText, textPathAlt, 1f, 1f+buttonSize*0.48f, altMediumSubLabelPaint);
					
						if (noteAltName.length() > 0) // Check if there is an alternate note name and if so, display it
					{
						canvas.drawTextOnPath (noteAltName, textPathAlt, 1.0f, 1.0f-buttonSize*0.12f, altMediumSubLabelPaint);
					}
				}
			}
			else
			{
				// Draw the note name text
				if (noteName.length() == 1)
				{
					canvas.drawTextOnPath(noteName, textPath, 1f, 1f+buttonSize*0.33f, borderPaint);
				}
				else
				{
					canvas.drawTextOnPath(noteName, textPath, 1f, 1f+multiCharTextScale*0.33f, largeMultiLabelPaint);
				}
				
				// Draw the text below the note name text
				canvas.drawTextOnPath(centsText, textPathAlt, 1f, 1f+buttonSize*0.48f, largeSubLabelPaint);
				
				if (noteAltName.length() > 0) // Check if there is an alternate note name and if so, display it
				{
					canvas.drawTextOnPath(noteAltName, textPathAlt, 1f, 1f-buttonSize*0.12f, largeSubLabelPaint);
				}
			}
		}
	}
}
