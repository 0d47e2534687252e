package com.lorlara.domain;

/**
 * A song from a station's last played list.
 */
public class LastPlayedSong extends Song {
    /**
     * Kept fixed so serialized songs stay readable as long as the fields do not change.
     */
    private static final long serialVersionUID = 1L;
}
