/*
 * Bridges the radio screen and the interactor: it forwards the address, registers itself as
 * listener, and hands a resolved URL to view.setMediaUrl. Errors are only logged, so the screen's
 * buttons stay as they were.
 */
package th.or.quatevio.gnews.feed.live.radio;

import android.util.Log;

public class RadioActivityPresenterImpl implements RadioActivityPresenter, RadioActivityInteractor.OnGetRealUrlListener {
    private RadioActivityView view;
    private RadioActivityInteractor interactor;

    public RadioActivityPresenterImpl(RadioActivityView view, RadioActivityInteractor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void getRealUrl(String url) {
        interactor.getRealUrl(url, this);
    }

    @Override
    public void onGetRealUrlSuccess(String url) {
        Log.e("onGetRealUrlSuccess", "Url " + url);
        view.setMediaUrl(url);
    }

    @Override
    public void onGetRealUrlError() {
        Log.e("onGetRealUrlError", "onGetRealUrlError");
    }
}
