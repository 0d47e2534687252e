// Stand-in for ExoPlayer 1's ExoPlayerImpl: no decoding and no audio device; a thread reads the
// stream through the sample source and throws the bytes away.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.extractor.ExtractorSampleSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player behind {@link ExoPlayer.Factory#newInstance(int)}. Listeners are called on the thread that made it.
 */
final class StandInPlayer implements ExoPlayer {
    private final Handler handler;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean playWhenReady;
    // state and loader are touched on the handler's thread only
    private int state = 1;
    private Loader loader;
    private boolean released;

    StandInPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        handler.post(() -> {
            if (state == 4) {
                report(4);
            }
            for (Listener listener : listeners) {
                listener.onPlayWhenReadyCommitted();
            }
        });
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare(TrackRenderer[] renderers) {
        cancelLoader();
        state = 2;
        for (TrackRenderer renderer : renderers) {
            if (renderer.getSampleSource() != null) {
                loader = new Loader(renderer.getSampleSource());
                break;
            }
        }
        final Loader prepared = loader;
        // Loading starts once the preparing state is out, so every later event follows it.
        handler.post(() -> {
            report(2);
            if (prepared != null && prepared == loader) {
                prepared.start();
            }
        });
    }

    @Override
    public void sendMessage(TrackRenderer renderer, int messageType, Object message) {
        // Handled at once on the calling thread, where ExoPlayer hands the message to its playback
        // thread.
        renderer.handleMessage(messageType, message);
    }

    @Override
    public void stop() {
        cancelLoader();
        if (state != 1) {
            state = 1;
            handler.post(() -> report(1));
        }
    }

    @Override
    public void release() {
        stop();
        released = true;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    private void cancelLoader() {
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
    }

    private void report(int newState) {
        for (Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, newState);
        }
    }

    /** Runs an event of a loader on the player's thread, unless the loader was stopped meanwhile. */
    private void post(Loader from, int newState, ExoPlaybackException error) {
        handler.post(() -> {
            if (released || from != loader) {
                return;
            }
            state = error != null ? 1 : newState;
            if (error != null) {
                loader = null;
                for (Listener listener : listeners) {
                    listener.onPlayerError(error);
                }
            } else {
                report(newState);
            }
        });
    }

    /** Opens the source, reads it to the end and throws the bytes away. */
    private final class Loader extends Thread {
        private final ExtractorSampleSource source;
        private volatile boolean canceled;

        Loader(ExtractorSampleSource source) {
            super("StandInPlayer loader");
            setDaemon(true);
            this.source = source;
        }

        @Override
        public void run() {
            try {
                source.open();
                byte[] buffer = source.newBuffer();
                boolean ready = false;
                int read;
                while (!canceled && (read = source.read(buffer)) != -1) {
                    if ((read > 0) && !ready) {
                        ready = true;
                        // Ready follows the first bytes read; state 3, buffering, which ExoPlayer
                        // reports while filling its buffer, never comes.
                        post(this, 4, null);
                    }
                }
                post(this, 5, null);
            } catch (IOException e) {
                post(this, 1, new ExoPlaybackException(e));
            } finally {
                source.close();
            }
        }

        /** Closes the source, which ends a blocked read. */
        void cancel() {
            canceled = true;
            source.close();
        }
    }
}
