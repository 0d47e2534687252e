/*
 * Inflates one last-played row and fills it: the text and detail are set directly, and the artwork
 * comes through an ArtworkLoader that reports back into this row's image view. setImageLoader must
 * run before setImage or reset, because both use the loader. reset returns the row to its fresh
 * look so it can show another song.
 */
package com.lorlara.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlara.domain.Song;
import com.lorlara.domain.request.AlbumArtRequest;
import com.lorlara.network.ArtworkLoader;
import com.prostreaming.ubmradio.R;

/**
 * A row of the last played list: album art, title, artist and a buy button.
 */
public class SongItemView extends FrameLayout {

    private final ImageView imageView;
    private final TextView textView;
    private final TextView detailTextView;
    private final Button buyButton;
    private ArtworkLoader imageLoader;

    public SongItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_song_item, this, true);
        imageView = (ImageView) findViewById(R.id.song_item_image_view);
        textView = (TextView) findViewById(R.id.song_item_text_view);
        detailTextView = (TextView) findViewById(R.id.song_item_detail_text_view);
        buyButton = (Button) findViewById(R.id.song_item_buy_button);
    }

    /**
     * The loader's artwork is shown in this row's image view.
     */
    public void setImageLoader(ArtworkLoader imageLoader) {
        this.imageLoader = imageLoader;
        // The logo_radio drawable stands in when neither album art nor a station logo loads.
        imageLoader.setPlaceholder(R.drawable.logo_radio);
        // Each delivered bitmap replaces the row image, whatever its kind; a later load or cancel
        // keeps earlier results from arriving.
        imageLoader.setArtworkListener((type, bitmap) -> imageView.setImageBitmap(bitmap));
    }

    public void setImage(Song song) {
        // Thumbnail size with no station, so a failed album art lookup falls straight to the
        // placeholder.
        imageLoader.loadArtwork(AlbumArtRequest.Type.THUMBNAIL, song, null);
    }

    public void setOnBuyButtonClickListener(View.OnClickListener listener) {
        buyButton.setOnClickListener(listener);
    }

    public void hideBuyButton() {
        buyButton.setVisibility(View.GONE);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setDetail(String detail) {
        detailTextView.setText(detail);
    }

    /**
     * Cancels the artwork load, clears the image and shows the buy button again.
     */
    public void reset() {
        imageLoader.cancel();
        imageView.setImageDrawable(null);
        buyButton.setVisibility(View.VISIBLE);
    }
}
