package com.drarano.mydlink.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;

import com.drarano.mydlinkplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The silent-audio keep-alive loops the bundled sound until it is stopped. */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
    @Test
    public void boundServiceLoopsSilenceUntilStopped() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("android.resource://" + pkg + "/" + R.raw.silence)), new ShadowMediaPlayer.MediaInfo(500, 0));
        AudioService service = ((AudioService.AudioBinder) Robolectric.setupService(AudioService.class).onBind(null)).getService();

        assertTrue(service.startSilence());
        MediaPlayer player = getPlayer(service);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());

        service.onDestroy();
        assertFalse(shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED);
    }

    static MediaPlayer getPlayer(AudioService service) throws Exception {
        java.lang.reflect.Field f = AudioService.class.getDeclaredField("player");
        f.setAccessible(true);
        return (MediaPlayer) f.get(service);
    }
}
