/*
 * Binds StationChooserFragment's RecyclerView field by id, failing if the view is absent or of
 * another class. unbind drops both the target reference and that field.
 */
package com.lorlara.app;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.prostreaming.ubmradio.R;

public class StationChooserFragment_ViewBinding implements Unbinder {
  private StationChooserFragment target;

  public StationChooserFragment_ViewBinding(StationChooserFragment target, View source) {
    this.target = target;

    target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.station_chooser_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    StationChooserFragment target = this.target;
    this.target = null;

    target.recyclerView = null;
  }
}
