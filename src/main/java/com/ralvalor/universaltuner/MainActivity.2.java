package com.ralvalor.universaltuner;

import android.app.Activity;
import android.media.AudioRecord;
import android.os.Handler;
import android.view.View;

/**
 * Tuner screen: a handler loop polls the recorder every 50 ms, runs an 8192-point FFT and picks a
 * fundamental from the magnitude spectrum.
 */
public class MainActivity extends Activity implements View.OnTouchListener {
	static boolean active;
	static int selectedIndex = -1;
	static boolean dragging;
	Handler uiHandler;
	float minMagnitude; // smallest spectrum value
	float maxMagnitude; // highest spectrum value
	float magnitudeRange; // max - min, never zero
	float[] magnitudes;
	double lastPitch;
	boolean isRecording;
	int peakIndex; // bin of the strongest peak
	boolean running = true;
	boolean ready = false;
	boolean locked = false;
	boolean frozen = false;
	double frequency = 0.0; // detected fundamental frequency
	double peakFrequency = 0.0; // interpolated frequency of the strongest peak
	double centerFrequency = 0.0; // reference fundamental while tracking
	int fundamentalIndex = 0;
	int currentNote = 0;
	boolean analyzing = false;
	boolean isAutoTune = true;
	double spectrumSum = 0.0; // total spectrum energy
	double previousSpectrumSum = 0.0;
	long lastTickTime = 0L;
	double threshold = 5E06; // adaptive peak detection threshold
	double decayRateLocked = 0.1; // threshold decay while a note is detected
	double decayRateIdle = 1.0; // threshold decay while nothing is detected
	double minThreshold = 50000.0;
	int detectionMode = 0; // 0 = no note, else the divisor of the chosen fundamental
	int targetNote = 25;
	double previousPitch = 0.0;
	double neighborhoodSum = 0.0; // peak bin plus its two neighbours
	AudioRecord audioRecord = null;
	double[] real = new double[8193];
	double[] imag = new double[8193];

	private Runnable updateTask = new Runnable() {
		@Override
		public void run() {
			// Recording starts on the first tick. If the recorder is not initialised or refuses to
			// start, run returns before postDelayed and this task is not requeued.
			if (!isRecording) {
				if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
					return;
				}
				try {
					audioRecord.startRecording();
				} catch (IllegalStateException e) {
					return;
				}
				isRecording = true;
				startRecording();
			}
			if (analyzing) {
				computeSpectrum();
				analyze(); // analyze for peak
			} else {
				// Clearing the mode means the next analysed tick starts with a fresh fundamental
				// search.
				detectionMode = 0;
			}
			uiHandler.postDelayed(this, 50L); // requeue in 50 ms
		}

		// in-place radix-2 FFT over 8192 points
		private void fft() {

			// bit-reversal permutation
			for (int i = 0; i < 8192; i++) {
				// Reverses the low 13 bits of i, since 8192 = 2^13. E.g. i = 1 gives j = 4096, and
				// i = 3 gives j = 6144.
				int m = i;
				int j = 0;
				for (int k = 0; k < 13; k++) {
					j = (j << 1) | (m & 1);
					m >>>= 1;
				}
				// Swapping only when j > i moves each pair once, since a second swap would undo
				// it. Only slots 0 to 8191 of the 8193-slot arrays take part.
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
			int m = 2;
			// 13 stages. The butterfly half-width n runs 1, 2, … 4096, and the group span m is
			// always 2n.
			for (int k = 0; k < 13; k++) {
				// First stage: n = 1 gives θ = π, and only j = 0 runs, with r = 1 and q = 0, so
				// the butterflies are a plain sum and difference.
				double theta = Math.PI / n;
				double s = Math.sin(0.5 * theta);
				// t = cos θ − 1 and u = sin θ. The update below rotates (r, q) by θ per step
				// without calling cos or sin per butterfly, and the cos θ − 1 form keeps rounding
				// small when θ is tiny in late stages.
				double t = -2.0 * s * s;
				double u = Math.sin(theta);
				double r = 1.0;
				double q = 0.0;
				for (int j = 0; j < n; j++) {
					for (int top = j; top < 8192; top += m) {
						int bottom = top + n;
						// Multiplies the lower element by r − iq, the negative-angle twiddle,
						// which makes this the forward transform. No 1/N scaling is applied, so
						// the fixed thresholds in analyze are in unscaled units.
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
			// A flat spectrum would give a range of 0. Using 1 keeps the field's never-zero rule.
			if (magnitudeRange == 0.0F) {
				magnitudeRange = 1.0F;
			}

			// search the strongest bin
			double peakValue = 0.0;
			// The strict > from 0 means a silent spectrum leaves peakIndex at its previous value
			// (0 before any peak). Bin 0 is cleared, so that value never passes the threshold
			// test.
			for (int i = 26; i < 4000; i++) {
				if (magnitudes[i] > peakValue) {
					peakValue = magnitudes[i];
					peakIndex = i;
				}
			}

			previousSpectrumSum = spectrumSum;
			spectrumSum = sum;
			// Because the sum is capped, the next tick's previousSpectrumSum is capped too, so two
			// saturated ticks never pass the 20% rise test.
			if (spectrumSum > 1E09) {
				spectrumSum = 1E09;
			}

			// adaptive threshold: jumps up on loud peaks, decays with time
			if (magnitudes[peakIndex] > threshold * 10.0) {
				double peak = magnitudes[peakIndex];
				threshold = peak * 0.1;
			}
			// lastTickTime starts at 0, so the first tick decays far below zero and the floor
			// below resets the threshold to minThreshold.
			long currentTimeMillis = System.currentTimeMillis();
			if (detectionMode == 0) {
				// Decay scales with elapsed time. Over a 50 ms tick the idle rate removes 5% and
				// the locked rate 0.5%.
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
				double peakFreq = interpolatePeak(peakIndex);
				peakFrequency = peakFreq;
				// peakIndex is at least 26, so the left neighbour is bin 25, which the clearing
				// loop set to 0.
				neighborhoodSum = magnitudes[peakIndex - 1] + magnitudes[peakIndex] + magnitudes[peakIndex + 1];

				// a new strong onset, or nothing detected yet: search for the real fundamental
				if (magnitudes[peakIndex] > threshold * 6.0
						&& spectrumSum > previousSpectrumSum * 1.2 || detectionMode == 0) {
					previousPitch = lastPitch;
					int baseIndex = peakIndex;
					detectionMode = 1;

					// Each check below looks for a peak within two bins of the bin where
					// a given multiple of a candidate fundamental (peak / 2 ... peak / 6) lies.

					// ---------------- fundamental at peak / 2 ----------------
					int halfBin = (int) Math.round(peakFreq / 2.153320312);
					double halfSum;
					int halfIndex;
					// Only targets below the peak carry the > 28 guard, which keeps bin − 3 at 26
					// or more, inside the filled range. Targets above the peak start from at least
					// 7/6 of a bin that is already 26 or higher.
					if (halfBin > 28) {
						// The seed is bin − 3, just outside the ±2 window. If no bin in the window
						// beats it, the index stays at bin − 3 and the range check below rejects
						// the match, so a window that only falls away from the bin below counts as
						// no peak.
						halfIndex = halfBin - 3;
						float halfMax = magnitudes[halfIndex];
						int halfStart = halfBin - 2;
						for (int k = halfStart; k < halfBin + 3; k++) {
							if (magnitudes[k] > halfMax) {
								halfMax = magnitudes[k];
								halfIndex = k;
							}
						}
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
					// peak/2 wins if its own neighbourhood reaches 15% of the peak's or the 3/2
					// neighbourhood exceeds 10%. With neighborhoodSum 1000 that means halfSum ≥
					// 150 or threeHalvesSum > 100.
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
					// Each later divisor that passes overwrites fundamentalFrequency and
					// detectionMode, so with the order /2, /3, /4, /5, /6 the deepest passing
					// divisor wins.
					if (thirdHits >= 3) {
						thirdCandidate = thirdIndex == 0 ? (int) Math.round(thirdBinExact) : thirdIndex;
						double thirdCount = thirdHits + 1;
						// Averages peak/3 with each hit's frequency divided by its multiple.
						// Example: a 300 Hz peak with hits near 100, 200 and 400 Hz gives (100 +
						// 100 + 100 + 100) / 4 = 100.
						fundamentalFrequency = (peakFreq / 3.0 + thirdEstimate) / thirdCount;
						detectionMode = 3;
					} else {
						// A rejected divisor keeps the peak bin as its candidate, so it cannot
						// undercut an accepted one when the lowest bin is picked below.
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
					// peak/5 needs five of its eight checked multiples (1 to 9, skipping 5, which
					// is the peak itself).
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
						peakIndex = thirdCandidate;
					}
					// These are set even when the check below drops the note. Tracking reads
					// centerFrequency only while detectionMode stays nonzero.
					frequency = fundamentalFrequency;
					fundamentalIndex = peakIndex;
					centerFrequency = frequency;
					// 27.993164056 is 26 × 1.076660156, the frequency of bin 26, where the
					// analysed range starts.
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

			// targetNote follows the detected note only for currentNote 4 to 87. Other values keep
			// the previous target.
			if (isAutoTune && currentNote > 3 && currentNote < 88) {
				targetNote = currentNote;
			}
		} // end method analyze
	}; // end updateTask
}
