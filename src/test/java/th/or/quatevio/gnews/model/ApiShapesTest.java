/*
 * Reads the JSON answers served by ApiServer into the models through the Retrofit ApiService,
 * which is built in setUp over HttpClientFactory's client with a Gson converter. The test pages
 * through the notification list with the next cursor, registers a member and checks the answer
 * against the server's member map, then reads the live VOD list.
 */
package th.or.quatevio.gnews.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import th.or.quatevio.gnews.api.ApiServer;
import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.vod.Vod;
import th.or.quatevio.gnews.model.vod.VodResult;

/** The JSON shapes of README's "API shapes" read into the models through ApiService. */
@RunWith(RobolectricTestRunner.class)
public class ApiShapesTest {
    private ApiServer server;
    private ApiService api;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        api = new Retrofit.Builder().baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance()).build().create(ApiService.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pagedListsMemberAnswersAndVodListsAreRead() throws Exception {
        NewsResult first = api.getListNotification().execute().body();
        assertFalse(first.getData().isEmpty());
        // The first page's next value is passed back to fetch the second page; that page's next is
        // an empty string, and its first item differs from the first page's.
        NewsResult second = api.loadMoreListNotification(first.getPagination().getNext()).execute().body();
        assertEquals("", second.getPagination().getNext());
        assertFalse(second.getData().get(0).getId().equals(first.getData().get(0).getId()));

        RegisterEvent event = new RegisterEvent();
        event.setEmail("a@b.th");
        event.setPassword("pw");
        RegisterResponse registered = api.postRegisterNormal(event).execute().body();
        assertEquals("Success", registered.getStatus());
        assertEquals("a@b.th", registered.getData().getEmail());
        // The member_id in the answer matches the key of the member the server stored.
        assertEquals(registered.getData().getMember_id(), server.members().keySet().iterator().next());

        VodResult live = api.getLive().execute().body();
        Vod channel = live.getData().get(0);
        // The VOD id is a numeric string greater than zero.
        assertTrue(Long.parseLong(channel.getVodId()) > 0);
        assertFalse(channel.getTitle().isEmpty());
        assertTrue(channel.getUrl().startsWith("http"));
    }
}
