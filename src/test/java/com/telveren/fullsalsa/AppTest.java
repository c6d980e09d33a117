/*
 * Base for the Robolectric tests. Before each test it resets the static fields of Config,
 * NotificationHandler and PlayerService. It also makes every MediaPlayer source a three-minute
 * track that prepares at once, and starts a MockWebServer whose URL RestClient reads from the
 * system property. Subclasses enqueue replies with topSongs, then call launch and drive the main
 * looper with idle.
 */
package com.telveren.fullsalsa;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.telveren.fullsalsa.extras.Config;
import com.telveren.fullsalsa.extras.NotificationHandler;
import com.telveren.fullsalsa.rest.RestClient;
import com.telveren.fullsalsa.services.PlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Clears the app's static state that outlives one Robolectric application, and points the app at a
 * MockWebServer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected MockWebServer server = new MockWebServer();
    protected Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        clearConfig();
        Config.GetExpireList = false;
        Config.playerServiceStarted = false;
        NotificationHandler.mNotificationManager = null;
        NotificationHandler.mNotification = null;
        NotificationHandler.mNotificationBuilder = null;
        PlayerService.mPlayerService = null;
        PlayerService.pausedByUser = false;
        // MediaInfo(180000, 0) gives a 180000 ms (three-minute) duration and no preparation delay,
        // so prepareAsync completes on the next idle.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        // Started first, because the URL holds the port chosen at start.
        server.start();
        System.setProperty(RestClient.BASE_URL_PROPERTY, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * What a new process starts with: no queue, no position, no preferences object.
     */
    protected static void clearConfig() throws Exception {
        // The field is private, so it is set to null by reflection.
        Field preference = Config.class.getDeclaredField("Preference");
        preference.setAccessible(true);
        preference.set(null, null);
        Config.mCurrentData = new ArrayList<>();
        // A position of -1 with an empty list, as in a new process.
        Config.mCurrentPosition = -1;
    }

    protected static MockResponse topSongs() throws Exception {
        // The path is relative to the working directory.
        return new MockResponse().setBody(new String(Files.readAllBytes(Paths.get("stubs/api/top.json")), "UTF-8"));
    }

    /**
     * Launches ActivityMain and runs the main looper until the top songs list shows rows.
     */
    protected static ActivityMain launch() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_top_song_list);
        // Waits at most 100 rounds of 50 ms, about 5 seconds, for the reply to arrive and the rows
        // to show.
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            idle();
        }
        return activity;
    }

    protected static void idle() throws InterruptedException {
        // The sleep lets the HTTP thread deliver the reply; idle then runs what it posted to the
        // main looper.
        Thread.sleep(50);
        shadowOf(getMainLooper()).idle();
    }
}
