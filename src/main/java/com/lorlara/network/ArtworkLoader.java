package com.lorlara.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorlara.domain.Song;
import com.lorlara.domain.Station;
import com.lorlara.domain.request.AlbumArtRequest;
import com.lorlara.radio.RadioStateManager;

/**
 * Loads the artwork for a song: its album art, else its station's logo, else the placeholder (or
 * a plain colour), and hands the bitmap with its kind to one listener. Loads and listener calls
 * run on the main thread; a new load or cancel() drops whatever was still pending.
 */
public class ArtworkLoader {
    public enum ArtworkType { ALBUM_ART, STATION_LOGO, PLACEHOLDER }

    public interface ArtworkListener {
        void onArtworkLoaded(ArtworkType type, Bitmap bitmap);
    }

    /**
     * Translucent black laid over artwork in background mode, so text over it stays readable.
     */
    private static final int BACKGROUND_DIM = Color.argb(128, 0, 0, 0);

    private final Context context;
    private final RadioStateManager stateManager;
    /**
     * Posts work from other threads and Glide callbacks back to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ArtworkListener listener;
    private int placeholderRes;
    private boolean fallbackColorEnabled;
    private int fallbackColor;
    private boolean backgroundMode;

    /**
     * The target of the current load; read and replaced only on the main thread.
     */
    private SimpleTarget<Bitmap> pendingTarget;
    /**
     * Bumped by every load and cancel; work started for an older value is dropped.
     */
    private int generation;

    public ArtworkLoader(Context context, RadioStateManager stateManager) {
        // The application context, so a loader that outlives an Activity does not hold on to it;
        // the given context is used when that is null.
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
        this.stateManager = stateManager;
    }

    public void setArtworkListener(ArtworkListener listener) {
        this.listener = listener;
    }

    public void setPlaceholder(int drawableRes) {
        placeholderRes = drawableRes;
    }

    public void setFallbackColor(boolean enabled, int color) {
        fallbackColorEnabled = enabled;
        fallbackColor = color;
    }

    public void setBackgroundMode(boolean backgroundMode) {
        this.backgroundMode = backgroundMode;
    }

    /**
     * The current song's large album art, else the current station's logo, else the placeholder.
     */
    public void loadCurrentArtwork() {
        loadArtwork(AlbumArtRequest.Type.LARGE, stateManager.getCurrentSong(), stateManager.getStation());
    }

    /**
     * A song's album art (a null song skips it), else the station's logo, else the placeholder.
     */
    public void loadArtwork(final AlbumArtRequest.Type type, final Song song, final Station station) {
        onMainThread(() -> {
            // Every load restarts first, so results and fallbacks of an earlier load see an older
            // generation and are dropped.
            final int load = restart();
            // Album art needs a title; the artist may be empty.
            if (song != null && !TextUtils.isEmpty(song.title)) {
                // If the album art fails, the station logo is tried under the same generation.
                into(Glide.with(context).load(new AlbumArtRequest(type, song.artist, song.title)).asBitmap(),
                        load, ArtworkType.ALBUM_ART, () -> loadLogo(load, station));
            } else {
                loadLogo(load, station);
            }
        });
    }

    /**
     * Drops the pending load, so nothing more reaches the listener until the next load.
     */
    public void cancel() {
        onMainThread(this::restart);
    }

    /**
     * Empties Glide's memory cache now and its disk cache on a background thread.
     */
    public void clearCache() {
        onMainThread(() -> Glide.get(context).clearMemory());
        // Glide wants clearMemory on the main thread and clearDiskCache off it.
        new Thread(() -> Glide.get(context).clearDiskCache(), "ArtworkCacheClear").start();
    }

    private void loadLogo(int load, Station station) {
        if (station != null && !TextUtils.isEmpty(station.logoUrl)) {
            // If the logo fails, the placeholder is delivered instead.
            into(Glide.with(context).load(station.logoUrl).asBitmap(),
                    load, ArtworkType.STATION_LOGO, () -> deliver(load, ArtworkType.PLACEHOLDER, placeholder()));
        } else {
            deliver(load, ArtworkType.PLACEHOLDER, placeholder());
        }
    }

    private void into(BitmapRequestBuilder<?, Bitmap> request, final int load, final ArtworkType type,
                      final Runnable fallback) {
        // Replaces the album-art target when called from its failure fallback; only the latest
        // target is cleared by restart.
        pendingTarget = new SimpleTarget<Bitmap>() {
            // The copy is mutable only in background mode, where deliver draws the dim over it.
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                // A copy: Glide may recycle its own bitmap once the target is cleared.
                deliver(load, type, bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, backgroundMode));
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // Posted, so the next load does not start inside Glide's callback.
                mainHandler.post(() -> {
                    // A newer load or cancel may have run while the post was queued.
                    if (load == generation) {
                        fallback.run();
                    }
                });
            }
        };
        request.into(pendingTarget);
    }

    private Bitmap placeholder() {
        if (fallbackColorEnabled) {
            // One pixel is enough for a plain colour; createBitmap returns a mutable bitmap, so
            // the dim can be drawn on it.
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(fallbackColor);
            return bitmap;
        }
        // 0 means no placeholder was set; the listener then receives a null bitmap.
        if (placeholderRes == 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), placeholderRes);
        // A Canvas needs a mutable bitmap, so in background mode an immutable decoded bitmap is
        // copied.
        return bitmap.isMutable() || !backgroundMode ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    private void deliver(int load, ArtworkType type, Bitmap bitmap) {
        // Stale results are dropped without reaching the listener.
        if (load != generation) {
            return;
        }
        if (backgroundMode && bitmap != null) {
            // Draws onto the delivered bitmap itself, so every bitmap that reaches here in
            // background mode must be mutable.
            new Canvas(bitmap).drawColor(BACKGROUND_DIM);
        }
        if (listener != null) {
            listener.onArtworkLoaded(type, bitmap);
        }
    }

    /**
     * Clears the last Glide target (pending, or finished and still holding Glide's bitmap) and
     * starts a new generation; main thread only.
     */
    private int restart() {
        if (pendingTarget != null) {
            Glide.clear(pendingTarget);
            pendingTarget = null;
        }
        // Pre-increment, so the caller captures the new generation.
        return ++generation;
    }

    private void onMainThread(Runnable work) {
        // On the main thread the work runs inline, so restart takes effect before loadArtwork or
        // cancel returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            mainHandler.post(work);
        }
    }
}
