/*
 * Entry point the screen calls to have a stream address resolved for playback.
 */
package th.or.quatevio.gnews.feed.live.radio;

public interface RadioActivityPresenter {
    void getRealUrl(String url);
}
