package com.lorlara.stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorlara.app.SplashActivity;
import com.lorlara.radio.PlaybackService;
import com.lorlara.radio.RadioStateManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the Android host's part, run inside Robolectric: it starts the launcher activity,
 * opens the activities the app starts, delivers started services to the service, and waits for
 * work on other threads while running the main looper.
 */
public final class Host {
    private static ServiceController<PlaybackService> service;
    private static int startId;

    private Host() {
    }

    /** Starts the app the way the launcher does and returns the activity the splash opens. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> expected) {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        Intent[] next = new Intent[1];
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next[0] = shadowOf(splash.get()).getNextStartedActivity();
            return next[0] != null;
        }, 20_000);
        if (next[0] == null) {
            throw new IllegalStateException("the splash opened no activity");
        }
        return Robolectric.buildActivity(expected, next[0]).setup();
    }

    /** Hands the intents the app has started to PlaybackService, as the system does. */
    public static void deliverServices() {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent intent;
        // Every started service intent goes to PlaybackService, whatever component it names,
        // unlike Android, which routes each intent to the service it names.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(PlaybackService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
            // A service that stopped itself is destroyed at once here, while Android keeps it
            // alive as long as clients are still bound to it.
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
            }
        }
    }

    /** Shuts the running service down while its application still lives, as the process ends. */
    public static void shutdown() {
        if (service != null) {
            service.get().startService(RadioStateManager.shutdownIntent(service.get()));
            deliverServices();
        }
        service = null;
    }

    /** The running service, or null. */
    public static PlaybackService service() {
        return service == null ? null : service.get();
    }

    /**
     * Starts a new process, as far as this JVM can: each Robolectric test has a new application,
     * so the service and the process-wide singletons of the previous one are forgotten.
     */
    public static void reset() {
        service = null;
        startId = 0;
        try {
            java.lang.reflect.Method tearDown = com.bumptech.glide.Glide.class.getDeclaredMethod("tearDown");
            tearDown.setAccessible(true);
            tearDown.invoke(null);
            java.lang.reflect.Field broadcasts = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
            java.lang.reflect.Field diskCache = com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper.class.getDeclaredField("wrapper");
            diskCache.setAccessible(true);
            diskCache.set(null, null);
            java.lang.reflect.Field requests = com.bumptech.glide.manager.RequestManagerRetriever.class.getDeclaredField("applicationManager");
            requests.setAccessible(true);
            requests.set(com.bumptech.glide.manager.RequestManagerRetriever.get(), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper and delivers services until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            deliverServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
