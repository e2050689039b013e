package th.or.quatevio.gnews.factory;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import th.or.quatevio.gnews.common.CustomInterceptor;

/**
 * The one OkHttpClient that every Retrofit builder of the app uses. It adds the app's headers
 * (CustomInterceptor). When the system property "gnews.api" holds a base URL
 * (e.g. http://127.0.0.1:8080/), every request goes to that server with its path and query kept.
 */
public class HttpClientFactory {

    private static OkHttpClient instance;

    public static synchronized OkHttpClient getInstance() {
        if (instance == null) {
            instance = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        HttpUrl api = HttpUrl.parse(System.getProperty("gnews.api", ""));
                        if (api == null) return chain.proceed(chain.request());
                        HttpUrl url = chain.request().url().newBuilder()
                                .scheme(api.scheme()).host(api.host()).port(api.port()).build();
                        return chain.proceed(chain.request().newBuilder().url(url).build());
                    })
                    .addInterceptor(new CustomInterceptor())
                    .build();
        }
        return instance;
    }
}
