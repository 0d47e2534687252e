/*
 * Connects a ContactFragment to its layout. The constructor finds four views by id, stores them in
 * the fragment's fields and attaches debouncing click listeners that call the fragment's email and
 * call handlers. unbind undoes all of this and must run at most once, because a second call reads
 * the target it has already nulled.
 */
package com.lorlara.app;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.prostreaming.ubmradio.R;

public class ContactFragment_ViewBinding implements Unbinder {
  private ContactFragment target;

  /**
   * Kept separately so unbind can still detach the listener after target.emailButton, the same
   * view, has been nulled.
   */
  private View emailView;

  private View callView;

  public ContactFragment_ViewBinding(final ContactFragment target, View source) {
    this.target = target;

    target.scrollView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.contact_scroll_view, "field 'scrollView'", ScrollView.class);
    target.radioTextView = butterknife.internal.Utils.findRequiredViewAsType(
        source, R.id.contact_radio_text_view,
        "field 'radioTextView'", TextView.class);
    View view;
    // findRequiredView fails at once if the id is absent from the layout, instead of leaving a
    // null field to crash later in a click or in a.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.contact_email_button,
        "field 'emailButton' and method 'onEmailButtonClick'");
    target.emailButton = butterknife.internal.Utils.castView(view,
        R.id.contact_email_button, "field 'emailButton'", Button.class);
    emailView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not start two
    // choosers or two dial intents.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onEmailButtonClick();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.contact_call_button,
        "field 'callButton' and method 'onCallButtonClick'");
    target.callButton = butterknife.internal.Utils.castView(view,
        R.id.contact_call_button, "field 'callButton'", Button.class);
    callView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCallButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy is taken before the field is nulled, so the rest of the method can clear the
    // fragment's fields while the binding no longer refers to it.
    ContactFragment target = this.target;
    this.target = null;

    target.scrollView = null;
    target.radioTextView = null;
    target.emailButton = null;
    target.callButton = null;

    emailView.setOnClickListener(null);
    emailView = null;
    callView.setOnClickListener(null);
    callView = null;
  }
}
