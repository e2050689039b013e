package th.or.quatevio.gnews.live;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.devbrackets.android.exomedia.ui.animation.FadeViewHideShowAnimation;

import th.or.quatevio.gnews.R;

/**
 * Plays the VideoItem of the "exVIDEO" extra full screen. The title fades in and out with the
 * media controls; a live stream gets neither seek bar nor fast forward and rewind.
 */
public class FullScreenVideoPlayerActivity extends AppCompatActivity {

    public static final String EXTRA_VIDEO = "exVIDEO";
    private static final long FADE_DURATION = 300;

    private VideoView videoView;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen_video);

        MediaItem mediaItem = new MediaItem((VideoItem) getIntent().getSerializableExtra(EXTRA_VIDEO), false);
        videoView = findViewById(R.id.video_view);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(mediaItem.getTitle());

        final MediaController controls = new VideoControls(mediaItem.isLive());
        videoView.setMediaController(controls);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                controls.show();
            }
        });
        videoView.setVideoURI(Uri.parse(mediaItem.getMediaUrl()));
        videoView.start();
    }

    /**
     * Hides the controller's progress row (seek bar and times), found as the parent of its SeekBar.
     */
    private static void hideSeekBar(View view) {
        if (view instanceof SeekBar) {
            ((View) view.getParent()).setVisibility(View.GONE);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                hideSeekBar(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * The platform controls, with the title fading in as they show and out as they hide.
     */
    private class VideoControls extends MediaController {
        private boolean isLive;

        VideoControls(boolean isLive) {
            super(FullScreenVideoPlayerActivity.this, !isLive);
            this.isLive = isLive;
        }

        /**
         * The VideoView builds the controls here once the video opens.
         */
        @Override
        public void setAnchorView(View view) {
            super.setAnchorView(view);
            if (isLive) {
                hideSeekBar(this);
            }
        }

        @Override
        public void show(int timeout) {
            if (tvTitle.getVisibility() != View.VISIBLE) {
                tvTitle.startAnimation(new FadeViewHideShowAnimation(tvTitle, true, FADE_DURATION));
            }
            super.show(timeout);
        }

        @Override
        public void hide() {
            if (tvTitle.getVisibility() == View.VISIBLE) {
                tvTitle.startAnimation(new FadeViewHideShowAnimation(tvTitle, false, FADE_DURATION));
            }
            super.hide();
        }
    }
}
