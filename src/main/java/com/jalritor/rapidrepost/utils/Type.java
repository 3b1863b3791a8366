/*
 * Holds five fixed constants: FEED, MEDIA, LIKED, MEDIATAG and POPULAR.
 */
package com.jalritor.rapidrepost.utils;

public enum Type {
    FEED,
    MEDIA,
    LIKED,
    MEDIATAG,
    POPULAR
}
