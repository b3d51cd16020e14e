package media;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;

import java.util.Timer;

/**
 * The one audio player shared by the screens of an activity, with its progress timer.
 */
public final class MediaHelper {
    public static MediaHelper instance;
    public final Activity activity;
    public MediaPlayer mediaPlayer;
    public Timer progressTimer;
    public MediaListener listener;

    public MediaHelper(Activity activity) {
        this.activity = activity;
        if (activity instanceof MediaListener) {
            this.listener = (MediaListener) activity;
        }
    }

    /**
     * Broadcasts a player event ("track_pause" ...) to the app as "<package>.cit.mediaplayer",
     * with the track position, url and duration.
     */
    public final void sendEvent(String event, int position, String url, int duration) {
        Intent intent = new Intent(String.format("%s.cit.mediaplayer", activity.getPackageName()));
        intent.setPackage(activity.getPackageName());
        intent.putExtra("event", event);
        intent.putExtra("position", position);
        intent.putExtra("url", url);
        intent.putExtra("duration", duration);
        activity.sendBroadcast(intent);
    }

    /**
     * Stops the timer and the player and frees the player; the shared instance is dropped.
     */
    public final void release() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (instance == this) {
            instance = null;
        }
    }
}
