package com.lorlara.domain.request;

/**
 * The model Glide loads album art for: a song's artist and title and the size wanted.
 */
public class AlbumArtRequest {
    /**
     * Passed on to the album-art provider's lookup, and part of Glide's cache key.
     */
    public enum Type { THUMBNAIL, LARGE }

    public final Type type;
    public final String artist;
    public final String title;

    public AlbumArtRequest(Type type, String artist, String title) {
        this.type = type;
        this.artist = artist;
        this.title = title;
    }
}
