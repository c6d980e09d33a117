/*
 * Holds the app-wide constants: server endpoints and paths, broadcast action names, preference and
 * list keys, and cache names. It also holds mutable static state that other classes read and write
 * directly, such as device metrics, the current artist and fragment, and the player's song list
 * and index. getPreference() lazily creates the shared TinyDB store. getCurrentData() and
 * getCurrentPosition() use that store to refill the player state when the in-memory values are
 * empty or unset. That lets the notification and player code recover the current song without it
 * being passed around.
 */
package com.telveren.fullsalsa.extras;

import android.content.Intent;

import com.telveren.fullsalsa.MainApplication;
import com.telveren.fullsalsa.Pojo.Artist;
import com.telveren.fullsalsa.Pojo.Song;

import java.util.ArrayList;

public class Config {

    public static final String SERVER = "musicapp.example";
    public static final String BASENAME = "musicapp";
    public static final String DOMAIN = "http://www.musicapp.example";
    public static final String BASE_URL = "http://api1.musicapp.example/";
    /**
     * Built by appending to BASE_URL, so changing BASE_URL also moves this address and
     * ADVERTISING_LIST_OWN, which embeds the same text.
     */
    public static final String CACHE_VERSION = BASE_URL+"vcache.admin";
    public static final String UPGRADE_URL = "/upgrade.admin";

    /**
     * Endpoint paths start with a slash and hold no host. Callers supply the host when they build
     * the request.
     */
    public static final String TOP_SONGS_URL = "/top.json";
    public static final String TOP_PLAYLISTS_URL = "/playlist.json";
    public static final String TOP_ARTISTS_URL = "/artists.json";
    public static final String TOP_ARTISTS = "/artists-top.json";
    public static final String TOP_GENRES_URL = "/genres.json";
    public static final String ARTISTS_DETAIL_URL = "/artist-songs.json";
    public static final String GENRE_ARTISTS_SONGS_URL = "/genre-artists-songs.json";
    public static final String PLAYLIST_DETAIL_URL = "/playlist-songs.json";
    public static final String ARTIST_URL = "/artist.json";
    public static final String ALBUMS_URL = "/albums.json";
    public static final String ALBUMS_DETAIL_URL = "/album-songs.json";
    public static final String SONG_DETAIL_URL = "/song-detail.json";
    public static final String FULL_SEARCH = "/full-search.json";

    /**
     * Ends with a dot, so every name built from it below reads as a qualified action such as the
     * notification and player-service strings.
     */
    public static final String BASE_PACKAGE_NAME = "com.telveren.fullsalsa.";

    /**
     * Actions set on the notification button intents, for example
     * "com.telveren.fullsalsa.notification.PLAY". Renaming one changes the action
     * NotificationButtonsReceiver receives.
     */
    public static final String NOTIFICATION_PLAY = BASE_PACKAGE_NAME+"notification.PLAY";
    public static final String NOTIFICATION_PAUSE = BASE_PACKAGE_NAME+"notification.PAUSE";
    public static final String NOTIFICATION_NEXT = BASE_PACKAGE_NAME+"notification.NEXT";
    public static final String NOTIFICATION_PREVIOUS = BASE_PACKAGE_NAME+"notification.PREVIOUS";
    public static final String NOTIFICATION_CLOSE = BASE_PACKAGE_NAME +"notification.CLOSE";

    /**
     * Equals the package prefix, so PLAYER_SERVICE_UPDATE is
     * "com.telveren.fullsalsa.UPDATE_PLAYER". NotificationHandler also builds its channel id from
     * it.
     */
    public static final String PLAYER_BASE_SERVICE = BASE_PACKAGE_NAME;
    public static final String PLAYER_SERVICE_UPDATE = PLAYER_BASE_SERVICE+"UPDATE_PLAYER";
    public static final String PLAYER_SERVICE_FINISH = PLAYER_BASE_SERVICE+"END_PLAYER";
    /**
     * These two insert "action." after the prefix, unlike UPDATE_PLAYER and END_PLAYER above, so
     * the resulting strings differ in shape.
     */
    public static final String PLAYER_SERVICE_REFRESH_REPRO = PLAYER_BASE_SERVICE+"action.UPDATE_REPRO";
    public static final String PLAYER_SERVICE_REFRESH_PLAY_PAUSE = PLAYER_BASE_SERVICE+"action.UPDATE_PLAY_PAUSE";

    public static final int MinWidthDevice= 480;
    /**
     * Mutable, not final. NotificationHandler.create() resets it to 2 each time a notification is
     * built.
     */
    public static int imageToLoad = 2;



    public static final String INTERVAL_ADS_OWN = "ITV_ADS_OWN";
    public static final String INTERVAL_ADS_OWN_WHEN_EXIT = "ITV_ADS_OWN_EXIT";
    public static final String ARTIST_ALBUMS_LIST = "ARTIST_ALBUMS_LIST";
    public static final String ARTIST_SONG_LIST ="ARTIST_SONG_LIST";
    public static final String TOP_SONG_LIST ="TOP_SONG_LIST";
    /**
     * The value ends with a space, so any code matching this key must use the constant rather than
     * retype the text.
     */
    public static final String INDEX_ADS_LIST ="INDEX_ADS_LIST ";
    public static final String MORE_APP_LIST ="MORE_APP_LIST";

    public static final String GENRE_LIST ="GENRE_LIST";
    public static final String CDN_DOMAIN = "http://cdn.musicapp.example/artists/";
    public static final int intervalAdOwnMin = 240; // 4 horas
    public static final int intervalAdOwnMinWhenExit = 240; // 4 horas
    public static final String LIST_OTHERS_1 = "LIST_OTHERS_1";

    // Cache
    public static final int cacheMinDurationList = 360;
    public static final String CacheExpireList = "musicapp.example_CacheExpire_List";

    // Extra
    public static int deviceWidth = 0;
    public static int deviceHeight = 0;
    public static int deviceDensityDpi = 0;
    public static final String ARTIST = "ARTIST";
    public static final String SEARCH = "SEARCH";
    public static final String ALBUM = "ALBUM";
    public static final String GENRE = "GENRE";
    /**
     * Shared mutable state read and written from anywhere. It is null until an artist is chosen.
     */
    public static Artist CURRENT_ARTIST = null;
    public static String CURRENT_FRAGMENT;
    public static final String MYPLAYLIST = "MY_PLAYLIST";
    public static final String MYPLAYLIST_SONG = "MY_PLAYLIST_SONG";
    public static final String ARTIST_FAVORITE = "ARTIST_FAVORITE";
    public static final String HOME = "HOME";
    public static final String OTHER = "OTHER";
    public static final String PLAYLIST = "PLAYLIST";
    public static final String RECOMMENDED = "RECOMMENDED";

    /**
     * Lazily created by getPreference(). Use the accessor rather than this field, which is null
     * before the first call.
     */
    private static TinyDB Preference;

    /**
     * Creates the TinyDB from the application context on first use and returns that same instance
     * afterwards. MainApplication's context must already be available when this first runs.
     */
    public static TinyDB getPreference()
    {
        if (Preference == null) {
            Preference = new TinyDB(MainApplication.getAppContext());
        }
        return Preference;
    }

        /***
         * Player variables
         */
    public static final String PLAYER_CURRENT_DATA = "player_current_data";
    public static final String PLAYER_START_AT_SECONDS = "player_start_at_seconds";
    public static final String PLAYER_CURRENT_POSITION = "player_current_position";
    public static final String PLAYER_CURRENT_MILLISECONDS = "player_current_time";
    public static final String PLAYER_CURRENT_INDEX = "player_current_index";
    public static final String PLAYER_LIST ="player_list";
    /**
     * In-memory copy of the playing list. It starts empty and is filled either by other code or,
     * on demand, from preferences.
     */
    public static ArrayList<Song> mCurrentData = new ArrayList<Song>();
    public static ArrayList<Song> getCurrentData()
    {
        // Both null and empty count as "not loaded". An empty list therefore triggers a fresh
        // preference read on every call until something non-empty is stored.
        if(mCurrentData == null || mCurrentData.size() <= 0)
        {
            mCurrentData = Config.getPreference().getListObject(PLAYER_CURRENT_DATA, Song.class);
        }
        return mCurrentData;
    }

    /**
     * -1 marks "not loaded yet". Any negative value makes the next getCurrentPosition() read the
     * saved index.
     */
    public static int mCurrentPosition = -1;
    public static int getCurrentPosition()
    {
        // A missing saved index falls back to 0.
        if(mCurrentPosition < 0)
        {
            mCurrentPosition = Config.getPreference().getInt(PLAYER_CURRENT_POSITION, 0);
        }

        // Clamps an out-of-range index to 0. For example, a saved index 7 with a 5-song list
        // returns 0. An empty list also gives 0, so callers that then call get(0) need a non-empty
        // list.
        if(mCurrentPosition >= Config.getCurrentData().size())
        {
            mCurrentPosition = 0;
        }

        return mCurrentPosition;
    }

    public static String mCurrentId = "";
    public static boolean ShowInterstitial = false;

    // Cache Interstitial
    public static final int cacheDurationInterstitial = 13;
    public static final int timeToLoadInterstitial = 2000;
    public static final String CacheExpireInterstitial = "musicapp.example_CacheExpire";
    public static boolean GetExpireList = false;
    public static final String CacheName = "musicapp.example_CacheMN";
    /**
     * serviceIntent, playerServiceStarted and playerShufleActive are plain static flags with no
     * synchronization. Their values last only as long as the process.
     */
    public static Intent serviceIntent;
    public static String SHOWBIGPLAYER = "showbigplayer";
    public static boolean playerServiceStarted = false;
    public static boolean playerShufleActive = false;

    // SEND TIME TO SERVICE
    public static String CURRENT_DURATION = "currentDuration";
    public static String CURRENT_BUFFERING = "currentBuffering";
    public static String CURRENT_TOTAL_DURATION = "currentTotalDuration";

    // ADS OWN
    public static final String ADVERTISING_LIST_OWN = SERVER+".ADVERTISING_LIST_OWN."+BASE_URL+"vcache.admin";
    public static boolean availableOwnAds = true;
}
