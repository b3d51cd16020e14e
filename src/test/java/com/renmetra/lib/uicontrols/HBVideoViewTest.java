/*
 * Robolectric tests of the video control built from hbPath "clip.mp4". One test checks that
 * playback starts only after the start button is tapped; the other checks that setData with a new
 * path moves the player to a new source and prepares it. Each clip file is created in external
 * storage and registered with ShadowMediaPlayer as a 5000 ms clip with no preparation delay,
 * because the shadow player needs that information for every data source it is given.
 */
package com.renmetra.lib.uicontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import app.widget.factory.VideoTextureView;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.torvalin.mehndidesign.R;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class HBVideoViewTest {

    /** An HBVideoView of clip.mp4 in the screen, its controls built as the screen builds them. */
    private static HBVideoView showVideo(MainActivity activity, CITCoreFragment screen) {
        // The id and 200 by 200 size are set as for any screen control, and build registers the
        // control with the screen.
        HBVideoView video = new HBVideoView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.id, "@id/IMAGE_VIEW2")
                .addAttribute(R.attr.hbPath, "clip.mp4")
                .build());
        ((ViewGroup) screen.rootView).addView(video, 200, 200);
        screen.getNavigationHelper().build(null, (ViewGroup) screen.rootView, true, null);
        return video;
    }

    @Test
    public void playsItsFileWhenTheStartButtonIsTapped() throws Exception {
        MainActivity activity = Launch.app(null);
        CITCoreFragment screen = Launch.screen(activity);
        // The file must exist at this path; the second test's assertion shows that a relative
        // hbPath resolves against external storage.
        File clip = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        clip.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.fromFile(clip)), new ShadowMediaPlayer.MediaInfo(5000, 0));
        VideoTextureView player = showVideo(activity, screen).videoPlayer;
        // what a hardware-drawn window does once the texture view has a surface
        player.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 200, 200);
        // The short wait lets any setup that the surface callback posts run before playback is
        // checked.
        Launch.idle(100);
        // A video with a surface must still not play by itself; only the start button starts it.
        assertFalse(player.mediaPlayer.isPlaying());
        player.getStartButtonView().performClick();
        Launch.idle(100);
        assertTrue(player.mediaPlayer.isPlaying());
    }

    @Test
    public void aNewPathReplacesTheVideoThatIsNotPlaying() throws Exception {
        MainActivity activity = Launch.app(null);
        CITCoreFragment screen = Launch.screen(activity);
        // Both clips are registered in advance, so switching to next.mp4 finds media information
        // for it.
        for (String name : new String[] {"clip.mp4", "next.mp4"}) {
            File clip = new File(Environment.getExternalStorageDirectory(), name);
            clip.createNewFile();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.fromFile(clip)), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        HBVideoView video = showVideo(activity, screen);
        VideoTextureView player = video.videoPlayer;
        player.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 200, 200);
        Launch.idle(100);
        // as a device's player does, it refuses what its state doesn't allow
        Shadows.shadowOf(player.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // setData happens after the emulated state checks are on, so the switch passes only if the
        // player goes through states a real player accepts.
        video.setData("next.mp4");
        Launch.idle(100);
        File next = new File(Environment.getExternalStorageDirectory(), "next.mp4");
        // The data source is rebuilt from the same external-storage path, so the comparison is of
        // equal data sources, not of file names.
        assertEquals(DataSource.toDataSource(activity, Uri.fromFile(next)), Shadows.shadowOf(player.mediaPlayer).getDataSource());
        // prepared must be set again once the new source has been prepared.
        assertTrue(player.prepared);
    }
}
