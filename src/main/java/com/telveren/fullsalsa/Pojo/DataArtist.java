package com.telveren.fullsalsa.Pojo;

/**
 * Server reply; nothing reads its fields yet.
 */
public class DataArtist {
}
