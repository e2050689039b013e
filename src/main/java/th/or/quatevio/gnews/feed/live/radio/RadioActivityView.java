/*
 * Screen operations; the presenter calls only setMediaUrl, the rest are used within the activity.
 */
package th.or.quatevio.gnews.feed.live.radio;

public interface RadioActivityView {
    void initToolBar();

    void setMediaUrl(String url);

    void setButtonPause();

    void setButtonPlay();
}
