/*
 * Lists the songs last played on the current station and lets a tapped song be looked up through
 * AmazonService and opened by URL. m compares radioManager's station with the one last shown,
 * drops the adapter when it has changed and calls loadLastPlayed. LastPlayedCallback then passes
 * the result to showSongs or showError. onSongSelected starts a lookup whose result
 * FetchSongCallback handles, while n cancels whichever requests are still referenced.
 */
package com.lorlara.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.lorlara.di.component.AppComponent;
import com.lorlara.domain.LastPlayedSong;
import com.lorlara.domain.Song;
import com.lorlara.domain.Station;
import com.lorlara.domain.amazon.FetchSongResponse;
import com.lorlara.network.ArtworkLoader;
import com.lorlara.network.ResponseCallback;
import com.lorlara.network.api.AmazonService;
import com.lorlara.network.api.RadioApi;
import com.lorlara.preferences.RecyclerViewUtils;
import com.lorlara.preferences.ViewUtils;
import com.lorlara.radio.RadioStateManager;
import com.prostreaming.ubmradio.R;

import java.util.List;

import javax.inject.Provider;

import retrofit2.Call;

public class LastPlayedFragment extends BaseFragment {

    @BindView(R.id.last_played_recycler_view)
    protected RecyclerView recyclerView;
    @BindView(R.id.last_played_swipe_refresh)
    protected SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.last_played_no_station_text_view)
    protected TextView noStationTextView;
    @BindView(R.id.last_played_progress_bar)
    protected ProgressBar progressBar;
    @BindView(R.id.last_played_progress_bar_container)
    protected ViewGroup progressBarContainer;

    protected Provider<ArtworkLoader> artworkLoaderProvider;
    protected RadioApi radioApi;
    protected AmazonService amazonService;
    protected RadioStateManager radioManager;
    /**
     * Null means no list is shown for currentStation. loadLastPlayed and showSongs use this to
     * choose the full-screen progress bar and a new adapter, or the pull-to-refresh spinner and an
     * in-place update.
     */
    private LastPlayedAdapter adapter;
    /**
     * Held so that a new load or n can cancel the pending list request.
     */
    private Call<List<LastPlayedSong>> lastPlayedCall;
    /**
     * Non-null while a song lookup is pending. Both callbacks reset it, and n uses it to know that
     * the progress dialog must also be dismissed.
     */
    private Call<FetchSongResponse> fetchSongCall;
    /**
     * Compared by reference in m, so a different Station object counts as a change even if its
     * fields are equal.
     */
    private Station currentStation;
    private ProgressDialog progressDialog;


    public static LastPlayedFragment newInstance() {
        return new LastPlayedFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_last_played;
    }

    @Override
    protected int getTitleResId() {
        return R.string.last_played_title;
    }

    @Override
    protected void inject(AppComponent component) {
        component.inject(this);
    }

    @Override
    public void a(View view, Bundle bundle) {
        super.a(view, bundle);

        int statusBarHeight = ViewUtils.getStatusBarHeight(d());
        int topPadding = statusBarHeight + ViewUtils.getActionBarSize(d());

        swipeRefreshLayout.a(true,
                ViewUtils.getActionBarSize(d()),
                topPadding + f().getDimensionPixelOffset(
                        R.dimen.swipe_refresh_view_end_offset));
        // A pull reruns loadLastPlayed, which cancels any earlier list request first.
        swipeRefreshLayout.setOnRefreshListener(this::loadLastPlayed);

        recyclerView.setPadding(0, topPadding, 0, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(d()));

        progressBarContainer.setPadding(0, topPadding, 0, 0);

        ViewUtils.tintIndeterminate(progressBar, R.color.gray_text);

        // The cast requires the parent to supply MarginLayoutParams. A margin keeps the message
        // below the bars without padding the text view itself.
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) noStationTextView.getLayoutParams();
        params.topMargin = topPadding;
    }

    @Override
    public void i(Bundle bundle) {
        super.i(bundle);

        // A kept adapter is reattached so the previous list reappears without a new load.
        if (adapter != null)
            recyclerView.setAdapter(adapter);

        // Both loading indicators start hidden, and loadLastPlayed turns on whichever one fits.
        swipeRefreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void m() {
        super.m();

        Station station = radioManager.getStation();
        // Pull to refresh is disabled without a station, because loadLastPlayed dereferences
        // getStation() to read lastPlayedUrl.
        swipeRefreshLayout.setEnabled(station != null);
        if (station == null) {
            noStationTextView.setVisibility(View.VISIBLE);
            adapter = null;
            recyclerView.setAdapter(null);
            swipeRefreshLayout.setNestedScrollingEnabled(false);
        } else {
            noStationTextView.setVisibility(View.GONE);

            // For example, if the same station object is returned again, the adapter is kept and
            // the reload shows only the small refresh spinner. A new station clears the list and
            // shows the full progress bar.
            if (station != currentStation) {
                currentStation = station;
                adapter = null;
                recyclerView.setAdapter(null);
            }

            // Runs for every call that has a station, so the list is refetched each time and not
            // only on a station change.
            loadLastPlayed();
        }
    }

    @Override
    public void n() {
        super.n();

        // Stop network transactions
        if (lastPlayedCall != null) {
            lastPlayedCall.cancel();
            lastPlayedCall = null;
        }

        // Only the song lookup shows the progress dialog, so the dialog is dismissed only when
        // that call is cancelled.
        if (fetchSongCall != null) {
            fetchSongCall.cancel();
            fetchSongCall = null;
            dismissProgressDialog();
        }
    }

    private void showProgressDialog() {
        // Dismissing first keeps at most one dialog referenced, so a new one never leaves an older
        // one on screen with nothing able to dismiss it.
        dismissProgressDialog();

        progressDialog = ProgressDialog.show(d(), null,
                a(R.string.progress_fetching_song), true, false);
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void loadLastPlayed() {
        // Cancelling the older request leaves only the latest one to reach showSongs or showError.
        if (lastPlayedCall != null) {
            lastPlayedCall.cancel();
            lastPlayedCall = null;
        }

        // With no adapter, the first load shows the centred progress bar. With a list already
        // shown, setRefreshing(true) is posted so it runs after the current layout pass.
        if (adapter == null)
            progressBar.setVisibility(View.VISIBLE);
        else
            swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));

        // Nested scrolling stays off while a load is pending, and showSongs turns it back on.
        swipeRefreshLayout.setNestedScrollingEnabled(false);

        // This assumes a station is set. The running-state step checks it and turns the pull to
        // refresh off without one; retry follows a load that had one.
        lastPlayedCall = radioApi.fetchLastPlayed(radioManager.getStation().lastPlayedUrl);
        lastPlayedCall.enqueue(new LastPlayedCallback(this));
    }

    private void showSongs(List<LastPlayedSong> songs) {
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setNestedScrollingEnabled(true);

        if (adapter == null) {
            adapter = new LastPlayedAdapter(artworkLoaderProvider, this::onSongSelected);
            adapter.setSongs(songs);
            recyclerView.setAdapter(adapter);
            recyclerView.a(0);
        } else {
            // Read before setSongs, since the first visible position can shift once the data
            // changes. A list that was at the top is scrolled back to position 0 after the next
            // layout.
            boolean recyclerViewAtTop =
                    RecyclerViewUtils.getFirstVisiblePosition(recyclerView) == 0;
            adapter.setSongs(songs);

            if (recyclerViewAtTop) {
                recyclerView
                        .getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The listener removes itself on its first call, so c(0) runs once
                                // per update and not on every later layout.
                                recyclerView
                                        .getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                                recyclerView.c(0);
                            }
                        });
            }
        }
    }

    private void showError(Throwable throwable) {
        Log.e("LAST_PLAYED", "Couldn't fetch last played songs", throwable);
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);

        new AlertDialog.Builder(d())
                .setCancelable(true)
                .setTitle(R.string.alert_error_network_title)
                .setMessage(R.string.alert_error_network_message)
                .setPositiveButton(R.string.common_retry, (dialog, which) -> loadLastPlayed())
                .setNegativeButton(android.R.string.cancel, null)
                .create().show();
    }

    private void showTrackNotFoundAlert() {
        new AlertDialog.Builder(d())
                .setCancelable(true)
                .setTitle(R.string.last_played_track_not_found_alert_title)
                .setMessage(R.string.last_played_track_not_found_alert_message)
                .setNeutralButton(android.R.string.ok, null)
                .create().show();
    }

    private void onSongSelected(Song song) {
        // An empty or null artist switches to a title-only lookup. For example, artist "" with
        // title "X" calls fetchSongByTitle("X").
        if (TextUtils.isEmpty(song.artist))
            fetchSongCall = amazonService.fetchSongByTitle(song.title);
        else
            fetchSongCall = amazonService.fetchSong(song.artist, song.title);

        fetchSongCall.enqueue(new FetchSongCallback(this));

        // The last argument to ProgressDialog.show is false, so the dialog cannot be cancelled by
        // the user. Only dismissProgressDialog, called by a callback or n, closes it.
        showProgressDialog();
    }

    /**
     * Static, so it holds no implicit reference to the fragment. The fragment is given to
     * ResponseCallback and arrives back as the target parameter.
     */
    private static class LastPlayedCallback extends ResponseCallback<LastPlayedFragment, List<LastPlayedSong>> {

        public LastPlayedCallback(LastPlayedFragment target) {
            super(target);
        }

        @Override
        protected void onSuccess(LastPlayedFragment target, List<LastPlayedSong> songs) {
            target.showSongs(songs);
        }

        @Override
        protected void onFailure(LastPlayedFragment target, Throwable t) {
            target.showError(t);
        }
    }

    private static class FetchSongCallback extends ResponseCallback<LastPlayedFragment, FetchSongResponse> {

        public FetchSongCallback(LastPlayedFragment target) {
            super(target);
        }

        @Override
        protected void onSuccess(LastPlayedFragment target, FetchSongResponse response) {
            // The dialog and the field are cleared before branching, so a later n finds no pending
            // lookup and does not dismiss again.
            target.dismissProgressDialog();
            target.fetchSongCall = null;

            String url = response.getUrl();
            // A null or empty URL gives the not-found alert instead of an ACTION_VIEW intent with
            // an empty Uri.
            if (TextUtils.isEmpty(url))
                target.showTrackNotFoundAlert();
            else
                target.a(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }

        @Override
        protected void onFailure(LastPlayedFragment target, Throwable t) {
            target.dismissProgressDialog();
            target.fetchSongCall = null;

            // Unlike showError, this offers no retry, so the user taps the song again to repeat
            // the lookup.
            new AlertDialog.Builder(target.d())
                    .setCancelable(true)
                    .setTitle(R.string.alert_error_network_title)
                    .setMessage(R.string.alert_error_network_message)
                    .setNeutralButton(android.R.string.ok, null)
                    .create().show();
        }
    }
}
