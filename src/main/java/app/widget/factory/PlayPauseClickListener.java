/*
 * Toggles a VideoTextureView between playing and paused on each click. It reads the player's state
 * directly and swaps the start button's icon to match the new state.
 */
package app.widget.factory;

import android.view.View;

public final class PlayPauseClickListener
  implements View.OnClickListener
{
  public final VideoTextureView videoView;

  public PlayPauseClickListener(VideoTextureView videoTextureView) {
    this.videoView = videoTextureView;
  }

  public void onClick(View view) {
    // A missing player or an IllegalStateException from isPlaying leaves this false, so the click
    // falls through to play(). Before preparation, play() only records a request.
    boolean playing = false;
    VideoTextureView videoTextureView = this.videoView;
    try {
      boolean isPlaying;
      if(videoTextureView.mediaPlayer != null) {
        isPlaying = videoTextureView.mediaPlayer.isPlaying();
      } else {
        isPlaying = false;
      }
      playing = isPlaying;
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
    if(playing) {
      videoTextureView.pause();
      videoTextureView.startButton.setBackgroundResource(android.R.drawable.ic_media_play);
    } else {
      videoTextureView.play();
      videoTextureView.startButton.setBackgroundResource(android.R.drawable.ic_media_pause);
    }
  }
}
