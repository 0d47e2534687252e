/*
 * Binds MiniPlayerFragment's five annotated views by id from the source view, checking each
 * against its declared class. unbind nulls them all so the fragment holds no views afterwards.
 */
package com.lorlara.app;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lorlara.app.widget.CrossfadeImageView;
import com.lorlara.app.widget.CrossfadeRoundedImageView;
import com.lorlara.app.widget.PlaybackButton;
import com.prostreaming.ubmradio.R;

public class MiniPlayerFragment_ViewBinding implements Unbinder {
  private MiniPlayerFragment target;

  public MiniPlayerFragment_ViewBinding(MiniPlayerFragment target, View source) {
    this.target = target;

    // Lookups run in this order, and the first id that is missing or has the wrong class fails,
    // leaving the later fields unset.
    target.backgroundView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.mini_player_background_view, "field 'backgroundView'", CrossfadeImageView.class);
    target.imageView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.mini_player_image_view, "field 'imageView'", CrossfadeRoundedImageView.class);
    target.titleTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.mini_player_title_text_view, "field 'titleTextView'", TextView.class);
    target.artistTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.mini_player_artist_text_view, "field 'artistTextView'", TextView.class);
    target.playbackButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.mini_player_playback_button, "field 'playbackButton'", PlaybackButton.class);
  }

  @Override
  public void unbind() {
    MiniPlayerFragment target = this.target;
    // The binding's own target reference is cleared before the fragment's view fields are nulled.
    this.target = null;

    target.backgroundView = null;
    target.imageView = null;
    target.titleTextView = null;
    target.artistTextView = null;
    target.playbackButton = null;
  }
}
