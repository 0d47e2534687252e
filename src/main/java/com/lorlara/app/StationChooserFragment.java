/*
 * Lists the radio's stations in a vertical RecyclerView and reports a tap to the hosting context
 * through StationSelectListener. The host is cast and stored when a(Context) runs. The adapter
 * reads player.getRadio().stations live for both the row count and each row, gives every new row a
 * loader from the provider, and calls StationView.recycle on rows passed to a(StationViewHolder).
 */
package com.lorlara.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.lorlara.app.widget.StationView;
import com.lorlara.di.component.AppComponent;
import com.lorlara.domain.Station;
import com.lorlara.network.ArtworkLoader;
import com.lorlara.preferences.ViewUtils;
import com.lorlara.radio.RadioStateManager;
import com.prostreaming.ubmradio.R;

import javax.inject.Provider;

public class StationChooserFragment extends BaseFragment {
    public static StationChooserFragment newInstance() {
        return new StationChooserFragment();
    }

    @BindView(R.id.station_chooser_recycler_view)
    protected RecyclerView recyclerView;

    /**
     * A Provider rather than a single loader, so each newly created row calls get() itself.
     */
    protected Provider<ArtworkLoader> imageLoaderProvider;
    protected RadioStateManager player;

    private StationSelectListener stationSelectListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_station_chooser;
    }

    @Override
    protected void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    protected int getTitleResId() {
        return R.string.station_selection_title;
    }

    @Override
    public void a(Context context) {
        super.a(context);
        try {
            stationSelectListener = (StationSelectListener) context;
        } catch (ClassCastException cause) {
            Log.e("STATION_CHOOSER", context.getClass() + " must implement " + StationSelectListener.class, cause);
        }
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // Top padding of status-bar plus action-bar height starts the first row below the toolbar
        // area.
        recyclerView.setPadding(0, ViewUtils.getStatusBarHeight(d()) + ViewUtils.getActionBarSize(d()), 0, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(d()));
        recyclerView.setAdapter(new StationAdapter());
    }

    private static class StationViewHolder extends RecyclerView.w {

        public StationViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class StationAdapter extends RecyclerView.a_2<StationViewHolder> {

        @Override
        public StationViewHolder b(ViewGroup parent, int viewType) {
            // Each row is a StationView built in code, with no inflated layout.
            final StationView stationView = new StationView(parent.getContext());
            stationView.setImageLoader(imageLoaderProvider.get());
            return new StationViewHolder(stationView);
        }

        @Override
        public void a(StationViewHolder holder, int position) {
            final StationView itemView = (StationView) holder.a;
            // The position indexes the stations list directly, matching the size that a() reports
            // from the same list.
            final Station station = player.getRadio().stations.get(position);
            // The lambda captures this row's station at bind time, so a reused row reports
            // whichever station it was last bound to.
            itemView.setOnSurfaceClickListener(v -> stationSelectListener.onStationSelected(station));
            itemView.setImage(station);
            itemView.setText(station.name);
        }

        @Override
        public void a(StationViewHolder holder) {
            super.a(holder);
            ((StationView) holder.a).recycle();
        }

        @Override
        public int a() {
            return player.getRadio().stations.size();
        }
    }

    /**
     * MainActivity implements this and plays the chosen station.
     */
    public interface StationSelectListener {

        void onStationSelected(Station station);
    }

}
