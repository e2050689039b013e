/*
 * Acts as an OkHttp interceptor that adds the same identification headers as CustomInterceptor and
 * logs each request and its response. It logs the URL, the connection and the headers with secret
 * values masked, but only the length of each body. Timing runs from just before proceed() until
 * the response has arrived.
 */
package th.or.quatevio.gnews.common;

import android.util.Log;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request;
        if(GNews.getInstance().getCurrentUser()!=null) {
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

        long t1 = System.nanoTime();
        // chain.connection() is null in an application interceptor and set only for network
        // interceptors, so the log can show "null" here.
        String requestLog = String.format("Sending request %s on %s%n%s", request.url(), chain.connection(), redactHeaders(request.headers()));
        // Bodies can hold passwords and personal data, so only their size is logged.
        if (request.method().compareToIgnoreCase("post") == 0) {
            requestLog = "\n" + requestLog + "\n" + bodyToString(request).length() + " chars of body";
        }
        Log.d("TAG", "request" + "\n" + requestLog);

        Response response = chain.proceed(request);

        long t2 = System.nanoTime();
        String responseLog = String.format("Received response for %s in %.1fms%n%s",
                response.request().url(), (t2 - t1) / 1e6d, response.headers());

        if (response.body() != null) {
            // string() reads the whole body into memory and closes it. The response is therefore
            // rebuilt below from that string, keeping its content type, so later readers can still
            // consume the body.
            String bodyString = response.body().string();

            Log.d("TAG", "response" + "\n" + responseLog + "\n" + bodyString.length() + " chars of body");

            return response.newBuilder()
                    .body(ResponseBody.create(bodyString, response.body().contentType()))
                    .build();
        }
        return response.newBuilder().build();
    }

    // Masks secret header values before they are written to the log
    private Headers redactHeaders(Headers headers) {
        // Only existing values are replaced; a header that is absent stays absent, because set()
        // is skipped when get() returns null.
        Headers.Builder builder = headers.newBuilder();
        for (String name : new String[]{UrlUtils.APP_SECRET_ID, UrlUtils.MEM_TOKEN}) {
            if (headers.get(name) != null) {
                builder.set(name, "***");
            }
        }
        return builder.build();
    }

    private String bodyToString(final Request request){
        try {
            // Writes the body into an in-memory buffer and decodes it as UTF-8. A request with no
            // body gives "", and an IOException gives "did not work", which is logged as 12 chars.
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            if(copy.body()!=null){
                copy.body().writeTo(buffer);
            }
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }
}
