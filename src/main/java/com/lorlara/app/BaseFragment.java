/*
 * Base for fragments that inject from the application's AppComponent in f and inflate
 * getLayoutId() in a(LayoutInflater, ViewGroup, Bundle), binding it with ButterKnife. From m(),
 * and from a(boolean) when it receives false, it passes the fragment's title to the object g()
 * returns on the host.
 */
package com.lorlara.app;

import android.os.Bundle;
import android.support.v4.a.h;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lorlara.di.component.AppComponent;

public abstract class BaseFragment extends h {

	protected int getTitleResId() {
		return 0;
	}
	protected String getTitle() {
		return null;
	}
	protected abstract int getLayoutId();

	protected abstract void inject(AppComponent appComponent);

	@Override
	public void f(Bundle savedInstanceState) {
		super.f(savedInstanceState);

		inject(((RadioApplication)e().getApplication()).getAppComponent());
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		ButterKnife.bind(this, view);

		return view;
	}

	@Override
	public void m() {
		super.m();

		updateActionBar();
	}

	@Override
	public void a(boolean visible) {
		super.a(visible);

		if (visible == false) {
			updateActionBar();
		}
	}

	private void updateActionBar() {
		// The host from e() must be a BaseActivity, or this cast throws ClassCastException.
		android.support.v7.app.a_2 actionBar = ((BaseActivity) e()).g();

		if (actionBar != null) {
			// A nonzero resource id wins. Otherwise a non-empty getTitle() is used, and with
			// neither the current title stays unchanged. For example, id 0 with "Jazz" sets
			// "Jazz".
			int titleId = getTitleResId();
			if (titleId != 0) {
				actionBar.a(titleId);
			} else {
				String title = getTitle();
				if (!TextUtils.isEmpty(title)) {
					actionBar.a(title);
				}
			}
		}
	}
}
