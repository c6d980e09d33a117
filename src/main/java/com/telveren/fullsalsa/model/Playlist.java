/*
 * Row of the ActiveAndroid "Playlists" table with a name and a stored song count; totalSongs is a
 * saved value, not derived here from Song rows.
 */
package com.telveren.fullsalsa.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Playlists")
public class Playlist extends Model {


    @Column(name = "Name")
    public String name;

    @Column(name = "TotalSongs")
    public int totalSongs;

    public int getTotalSongs() {
        return totalSongs;
    }

    public String getName() {
        return name;
    }

}
