/*
 * Contract for resolving a stream address in the background, reporting the outcome through
 * OnGetRealUrlListener.
 */
package th.or.quatevio.gnews.feed.live.radio;

public interface RadioActivityInteractor {
    interface OnGetRealUrlListener {
        void onGetRealUrlSuccess(String url);
        void onGetRealUrlError();
    }

    void getRealUrl(String url, RadioActivityInteractor.OnGetRealUrlListener listener);
}
