/*
 * Receives VodData for the live fragment, which stores it.
 */
package th.or.quatevio.gnews.feed.live;

import th.or.quatevio.gnews.model.oldvod.VodData;

public interface LiveFragmentView {
    void setData(VodData data);
}
