package com.lorlara.domain;

import java.util.List;

/**
 * A radio configuration: its stations, contact details and optional custom song-info service.
 */
public class Radio {
    public List<Station> stations;
    public String contactText;
    public String contactPhone;
    public String contactEmail;
    public String customSongServiceUrl;

    public boolean isMultiStation() {
        // True only with two or more stations; a single station counts as not multi.
        return stations.size() > 1;
    }
}
