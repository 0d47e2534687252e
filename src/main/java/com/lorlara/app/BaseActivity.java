/*
 * Base for activities that inject themselves from the application's AppComponent, fail fast when a
 * required radio is missing on the injected RadioStateManager, then inflate and bind their layout.
 */
package com.lorlara.app;

import android.os.Bundle;
import android.support.v7.app.e;

import butterknife.ButterKnife;

import com.lorlara.di.component.AppComponent;
import com.lorlara.radio.RadioStateManager;

public abstract class BaseActivity extends e {

	protected RadioStateManager player;

	protected abstract int getLayoutId();
	protected abstract void inject(AppComponent appComponent);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inject(((RadioApplication)getApplication()).getAppComponent());

		// Injection must run before this check, since player is only set by inject.
		if (isRadioRequired() && player.getRadio() == null) {
			throw new RuntimeException("Radio not set");
		}

		// A layout id of 0 skips both setContentView and ButterKnife binding.
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
			ButterKnife.bind(this);
		}
	}

	/**
	 * Returning false skips the radio check, so inject need not set player.
	 */
	protected boolean isRadioRequired() {
		return true;
	}

}
