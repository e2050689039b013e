/*
 * Resolves a page address into playable stream URLs by running GetStreamingUrl on an AsyncTask,
 * off the main thread. A non-null result passes its first URL to onGetRealUrlSuccess; a null
 * result calls onGetRealUrlError.
 */
package th.or.quatevio.gnews.feed.live.radio;

import android.content.Context;
import android.os.AsyncTask;

import java.util.LinkedList;

import th.or.quatevio.gnews.utils.GetStreamingUrl;

public class RadioActivityInteractorImpl implements RadioActivityInteractor {
    private Context context;

    public RadioActivityInteractorImpl(Context context) {
        this.context = context;
    }

    @Override
    public void getRealUrl(String url, OnGetRealUrlListener listener) {
        // A new task per call; execute returns at once and the listener is called later from
        // onPostExecute on the main thread.
        new HttpGetRequest(url, listener).execute();
    }

    private LinkedList<String> getPlayableUrls(String url) {
        GetStreamingUrl getStreamingUrl = new GetStreamingUrl(context);
        return getStreamingUrl.getStreamingUrl(url);
    }

    public class HttpGetRequest extends AsyncTask<LinkedList<String>, Void, LinkedList<String>> {
        private String url;
        private OnGetRealUrlListener listener;

        public HttpGetRequest(String url, OnGetRealUrlListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        protected LinkedList<String> doInBackground(LinkedList<String>... params) {
            return getPlayableUrls(this.url);
        }

        @Override
        protected void onPostExecute(LinkedList<String> result) {
            super.onPostExecute(result);
            if (result != null) {
                // Only the first URL of the list is passed on; any others are ignored.
                listener.onGetRealUrlSuccess(result.get(0));
            } else {
                listener.onGetRealUrlError();
            }
        }
    }
}
