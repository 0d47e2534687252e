/*
 * Shows a contact screen for the radio held by radioManager. The radio's contact text goes into a
 * text view, the email button opens a share chooser addressed to its contact email, and the call
 * button starts a dial intent with its contact phone. Each step reads radioManager.getRadio()
 * afresh, so radioManager must be set before a runs or either button is clicked.
 */
package com.lorlara.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorlara.di.component.AppComponent;
import com.lorlara.preferences.IntentUtils;
import com.lorlara.preferences.ViewUtils;
import com.lorlara.radio.RadioStateManager;
import com.prostreaming.ubmradio.R;

public class ContactFragment extends BaseFragment {

    @BindView(R.id.contact_call_button)
    protected Button callButton;
    @BindView(R.id.contact_email_button)
    protected Button emailButton;
    @BindView(R.id.contact_scroll_view)
    protected ScrollView scrollView;
    @BindView(R.id.contact_radio_text_view)
    protected TextView radioTextView;
    protected RadioStateManager radioManager;

    public static ContactFragment newInstance() {
        return new ContactFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact;
    }

    @Override
    protected int getTitleResId() {
        return R.string.contact_title;
    }

    @Override
    protected void inject(AppComponent component) {
        component.inject(this);
    }

    @Override
    public void a(View view, Bundle bundle) {
        super.a(view, bundle);

        // The scroll view is padded by the status bar height plus the action bar size, so its
        // content starts below both bars instead of under them.
        int topPadding = ViewUtils.getStatusBarHeight(d()) + ViewUtils.getActionBarSize(d());
        scrollView.setPadding(0, topPadding, 0, 0);

        radioTextView.setText(radioManager.getRadio().contactText);

        // TextUtils.isEmpty is true for both null and "", so a missing phone or a device with no
        // ACTION_DIAL handler hides the button. GONE also frees its layout space.
        if (TextUtils.isEmpty(
                radioManager.getRadio().contactPhone) ||
                !IntentUtils.isIntentAvailable(d(), Intent.ACTION_DIAL)) {
            callButton.setVisibility(View.GONE);
        }
    }

    @OnClick
    protected void onEmailButtonClick() {
        // The message/rfc822 type narrows the chooser to apps that handle email messages, and the
        // recipient is read when the button is clicked.
        ShareCompat.IntentBuilder.from(e())
                .setType("message/rfc822")
                .addEmailTo(radioManager.getRadio().contactEmail)
                .setChooserTitle(R.string.send_email_chooser_title)
                .startChooser();
    }

    @OnClick
    protected void onCallButtonClick() {
        // Reached only when the call button is visible, which a has already tied to a non-empty
        // phone and an available dial handler.
        a(new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + radioManager.getRadio().contactPhone)));
    }
}
