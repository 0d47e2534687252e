package com.lorlara.radio.stream;

/**
 * Told about each key='value' pair of a stream's ICY metadata, such as StreamTitle.
 */
public interface IcyMetadataListener {
    /**
     * Called on the thread running read, once for each pair of a block that changed.
     */
    void onMetadataChanged(String key, String value);
}
