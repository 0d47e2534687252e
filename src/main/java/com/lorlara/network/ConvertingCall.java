/*
 * Adapts a Retrofit Call<R> to Call<T>. execute and enqueue run the wrapped call and pass its
 * response through convertResponse, while cancel, request, timeout and the state queries go
 * straight to the wrapped call. Subclasses supply convert for bodies and recreate so that clone
 * yields another converting call.
 */
package com.lorlara.network;

import java.io.IOException;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Call that runs another call and converts its successful body; errors pass through unchanged.
 */
public abstract class ConvertingCall<T, R> implements Call<T> {
    private final Call<R> delegate;

    public ConvertingCall(Call<R> delegate) {
        this.delegate = delegate;
    }

    /**
     * Wraps a fresh copy of the delegate the same way this call wraps it.
     */
    protected abstract Call<T> recreate(Call<R> call);

    protected abstract T convert(R response);

    private Response<T> convertResponse(Response<R> response) {
        if (!response.isSuccessful()) {
            // A non-2xx response keeps its error body and raw response, and convert is not called
            // for it.
            return Response.error(response.errorBody(), response.raw());
        }
        R body = response.body();
        // A successful response with no body stays null and never reaches convert.
        return Response.success(body == null ? null : convert(body), response.raw());
    }

    @Override
    public Response<T> execute() throws IOException {
        return convertResponse(delegate.execute());
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        delegate.enqueue(new Callback<R>() {
            @Override
            public void onResponse(Call<R> call, Response<R> response) {
                // Callbacks receive this wrapper rather than the delegate, so callers can cancel
                // or clone the call they hold.
                callback.onResponse(ConvertingCall.this, convertResponse(response));
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {
                callback.onFailure(ConvertingCall.this, t);
            }
        });
    }

    @Override
    public boolean isExecuted() {
        return delegate.isExecuted();
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    @Override
    public boolean isCanceled() {
        return delegate.isCanceled();
    }

    @Override
    public Call<T> clone() {
        // Cloning only the delegate would lose the conversion, so recreate wraps the copy again.
        return recreate(delegate.clone());
    }

    @Override
    public Request request() {
        return delegate.request();
    }

    @Override
    public Timeout timeout() {
        return delegate.timeout();
    }
}
