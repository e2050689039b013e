/*
 * Checks that the shared OkHttp client from HttpClientFactory sends each request to the host set
 * in the system property gnews.api, whatever host the URL names, keeping its path and query. The
 * app-secret header goes on both requests, while MID and TOKENFIREBASE are sent only while a user
 * is current. A local HttpServer records paths and headers in the order they arrive. tearDown
 * stops the server and clears the property and the current user, since both are global and would
 * reach other tests.
 */
package th.or.quatevio.gnews.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import th.or.quatevio.gnews.common.GNews;
import th.or.quatevio.gnews.model.User;

@RunWith(RobolectricTestRunner.class)
public class HttpClientFactoryTest {

    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("gnews.api");
        GNews.getInstance().setCurrentUser(null);
    }

    @Test
    public void requestsReachTheApiSettingWithTheAppHeaders() throws Exception {
        List<String> paths = new ArrayList<>();
        List<Headers> headers = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back when the property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().toString());
            headers.add(exchange.getRequestHeaders());
            // A length of -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("gnews.api", "http://127.0.0.1:" + server.getAddress().getPort() + "/");

        User user = new User();
        user.setId("42");
        GNews.getInstance().setCurrentUser(user);
        GNews.getInstance().setFirebaseToken("tk-1");
        // The two URLs name different hosts, yet both are expected at the local server; the user
        // is cleared between the calls so the second goes out with no user.
        call("https://api.example/gnews/tab/list_tab?dev=1999");
        GNews.getInstance().setCurrentUser(null);
        call("https://news.example/api/member/login");

        assertEquals("/gnews/tab/list_tab?dev=1999", paths.get(0));
        assertEquals("APP_SECRET_PLACEHOLDER", headers.get(0).getFirst("app-secret"));
        assertEquals("42", headers.get(0).getFirst("MID"));
        assertEquals("tk-1", headers.get(0).getFirst("TOKENFIREBASE"));
        assertEquals("/api/member/login", paths.get(1));
        assertEquals("APP_SECRET_PLACEHOLDER", headers.get(1).getFirst("app-secret"));
        assertNull(headers.get(1).getFirst("MID"));
        assertNull(headers.get(1).getFirst("TOKENFIREBASE"));
    }

    /**
     * Runs the request on the calling thread and closes the response through try-with-resources;
     * every call must be answered with 200.
     */
    private static void call(String url) throws Exception {
        try (Response response = HttpClientFactory.getInstance()
                .newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
        }
    }
}
