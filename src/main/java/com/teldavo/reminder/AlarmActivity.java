/*
 * Shows the reminder screen when an alarm fires. onCreate reads "request_code" from the launching
 * intent, loads the matching AlarmItem, shows its time, title and message, and starts a looping
 * tone. The tone comes from the item's asset file, or from the system default sound when the asset
 * path is empty, equals "alarm_tone.mp3", or fails to open. onPause releases the wake lock taken
 * by AlarmReceiver and stops and releases the player, and the close button finishes the activity.
 */
package com.teldavo.reminder;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torvalin.mehndidesign.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.alarm.AlarmItem;
import app.alarm.WakeLockHelper;

public class AlarmActivity extends Activity implements android.view.View.OnClickListener {

    /**
     * The player in use; set to null once released, so later checks in onPause and the error path
     * see no player.
     */
    public MediaPlayer player;
    public final void playDefaultAlarmTone() {
        // Falls back from the alarm sound to the notification sound and then to the ringtone; if
        // all three are null, nothing plays.
        Uri alarmTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (alarmTone == null) {
            alarmTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (alarmTone == null) {
                alarmTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
        }
        if (alarmTone != null) {
            try {
                player = new MediaPlayer();
                player.setDataSource(AlarmActivity.this, alarmTone);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // prepareAsync returns at once, so playback starts in this callback after
                // preparation finishes.
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        player.start();
                    }
                });
                player.prepareAsync();
                player.setLooping(true);
                player.setVolume(1.0f, 1.0f);
            } catch (Exception exp) {
                exp.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        findViewById(R.id.btnClose).setOnClickListener(this);
        Intent intent = getIntent();
        int requestCode = intent.getIntExtra("request_code", -1);
        // The screen closes at once when there is no request code or no item stored under it.
        if(requestCode == -1) {
            finish();
            return;
        }

        AlarmItem item = AlarmItem.load(this,requestCode);
        if (item == null) {
            finish();
            return;
        }
        String _24HourTime = "hh:mm a";
        SimpleDateFormat _24HourSDF = new SimpleDateFormat(_24HourTime);
        // Example: with repeatInterval 0, an item due at 09:30 shows "09:30 AM"; a nonzero
        // interval moves the shown time back by that many milliseconds.
        long time = item.time - item.repeatInterval;
        java.util.Date d = new java.util.Date(time);
        ((TextView)findViewById(R.id.txtTime)).setText(_24HourSDF.format(d));
        ((TextView)findViewById(R.id.txtTitle)).setText(item.title);
        ((TextView)findViewById(R.id.txtMessage)).setText(item.message);

        try {
            if(TextUtils.isEmpty(item.assetPath) || "alarm_tone.mp3".equalsIgnoreCase(item.assetPath)) {
                playDefaultAlarmTone();
            }else{
                player = new MediaPlayer();
                // A missing or compressed asset throws an IOException here, which drops to the
                // default tone; the descriptor is closed in finally whether or not setDataSource
                // succeeds.
                AssetFileDescriptor afd = getAssets().openFd(item.assetPath);
                try {
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } finally {
                    afd.close();
                }

                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // The synchronous prepare blocks until the asset is ready, so start can follow
                // directly.
                player.prepare();
                player.start();
                player.setLooping(true);
                player.setVolume(1.0f, 1.0f);
            }
        }catch(IOException exp){
            exp.printStackTrace();
            // The partly set-up player is released before the fallback creates a new one.
            if (player != null) {
                player.release();
                player = null;
            }
            playDefaultAlarmTone();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Runs on every pause, paired with the acquire in AlarmReceiver; the tone stops as
            // soon as the screen leaves the foreground.
            WakeLockHelper.release();
            if (player != null && (player.isPlaying() || player.isLooping())) {
                try {
                    player.pause();
                } finally {
                    player.release();
                    player = null;
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public void onClick(android.view.View view) {
        // Any click ends the screen, and onPause then stops the tone.
        finish();
    }
}
