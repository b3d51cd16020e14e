package videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.widget.factory.PlayPauseClickListener;
import app.widget.factory.VideoTextureView;

/**
 * Holds a VideoTextureView centred over its still frame, with a bar of controls at the bottom: a
 * play/pause button, the current time, a seek bar and the duration. The player keeps these views
 * up to date.
 */
public class VideoContainerView extends FrameLayout {

    public final VideoTextureView videoTextureView;

    public VideoContainerView(Context context) {
        super(context);
        final VideoTextureView player = new VideoTextureView(context);
        videoTextureView = player;
        LayoutParams centered = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(player, centered);

        // shown with the frame at the saved position while the video is not playing
        ImageView frame = new ImageView(context);
        frame.setVisibility(GONE);
        addView(frame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        player.setImageVideoFrame(frame);

        LinearLayout controls = new LinearLayout(context);
        controls.setOrientation(LinearLayout.HORIZONTAL);
        controls.setGravity(Gravity.CENTER_VERTICAL);
        controls.setBackgroundColor(0x80000000);
        player.bottomControlContainer = controls;

        player.startButton = new Button(context);
        player.startButton.setBackgroundResource(android.R.drawable.ic_media_play);
        player.startButton.setOnClickListener(new PlayPauseClickListener(player));
        controls.addView(player.startButton);

        player.currentTimeView = new TextView(context);
        player.currentTimeView.setTextColor(Color.WHITE);
        controls.addView(player.currentTimeView);

        player.seekBar = new SeekBar(context);
        player.seekBar.setEnabled(false);
        player.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // only the user's drags move the player; updateProgress sets the bar as it plays
                if (fromUser && player.prepared && player.mediaPlayer != null) {
                    player.mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        controls.addView(player.seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        player.durationView = new TextView(context);
        player.durationView.setTextColor(Color.WHITE);
        controls.addView(player.durationView);

        addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public VideoTextureView getVideoTextureView() {
        return videoTextureView;
    }
}
