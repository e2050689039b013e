/*
 * Starts a full load for a data type, or fetches the next page.
 */
package th.or.quatevio.gnews.feed.live.main;

public interface LiveActivityPresenter {

    void getDataFromAPI(String DATA_TYPE);

    void getMoreDataFormAPI();
}
