/*
 * Binds the five views of the last-played layout into LastPlayedFragment's fields by id.
 * findRequiredViewAsType fails if a view is missing or has the wrong type. unbind nulls the same
 * five fields and drops the fragment reference. No listeners are attached here, so the fields are
 * all it has to clear.
 */
package com.lorlara.app;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.prostreaming.ubmradio.R;

public class LastPlayedFragment_ViewBinding implements Unbinder {
  private LastPlayedFragment target;

  public LastPlayedFragment_ViewBinding(final LastPlayedFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.last_played_swipe_refresh,
        "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.last_played_recycler_view,
        "field 'recyclerView'", RecyclerView.class);
    target.progressBarContainer =
        butterknife.internal.Utils.findRequiredViewAsType(source, R.id.last_played_progress_bar_container,
            "field 'progressBarContainer'", ViewGroup.class);
    target.progressBar =
        butterknife.internal.Utils.findRequiredViewAsType(source, R.id.last_played_progress_bar,
            "field 'progressBar'", ProgressBar.class);
    target.noStationTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id
        .last_played_no_station_text_view, "field 'noStationTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the fields be cleared after the binding has let go of the fragment. A
    // second unbind would dereference the null target.
    LastPlayedFragment target = this.target;
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.progressBarContainer = null;
    target.progressBar = null;
    target.noStationTextView = null;
  }
}
