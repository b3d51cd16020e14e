/*
 * A TextureView that plays a video through a MediaPlayer drawing onto its own surface, sizes
 * itself to the video's aspect ratio, and drives optional progress, button, seek bar and
 * still-frame views. A source set before the surface exists is only recorded;
 * onSurfaceTextureAvailable creates the player and replays that source through setDataSource,
 * which resets or replaces the player and then calls prepare() for asynchronous preparation. The
 * prepared callback applies looping, restores savedPosition, and then either plays or grabs a
 * still frame on a worker thread. A play() before preparation only sets playRequested, which the
 * prepared callback honours. Progress refreshes run as a 100 ms handler loop that pause,
 * completion and release stop.
 */
package app.widget.factory;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public final class VideoTextureView
  extends TextureView
  implements TextureView.SurfaceTextureListener
{
  /**
   * Set only by the prepared callback and cleared by every setDataSource and by release. play and
   * pause touch the player only while it is true.
   */
  public boolean prepared;
  /**
   * Records a play() made before preparation, or autoPlay at prepare time. The prepared callback
   * plays when this or playing is set, and both play and pause clear it.
   */
  public boolean playRequested;
  /**
   * Holds a path only while no player exists and is cleared once the path reaches a player.
   * lastFilePath always keeps the latest path, for replay after the surface is recreated and for
   * frame grabbing.
   */
  public String filePath;
  public String lastFilePath;
  /**
   * Unlike the path pair, uri always holds the latest Uri, and pendingUri holds the one still
   * waiting for a player.
   */
  public Uri uri;
  public Uri pendingUri;
  public final Context context;
  /**
   * Playback position in milliseconds, refreshed by updateProgress. It is sought to after each
   * preparation, so a recreated player resumes there, and it is the time of the still frame.
   */
  public int savedPosition;
  /**
   * Always the latest descriptor; pendingAssetDescriptor holds one waiting for a player.
   */
  public AssetFileDescriptor assetDescriptor;
  public AssetFileDescriptor pendingAssetDescriptor;
  public MediaPlayer mediaPlayer;
  public View progressView;
  public Surface surface;
  public boolean autoPlay;
  public boolean looping;
  public boolean playing;
  public SeekBar seekBar;
  public TextView durationView;
  public TextView currentTimeView;
  /**
   * Non-null only while progress updates are scheduled. stopProgressUpdates nulls it, so the next
   * startProgressUpdates builds a fresh one.
   */
  public Handler progressHandler;
  /**
   * Video size taken in the prepared callback. It stays zero until then, which sends onMeasure to
   * its fallback.
   */
  public int videoWidth;
  public int videoHeight;
  public Button startButton;
  /**
   * The scale setters keep 1 <= minScale <= maxScale between these two fields.
   */
  public float minScale = 1.0F;
  public float maxScale = 5.0F;
  public LinearLayout bottomControlContainer;
  /**
   * Written on the frame worker thread and read on the handler's thread through frameHandler.
   */
  public Bitmap currentFrame;
  public ImageView imageVideoFrame;
  public VideoPlayerListener videoPlayerListener;
  /**
   * Created once by frameRunnable and then kept, so later grabs read the source it was opened on.
   */
  public MediaMetadataRetriever metadataRetriever;

  public VideoTextureView(Context context) {
    super(context);
    new Matrix();
    new PointF();
    new PointF();
    this.context = context;
    this.videoWidth = 0;
    this.videoHeight = 0;
    // Without this registration onSurfaceTextureAvailable never runs and no MediaPlayer is ever
    // created.
    this.setSurfaceTextureListener(this);
  }

  public VideoTextureView(Context context, AttributeSet attrs) {
    super(context, attrs);
    new Matrix();
    new PointF();
    new PointF();
    this.context = context;
    this.videoWidth = 0;
    this.videoHeight = 0;
    this.setSurfaceTextureListener(this);
  }

  public VideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    new Matrix();
    new PointF();
    new PointF();
    this.context = context;
    this.videoWidth = 0;
    this.videoHeight = 0;
    this.setSurfaceTextureListener(this);
  }

  /**
   * Splits milliseconds into hours, minutes and seconds, each padded to two digits, and drops the
   * hour field below one hour. For example, 3725000 ms is 1 h 2 min 5 s, giving "01:02:05", while
   * 65000 ms gives "01:05".
   */
  public static String formatTime(long millis) {
    TimeUnit unit = TimeUnit.MILLISECONDS;
    DecimalFormat format = new DecimalFormat("00");
    long hours = unit.toHours(millis);
    millis -= TimeUnit.HOURS.toMillis(hours);
    long minutes = unit.toMinutes(millis);
    millis -= TimeUnit.MINUTES.toMillis(minutes);
    long seconds = unit.toSeconds(millis);
    TimeUnit.SECONDS.toMillis(seconds);
    return hours < 1L ? String.format("%s:%s", new Object[]{format.format(minutes), format.format(seconds)}) : String.format("%s:%s:%s", new Object[]{format.format(hours), format.format(minutes), format.format(seconds)});
  }

  /**
   * True when any of the six path, Uri or descriptor fields is set, whether pending or latest.
   */
  public final boolean hasSource() {
    return this.filePath != null || this.lastFilePath != null || this.pendingUri != null || this.uri != null || this.pendingAssetDescriptor != null || this.assetDescriptor != null;
  }

  // 1: asset descriptor, 2: file path, 3: uri, 4: no source
  public final int sourceType() {
    // Paths take precedence over Uris, and Uris over descriptors. So once any path has been set,
    // this returns 2 even after a Uri or descriptor is set, because lastFilePath is kept.
    if(this.filePath != null || this.lastFilePath != null) {
      return 2;
    } else if(this.pendingUri == null && this.uri == null) {
      return this.pendingAssetDescriptor == null && this.assetDescriptor == null?4:1;
    } else {
      return 3;
    }
  }

  public final void prepare() {
    try {
      // Shown while preparing asynchronously; the prepared callback hides it again.
      if(this.progressView != null) {
        this.progressView.setVisibility(View.VISIBLE);
      }

      // autoPlay becomes a pending play request that the prepared callback honours.
      if(this.autoPlay) {
        this.playRequested = true;
      }

      // Preparation is asynchronous, so everything that needs the video size or a prepared player
      // happens in the callback below.
      this.mediaPlayer.prepareAsync();
      this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        public final void onPrepared(MediaPlayer player) {
          VideoTextureView.this.videoWidth = player.getVideoWidth();
          VideoTextureView.this.videoHeight = player.getVideoHeight();
          // A zero dimension, as with an audio-only source, skips relayout and leaves onMeasure on
          // its fallback.
          if(VideoTextureView.this.videoWidth != 0 && VideoTextureView.this.videoHeight != 0) {
            VideoTextureView.this.requestLayout();
          }

          VideoTextureView.this.prepared = true;
          if(VideoTextureView.this.progressView != null) {
            VideoTextureView.this.progressView.setVisibility(View.INVISIBLE);
          }

          // Applied on every preparation because the player may have been reset or replaced since
          // setLooping.
          VideoTextureView.this.mediaPlayer.setLooping(VideoTextureView.this.looping);
          // A positive position, such as 12000 ms kept from before the surface was destroyed,
          // resumes there; 0 starts from the beginning.
          if(VideoTextureView.this.savedPosition > 0) {
            player.seekTo(VideoTextureView.this.savedPosition);
          }

          // playing covers a view that was playing when its player was replaced. Otherwise, if an
          // image view is set, a still frame at savedPosition is decoded off this thread.
          if(VideoTextureView.this.playRequested || VideoTextureView.this.playing) {
            VideoTextureView.this.play();
          } else if(VideoTextureView.this.imageVideoFrame != null) {
            VideoTextureView.this.imageVideoFrame.setVisibility(View.VISIBLE);
            (new Thread(VideoTextureView.this.frameRunnable)).start();
          }

          // Fills the time labels and seek bar once even without playback, so the duration shows
          // before play starts.
          VideoTextureView.updateProgress(VideoTextureView.this);
          if(VideoTextureView.this.startButton != null) {
            boolean isPlaying = false;
            try {
              if(VideoTextureView.this.mediaPlayer != null) {
                isPlaying = VideoTextureView.this.mediaPlayer.isPlaying();
              }
            } catch (IllegalStateException e) {
              e.printStackTrace();
            }

            if(isPlaying) {
              VideoTextureView.this.startButton.setBackgroundResource(android.R.drawable.ic_media_pause);
            } else {
              VideoTextureView.this.startButton.setBackgroundResource(android.R.drawable.ic_media_play);
            }
          }

          if(VideoTextureView.this.videoPlayerListener != null) {
            VideoTextureView.this.videoPlayerListener.onPlayerStateChanged();
          }

        }
      });
      this.mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
        public final void onBufferingUpdate(MediaPlayer player, int percent) {
          if(VideoTextureView.this.videoPlayerListener != null) {
            // the listener has no buffering callback
          }

        }
      });
      this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        public final void onCompletion(MediaPlayer player) {
          // Ends the 100 ms loop and clears playing, so a later preparation does not resume by
          // itself.
          VideoTextureView.this.stopProgressUpdates();
          if(VideoTextureView.this.startButton != null) {
            VideoTextureView.this.startButton.setBackgroundResource(android.R.drawable.ic_media_play);
          }

          VideoTextureView.this.playing = false;
          if(VideoTextureView.this.videoPlayerListener != null) {
            VideoTextureView.this.videoPlayerListener.onPlayerStateChanged();
          }

        }
      });
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
  }

  /**
   * Frees the player and the surface along with the texture; returning true lets TextureView
   * release the SurfaceTexture. Sources and savedPosition stay recorded, so
   * onSurfaceTextureAvailable can rebuild the player and resume.
   */
  public final boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
    this.release();
    if(this.surface != null) {
      this.surface.release();
    }
    this.surface = null;
    if(this.startButton != null) {
      this.startButton.setBackgroundResource(android.R.drawable.ic_media_play);
    }

    return true;
  }

  public final void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
  }

  /**
   * Recreates the Surface wrapper if a frame arrives while none is held.
   */
  public final void onSurfaceTextureUpdated(SurfaceTexture texture) {
    if(this.surface == null) {
      this.surface = new Surface(texture);
    }
  }

  public void setAutoPlay(boolean autoPlay) {
    this.autoPlay = autoPlay;
  }

  /**
   * With no player yet, the path is only recorded for onSurfaceTextureAvailable. With a player, a
   * playing one is released and replaced and an idle one is reset; either way it is reattached to
   * the current surface before the path is set.
   */
  public void setDataSource(String path) {
    try {
      // Cleared first, so a play() during the switch only records a request.
      this.prepared = false;
      this.lastFilePath = path;
      if(this.mediaPlayer == null) {
        this.filePath = path;
        return;
      }

      this.filePath = null;
      if(this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
        this.release();
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setSurface(this.surface);
      } else {
        this.mediaPlayer.reset();
        this.mediaPlayer.setSurface(this.surface);
      }

      this.mediaPlayer.setDataSource(path);
    } catch (IOException e) {
      // An IOException skips prepare(), so the player stays unprepared until another source is
      // set.
      e.printStackTrace();
      return;
    }

    // Only reached once the source has been set.
    this.prepare();
  }

  public void setLooping(boolean looping) {
    this.looping = looping;
  }

  public void setMaxScale(float scale) {
    // Rejects values below 1 or below minScale, leaving maxScale unchanged.
    if(scale < 1.0F || scale < this.minScale) {
      throw new RuntimeException("maxScale can\'t be lower than 1 or minScale(" + this.minScale + ")");
    }

    this.maxScale = scale;
  }

  public void setMinScale(float scale) {
    // minScale must stay within 1 to maxScale, which is 5 unless setMaxScale changed it.
    if(scale < 1.0F || scale > this.maxScale) {
      throw new RuntimeException("minScale can\'t be lower than 1 or larger than maxScale(" + this.maxScale + ")");
    }

    this.minScale = scale;
  }

  public void setProgressView(View progressView) {
    this.progressView = progressView;
  }

  /**
   * Same flow as the path overload, with pendingUri as the waiting slot and uri kept as the
   * latest.
   */
  public void setDataSource(Uri uri) {
    try {
      this.prepared = false;
      this.uri = uri;
      if(this.mediaPlayer == null) {
        this.pendingUri = uri;
        return;
      }

      this.pendingUri = null;
      if(this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
        this.release();
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setSurface(this.surface);
      } else {
        this.mediaPlayer.reset();
        this.mediaPlayer.setSurface(this.surface);
      }

      this.mediaPlayer.setDataSource(this.context, uri);
    } catch (IOException e) {
      e.printStackTrace();
      return;
    }

    this.prepare();
  }

  /**
   * Copies the player's position into savedPosition and mirrors position and duration into the
   * labels and seek bar. The seek bar's max is the duration in ms, so progress and max share one
   * unit.
   */
  public static void updateProgress(VideoTextureView view) {
    if(view.mediaPlayer != null) {
      view.savedPosition = view.mediaPlayer.getCurrentPosition();
      if(view.currentTimeView != null) {
        view.currentTimeView.setText(formatTime((long)view.mediaPlayer.getCurrentPosition()));
      }

      if(view.durationView != null) {
        view.durationView.setText(formatTime((long)view.mediaPlayer.getDuration()));
      }

      if(view.seekBar != null) {
        view.seekBar.setMax(view.mediaPlayer.getDuration());
        view.seekBar.setProgress(view.mediaPlayer.getCurrentPosition());
      }

    }
  }

  /**
   * The player is paused only when it is prepared and actually playing. The flags are cleared and
   * the listener told in every case, so a pause before preparation cancels a pending play.
   */
  public final void pause() {
    try {
      if(this.prepared && this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
        this.stopProgressUpdates();
        this.mediaPlayer.pause();
        if(this.startButton != null) {
          this.startButton.setBackgroundResource(android.R.drawable.ic_media_play);
        }
      }

      this.playing = false;
      this.playRequested = false;
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }

    if(this.videoPlayerListener != null) {
      this.videoPlayerListener.onPlayerStateChanged();
    }

  }

  /**
   * Without a prepared player this only sets playRequested, and the prepared callback calls back
   * into play. playing is set either way, and the listener is told even when nothing has started.
   */
  public final void play() {
    if(this.prepared && this.mediaPlayer != null) {
      this.playRequested = false;
      this.mediaPlayer.start();
      if(this.seekBar != null) {
        this.seekBar.setEnabled(true);
      }

      if(this.startButton != null) {
        this.startButton.setBackgroundResource(android.R.drawable.ic_media_pause);
      }

      this.startProgressUpdates();
    } else {
      this.playRequested = true;
    }

    this.playing = true;
    if(this.videoPlayerListener != null) {
      this.videoPlayerListener.onPlayerStateChanged();
    }

  }

  public LinearLayout getBottomControlContainer() {
    return this.bottomControlContainer;
  }

  public ImageView getImageVideoFrame() {
    return this.imageVideoFrame;
  }

  public View getStartButtonView() {
    return this.startButton;
  }

  public VideoPlayerListener getVideoPlayerListener() {
    return this.videoPlayerListener;
  }

  /**
   * Does nothing without a player. Otherwise it stops and frees the player, then nulls it so the
   * next setDataSource only records its source, and ends progress updates. Source fields and
   * savedPosition are kept.
   */
  public final void release() {
    if(this.mediaPlayer != null) {
      this.mediaPlayer.stop();
      this.mediaPlayer.release();
      this.mediaPlayer = null;
      this.prepared = false;
      this.stopProgressUpdates();
    }

  }

  /**
   * Removing the pending runnable and nulling the handler ends the loop. A later
   * startProgressUpdates builds a new handler.
   */
  public final void stopProgressUpdates() {
    try {
      if(this.progressHandler != null) {
        this.progressHandler.removeCallbacks(this.progressRunnable);
        this.progressHandler = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Each tick hands off to progressHandler's callback, which refreshes the views and schedules
   * this runnable again 100 ms later.
   */
  public final Runnable progressRunnable = new Runnable() {
    public final void run() {
      VideoTextureView.this.progressHandler.sendEmptyMessage(0);
    }
  };
  /**
   * Bound to the looper of the thread that constructs the view, so the bitmap grabbed by the
   * worker is set on the image view from that thread.
   */
  public final Handler frameHandler = new Handler(new Handler.Callback() {
    public final boolean handleMessage(Message message) {
      if(VideoTextureView.this.imageVideoFrame != null && VideoTextureView.this.currentFrame != null) {
        VideoTextureView.this.imageVideoFrame.setImageBitmap(VideoTextureView.this.currentFrame);
      }

      return false;
    }
  });
  /**
   * Runs on the worker thread started by the prepared callback. It opens the retriever on the
   * source that sourceType picks, preferring the pending slot of that kind, then grabs the frame
   * at savedPosition.
   */
  public final Runnable frameRunnable = new Runnable() {
    public final void run() {
      if(VideoTextureView.this.imageVideoFrame != null) {
        if(VideoTextureView.this.metadataRetriever == null) {
          VideoTextureView.this.metadataRetriever = new MediaMetadataRetriever();
          try {
            // Subtracting one maps types 1, 2 and 3 to cases 0, 1 and 2; type 4, no source,
            // matches no case.
            switch(VideoTextureView.this.sourceType() - 1) {
              case 0:
                if(VideoTextureView.this.pendingAssetDescriptor != null) {
                  VideoTextureView.this.metadataRetriever.setDataSource(VideoTextureView.this.pendingAssetDescriptor.getFileDescriptor(), VideoTextureView.this.pendingAssetDescriptor.getStartOffset(), VideoTextureView.this.pendingAssetDescriptor.getLength());
                } else if(VideoTextureView.this.assetDescriptor != null) {
                  VideoTextureView.this.metadataRetriever.setDataSource(VideoTextureView.this.assetDescriptor.getFileDescriptor(), VideoTextureView.this.assetDescriptor.getStartOffset(), VideoTextureView.this.assetDescriptor.getLength());
                }
                break;
              case 1:
                if(VideoTextureView.this.filePath != null) {
                  VideoTextureView.this.metadataRetriever.setDataSource(VideoTextureView.this.filePath);
                } else if(VideoTextureView.this.lastFilePath != null) {
                  VideoTextureView.this.metadataRetriever.setDataSource(VideoTextureView.this.lastFilePath);
                }
                break;
              case 2:
                if(VideoTextureView.this.pendingUri != null) {
                  VideoTextureView.this.metadataRetriever.setDataSource(VideoTextureView.this.context, VideoTextureView.this.pendingUri);
                } else if(VideoTextureView.this.uri != null) {
                  VideoTextureView.this.metadataRetriever.setDataSource(VideoTextureView.this.context, VideoTextureView.this.uri);
                }
                break;
            }
          } catch (Exception e) {
            // a source that cannot be read is ignored
            try {
              VideoTextureView.this.metadataRetriever.release();
            } catch (Exception ignored) {
            }
            VideoTextureView.this.metadataRetriever = null;
          }
        }

        // A retriever that failed to open was nulled above, so no frame is posted. For example,
        // savedPosition 2500 asks for the frame at 2500000 µs.
        if(VideoTextureView.this.metadataRetriever != null) {
          // the saved position is in milliseconds, the retriever expects microseconds
          VideoTextureView.this.currentFrame = VideoTextureView.this.metadataRetriever.getFrameAtTime((long)VideoTextureView.this.savedPosition * 1000L);
          VideoTextureView.this.frameHandler.sendEmptyMessage(0);
        }

      }
    }
  };

  /**
   * Creates the handler on first use, then schedules progressRunnable 100 ms out. The handler's
   * callback refreshes the views and calls this again, giving about ten refreshes a second until
   * stopProgressUpdates nulls the handler.
   */
  public final void startProgressUpdates() {
    if(this.progressHandler == null) {
      this.progressHandler = new Handler(new Handler.Callback() {
        public final boolean handleMessage(Message message) {
          VideoTextureView.updateProgress(VideoTextureView.this);
          VideoTextureView.this.startProgressUpdates();
          return false;
        }
      });
    }

    this.progressHandler.postDelayed(this.progressRunnable, 100L);
  }

  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    getDefaultSize(this.videoWidth, widthMeasureSpec);
    getDefaultSize(this.videoHeight, heightMeasureSpec);
    if(this.videoWidth > 0 && this.videoHeight > 0) {
      int widthMode = MeasureSpec.getMode(widthMeasureSpec);
      int width = MeasureSpec.getSize(widthMeasureSpec);
      int heightMode = MeasureSpec.getMode(heightMeasureSpec);
      int height = MeasureSpec.getSize(heightMeasureSpec);
      // With both sides fixed, the side too large for the video's ratio shrinks. For a 1920x1080
      // video in 1000x1000, 1920*1000 > 1000*1080, so height becomes 1080*1000/1920 = 562, giving
      // 1000x562.
      if(widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
        if(this.videoWidth * height < width * this.videoHeight) {
          width = this.videoWidth * height / this.videoHeight;
        } else if(this.videoWidth * height > width * this.videoHeight) {
          height = this.videoHeight * width / this.videoWidth;
        }
      } else if(widthMode == MeasureSpec.EXACTLY) {
        int scaledHeight = this.videoHeight * width / this.videoWidth;
        if(heightMode != MeasureSpec.AT_MOST || scaledHeight <= height) {
          height = scaledHeight;
        }
      } else if(heightMode == MeasureSpec.EXACTLY) {
        int scaledWidth = this.videoWidth * height / this.videoHeight;
        if(widthMode != MeasureSpec.AT_MOST || scaledWidth <= width) {
          width = scaledWidth;
        }
      } else {
        // With neither side fixed, sizing starts from the video's own size and scales down to an
        // AT_MOST height, then to an AT_MOST width. For example, 1920x1080 under AT_MOST 800x2000
        // gives height 1080*800/1920 = 450, so 800x450.
        int scaledWidth;
        if(heightMode == MeasureSpec.AT_MOST && this.videoHeight > height) {
          scaledWidth = height * this.videoWidth / this.videoHeight;
        } else {
          scaledWidth = this.videoWidth;
          height = this.videoHeight;
        }

        if(widthMode == MeasureSpec.AT_MOST && scaledWidth > width) {
          height = this.videoHeight * width / this.videoWidth;
        } else {
          width = scaledWidth;
        }
      }

      this.setMeasuredDimension(width, height);
    } else {
      // Until the prepared callback supplies a nonzero size, measurement falls back to
      // TextureView's own with fixed specs.
      super.onMeasure(50, 50);
    }
  }

  /**
   * Runs each time the texture becomes available. It creates a surface and a fresh player, then
   * replays the recorded source through the matching setDataSource, which now sees a player and
   * prepares it. With no source recorded, the player waits for a later setDataSource.
   */
  public final void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
    this.surface = new Surface(texture);
    this.mediaPlayer = new MediaPlayer();
    this.mediaPlayer.setSurface(this.surface);
    switch(this.sourceType() - 1) {
      case 0:
        if(this.pendingAssetDescriptor != null) {
          this.setDataSource(this.pendingAssetDescriptor);
        } else if(this.assetDescriptor != null) {
          this.setDataSource(this.assetDescriptor);
        }
        break;
      case 1:
        if(this.filePath != null) {
          this.setDataSource(this.filePath);
        } else if(this.lastFilePath != null) {
          this.setDataSource(this.lastFilePath);
        }
        break;
      case 2:
        if(this.pendingUri != null) {
          this.setDataSource(this.pendingUri);
        } else if(this.uri != null) {
          this.setDataSource(this.uri);
        }
        break;
    }

  }

  public void setVideoPlayerListener(VideoPlayerListener listener) {
    this.videoPlayerListener = listener;
  }

  /**
   * Without an image view, the prepared callback never starts frame grabbing.
   */
  public void setImageVideoFrame(ImageView imageView) {
    this.imageVideoFrame = imageView;
  }

  public void setDataSource(AssetFileDescriptor descriptor) {
    try {
      this.prepared = false;
      this.assetDescriptor = descriptor;
      if(this.mediaPlayer == null) {
        this.pendingAssetDescriptor = descriptor;
        return;
      }

      this.pendingAssetDescriptor = null;
      if(this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
        this.release();
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setSurface(this.surface);
      } else {
        this.mediaPlayer.reset();
        this.mediaPlayer.setSurface(this.surface);
      }

      // Passing the start offset and length makes the player read only the descriptor's slice of
      // the underlying file.
      this.mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
    } catch (IOException e) {
      e.printStackTrace();
      return;
    }

    this.prepare();
  }

  public static interface VideoPlayerListener {
    /** Told after preparation, play, pause and completion; does nothing unless overridden. */
    default void onPlayerStateChanged() {
    }
  }
}
