package com.ralvalor.universaltuner;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class MainActivity extends Activity implements View.OnTouchListener
{
	// non-view members
	boolean				active2;
	int[]				histogram	= new int[8192];
	short[]				audioBuffer;
	int					bufferSize;
	int					readSize;					// audiorecord read size
	int					fftIndex;
	int					fftSize;
	double[]			x			= new double[8193];
	double[]			y			= new double[8193];
	float[]				magnitudes;
	double				neighborhoodSum	= 0.0;
	long				elapsedTime;				// total number of samples read
	float				touchX;
	float				touchY;
	// android constructs
	AudioRecord			audioRecord	= null;
	short[]				playbackBuffer;
	Thread				recordThread;
	Thread				audioThread;
	boolean				running		= true;
	static int			selectedIndex	= -1;
	static boolean	dragging;
	static boolean	isMuted;
 
	boolean				isCapturing;
	// tuner
	boolean				locked		= false;
	boolean				adsEnabled	= true;
	boolean				active		= false;
	boolean				ready			= false;
	double				frequency	= 0;
	double				referenceFrequency = 440;								// last frequency confirmed by detectPitch
	double				lastPitch;
	int					currentOctave = 0;										// note detected twice in a row
	int					currentCents = 0;										// last detected note
	float				centsValue  = 5700.f;									// tone pitch in cents, 5700 is 440 Hz
	boolean				flushing	= false;
	long				lastUpdateTime;

	/**
	 * Returns the angle of (x, y) in degrees, 0 to 360, counterclockwise from the positive x axis.
	 * For example (1, 1) gives 45 and (-1, -1) gives 225.
	 */
	public float polarAngle(float x, float y)
	{
		double dAngle, dAngleDeg;
		if (y >= 0) {
			if (x >= 0) {
				// x == 0 is handled apart so that y / x is never a division by zero.
				if (x == 0) {
					dAngleDeg = 90.0;
				} else {
					dAngle = Math.atan(y / x); // Between 0 and 90
					// convert from radians to degrees
					dAngleDeg = dAngle / 3.1415926535897932384626433832795 * 180;
				}
			} else {
				dAngle = Math.atan(y / -x); // Between 0 and 90
				// convert from radians to degrees
				dAngleDeg = 180.0 - (dAngle / 3.1415926535897932384626433832795 * 180);

			}
		} else {
			if (x >= 0) {
				if (x == 0) {
					dAngleDeg = 270.0;
				} else {
					dAngle = Math.atan(-y / x); // Between 0 and 90
					// convert from radians to degrees
					dAngleDeg = 360 - (dAngle / 3.1415926535897932384626433832795 * 180);
				}
			} else {
				// Both signs are negative here, so y / x is positive and the angle lands between
				// 180 and 270.
				dAngle = Math.atan(y / x); // Between 0 and 90
				// convert from radians to degrees
				dAngleDeg = 180.0 + (dAngle / 3.1415926535897932384626433832795 * 180);

			}
		}
		return (float) dAngleDeg;
	}

	int			bufferSize3;		// size of output buffer

private void startAudio()
	{
		// The size is in bytes and never goes below the platform minimum for 44100 Hz mono 16-bit
		// output.
		bufferSize3 = 8192;
		int minInternalBufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		if (bufferSize3 < minInternalBufferSize)
		{
			bufferSize3 = minInternalBufferSize;
		}
		player = new AudioTrack
		(
			AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
			bufferSize3, AudioTrack.MODE_STREAM
		);
		playbackBuffer = new short[bufferSize3];

		targetFrequency = pitchToFrequency((float) centsValue);
		buildWaveform(targetFrequency);

		audioThread = new Thread(new Runnable()
		{
			public void run()
			{
				boolean initialized;
				// play() can throw until the track is ready, so it is retried every 50 ms.
				while (isCapturing)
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

					isOutputting = flagF;
					detectedFrequency = (float) centsValue;
					while (isCapturing)
					{
						if (flagF) 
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
						if (flagF != isOutputting)
						{
							isOutputting = flagF;
							if (flagF)
							{
								// When the pitch changed while output was off, pause and flush
								// first so the old tone is not heard before the rebuilt one.
								if (detectedFrequency != (float) centsValue)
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
									detectedFrequency = (float) centsValue;
									targetFrequency = pitchToFrequency((float) centsValue);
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
						if (flagF) if (detectedFrequency != (float) centsValue)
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
							detectedFrequency = (float) centsValue;
							targetFrequency = pitchToFrequency((float) centsValue);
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
					// On shutdown the track is paused, drained, flushed and released, and player
					// is left null.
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
		audioThread.setPriority(Thread.MAX_PRIORITY);
		audioThread.start();

	}

	/**
	 * Writes 2048 shorts per call, looping over the first bufferSize samples of the waveform. The
	 * volume is squared, so 0.5 plays at a quarter amplitude.
	 */
	private void writeSamples()
	{
		float sampleVolume = defaultVolume * defaultVolume;
		for (int i = 0; i < 2048; i++)
		{
			playbackBuffer[i] = (short) (sampleBuffer[readIndex] * sampleVolume);
			readIndex++;
			if (readIndex >= bufferSize) readIndex = 0;
		}
		player.write(playbackBuffer, 0, 2048);
	}
	float		defaultVolume	= 1.0f;
	
	int					readIndex;													// index of next short to write to audiotrack buffer
	float[]				sampleBuffer	= new float[44100];


	/**
	 * Builds a whole number of periods so the buffer loops without a seam. For 440 Hz: period
	 * 100.227, 219 periods, length 21950, played frequency 219*44100/21950 = 439.995 Hz.
	 */
	private void buildWaveform(float frequency)
	{
		float buildPeriod = 44100/frequency ;                         // expects 44100sample/sec
		// Keeps the length within sampleBuffer (44100). A period longer than 22049 samples, below
		// about 2 Hz, gives 0 periods and an empty buffer.
		int buildHarmonicNumber = (int)(Math.floor(22049.0f/buildPeriod));// number of whole periods that fit below 22049 samples
		float buildLength = Math.round(buildPeriod*buildHarmonicNumber);
		int numberOfPeriods = buildHarmonicNumber;
		frequency = numberOfPeriods*44100.f / buildLength;
		
		for (int x = 0; x < buildLength; x++)
		{
			// The seven harmonic amplitudes add up to 24000, so the sum stays within the short
			// range.
			sampleBuffer[x] = (short) (2500 * Math.sin(2 * Math.PI * frequency * x / 44100.0)
					+ 4000 * Math.sin(2 * 2 * Math.PI * frequency * x / 44100.0)+  6000 * Math.sin(3 * 2 * Math.PI * frequency * x / 44100.0)
					+ 4000 * Math.sin(4 * 2 * Math.PI * frequency * x / 44100.0)+  3000 * Math.sin(5 * 2 * Math.PI * frequency * x / 44100.0)
					+ 2500 * Math.sin(6 * 2 * Math.PI * frequency * x / 44100.0) + 2000 * Math.sin(7 * 2 * Math.PI * frequency * x / 44100.0));
		}
		readIndex = 0;
		bufferSize = (int)buildLength;
	}

	boolean	isOutputting	= false;

	AudioTrack	player	= null;
	boolean		flagF	= false;

	/* Audio Processing */
	private void startRecording()
	{
		recordThread = new Thread(new Runnable()
		{
			public void run()
			{
				int numOfReadShort = 0;
				while (active2)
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
	 * Sums each 5 raw samples into one histogram slot, which downsamples 44100 Hz to 8820 Hz.
	 * fftSize is the next slot to write and so also the oldest one in the 8192-slot ring.
	 */
	private void accumulateSamples(final int sampleCount)
	{
		for (int x = 0; x < sampleCount; x++)
		{
			if (fftIndex == 0)
			{
				histogram[fftSize] = 0;
			}
			histogram[fftSize] += audioBuffer[x];
			fftIndex++;
			if (fftIndex >= DWNS)
			{
				fftSize++;
				if (fftSize >= FFT_LENGTH)
				{
					fftSize = 0;
				}
				fftIndex = 0;
			}
		}
		elapsedTime+= (long)(sampleCount);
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
		// 0 means the frequency is outside the 88 keys.
		if (noteN != 0)
		{

			if (noteN == currentCents) currentOctave = noteN;
			currentCents  = noteN;

		}

		for (int i = MIN_FFTB; i <= MAX_FFTB; i++)
		{
			final int ffti = (int) Math.round(frequency * (double) i / BIN_HZ);
			// Skipping high multiples keeps the peak window inside magnitudes.
			if (ffti >= 4000) continue;
			int maxi = ffti - FFT_HALF_WIN;
			double maxa = magnitudes[maxi];
			final int low = ffti - FFT_HALF_WIN + 1;
			// the peak search runs on the multiple counter i as well
			for (i = low; i < (ffti + FFT_HALF_WIN); i++)
			{
				if (magnitudes[(i)] > maxa)
				{
					maxa = magnitudes[(i)];
					maxi = i;
				}
			}
			if ((maxi < low) || (maxi > (ffti + FFT_HALF_WIN - 1))) continue;
			final double interp = interpolatePeak(maxi);
			final float energyAtFreq = magnitudes[(maxi - 1)] + magnitudes[(maxi)] + magnitudes[(maxi + 1)];
			if (energyAtFreq > (neighborhoodSum * FFTB_PCT_TOT))
			{
				totalCents += energyAtFreq;
				totalHz += interp * totalCents;
			}
		}

		double pitch = (totalCents > 0.0 ? (totalHz / totalCents) : 0);
		// 26 * 1.076660156 Hz.
		if (pitch > 27.993164055999998) // about 26 bins
		{
			referenceFrequency = frequency;
		}

	}
	/**
	 * Pitch is in cents with 5700 at 440 Hz. Each 1200 cents is an octave, so 6900 gives 880 Hz.
	 */
	private float pitchToFrequency(float pitch) {
		return (float) (440.0 * Math.pow(2.0, (pitch - 5700.f) / 1200.f));
	}


	/*
	 * Using reference pitch of 440 Hz this method transforms a frequency to the
	 * corresponding piano key number (A4 = 49), or 0 when out of range.
	 */
	private int frequencyToNote(double f)
	{
		int midiNote = 0;
		// For example 880 Hz gives 61. Results above 88 or below 0 become 0.
		midiNote = (int) Math.round ( 49.0 +  12.0 * (Math.log(f/440.0 )/Math.log(2.0))  ) ;
		if (midiNote > 88) {
			midiNote = 0;
		}
		if (midiNote < 0) {
			midiNote = 0;
		}
		return midiNote;
	}
	float	detectedFrequency;														// frequency of last played buffer
	float	targetFrequency;														// frequency of next buffer
	
	

	// find the peak frequency by fitting a parabola through the bin and its neighbours

	public double interpolatePeak(final int maxi)
	{
		// Bin 0 has no left neighbour.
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
		lastPitch = a * x0 * x0 + b * x0;
		return x0;
	}

	/**
	 * Copies the downsampled ring buffer into x, oldest sample first, with a
	 * linear weighting, and clears y.
	 */
	public void computeSpectrum()
	{
		// x and y are indexed from 1 to 8192, which is why they hold 8193 entries.
		x[0] = 0.0;
		y[0] = 0.0;

		for (int i = 0; i < FFT_LENGTH; i++)
		{
			final int hI = fftSize + i;
			final int histo = hI < FFT_LENGTH ? hI : hI - FFT_LENGTH;
			// The weight rises linearly from 4192/8192 = 0.51 at the oldest sample to 12383/8192 =
			// 1.51 at the newest.
			x[(i + 1)] = histogram[(histo)] * ((double) (i + 4192)) / (FFT_LENGTH);
			y[(i + 1)] = 0.0;
		}
	}


	
	
	
	
	public class DialView extends SurfaceView implements Runnable
	{
		Thread			thread	= null;
		SurfaceHolder	holder;
		boolean			running	= false;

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
				// Blocks until the drawing thread has seen running == false and returned.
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
			// A new Thread is made on every start, since a finished Thread cannot be started
			// again.
			thread = new Thread(this);
			thread.start();
		}  
		
	}

		
}
