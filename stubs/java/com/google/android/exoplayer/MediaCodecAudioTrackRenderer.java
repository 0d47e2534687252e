// Stand-in for ExoPlayer 1's MediaCodecAudioTrackRenderer: no codec, no audio track; it keeps the volume.
package com.b.a.a;

import com.b.a.a.c.h;

/**
 * Audio renderer over a sample source; message type 1 sets its volume.
 */
public class k extends v {
    private final h sampleSource;
    private volatile float volume = 1f;

    public k(h sampleSource, l selector) {
        this.sampleSource = sampleSource;
    }

    @Override
    public h getSampleSource() {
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
