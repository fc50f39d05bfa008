package belsavia.element_war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The sound manager. */
public class SoundTest extends GameCase {

    @Test
    public void musicFollowsMusicSwitchAndEffectsFollowSoundSwitch() {
        Sound s = new Sound(device.activity, 23, 9);
        for (int i = 0; i < 23; i++) {
            s.createSound(i, R.raw.dx_kaiji + i);
        }
        s.start(2, false, true);
        assertFalse(s.sound[2].isPlaying());
        s.start(2, true, false);
        assertTrue(s.sound[2].isPlaying());
        assertTrue(s.sound[2].isLooping());
        s.start(10, true, false);
        assertFalse(s.sound[10].isPlaying());
        s.start(10, false, true);
        assertTrue(s.sound[10].isPlaying());
        assertFalse(s.sound[10].isLooping());

        s.paused(2);
        assertFalse(s.sound[2].isPlaying());
        s.start(2, true, true);
        s.stop(10);
        assertFalse(s.sound[10].isPlaying());
        s.stopAll(0);
        assertFalse(s.sound[2].isPlaying());
        s.releaseAll();
        assertNull(s.sound[2]);

        s.setLevel(5);
        AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertEquals(5 * am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 10,
                am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void missingMusicIsSkippedStoppedSoundsPlayAgainAndClearedOnesAreReleased() {
        Sound s = new Sound(device.activity, 23, 9);
        s.start(0, true, true);
        s.createSound(2, R.raw.dx_kaiji + 2);
        s.createSound(10, R.raw.dx_kaiji + 10);
        shadowOf(s.sound[2]).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        shadowOf(s.sound[10]).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        s.start(10, true, true);
        s.stop(10);
        s.start(10, true, true);
        assertTrue(s.sound[10].isPlaying());
        s.start(2, true, true);
        s.stopAll(0);
        s.start(2, true, true);
        assertTrue(s.sound[2].isPlaying());
        MediaPlayer music = s.sound[2];
        s.releaseAll();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
    }
}
