/*
 * Checks that GetStreamingUrl.getStreamingUrl resolves URLs served by a local HttpServer. A .pls
 * playlist gives its File entries in order, and an .m3u gives its stream lines while skipping
 * comments and blank lines. A URL whose body is not a playlist is itself the only stream, and a
 * playlist path the server does not serve gives null.
 */
package th.or.quatevio.gnews.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetStreamingUrlTest {

    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void playlistsGiveTheirStreamsAndAPlainUrlIsTheStream() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only the File1 and File2 lines are expected back; the NumberOfEntries, Title and Version
        // lines are not.
        serve("/radio.pls", "[playlist]\nNumberOfEntries=2\nFile1=http://a.example:8000/live\n"
                + "Title1=One\nFile2=http://b.example/live\nVersion=2\n");
        // The lines that start with # and the blank line are left out of the result.
        serve("/radio.m3u", "#EXTM3U\n#EXTINF:-1,One\nhttp://c.example/stream\n\nhttp://d.example/stream\n");
        serve("/live", "ID3 audio bytes");
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        GetStreamingUrl resolver = new GetStreamingUrl(RuntimeEnvironment.getApplication());

        assertEquals(Arrays.asList("http://a.example:8000/live", "http://b.example/live"),
                resolver.getStreamingUrl(base + "/radio.pls"));
        assertEquals(Arrays.asList("http://c.example/stream", "http://d.example/stream"),
                resolver.getStreamingUrl(base + "/radio.m3u"));
        assertEquals(Arrays.asList(base + "/live"), resolver.getStreamingUrl(base + "/live"));
        // No handler serves this path, so the server answers with an error and the resolver
        // returns null rather than an empty list.
        assertNull(resolver.getStreamingUrl(base + "/gone.pls"));
    }

    /**
     * Registers a handler that answers with a known content length and the UTF-8 body, then closes
     * the exchange.
     */
    private void serve(String path, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }
}
