package th.or.quatevio.gnews.feed.live.radio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.Glide;

import java.io.IOException;

import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.base.BaseActivity;
import th.or.quatevio.gnews.model.vod.Vod;
import th.or.quatevio.gnews.view.CustomMediaPlayer;

public class RadioActivity extends BaseActivity implements RadioActivityView, View.OnClickListener {
    private RadioActivityPresenter presenter;

    private CustomMediaPlayer customMediaPlayer;

    private ImageView ivLogo;
    private ImageView btnPlay;
    private ImageView btnPause;

    private TextView tvTitle, tvDetail, tvTime;

    private Vod vod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);

        initToolBar();

        ivLogo = findViewById(R.id.iv_logo);
        btnPlay = findViewById(R.id.play);
        btnPause = findViewById(R.id.pause);

        tvTitle = findViewById(R.id.tv_title);
        tvDetail = findViewById(R.id.tv_detail);
        tvTime = findViewById(R.id.tv_time);

        presenter = new RadioActivityPresenterImpl(this, new RadioActivityInteractorImpl(this));
        // The item is read directly afterwards, so this screen must be started with the
        // "EXTRA_LIVE" extra.
        vod = getIntent().getParcelableExtra("EXTRA_LIVE");

        Glide.with(this).load(vod.getPic())
                .placeholder(R.drawable.thumbnail_defualt_radio)
                .error(R.drawable.thumbnail_defualt_radio)
                .into(ivLogo);

        tvTitle.setText(vod.getTitle());
        if (vod.getDesc().equals("")) {
            tvDetail.setVisibility(View.GONE);
        } else {
            tvDetail.setVisibility(View.VISIBLE);
        }
        // The text is set even when the view is hidden, so it is ready if the description rule
        // changes.
        tvDetail.setText(vod.getDesc());
        tvTime.setText(vod.getCreateDate());

        Log.e("onCreate", vod.getUrl());

        presenter.getRealUrl("http://" + vod.getUrl());

        btnPlay.setOnClickListener(this);
        btnPause.setOnClickListener(this);
    }

    @Override
    public void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Every call builds a new player and releases the one before. It starts only once onPrepared
     * fires, because prepareAsync returns before the stream is ready. A URL resolved after the
     * screen was left is not played; Play resolves it again.
     */
    @Override
    public void setMediaUrl(String url) {
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        try {
            if (customMediaPlayer != null) {
                customMediaPlayer.release();
            }
            customMediaPlayer = new CustomMediaPlayer();
            customMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            customMediaPlayer.setDataSource(url);
            customMediaPlayer.prepareAsync();
            customMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    setButtonPause();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setButtonPause() {
        btnPlay.setVisibility(View.GONE);
        btnPause.setVisibility(View.VISIBLE);
    }

    @Override
    public void setButtonPlay() {
        btnPlay.setVisibility(View.VISIBLE);
        btnPause.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view == this.btnPause) {
            // Pausing keeps the player, but Play does not resume it; Play resolves the URL again
            // and setMediaUrl replaces this player with a new one.
            if (customMediaPlayer.isPlaying()) {
                customMediaPlayer.pause();
                setButtonPlay();
            }
        } else if (view == this.btnPlay) {
            presenter.getRealUrl("http://" + vod.getUrl());
        }
    }

    @Override
    protected void onPause() {
        // stop leaves the player unable to start without preparing again, so playback only returns
        // through Play's rebuild; showing Play keeps the buttons in step.
        if (customMediaPlayer != null) {
            customMediaPlayer.stop();
        }
        setButtonPlay();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Frees the player's native resources when the screen ends; the field itself keeps the
        // released object.
        if (customMediaPlayer != null) {
            customMediaPlayer.release();
        }
        super.onDestroy();
    }
}
