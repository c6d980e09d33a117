/*
 * Starts the app by hand against local stubs. A dispatcher maps every request path to a file under
 * stubs/api and answers 404 when the file can't be read. The base URL property points RestClient
 * at this server, and ActivityMain is launched with the main looper driven until the list has
 * rows. Unlike AppTest it resets no static state and enqueues nothing, since the dispatcher
 * answers any number of requests.
 */
package com.telveren.fullsalsa;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.telveren.fullsalsa.rest.RestClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The app's start (README): Robolectric hosts it. This serves stubs/api on 127.0.0.1:8089, points
 * the app at it, launches ActivityMain and prints the top songs screen. It asserts nothing, so it
 * is left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // For example, a request to /top.json reads stubs/api/top.json.
                File file = new File("stubs/api" + request.getRequestUrl().encodedPath());
                try {
                    return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
                } catch (Exception e) {
                    // A missing or unreadable file becomes a 404 reply instead of an exception in
                    // the server thread.
                    return new MockResponse().setResponseCode(404);
                }
            }
        });
        // Uses a fixed address and port instead of the random port AppTest uses.
        server.start(InetAddress.getByName("127.0.0.1"), 8089);
        System.setProperty(RestClient.BASE_URL_PROPERTY, server.url("/").toString());
        // The same three-minute tracks with no preparation delay as in AppTest.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));

        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_top_song_list);
        // Waits up to 200 rounds of 50 ms, about 10 seconds, for the reply and the first rows.
        for (int i = 0; i < 200 && list.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }

        // Prints the title the toolbar shows, then each row as number, song and artist.
        System.out.println("== " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // Only the rows the RecyclerView has laid out are printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println((i + 1) + ". " + ((TextView) row.findViewById(R.id.item_song)).getText()
                    + " - " + ((TextView) row.findViewById(R.id.item_artist)).getText());
        }
        server.shutdown();
    }
}
