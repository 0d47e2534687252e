/*
 * Shows one network-error alert with a single OK button that only dismisses it. The last dialog is
 * kept so that a second call made while it is still visible does not stack another alert.
 */
package com.lorlara.preferences;

import android.app.AlertDialog;
import android.content.Context;

import com.prostreaming.ubmradio.R;

/**
 * Shows the network error alert; while one is showing, further calls do nothing.
 */
public class ErrorDialog {

    private AlertDialog dialog;

    public void show(Context context) {
        // A dialog that has been dismissed no longer counts, so the next call builds a new one.
        if (context == null || (dialog != null && dialog.isShowing())) {
            return;
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.alert_error_network_title)
                .setMessage(R.string.alert_error_network_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
    }
}
