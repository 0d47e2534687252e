package com.lorlara.domain.customsongresolve;

/**
 * The answer of a radio's custom song-info service: a large and a small image URL.
 */
public class SongInfoCustom {
    /**
     * Public fields with no constructor, so a JSON mapper can fill them; either may stay null.
     */
    public String imageUrl;
    public String smallImageUrl;
}
