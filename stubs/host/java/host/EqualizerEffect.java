// Stand-in for a phone's equalizer effect, not the real SDK: five bands from -15 dB to +15 dB and
// ten presets of its own, in the order of the player's preset names, whose band levels usePreset
// applies.
package host;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

@Implements(Equalizer.class)
public class EqualizerEffect extends ShadowEqualizer {

    private static final short[] RANGE = {-1500, 1500};
    // Band levels in millibels, low bands first.
    private static final short[][] PRESETS = {
            {0, 0, 0, 0, 0},
            {400, 200, -100, 200, 300},
            {500, 100, 0, 300, 400},
            {0, 0, 0, 0, 0},
            {300, 0, 100, 300, -100},
            {400, 100, 800, 300, 0},
            {500, 300, 0, 100, 300},
            {300, 100, -100, 200, 400},
            {-100, 200, 500, 100, -200},
            {500, 300, -100, 300, 500}};

    private final short[] levels = new short[5];

    @Implementation
    protected short getNumberOfBands() {
        return (short) levels.length;
    }

    @Implementation
    protected short[] getBandLevelRange() {
        return RANGE.clone();
    }

    @Implementation
    protected short getBandLevel(short band) {
        return levels[band];
    }

    @Implementation
    protected void setBandLevel(short band, short level) {
        levels[band] = level;
    }

    @Implementation
    protected void usePreset(short preset) {
        System.arraycopy(PRESETS[preset], 0, levels, 0, levels.length);
    }
}
