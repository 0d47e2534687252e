package com.lorlara.domain;

import java.io.Serializable;

/**
 * A song as the stream announces it; Serializable because it travels in an Intent extra.
 */
public class Song implements Serializable {
    /**
     * Kept fixed so serialized songs stay readable as long as the fields do not change.
     */
    private static final long serialVersionUID = 1L;

    public String title;
    public String artist;

    /**
     * Splits stream metadata such as "Artist - Title" at the first " - ". Without a separator the
     * whole text is the title and the artist stays null.
     */
    public static Song fromSongData(String songData) {
        Song song = new Song();
        int separator = songData.indexOf(" - ");
        if (separator >= 0) {
            song.artist = songData.substring(0, separator).trim();
            // Skips the three characters of the separator. "A - B - C" gives artist "A" and title
            // "B - C".
            song.title = songData.substring(separator + 3).trim();
        } else {
            // The text is trimmed even when there is no separator.
            song.title = songData.trim();
        }
        return song;
    }
}
