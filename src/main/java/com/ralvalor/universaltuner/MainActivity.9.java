package com.ralvalor.universaltuner;

import android.app.Activity;
import android.view.SurfaceView;
import android.view.View;

/**
 * Each cents table lists note offsets from C within one octave, ascending and starting at 0. Its
 * name and accidental tables are read at the same index, so their lengths must match.
 */
public class MainActivity extends Activity implements View.OnTouchListener {
    static int selectedIndex = -1;
    static boolean adsNonPersonalized = false;
    boolean running = true;
    /**
     * mode picks the tuning. octave is the number of equal steps in mode 1, tempdiv picks the
     * meantone table in mode 4, and fiveLimit picks the table in mode 5.
     */
    int mode = 0, octave = 7, fiveLimit = 0, tempdiv = 0;
    int nearestIndex;
    /**
     * These are the cents from the nearest note down and up to where a neighbouring note takes
     * over, normally half the gap to each neighbour.
     */
    float leftRange=0, rightRange=0;

    /**
     * Read with noteNames and accidentalsMode0 in mode 2. The hard-coded bounds there are
     * midpoints of these values, so changing an entry means changing them too.
     */
    static final float[] centsMode2 = {0f, 111.731285f, 203.91f, 315.6413f, 386.31372f, 498.045f, 582.5122f, 701.955f, 813.6863f, 884.3587f, 996.09f, 1088.2687f };


    /**
     * Read in mode 3, whose hard-coded bounds are midpoints of these 13 values. The two entries
     * near 600 are both kept, so that octave region splits at 600.
     */
    static final float[] centsMode3 = {0f, 90.225000f, 203.910000f, 294.135000f, 407.820000f, 498.045000f, 588.270000f,  611.730000f, 701.955000f, 792.180000f,  905.865000f,  996.090000f, 1109.775000f};
    static final String[] noteNamesMode3 = {"C", "D", "D", "E", "E", "F", "G" , "F", "G", "A", "A", "B", "B"};
    static final String[] accidentalsMode3 = {"", "♭", "", "♭", "", "", "♭", "♯", "", "♭", "", "♭", ""};

    /**
     * Read when mode is 4 and tempdiv is 0, whose hard-coded bounds are midpoints of these 13
     * values.
     */
    static final float[] centsMode4 = {0f, 117.13296f, 193.10423f, 310.29507f, 386.31372f, 503.44666f, 579.41797f, 620.5494f, 696.522f, 813.6863f, 889.78625f, 1006.88727f, 1082.9052f };
    static final String[] meantoneNotes = {"C", "D", "D", "E", "E", "F", "F" , "G", "G", "A", "A", "B", "B"};
    static final String[] accidentalsMode4 = {"", "♭", "", "♭", "", "", "♯", "♭", "", "♭", "", "♭", ""};

    /**
     * Mode 5 tables: fiveLimit 0 reads this one, 2 reads centsMode5C and any other value reads
     * centsMode5D. All of them share 0, 111.731285 and 1088.2687, so the fixed 55.865643 edges at
     * both ends of mode 5 suit every table.
     */
    static final  float[] centsMode5A = {0f, 111.731285f, 203.91f, 315.6413f, 386.31372f, 498.045f, 590.2237f, 609.7763f, 701.955f, 813.6863f, 884.3587f, 996.09f, 1088.2687f };
    static final  float[] centsMode5C = {0f, 111.731285f, 203.91f, 315.6413f, 386.31372f, 498.045f, 590.2237f, 609.7763f, 701.955f, 813.6863f, 884.3587f,  1017.5963f, 1088.2687f};
    static final  float[] centsMode5D = {0f, 111.731285f, 203.91f, 315.6413f, 386.31372f, 498.045f, 568.7174f, 631.2826f, 701.955f, 813.6863f, 884.3587f,  1017.5963f, 1088.2687f};

    static final String[] fiveLimitNoteNames = {"C", "D", "D", "E", "E", "F", "F", "G", "G", "A", "A", "B", "B"};
    static final String[] accidentalsMode5 = {"", "♭", "", "♭", "", "", "♯", "♭", "", "♭", "", "♭", ""};
    /**
     * Mode 6 table. It must stay ascending because the search takes the first midpoint above the
     * reading.
     */
    static final float[] centsFiveLimitAlt = {0f,  111.731285f, 231.17409f,  315.6413f,  386.31372f,  498.045f, 582.5122f, 617.4878f,701.955f,  813.6863f, 884.3587f, 968.8259f, 1088.2687f};
    /**
     * Read in mode 5 when fiveLimit is 1.
     */
    static final float[] centsFiveLimit = {0f,  111.731285f, 182.40372f,  315.6413f,  386.31372f,  498.045f, 590.2237f, 609.7763f,701.955f,  813.6863f, 884.3587f, 1017.5963f, 1088.2687f};

    static final String[] noteNamesFiveLimit = {"C", "D", "D", "E", "E", "F", "F", "G", "G", "A", "A", "B", "B"};
    static final String[] accidentalsMode6 = {"", "♭", "", "♭", "", "", "♯", "♭", "", "♭", "", "♭", ""};

    /**
     * Read with accidentalsMode7 at the same index as centsFine when tempdiv is 1. Only indices 0
     * to 23 are reached.
     */
    static final String[] meantoneNoteNames = {"C", "D", "C", "D", "D", "E", "D", "E", "E", "F", "E", "F", "F", "G", "G", "A", "G", "A", "A", "B", "A", "B", "B", "C", "B", "C"};
    static final String[] accidentalsMode7 = {"", "bb", "#", "b", "", "bb", "#", "b", "", "b", "#", "", "#", "b", "", "bb", "#", "b", "", "bb", "#", "b", "", "b", "#", ""};

    static final String[] noteNames = {"C", "C", "D", "D", "E", "F", "F", "G", "G", "A", "A", "B"};
    static final String[] accidentalsMode0 = {"", "#", "", "#", "", "", "#", "", "#", "", "#", ""};

    /**
     * Used in mode 1 when octave is 19, so only indices 0 to 18 are reached.
     */
    static final String[] noteNames19 = {"C", "C", "D", "D", "D", "E", "E", "E", "F", "F", "G", "G", "G",  "A", "A", "A",  "B", "B", "B", "C"};
    static final String[] accidentalsMode1 = {"", "♯", "♭", "", "♯", "♭", "", "♯", "", "♯", "♭", "", "♯", "♭", "", "♯", "♭", "", "♯", ""};

    /**
     * Used in mode 1 when octave is 31, so only indices 0 to 30 are reached.
     */
    static final String[] noteNames31 = {"C", "D", "C", "D", "C", "D", "E", "D", "E", "D", "E", "F", "E", "F", "G", "F", "G", "F", "G", "A", "G", "A", "G", "A", "B", "A", "B", "A", "B", "C", "B", "C"};
    static final String[] accidentalsMode8 = {"", "bb", "#", "b", "##", "", "bb", "##", "b", "##", "", "b", "#", "", "bb", "#", "b", "##", "", "bb", "#", "b", "##", "", "bb", "#", "b", "##", "", "b", "#", ""};


    public class DialView extends SurfaceView implements Runnable {

        // Finds the note of the current tuning nearest to centsInOctave and sets its
        // offset, name, accidental and the capture range on either side of it.
        private void computeNearestNote() {
            // Found flag for the search loops. It stops a loop at the first match, and if it is
            // still 0 afterwards the reading lies past the last midpoint, so the top note is
            // taken.
            int min_delta_ind = 0;
            if (mode == 0) {
                centsShift = 50f;
                // Math.round on a float rounds halves up, so 50 cents goes to index 1 and a
                // reading exactly between two notes counts as the upper one.
                nearestIndex = Math.round(centsInOctave/100);
                // For example, 1160 cents rounds to 12, which is C of the next octave, so it folds
                // back to index 0.
                if (nearestIndex>=12){
                    nearestIndex = 0;
                }
                noteOffsetCents = nearestIndex*100f;
                leftRange = 50f; rightRange = 50f;
                noteName = noteNames[nearestIndex];
                noteAltName = accidentalsMode0[nearestIndex];
            } else if (mode == 1) {
                // This is half a step. With octave 19 a step is 1200/19 ≈ 63.16 cents and
                // centsShift ≈ 31.58.
                centsShift = 600f/octave;
                leftRange = centsShift; rightRange = centsShift;
                nearestIndex = Math.round(centsInOctave/(2*centsShift));

                // A reading less than half a step below 1200 rounds to octave and is folded back
                // to C.
                if (nearestIndex>=octave){
                    nearestIndex = 0;
                }
                // For example, with octave 19, index 5 gives about 315.79 cents.
                noteOffsetCents = nearestIndex*2*centsShift;
                if (octave == 12) {
                    noteName = noteNames[nearestIndex];
                    noteAltName = accidentalsMode0[nearestIndex];
                } else if (octave == 19) {
                    noteName = noteNames19[nearestIndex];
                    noteAltName = accidentalsMode1[nearestIndex];
                } else if (octave == 31) {
                    noteName = noteNames31[nearestIndex];
                    noteAltName = accidentalsMode8[nearestIndex];
                } else {
                    noteName = String.valueOf(nearestIndex+1);
                    noteAltName = "";
                }
            } else if (mode == 2) {
                centsShift = 55.865643f;
                // Both ends of the octave map to C: below half the first gap, or above the
                // midpoint between 1088.2687 and 1200. Both of those half gaps are 55.8656.
                if (centsInOctave<centsShift||centsInOctave>1144.1344f) {
                    nearestIndex = 0;
                    noteOffsetCents = 0;
                    leftRange = rightRange = centsShift;
                }else if (centsInOctave<157.82065f) {
                    nearestIndex = 1;
                    leftRange = 55.865643f;
                    rightRange = 46.08936f;
                } else if (centsInOctave<259.77563f) {
                    nearestIndex = 2;
                    leftRange = 46.08936f;
                    rightRange = 55.865643f;
                } else if (centsInOctave<350.9775f) {
                    nearestIndex = 3;
                    leftRange = 55.865643f;
                    rightRange = 35.336212f;
                } else if (centsInOctave<442.17935f) {
                    nearestIndex = 4;
                    leftRange = 35.336212f;
                    rightRange = 55.865643f;
                } else if (centsInOctave<540.2786f) {
                    nearestIndex = 5;
                    leftRange = 55.865643f;
                    rightRange = 42.233597f;
                } else if (centsInOctave<642.2336f) {
                    nearestIndex = 6;
                    leftRange = 42.233597f;
                    rightRange = 59.721405f;
                } else if (centsInOctave<757.8206f) {
                    nearestIndex = 7;
                    leftRange = 59.721405f;
                    rightRange = 55.865643f;
                } else if (centsInOctave<849.0225f) {
                    nearestIndex = 8;
                    leftRange = 55.865643f;
                    rightRange = 35.336212f;
                } else if (centsInOctave<940.22437f) {
                    nearestIndex = 9;
                    leftRange = 35.336212f;
                    rightRange = 55.865643f;
                } else if (centsInOctave<1042.1793f) {
                    nearestIndex = 10;
                    leftRange = 55.865643f;
                    rightRange = 46.08936f;
                } else {
                    nearestIndex = 11;
                    leftRange = 46.08936f;
                    rightRange = 55.865643f;
                }
                noteOffsetCents = centsMode2[nearestIndex];
                noteName = noteNames[nearestIndex];
                noteAltName = accidentalsMode0[nearestIndex];
            } else if (mode == 3) {
                centsShift = 45.1125f;
                if (centsInOctave<centsShift || centsInOctave>1154.8875f) {
                    nearestIndex = 0;
                    // Only mode 3 sets frequencyText and tuningText. They hold the numerator and
                    // denominator of the note's ratio to C, for example 3 and 2 for 701.955 cents
                    // at index 8.
                    frequencyText = "1";
                    tuningText = "1";
                    leftRange = rightRange = centsShift;
                } else if (centsInOctave<147.0675f) {
                    nearestIndex = 1;
                    frequencyText = "256";
                    tuningText = "243";
                    leftRange = 45.1125f;
                    rightRange = 56.842503f;
                } else if (centsInOctave<249.0225f) {
                    nearestIndex = 2;
                    frequencyText = "9";
                    tuningText = "8";
                    leftRange = 56.842503f;
                    rightRange = 45.1125f;
                } else if (centsInOctave<350.9775f) {
                    nearestIndex = 3;
                    frequencyText = "32";
                    tuningText = "27";
                    leftRange = 45.1125f;
                    rightRange = 56.842503f;
                } else if (centsInOctave<452.9325f) {
                    nearestIndex = 4;
                    frequencyText = "81";
                    tuningText = "64";
                    leftRange = 56.842503f;
                    rightRange = 45.1125f;
                } else if (centsInOctave<543.1575f) {
                    nearestIndex = 5;
                    frequencyText = "4";
                    tuningText = "3";
                    leftRange = 45.1125f;
                    rightRange = 45.1125f;
                } else if (centsInOctave<600f) {
                    nearestIndex = 6;
                    frequencyText = "1024";
                    tuningText = "729";
                    leftRange = 45.1125f;
                    rightRange = 11.730005f;
                } else if (centsInOctave<656.8425f) {
                    nearestIndex = 7;
                    frequencyText = "729";
                    tuningText = "512";
                    leftRange = 11.730005f;
                    rightRange = 45.1125f;
                } else if (centsInOctave<747.0675f) {
                    nearestIndex = 8;
                    frequencyText = "3";
                    tuningText = "2";
                    leftRange = 45.1125f;
                    rightRange = 45.1125f;
                } else if (centsInOctave<849.0225f) {
                    nearestIndex = 9;
                    frequencyText = "128";
                    tuningText = "81";
                    leftRange = 45.1125f;
                    rightRange = 56.842503f;
                } else if (centsInOctave<950.9775f) {
                    nearestIndex = 10;
                    frequencyText = "27";
                    tuningText = "16";
                    leftRange = 56.842503f;
                    rightRange = 45.1125f;
                } else if (centsInOctave<1052.9325f) {
                    nearestIndex = 11;
                    frequencyText = "16";
                    tuningText = "9";
                    leftRange = 45.1125f;
                    rightRange = 56.842503f;
                } else {
                    nearestIndex = 12;
                    frequencyText = "243";
                    tuningText = "128";
                    leftRange = 56.842503f;
                    rightRange = 45.1125f;
                }
                noteOffsetCents = centsMode3[nearestIndex];
                noteName = noteNamesMode3[nearestIndex];
                noteAltName = accidentalsMode3[nearestIndex];
            } else if (mode == 4) {
                // tempdiv 0 uses the 13-note centsMode4 with hard-coded midpoints, and tempdiv 1
                // searches centsFine.
                if (tempdiv == 0) {
                    centsShift = 58.56648f;
                    if (centsInOctave < centsShift || centsInOctave > 1141.4525f) {
                        nearestIndex = 0;
                        leftRange = rightRange = centsShift;
                    } else if (centsInOctave<155.11859f) {
                        nearestIndex = 1;
                        leftRange = 58.56648f;
                        rightRange = 37.985634f;
                    } else if (centsInOctave<251.69965f) {
                        nearestIndex = 2;
                        leftRange = 37.985634f;
                        rightRange = 58.59542f;
                    } else if (centsInOctave<348.30438f) {
                        nearestIndex = 3;
                        leftRange = 58.59542f;
                        rightRange = 38.009323f;
                    } else if (centsInOctave<444.8802f) {
                        nearestIndex = 4;
                        leftRange = 38.009323f;
                        rightRange = 58.56648f;
                    } else if (centsInOctave<541.4323f) {
                        nearestIndex = 5;
                        leftRange = 58.56648f;
                        rightRange = 37.985634f;
                    } else if (centsInOctave<599.9836613245) {
                        nearestIndex = 6;
                        leftRange = 37.985634f;
                        rightRange = 20.565722f;
                    } else if (centsInOctave<658.53564f) {
                        nearestIndex = 7;
                        leftRange = 20.565722f;
                        rightRange = 37.986282f;
                    } else if (centsInOctave<755.1041f) {
                        nearestIndex = 8;
                        leftRange = 37.986282f;
                        rightRange = 58.58217f;
                    } else if (centsInOctave<851.73627f) {
                        nearestIndex = 9;
                        leftRange = 58.58217f;
                        rightRange = 38.04999f;
                    } else if (centsInOctave<948.3368f) {
                        nearestIndex = 10;
                        leftRange = 38.04999f;
                        rightRange = 58.55051f;
                    } else if (centsInOctave<1044.8962f) {
                        nearestIndex = 11;
                        leftRange = 58.55051f;
                        rightRange = 38.00892f;
                    } else {
                        nearestIndex = 12;
                        leftRange = 38.00892f;
                        rightRange = 58.547436f;
                    }
                    noteOffsetCents = centsMode4[nearestIndex];
                    noteName = meantoneNotes[nearestIndex];
                    noteAltName = accidentalsMode4[nearestIndex];
                } else if (tempdiv == 1) {
                    centsShift = 20.53f;
                    if (centsInOctave < 20.3f || centsInOctave > 1179.47f) {
                        nearestIndex = 0;
                        leftRange = rightRange = centsShift;
                    } else {
                        // Tests the midpoint above note i for i from 1 to 22, so centsFine needs
                        // at least 24 ascending entries. The first bound above the reading wins.
                        for (int i = 1; min_delta_ind == 0 && i < 23; i++) {
                            if (centsInOctave < 0.5f * (centsFine[i] + centsFine[i + 1])) {
                                nearestIndex = i;
                                leftRange = 0.5f * (centsFine[i] - centsFine[i - 1]);
                                rightRange = 0.5f * (centsFine[i + 1] - centsFine[i]);
                                min_delta_ind = 1;
                            }
                        }
                        // Past the last tested midpoint the reading belongs to index 23, the top
                        // note before the octave wraps to 0.
                        if (min_delta_ind == 0) {
                            nearestIndex = 23;
                            leftRange = 17.495f;
                            rightRange = 20.53f;
                        }
                    }
                    noteOffsetCents = centsFine[nearestIndex];
                    noteName = meantoneNoteNames[nearestIndex];
                    noteAltName = accidentalsMode7[nearestIndex];
                }
            } else if (mode == 5) {
                centsShift = 55.865643f;
                if (centsInOctave<centsShift || centsInOctave>1144.1344f) {
                    nearestIndex = 0;
                    leftRange = rightRange = centsShift;
                } else {
                    // i stops at 11 because the midpoint reads i + 1 and each table has 13
                    // entries.
                    for (int i = 1; min_delta_ind == 0 && i < 12; i++) {
                        // The same fiveLimit choice is repeated for the fallback range and for
                        // noteOffsetCents below. All three must stay in step, or the range and
                        // offset would come from a different table than the search.
                        if (fiveLimit == 0) {
                            if (centsInOctave < 0.5f * (centsMode5A[i] + centsMode5A[i + 1])) {
                                nearestIndex = i;
                                leftRange = 0.5f * (centsMode5A[i] - centsMode5A[i - 1]);
                                rightRange = 0.5f * (centsMode5A[i + 1] - centsMode5A[i]);
                                min_delta_ind = 1;
                            }
                        } else if (fiveLimit == 1) {
                            if (centsInOctave < 0.5f * (centsFiveLimit[i] + centsFiveLimit[i + 1])) {
                                nearestIndex = i;
                                leftRange = 0.5f * (centsFiveLimit[i] - centsFiveLimit[i - 1]);
                                rightRange = 0.5f * (centsFiveLimit[i + 1] - centsFiveLimit[i]);
                                min_delta_ind = 1;
                            }
                        } else if (fiveLimit==2) {
                            if (centsInOctave < 0.5f * (centsMode5C[i] + centsMode5C[i + 1])) {
                                nearestIndex = i;
                                leftRange = 0.5f * (centsMode5C[i] - centsMode5C[i - 1]);
                                rightRange = 0.5f * (centsMode5C[i + 1] - centsMode5C[i]);
                                min_delta_ind = 1;
                            }
                        }else {
                            if (centsInOctave < 0.5f * (centsMode5D[i] + centsMode5D[i + 1])) {
                                nearestIndex = i;
                                leftRange = 0.5f * (centsMode5D[i] - centsMode5D[i - 1]);
                                rightRange = 0.5f * (centsMode5D[i + 1] - centsMode5D[i]);
                                min_delta_ind = 1;
                            }
                        }
                    }
                    if (min_delta_ind == 0) {
                        nearestIndex = 12;
                        if (fiveLimit == 0) {
                            leftRange = 0.5f * (centsMode5A[12] - centsMode5A[11]);
                        } else if (fiveLimit == 1) {
                            leftRange = 0.5f * (centsFiveLimit[12] - centsFiveLimit[11]);
                        } else if (fiveLimit == 2) {
                            leftRange = 0.5f * (centsMode5C[12] - centsMode5C[11]);
                        } else {
                            leftRange = 0.5f * (centsMode5D[12] - centsMode5D[11]);
                        }
                        // 55.865643 is half of 1200 - 1088.2687, the gap from the top note to the
                        // octave, which all four tables share.
                        rightRange = 55.865643f;
                    }
                }
                // Index 0 gives 0 in every table, so the wrapped case needs no extra handling.
                if (fiveLimit == 0) {
                    noteOffsetCents = centsMode5A[nearestIndex];
                } else if (fiveLimit == 1) {
                    noteOffsetCents = centsFiveLimit[nearestIndex];
                } else if (fiveLimit == 2) {
                    noteOffsetCents = centsMode5C[nearestIndex];
                } else {
                    noteOffsetCents = centsMode5D[nearestIndex];
                }
                // All four mode 5 tables share these names, and only the offsets differ.
                noteName = fiveLimitNoteNames[nearestIndex];
                noteAltName = accidentalsMode5[nearestIndex];
            } else if (mode == 6) {
                centsShift = 55.865643f;
                if (centsInOctave<centsShift || centsInOctave>1144.1344f) {
                    nearestIndex = 0;
                    leftRange = rightRange = centsShift;
                } else {
                    for (int i = 1; min_delta_ind == 0 && i < 12; i++) {
                        // For example, the bound above index 2 is (231.17409 + 315.6413) / 2 ≈
                        // 273.41.
                        if (centsInOctave < 0.5f * (centsFiveLimitAlt[i] + centsFiveLimitAlt[i + 1])) {
                            nearestIndex = i;
                            leftRange = 0.5f * (centsFiveLimitAlt[i] - centsFiveLimitAlt[i - 1]);
                            rightRange = 0.5f * (centsFiveLimitAlt[i + 1] - centsFiveLimitAlt[i]);
                            min_delta_ind = 1;
                        }
                    }
                    if (min_delta_ind == 0) {
                        nearestIndex = 12;
                        leftRange = 35.336212f;
                        rightRange = 55.865643f;
                    }
                }

                noteOffsetCents = centsFiveLimitAlt[nearestIndex];
                noteName = noteNamesFiveLimit[nearestIndex];
                noteAltName = accidentalsMode6[nearestIndex];
            }
        }
    }
}
