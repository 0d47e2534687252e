/*
 * Shows a splash screen while the radio configuration is fetched from the radio_configuration_url
 * string, then opens MainActivity. A fast load is padded so the splash stays up at least one
 * second, and the progress bar is made visible one second after start. On failure a dialog offers
 * retry, which repeats the fetch, or cancel, which closes the screen. All delayed work runs on one
 * Handler whose pending posts onDestroy drops.
 */
package com.lorlara.app;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.lorlara.di.component.AppComponent;
import com.lorlara.domain.Radio;
import com.lorlara.network.ResponseCallback;
import com.lorlara.network.api.RadioApi;
import com.lorlara.preferences.ViewUtils;
import com.prostreaming.ubmradio.R;

public class SplashActivity extends BaseActivity {

    protected RadioApi radioConfigService;

    @BindView(R.id.splash_progress_bar)
    protected ProgressBar progressBar;
    private final Handler handler = new Handler();
    private long startTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected boolean isRadioRequired() {
        return false;
    }

    @Override
    protected void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start of the load, used by onRadioLoaded to pad short loads up to one second.
        startTime = System.currentTimeMillis();
        ViewUtils.tintIndeterminate(progressBar, R.color.splash_progress);
        handler.postDelayed(() -> progressBar.setVisibility(View.VISIBLE), 1_000);
        fetchRadioConfiguration();
    }

    @Override
    protected void onDestroy() {
        // A user who left the splash is not taken to the main screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void fetchRadioConfiguration() {
        radioConfigService.fetchRadio(getString(R.string.radio_configuration_url))
                .enqueue(new RadioConfigCallback(this));
    }

    private void onRadioLoaded(Radio radio) {
        // The radio is set before MainActivity opens, because its onCreate reads
        // player.getRadio().
        player.setRadio(radio);
        final long loadDuration = System.currentTimeMillis() - startTime;
        // A load that finishes after 300 ms posts openMainScreen with a 700 ms delay. One taking
        // 1500 ms opens at once.
        if (loadDuration < 1_000) {
            handler.postDelayed(() -> openMainScreen(), 1_000 - loadDuration);
        } else {
            openMainScreen();
        }
    }

    private void onRadioLoadFailed(Throwable cause) {
        Log.e("SPLASH", "Couldn't fetch the Radio", cause);
        // Cancel, back or touching outside all finish the activity. Retry starts a new fetch,
        // which can fail and show this dialog again.
        new AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle(R.string.alert_error_network_title)
                .setMessage(R.string.alert_error_network_message)
                .setPositiveButton(R.string.common_retry, (d, w) -> fetchRadioConfiguration())
                .setNegativeButton(android.R.string.cancel, (d, w) -> finish())
                .setOnCancelListener(d -> finish()).create().show();
    }

    private void openMainScreen() {
        startActivity(MainActivity.createIntent(this));
        // Fades between splash and main screen, and finish() keeps the splash off the back stack.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * Static, so it holds no implicit outer reference. The host activity arrives as a parameter in
     * onSuccess and onFailure.
     */
    private static class RadioConfigCallback extends ResponseCallback<SplashActivity, Radio> {

        public RadioConfigCallback(SplashActivity hostActivity) {
            super(hostActivity);
        }

        @Override
        protected void onSuccess(SplashActivity activity, Radio response) {
            activity.onRadioLoaded(response);
        }

        @Override
        protected void onFailure(SplashActivity activity, Throwable cause) {
            activity.onRadioLoadFailed(cause);
        }

    }

}
