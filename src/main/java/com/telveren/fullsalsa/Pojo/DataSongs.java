/*
 * Gson fills results; the initializer makes a reply without the key give an empty list.
 */
package com.telveren.fullsalsa.Pojo;

import java.util.ArrayList;

/**
 * Server reply holding a list of songs under "results".
 */
public class DataSongs {

    private ArrayList<Song> results = new ArrayList<>();

    public ArrayList<Song> getResults() {
        return results;
    }
}
