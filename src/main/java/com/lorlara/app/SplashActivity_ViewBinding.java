/*
 * Binds SplashActivity's progress bar by id from the source view, failing if it is absent or not a
 * ProgressBar. unbind clears both the target reference and that field.
 */
package com.lorlara.app;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import com.prostreaming.ubmradio.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.progressBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.splash_progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    this.target = null;

    target.progressBar = null;
  }
}
