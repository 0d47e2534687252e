package com.lorlara.domain;

/**
 * One station of a radio: its stream, its last played list and its logo.
 */
public class Station {
    /**
     * Plain public fields with no checks, so any of them may be left null.
     */
    public String name;
    public String streamingUrl;
    public String lastPlayedUrl;
    public String logoUrl;
    /**
     * Whether the station screen crops the logo to fill instead of centring it.
     */
    public boolean isStationScreenImageAspectFill;
}
