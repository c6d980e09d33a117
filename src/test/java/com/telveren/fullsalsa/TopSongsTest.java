/*
 * Drives the main activity against a mock web server to check that the top songs are fetched from
 * /top.json, shown in the list, stored in preferences, and fetched again only after the cache
 * expiry passes. Each test queues the server's responses before it launches the activity, because
 * the request is made while the activity starts. The tests also cover failed requests, the
 * connectivity check, and the paths and queries that the API methods build.
 */
package com.telveren.fullsalsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.telveren.fullsalsa.Pojo.DataSongs;
import com.telveren.fullsalsa.extras.CheckInternetConnection;
import com.telveren.fullsalsa.extras.Config;
import com.telveren.fullsalsa.rest.API;
import com.telveren.fullsalsa.rest.RestClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

public class TopSongsTest extends AppTest {

    @Test
    public void topSongsLoadFromTheServerAndAreKept() throws Exception {
        // The response must be queued before launch, because the activity asks for the list as it
        // starts; takeRequest then returns that first request.
        server.enqueue(topSongs());
        ActivityMain activity = launch();

        assertEquals("/top.json", server.takeRequest().getPath());
        assertEquals("Top songs", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        RecyclerView list = activity.findViewById(R.id.rv_top_song_list);
        assertEquals(3, list.getChildCount());
        // Index 1 is the second row bound to the list, so this checks the order of the items as
        // well as their text.
        assertEquals("Pedro Navaja", ((TextView) list.getChildAt(1).findViewById(R.id.item_song)).getText());
        assertEquals("Willie Colón & Rubén Blades", ((TextView) list.getChildAt(1).findViewById(R.id.item_artist)).getText());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The list is also stored under LIST_OTHERS_1, so finding one song's JSON pair there shows
        // the response was kept and not only shown.
        assertTrue(Config.getPreference().getString(Config.LIST_OTHERS_1).contains("\"song\":\"Aguanile\""));
    }

    @Test
    public void theCacheIsReadUntilItExpires() throws Exception {
        server.enqueue(topSongs());
        launch();
        // The second launch reads the stored list and still shows three rows, while the request
        // count stays at 1.
        assertEquals(3, ((RecyclerView) launch().findViewById(R.id.rv_top_song_list)).getChildCount());
        assertEquals(1, server.getRequestCount());

        // An expiry set one millisecond in the past makes the stored list stale, so the next
        // launch fetches again and the count reaches 2.
        Config.getPreference().putString(Config.CacheExpireList, String.valueOf(System.currentTimeMillis() - 1));
        server.enqueue(topSongs());
        launch();
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void aFailedRequestShowsTheError() throws Exception {
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        launch();
        // The failure arrives asynchronously, so the loop idles up to 100 times until a toast
        // appears instead of checking once.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            idle();
        }
        assertEquals(app.getString(R.string.error_list_top), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // An error status ends the loading too.
        server.enqueue(new MockResponse().setResponseCode(500));
        launch();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void internetConnection() {
        assertTrue(new CheckInternetConnection(app).isConnectingToInternet());
        // With no active network set, the same check reports no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(new CheckInternetConnection(app).isConnectingToInternet());
    }

    @Test
    public void apiRequestsSendTheirPathAndQuery() throws Exception {
        API api = RestClient.getApiService();
        server.enqueue(topSongs());
        // The top-songs body is reused here; only its parsing into DataSongs and the request path
        // are checked.
        DataSongs songs = api.GetArtistDetailSongs("7", 10).execute().body();
        assertEquals("/artist-songs.json?artistid=7&top=10", server.takeRequest().getPath());
        assertEquals("Idilio", songs.getResults().get(0).getSong());

        server.enqueue(new MockResponse().setBody("{}"));
        // A null query argument leaves the parameter out, so the path carries no query string.
        api.GetFullSearch(null).execute();
        assertEquals("/full-search.json", server.takeRequest().getPath());

        server.enqueue(new MockResponse().setBody("{}"));
        // Unlike null, a zero is still sent as top=0.
        api.GetTopArtists(0).execute();
        assertEquals("/artists-top.json?top=0", server.takeRequest().getPath());
    }
}
