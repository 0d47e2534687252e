// Stand-in for ExoPlayer 1's ExoPlayerImpl: no decoding and no audio device; a thread reads the
// stream through the sample source and throws the bytes away.
package com.b.a.a;

import android.os.Handler;
import android.os.Looper;

import com.b.a.a.c.h;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player behind {@link g.b_2#a(int)}. Listeners are called on the thread that made it.
 */
final class StandInPlayer implements g {
    private final Handler handler;
    private final List<c_2> listeners = new CopyOnWriteArrayList<>();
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
    public void a(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        handler.post(() -> {
            if (state == 4) {
                report(4);
            }
            for (c_2 listener : listeners) {
                listener.a();
            }
        });
    }

    @Override
    public void a(c_2 listener) {
        listeners.add(listener);
    }

    @Override
    public void a(v[] renderers) {
        cancelLoader();
        state = 2;
        for (v renderer : renderers) {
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
    public void a(v renderer, int messageType, Object message) {
        renderer.handleMessage(messageType, message);
    }

    @Override
    public void a() {
        cancelLoader();
        if (state != 1) {
            state = 1;
            handler.post(() -> report(1));
        }
    }

    @Override
    public void b() {
        a();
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
        for (c_2 listener : listeners) {
            listener.a(playWhenReady, newState);
        }
    }

    /** Runs an event of a loader on the player's thread, unless the loader was stopped meanwhile. */
    private void post(Loader from, int newState, f_2 error) {
        handler.post(() -> {
            if (released || from != loader) {
                return;
            }
            state = error != null ? 1 : newState;
            if (error != null) {
                loader = null;
                for (c_2 listener : listeners) {
                    listener.a(error);
                }
            } else {
                report(newState);
            }
        });
    }

    /** Opens the source, reads it to the end and throws the bytes away. */
    private final class Loader extends Thread {
        private final h source;
        private volatile boolean canceled;

        Loader(h source) {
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
                        post(this, 4, null);
                    }
                }
                post(this, 5, null);
            } catch (IOException e) {
                post(this, 1, new f_2(e));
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
