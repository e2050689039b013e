/*
 * Acts as an OkHttp interceptor that puts identification headers on each outgoing request before
 * passing it down the chain. It reads the signed-in user and the Firebase token from the GNews
 * singleton at the moment of each request. A sign-in or sign-out therefore changes the headers
 * from the next request onward, without rebuilding the client.
 */
package th.or.quatevio.gnews.common;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CustomInterceptor implements Interceptor {

    private boolean fixToken=false;
    public CustomInterceptor() {

    }

    public CustomInterceptor(boolean fixToken) {
        this.fixToken=false;
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request;
        // header() replaces any value already set, so these headers override ones the caller
        // supplied. This branch sends a fixed member id and token, whoever is signed in.
        if(fixToken){
            request=chain.request().newBuilder()
                    .header(UrlUtils.APP_SECRET_ID, "APP_SECRET_PLACEHOLDER")
                    .header(UrlUtils.MEM_ID, "6287")
                    .header(UrlUtils.MEM_TOKEN,"FIREBASE_TOKEN_PLACEHOLDER")
                    .build();
        }else if(GNews.getInstance().getCurrentUser()!=null) {
            request=chain.request().newBuilder()
                    .header(UrlUtils.APP_SECRET_ID, "APP_SECRET_PLACEHOLDER")
                    .header(UrlUtils.MEM_ID, GNews.getInstance().getCurrentUser().getId())
                    .header(UrlUtils.MEM_TOKEN, GNews.getInstance().getFirebaseToken())
                    .build();
        }else{
            request=chain.request().newBuilder()
                    .header(UrlUtils.APP_SECRET_ID, "APP_SECRET_PLACEHOLDER")
                    .build();
        }
        return chain.proceed(request);
    }

}
