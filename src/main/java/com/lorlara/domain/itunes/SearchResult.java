package com.lorlara.domain.itunes;

/**
 * One iTunes search hit; only its artwork URLs are read.
 */
public class SearchResult {
    /**
     * Artwork URLs at the sizes their names give; any may be null.
     */
    public String artworkUrl30;
    public String artworkUrl60;
    public String artworkUrl100;
}
