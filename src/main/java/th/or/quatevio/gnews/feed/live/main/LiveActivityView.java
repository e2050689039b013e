/*
 * Operations on the live list screen: toolbar title, replacing or appending items, stopping the
 * refresh spinner.
 */
package th.or.quatevio.gnews.feed.live.main;

import java.util.ArrayList;

import th.or.quatevio.gnews.model.vod.Vod;

public interface LiveActivityView {

    void initToolBar(String title);

    void setAdapter(ArrayList<Vod> data);

    void setMoreAdapter(ArrayList<Vod> data);

    void hideLoading();
}
