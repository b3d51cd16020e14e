/*
 * Plays, full screen, the video whose URI arrives as the launching Intent's data, on a black
 * container centered in the window. Without data, an empty black screen is shown.
 */
package com.teldavo.screennavigation;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.Toast;

import videoplayer.VideoContainerView;

public class CITVideoActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout mainContainer = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mainContainer.setLayoutParams(params);
        mainContainer.setBackgroundColor(Color.BLACK);

        try{
            Uri uri = getIntent().getData();
            if(uri != null){
                VideoContainerView videoItem = new VideoContainerView(this);
                mainContainer.addView(videoItem, params);
                videoItem.getVideoTextureView().setDataSource(uri);
                videoItem.getVideoTextureView().play();
            }
        }catch(Exception ex){
            Toast.makeText(this, "Can not able to setDataSource this video", Toast.LENGTH_SHORT).show();
        }

        setContentView(mainContainer);

    }
}
