/*
 * Opens CITVideoActivity with a VIEW intent for an empty cached file and checks that its texture
 * view's media player starts. ShadowMediaPlayer is first given a 5000 ms duration for that URI so
 * that it can prepare the source. The surface-ready callback is then invoked by hand with a 200 by
 * 200 texture, and playback is checked after idling.
 */
package com.teldavo.screennavigation;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.ViewGroup;
import app.widget.factory.VideoTextureView;
import com.teldavo.core.Launch;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import videoplayer.VideoContainerView;

@RunWith(RobolectricTestRunner.class)
public class CITVideoActivityTest {

    @Test
    public void playsTheIntentsVideoFullScreen() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // The file only needs to exist; the shadow player takes the clip's duration from the
        // registered info, not from the file's contents.
        clip.createNewFile();
        Uri uri = Uri.fromFile(clip);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri), new ShadowMediaPlayer.MediaInfo(5000, 0));
        CITVideoActivity activity = Robolectric.buildActivity(CITVideoActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        // The first child of the activity's content view is the screen layout, and its first child
        // is the VideoContainerView that holds the texture view.
        ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        VideoTextureView player = ((VideoContainerView) screen.getChildAt(0)).getVideoTextureView();
        player.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 200, 200);
        Launch.idle(100);
        assertTrue(player.mediaPlayer.isPlaying());
    }
}
