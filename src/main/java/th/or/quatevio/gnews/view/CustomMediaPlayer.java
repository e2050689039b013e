package th.or.quatevio.gnews.view;

import android.media.MediaPlayer;

/**
 * The player of the radio and the news sound clips.
 */
public class CustomMediaPlayer extends MediaPlayer {
}
