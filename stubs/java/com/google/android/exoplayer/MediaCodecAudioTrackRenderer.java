// Stand-in for ExoPlayer 1's MediaCodecAudioTrackRenderer: no codec, no audio track; it keeps the volume.
package com.google.android.exoplayer;

import com.google.android.exoplayer.extractor.ExtractorSampleSource;

/**
 * Audio renderer over a sample source; message type 1 sets its volume.
 */
public class MediaCodecAudioTrackRenderer extends TrackRenderer {
    private final ExtractorSampleSource sampleSource;
    private volatile float volume = 1f;

    /**
     * The selector is ignored; nothing is decoded or played.
     */
    public MediaCodecAudioTrackRenderer(ExtractorSampleSource sampleSource, MediaCodecSelector selector) {
        this.sampleSource = sampleSource;
    }

    @Override
    public ExtractorSampleSource getSampleSource() {
        return sampleSource;
    }

    @Override
    public void handleMessage(int messageType, Object message) {
        if (messageType == 1) {
            volume = (Float) message;
        }
    }

    public float getVolume() {
        return volume;
    }
}
