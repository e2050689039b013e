package th.or.quatevio.gnews.common;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

import th.or.quatevio.gnews.factory.HttpClientFactory;

/**
 * Blocking download of a URL into a file; call it off the main thread.
 */
public class FileDownloader {

    /**
     * Writes the response body into target. A failed request or a non-2xx status is only logged and
     * leaves target as it was.
     */
    public static void downloadFile(String fileUrl, File target) {
        try (Response response = HttpClientFactory.getInstance()
                .newCall(new Request.Builder().url(fileUrl).build()).execute()) {
            if (!response.isSuccessful()) {
                Log.e("FileDownloader", "HTTP " + response.code() + " for " + fileUrl);
                return;
            }
            try (BufferedSink sink = Okio.buffer(Okio.sink(target))) {
                sink.writeAll(response.body().source());
            }
        } catch (IOException | IllegalArgumentException e) {
            Log.e("FileDownloader", "download failed: " + fileUrl, e);
        }
    }
}
