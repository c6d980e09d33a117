/*
 * Saves Playlist, Song and Artist models, then reads their rows back with raw SQLite queries on
 * the same database file. The tests check that deleting a playlist also removes its songs, and
 * that saving an object a second time updates its existing row under the expected column names.
 */
package com.telveren.fullsalsa.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    /**
     * Opens the same fullsalsa.db file the models write to, so the tests see the stored rows
     * directly.
     */
    private SQLiteDatabase database() {
        return RuntimeEnvironment.getApplication().openOrCreateDatabase("fullsalsa.db", Context.MODE_PRIVATE, null);
    }

    @Test
    public void deletingAPlaylistDeletesItsSongs() {
        Playlist playlist = new Playlist();
        playlist.name = "Favorites";
        playlist.totalSongs = 2;
        playlist.save();
        for (String name : new String[]{"Idilio", "Aguanile"}) {
            Song song = new Song();
            song.song = name;
            song.playlist = playlist;
            song.save();
        }
        SQLiteDatabase database = database();
        // Each song's Playlist column holds the playlist's id, so both saved songs match it.
        assertEquals(2, DatabaseUtils.queryNumEntries(database, "Songs", "Playlist = ?", new String[]{playlist.getId().toString()}));

        playlist.delete();
        // The songs go as well only because their reference deletes on cascade and foreign keys
        // are enforced when the database is opened.
        assertEquals(0, DatabaseUtils.queryNumEntries(database, "Songs"));
        assertEquals(0, DatabaseUtils.queryNumEntries(database, "Playlists"));
        database.close();
    }

    @Test
    public void anArtistIsStoredUnderItsColumns() {
        Artist artist = new Artist();
        artist.artistId = "7";
        artist.artist = "Héctor Lavoe";
        artist.save();
        artist.image = "lavoe.png";
        // Once the artist has an id, this save updates the existing row, so the query below finds
        // one row that also holds the image.
        artist.save();

        SQLiteDatabase database = database();
        Cursor cursor = database.rawQuery("SELECT ArtistId, artist, Image FROM Artists WHERE Id = ?", new String[]{artist.getId().toString()});
        cursor.moveToFirst();
        assertEquals(1, cursor.getCount());
        assertEquals("7", cursor.getString(0));
        assertEquals("Héctor Lavoe", cursor.getString(1));
        assertEquals("lavoe.png", cursor.getString(2));
        cursor.close();
        database.close();
    }
}
