/*
 * Builds and maintains the player's ongoing notification for PlayerService. It has a compact
 * layout and, from Jelly Bean on, an expanded layout whose buttons broadcast the
 * Config.NOTIFICATION_* actions to NotificationButtonsReceiver. The builder, notification, both
 * RemoteViews and the manager are cached in static fields and rebuilt on demand. Each public
 * method changes the shared views and then republishes under NOTIFICATION_ID. create() records a
 * created flag in the TinyDB store; setPause() and disableButtons() do nothing unless that flag is
 * set, while setPlay() sets it itself. Song text and artwork come from Config.getCurrentData() at
 * Config.getCurrentPosition().
 */
package com.telveren.fullsalsa.extras;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.NotificationTarget;
import com.telveren.fullsalsa.ActivityMain;
import com.telveren.fullsalsa.MainApplication;
import com.telveren.fullsalsa.Pojo.Song;
import com.telveren.fullsalsa.R;
import com.telveren.fullsalsa.receiver.NotificationButtonsReceiver;
import com.telveren.fullsalsa.services.PlayerService;

/**
 * Notification class: It's responsible to create a notification when the user is listening a song
 * When the player is paused, restart, close o playing next or previous song
 */
public class NotificationHandler {


    /**
     * Used for startForeground, notify, cancel and the Glide NotificationTarget. All of these must
     * share the id so image loads and updates replace the same notification.
     */
    public static final Integer NOTIFICATION_ID = 1;

    /**
     * Preference key built from BASENAME upper-cased. It stores whether a notification is
     * considered live, so the flag survives beyond the static fields below.
     */
    private static final String NOTIFICATION_CREATE = "NOTIFICATION." + Config.BASENAME.toUpperCase() + ".CREATE";
    private static int PRIORITY_HIGH = 1;

    /**
     * Cached layouts. Visibility changes made by setPlay, setPause and disableButtons persist here
     * between rebuilds of the notification, because rebuilding reuses these instances.
     */
    private static RemoteViews mBigRemoteViews;
    private static RemoteViews mSmallRemoteViews;
    private static NotificationTarget notificationTarget;

    public static NotificationManagerCompat mNotificationManager;
    public static NotificationCompat.Builder mNotificationBuilder;
    public static Notification mNotification;

    private static boolean create = false;

    /**
     * Writes the created flag to the TinyDB store rather than to the static field, and getCreate()
     * reads it back with false as the default.
     */
    private static  void setCreate(boolean create)
    {
        Config.getPreference().putBoolean(NOTIFICATION_CREATE, create);
    }
    private static  boolean getCreate()
    {
        return Config.getPreference().getBoolean(NOTIFICATION_CREATE, false);
    }

    private static Notification getNotification()
    {
        return  getNotification(false);
    }

    /**
     * With reset true, builds a new builder and a new Notification. Otherwise it returns the
     * cached notification, creating it only if none exists yet.
     */
    private static Notification getNotification(boolean reset)
    {
        if(mNotification == null || reset)
        {
            mNotification = getNotificationBuilder(reset).build();
        }

        return mNotification;
    }

    private static NotificationCompat.Builder getNotificationBuilder()
    {
        return  getNotificationBuilder(false);
    }

    /**
     * Returns the cached NotificationBuilder, creating a new one when none exists or when reset is true
     * @param reset
     * @return
     */
    private static NotificationCompat.Builder getNotificationBuilder( boolean reset )
    {
        if(mNotificationBuilder == null || reset)
        {
            mNotificationBuilder = createNotificationBuilder();
        }
        return  mNotificationBuilder;
    }

    private static  NotificationManagerCompat getNotificationManager()
    {
        if(mNotificationManager == null)
        {
            mNotificationManager = NotificationManagerCompat.from(MainApplication.getAppContext());
        }

        return mNotificationManager;
    }
    private static RemoteViews getSmallRemoteViews()
    {
        return getSmallRemoteViews(false);
    }
    private static RemoteViews getSmallRemoteViews( boolean reset )
    {
        // The field is assigned before initSmallRemoteViews() runs, so the no-argument getter
        // calls inside it return this new instance instead of recursing.
        if(mSmallRemoteViews == null || reset)
        {
            mSmallRemoteViews = new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.notification_small_player);
            initSmallRemoteViews();
        }

        return mSmallRemoteViews;
    }

    private static RemoteViews getBigRemoteViews()
    {
        return getBigRemoteViews(false);
    }

    private static RemoteViews getBigRemoteViews(boolean reset )
    {
        if(mBigRemoteViews == null || reset)
        {
            // As with the small layout, the field is set first so initBigRemoteViews() works on
            // this instance.
            mBigRemoteViews = new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.notification_big_player);
            initBigRemoteViews();
        }

        return mBigRemoteViews;
    }

    private static void initSmallRemoteViews()
    {
        {

            // Each button uses request code 0 and flags 0. The intents differ by action, so
            // Android keeps them as separate PendingIntents and each button fires its own action.
            PendingIntent pButtonCloseIntent = PendingIntent.getBroadcast(
                    MainApplication.getAppContext(),
                    0,
                    new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class) .setAction(
                            Config.NOTIFICATION_CLOSE),
                    0);
            getSmallRemoteViews().setOnClickPendingIntent(R.id.not_close, pButtonCloseIntent);

            // Notification Play

            PendingIntent pButtonPlayIntent = PendingIntent.getBroadcast(
                    MainApplication.getAppContext(),
                    0,
                    new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class) .setAction(
                            Config.NOTIFICATION_PLAY),
                    0);
            getSmallRemoteViews().setOnClickPendingIntent(R.id.not_play, pButtonPlayIntent);

            // Notification Pause
            PendingIntent pButtonPauseIntent = PendingIntent.getBroadcast(
                    MainApplication.getAppContext(),
                    0,
                    new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class) .setAction(
                            Config.NOTIFICATION_PAUSE),
                    0);
            getSmallRemoteViews().setOnClickPendingIntent(R.id.not_pause, pButtonPauseIntent);


            PendingIntent pButtonNextIntent = PendingIntent.getBroadcast(
                    MainApplication.getAppContext(),
                    0,
                    new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class) .setAction(
                            Config.NOTIFICATION_NEXT),
                    0);

            getSmallRemoteViews().setOnClickPendingIntent(R.id.not_next, pButtonNextIntent);

            PendingIntent pButtonPreviousIntent = PendingIntent.getBroadcast(
                    MainApplication.getAppContext(),
                    0,
                    new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class) .setAction(
                            Config.NOTIFICATION_PREVIOUS),
                    0);

            getSmallRemoteViews().setOnClickPendingIntent(R.id.not_prev, pButtonPreviousIntent);

        }

        // The initial state shows the loading indicator with play and pause hidden. setPlay() or
        // setPause() later swaps in the right button.
        getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);
        getSmallRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
        getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
        getSmallRemoteViews().setViewVisibility(R.id.not_prev, View.VISIBLE);
        getSmallRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.GONE);

        // Fills song, album, artist and artwork, so a non-empty current song list is needed here.
        setupUIPlayer(getSmallRemoteViews());

    }

    private static void initBigRemoteViews()
    {
        // The expanded view is only used where bigContentView exists. On older releases these
        // views are left unconfigured and never attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            //Notification button Close
            {

                PendingIntent pButtonCloseIntent = PendingIntent.getBroadcast(
                        MainApplication.getAppContext(),
                        0,
                        new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class) .setAction(
                                Config.NOTIFICATION_CLOSE),
                        0);

                getBigRemoteViews().setOnClickPendingIntent(R.id.not_close, pButtonCloseIntent);
            }

            // Notification Play
            {
                PendingIntent pButtonPlayIntent = PendingIntent.getBroadcast(
                        MainApplication.getAppContext(),
                        0,
                        new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class) .setAction(
                                Config.NOTIFICATION_PLAY),
                        0);

                getBigRemoteViews().setOnClickPendingIntent(R.id.not_play, pButtonPlayIntent);
            }

            // Notification Pause
            {
                PendingIntent pButtonPauseIntent = PendingIntent.getBroadcast(
                        MainApplication.getAppContext(),
                        0,
                        new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class) .setAction(
                                Config.NOTIFICATION_PAUSE),
                        0);

                getBigRemoteViews().setOnClickPendingIntent(R.id.not_pause, pButtonPauseIntent);
            }

            // Notification Next
            {
                PendingIntent pButtonNextIntent = PendingIntent.getBroadcast(
                        MainApplication.getAppContext(),
                        0,
                        new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class) .setAction(
                                Config.NOTIFICATION_NEXT),
                        0);

                getBigRemoteViews().setOnClickPendingIntent(R.id.not_next, pButtonNextIntent);
            }

            // Notification Prev
            {
                PendingIntent pButtonPreviousIntent = PendingIntent.getBroadcast(
                        MainApplication.getAppContext(),
                        0,
                        new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class) .setAction(
                                Config.NOTIFICATION_PREVIOUS),
                        0);

                getBigRemoteViews().setOnClickPendingIntent(R.id.not_prev, pButtonPreviousIntent);
            }


            // Resets the expanded layout to the loading state and re-enables next and previous,
            // which disableButtons() may have swapped for their disabled variants.
            getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);
            getBigRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
            getBigRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
            getBigRemoteViews().setViewVisibility(R.id.not_next, View.VISIBLE);
            getBigRemoteViews().setViewVisibility(R.id.not_next_disabled, View.GONE);
            getBigRemoteViews().setViewVisibility(R.id.not_prev, View.VISIBLE);
            getBigRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.GONE);

            setupUIPlayer(getBigRemoteViews());
        }
    }

    private static void setupUIPlayer(RemoteViews aRemoteViews)
    {
        // getCurrentPosition() clamps the index to 0 when it is out of range, but an empty list
        // still makes this get(0) throw.
        Song song = Config.getCurrentData().get(Config.getCurrentPosition());
        aRemoteViews.setTextViewText(R.id.not_song, song.getSong());
        String album = song.getAlbum();
        // A null or empty album hides the album line and clears its text, so a value from an
        // earlier song cannot show through.
        if(album == null || album.length() == 0 )
        {
            aRemoteViews.setViewVisibility(R.id.not_album, View.GONE);
            aRemoteViews.setTextViewText(R.id.not_album,"");
        }
        else
        {
            aRemoteViews.setViewVisibility(R.id.not_album, View.VISIBLE);
            aRemoteViews.setTextViewText(R.id.not_album, song.getAlbum());
        }
        aRemoteViews.setTextViewText(R.id.not_artist, song.getArtist());
        // An empty song id selects the bundled default image. Any other id loads the song's image
        // address.
        if(!song.getId().equals("")) {
            putImageRemoteView(MainApplication.getAppContext(), aRemoteViews, song.getImage());
        }
        else {
            putDefaultImageRemoteView(MainApplication.getAppContext(), aRemoteViews);
        }
    }


    /**
     * Put notification image default
     * ic_music_default
     * @param context
     * @param aRemoteViews
     */
    private static void putDefaultImageRemoteView(Context context, RemoteViews aRemoteViews)
    {
        try
        {
            // The NotificationTarget makes Glide write the bitmap into R.id.not_image and re-post
            // notification NOTIFICATION_ID once loading finishes. That is why it is given the
            // current notification. It is kept in a static field so it stays referenced while the
            // load runs.
            notificationTarget = new NotificationTarget(context, R.id.not_image, aRemoteViews, getNotification(), NOTIFICATION_ID);
            Glide.with(context.getApplicationContext()).asBitmap().load(R.drawable.ic_music_default).into(notificationTarget);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Put notification image retrieve by imageUrl
     * @param context
     * @param aRemoteViews
     * @param imageUrl
     */
    private static void putImageRemoteView(Context context, RemoteViews aRemoteViews, String imageUrl)
    {
        try {
            notificationTarget = new NotificationTarget(context, R.id.not_image, aRemoteViews, getNotification(), NOTIFICATION_ID);
            // Shows ic_music_default as a placeholder while the remote image loads. Exceptions
            // thrown while setting up the load are printed and otherwise ignored.
            Glide.with(context.getApplicationContext()).asBitmap().load(imageUrl).apply(new RequestOptions().placeholder(R.drawable.ic_music_default)).into(notificationTarget);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     /**
      * Resolves to "com.telveren.fullsalsa.01".
      */
     private static  final String CHANNEL_ID = Config.PLAYER_BASE_SERVICE + "01";
    /**
     * Create notification
     * @return NotificationCompat.Builder
     */
     private static NotificationCompat.Builder createNotificationBuilder()
    {
        // Reads the current song again here, so the title and ticker text match whatever Config
        // reports at build time.
        Song song = Config.getCurrentData().get(Config.getCurrentPosition());
        Context context = MainApplication.getAppContext();
        Intent intent = new Intent(context, ActivityMain.class);
        intent.putExtra(Config.SHOWBIGPLAYER, true);
        // CLEAR_TOP with SINGLE_TOP brings an existing ActivityMain to the top instead of stacking
        // another. FLAG_UPDATE_CURRENT refreshes the SHOWBIGPLAYER extra on the existing
        // PendingIntent.
        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Runs on every rebuild on Android O and later. Creating a channel that already exists
            // does not add a second one, and the null sound keeps play and pause updates silent.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, Config.BASENAME + "_chanel_name", importance);
            mChannel.setDescription(Config.BASENAME + "_chanel_description");
            mChannel.setSound(null, null);
            NotificationManager notificationManager = MainApplication.getAppContext().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }

        // The compact layout is the content view, and setOngoing(true) keeps the user from swiping
        // it away. The expanded view is attached later on the built Notification, not on this
        // builder.
        return new NotificationCompat.Builder(MainApplication.getAppContext(),CHANNEL_ID)
                .setWhen(NOTIFICATION_ID)
                .setContent(getSmallRemoteViews())
                .setContentText(song.getSong() + " - " + song.getArtist())
                .setContentTitle(song.getSong() + " - " + song.getArtist())
                .setSmallIcon(R.drawable.ic_music_box)
                .setAutoCancel(false)
                .setOngoing(true)
                .setTicker(song.getSong() + " - " + song.getArtist())
                .setContentIntent( pi );
    }

    /**
     * Create notification: When a notification is created it's set that create value is true
     * @return
     */
    public static Notification  create()
    {
        // Reset on each create; see Config.imageToLoad.
        Config.imageToLoad = 2;


       // The flag is set before building, so later setPause() or disableButtons() calls see the
       // notification as created.
       setCreate(true);
       // Rebuilds the builder and notification from the current song. FLAG_ONGOING_EVENT is added
       // on the built object in addition to the builder's ongoing setting.
       getNotification(true).flags |= Notification.FLAG_ONGOING_EVENT;

        // Both init calls reset the layouts to the loading state and fill in the current song, and
        // they rebind the button intents. They run after the rebuild so the notification used by
        // the image targets already exists.
        initSmallRemoteViews();
        initBigRemoteViews();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getNotification().bigContentView = getBigRemoteViews();
        }

        // PlayerService.mPlayerService must already be set. This promotes the service to the
        // foreground with the freshly built notification.
        PlayerService.mPlayerService.startForeground(NOTIFICATION_ID,getNotification());
        return  getNotification();
    }

    /**
     * Delete the notification and set the create value to false
     */
    public static void delete()
    {
        try {
            // The flag is cleared first, so later setPause() or disableButtons() calls are skipped
            // even if a step below throws.
            setCreate(false);
            // stopForeground(true) also removes the notification. The cancel below additionally
            // clears it through the manager when an app context is available.
            PlayerService.mPlayerService.stopForeground(true);
            if (MainApplication.getAppContext() != null) {
                getNotificationManager().cancel(NOTIFICATION_ID);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        }

    /**
     * Pause Notification: shows the play button when the notification was created
     */
    public static void setPause()
    {
        try
        {
            // Skipped entirely when no notification has been created, so a pause before create()
            // does not post anything.
            if(getCreate())
            {

                // Each update rebuilds the Notification from the cached builder path. The cached
                // RemoteViews carry the visibility edits made here into that new Notification.
                getNotification(true).flags |= Notification.FLAG_ONGOING_EVENT;
                getSmallRemoteViews().setViewVisibility(R.id.not_play, View.VISIBLE);
                getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getBigRemoteViews().setViewVisibility(R.id.not_play, View.VISIBLE);
                    getBigRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);
                    // bigContentView has to be set again because getNotification(true) just
                    // produced a new Notification object without it.
                    getNotification().bigContentView = getBigRemoteViews();
                }

                // Calling startForeground again with the same id replaces the posted notification
                // and keeps the service in the foreground.
                PlayerService.mPlayerService.startForeground(NOTIFICATION_ID,getNotification());

            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Play notification: shows the pause button
     */
    public static void setPlay()
    {
        try{
            // Setting the flag right before checking it means this branch always runs, so
            // setPlay() can bring up an updated notification even after delete().
            setCreate(true);
            if(getCreate())
            {

                // Same rebuild as in setPause(), but pause is shown and play hidden.
                getNotification(true).flags |= Notification.FLAG_ONGOING_EVENT;
                getSmallRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.VISIBLE);
                getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getBigRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_pause, View.VISIBLE);
                    getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);
                    getNotification().bigContentView = getBigRemoteViews();
                }

                PlayerService.mPlayerService.startForeground(NOTIFICATION_ID,getNotification());
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Disable buttons (Play, Pause, Next, Previous ) and show the loading indicator when the notification was created
     */
    public static void disableButtons()
    {
        try
        {
            if(getCreate())
            {

                getNotification(true).flags |= Notification.FLAG_ONGOING_EVENT;

                // The compact layout hides both previous variants and leaves next untouched. The
                // expanded layout below instead swaps next and previous for their disabled
                // variants.
                getSmallRemoteViews().setViewVisibility(R.id.not_prev, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                    getBigRemoteViews().setViewVisibility(R.id.not_next, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_next_disabled, View.VISIBLE);

                    getBigRemoteViews().setViewVisibility(R.id.not_prev, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.VISIBLE);

                    getBigRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);

                    getNotification().bigContentView = getBigRemoteViews();
                }

                // stopForeground(false) takes the service out of the foreground but leaves the
                // notification posted. notify() then publishes the loading state under the same
                // id.
                PlayerService.mPlayerService.stopForeground(false);
                getNotificationManager().notify(NOTIFICATION_ID,getNotification());
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
