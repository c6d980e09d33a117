/*
 * Row of the ActiveAndroid "Songs" table storing a track's URL, id, MP3 and image references,
 * titles and duration, all as strings behind plain getters. A row may link to one Playlist row.
 */
package com.telveren.fullsalsa.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Songs")
public class Song extends Model {

    @Column(name = "Url")
    public String url;

    @Column(name = "SongId")
    public String songId;

    @Column(name = "Mp3")
    public String mp3;

    @Column(name = "Image1")
    public String image1;

    @Column(name = "Song")
    public String song;

    @Column(name = "Album")
    public String album;

    @Column(name = "Artist")
    public String artist;

    @Column(name = "Duration")
    public String duration;

    /**
     * Foreign key to the Playlists table; with CASCADE, deleting a playlist row also deletes the
     * song rows that point at it.
     */
    @Column(name = "Playlist", onDelete = Column.ForeignKeyAction.CASCADE)
    public Playlist playlist;

    public String getAlbum() { return album; }

    public String getArtist() {
        return artist;
    }

    public String getDuration() {
        return duration;
    }

    public String getImage1() {
        return image1;
    }

    public String getMp3() {
        return mp3;
    }

    public String getSong() {
        return song;
    }

    public String getUrl() {
        return url;
    }

    public String getSongId() {
        return songId;
    }
}
