/*
 * Plays one video from a note's media spec in a VideoView with a custom media controller. onCreate
 * picks the entry at index num_vid, reads back the position and play state stored by
 * onSaveInstanceState, and schedules hideTask. Preparing, touches and control hiding are handled
 * by separate listener classes that are given this activity.
 */
package ru.quavetia.pregnancy.notes;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import ru.quavetia.pregnancy.R;

public class VideoActivity extends AppCompatActivity {

    VideoView videoView;
    VideoMediaController mediaController;
    /**
     * Default to playing from position 0; the saved state overrides both after recreation.
     */
    boolean resumePlaying;
    int resumePosition;
    boolean barsShown;
    Handler handler;
    Context context;

    ActionBar actionBar;
    ColorDrawable backgroundDrawable;

    DisplayMetrics metrics;
    String mediaSpec;

    int videoIndex;
    String[] mediaPaths;
    String videoPath;

    Runnable hideTask = new ControlsHideRunnable(this);

    View.OnClickListener clickListener = new VideoClickListener2(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493021);

        context = this;

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        backgroundDrawable = new ColorDrawable(getResources().getColor(2131099731));
        backgroundDrawable.setAlpha(20);
        actionBar.setBackgroundDrawable(backgroundDrawable);

        // Starts true to match the action bar being visible at launch.
        barsShown = true;

        Intent callingIntent = getIntent();
        Bundle mBundle = callingIntent.getExtras();

        mediaSpec = mBundle.getString("mmedia");
        videoIndex = mBundle.getInt("num_vid");

        mediaPaths = mediaSpec.split(";\\s*");
        int length = mediaPaths.length;

        new StringBuilder("mmedia=").append(mediaSpec);

        // num_vid indexes the whole split list, not videos only: for ':p:a.jpg;:v:b.mp4', 1
        // selects b.mp4 and 0 selects nothing, since the entry must carry the video prefix and sit
        // at that index.
        for (int i = 0; i < length; i++) {
            if (mediaPaths[i].startsWith(":v:") && i == videoIndex) {
                videoPath = mediaPaths[i].substring(3);
            }
        }

        // With no matching entry only the action bar is set up and nothing plays.
        if (videoPath != null) {
            new StringBuilder("videopath=").append(videoPath);

            Display display = getWindowManager().getDefaultDisplay();

            metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            Context context = getApplicationContext();
            Resources res = context.getResources();

            handler = new Handler();

            videoView = (VideoView) findViewById(R.id.editorVideoView);

            mediaController = new VideoMediaController(this, this);
            videoView.setMediaController(mediaController);
            videoView.setVideoPath(videoPath);
            videoView.requestFocus();

            resumePosition = 0;
            resumePlaying = true;

            // After recreation the saved position and play flag replace the defaults; a missing
            // play flag means play.
            if (savedInstanceState != null) {
                resumePosition = savedInstanceState.getInt("pos");
                resumePlaying = savedInstanceState.getBoolean("play", true);
            }

            videoView.setOnPreparedListener(new VideoPreparedListener(this));

            videoView.setOnTouchListener(new VideoTouchListener(this));

            // The handler is created on the main thread here, so hideTask runs there 2100 ms after
            // setup.
            handler.postDelayed(hideTask, 2100);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean handled = true;
        switch (id) {

            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The video view is only set up when a video path was found
        if (videoView != null) {
            // Saved so a recreated activity resumes at the same millisecond offset and play state.
            outState.putBoolean("play", videoView.isPlaying());
            outState.putInt("pos", videoView.getCurrentPosition());
        }

    }
}
