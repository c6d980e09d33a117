/*
 * Gson fills the private fields by name from the reply, and with only getters a Song does not
 * change after parsing. The adapter and the small player show song and artist, and PlayerService
 * streams getMp3().
 */
package com.telveren.fullsalsa.Pojo;

/**
 * A song as the server lists it; mp3 is the URL the player streams.
 */
public class Song {

    private String id;
    private String song;
    private String album;
    private String artist;
    private String image;
    private String mp3;

    public String getId() {
        return id;
    }

    public String getSong() {
        return song;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getImage() {
        return image;
    }

    public String getMp3() {
        return mp3;
    }
}
