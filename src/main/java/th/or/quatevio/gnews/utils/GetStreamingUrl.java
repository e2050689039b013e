package th.or.quatevio.gnews.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import th.or.quatevio.gnews.factory.HttpClientFactory;

/**
 * Finds the playable stream of a radio URL. Blocking: call it off the main thread.
 */
public class GetStreamingUrl {

    public GetStreamingUrl(Context context) {
    }

    /**
     * A URL whose path ends in .pls or .m3u is a playlist: the stream URLs it lists are returned
     * (the FileN= entries of a .pls, the lines that are not # comments of an .m3u). Any other URL
     * that answers is itself the stream, and its body is not read. Returns null when the URL does
     * not answer with a 2xx status or a playlist lists nothing.
     */
    public LinkedList<String> getStreamingUrl(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }
        String path = httpUrl.encodedPath().toLowerCase(Locale.ROOT);
        boolean pls = path.endsWith(".pls");
        LinkedList<String> urls = new LinkedList<>();
        try (Response response = HttpClientFactory.getInstance()
                .newCall(new Request.Builder().url(httpUrl).build()).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            if (!pls && !path.endsWith(".m3u")) {
                urls.add(url);
                return urls;
            }
            for (String line : response.body().string().split("\\r?\\n")) {
                line = line.trim();
                if (pls && line.toLowerCase(Locale.ROOT).startsWith("file") && line.contains("=")) {
                    urls.add(line.substring(line.indexOf('=') + 1).trim());
                } else if (!pls && !line.isEmpty() && !line.startsWith("#")) {
                    urls.add(line);
                }
            }
        } catch (IOException e) {
            Log.e("GetStreamingUrl", "cannot read " + url, e);
            return null;
        }
        return urls.isEmpty() ? null : urls;
    }
}
