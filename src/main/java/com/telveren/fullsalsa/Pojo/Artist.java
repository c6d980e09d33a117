package com.telveren.fullsalsa.Pojo;

/**
 * An artist as the server lists it; nothing reads its fields yet.
 */
public class Artist {
}
