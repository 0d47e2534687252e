package com.lorlara.network;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * A Retrofit callback that holds its target weakly and hands results to it on the main thread.
 * Nothing is delivered once the target is gone or the call was canceled; an unsuccessful HTTP
 * reply arrives as a failure carrying an HttpException.
 */
public abstract class ResponseCallback<T, R> implements Callback<R> {
    /**
     * Weak, so a pending call does not keep its target alive.
     */
    private final WeakReference<T> targetReference;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ResponseCallback(T target) {
        targetReference = new WeakReference<>(target);
    }

    protected abstract void onSuccess(T target, R body);

    protected abstract void onFailure(T target, Throwable t);

    @Override
    public void onResponse(final Call<R> call, final Response<R> response) {
        // Retrofit may call back off the main thread; posting also delays the target and cancel
        // checks until delivery.
        mainHandler.post(() -> {
            T target = targetReference.get();
            // A call canceled after its reply was posted is stale too: its owner has moved on.
            if (target == null || call.isCanceled()) {
                return;
            }
            if (response.isSuccessful()) {
                onSuccess(target, response.body());
            } else {
                // Error replies reach onFailure like network errors, with the response inside the
                // HttpException.
                onFailure(target, new HttpException(response));
            }
        });
    }

    @Override
    public void onFailure(final Call<R> call, final Throwable t) {
        mainHandler.post(() -> {
            T target = targetReference.get();
            // Same checks as onResponse: a collected target or a canceled call gets nothing.
            if (target != null && !call.isCanceled()) {
                onFailure(target, t);
            }
        });
    }
}
