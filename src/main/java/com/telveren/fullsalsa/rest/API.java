/*
 * Retrofit service interface in which each method maps to a GET on a fixed path, with any
 * arguments sent as URL query parameters. Each returns an unexecuted Call typed to the Pojo the
 * JSON body is converted into, run later with execute or enqueue, as FragmentTopSongList does with
 * GetTopSongs. Because every path starts with "/", Retrofit resolves it against the host root of
 * the base URL, dropping any path the base URL has.
 */
package com.telveren.fullsalsa.rest;

import com.telveren.fullsalsa.Pojo.AdvertisingOwnData;
import com.telveren.fullsalsa.Pojo.DataAlbums;
import com.telveren.fullsalsa.Pojo.DataApps;
import com.telveren.fullsalsa.Pojo.DataArtist;
import com.telveren.fullsalsa.Pojo.DataArtists;
import com.telveren.fullsalsa.Pojo.DataArtistsSongs;
import com.telveren.fullsalsa.Pojo.DataGenres;
import com.telveren.fullsalsa.Pojo.DataPlaylist;
import com.telveren.fullsalsa.Pojo.DataSearch;
import com.telveren.fullsalsa.Pojo.DataSongs;
import com.telveren.fullsalsa.Pojo.NeedUpgrade;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface API {

    @GET("/ad-list.json")
    Call<DataApps> GetMoreApps();

    @GET("/upgrade.admin")
    Call<NeedUpgrade> GetNeedUpgrade();

    @GET("/wdg-ads-list.json")
    Call<AdvertisingOwnData> GetWDGAds();

    @GET("/genres.json")
    Call<DataGenres> GetGenres();

    @GET("/genre-artists-songs.json")
    Call<DataArtistsSongs> GetGenreDetailArtist(@Query("genreid") String genreid);

    @GET("/top.json")
    Call<DataSongs> GetTopSongs();

    @GET("/artists-top.json")
    Call<DataArtists> GetTopArtists(@Query("top") int top);

    @GET("/playlist.json")
    Call<DataPlaylist> GetPlaylistRecommended();

    /**
     * Returns the same DataSongs type as the top, artist, album and song-detail endpoints, so one
     * parsing path serves all five.
     */
    @GET("/playlist-songs.json")
    Call<DataSongs> GetPlaylistDetail(@Query("playlistid") String PlaylistId);

    @GET("/artists.json")
    Call<DataArtists> GetArtists();

    @GET("/artist.json")
    Call<DataArtist> GetArtist(@Query("id") String artistid);

    /**
     * For example, GetArtistDetailSongs("12", 10) requests /artist-songs.json?artistid=12&top=10.
     */
    @GET("/artist-songs.json")
    Call<DataSongs> GetArtistDetailSongs(@Query("artistid") String artistid,@Query("top") int top);

    @GET("/albums.json")
    Call<DataAlbums> GetArtistDetailAlbums(@Query("artistid") String artistid);

    @GET("/album-songs.json")
    Call<DataSongs> GetAlbumDetailSongs(@Query("albumid") String albumid);

    /**
     * Retrofit URL-encodes the query value and leaves the parameter out entirely when it is null.
     */
    @GET("/full-search.json")
    Call<DataSearch> GetFullSearch(@Query("q") String query);

    @GET("/song-detail.json")
    Call<DataSongs> GetSongDetail(@Query("id") String SongId);
}
